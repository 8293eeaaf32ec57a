/*
 * Shows a message box through DialogUtil with the bundle text for a key, or the key itself when
 * the bundle lacks it, along with a string StringManager gives for its own key. showError does
 * exactly what show does.
 */
package com.tf.write.util;

import com.tf.common.control.DialogUtil;
import com.tf.common.manager.StringManager;
import com.tf.write.resource.ResourceManager;

import java.awt.Component;

/**
 * Message boxes whose text is a bundle key; the int is the JOptionPane message type.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static void show(Component parent, String key, int type) {
        DialogUtil.showMessage(parent, ResourceManager.getString(key), StringManager.getString("@@TFWRITE@@"), type);
    }

    public static void showError(Component parent, String key, int type) {
        show(parent, key, type);
    }
}
