/*
 * Plain mutable holder of one border's style, width and color; copy duplicates it field by field.
 */
package com.tf.write.model;

import java.awt.Color;

/**
 * One border line: style (0 = none), width in eighths of a point, color (null = auto).
 */
public class BorderProperties {
	public int style;
	public int width;
	public Color color;

	/**
	 * Whether a preview highlights the line in place of its style; off for every border read or built.
	 */
	public boolean isSelected() {
		return false;
	}

	public BorderProperties copy() {
		BorderProperties b = new BorderProperties();
		b.style = style;
		b.width = width;
		// Color objects are immutable, so sharing the reference is enough.
		b.color = color;
		return b;
	}
}
