/*
 * Replaces every occurrence of the title token with a fixed title, so text without the token comes
 * back equal; null text is not accepted.
 */
package com.tf.common.manager;

/**
 * Resolves the program tokens in a text; "@@TFWRITE@@" is the program's title.
 */
public final class StringManager {
    private static final String TITLE_TOKEN = "@@TFWRITE@@";
    private static final String TITLE = "Write";

    private StringManager() {
    }

    public static String resolve(String text) {
        return text.replace(TITLE_TOKEN, TITLE);
    }

    public static String getString(String text) {
        return resolve(text);
    }
}
