/*
 * Differs from FindTextListener only in its tab, so typing here marks the Replace tab as pending.
 */
package com.tf.write.viewer.ui.dlg;

import javax.swing.JTextField;

/**
 * Watches the Replace tab's find text, as FindTextListener does the Find tab's.
 */
final class ReplaceFindTextListener extends FindTextListener {
	ReplaceFindTextListener(FindReplaceDialog dialog, JTextField editor) {
		super(dialog, FindReplaceDialog.tabReplace);
	}
}
