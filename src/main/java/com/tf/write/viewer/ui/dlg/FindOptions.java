/*
 * Reads the search settings from the Find and Replace dialog's controls every time they are asked
 * for, so no option state is cached here and each answer reflects the control as it stands. Every
 * lookup goes through the dialog's getComponent by control id. The Replace tab's copy of a control
 * has the same id with a trailing 2, and onTab picks between them by the dialog's current tab.
 * Besides reading options, it keeps the buttons' enabled state in step with both find texts and
 * focuses the input of whichever tab is shown.
 */
package com.tf.write.viewer.ui.dlg;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * The search options of the Find and Replace tabs, read from their controls when asked: the
 * direction combos (0 down, 1 up, 2 all), Match case, Find whole words only and Highlight all.
 */
final class FindOptions {
	/**
	 * The dialog whose controls every method reads; getDialog hands it back to callers that hold
	 * only the options.
	 */
	private final FindReplaceDialog dialog;

	FindOptions(FindReplaceDialog dialog, FindReplaceDialog owner) {
		this.dialog = dialog;
	}

	static FindReplaceDialog getDialog(FindOptions options) {
		return options.dialog;
	}

	/**
	 * Follows a changed control: the scope combo is enabled while Highlight all is checked.
	 */
	static void updateOption(FindOptions options, String id) {
		if ("IDC_CHK_HIGHLIGHT_ALL_ITEMS".equals(id)) {
			((Component) options.dialog.getComponent("IDC_CMB_HIGHLIGHT_ALL_ITEMS"))
					.setEnabled(isHighlightAll(options));
		}
	}

	/**
	 * Find Next needs a find text; so do Replace and Replace All on the Replace tab.
	 */
	static void updateButtons(FindOptions options) {
		enableButtons(options.dialog);
	}

	static void enableButtons(FindReplaceDialog dialog) {
		// Both tabs' buttons are set on every call, whichever tab is showing, so each tab's
		// buttons match its own text when the user switches to it.
		boolean find = findEditor(dialog, FindReplaceDialog.tabFind).getText().length() > 0;
		boolean replace = findEditor(dialog, FindReplaceDialog.tabReplace).getText().length() > 0;
		((Component) dialog.getComponent("IDC_BTN_FIND_NEXT")).setEnabled(find);
		((Component) dialog.getComponent("IDC_BTN_FIND_NEXT2")).setEnabled(replace);
		((Component) dialog.getComponent("IDC_BTN_REPLACE")).setEnabled(replace);
		((Component) dialog.getComponent("IDC_BTN_REPLACE_ALL")).setEnabled(replace);
	}

	static void selectFindText(FindOptions options) {
		focusInput(options.dialog);
	}

	/**
	 * Focuses the current tab's input: the find text, all selected, or the visible Go To input.
	 */
	static void focusInput(FindReplaceDialog dialog) {
		int tab = FindReplaceDialog.currentTabOf(dialog);
		JTextField field;
		if (tab == FindReplaceDialog.tabGoto) {
			field = (JTextField) dialog.getComponent("IDC_TXT_GOTO_INPUT");
			// The Go To tab has both a number field and a name combo; only one is visible at a
			// time, and focus goes to that one.
			if (!field.isVisible()) {
				field = (JTextField) ((JComboBox) dialog.getComponent("IDC_CMB_GOTO_INPUT"))
						.getEditor().getEditorComponent();
			}
		} else {
			field = findEditor(dialog, tab);
		}
		// Selecting everything first lets new typing replace the old text instead of adding to it.
		field.selectAll();
		field.requestFocusInWindow();
	}

	static boolean isHighlightAll(FindOptions options) {
		return isChecked(options, "IDC_CHK_HIGHLIGHT_ALL_ITEMS");
	}

	static boolean isFindForward(FindOptions options) {
		// Indexes follow the combo's order, 0 down, 1 up, 2 all; with no selection the index is -1
		// and none of the three tests is true.
		return direction(options, "IDC_CMB_SEARCH") == 0;
	}

	static boolean isFindBackward(FindOptions options) {
		return direction(options, "IDC_CMB_SEARCH") == 1;
	}

	static boolean isFindAll(FindOptions options) {
		return direction(options, "IDC_CMB_SEARCH") == 2;
	}

	static boolean isReplaceForward(FindOptions options) {
		return direction(options, "IDC_CMB_SEARCH2") == 0;
	}

	static boolean isReplaceBackward(FindOptions options) {
		return direction(options, "IDC_CMB_SEARCH2") == 1;
	}

	static boolean isReplaceAll(FindOptions options) {
		return direction(options, "IDC_CMB_SEARCH2") == 2;
	}

	/**
	 * Match case and whole words are read from the current tab's checks.
	 */
	static boolean isMatchCase(FindOptions options) {
		return isChecked(options, onTab(options, "IDC_CHK_MATCH_CASE"));
	}

	static boolean isWholeWords(FindOptions options) {
		return isChecked(options, onTab(options, "IDC_CHK_FIND_WHOLE_WORDS_ONLY"));
	}

	private static String onTab(FindOptions options, String findTabId) {
		// Example: on the Replace tab, IDC_CHK_MATCH_CASE becomes IDC_CHK_MATCH_CASE2; on any
		// other tab the id is returned as given.
		return FindReplaceDialog.currentTabOf(options.dialog) == FindReplaceDialog.tabReplace
				? findTabId + "2" : findTabId;
	}

	private static boolean isChecked(FindOptions options, String id) {
		return ((AbstractButton) options.dialog.getComponent(id)).isSelected();
	}

	private static int direction(FindOptions options, String id) {
		return ((JComboBox) options.dialog.getComponent(id)).getSelectedIndex();
	}

	private static JTextField findEditor(FindReplaceDialog dialog, int tab) {
		String id = tab == FindReplaceDialog.tabFind ? "IDC_CMB_FIND_WHAT" : "IDC_CMB_FIND_WHAT2";
		// The editable combo's editor component is cast to JTextField, so the combo's editor must
		// be a text field.
		return (JTextField) ((JComboBox) dialog.getComponent(id)).getEditor().getEditorComponent();
	}
}
