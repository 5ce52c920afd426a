/*
 * Shows a JavaFX radial menu over the canvas after a mouse release, choosing the menu kind from
 * the current selection, and passes mouse input from the menu back to the canvas as AWT events.
 * mouseReleased picks the menu type and, 200 ms later, calls showRadialMenu on the Swing thread.
 * That method builds the scene on the JavaFX thread and stretches the panel over the visible view.
 * Hiding happens in three ways: hideMenuByEvent restarts a 3000 ms timer, hideFXPanel asks the
 * menu to hide and shrinks the panel 200 ms later, and hideFXPanelNow shrinks it at once. The
 * Swing, JavaFX and timer threads share state through plain fields, and the panel and menu are
 * static, so all instances share them.
 */
package tordalor.smartbuttons;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.paint.Color;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import seeme.canvas.LayerManager;
import seeme.canvas.event.Controller;
import seeme.canvas.event.DocMouseEvent;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.MoveTracker;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.gui.SeeMeFrame;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.proxy.STWTPlugInProxy;
import tordalor.smartbuttons.radialmenu.RadialMenu;
import tordalor.smartbuttons.radialmenu.RadialMenuCreator;

public class SmartButtonsLayer extends CanvasLayer<LayerComponent> {
	
	/**
	 * Set by the menu's lock and multiselect callbacks. LOCKED keeps the menu open when the
	 * pointer leaves it, and MULTISELECT forces the MULTISELECT menu type.
	 */
	RadialMenuState radialMenuState = RadialMenuState.NONE;
	Cursor cursor;
	/**
	 * True while a drag is under way on the canvas or in the menu scene, and cleared on release.
	 * While it is true, the hide timer does not hide the menu and clicks in the scene are not
	 * passed on.
	 */
	boolean wasDragged = false;
	/**
	 * Guard in hideFXPanel so that only one delayed hide is pending at a time. It is set on the
	 * JavaFX thread and cleared on a timer thread.
	 */
	static boolean hiding = false;
	boolean hidingTimerRunning = false;
	static boolean isRlyDrag = false;
	/**
	 * Built when the class loads. Building a JFXPanel also starts the JavaFX runtime, which the
	 * Platform.runLater calls below need.
	 */
	static JFXPanel fxPanel = new JFXPanel();
	JLayeredPane layeredPane = SeeMeContextFactory.getContext().getSeeMeFrame().getLayeredPane();
	boolean radialMenuCreated = false;
	Transformation.ZoomChangedListener zoomChangeListener = null;
	/**
	 * The event that last opened the menu. If the panel is still visible, a new release at the
	 * same x and y does not rebuild it.
	 */
	static IDocMouseEvent lastMouseEvent;
	boolean emCalculated = false;
	/**
	 * The view's top-left point when the menu is shown. Scene coordinates are added to it to place
	 * the AWT events built from JavaFX events.
	 */
	static Point2D.Double documentPosOfRadialMenu;
	int SCENEOFFSETX = 70;
	int SCENEOFFSETY = -125;
	int PANELWIDTH = 1600;
	int PANELHEIGHT = 1200;
	RadialMenuCreator radialMenuCreator = new RadialMenuCreator();
	/**
	 * Source component of the event that opened the menu, used as the source of every AWT event
	 * built here.
	 */
	static Component component;
	static RadialMenu radialMenu;
	boolean panDragged = false;
	boolean justLocked = false;
	Group root_group;
	boolean mouseIsOnMenu = false;
	boolean stopShowingMenu = false;
	boolean prevDragged = false;
	boolean menuItemDragging = false;
	Scene sceneOfRadialMenu;
	boolean itemDroppedOnCanvas = false;
	private Point2D.Double lastPoint;
	private Point2D.Double newPoint;
	boolean dragAborted = false;
	boolean dragtry = false;
	boolean dragged = false;
	Point2D.Double mousePressedPoint = new Point2D.Double();
	/**
	 * Set on each press to the configured move threshold plus 60. mouseDragged compares it with
	 * the distance from the press point.
	 */
	int moveThreshold = 0;
	static boolean cancelHide = false;
	Controller controller = SeeMeContextFactory.getContext().getController();
	STWTPlugInProxy stwtProxy;
	RadialMenuCreator.RadialMenuElementTypes type;
	/**
	 * Uses view coordinates at layer priority 60, and mirrors the controller's cursor changes onto
	 * the menu scene.
	 */
	public SmartButtonsLayer() {
		viewCoordinateSystem = true;
		setPriority(60);
		// maps the canvas controller's cursor ids to JavaFX cursors
		SeeMeContextFactory.getContext().getController().addCursorChangeListener(cursorId -> {
			switch (cursorId) {
			case 8:
				this.cursor = Cursor.CROSSHAIR;
				break;
			case 10:
				this.cursor = Cursor.HAND;
				break;
			case 5:
				this.cursor =  Cursor.NW_RESIZE;
				break;
			case 3:
				this.cursor =  Cursor.N_RESIZE;
				break;
			case 4:
				this.cursor =  Cursor.NE_RESIZE;
				break;
			case 2:
				this.cursor =  Cursor.E_RESIZE;
				break;
			default:
				this.cursor = Cursor.DEFAULT;
				break;
			}
			// Cursor id 10 maps to HAND and is stored, but it is not applied to the menu scene.
			if (sceneOfRadialMenu != null && cursorId != 10)
				sceneOfRadialMenu.setCursor(this.cursor);
		});
	}


