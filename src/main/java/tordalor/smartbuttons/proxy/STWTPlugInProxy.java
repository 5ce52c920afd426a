package tordalor.smartbuttons.proxy;

/**
 * What the smart buttons ask of the walkthrough plug-in. The host's plug-in manager hands in the
 * object that implements it.
 */
public interface STWTPlugInProxy {
	boolean isStarted();

	boolean isPresentMode();
}
