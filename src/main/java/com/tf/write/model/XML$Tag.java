/*
 * Interns element kinds by name in a static map so each name has exactly one instance, letting the
 * model compare tags by identity. The constants register the common names when the class loads,
 * and forName adds any other name met while reading XML. HEADER_FOOTER is built directly rather
 * than through forName, so it is never in the map and no parsed element carries it; it serves only
 * as a query in matches.
 */
package com.tf.write.model;

import java.util.HashMap;
import java.util.Map;

/**
 * An element kind: the lower-case name of its XML element. One instance per name, so tags compare
 * with ==. HEADER_FOOTER is a query tag that matches header and footer elements.
 */
public class XML$Tag {
	/**
	 * Guarded by the class lock, since forName is static synchronized; keys are exact names, so
	 * case matters.
	 */
	private static final Map<String, XML$Tag> TAGS = new HashMap<String, XML$Tag>();

	public static final XML$Tag SECTION = forName("section");
	public static final XML$Tag HEADER = forName("header");
	public static final XML$Tag FOOTER = forName("footer");
	public static final XML$Tag HEADER_FOOTER = new XML$Tag("header|footer");
	public static final XML$Tag PARAGRAPH = forName("paragraph");
	public static final XML$Tag BREAK = forName("break");
	public static final XML$Tag FIELD = forName("field");
	public static final XML$Tag FIELD_MARK = forName("fieldmark");
	public static final XML$Tag BOOKMARK = forName("bookmark");
	public static final XML$Tag FOOTNOTE = forName("footnote");
	public static final XML$Tag ENDNOTE = forName("endnote");
	public static final XML$Tag TEXTBOX = forName("textbox");
	public static final XML$Tag COMMENT = forName("comment");
	public static final XML$Tag DELETION = forName("deletion");
	public static final XML$Tag TABLE = forName("table");
	public static final XML$Tag ROW = forName("row");
	public static final XML$Tag CELL = forName("cell");
	public static final XML$Tag RUN = forName("run");
	public static final XML$Tag DRAWING = forName("drawing");

	private final String name;

	private XML$Tag(String name) {
		this.name = name;
	}

	/**
	 * The tag of that element name; a name not seen before gets a new tag.
	 */
	public static synchronized XML$Tag forName(String name) {
		// Example: forName("run") twice returns the same instance, while forName("Run") creates a
		// separate one.
		XML$Tag tag = TAGS.get(name);
		if (tag == null) {
			tag = new XML$Tag(name);
			TAGS.put(name, tag);
		}
		return tag;
	}

	public String getName() {
		return name;
	}

	/**
	 * Whether elements of this tag hold a story of their own (a note, comment or textbox), whose
	 * paragraphs sit inline in the enclosing paragraph.
	 */
	public boolean isStory() {
		return this == FOOTNOTE || this == ENDNOTE || this == COMMENT || this == TEXTBOX;
	}

	/**
	 * Whether an element of tag t answers a query for this tag.
	 */
	public boolean matches(XML$Tag t) {
		// Only HEADER_FOOTER widens to two tags, so HEADER.matches(HEADER_FOOTER) is false.
		return this == t || (this == HEADER_FOOTER && (t == HEADER || t == FOOTER));
	}
}
