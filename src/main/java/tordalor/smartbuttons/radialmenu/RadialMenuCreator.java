/*
 * Builds one RadialMenu per call for a kind of selection, places it where the canvas event
 * happened, and fills it with items. Each item's press either sets the editor's current action or
 * reports a lock, an unlock or a multiselect change to the listener. The built menu is kept in a
 * field that the item helpers and showRadialMenu read, so createRadialMenu must run first, and
 * each call replaces the menu that the next showRadialMenu shows.
 */
package tordalor.smartbuttons.radialmenu;

import java.awt.geom.Point2D;

import seeme.canvas.event.IDocMouseEvent;
import seeme.system.SeeMeContextFactory;

/**
 * Builds the radial menu with the items that fit what is selected.
 */
public class RadialMenuCreator {

	public enum RadialMenuElementTypes {
		CANVAS, BASIC, RELATION, CONNECTOR, MIXED, LOCKED, MULTISELECT
	}

	/**
	 * The last menu built; it stays null until createRadialMenu runs.
	 */
	private RadialMenu radialMenu;

	public RadialMenu createRadialMenu(RadialMenuElementTypes type, IDocMouseEvent event,
			RadialMenu.OnRadialMenuActionListener listener) {
		radialMenu = new RadialMenu(listener);
		// The panel covers the main view's visible area, so the menu's centre is the event's point
		// less the visible area's top-left.
		Point2D.Double topLeft = SeeMeContextFactory.getContext().getMainView().getViewTopLeftPoint();
		radialMenu.setLayoutX(event.getX() - topLeft.x);
		radialMenu.setLayoutY(event.getY() - topLeft.y);
		// Items are placed clockwise from the top in the order they are added: for CANVAS, Role
		// sits at the top, Activity on the right, Entity at the bottom and Multiselect on the
		// left.
		switch (type) {
		case CANVAS:
			addActionItem("Role", "action.NewRole", listener);
			addActionItem("Activity", "action.NewActivity", listener);
			addActionItem("Entity", "action.NewEntity", listener);
			addMultiselectItem(true, listener);
			break;
		case BASIC:
			addActionItem("Relation", "action.NewRelation", listener);
			addActionItem("Delete", "action.Delete", listener);
			addMultiselectItem(true, listener);
			break;
		case RELATION:
			addActionItem("Connector", "action.NewConnector", listener);
			addActionItem("Delete", "action.Delete", listener);
			break;
		case CONNECTOR:
			addActionItem("Relation", "action.NewRelation", listener);
			addActionItem("Delete", "action.Delete", listener);
			break;
		case MIXED:
			addActionItem("Delete", "action.Delete", listener);
			addMultiselectItem(true, listener);
			break;
		// Here Multiselect comes first and passes false, so its press turns multiselect off; every
		// other type that offers it passes true.
		case MULTISELECT:
			addMultiselectItem(false, listener);
			addActionItem("Delete", "action.Delete", listener);
			break;
		case LOCKED:
			// The only item of a locked menu: it goes back to the select action with no lock and
			// tells the listener the lock is gone.
			radialMenu.addMenuItem("Unlock", pressed -> {
				SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", false);
				listener.onMenuItemLocked(false);
			});
			break;
		}
		return radialMenu;
	}

	public void showRadialMenu() {
		radialMenu.showRadialMenu();
	}

	// A press starts the action, a double click locks it.
	private void addActionItem(String label, String action, RadialMenu.OnRadialMenuActionListener listener) {
		radialMenu.addMenuItem(label, pressed -> {
			// Only a press with click count exactly 2 locks. The first press of a double click has
			// already started the same action unlocked, and a third press (count 3) calls it with
			// no lock again.
			boolean lock = pressed.getClickCount() == 2;
			SeeMeContextFactory.getContext().getSeeMeController().currentAction(action, lock);
			if (lock)
				listener.onMenuItemLocked(true);
		});
	}

	private void addMultiselectItem(boolean active, RadialMenu.OnRadialMenuActionListener listener) {
		// Each press passes the value fixed when the item was built, not a toggle of the current
		// state.
		radialMenu.addMenuItem("Multiselect", pressed -> listener.onMultiselect(active));
	}
}
