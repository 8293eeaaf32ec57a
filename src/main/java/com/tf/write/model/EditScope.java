/*
 * Names the story an offset lies in by climbing from its character element toward the root.
 */
package com.tf.write.model;

/**
 * The story an offset belongs to: the main text, a note, a textbox, a comment, or a header or
 * footer of one type.
 */
public enum EditScope {
	MAIN, FOOTNOTE, ENDNOTE, TEXTBOX, COMMENT,
	HEADER_DEFAULT, HEADER_EVEN, HEADER_FIRST, FOOTER_DEFAULT, FOOTER_EVEN, FOOTER_FIRST;

	public boolean isHeaderFooter() {
		return name().startsWith("HEADER") || name().startsWith("FOOTER");
	}

	/**
	 * The innermost story element holding the offset decides; MAIN when there is none.
	 */
	public static EditScope of(XMLDocument doc, int offset) {
		for (Element e = doc.getCharacterElement(offset); e != null; e = e.getParentElement()) {
			XML$Tag t = e.getTag();
			if (t == XML$Tag.HEADER || t == XML$Tag.FOOTER) {
				int type = ModelUtil.getHeaderType(e.getAttributes());
				// Header type 2 adds _EVEN, 1 adds _FIRST and any other _DEFAULT; the upper-cased
				// tag name plus that suffix must name a constant, or valueOf throws
				// IllegalArgumentException.
				return valueOf(t.getName().toUpperCase() + (type == 2 ? "_EVEN" : type == 1 ? "_FIRST" : "_DEFAULT"));
			}
			if (t.isStory()) {
				// Story tags follow the same rule: their upper-cased name must match a constant.
				return valueOf(t.getName().toUpperCase());
			}
		}
		return MAIN;
	}
}
