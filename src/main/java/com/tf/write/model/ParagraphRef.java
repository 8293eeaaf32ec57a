package com.tf.write.model;

/**
 * The paragraphs of a span, to be laid out again after a dialog changed them.
 */
public class ParagraphRef {
	private final XMLDocument doc;
	private final int start;
	private final int end;

	public ParagraphRef(XMLDocument doc, int start, int end) {
		this.doc = doc;
		this.start = start;
		this.end = end;
	}

	/**
	 * Tells the document's change listeners about the span.
	 */
	public void refresh() {
		doc.fireChanged(start, end - start);
	}
}
