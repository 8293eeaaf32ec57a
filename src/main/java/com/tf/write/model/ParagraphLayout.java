/*
 * Holds a page width and margin insets set at construction; only this package can build one, and
 * callers convert the twips themselves.
 */
package com.tf.write.model;

import java.awt.Insets;

/**
 * The page a paragraph is laid out on, in twips: page width and page margins of its section.
 */
public class ParagraphLayout {
	private final int width;
	private final Insets margins;

	ParagraphLayout(int width, Insets margins) {
		this.width = width;
		this.margins = margins;
	}

	public int getWidth() {
		return width;
	}

	public Insets getMargins() {
		return margins;
	}
}
