/*
 * Defers to FindOptions.focusInput, which picks whichever Go To input is visible and selects its
 * text before focusing it.
 */
package com.tf.write.viewer.ui.dlg;

/**
 * Run after the Go To tab is shown: focuses its visible input, the number field or the name combo.
 */
final class GotoInputFocusTask implements Runnable {
	private final FindReplaceDialog dialog;

	GotoInputFocusTask(FindReplaceDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		FindOptions.focusInput(dialog);
	}
}
