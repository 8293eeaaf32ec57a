/*
 * Adds nothing to ApplyChangesTask; it passes the tab stops dialog and its paragraphs on
 * unchanged.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.ParagraphRef;

/**
 * The tab stops dialog's post-close refresh of the changed paragraphs.
 */
class RefreshTabsTask extends ApplyChangesTask {
    RefreshTabsTask(TabStopsDialog dialog, ParagraphRef paragraphs) {
        super(dialog, paragraphs);
    }
}
