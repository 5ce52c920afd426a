// Stand-in for the host diagram editor, not the real program: the tracker that moves elements.
package seeme.canvas.event;

public class MoveTracker {
}
