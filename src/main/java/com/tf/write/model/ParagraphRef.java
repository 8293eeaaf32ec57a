/*
 * Holds only the document; refresh sends each registered change listener a fresh notice without
 * editing anything.
 */
package com.tf.write.model;

/**
 * A document's paragraphs, to be laid out again after a dialog changed them.
 */
public class ParagraphRef {
	private final XMLDocument doc;

	public ParagraphRef(XMLDocument doc) {
		this.doc = doc;
	}

	/**
	 * Tells the document's change listeners that its paragraphs changed.
	 */
	public void refresh() {
		doc.fireChanged();
	}
}
