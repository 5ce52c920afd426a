// Stand-in for the host diagram editor, not the real program: what a canvas layer draws.
package seeme.canvas.layer;

public class LayerComponent {
}
