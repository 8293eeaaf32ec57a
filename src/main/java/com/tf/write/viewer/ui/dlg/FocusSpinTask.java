/*
 * Holds only the spin control; running it requests focus for that spin within its window.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.common.control.TFSpinControl;

/**
 * Puts the focus back on a spin whose value was out of range, once its message box has closed.
 */
class FocusSpinTask implements Runnable
{
	private final TFSpinControl spin;

	FocusSpinTask(DialogBase dialog, TFSpinControl spin)
	{
		this.spin = spin;
	}

	public void run()
	{
		spin.requestFocusInWindow();
	}
}
