package com.tf.write.model;

import java.awt.Color;
import java.util.Objects;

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

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ShadeProperties)) {
			return false;
		}
		ShadeProperties s = (ShadeProperties) o;
		return s.pattern == pattern && Objects.equals(s.foreground, foreground) && Objects.equals(s.background, background);
	}

	@Override
	public int hashCode() {
		return Objects.hash(foreground, background, pattern);
	}
}
