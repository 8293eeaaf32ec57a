package com.tf.write.model;

import java.awt.Color;
import java.util.Objects;

/**
 * One border line: style (0 = none), width in eighths of a point, color (null = auto).
 */
public class BorderProperties {
	public int style;
	public int width;
	public Color color;
	/** Highlights the line in a preview in place of its style; off for every border read or built. */
	public boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public BorderProperties copy() {
		BorderProperties b = new BorderProperties();
		b.style = style;
		b.width = width;
		b.color = color;
		return b;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BorderProperties)) {
			return false;
		}
		BorderProperties b = (BorderProperties) o;
		return b.style == style && b.width == width && Objects.equals(b.color, color);
	}

	@Override
	public int hashCode() {
		return Objects.hash(style, width, color);
	}
}
