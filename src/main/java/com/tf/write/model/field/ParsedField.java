/*
 * Its name field is package-private and is filled in by FieldParser.
 */
package com.tf.write.model.field;

/**
 * A parsed field code.
 */
public class ParsedField {
	String name = "";

	/**
	 * The field's name in upper case, e.g. "PAGE".
	 */
	public String getName() {
		return name;
	}
}
