// Stand-in for the host diagram editor, not the real program: a mouse event on the canvas.
package seeme.canvas.event;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import seeme.model.Model;

public interface IDocMouseEvent {
	MouseEvent getMouseEvent();

	/** The point in document units. */
	Point2D.Double getPoint();

	int getX();

	int getY();

	int getClickCount();

	boolean isButton1_Left();

	boolean isButton3_Right();

	Model getModel();
}
