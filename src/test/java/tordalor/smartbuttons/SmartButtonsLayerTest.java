/*
 * Runs the smart buttons layer inside the editor's window and checks what it does with mouse
 * input: when the radial menu opens, its type and items, what items do, what hides it, how cursors
 * map and how scene events reach the canvas layers. Canvas input is built as AWT events and handed
 * to the layer manager on the Swing thread, while menu input is fired as JavaFX events on the FX
 * thread. Results are polled because work moves between those threads. State lives across tests,
 * so reset restores settings, action, tool, selection and menu state first.
 */
package tordalor.smartbuttons;

import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON3;
import static java.awt.event.MouseEvent.MOUSE_CLICKED;
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.jupiter.api.Assertions.*;
import static tordalor.smartbuttons.SmartButtonsLayer.fxPanel;
import static tordalor.smartbuttons.SmartButtonsLayer.radialMenu;
import static tordalor.smartbuttons.radialmenu.RadialMenuCreator.RadialMenuElementTypes.*;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.event.EventType;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Circle;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import seeme.canvas.LayerManager;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.MoveTracker;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.model.structure.Element;
import seeme.model.structure.Element.Kind;
import seeme.system.SeeMeContextFactory;
import seeme.system.SeeMeContextFactory.SeeMeContext;
import tordalor.smartbuttons.SmartButtonsLayer.RadialMenuState;
import tordalor.smartbuttons.proxy.STWTPlugInProxy;
import tordalor.smartbuttons.radialmenu.RadialMenu;
import tordalor.smartbuttons.radialmenu.RadialMenuCreator.RadialMenuElementTypes;

/** The layer, its panel and its menu are shared by all tests, as in the editor. */
class SmartButtonsLayerTest {

	/**
	 * Every test reads and drives the editor through this context.
	 */
	static final SeeMeContext context = SeeMeContextFactory.getContext();
	static final SmartButtonsLayer layer = new SmartButtonsLayer();
	/**
	 * The recording layer writes here on whichever thread delivers the event while the test thread
	 * reads it in waitFor, hence a concurrent list.
	 */
	static final List<String> forwarded = new CopyOnWriteArrayList<>();
	static final WalkthroughPlugIn walkthrough = new WalkthroughPlugIn();
	/**
	 * Counts calls to opens so that each release lands at a new x: 450, 465 and so on up to 585,
	 * then 450 again after ten calls.
	 */
	static int releases = 0;

	/**
	 * It reports itself started at all times, so only presentMode decides its effect. Reset turns
	 * presentMode off because the plug-in stays registered once a test adds it.
	 */
	static class WalkthroughPlugIn implements STWTPlugInProxy {
		boolean presentMode = false;

		public boolean isStarted() {
			return true;
		}

		public boolean isPresentMode() {
			return presentMode;
		}
	}

	@BeforeAll
	static void showFrame() throws Exception {
		LayerManager layerManager = context.getController().getLayerManager();
		layerManager.addLayer(layer);
		// notes what reaches the layers
		layerManager.addLayer(new CanvasLayer<LayerComponent>() {
			public void mousePressed(IDocMouseEvent e) {
				forwarded.add("pressed " + e.getX() + "," + e.getY());
			}

			public void mouseReleased(IDocMouseEvent e) {
				forwarded.add("released " + e.getX() + "," + e.getY());
			}

			public void mouseClicked(IDocMouseEvent e) {
				forwarded.add("clicked " + e.getX() + "," + e.getY());
			}
		});
		// made before the frame shows: AWT can deadlock when the event class loads while it handles window events
		new java.awt.event.MouseEvent(context.getMainView(), MOUSE_RELEASED, 0, 0, 0, 0, 1, false, BUTTON1);
		// invokeAndWait blocks until the frame shows and the view has moved, so the first test
		// starts with a visible, scrolled view.
		SwingUtilities.invokeAndWait(() -> {
			context.getSeeMeFrame().setVisible(true);
			// away from the document's corner, so that the view can move both ways
			context.getMainView().moveViewCenter(new Point2D.Double(300, 200));
		});
	}

	@BeforeEach
	void reset() throws Exception {
		// lets the shows and hides of the test before end
		Thread.sleep(500);
		// The baseline every test assumes: menu on, opened by the left button, select action with
		// no lock, tool 0, an empty selection and no menu state.
		context.getSeeMeSettings().setRadialMenuActive(true);
		context.getSeeMeSettings().setRadialMenuRightClick(false);
		context.getSeeMeController().currentAction("action.Select", false);
		context.getController().setCurrentTool(0);
		context.getController().getModel().getAllSelectedElements().clear();
		layer.radialMenuState = RadialMenuState.NONE;
		walkthrough.presentMode = false;
	}

