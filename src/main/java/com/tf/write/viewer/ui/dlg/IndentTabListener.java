/*
 * On every state change of the tabbed pane it listens to, it runs ParagraphDialog.checkRanges with
 * true for its dialog.
 */
package com.tf.write.viewer.ui.dlg;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Re-checks the spin ranges of the paragraph dialog when the user switches its tabs.
 */
class IndentTabListener implements ChangeListener
{
	private final ParagraphDialog dialog;

	IndentTabListener(ParagraphDialog dialog)
	{
		this.dialog = dialog;
	}

	public void stateChanged(ChangeEvent e)
	{
		ParagraphDialog.checkRanges(dialog, true);
	}
}
