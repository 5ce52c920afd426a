// Stand-in for the host diagram editor, not the real program: the plug-ins it has loaded.
package seeme.system;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlugInManager {
	private final List<Object> plugIns = new CopyOnWriteArrayList<>();

	public void addPlugIn(Object plugIn) {
		plugIns.add(plugIn);
	}

	/** Throws NoSuchElementException when no plug-in is of the type. */
	public Object getPlugInProxy(Class<?> type) {
		return plugIns.stream().filter(type::isInstance).findFirst().orElseThrow();
	}
}
