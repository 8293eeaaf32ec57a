/*
 * copy puts the three fields into a new instance; the Color objects are shared, as AWT colors are
 * immutable.
 */
package com.tf.write.model;

import java.awt.Color;

/**
 * Shading: pattern code drawn in the foreground color over the background (null = auto/none).
 */
public class ShadeProperties {
	public Color foreground;
	public Color background;
	public int pattern;

	public ShadeProperties copy() {
		ShadeProperties s = new ShadeProperties();
		s.foreground = foreground;
		s.background = background;
		s.pattern = pattern;
		return s;
	}
}
