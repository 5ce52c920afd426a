// Stand-in for the host diagram editor, not the real program: an AWT mouse event on the main view.
package seeme.canvas.event;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

import seeme.canvas.MainView;
import seeme.canvas.tools.Transformation;
import seeme.model.Model;

public class DocMouseEvent implements IDocMouseEvent {
	private final MouseEvent mouseEvent;
	private final MainView view;
	private final Model model;

	public DocMouseEvent(MouseEvent mouseEvent, MainView view, Model model) {
		this.mouseEvent = mouseEvent;
		this.view = view;
		this.model = model;
	}

	@Override
	public MouseEvent getMouseEvent() {
		return mouseEvent;
	}

	@Override
	public Point2D.Double getPoint() {
		Transformation transformation = view.getTransformation();
		return new Point2D.Double(transformation.toDocument(mouseEvent.getX()), transformation.toDocument(mouseEvent.getY()));
	}

	@Override
	public int getX() {
		return mouseEvent.getX();
	}

	@Override
	public int getY() {
		return mouseEvent.getY();
	}

	@Override
	public int getClickCount() {
		return mouseEvent.getClickCount();
	}

	// The button or, for events that carry only the down mask, the mask.
	@Override
	public boolean isButton1_Left() {
		return SwingUtilities.isLeftMouseButton(mouseEvent);
	}

	@Override
	public boolean isButton3_Right() {
		return SwingUtilities.isRightMouseButton(mouseEvent);
	}

	@Override
	public Model getModel() {
		return model;
	}
}
