/*
 * Maps a drawing to a mark kind by whether its attributes define anchor; nothing else about the
 * drawing is looked at.
 */
package com.tf.write.model.view5.format;

import com.tf.drawing.DrawingObject;

/**
 * Renderer stand-in: how drawings show in the text.
 */
public class DrawingFormat {
  
  // 1 for a drawing anchored to the text (attribute anchor), which shows an anchor mark; 0 for an
  // inline one.
  public static int getMarkType(DrawingObject shape) {
    return shape.getAttributes().isDefined("anchor") ? 1 : 0;
  }
}
