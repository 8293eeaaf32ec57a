/*
 * Reads the document on the main thread first, so a failing read propagates out of main before any
 * window exists; then builds the frame on the Swing event thread and focuses the viewer once the
 * frame is visible.
 */
package com.tf.write;

import com.tf.write.model.XMLDocument;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Starts the program on the XML document named on the command line.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java com.tf.write.Main <document.xml>");
			return;
		}
		File file = new File(args[0]);
		XMLDocument document = XMLDocument.read(file);
		SwingUtilities.invokeLater(() -> {
			WriteFrame frame = new WriteFrame(document, file.getName());
			frame.setVisible(true);
			frame.getActivePane().getDocumentViewer().requestFocusInWindow();
		});
	}
}
