/*
 * Scroll pane whose view is the given viewer, kept also in a field so callers reach the viewer
 * without going through the viewport.
 */
package com.tf.write;

import com.tf.write.viewer.DocumentViewer;

import javax.swing.JScrollPane;

/**
 * The scroll pane showing a document's viewer.
 */
public class WritePane extends JScrollPane {
	private final DocumentViewer viewer;

	public WritePane(DocumentViewer viewer) {
		super(viewer);
		this.viewer = viewer;
		getVerticalScrollBar().setUnitIncrement(16);
	}

	public DocumentViewer getDocumentViewer() {
		return viewer;
	}
}
