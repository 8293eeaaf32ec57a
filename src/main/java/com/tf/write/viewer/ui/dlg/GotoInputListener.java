/*
 * Sets the Go To buttons from the number input's length after every insert or removal, taking the
 * Next button's text from the resource strings.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.write.resource.ResourceManager;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Watches the Go To number input: empty input steps with Next and Previous; any input is a
 * destination, so Next reads Go To and Previous is disabled.
 */
final class GotoInputListener implements DocumentListener {
	private final FindReplaceDialog dialog;

	GotoInputListener(FindReplaceDialog dialog) {
		this.dialog = dialog;
	}

	public void insertUpdate(DocumentEvent e) {
		update(e.getDocument().getLength() == 0);
	}

	public void removeUpdate(DocumentEvent e) {
		update(e.getDocument().getLength() == 0);
	}

	public void changedUpdate(DocumentEvent e) {
	}

	/**
	 * Example: typing 3 makes the button read Go To and disables Previous; deleting it again
	 * restores Next and enables Previous.
	 */
	private void update(boolean empty) {
		((Component) dialog.getComponent("IDC_BTN_GOTO_PREVIOUS")).setEnabled(empty);
		((JButton) dialog.getComponent("IDC_BTN_GOTO_NEXT")).setText(ResourceManager
				.getString(empty ? "IDMS_NEXT" : "IDMS_GOTO"));
	}
}
