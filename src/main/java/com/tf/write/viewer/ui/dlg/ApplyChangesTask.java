/*
 * Holds a ParagraphRef from construction until run, then refreshes it; a null reference makes run
 * do nothing.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.ParagraphRef;

/**
 * Runs after a paragraph dialog has closed: the changed paragraphs tell the document's listeners,
 * so the viewer lays them out and repaints them.
 */
class ApplyChangesTask implements Runnable
{
	private final ParagraphRef paragraphs;

	ApplyChangesTask(DialogBase dialog, ParagraphRef paragraphs)
	{
		this.paragraphs = paragraphs;
	}

	public void run()
	{
		if (paragraphs != null)
		{
			paragraphs.refresh();
		}
	}
}
