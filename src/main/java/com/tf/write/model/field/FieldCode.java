/*
 * Package-private text, so only this package's code can create or read a code.
 */
package com.tf.write.model.field;

/**
 * The text of a field's code.
 */
public class FieldCode {
	final String text;

	FieldCode(String text) {
		this.text = text;
	}
}
