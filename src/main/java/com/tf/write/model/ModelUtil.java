/*
 * Maps paragraph and element properties onto named attribute texts: private helpers read one
 * attribute and parse it, falling back to a fixed default, and each public getter names its
 * attribute and default. Setters only write into a ParagraphPropertiesBase's own attribute set and
 * never touch a paragraph. Tab stops, page layout, field markers and header types are decoded here
 * from their text forms.
 */
package com.tf.write.model;

import com.tf.drawing.DrawingObject;
import com.tf.write.viewer.ui.control.ruler.TabList;
import com.tf.write.viewer.ui.control.ruler.TabStop;

import java.awt.Insets;

/**
 * Reads and writes properties kept as element attributes. Getters give the default when the
 * attribute is absent; setters write into a property set that XMLDocument.setParagraphAttributes
 * merges into paragraphs. Lengths are twips.
 * <p>
 * Paragraph attributes (default): alignment (0; 1 center, 2 right, 3 justify, 5 distribute),
 * leftIndent, rightIndent (0), firstLineIndent and hanging (0; a hanging indent of n reads as
 * first-line indent -n), spacingBefore, spacingAfter (0), lineSpacing (240) with lineSpacingRule
 * (0 multiple of 240, 1 exactly, 2 at least), textAlignment (0), outlineLevel (-1 body text, 0-8
 * levels 1-9), writingMode, textFlow (0; 1 and 2 vertical), tabs (none; "position:alignment:leader"
 * entries joined by ';'), and the flags "true"/"false": widowControl, autoAdjustRightIndent,
 * snapToGrid, autoSpaceLatin, autoSpaceNumber (true), keepWithNext, keepLines, pageBreakBefore,
 * suppressLineNumbers, suppressHyphenation, asianRules, koreanTextRule, hangingPunctuation,
 * allowPunctuation (false).
 * <p>
 * Section page (for getLayout): pageWidth (12240), marginLeft, marginRight, marginTop, marginBottom
 * (1440). Other elements: option (CaretNavigator's flag), type of a field (its field type index) and
 * of a header or footer (default, even, first), rowFlag of a cell (true), shape of a drawing.
 */
public final class ModelUtil {
	/** The cell attribute that says whether Go To counts the cell. */
	public static final String TABLE_ROW_FLAG = "rowFlag";

	private ModelUtil() {
	}

	/**
	 * A null paragraph, such as a missing section, reads as absent, so callers fall back to
	 * defaults.
	 */
	private static String get(Paragraph p, String name) {
		return p == null ? null : p.getAttributes().getAttribute(name);
	}

	private static int getInt(Paragraph p, String name, int def) {
		String v = get(p, name);
		// Present values are trimmed and parsed; non-numeric text throws NumberFormatException
		// rather than giving the default.
		return v == null ? def : Integer.parseInt(v.trim());
	}

	private static boolean is(Paragraph p, String name, boolean def) {
		String v = get(p, name);
		// Boolean.parseBoolean ignores case and reads anything but true as false, so "yes" gives
		// false, not the default.
		return v == null ? def : Boolean.parseBoolean(v.trim());
	}

	private static void set(ParagraphPropertiesBase p, String name, Object value) {
		p.getAttributes().setAttribute(name, value);
	}

	public static int getAlignment(Paragraph p, PropertyScope s, PropertyValue v) {
		return getInt(p, "alignment", 0);
	}

	public static int getFirstLineIndent(Paragraph p, DocumentSettings d, PropertyScope s, PropertyValue v) {
		int hanging = getInt(p, "hanging", 0);
		// A positive hanging indent wins: hanging 360 with firstLineIndent 200 reads as -360.
		return hanging > 0 ? -hanging : getInt(p, "firstLineIndent", 0);
	}

	public static int getLeftIndent(Paragraph p, DocumentSettings d, PropertyScope s, PropertyValue v) {
		return getInt(p, "leftIndent", 0);
	}

	public static int getRightIndent(Paragraph p, DocumentSettings d, PropertyScope s, PropertyValue v) {
		return getInt(p, "rightIndent", 0);
	}

	public static int getSpacingBefore(Paragraph p, PropertyScope s, PropertyValue v) {
		return getInt(p, "spacingBefore", 0);
	}

