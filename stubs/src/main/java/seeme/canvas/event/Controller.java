// Stand-in for the host diagram editor, not the real program: the canvas controller, with the
// current tracker, tool and cursor.
package seeme.canvas.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntConsumer;

import seeme.canvas.LayerManager;
import seeme.canvas.MainView;
import seeme.model.Model;

public class Controller {
	private final List<IntConsumer> cursorChangeListeners = new CopyOnWriteArrayList<>();
	private final LayerManager layerManager;
	private final MainView view;
	private final Model model;
	private Object currentTracker = new SelectTracker();
	private int currentTool = 0;

	public Controller(LayerManager layerManager, MainView view, Model model) {
		this.layerManager = layerManager;
		this.view = view;
		this.model = model;
	}

	public void addCursorChangeListener(IntConsumer listener) {
		cursorChangeListeners.add(listener);
	}

	public void setCanvasCursor(int cursor) {
		cursorChangeListeners.forEach(listener -> listener.accept(cursor));
	}

	public Object getCurrentTracker() {
		return currentTracker;
	}

	public void setCurrentTracker(Object currentTracker) {
		this.currentTracker = currentTracker;
	}

	public int getCurrentTool() {
		return currentTool;
	}

	public void setCurrentTool(int currentTool) {
		this.currentTool = currentTool;
	}

	public LayerManager getLayerManager() {
		return layerManager;
	}

	public MainView getView() {
		return view;
	}

	public Model getModel() {
		return model;
	}
}
