// Stand-in for the host diagram editor, not the real program: the main view, an empty canvas larger
// than the window so that it scrolls.
package seeme.canvas;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

import seeme.canvas.tools.Transformation;

public class MainView extends JComponent {
	private final Transformation transformation = new Transformation();
	private boolean zoomIsDirty = false;

	public MainView() {
		setPreferredSize(new Dimension(4000, 3000));
	}

	public Transformation getTransformation() {
		return transformation;
	}

	public boolean getZoomIsDirty() {
		return zoomIsDirty;
	}

	public void setZoomIsDirty(boolean zoomIsDirty) {
		this.zoomIsDirty = zoomIsDirty;
	}

	public Point2D.Double getViewTopLeftPoint() {
		Rectangle visible = getVisibleRect();
		return new Point2D.Double(visible.x, visible.y);
	}

	/** Moves the visible area by the vector, given in document units. */
	public void moveViewCenter(Point2D.Double vector) {
		Rectangle visible = getVisibleRect();
		visible.translate((int) Math.round(vector.x * transformation.getZoom()),
				(int) Math.round(vector.y * transformation.getZoom()));
		scrollRectToVisible(visible);
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		// a grid, so that scrolling and panning can be seen
		g.setColor(Color.LIGHT_GRAY);
		for (int i = 0; i < getWidth() || i < getHeight(); i += 50) {
			g.drawLine(i, 0, i, getHeight());
			g.drawLine(0, i, getWidth(), i);
		}
	}
}
