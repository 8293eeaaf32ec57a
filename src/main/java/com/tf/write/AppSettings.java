/*
 * Plain statics: measureUnit may be reassigned at run time by any code, while the bookmark flags
 * are a constant.
 */
package com.tf.write;

/**
 * Program-wide settings.
 */
public final class AppSettings {
    /** The unit the dialogs show measures in, a MeasureUtil unit code; inches unless set. */
    public static int measureUnit = 4;
    /** What the Go To bookmark list holds: 0, the bookmarks the user named (no hidden ones). */
    public static final int BOOKMARK_LIST_FLAGS = 0;

    private AppSettings() {
    }
}
