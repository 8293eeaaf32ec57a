/*
 * Static wrappers that open modal JOptionPane boxes and hand back the pressed button's code or the
 * chosen index unchanged; each call blocks until the box closes.
 */
package com.tf.common.control;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Message boxes over JOptionPane; the int codes are JOptionPane's option and message types.
 */
public final class DialogUtil {
    private DialogUtil() {
    }

    public static void showMessage(Component parent, String message, String title, int type) {
        JOptionPane.showMessageDialog(parent, message, title, type);
    }

    public static void showMessageDialog(Component parent, String message, String title, int type) {
        // Opens the same box as showMessage; both names lead to one call.
        showMessage(parent, message, title, type);
    }

    /** Returns 0 for yes. */
    public static int showConfirmDialog(Component parent, String message, String title, int options, int type) {
        // Closing the box without pressing a button gives JOptionPane.CLOSED_OPTION, -1, which is
        // neither yes nor no.
        return JOptionPane.showConfirmDialog(parent, message, title, options, type);
    }

    /** Returns the index of the chosen option, so 0 for the first. */
    public static int showOptionDialog(Component parent, String message, String title, int options, int type,
            Icon icon, Object[] choices, Object initial) {
        return JOptionPane.showOptionDialog(parent, message, title, options, type, icon, choices, initial);
    }
}