	/** Waits up to 1.5 s for the condition and tells whether it holds. */
	static boolean poll(BooleanSupplier condition) throws InterruptedException {
		// 30 tries of 50 ms give the 1.5 s. The condition is checked once more after the loop, so
		// one that turns true during the last sleep still counts.
		for (int i = 0; i < 30 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		return condition.getAsBoolean();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Fails the test when the condition is still false after the 1.5 s.
		assertTrue(poll(condition));
	}

	static void onFx(Runnable runnable) throws Exception {
		// runLater returns at once, so the work is wrapped in a task that blocks the test until
		// the FX thread has run it. get rethrows a failure inside it as an ExecutionException and
		// gives up with a TimeoutException after 5 s.
		FutureTask<Void> task = new FutureTask<>(runnable, null);
		Platform.runLater(task);
		task.get(5, TimeUnit.SECONDS);
	}

	/** Hands an AWT event to the layer manager, at the visible area's top-left plus x, y. */
	static void canvas(int id, int x, int y, int button, int clicks) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The event's point is in view coordinates, so adding the visible area's top-left
			// makes x, y offsets from the visible corner, the same offsets the scene events in the
			// other tests use.
			Point2D.Double topLeft = context.getMainView().getViewTopLeftPoint();
			java.awt.event.MouseEvent event = new java.awt.event.MouseEvent(context.getMainView(), id, 0, 0,
					(int) topLeft.x + x, (int) topLeft.y + y, clicks, false, button);
			LayerManager layerManager = context.getController().getLayerManager();
			// Any other id, in practice MOUSE_RELEASED, goes to mouseReleased.
			switch (id) {
			case MOUSE_PRESSED -> layerManager.mousePressed(event);
			case MOUSE_DRAGGED -> layerManager.mouseDragged(event);
			case MOUSE_CLICKED -> layerManager.mouseClicked(event);
			default -> layerManager.mouseReleased(event);
			}
		});
	}

	/** Releases at a new point each time and tells whether a new menu shows. */
	static boolean opens(int button, int clicks) throws Exception {
		// A newly opened menu shows up as a new scene on the panel, so the scene from before the
		// release is kept for the comparison.
		Scene before = fxPanel.getScene();
		canvas(MOUSE_RELEASED, 450 + releases++ % 10 * 15, 380, button, clicks);
		// The poll's result is ignored; the 100 ms sleep gives the panel's visibility time to
		// settle before both conditions are read.
		poll(() -> fxPanel.getScene() != before);
		Thread.sleep(100);
		return fxPanel.getScene() != before && fxPanel.isVisible();
	}

	static MouseEvent fx(EventType<MouseEvent> type, double x, double y, MouseButton button, int clicks) {
		// Scene and screen points are the same x, y. primaryButtonDown is set only for PRIMARY and
		// secondaryButtonDown only for SECONDARY, and the event carries no pick result.
		return new MouseEvent(type, x, y, x, y, button, clicks, false, false, false, false, button == MouseButton.PRIMARY,
				false, button == MouseButton.SECONDARY, false, false, false, null);
	}

	/** Fires an FX mouse event at the target, at the scene and screen point x, y. */
	static void fire(EventTarget target, EventType<MouseEvent> type, double x, double y, MouseButton button, int clicks)
			throws Exception {
		onFx(() -> Event.fireEvent(target, fx(type, x, y, button, clicks)));
	}

	static void press(String item, int clicks) throws Exception {
		// Items carry their label as id, so "#Role" finds the Role item. The point does not
		// matter, because the item's press handler reads only the click count.
		fire(radialMenu.lookup("#" + item), MouseEvent.MOUSE_PRESSED, 0, 0, MouseButton.PRIMARY, clicks);
	}

	static Paint fill(String item) {
		// The item's circle is the first child of its StackPane. Its fill is the item colour until
		// a press sets the active colour.
		return ((Circle) ((StackPane) radialMenu.lookup("#" + item)).getChildren().get(0)).getFill();
	}

	static RadialMenuElementTypes typeFor(Element... selection) throws Exception {
		// The list is refilled in place rather than replaced, so the model keeps the same list
		// object when the release arrives.
		List<Element> selected = context.getController().getModel().getAllSelectedElements();
		selected.clear();
		selected.addAll(List.of(selection));
		// The type is read right after the Swing thread has handled the release, so the layer must
		// set it while it handles that release.
		canvas(MOUSE_RELEASED, 300, 300, BUTTON1, 1);
		return layer.type;
	}

	@Test
	void leftReleaseOnEmptyCanvasShowsCanvasMenuOnPopupLayer() throws Exception {
		assertTrue(opens(BUTTON1, 1));
		// The panel sits in the frame's layered pane on the popup layer, above the canvas.
		assertSame(context.getSeeMeFrame().getLayeredPane(), fxPanel.getParent());
		assertEquals(JLayeredPane.POPUP_LAYER, JLayeredPane.getLayer(fxPanel));
		assertEquals(CANVAS, layer.type);
		for (String item : List.of("Role", "Activity", "Entity", "Multiselect"))
			assertNotNull(radialMenu.lookup("#" + item), item);
	}

	@Test
	void selectionLockAndMultiselectDecideTheMenuType() throws Exception {
		Element role = new Element(Kind.ROLE, null);
		Element relation = new Element(Kind.RELATION, null);
		Element connector = new Element(Kind.CONNECTOR, null);
		// A text element whose parent is a role counts as BASIC, like the role itself, while a
		// modifier alone gives MIXED.
		assertEquals(BASIC, typeFor(role));
		assertEquals(BASIC, typeFor(new Element(Kind.TEXT, role)));
		assertEquals(MIXED, typeFor(new Element(Kind.MODIFIER, null)));
		// Selection order matters: relation then connector gives RELATION, but connector then
		// relation gives MIXED.
		assertEquals(RELATION, typeFor(relation, connector));
		assertEquals(MIXED, typeFor(connector, relation));
		// The multiselect state gives MULTISELECT for a role. Then a locked action gives LOCKED
		// even though that state is still set.
		layer.radialMenuState = RadialMenuState.MULTISELECT;
		assertEquals(MULTISELECT, typeFor(role));
		context.getSeeMeController().currentAction("action.NewRole", true);
		assertEquals(LOCKED, typeFor(role));
	}

	@Test
	void settingsDoubleClickAndPresentModeDecideWhetherTheMenuOpens() throws Exception {
		context.getSeeMeSettings().setRadialMenuActive(false);
		assertFalse(opens(BUTTON1, 1));
		context.getSeeMeSettings().setRadialMenuActive(true);
		context.getSeeMeSettings().setRadialMenuRightClick(true);
		assertFalse(opens(BUTTON1, 1));
		assertTrue(opens(BUTTON3, 1));
		context.getSeeMeSettings().setRadialMenuRightClick(false);
		Scene shown = fxPanel.getScene();
		// the first release of the double click still waits to show the menu
		canvas(MOUSE_RELEASED, 300, 300, BUTTON1, 1);
		// The second release, with click count 2, must not open a new menu and must leave the
		// panel hidden with the old scene. So a double click cancels the menu the first release
		// was about to show.
		assertFalse(opens(BUTTON1, 2));
		assertFalse(fxPanel.isVisible());
		assertSame(shown, fxPanel.getScene());
		assertTrue(opens(BUTTON1, 1));
		// From here the plug-in stays registered for the rest of the run. Only present mode blocks
		// the menu, as the last two checks show.
		context.getPlugInManager().addPlugIn(walkthrough);
		walkthrough.presentMode = true;
		assertFalse(opens(BUTTON1, 1));
		assertFalse(fxPanel.isVisible());
		walkthrough.presentMode = false;
		assertTrue(opens(BUTTON1, 1));
	}

	@Test
	void menuItemsRunLockUnlockAndMultiselect() throws Exception {
		assertTrue(opens(BUTTON1, 1));
		// A single press starts the action without a lock. The press with click count 2 on
		// Activity locks it and sets the LOCKED state, so the next menu offers only Unlock.
		press("Role", 1);
		assertEquals("action.NewRole", context.getSeeMeController().getCurrentAction());
		assertFalse(context.getSeeMeController().isSomethingLocked());
		press("Activity", 2);
		assertTrue(context.getSeeMeController().isSomethingLocked());
		assertEquals(RadialMenuState.LOCKED, layer.radialMenuState);
		assertTrue(opens(BUTTON1, 1));
		press("Unlock", 1);
		assertEquals("action.Select", context.getSeeMeController().getCurrentAction());
		assertFalse(context.getSeeMeController().isSomethingLocked());
		assertEquals(RadialMenuState.NONE, layer.radialMenuState);
		// Unlock went back to NONE, so this is a CANVAS menu again, whose Multiselect item passes
		// true.
		assertTrue(opens(BUTTON1, 1));
		press("Multiselect", 1);
		assertEquals(RadialMenuState.MULTISELECT, layer.radialMenuState);
	}

	@Test
	void sceneEventsReachTheLayersAtViewTopLeftPlusScenePosition() throws Exception {
		context.getPlugInManager().addPlugIn(walkthrough);
		assertTrue(opens(BUTTON1, 1));
		Scene scene = fxPanel.getScene();
		Point2D.Double topLeft = context.getMainView().getViewTopLeftPoint();
		// With a creation action current, the forwarded press, release and click are expected to
		// reach the recording layer at the view point and to leave the action back at select.
		context.getSeeMeController().currentAction("action.NewRole", false);
		forwarded.clear();
		for (EventType<MouseEvent> type : List.of(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED))
			fire(scene, type, 30, 40, MouseButton.PRIMARY, 1);
		// For example, a visible top-left of (300, 200) would give " 330,240".
		String at = " " + (int) (topLeft.x + 30) + "," + (int) (topLeft.y + 40);
		waitFor(() -> forwarded.size() == 3);
		assertEquals(List.of("pressed" + at, "released" + at, "clicked" + at), forwarded);
		waitFor(() -> "action.Select".equals(context.getSeeMeController().getCurrentAction()));
		double y = context.getMainView().getViewTopLeftPoint().y;
		// deltaY and totalDeltaY are -40 and no text units are given. The panel must already be
		// hidden once the FX thread has handled the event.
		onFx(() -> Event.fireEvent(scene, new ScrollEvent(ScrollEvent.SCROLL, 30, 40, 30, 40, false, false, false, false,
				false, false, 0, -40, 0, -40, ScrollEvent.HorizontalTextScrollUnits.NONE, 0,
				ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null)));
		assertFalse(fxPanel.isVisible());
		// a wheel turned down scrolls the canvas down
		waitFor(() -> context.getMainView().getViewTopLeftPoint().y > y);
	}

	@Test
	void secondaryDragHidesAndPrimaryDragOnCentrePans() throws Exception {
		assertTrue(opens(BUTTON1, 1));
		// Cursor id 0 is set before the secondary drag; after that drag hides the panel, the
		// layer's cursor is expected to become HAND.
		SwingUtilities.invokeAndWait(() -> context.getController().setCanvasCursor(0));
		fire(fxPanel.getScene(), MouseEvent.MOUSE_DRAGGED, 100, 100, MouseButton.SECONDARY, 1);
		assertFalse(fxPanel.isVisible());
		waitFor(() -> layer.cursor == Cursor.HAND);

		assertTrue(opens(BUTTON1, 1));
		RadialMenu menu = radialMenu;
		// The centre circle is the menu's first child, added in the RadialMenu constructor before
		// any item.
		Node centre = menu.getChildren().get(0);
		Point panel = fxPanel.getLocation();
		Point2D.Double view = context.getMainView().getViewTopLeftPoint();
		// The press clears the menu's drag flag, so the first drag is reported as a new drag. The
		// expected moves show that panning counts from that first drag at (510, 405), not from the
		// press: the second drag adds 530 - 510 = 20 and 415 - 405 = 10. That moves the panel by
		// (20, 10) and the view by the same amount the other way.
		fire(centre, MouseEvent.MOUSE_PRESSED, 500, 400, MouseButton.PRIMARY, 1);
		// the canvas takes the press before the drag, as it does with a user's hand
		SwingUtilities.invokeAndWait(() -> {});
		fire(centre, MouseEvent.MOUSE_DRAGGED, 510, 405, MouseButton.PRIMARY, 1);
		fire(centre, MouseEvent.MOUSE_DRAGGED, 530, 415, MouseButton.PRIMARY, 1);
		assertEquals(new Point(panel.x + 20, panel.y + 10), fxPanel.getLocation());
		assertEquals(new Point2D.Double(view.x - 20, view.y - 10), context.getMainView().getViewTopLeftPoint());
		fire(centre, MouseEvent.MOUSE_RELEASED, 530, 415, MouseButton.PRIMARY, 1);
		// The release on the centre after panning is expected to hide the menu, which scales it to
		// 0.
		waitFor(() -> menu.getScaleX() == 0);
	}

	@Test
	void canvasDragZoomChangeAndCountdownHideTheMenu() throws Exception {
		assertTrue(opens(BUTTON1, 1));
		context.getController().setCurrentTracker(new MoveTracker());
		// With a move tracker, a drag 100 px right of the press keeps the menu. With a select
		// tracker, a drag to 264 (64 px from the press) keeps it and one to 265 (65 px) hides it.
		canvas(MOUSE_PRESSED, 200, 200, BUTTON1, 1);
		canvas(MOUSE_DRAGGED, 300, 200, 0, 0);
		assertTrue(fxPanel.isVisible());
		context.getController().setCurrentTracker(new SelectTracker());
		canvas(MOUSE_DRAGGED, 264, 200, 0, 0);
		assertTrue(fxPanel.isVisible());
		canvas(MOUSE_DRAGGED, 265, 200, 0, 0);
		assertFalse(fxPanel.isVisible());

		assertTrue(opens(BUTTON1, 1));
		// While the zoom is marked dirty, a zoom change leaves the menu up for at least 400 ms.
		// The same change with the mark cleared hides it.
		context.getMainView().setZoomIsDirty(true);
		context.getMainView().getTransformation().setZoom(1);
		Thread.sleep(400);
		assertTrue(fxPanel.isVisible());
		context.getMainView().setZoomIsDirty(false);
		context.getMainView().getTransformation().setZoom(1);
		waitFor(() -> !fxPanel.isVisible());

		assertTrue(opens(BUTTON1, 1));
		// Left alone, the menu is still up after 2.5 s and must be gone within the next 1.5 s of
		// polling.
		Thread.sleep(2500);
		assertTrue(fxPanel.isVisible());
		waitFor(() -> !fxPanel.isVisible());
	}

	@Test
	void cursorIdsSetTheSceneCursorExceptTen() throws Exception {
		assertTrue(opens(BUTTON1, 1));
		// Map.of gives no fixed iteration order, so each cursor is checked right after its id is
		// set.
		Map<Integer, Cursor> cursors = Map.of(2, Cursor.E_RESIZE, 3, Cursor.N_RESIZE, 4, Cursor.NE_RESIZE, 5,
				Cursor.NW_RESIZE, 7, Cursor.DEFAULT, 8, Cursor.CROSSHAIR);
		for (Map.Entry<Integer, Cursor> cursor : cursors.entrySet()) {
			SwingUtilities.invokeAndWait(() -> context.getController().setCanvasCursor(cursor.getKey()));
			assertEquals(cursor.getValue(), fxPanel.getScene().getCursor(), "id " + cursor.getKey());
		}
		// Id 10 must leave the cursor set by id 5 in place.
		SwingUtilities.invokeAndWait(() -> context.getController().setCanvasCursor(5));
		SwingUtilities.invokeAndWait(() -> context.getController().setCanvasCursor(10));
		assertEquals(Cursor.NW_RESIZE, fxPanel.getScene().getCursor());
	}

	@Test
	void fxEventBecomesDocEventAtViewTopLeftPlusScenePositionWithTheModel() throws Exception {
		assertTrue(opens(BUTTON1, 1));
		Point2D.Double topLeft = context.getMainView().getViewTopLeftPoint();
		// The conversion adds the visible area's top-left to the scene point, keeps the primary
		// button as left and takes the controller's model.
		IDocMouseEvent event = SmartButtonsLayer.createIDocMouseEvent(fx(MouseEvent.MOUSE_MOVED, 30, 40, MouseButton.PRIMARY, 1));
		assertEquals((int) topLeft.x + 30, event.getX());
		assertEquals((int) topLeft.y + 40, event.getY());
		assertTrue(event.isButton1_Left());
		assertSame(context.getController().getModel(), event.getModel());
	}

	@Test
	void canvasClickWithToolTenTakesTheHighlightOffTheItems() throws Exception {
		assertTrue(opens(BUTTON1, 1));
		press("Role", 1);
		canvas(MOUSE_CLICKED, 100, 100, BUTTON1, 1);
		// Runs an empty task on the FX thread, so that work queued there before it, such as the
		// highlight change, is done before the fills are read.
		onFx(() -> {});
		assertNotEquals(fill("Entity"), fill("Role"));
		context.getController().setCurrentTool(10);
		canvas(MOUSE_CLICKED, 100, 100, BUTTON1, 1);
		onFx(() -> {});
		assertEquals(fill("Entity"), fill("Role"));
	}
}
