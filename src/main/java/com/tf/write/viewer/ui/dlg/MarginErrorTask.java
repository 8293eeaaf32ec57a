/*
 * Adds nothing to FocusSpinTask; running it requests focus on the given spin of the table options
 * dialog.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.common.control.TFSpinControl;

/**
 * The table options dialog's re-focus of an out-of-range spin.
 */
class MarginErrorTask extends FocusSpinTask {
    MarginErrorTask(TableOptionsDialog dialog, TFSpinControl spin) {
        super(dialog, spin);
    }
}
