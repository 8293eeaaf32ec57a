package com.tf.write.viewer.ui.dlg;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Loads the tab stop the user clicked in the list into the dialog's fields.
 */
class TabListMouseAdapter extends MouseAdapter {
    private final TabStopsDialog dialog;

    TabListMouseAdapter(TabStopsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        TabStopsDialog.refreshSelection(dialog);
    }
}
