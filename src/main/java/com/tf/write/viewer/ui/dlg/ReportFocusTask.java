/*
 * Sets the report label focusable before asking for focus, because a focus request succeeds only
 * on a focusable component; the label stays focusable afterwards.
 */
package com.tf.write.viewer.ui.dlg;

import javax.swing.JComponent;

/**
 * Run after a tab switch where the platform asks for it (PlatformUtil.needsReportFocus): gives
 * the focus to the report label so that screen readers announce it.
 */
final class ReportFocusTask implements Runnable {
	private final FindReplaceDialog dialog;

	ReportFocusTask(FindReplaceDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		JComponent report = (JComponent) dialog.getComponent("IDC_LBL_REPORT");
		report.setFocusable(true);
		report.requestFocusInWindow();
	}
}
