/*
 * Maps a Go To list index to a target id, its kind of input and its label; the ids array and the
 * resource label array use the same indexes.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.write.resource.ResourceManager;

/**
 * The Go To list's targets in FindReplaceDialog.gotoTarget's order, with their labels from
 * IDMS_FRG_GO_TO_WHAT. Bookmarks and fields are chosen by name (input type 1), the others by
 * number (0).
 */
final class GotoTargets {
	private static final String[] ids = { "page", "section", "bookmark", "footnote", "endnote",
			"field", "paragraph", "marked", "cell" };

	private final String[] labels = ResourceManager.getStringArray("IDMS_FRG_GO_TO_WHAT");

	GotoTargets(FindReplaceDialog dialog) {
	}

	/**
	 * The id of the target, or "" for no target (index -1).
	 */
	String getId(int index) {
		return index >= 0 && index < ids.length ? ids[index] : "";
	}

	/**
	 * 0 for number input, 1 for name input, -1 for no target.
	 */
	int getInputType(int index) {
		String id = getId(index);
		// Example: index 2 is bookmark, so 1; index 0 is page, so 0; index -1 gives the empty id,
		// so -1.
		return id.equals("bookmark") || id.equals("field") ? 1 : id.length() > 0 ? 0 : -1;
	}

	String getLabel(int index) {
		return labels[index];
	}
}
