/*
 * Reads os.name on every call and treats a missing property as empty, so an unknown platform
 * answers false.
 */
package com.tf.common.util;

/**
 * Platform questions the dialogs ask.
 */
public final class PlatformUtil {
    private PlatformUtil() {
    }

    public static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    /**
     * Whether the find report label must be given the focus after a tab change so that screen
     * readers announce it; only the Mac look needs it.
     */
    public static boolean needsReportFocus() {
        return isMac();
    }
}
