/*
 * Immutable record of one CJK flag that only this package creates.
 */
package com.tf.common.font;

/**
 * What the font table knows of one font family: whether it is a CJK font.
 */
public class FontInfo {
	private final boolean cjk;

	FontInfo(boolean cjk) {
		this.cjk = cjk;
	}

	public boolean isCJK() {
		return cjk;
	}
}
