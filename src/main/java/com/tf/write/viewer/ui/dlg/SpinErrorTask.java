package com.tf.write.viewer.ui.dlg;

import com.tf.common.control.TFSpinControl;

/**
 * The tab stops dialog's re-focus of an out-of-range spin.
 */
class SpinErrorTask extends FocusSpinTask {
    SpinErrorTask(TabStopsDialog dialog, TFSpinControl spin) {
        super(dialog, spin);
    }
}
