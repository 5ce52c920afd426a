// Stand-in for the host diagram editor, not the real program: the kinds of diagram elements.
package seeme.model.structure;

import java.util.List;

import seeme.model.structure.Element.Kind;

public class ElementTypes {
	private static boolean is(Element element, Kind... kinds) {
		return List.of(kinds).contains(element.getKind());
	}

	public static boolean isBasicElement(Element element) {
		return is(element, Kind.ROLE, Kind.ACTIVITY, Kind.ENTITY, Kind.MODIFIER);
	}

	public static boolean isTextContainer(Element element) {
		return is(element, Kind.TEXT);
	}

	public static boolean isModifier(Element element) {
		return is(element, Kind.MODIFIER);
	}

	public static boolean isRelation(Element element) {
		return is(element, Kind.RELATION);
	}

	public static boolean isWayPoint(Element element) {
		return is(element, Kind.WAY_POINT);
	}

	public static boolean isAnchorPoint(Element element) {
		return is(element, Kind.ANCHOR_POINT);
	}

	public static boolean isConnector(Element element) {
		return is(element, Kind.CONNECTOR);
	}
}
