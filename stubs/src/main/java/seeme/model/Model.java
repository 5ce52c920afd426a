// Stand-in for the host diagram editor, not the real program: the diagram's selection.
package seeme.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import seeme.model.structure.Element;

public class Model {
	private final List<Element> selectedElements = new CopyOnWriteArrayList<>();

	public List<Element> getAllSelectedElements() {
		return selectedElements;
	}
}