	public static int getSpacingAfter(Paragraph p, PropertyScope s, PropertyValue v) {
		return getInt(p, "spacingAfter", 0);
	}

	/**
	 * 240 under rule 0 is single spacing; 360 would be one and a half lines.
	 */
	public static int getLineSpacing(Paragraph p, PropertyScope s, PropertyValue v) {
		return getInt(p, "lineSpacing", 240);
	}

	public static int getLineSpacingRule(Paragraph p, PropertyScope s, PropertyValue v) {
		return getInt(p, "lineSpacingRule", 0);
	}

	public static int getTextAlignment(Paragraph p, PropertyScope s, PropertyValue v) {
		return getInt(p, "textAlignment", 0);
	}

	public static int getOutlineLevel(Paragraph p, PropertyScope s, PropertyValue v) {
		return getInt(p, "outlineLevel", -1);
	}

	public static int getWritingMode(Paragraph p, PropertyScope s, PropertyValue v) {
		return getInt(p, "writingMode", 0);
	}

	public static int getTextFlow(Paragraph p, PropertyScope s, PropertyValue v) {
		return getInt(p, "textFlow", 0);
	}

	/**
	 * Defaults to true when absent, like snapToGrid, widowControl and the two autoSpace flags; the
	 * other flags default to false.
	 */
	public static boolean isAutoAdjustRightIndent(Paragraph p, PropertyScope s, PropertyValue v) {
		return is(p, "autoAdjustRightIndent", true);
	}

	public static boolean isSnapToGrid(Paragraph p, PropertyScope s, PropertyValue v) {
		return is(p, "snapToGrid", true);
	}

	public static boolean isWidowControl(Paragraph p, PropertyScope s, PropertyValue v) {
		return is(p, "widowControl", true);
	}

	public static boolean isKeepWithNext(Paragraph p, PropertyScope s, PropertyValue v) {
		return is(p, "keepWithNext", false);
	}

	public static boolean isKeepLines(Paragraph p, PropertyScope s, PropertyValue v) {
		return is(p, "keepLines", false);
	}

	public static boolean isPageBreakBefore(Paragraph p, PropertyScope s, PropertyValue v) {
		return is(p, "pageBreakBefore", false);
	}

	public static boolean isLineNumberSuppressed(Paragraph p, PropertyScope s, PropertyValue v) {
		return is(p, "suppressLineNumbers", false);
	}

	public static boolean isHyphenationSuppressed(Paragraph p, PropertyScope s, PropertyValue v) {
		return is(p, "suppressHyphenation", false);
	}

	public static boolean isAsianRules(Paragraph p, PropertyScope s, PropertyValue v) {
		return is(p, "asianRules", false);
	}

	public static boolean isKoreanTextRule(Paragraph p, PropertyScope s, PropertyValue v) {
		return is(p, "koreanTextRule", false);
	}

	public static boolean isHangingPunctuation(Paragraph p, PropertyScope s, PropertyValue v) {
		return is(p, "hangingPunctuation", false);
	}

	public static boolean isAllowPunctuation(Paragraph p, PropertyScope s, PropertyValue v) {
		return is(p, "allowPunctuation", false);
	}

	public static boolean isAutoSpaceLatin(Paragraph p, PropertyScope s, PropertyValue v) {
		return is(p, "autoSpaceLatin", true);
	}

	public static boolean isAutoSpaceNumber(Paragraph p, PropertyScope s, PropertyValue v) {
		return is(p, "autoSpaceNumber", true);
	}

	/**
	 * Each setter stores the value's text, such as 3 as "3" and true as "true", which the getters
	 * parse back.
	 */
	public static void setAlignment(ParagraphPropertiesBase p, int value) {
		set(p, "alignment", value);
	}

	/**
	 * A negative value is a hanging indent. Both attributes are written, so a merge replaces
	 * either form the paragraph had.
	 */
	public static void setFirstLineIndent(ParagraphPropertiesBase p, int value) {
		set(p, "firstLineIndent", Math.max(value, 0));
		set(p, "hanging", Math.max(-value, 0));
	}

	/**
	 * Negative values are stored as given, and getLeftIndent returns them unchanged.
	 */
	public static void setLeftIndent(ParagraphPropertiesBase p, int value) {
		set(p, "leftIndent", value);
	}

