/*
 * Keeps a cursor into the code text; each nextWord call skips white space and returns the next
 * run, moving the cursor past it.
 */
package com.tf.write.model.field;

import com.tf.write.model.XMLDocument;

/**
 * Reads a field code word by word; words are separated by white space.
 */
public class FieldCodeReader {
	private final String text;

	private int pos = 0;

	public FieldCodeReader(FieldCode code, XMLDocument doc) {
		this.text = code.text;
	}

	/**
	 * The next word, or null at the end of the code.
	 */
	String nextWord() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		int start = pos;
		while (pos < text.length() && !Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		// An empty or all-space remainder leaves start equal to pos and yields null.
		return pos > start ? text.substring(start, pos) : null;
	}
}
