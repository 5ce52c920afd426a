// Stand-in for the host diagram editor, not the real program: hands the main view's mouse events to
// the canvas layers.
package seeme.canvas;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import seeme.canvas.event.DocMouseEvent;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.CanvasLayer;
import seeme.model.Model;

public class LayerManager implements MouseListener, MouseMotionListener, MouseWheelListener {
	private final List<CanvasLayer<?>> layers = new CopyOnWriteArrayList<>();
	private final MainView view;
	private final Model model;

	public LayerManager(MainView view, Model model) {
		this.view = view;
		this.model = model;
		view.addMouseListener(this);
		view.addMouseMotionListener(this);
		view.addMouseWheelListener(this);
	}

	public void addLayer(CanvasLayer<?> layer) {
		layers.add(layer);
	}

	private void toLayers(MouseEvent e, BiConsumer<CanvasLayer<?>, IDocMouseEvent> call) {
		IDocMouseEvent docMouseEvent = new DocMouseEvent(e, view, model);
		layers.forEach(layer -> call.accept(layer, docMouseEvent));
	}

	@Override
	public void mousePressed(MouseEvent e) {
		toLayers(e, CanvasLayer::mousePressed);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		toLayers(e, CanvasLayer::mouseReleased);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		toLayers(e, CanvasLayer::mouseClicked);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		toLayers(e, CanvasLayer::mouseDragged);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		toLayers(e, CanvasLayer::mouseMoved);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		view.moveViewCenter(new Point2D.Double(0, view.getTransformation().toDocument(e.getWheelRotation() * 40)));
	}
}
