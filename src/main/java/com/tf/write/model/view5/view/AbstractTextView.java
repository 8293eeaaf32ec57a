/*
 * Base for leaf views that cover the half-open span [start, end) of a document element and hold no
 * children. Each shown character is read from the context's document content one at a time and
 * mapped for display. Caret moves inside the view only report whether a position is one of its own
 * characters. Subclasses can override getMarkupChar and getMarkupString to show something other
 * than the text.
 */
package com.tf.write.model.view5.view;

import com.tf.write.model.Element;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML$Tag;

import java.awt.Shape;

import javax.swing.SwingConstants;
import javax.swing.text.Position;

/**
 * Renderer stand-in: a leaf view over a span of a paragraph. It shows getLength() characters from
 * getMarkupChar(): its text, or a subclass's markup. The caret may stand before each shown character.
 */
public abstract class AbstractTextView implements NavigableLayout {
  
  private final ViewContext context;
  private final Element element;
  private final int start;
  private final int end;
  
  public AbstractTextView(ViewContext context, Element element) {
    // This form covers the element's whole range; the four-argument form lets a view cover just
    // part of it, as ParagraphView's gap views do.
    this(context, element, element.getStartOffset(), element.getEndOffset());
  }
  
  public AbstractTextView(ViewContext context, Element element, int start, int end) {
    this.context = context;
    this.element = element;
    this.start = start;
    this.end = end;
  }
  
  public int getLength() {
    return end - start;
  }
  
  // The text, with a break as '\n' ('\f' for a page break) and other control characters, the
  // paragraph mark among them, as spaces.
  protected char getMarkupChar(int i) {
    // Reads one character per call from the document, so getShownText costs one content read per
    // character.
    char c = context.getContent().getText(start + i, 1).charAt(0);
    // For a break element every character shows as a line break unless it is '\f'; elsewhere any
    // character below space, such as a tab, becomes a space.
    if (element.getTag() == XML$Tag.BREAK) {
      return c == '\f' ? '\f' : '\n';
    }
    return c < ' ' ? ' ' : c;
  }
  
  // The markup shown in place of the text, or null for text.
  public String getMarkupString() {
    return null;
  }
  
  public String getShownText() {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < getLength(); i++) {
      s.append(getMarkupChar(i));
    }
    return s.toString();
  }
  
  public Element getElement() {
    return element;
  }
  
  public TextRange getRange() {
    return new TextRange(start, end);
  }
  
  public ViewContext getDocument() {
    return context;
  }
  
  public int getStartOffset() {
    return start;
  }
  
  public int getEndOffset() {
    return end;
  }
  
  public int getViewCount() {
    return 0;
  }
  
  public NavigableLayout getView(int index) {
    return null;
  }
  
  public Shape getChildAllocation(int index, Shape a, boolean flag) {
    return a;
  }
  
  public int getViewIndex(int offset, Position.Bias b) {
    return -1;
  }
  
  // From outside: the first or last shown position; else pos while it is shown here.
  public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a, int direction, Position.Bias[] biasRet, int x) {
    // biasRet must have at least one slot; the bias returned is always Forward.
    biasRet[0] = Position.Bias.Forward;
    // Entering from outside, west lands on the last character and east, or any other direction, on
    // the first. Example: start 5 and length 3 give 7 going west and 5 otherwise; an empty view
    // gives its start either way.
    if (pos == -1) {
      return direction == SwingConstants.WEST ? start + Math.max(getLength() - 1, 0) : start;
    }
    // pos comes back unchanged when it is one of this view's characters, 5 to 7 in the example; 8
    // or anything else gives -1.
    return (pos >= start) && (pos < start + getLength()) ? pos : -1;
  }
}