	public static void setRightIndent(ParagraphPropertiesBase p, int value) {
		set(p, "rightIndent", value);
	}

	public static void setSpacingBefore(ParagraphPropertiesBase p, int value) {
		set(p, "spacingBefore", value);
	}

	public static void setSpacingAfter(ParagraphPropertiesBase p, int value) {
		set(p, "spacingAfter", value);
	}

	/**
	 * Read together with lineSpacingRule: 240 under rule 0 is single spacing, under rule 1 exactly
	 * 240 twips, that is 12 points.
	 */
	public static void setLineSpacing(ParagraphPropertiesBase p, int value) {
		set(p, "lineSpacing", value);
	}

	public static void setLineSpacingRule(ParagraphPropertiesBase p, int value) {
		set(p, "lineSpacingRule", value);
	}

	public static void setTextAlignment(ParagraphPropertiesBase p, int value) {
		set(p, "textAlignment", value);
	}

	/**
	 * Takes -1 for body text or 0 to 8; the value is stored as given.
	 */
	public static void setOutlineLevel(ParagraphPropertiesBase p, int value) {
		set(p, "outlineLevel", value);
	}

	/**
	 * Written as "true" or "false" through String.valueOf, matching what the getters parse.
	 */
	public static void setAutoAdjustRightIndent(ParagraphPropertiesBase p, boolean value) {
		set(p, "autoAdjustRightIndent", value);
	}

	public static void setSnapToGrid(ParagraphPropertiesBase p, boolean value) {
		set(p, "snapToGrid", value);
	}

	public static void setWidowControl(ParagraphPropertiesBase p, boolean value) {
		set(p, "widowControl", value);
	}

	public static void setKeepWithNext(ParagraphPropertiesBase p, boolean value) {
		set(p, "keepWithNext", value);
	}

	public static void setKeepLines(ParagraphPropertiesBase p, boolean value) {
		set(p, "keepLines", value);
	}

	public static void setPageBreakBefore(ParagraphPropertiesBase p, boolean value) {
		set(p, "pageBreakBefore", value);
	}

	public static void setLineNumberSuppressed(ParagraphPropertiesBase p, boolean value) {
		set(p, "suppressLineNumbers", value);
	}

	public static void setHyphenationSuppressed(ParagraphPropertiesBase p, boolean value) {
		set(p, "suppressHyphenation", value);
	}

	public static void setAsianRules(ParagraphPropertiesBase p, boolean value) {
		set(p, "asianRules", value);
	}

	public static void setKoreanTextRule(ParagraphPropertiesBase p, boolean value) {
		set(p, "koreanTextRule", value);
	}

	public static void setHangingPunctuation(ParagraphPropertiesBase p, boolean value) {
		set(p, "hangingPunctuation", value);
	}

	public static void setAllowPunctuation(ParagraphPropertiesBase p, boolean value) {
		set(p, "allowPunctuation", value);
	}

	public static void setAutoSpaceLatin(ParagraphPropertiesBase p, boolean value) {
		set(p, "autoSpaceLatin", value);
	}

	public static void setAutoSpaceNumber(ParagraphPropertiesBase p, boolean value) {
		set(p, "autoSpaceNumber", value);
	}

	/**
	 * The paragraph's own stops, each in state 0, as fresh objects the caller may change.
	 */
	public static TabList getTabs(Paragraph p, DocumentSettings d, PropertyScope s, PropertyValue v) {
		// Each ';'-separated entry needs three ':'-separated fields, else it is skipped, as is the
		// single empty entry of an empty attribute; a non-numeric field throws
		// NumberFormatException.
		TabList tabs = new TabList();
		String spec = get(p, "tabs");
		if (spec != null) {
			for (String entry : spec.split(";")) {
				String[] f = entry.trim().split(":");
				if (f.length == 3) {
					// The entry's second field, alignment, is passed first and its position
					// second, so "720:1:0" becomes TabStop(1, 720, 0).
					tabs.add(new TabStop(Integer.parseInt(f[1]), Integer.parseInt(f[0]), Integer.parseInt(f[2])));
				}
			}
		}
		// A paragraph without the attribute, or a null paragraph, gives an empty list.
		return tabs;
	}

	/**
	 * Writes every stop, extras included; an empty list writes an empty attribute, which clears the
	 * paragraph's stops on merge.
	 */
	public static void setTabs(ParagraphPropertiesBase p, TabList tabs) {
		set(p, "tabs", tabs);
	}

