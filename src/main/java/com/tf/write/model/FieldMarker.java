/*
 * Immutable holder of the type read from a fieldmark element.
 */
package com.tf.write.model;

/**
 * The marker of a field: its fieldmark element's "type" attribute (0 = the field's start mark).
 */
public class FieldMarker {
	private final int type;

	public FieldMarker(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
