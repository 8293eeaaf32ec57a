/*
 * Classifies elements by tag alone; null counts as not special, so callers may pass a lookup
 * result that found nothing.
 */
package com.tf.write.model.util;

import com.tf.write.model.Element;
import com.tf.write.model.XML$Tag;

/**
 * Element kinds that text search steps past.
 */
public final class ElementUtil {
	private ElementUtil() {
	}

	/**
	 * Whether the element is a mark character (field mark, break) or a story of its own (note,
	 * comment, textbox).
	 */
	public static boolean isSpecialElement(Element el) {
		if (el == null) {
			return false;
		}
		XML$Tag t = el.getTag();
		return t == XML$Tag.FIELD_MARK || t == XML$Tag.BREAK || t.isStory();
	}
}
