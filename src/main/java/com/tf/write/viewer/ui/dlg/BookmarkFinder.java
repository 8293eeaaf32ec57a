/*
 * Walks the document's bookmark elements with a fresh cursor on every call, either to list their
 * names or to locate one by name. Results therefore reflect the document at call time.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.ElementCursor;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the document's bookmarks (bookmark elements, by their "name" attribute).
 */
final class BookmarkFinder {
	private final XMLDocument doc;

	BookmarkFinder(XMLDocument doc) {
		this.doc = doc;
	}

	/**
	 * The names, sorted for order 0 and in document order otherwise. Hidden bookmarks, whose
	 * names start with '_', are listed only when flags has bit 1.
	 */
	Object[] getNames(int order, int flags) {
		List<String> names = new ArrayList<String>();
		for (ElementCursor c = doc.getCursor(XML$Tag.BOOKMARK); c.isValid(); c.next()) {
			String name = c.getSpec().getAttribute("name");
			// A bookmark with no name attribute is always skipped; when flags bit 1 is clear,
			// names beginning with an underscore are dropped too.
			if (name != null && ((flags & 1) != 0 || !name.startsWith("_"))) {
				names.add(name);
			}
		}
		if (order == 0) {
			Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		}
		return names.toArray();
	}

	/**
	 * The bookmark of that name, ignoring case, or null.
	 */
	BookmarkInfo find(String name) {
		// When names differ only by case, the first match in document order wins; name must not be
		// null because it is the receiver of equalsIgnoreCase.
		for (ElementCursor c = doc.getCursor(XML$Tag.BOOKMARK); c.isValid(); c.next()) {
			if (name.equalsIgnoreCase(c.getSpec().getAttribute("name"))) {
				return new BookmarkInfo(c.getStartOffset(), c.getEndOffset());
			}
		}
		return null;
	}
}
