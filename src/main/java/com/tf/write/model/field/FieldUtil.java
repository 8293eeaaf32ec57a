/*
 * Maps field type names to table indices by a linear, case-insensitive search, and finds the code
 * of the innermost field element at an offset through the document's element lookup.
 */
package com.tf.write.model.field;

import com.tf.write.model.Element;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;

/**
 * Field types and field codes. A field element's "type" attribute is an index into the type names,
 * and its "code" attribute is its code, starting with the type name (e.g. "DATE \@ d MMMM").
 */
public final class FieldUtil {
	private static final String[] TYPE_NAMES = { "PAGE", "DATE", "TIME", "NUMPAGES", "AUTHOR",
			"REF", "XE", "TC" };

	private FieldUtil() {
	}

	public static Object[] getFieldTypeNames() {
		// Returns a clone, so callers cannot reorder the table that the indices depend on.
		return TYPE_NAMES.clone();
	}

	/**
	 * The index of the type name, ignoring case, or -1 for any other text.
	 */
	public static int getFieldTypeIndex(String name) {
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The code of the innermost field holding the offset; empty when there is none.
	 */
	public static FieldCode getFieldCode(int offset, XMLDocument doc) {
		Element field = doc.getElement(offset, XML$Tag.FIELD);
		// A field without a code attribute is treated like no field at all: both give an empty
		// FieldCode.
		String code = field == null ? null : field.getAttributes().getAttribute("code");
		return new FieldCode(code == null ? "" : code);
	}
}
