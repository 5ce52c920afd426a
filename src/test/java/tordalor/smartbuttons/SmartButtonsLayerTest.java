package tordalor.smartbuttons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import seeme.system.SeeMeContextFactory;
import seeme.system.SeeMeContextFactory.SeeMeContext;
import tordalor.smartbuttons.radialmenu.RadialMenuCreator.RadialMenuElementTypes;

class SmartButtonsLayerTest {

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	void leftReleaseOnEmptyCanvasShowsCanvasMenuOnPopupLayer() throws Exception {
		SeeMeContext context = SeeMeContextFactory.getContext();
		SmartButtonsLayer layer = new SmartButtonsLayer();
		context.getController().getLayerManager().addLayer(layer);
		// made before the frame shows: AWT can deadlock when the event class loads while it handles window events
		MouseEvent release = new MouseEvent(context.getMainView(), MouseEvent.MOUSE_RELEASED, 0, 0, 300, 200, 1, false,
				MouseEvent.BUTTON1);
		SwingUtilities.invokeAndWait(() -> {
			context.getSeeMeFrame().setVisible(true);
			context.getController().getLayerManager().mouseReleased(release);
		});

		waitFor(() -> SmartButtonsLayer.fxPanel.getScene() != null);
		assertTrue(SmartButtonsLayer.fxPanel.isVisible());
		assertSame(context.getSeeMeFrame().getLayeredPane(), SmartButtonsLayer.fxPanel.getParent());
		assertEquals(JLayeredPane.POPUP_LAYER, JLayeredPane.getLayer(SmartButtonsLayer.fxPanel));
		assertEquals(RadialMenuElementTypes.CANVAS, layer.type);
		for (String item : List.of("Role", "Activity", "Entity", "Multiselect"))
			assertNotNull(SmartButtonsLayer.radialMenu.lookup("#" + item), item);
	}
}
