/*
 * Keeps the Find and Replace dialog in step with one tab's find text: every insert or removal
 * re-enables the buttons, records which tab's text was typed, and clears the report line.
 */
package com.tf.write.viewer.ui.dlg;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Watches the Find tab's find text: it enables the buttons, clears the report, and marks the text
 * for copying to the Replace tab when that tab is shown next.
 */
class FindTextListener implements DocumentListener {
	private final FindReplaceDialog dialog;

	private final int tab;

	FindTextListener(FindReplaceDialog dialog, JTextField editor) {
		this(dialog, FindReplaceDialog.tabFind);
	}

	FindTextListener(FindReplaceDialog dialog, int tab) {
		this.dialog = dialog;
		this.tab = tab;
	}

	public void insertUpdate(DocumentEvent e) {
		changed();
	}

	public void removeUpdate(DocumentEvent e) {
		changed();
	}

	/**
	 * Attribute changes leave the text itself as it is, so they are ignored.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	private void changed() {
		FindOptions.enableButtons(dialog);
		// Only typing on this tab's own page marks it; the copy made when the other tab is shown
		// does not.
		if (FindReplaceDialog.currentTabOf(dialog) == tab) {
			FindReplaceDialog.setPendingTab(dialog, tab);
		}
		FindReplaceDialog.clearReportOf(dialog);
	}
}
