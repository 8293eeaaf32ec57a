package com.tf.write.viewer.ui.dlg;

/**
 * Run once the dialog shows: brings it to the front and focuses the current tab's input.
 */
final class ShowDialogTask implements Runnable {
	private final FindReplaceDialog dialog;

	ShowDialogTask(FindReplaceDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.toFront();
		FindOptions.focusInput(dialog);
	}
}
