package com.tf.write.viewer.ui.dlg;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

/**
 * A dialog that handles its controls' action and item events (the ones DialogBase forwards).
 */
public interface DialogListener extends ActionListener, ItemListener {
}
