/*
 * The constructor links the attribute set back to this element through owner, which
 * ModelUtil.getFieldMarker follows to reach children. Start, end, parent and children are
 * package-visible, and no method here changes them apart from createMarkElement filling in a new
 * element.
 */
package com.tf.write.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the document tree: a tag, attributes and the span [start, end) of content it covers.
 * Children sit in document order and inside their parent's span. The document moves the offsets on
 * every edit.
 */
public class Element implements Paragraph {
	final XMLDocument doc;
	final XML$Tag tag;
	final AttributeSet attributes;
	Element parent;
	final List<Element> children = new ArrayList<Element>();
	int start;
	int end;

	Element(XMLDocument doc, XML$Tag tag, Element parent, AttributeSet attributes) {
		this.doc = doc;
		this.tag = tag;
		this.parent = parent;
		this.attributes = attributes;
		// Takes the set over, so an attribute set belongs to the last element built with it.
		attributes.owner = this;
	}

	public XML$Tag getTag() {
		return tag;
	}

	public int getStartOffset() {
		return start;
	}

	public int getEndOffset() {
		return end;
	}

	public AttributeSet getAttributes() {
		return attributes;
	}

	public Element getParentElement() {
		return parent;
	}

	public XMLDocument getDocument() {
		return doc;
	}

	public int getElementCount() {
		return children.size();
	}

	public Element getElement(int index) {
		return children.get(index);
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/**
	 * Index of the child holding the offset: the last child starting at or before it (0 when the
	 * offset is before all children, -1 for a leaf).
	 */
	public int getElementIndex(int offset) {
		// Scans back from the last child; with no children i starts at -1 and the loop is skipped,
		// otherwise it stops at 0. Children starting at 0, 10 and 20 with offset 15 give 1.
		int i = children.size() - 1;
		while (i > 0 && children.get(i).start > offset) {
			i--;
		}
		return i;
	}

	/**
	 * The nearest paragraph ancestor-or-self; for an element outside any paragraph (a table, a
	 * cell), the first paragraph inside it.
	 */
	public Paragraph getParagraph() {
		for (Element e = this; e != null; e = e.parent) {
			if (e.tag == XML$Tag.PARAGRAPH) {
				return e;
			}
		}
		// Searches children depth first in document order, so the earliest paragraph inside is
		// found.
		for (Element c : children) {
			Paragraph p = c.getParagraph();
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	/**
	 * A detached element over this paragraph's mark, [end - 1, end), with a copy of its attributes.
	 * It is not in the tree and does not follow edits.
	 */
	public Element createMarkElement() {
		// The mark's parent is this element, but it is not added to children, and building it
		// makes the mark the copy's owner.
		Element mark = new Element(doc, tag, this, attributes.copy());
		mark.start = end - 1;
		mark.end = end;
		return mark;
	}
}
