// Stand-in for the host diagram editor, not the real program: its window, a ribbon above the main
// view. Its main method starts the editor with the smart buttons layer.
package seeme.gui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import seeme.canvas.MainView;
import seeme.system.SeeMeContextFactory;
import tordalor.smartbuttons.SmartButtonsLayer;

public class SeeMeFrame extends JFrame {
	private static final JPanel ribbon = new JPanel();

	public SeeMeFrame(MainView mainView) {
		super("Smart buttons");
		ribbon.add(new JLabel("Ribbon of the editor stand-in"));
		JScrollPane scrollPane = new JScrollPane(mainView);
		// no border, so that the popup panel below the ribbon covers the visible area exactly
		scrollPane.setBorder(null);
		add(ribbon, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		setSize(1000, 700);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	public static JComponent getRibbon() {
		return ribbon;
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			SeeMeContextFactory.getContext().getController().getLayerManager().addLayer(new SmartButtonsLayer());
			SeeMeContextFactory.getContext().getSeeMeFrame().setVisible(true);
		});
	}
}
