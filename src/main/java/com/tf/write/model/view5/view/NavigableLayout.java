/*
 * Sets the contract shared by paragraph and leaf views for caret movement. A view gives its
 * element and offset range, child access by index and by offset, and a step to the next caret
 * position in a direction. Leaf views answer with no children and an index of -1.
 */
package com.tf.write.model.view5.view;

import com.tf.write.model.BadLocationException;
import com.tf.write.model.Element;
import com.tf.write.model.TextRange;

import java.awt.Shape;

import javax.swing.text.Position;

/**
 * Renderer stand-in: a view the caret moves through east and west; CaretNavigator walks its child
 * views.
 */
public interface NavigableLayout {
  
  Element getElement();
  
  TextRange getRange();
  
  ViewContext getDocument();
  
  int getStartOffset();
  
  int getEndOffset();
  
  int getViewCount();
  
  NavigableLayout getView(int index);
  
  Shape getChildAllocation(int index, Shape a, boolean flag);
  
  int getViewIndex(int offset, Position.Bias b);
  
  // The next caret position from pos (-1: entering from outside), or -1 when there is none here.
  int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a, int direction, Position.Bias[] biasRet, int x) throws BadLocationException;
}
