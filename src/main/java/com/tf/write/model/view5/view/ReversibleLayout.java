/*
 * Lets a layout tell the caret whether east and west are swapped at an offset and bias.
 */
package com.tf.write.model.view5.view;

import javax.swing.text.Position;

/**
 * Renderer stand-in: a layout that may run right to left, where east and west swap.
 */
public interface ReversibleLayout {
  
  boolean shouldFlipEastAndWest(int offset, Position.Bias b);
}
