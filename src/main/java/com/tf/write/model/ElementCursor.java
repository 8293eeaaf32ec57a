/*
 * Walks the list given to its constructor, holding that list itself rather than a copy, with an
 * index that starts at the first element and only moves forward through next.
 */
package com.tf.write.model;

import java.util.List;

/**
 * Walks the elements of one tag in document order; isValid, hasCurrent and hasMore all say whether
 * there is a current element.
 */
public class ElementCursor {
	private final List<Element> elements;
	private int index;

	ElementCursor(List<Element> elements) {
		this.elements = elements;
	}

	public boolean isValid() {
		return index < elements.size();
	}

	public boolean hasCurrent() {
		return isValid();
	}

	public boolean hasMore() {
		return isValid();
	}

	public void next() {
		index++;
	}

	public Element getElement() {
		// Fails with IndexOutOfBoundsException once the cursor has passed the last element; check
		// isValid first.
		return elements.get(index);
	}

	public int getStartOffset() {
		return getElement().getStartOffset();
	}

	public int getEndOffset() {
		return getElement().getEndOffset();
	}

	public Paragraph getParagraph() {
		return getElement().getParagraph();
	}

	public AttributeSet getSpec() {
		return getElement().getAttributes();
	}
}
