package com.tf.writefilter;

/**
 * Debug switch of the document reading and search filters; on with -Dwrite.filter.debug=true.
 */
public final class FilterDebug {
    public static final boolean ON = Boolean.getBoolean("write.filter.debug");

    private FilterDebug() {
    }
}
