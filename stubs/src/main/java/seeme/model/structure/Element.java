// Stand-in for the host diagram editor, not the real program: an element of the diagram.
package seeme.model.structure;

public class Element {
	public enum Kind {
		ROLE, ACTIVITY, ENTITY, MODIFIER, TEXT, RELATION, WAY_POINT, ANCHOR_POINT, CONNECTOR
	}

	private final Kind kind;
	private final Element parent;

	public Element(Kind kind, Element parent) {
		this.kind = kind;
		this.parent = parent;
	}

	public Kind getKind() {
		return kind;
	}

	public Element getParent() {
		return parent;
	}
}
