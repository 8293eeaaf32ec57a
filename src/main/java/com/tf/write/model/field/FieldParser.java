/*
 * Reads one word from the reader, moving it past that word, and stores the word in upper case as
 * the name; an empty code gives an empty name. Passing into lets a caller reuse one ParsedField.
 */
package com.tf.write.model.field;

import com.tf.write.model.XMLDocument;

/**
 * Parses a field code. Only the field's name, the code's first word, is read.
 */
public final class FieldParser {
	private FieldParser() {
	}

	/**
	 * Fills into, or a new ParsedField when into is null.
	 */
	public static ParsedField parse(FieldCodeReader reader, XMLDocument doc, ParsedField into) {
		ParsedField field = into != null ? into : new ParsedField();
		String word = reader.nextWord();
		field.name = word == null ? "" : word.toUpperCase();
		return field;
	}
}
