// Stand-in for the host diagram editor, not the real program: the zoom between view and document.
package seeme.canvas.tools;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Transformation {
	public interface ZoomChangedListener {
		void onZoomChanged(double zoom);
	}

	private final List<ZoomChangedListener> zoomChangedListeners = new CopyOnWriteArrayList<>();
	private double zoom = 1;

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
		zoomChangedListeners.forEach(listener -> listener.onZoomChanged(zoom));
	}

	public double toDocument(double value) {
		return value / zoom;
	}

	public void addZoomChangedListener(ZoomChangedListener listener) {
		zoomChangedListeners.add(listener);
	}
}
