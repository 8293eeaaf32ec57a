/*
 * Wraps the given attribute set without copying it, so later attribute changes show through
 * getAttributes.
 */
package com.tf.drawing;

import com.tf.write.model.AttributeSet;

/**
 * A drawn shape: the attributes of the drawing or textbox element that holds it (shape, width,
 * height).
 */
public class DrawingObject {
	private final AttributeSet attributes;

	public DrawingObject(AttributeSet attributes) {
		this.attributes = attributes;
	}

	public AttributeSet getAttributes() {
		return attributes;
	}
}
