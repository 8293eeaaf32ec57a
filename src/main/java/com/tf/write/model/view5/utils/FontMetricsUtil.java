/*
 * Thin wrappers over java.awt.FontMetrics. stringWidth ignores its last two arguments and widens
 * the integer pixel width to float, so the result never has a fractional part.
 */
package com.tf.write.model.view5.utils;

import java.awt.FontMetrics;

/**
 * Renderer stand-in: text measures taken from Swing's font metrics.
 */
public class FontMetricsUtil {
  /**
   * The width of text; Swing measures CJK text like any other, so ref and cjk change nothing.
   */
  public static float stringWidth(FontMetrics fm, String text, Object ref, boolean cjk) {
    return fm.stringWidth(text);
  }

  public static int getAscent(FontMetrics fm) {
    return fm.getAscent();
  }

  public static int getDescent(FontMetrics fm) {
    return fm.getDescent();
  }
}