	/**
	 * dragged is reset on every event, so the distance test always runs. With a setting of 5 the
	 * threshold is 65: a point 40 units from the press is not a drag, and one 70 units away is. A
	 * real drag hides the panel at once unless a MoveTracker is active, so moving elements keeps
	 * the menu.
	 */
	@Override
	public void mouseDragged(IDocMouseEvent e) {
		dragtry = true;
		dragged = false;
		dragAborted = false;
		double distance = 0;

			if(!dragged) {
				distance = Math.abs(e.getPoint().distance(mousePressedPoint));
				if (distance < moveThreshold) {
					dragAborted = true;
					dragged = false;
					wasDragged = false;
				} else
					dragged = true;
			}
		
		if(dragged){
			wasDragged = true;
			if (!(SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof MoveTracker)) {
				hideFXPanelNow();
			}
		}
		
		super.mouseDragged(e);
	}
	@Override
	public void mouseMoved(IDocMouseEvent e) {
		super.mouseMoved(e);
	}

	/**
	 * Registers a zoom listener on the first call only; it hides the menu when the zoom changes
	 * and is not marked dirty. Each call then restarts the 3000 ms auto-hide countdown.
	 */
	private synchronized void hideMenuByEvent() {
		if (zoomChangeListener == null) {
			zoomChangeListener = new Transformation.ZoomChangedListener() {
				
				@Override
				public void onZoomChanged(double zoom) {
					if(!SeeMeContextFactory.getContext().getMainView().getZoomIsDirty())
						SmartButtonsLayer.hideFXPanel();
				}
			};

			SeeMeContextFactory.getContext().getMainView().getTransformation().addZoomChangedListener(zoomChangeListener);
		}
		// cancels Countdown and restarts
		radialMenuHideTimer.cancel();
		// A cancelled java.util.Timer cannot schedule again, so a new one is needed.
		radialMenuHideTimer = new Timer();
		radialMenuHideTimer.schedule(new TimerTask() {
			public void run() {
				cancelHide = false;
				// A drag in progress keeps the menu open past the timeout.
				if(wasDragged)
					return;
				SmartButtonsLayer.hideFXPanel();
			}
		}, RADIALMENU_HIDDEN_TIME);

	}

