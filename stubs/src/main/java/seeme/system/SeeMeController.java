// Stand-in for the host diagram editor, not the real program: the editor's controller, which keeps
// the current action and its lock.
package seeme.system;

import seeme.canvas.event.Controller;
import seeme.canvas.event.MoveTracker;
import seeme.canvas.event.SelectTracker;

public class SeeMeController {
	private final Controller controller;
	private String currentAction = "action.Select";
	private boolean locked = false;

	public SeeMeController(Controller controller) {
		this.controller = controller;
	}

	/** "action.Select" selects; any other action places an element, so the canvas moves it. */
	public void currentAction(String action, boolean lock) {
		currentAction = action;
		locked = lock;
		controller.setCurrentTracker("action.Select".equals(action) ? new SelectTracker() : new MoveTracker());
	}

	public String getCurrentAction() {
		return currentAction;
	}

	public boolean isSomethingLocked() {
		return locked;
	}
}
