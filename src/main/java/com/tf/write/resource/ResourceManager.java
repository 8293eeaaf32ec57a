/*
 * Loads the Write bundle once, when the class is first used, and serves every lookup from it;
 * getBundle and getResources return that same instance.
 */
package com.tf.write.resource;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's texts: one properties bundle, com/tf/write/resource/Write.properties. An array is
 * one key whose entries are separated by '|'.
 */
public final class ResourceManager {
    /**
     * If the bundle cannot be found, getBundle throws and the class fails to initialize.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.tf.write.resource.Write");

    private ResourceManager() {
    }

    public static ResourceBundle getBundle() {
        return BUNDLE;
    }

    public static ResourceBundle getResources() {
        return BUNDLE;
    }

    /** The text of the key, or the key itself when the bundle lacks it. */
    public static String getString(String key) {
        try {
            return BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String[] getStringArray(String key) {
        // Splits on '|' and drops the whitespace around each bar, so "a | b|c" gives a, b and c. A
        // missing key gives a one-entry array holding the key, unless the key itself contains '|'.
        return getString(key).split("\\s*\\|\\s*");
    }
}