	/**
	 * Zero size and invisible together hide the panel at once, without calling the menu's
	 * hideRadialMenu.
	 */
	private static void hideFXPanelNow() {
		fxPanel.setSize(0, 0);
		fxPanel.setVisible(false);
	}
	/**
	 * Runs on the Swing thread. The panel is added to the popup layer only once. Building the
	 * scene and making the panel visible happen later on the JavaFX thread. The bounds are set on
	 * the Swing side, starting just below the ribbon and covering the main view's visible width
	 * and height.
	 */
	private void showRadialMenu(IDocMouseEvent event, RadialMenuCreator.RadialMenuElementTypes type) {
		if(stopShowingMenu) {
			return;
		}
		if (!radialMenuCreated) {
			layeredPane.add(fxPanel, JLayeredPane.POPUP_LAYER);
			radialMenuCreated = true;
		}
		if (fxPanel.isVisible() && lastMouseEvent != null && lastMouseEvent.getX() == event.getX()
				&& lastMouseEvent.getY() == event.getY()) {			
			return;
		}
		lastMouseEvent = event;
		cancelHide = true;
		hideMenuByEvent();
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				fxPanel.setScene(createScene(event,type));
				radialMenuCreator.showRadialMenu();
				fxPanel.setVisible(true);
			}
		});

		setMenuPosition(event);
		fxPanel.setBounds(0, (int) SeeMeFrame.getRibbon().getHeight(),
				(int) SeeMeContextFactory.getContext().getMainView().getVisibleRect().getWidth(),
				(int) SeeMeContextFactory.getContext().getMainView().getVisibleRect().getHeight());
	}

	/**
	 * Ignores the event. It stores the view's top-left point, which all later event conversions
	 * use as their offset.
	 */
	private void setMenuPosition(IDocMouseEvent docMouseEvent) {
		Point2D.Double topLeftPoint = SeeMeContextFactory.getContext().getMainView().getViewTopLeftPoint();
		documentPosOfRadialMenu = topLeftPoint;
	}

	/**
	 * Works in screen coordinates, taken from the JavaFX event or, when that is null, from the AWT
	 * event. A new drag resets lastPoint, so its first step moves by zero. With last (100,100) and
	 * new (110,95), the vector is (-10,5): the panel moves by +10,-5 to follow the pointer, and
	 * the view centre moves by that vector converted to document units.
	 */
	private void panDrag(MouseEvent mouseEvent, IDocMouseEvent docMouseEvent, boolean newDrag) {
		
		if (mouseEvent != null)
			newPoint = new Point2D.Double(mouseEvent.getScreenX(), mouseEvent.getScreenY());
		else {
			newPoint = new Point2D.Double(docMouseEvent.getMouseEvent().getXOnScreen(),
					docMouseEvent.getMouseEvent().getYOnScreen());
		}
		if (lastPoint == null || newDrag) {
			lastPoint = newPoint;
		}
		Transformation transformation = SeeMeContextFactory.getContext().getMainView().getTransformation();

		Point2D.Double moveVector = new Point2D.Double(lastPoint.x - newPoint.x, lastPoint.y - newPoint.y);
		lastPoint.setLocation(newPoint);
		fxPanel.setLocation((int) (fxPanel.getLocation().x - moveVector.x),
				(int) (fxPanel.getLocation().y - moveVector.y));
		moveVector.setLocation(transformation.toDocument(moveVector.getX()), transformation.toDocument(moveVector.getY()));
		SeeMeContextFactory.getContext().getController().getView().moveViewCenter(moveVector);
		panDragged = true;
	}
	
	/**
	 * Runs on the JavaFX thread. It removes the old menu from the previous group and then builds a
	 * new menu, group and transparent scene. The callbacks tie the menu's hide, pan, lock and
	 * multiselect events to this layer's state.
	 */
	private Scene createScene(IDocMouseEvent docMouseEvent, RadialMenuCreator.RadialMenuElementTypes type) {

		component = docMouseEvent.getMouseEvent().getComponent();
		if(root_group != null) {
			root_group.getChildren().remove(radialMenu);
		}
		radialMenu = radialMenuCreator.createRadialMenu(type, docMouseEvent, new RadialMenu.OnRadialMenuActionListener() {
			
			@Override
			public void onRadialMenuHidden() {	
				cancelHide = false;
				hideFXPanel();
			}
			
			@Override
			public void onPanDrag(MouseEvent mouseEvent, boolean newDrag) {
				panDrag(mouseEvent, null, newDrag);
			}
			
			@Override
			public void onMouseEnteredMenu() {
				mouseIsOnMenu = true;
				// Cancelling the timer keeps the menu open while the pointer is over it.
				// hideMenuByEvent replaces the cancelled timer when the countdown is needed again.
				radialMenuHideTimer.cancel();
			}
			
			@Override
			public void onMouseExitedMenu() {
				mouseIsOnMenu = false;
				// The menu hides at once unless tool 10 is active, an item is being dragged, or
				// the lock is older than this exit. In those cases the countdown restarts instead.
				// justLocked is cleared below, so only the first exit after a lock is treated as
				// unlocked.
				if(controller.getCurrentTool() != 10 && !menuItemDragging && (radialMenuState != RadialMenuState.LOCKED || justLocked)) {
					if (!SeeMeContextFactory.getContext().getSeeMeController().isSomethingLocked()) {
						hideFXPanelNow();
					}
				} else {
					hideMenuByEvent();
				}
				justLocked = false;
			}

			@Override
			public void onMenuItemLocked(boolean locked) {
				radialMenuState = (locked) ? RadialMenuState.LOCKED : RadialMenuState.NONE;
				justLocked = true;
			}
			
			
			@Override
			public void onMultiselect(boolean active) {
				radialMenuState = (active) ? RadialMenuState.MULTISELECT : RadialMenuState.NONE;
				
			}
			
			@Override
			public void onMouseReleased() {
				// A release that ends a pan drag closes the menu.
				if(panDragged) {
					hideFXPanel();
				}
				panDragged = false;
				
			}
			
		});
		
		root_group = new Group();
		sceneOfRadialMenu = new Scene(root_group, Color.TRANSPARENT);
		root_group.getChildren().add(radialMenu);
		createSceneEventListener();
		return sceneOfRadialMenu;
	}

	/**
	 * Each handler turns the JavaFX event into an AWT event and replays it to the layer manager on
	 * the Swing thread. This way the canvas keeps getting input while the pointer is over the menu
	 * panel.
	 */
	void createSceneEventListener() {
		if (sceneOfRadialMenu == null)
			return;
		
		LayerManager layerManager = controller.getLayerManager();
		sceneOfRadialMenu.setOnMouseReleased(event -> SwingUtilities.invokeLater(() -> { layerManager.mouseReleased(createMouseEvent(event, false));
			Platform.runLater(new Runnable() {
				
				@Override
				public void run() {
					if (radialMenu != null) {
						radialMenu.deactivateAllItems();
					}
				}
			});
		// Runs on the Swing thread after the release has been passed on. An item drag that ends
		// while nothing is locked switches back to the select action. Both drag flags are then
		// cleared.
		if(radialMenuState != RadialMenuState.LOCKED && !SeeMeContextFactory.getContext().getSeeMeController().isSomethingLocked() && menuItemDragging)
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", false);
		wasDragged = false;
		menuItemDragging = false;
		}));
		// A scroll hides the menu at once, then scrolls the canvas.
		sceneOfRadialMenu.setOnScroll(event -> {
			hideFXPanelNow();
			SwingUtilities.invokeLater(() -> layerManager.mouseWheelMoved(createMouseWheelEvent(event)));
		});
		sceneOfRadialMenu.setOnMouseDragged(event -> {
			// Keeping the previous value makes newDrag true only for the first drag event of a
			// sequence. That first event resets panDrag's starting point.
			prevDragged = wasDragged;
			wasDragged = true;
			if (SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof MoveTracker)
				menuItemDragging = true;
			// Dragging with the secondary button pans the view and sets canvas cursor 10. Alt
			// hides the menu. Any other drag is passed to the canvas.
			if (event.isSecondaryButtonDown()) {
				hideFXPanelNow();
				boolean newDrag = !prevDragged;
				SwingUtilities.invokeLater(() -> { panDrag(event, null, newDrag);	
					SeeMeContextFactory.getContext().getController().setCanvasCursor(10);});
			} else if (event.isAltDown()) {
				hideFXPanelNow();
			} else {
				SwingUtilities.invokeLater(() -> layerManager.mouseDragged(createMouseEvent(event)));
			}
		});
		sceneOfRadialMenu
				.setOnMousePressed(event -> SwingUtilities.invokeLater(() -> layerManager.mousePressed(createMouseEvent(event))));
		sceneOfRadialMenu.setOnMouseClicked(event -> {
			// Clicks that end a drag are dropped. Otherwise the click is passed on, and if nothing
			// is locked and presentation mode is off, the select action is restored.
			if (!wasDragged)
				SwingUtilities.invokeLater(() -> {
					layerManager.mouseClicked(createMouseEvent(event));
				if(radialMenuState != RadialMenuState.LOCKED && !SeeMeContextFactory.getContext().getSeeMeController().isSomethingLocked() && stwtProxy != null && !stwtProxy.isPresentMode())
					SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", false);
				});
		});
		sceneOfRadialMenu.setOnMouseExited(event -> { 
			if(! menuItemDragging) {
				hideFXPanel();
			}
		});
		sceneOfRadialMenu.setOnMouseMoved(event -> { if(SeeMeContextFactory.getContext().getSeeMeController().isSomethingLocked()) {
			sceneOfRadialMenu.setCursor(Cursor.CROSSHAIR);
		}
		SwingUtilities.invokeLater(() -> layerManager.mouseMoved(createMouseEvent(event)));
		});

		
	}


	private static java.awt.event.MouseEvent createMouseEvent(final MouseEvent mouseEvent) { 
		return createMouseEvent(mouseEvent, false);
	}
	/**
	 * Builds the modifiers from the button and keys; for example, primary with shift gives
	 * BUTTON1_DOWN_MASK | SHIFT_DOWN_MASK. The event id and time are 0. doubleClick forces a click
	 * count of 2. The one-argument overload passes false, which keeps the JavaFX click count.
	 */
	private static java.awt.event.MouseEvent createMouseEvent(final MouseEvent mouseEvent, boolean doubleClick) { 
		int buttonDownMask = 0;
		if (mouseEvent.getButton() == MouseButton.PRIMARY)
			buttonDownMask = buttonDownMask | InputEvent.BUTTON1_DOWN_MASK;
		if (mouseEvent.getButton() == MouseButton.MIDDLE)
			buttonDownMask = buttonDownMask | InputEvent.BUTTON2_DOWN_MASK;
		if (mouseEvent.getButton() == MouseButton.SECONDARY)
			buttonDownMask = buttonDownMask | InputEvent.BUTTON3_DOWN_MASK;
		if (mouseEvent.isAltDown())
			buttonDownMask = buttonDownMask | InputEvent.ALT_DOWN_MASK;
		if (mouseEvent.isShiftDown())
			buttonDownMask = buttonDownMask | InputEvent.SHIFT_DOWN_MASK;
		if (mouseEvent.isControlDown())
			buttonDownMask = buttonDownMask | InputEvent.CTRL_DOWN_MASK;

		return new java.awt.event.MouseEvent(component, 0, 0,
				buttonDownMask, (int) getXPosOfFXEvent(mouseEvent),
				(int) getYPosOfFXEvent(mouseEvent), (doubleClick)? 2 : mouseEvent.getClickCount(), false);
	}

	/**
	 * The wheel rotation is the negated sign of deltaY: a positive delta gives -1, a negative one
	 * gives 1, and zero gives 0. The position uses the same offset as mouse events.
	 */
	private static MouseWheelEvent createMouseWheelEvent(final ScrollEvent scrollEvent) {
		return new MouseWheelEvent(component, 0,
			    0, 131072,
			    (int) (documentPosOfRadialMenu.x + scrollEvent.getSceneX()),
			    (int) (documentPosOfRadialMenu.y+ scrollEvent.getSceneY()),
			    0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, -1, (int) -Math.signum(scrollEvent.getDeltaY()));
	}



	/**
	 * Each press resets the drag state and threshold and stores the press point in document terms.
	 * It also stores the screen point, so a pan starts from here.
	 */
	@Override
	public void mousePressed(IDocMouseEvent e) {
		moveThreshold = SeeMeContextFactory.getContext().getSeeMeSettings().getMoveTreshold() + 60;
		dragged = false;
		dragAborted = false;
		dragtry = false;
		mousePressedPoint = e.getPoint();

		lastPoint = new Point2D.Double(e.getMouseEvent().getLocationOnScreen().getX(),
				e.getMouseEvent().getLocationOnScreen().getY());
		
		super.mousePressed(e);
	}
	/**
	 * Can be called from any thread. Nothing happens if no menu has been built. Otherwise the menu
	 * is asked to hide on the JavaFX thread and the panel shrinks 200 ms later on the Swing
	 * thread. Calls made while a hide is pending are dropped.
	 */
	public static void hideFXPanel() {
		Platform.runLater(new Runnable() {
			
			@Override
			public void run() {
				if (radialMenu != null) {
					if (hiding)
						return;
					hiding = true;
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {		
						@Override
						public void run() {
							hiding = false;
							SwingUtilities.invokeLater(SmartButtonsLayer::hideFXPanelNow);
							timer.cancel();
						}
					}, 200);
					radialMenu.hideRadialMenu(null);
				}
			}
		});
	}





	/**
	 * Only clears the menu's active items, and only while tool 10 is active.
	 */
	public void mouseClicked(IDocMouseEvent e) {
		Platform.runLater(new Runnable() {
			
			@Override
			public void run() {
				if (radialMenu != null && controller.getCurrentTool() == 10) {
					radialMenu.deactivateAllItems();
				}
			}
		});
	}

	final static int RADIALMENU_HIDDEN_TIME = 3000;
	Timer radialMenuHideTimer = new Timer();
	/**
	 * Acts only when the radial menu is enabled and either a SelectTracker is active or something
	 * is locked. The plug-in proxy is looked up again whenever it is missing or not started, and
	 * lookup errors are ignored. stopShowingMenu is cleared first, so a block set by a double
	 * click or by presentation mode lasts only until the next release.
	 */
	public void mouseReleased(IDocMouseEvent e) {
		stopShowingMenu = false;
		prevDragged = wasDragged;
		wasDragged = false;
		if(SeeMeContextFactory.getContext().getSeeMeSettings().isRadialMenuActive() && (
		(SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof SelectTracker)
		|| SeeMeContextFactory.getContext().getSeeMeController().isSomethingLocked())) {
			if(stwtProxy == null || !stwtProxy.isStarted()) {
				try {
				stwtProxy = (STWTPlugInProxy) SeeMeContextFactory.getContext().getPlugInManager().getPlugInProxy(STWTPlugInProxy.class);
				} catch (Exception e1) {}

			}
			if ((e.getClickCount() == 2 && !SeeMeContextFactory.getContext().getSeeMeController().isSomethingLocked()) ||
				(stwtProxy != null && stwtProxy.isPresentMode())) {
				hideFXPanel();
				stopShowingMenu = true;
				return;
			}
			// The menu opens only with the configured button: the right button when right-click
			// mode is set, otherwise the left. Any other button hides it.
			if(SeeMeContextFactory.getContext().getSeeMeSettings().isRadialMenuRightClick()){
				if (!e.isButton3_Right()) {
					hideFXPanel();
					return;
				}
			}
			else {
				if (!e.isButton1_Left()) {
					hideFXPanel();
					return;
				}
			}
			// An empty selection gives CANVAS. Otherwise the type starts from the first selected
			// element.
			List<Element> selectedElements = e.getModel().getAllSelectedElements();
			if(e.getModel().getAllSelectedElements().isEmpty()) {
				type = RadialMenuCreator.RadialMenuElementTypes.CANVAS;
			} else {
				type = checkElementType(selectedElements.get(0));
			}
				
			
			if (SeeMeContextFactory.getContext().getSeeMeController().isSomethingLocked()) {
				type = RadialMenuCreator.RadialMenuElementTypes.LOCKED;
			} else if (radialMenuState == RadialMenuState.MULTISELECT) {
				type = RadialMenuCreator.RadialMenuElementTypes.MULTISELECT;
			} else {

			// Any element whose type differs from the current type gives MIXED. The one exception
			// is a connector after RELATION, which keeps RELATION. For example, relation then
			// connector stays RELATION, but connector then relation becomes MIXED.
			for (Element element: e.getModel().getAllSelectedElements()) {
				RadialMenuCreator.RadialMenuElementTypes newType = checkElementType(element);
				if (type != newType) { 
					if (RadialMenuCreator.RadialMenuElementTypes.RELATION != type
							|| RadialMenuCreator.RadialMenuElementTypes.CONNECTOR != newType)
						type = RadialMenuCreator.RadialMenuElementTypes.MIXED;
				}
				}
			}
			// The menu appears after 200 ms, with the type of this release, on the Swing thread.
			RadialMenuCreator.RadialMenuElementTypes menuType = type;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {		
				@Override
				public void run() {
					SwingUtilities.invokeLater(() -> showRadialMenu(e, menuType));
					timer.cancel();
				}
			}, 200);
		} else {
			return;
		}
	}



	/**
	 * A null element, or one matching no case, gives MIXED. A text container counts as BASIC when
	 * its parent is BASIC, checked recursively up the parents. Modifiers are never BASIC.
	 * Relations, way points and anchor points all give RELATION.
	 */
	private RadialMenuCreator.RadialMenuElementTypes checkElementType(Element element) {
		RadialMenuCreator.RadialMenuElementTypes type = RadialMenuCreator.RadialMenuElementTypes.MIXED;
		if (element != null) {
		if ((ElementTypes.isBasicElement(element) || (ElementTypes.isTextContainer(element) && checkElementType(element.getParent()) == RadialMenuCreator.RadialMenuElementTypes.BASIC )) && !ElementTypes.isModifier(element)) {
			type = RadialMenuCreator.RadialMenuElementTypes.BASIC;
		} 
		else if (ElementTypes.isRelation(element) || ElementTypes.isWayPoint(element) || ElementTypes.isAnchorPoint(element)){
			type = RadialMenuCreator.RadialMenuElementTypes.RELATION;
		} 
		else if (ElementTypes.isConnector(element)){
			type = RadialMenuCreator.RadialMenuElementTypes.CONNECTOR;
		}
		}
		return type;
	}

	/**
	 * Wraps the converted AWT event with the main view and the controller's model.
	 */
	public static IDocMouseEvent createIDocMouseEvent(final MouseEvent event) {
		return new DocMouseEvent(createMouseEvent(event), SeeMeContextFactory.getContext().getMainView(),
				SeeMeContextFactory.getContext().getController().getModel());
	}

	/**
	 * Scene x plus the stored view left edge.
	 */
	private static double getXPosOfFXEvent(MouseEvent event) {
		return documentPosOfRadialMenu.x + event.getSceneX();
	}
	
	private static double getYPosOfFXEvent(MouseEvent event) {
		return documentPosOfRadialMenu.y + event.getSceneY() ;
	}
	enum RadialMenuState {
		NONE,
		LOCKED,
		MULTISELECT
	}
}
