/*
 * Builds the child views for one paragraph once, at construction, and then serves them to caret
 * navigation. The paragraph's range is cut at each non-empty child element. The text between
 * children becomes a view over the paragraph element, and each child gets its own view, so the
 * views tile the paragraph in offset order. The list is never rebuilt, so it reflects the
 * paragraph as it was when the view was made.
 */
package com.tf.write.model.view5.view;

import com.tf.write.model.BadLocationException;
import com.tf.write.model.Element;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML$Tag;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Position;

/**
 * Renderer stand-in: the layout of one paragraph: a child view for each run of plain text and each
 * inline element (a DeletionMarkupView for a deletion), in order. Caret moves go through CaretNavigator.
 */
public class ParagraphView implements NavigableLayout, ReversibleLayout {
  
  private final ViewContext context;
  private final Element paragraph;
  private final List<AbstractTextView> views = new ArrayList<AbstractTextView>();
  
  public ParagraphView(ViewContext context, Element paragraph) {
    this.context = context;
    this.paragraph = paragraph;
    int pos = paragraph.getStartOffset();
    for (int i = 0; i < paragraph.getElementCount(); i++) {
      Element e = paragraph.getElement(i);
      // Zero-length children get no view. Example: paragraph 0..10 with a field at 3..6 gives the
      // views [0,3), [3,6) and [6,10).
      if (e.getEndOffset() > e.getStartOffset()) {
        add(paragraph, pos, e.getStartOffset());
        // AbstractTextView is abstract, so each plain child gets an empty anonymous subclass.
        views.add(e.getTag() == XML$Tag.DELETION ? new DeletionMarkupView(context, e) : new AbstractTextView(context, e) {});
        pos = e.getEndOffset();
      }
    }
    // Text after the last child, up to the paragraph's end, gets its own view.
    add(paragraph, pos, paragraph.getEndOffset());
  }
  
  private void add(Element e, int start, int end) {
    // Empty gaps add nothing, and neither does a gap where a child starts before pos.
    if (end > start) {
      views.add(new AbstractTextView(context, e, start, end) {});
    }
  }
  
  public Element getElement() {
    return paragraph;
  }
  
  public TextRange getRange() {
    return new TextRange(getStartOffset(), getEndOffset());
  }
  
  public ViewContext getDocument() {
    return context;
  }
  
  public int getStartOffset() {
    return paragraph.getStartOffset();
  }
  
  public int getEndOffset() {
    return paragraph.getEndOffset();
  }
  
  public int getViewCount() {
    return views.size();
  }
  
  public AbstractTextView getView(int index) {
    return views.get(index);
  }
  
  public Shape getChildAllocation(int index, Shape a, boolean flag) {
    return a;
  }
  
  // The child holding the offset; the first or last child for offsets before or after them all.
  public int getViewIndex(int offset, Position.Bias b) {
    // Scans back from the last child to the first whose start is not past the offset, stopping at
    // index 0. With starts 0, 3 and 6, offset 4 gives 1 and offset 12 gives 2. With no children
    // the result is -1.
    int i = views.size() - 1;
    while ((i > 0) && (views.get(i).getStartOffset() > offset)) {
      i--;
    }
    return i;
  }
  
  public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a, int direction, Position.Bias[] biasRet, int x) throws BadLocationException {
    // Stepping is left to CaretNavigator, which receives this paragraph view as the layout to
    // walk.
    return CaretNavigator.getVisualOffset(this, pos, b, a, direction, biasRet);
  }
  
  // Paragraphs run left to right here.
  public boolean shouldFlipEastAndWest(int offset, Position.Bias b) {
    return false;
  }
}
