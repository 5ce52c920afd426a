package tordalor.smartbuttons.radialmenu;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.ScaleTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.util.Duration;

/**
 * A ring of items around a centre at the group's origin. A drag on the centre pans, a click on it
 * hides the menu.
 */
public class RadialMenu extends Group {

	public interface OnRadialMenuActionListener {
		void onRadialMenuHidden();

		void onPanDrag(MouseEvent mouseEvent, boolean newDrag);

		void onMouseEnteredMenu();

		void onMouseExitedMenu();

		void onMenuItemLocked(boolean locked);

		void onMultiselect(boolean active);

		void onMouseReleased();
	}

	static final double CENTER_RADIUS = 22;
	static final double ITEM_RADIUS = 34;
	static final double RING_RADIUS = 90;
	static final Color ITEM_COLOR = Color.STEELBLUE;
	static final Color ACTIVE_COLOR = Color.ORANGE;
	private final List<StackPane> items = new ArrayList<>();
	private final ScaleTransition transition = new ScaleTransition(Duration.ZERO, this);
	private boolean panDragging = false;

	public RadialMenu(OnRadialMenuActionListener listener) {
		Circle center = new Circle(CENTER_RADIUS, Color.DIMGRAY);
		center.setOnMousePressed(event -> panDragging = false);
		// The drag is consumed so that the scene does not forward it to the canvas.
		center.setOnMouseDragged(event -> {
			if (event.isPrimaryButtonDown()) {
				listener.onPanDrag(event, !panDragging);
				panDragging = true;
				event.consume();
			}
		});
		center.setOnMouseClicked(event -> {
			if (!panDragging)
				hideRadialMenu(finished -> listener.onRadialMenuHidden());
		});
		getChildren().add(center);
		setOnMouseEntered(event -> listener.onMouseEnteredMenu());
		setOnMouseExited(event -> listener.onMouseExitedMenu());
		setOnMouseReleased(event -> listener.onMouseReleased());
	}

	/** Adds an item, found by its label as id, and spreads all items evenly on the ring from the top. */
	public void addMenuItem(String label, EventHandler<MouseEvent> onPressed) {
		Circle circle = new Circle(ITEM_RADIUS, ITEM_COLOR);
		Text text = new Text(label);
		text.setFill(Color.WHITE);
		text.setFont(Font.font(11));
		StackPane item = new StackPane(circle, text);
		item.setId(label);
		item.setOnMousePressed(event -> {
			circle.setFill(ACTIVE_COLOR);
			onPressed.handle(event);
		});
		items.add(item);
		getChildren().add(item);
		for (int i = 0; i < items.size(); i++) {
			double angle = 2 * Math.PI * i / items.size() - Math.PI / 2;
			items.get(i).relocate(RING_RADIUS * Math.cos(angle) - ITEM_RADIUS, RING_RADIUS * Math.sin(angle) - ITEM_RADIUS);
		}
	}

	public void showRadialMenu() {
		setScaleX(0);
		setScaleY(0);
		scaleTo(150, 1, null);
	}

	/** Scales the menu away in 200 ms, then calls onFinished, which may be null. */
	public void hideRadialMenu(EventHandler<ActionEvent> onFinished) {
		scaleTo(200, 0, onFinished);
	}

	public void deactivateAllItems() {
		items.forEach(item -> ((Circle) item.getChildren().get(0)).setFill(ITEM_COLOR));
	}

	private void scaleTo(double millis, double scale, EventHandler<ActionEvent> onFinished) {
		transition.stop();
		transition.setDuration(Duration.millis(millis));
		transition.setToX(scale);
		transition.setToY(scale);
		transition.setOnFinished(onFinished);
		transition.playFromStart();
	}
}
