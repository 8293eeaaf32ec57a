/*
 * Immutable snapshot: the constructor orders the two bounds and makes one ParagraphRef that every
 * getter hands back; paired getters differ in name only, and the range array is shared, not
 * copied.
 */
package com.tf.write.model;

/**
 * The viewer's selection as the dialogs read it: bounds, the selected ranges (none when nothing is
 * selected), the document, and a ParagraphRef that has its paragraphs laid out again.
 */
public class DocumentSelection {
	private final XMLDocument doc;
	private final int start;
	private final int end;
	private final TextRange[] ranges;
	private final ParagraphRef target;

	public DocumentSelection(XMLDocument doc, int start, int end, TextRange[] ranges) {
		this.doc = doc;
		// Bounds may arrive in either order; a backward drag from 40 to 12 is kept as start 12,
		// end 40.
		this.start = Math.min(start, end);
		this.end = Math.max(start, end);
		this.ranges = ranges;
		this.target = new ParagraphRef(doc);
	}

	public XMLDocument getDocument() {
		return doc;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public int getSelectionStart() {
		return start;
	}

	public int getSelectionEnd() {
		return end;
	}

	public TextRange[] getSelectionRanges() {
		return ranges;
	}

	/**
	 * The selection is its own model: getSelectionModel().getRanges() gives the ranges.
	 */
	public DocumentSelection getSelectionModel() {
		return this;
	}

	public TextRange[] getRanges() {
		return ranges;
	}

	public ParagraphRef getParagraphRef() {
		return target;
	}

	public ParagraphRef getTarget() {
		return target;
	}
}
