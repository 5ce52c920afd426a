// Stand-in for the host diagram editor, not the real program: the tracker that selects elements.
package seeme.canvas.event;

public class SelectTracker {
}
