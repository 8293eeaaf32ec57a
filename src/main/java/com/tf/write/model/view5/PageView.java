/*
 * Paints the pages of a PageLayout. Each page that meets the clip gets a white sheet with a grey
 * border and grey box outlines. Each of its lines then gets its character backgrounds and its
 * black text, and a one-pixel caret bar is drawn last. The selection bounds are the highlighter's
 * anchor and caret ordered low to high, so a backward selection paints the same as a forward one.
 */
package com.tf.write.model.view5;

import com.tf.write.model.SelectionHighlighter;
import com.tf.write.model.TextRange;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Renderer stand-in: the view of the pages. It paints the lines of its PageLayout with the
 * selection, the highlights and the caret.
 */
public class PageView {
  
  private static final Color SELECTION = new Color(0xB4, 0xD5, 0xFE);
  private static final Color HIGHLIGHT = Color.YELLOW;
  
  private final PageLayout layout;
  
  public PageView(PageLayout layout) {
    this.layout = layout;
  }
  
  public PageLayout getPageLayout() {
    return layout;
  }
  
  public void paint(Graphics g, SelectionHighlighter h) {
    Rectangle clip = g.getClipBounds();
    int from = Math.min(h.getAnchor(), h.getCaret());
    int to = Math.max(h.getAnchor(), h.getCaret());
    g.setFont(layout.getMetrics().getFont());
    for (PageLayout.Page p : layout.getPages()) {
      // A null clip means everything is painted; pages outside the clip are skipped whole, but the
      // caret is still drawn.
      if ((clip != null) && !clip.intersects(p.bounds)) {
        continue;
      }
      g.setColor(Color.WHITE);
      g.fillRect(p.bounds.x, p.bounds.y, p.bounds.width, p.bounds.height);
      g.setColor(Color.GRAY);
      g.drawRect(p.bounds.x, p.bounds.y, p.bounds.width, p.bounds.height);
      for (Rectangle r : p.boxes) {
        g.drawRect(r.x, r.y, r.width, r.height);
      }
      for (PageLayout.Line l : p.lines) {
        paintBackground(g, l, from, to, h);
        g.setColor(Color.BLACK);
        g.drawString(l.text, l.x, l.y);
      }
    }
    // The caret is drawn after all pages so no page fill covers it; a null rectangle from the
    // layout means no caret is drawn.
    Rectangle caret = layout.modelToView(h.getCaret());
    if (caret != null) {
      g.setColor(Color.BLACK);
      g.fillRect(caret.x, caret.y, 1, caret.height);
    }
  }
  
  /**
   * Walks the line's characters left to right, adding each character's width to x. It fills a
   * full-height cell behind each character whose offset lies in the half-open selection [from, to)
   * or, failing that, in any highlight range.
   */
  private void paintBackground(Graphics g, PageLayout.Line l, int from, int to, SelectionHighlighter h) {
    int x = l.x;
    int top = l.y - layout.getMetrics().getAscent();
    for (int i = 0; i < l.offsets.length; i++) {
      int w = layout.getMetrics().charWidth(l.text.charAt(i));
      int off = l.offsets[i];
      // Selection wins over highlights, because HIGHLIGHT is only set while c is still null.
      // Example: with from 3 and to 6, offset 6 is outside the selection and can only get a
      // highlight.
      Color c = (off >= from) && (off < to) ? SELECTION : null;
      for (TextRange r : h.getHighlights()) {
        if ((c == null) && (off >= r.getStart()) && (off < r.getEnd())) {
          c = HIGHLIGHT;
        }
      }
      // Characters with a negative offset get no background even when a range would cover them.
      if ((c != null) && (off >= 0)) {
        g.setColor(c);
        g.fillRect(x, top, w, layout.getMetrics().getHeight());
      }
      x += w;
    }
  }
}
