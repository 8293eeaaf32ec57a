/*
 * Handed to the dialogs so they reach the single frame, and through it the pane and viewer.
 */
package com.tf.write;

/**
 * What the dialogs reach the program through: the main window.
 */
public class WriteContext {
	private final WriteFrame frame;

	public WriteContext(WriteFrame frame) {
		this.frame = frame;
	}

	public WriteFrame getFrame() {
		return frame;
	}
}
