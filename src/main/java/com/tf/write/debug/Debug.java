/*
 * Both switches are read once when the class loads, so setting write.debug later has no effect;
 * with it off, log and check do nothing.
 */
package com.tf.write.debug;

/**
 * Debug switches and checks; on with -Dwrite.debug=true.
 */
public final class Debug {
    public static final boolean ON = Boolean.getBoolean("write.debug");
    public static final boolean TRACE = ON;

    private Debug() {
    }

    public static void log(String message) {
        if (ON) {
            System.err.println(message);
        }
    }

    public static void check(boolean condition) {
        check(condition, "check failed", false);
    }

    public static void check(boolean condition, boolean dumpStack) {
        check(condition, "check failed", dumpStack);
    }

    /** When the condition fails and debugging is on, logs the message and maybe the stack. */
    public static void check(boolean condition, String message, boolean dumpStack) {
        // A true condition does nothing even with debugging on; dumpStack prints the caller's
        // stack to standard error.
        if (!condition && ON) {
            log(message);
            if (dumpStack) {
                Thread.dumpStack();
            }
        }
    }
}
