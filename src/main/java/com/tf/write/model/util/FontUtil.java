/*
 * Static helpers; bold and italic map to AWT style bits, so both true gives BOLD | ITALIC, and the
 * default name is the logical sans-serif family.
 */
package com.tf.write.model.util;

import java.awt.Font;

/**
 * Builds AWT fonts for the model's text.
 */
public class FontUtil {
	/**
	 * The flags argument is kept for callers that pass 0; no flag is defined.
	 */
	public static Font createFont(boolean bold, boolean italic, String name, int size, int flags) {
		return new Font(name, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), size);
	}

	public static String getDefaultFontName() {
		return Font.SANS_SERIF;
	}
}
