/*
 * Picks one resource string for each kind of story and returns it. Header and footer scopes share
 * one text, and any scope not listed, the main story included, gets the main document text.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.EditScope;
import com.tf.write.resource.ResourceManager;

/**
 * Names a story for the search messages (their %s), with the texts of the scope combo.
 */
final class ScopeNameFormatter {
	ScopeNameFormatter(FindReplaceDialog dialog) {
	}

	String format(EditScope scope) {
		String key;
		if (scope.isHeaderFooter()) {
			key = "IDMS_FRG_FOUND_IN_HEADERS_AND_FOOTERS";
		} else if (scope == EditScope.FOOTNOTE) {
			key = "IDMS_FRG_FOUND_IN_FOOTNOTES";
		} else if (scope == EditScope.ENDNOTE) {
			key = "IDMS_FRG_FOUND_IN_ENDNOTES";
		} else if (scope == EditScope.TEXTBOX) {
			key = "IDMS_FRG_FOUND_IN_TEXTBOXES_MAIN_DOCUMENT";
		} else if (scope == EditScope.COMMENT) {
			key = "IDMS_FRG_FOUND_IN_COMMENTS";
		} else {
			key = "IDMS_FRG_FOUND_IN_MAIN_DOCUMENT";
		}
		return ResourceManager.getString(key);
	}
}
