// Stand-in for the host diagram editor, not the real program: its settings.
package seeme.system;

public class SeeMeSettings {
	private int moveTreshold = 5;
	private boolean radialMenuActive = true;
	private boolean radialMenuRightClick = false;

	public int getMoveTreshold() {
		return moveTreshold;
	}

	public void setMoveTreshold(int moveTreshold) {
		this.moveTreshold = moveTreshold;
	}

	public boolean isRadialMenuActive() {
		return radialMenuActive;
	}

	public void setRadialMenuActive(boolean radialMenuActive) {
		this.radialMenuActive = radialMenuActive;
	}

	public boolean isRadialMenuRightClick() {
		return radialMenuRightClick;
	}

	public void setRadialMenuRightClick(boolean radialMenuRightClick) {
		this.radialMenuRightClick = radialMenuRightClick;
	}
}
