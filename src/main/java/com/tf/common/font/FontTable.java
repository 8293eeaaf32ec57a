/*
 * Answers by building a plain 12-point Font on every call; an unknown family name falls back to
 * the default logical font.
 */
package com.tf.common.font;

import java.awt.Font;

/**
 * Facts about installed font families.
 */
public class FontTable {
	/**
	 * A family counts as CJK when it has a glyph for the ideograph U+4E00.
	 */
	public static FontInfo getFontInfo(String family) {
		return new FontInfo(new Font(family, Font.PLAIN, 12).canDisplay('\u4e00'));
	}
}
