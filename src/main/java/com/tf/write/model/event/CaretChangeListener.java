/*
 * One callback serves both document and caret changes; the ChangeInfo carries no detail.
 */
package com.tf.write.model.event;

/**
 * Told of every document edit or attribute change, and by the viewer of caret moves.
 */
public interface CaretChangeListener {
	void onDocumentChanged(ChangeInfo info);
}