	public static int getDefaultTabStop(DocumentOptions options) {
		// Reads the options object, not a paragraph; 720 unless set.
		return options.defaultTabStop;
	}

	public static void setDefaultTabStop(DocumentOptions options, int twips) {
		// The value is stored as given.
		options.defaultTabStop = twips;
	}

	/**
	 * Page width and page margins of the paragraph's section; Letter with 1 inch margins for a
	 * property set or a paragraph outside any section.
	 */
	public static ParagraphLayout getLayout(Paragraph p, PropertyScope s, PropertyValue v) {
		Paragraph section = null;
		// Only an Element can have sections above it; any other Paragraph, such as a property set,
		// gets the defaults. The loop keeps climbing after a match, so with nested sections the
		// outermost supplies the layout.
		for (Element e = p instanceof Element ? (Element) p : null; e != null; e = e.getParentElement()) {
			if (e.getTag() == XML$Tag.SECTION) {
				section = e;
			}
		}
		// Insets takes top, left, bottom, right; the defaults, 12240 wide with 1440 margins, are
		// 8.5 inches with 1 inch margins, leaving 9360 twips between them.
		return new ParagraphLayout(getInt(section, "pageWidth", 12240), new Insets(getInt(section, "marginTop", 1440),
				getInt(section, "marginLeft", 1440), getInt(section, "marginBottom", 1440), getInt(section, "marginRight", 1440)));
	}

	/**
	 * Whether attribute "option" holds the value's text ("true").
	 */
	public static boolean hasValue(AttributeSet attrs, PropertyScope s, PropertyValue v) {
		// The attribute looked up is the scope's name in lower case, compared to the value's name
		// ignoring case; a missing attribute gives false.
		return v.name().equalsIgnoreCase(attrs.getAttribute(s.name().toLowerCase()));
	}

	/**
	 * 0 when attribute "option" holds the value's text, else 1.
	 */
	public static int compareValue(AttributeSet attrs, PropertyScope s, PropertyValue v) {
		// As with a comparator's equal, 0 means the value is there; 1 covers both absent and
		// different.
		return hasValue(attrs, s, v) ? 0 : 1;
	}

	public static boolean isTrue(AttributeValue value) {
		// An exact, case-sensitive match on "true": "TRUE" reads false here, though the paragraph
		// getters would read it as true.
		return value != null && "true".equals(value.value);
	}

	/**
	 * The drawing of a drawing or textbox element (one with a shape attribute), else null.
	 */
	public static DrawingObject getDrawingObject(AttributeSet attrs) {
		// The drawing wraps this same attribute set, not a copy.
		return attrs.isDefined("shape") ? new DrawingObject(attrs) : null;
	}

	/**
	 * A field's type index (attribute "type", default 0).
	 */
	public static int getFieldType(AttributeSet attrs) {
		String v = attrs.getAttribute("type");
		// A non-numeric type throws NumberFormatException.
		return v == null ? 0 : Integer.parseInt(v.trim());
	}

	/**
	 * The marker of the field owning these attributes: its first fieldmark child, or null.
	 */
	public static FieldMarker getFieldMarker(AttributeSet attrs) {
		// Needs the set's owner: a set from copy() has none and gives null, while a set built into
		// an Element leads to that element's children.
		Element field = attrs.owner;
		for (int i = 0; field != null && i < field.getElementCount(); i++) {
			// Only direct children are searched, and the first fieldmark wins.
			if (field.getElement(i).getTag() == XML$Tag.FIELD_MARK) {
				return new FieldMarker(getFieldType(field.getElement(i).getAttributes()));
			}
		}
		return null;
	}

	/**
	 * 4 default, 2 even, 1 first, from attribute "type" of a header or footer.
	 */
	public static int getHeaderType(AttributeSet attrs) {
		String type = attrs.getAttribute("type");
		// A missing or any other type, default included, gives 4; the match is case-sensitive, so
		// "Even" also gives 4.
		return "even".equals(type) ? 2 : "first".equals(type) ? 1 : 4;
	}

	public static int getFooterType(AttributeSet attrs) {
		// Footers use the same attribute and codes as headers.
		return getHeaderType(attrs);
	}
}
