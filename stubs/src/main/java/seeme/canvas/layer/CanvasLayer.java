// Stand-in for the host diagram editor, not the real program: a layer of the canvas, which the
// layer manager hands the mouse events.
package seeme.canvas.layer;

import seeme.canvas.event.IDocMouseEvent;

public abstract class CanvasLayer<C extends LayerComponent> {
	protected boolean viewCoordinateSystem = false;
	protected int priority = 0;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void mousePressed(IDocMouseEvent e) {
	}

	public void mouseReleased(IDocMouseEvent e) {
	}

	public void mouseClicked(IDocMouseEvent e) {
	}

	public void mouseDragged(IDocMouseEvent e) {
	}

	public void mouseMoved(IDocMouseEvent e) {
	}
}
