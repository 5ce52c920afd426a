// Stand-in for the host diagram editor, not the real program: the one context that joins its parts.
package seeme.system;

import seeme.canvas.LayerManager;
import seeme.canvas.MainView;
import seeme.canvas.event.Controller;
import seeme.gui.SeeMeFrame;
import seeme.model.Model;

public class SeeMeContextFactory {
	private static SeeMeContext context;

	public static synchronized SeeMeContext getContext() {
		if (context == null)
			context = new SeeMeContext();
		return context;
	}

	public static class SeeMeContext {
		private final Model model = new Model();
		private final MainView mainView = new MainView();
		private final Controller controller = new Controller(new LayerManager(mainView, model), mainView, model);
		private final SeeMeController seeMeController = new SeeMeController(controller);
		private final SeeMeSettings seeMeSettings = new SeeMeSettings();
		private final PlugInManager plugInManager = new PlugInManager();
		private final SeeMeFrame seeMeFrame = new SeeMeFrame(mainView);

		public SeeMeFrame getSeeMeFrame() {
			return seeMeFrame;
		}

		public Controller getController() {
			return controller;
		}

		public MainView getMainView() {
			return mainView;
		}

		public SeeMeController getSeeMeController() {
			return seeMeController;
		}

		public SeeMeSettings getSeeMeSettings() {
			return seeMeSettings;
		}

		public PlugInManager getPlugInManager() {
			return plugInManager;
		}
	}
}
