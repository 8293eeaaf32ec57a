/*
 * Turns the document into pages of positioned text lines in pixels, dividing twips by 15, and
 * answers offset and point queries against those lines. relayout walks the sections; each section
 * lays out its body with flow on, breaking pages as lines overflow, then revisits its own pages to
 * add a header and footer with flow off. block sends paragraphs and rows to their layout, and
 * paragraph composes text from ParagraphView, wraps it and records each character's offset. The
 * query methods only read the pages, so they reflect the last relayout.
 */
package com.tf.write.model.view5;

import com.tf.write.model.DocumentSettings;
import com.tf.write.model.Element;
import com.tf.write.model.ElementCursor;
import com.tf.write.model.ModelUtil;
import com.tf.write.model.ParagraphLayout;
import com.tf.write.model.PropertyScope;
import com.tf.write.model.PropertyValue;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.view5.view.AbstractTextView;
import com.tf.write.model.view5.view.ParagraphView;
import com.tf.write.model.view5.view.ViewContext;

import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Renderer stand-in: lays the document out as plain text lines, page after page. Each section
 * starts a page of its size and margins (Letter, 1 inch when absent); each paragraph wraps between
 * its indents with its spacing before and after; a page-break-before paragraph, a page break and a
 * full page start a new page. Table rows show their cells side by side in boxes. Each page repeats
 * its section's header at the top and footer at the bottom (the first, even or default type); notes,
 * comments and textboxes show inline in brackets.
 */
public class PageLayout {
  
  /**
   * Pixels between stacked pages; also each page's x and the first page's top.
   */
  public static final int GAP = 20;
  /**
   * Pixels from the page top to the header's first line, and from the footer's bottom to the page
   * bottom.
   */
  private static final int HEADER_DISTANCE = 48;
  
  /** A line of text drawn at x with its baseline at y, and the model offset of each character (-1 for none). */
  public static class Line {
    public final int x;
    /**
     * Not final: footer lines are laid out from 0 and then shifted down to the page bottom.
     */
    public int y;
    public final String text;
    /**
     * Same length as text; -1 marks the '[' that opens a nested story.
     */
    public final int[] offsets;
    
    Line(int x, int y, String text, int[] offsets) {
      this.x = x;
      this.y = y;
      this.text = text;
      this.offsets = offsets;
    }
  }
  
  /** A page: its bounds, the offset its body text starts at, its lines and its table cell boxes. */
  public static class Page {
    public final Rectangle bounds;
    public final List<Line> lines = new ArrayList<Line>();
    public final List<Rectangle> boxes = new ArrayList<Rectangle>();
    /**
     * First body offset drawn on the page, or -1 until a body line lands here.
     */
    int start = -1;
    
    Page(Rectangle bounds) {
      this.bounds = bounds;
    }
  }
  
  private final ViewContext context;
  private final FontMetrics metrics;
  private final List<Page> pages = new ArrayList<Page>();
  // Layout state: the section, its page width and margins, and the page being filled, the next
  // line's top, whether lines may break the page and whether they belong to the body (not a header
  // or footer).
  private Element section;
  private ParagraphLayout sectionPage;
  private Page page;
  private int y;
  private boolean flow;
  private boolean body;
  
  public PageLayout(ViewContext context, FontMetrics metrics) {
    this.context = context;
    this.metrics = metrics;
  }
  
  public List<Page> getPages() {
    return pages;
  }
  
  public FontMetrics getMetrics() {
    return metrics;
  }
  
  /**
   * Rebuilds from scratch, so call it after every document change before querying.
   */
  public void relayout() {
    pages.clear();
    XMLDocument doc = context.getContent();
    for (ElementCursor c = doc.getCursor(XML$Tag.SECTION); c.isValid(); c.next()) {
      layoutSection(c.getElement());
    }
    // Without any section the root is laid out as the single section, so a page always exists.
    if (pages.isEmpty()) {
      layoutSection(doc.getRootElement());
    }
  }
  
  private void layoutSection(Element s) {
    section = s;
    sectionPage = ModelUtil.getLayout(s, PropertyScope.Option, PropertyValue.True);
    int first = pages.size();
    // Every section starts on a fresh page, even when the previous one has room.
    newPage();
    flow = body = true;
    Insets margins = sectionPage.getMargins();
    // Example: a 1440-twip left margin is 96 pixels, so text starts at 20 + 96 = 116.
    int left = page.bounds.x + margins.left / 15;
    // Body, header and footer share this width; a 12240-twip page (816 pixels) with 1-inch margins
    // gives 816 - 96 - 96 = 624.
    int width = page.bounds.width - margins.left / 15 - margins.right / 15;
    for (int i = 0; i < s.getElementCount(); i++) {
      // Headers and footers are skipped here and drawn per page below, so body text never includes
      // them.
      if (!XML$Tag.HEADER_FOOTER.matches(s.getElement(i).getTag())) {
        block(s.getElement(i), left, width);
      }
    }
    // With flow off, header and footer lines never start pages; with body off, they never set a
    // page's start offset.
    flow = body = false;
    for (int i = first; i < pages.size(); i++) {
      page = pages.get(i);
      y = page.bounds.y + HEADER_DISTANCE;
      // The index within the section picks "first", while the document-wide number i + 1 picks
      // "even", so parity runs across sections.
      block(pick(XML$Tag.HEADER, i - first, i + 1), left, width);
      // Lines after n are the footer's; laying them out from y = 0 measures their height before
      // the shift.
      int n = page.lines.size();
      y = 0;
      block(pick(XML$Tag.FOOTER, i - first, i + 1), left, width);
      // Example: a 1056-pixel page at y = 20 with a 30-pixel footer gives 20 + 1056 - 48 - 30 =
      // 998, leaving the footer's bottom 48 pixels above the page bottom.
      int shift = page.bounds.y + page.bounds.height - HEADER_DISTANCE - y;
      for (Line l : page.lines.subList(n, page.lines.size())) {
        l.y += shift;
      }
    }
  }
  
  // The section's header or footer for a page: the first page's or an even page's when the section
  // has one, else the default one (or null).
  private Element pick(XML$Tag tag, int index, int number) {
    String want = index == 0 ? "first" : number % 2 == 0 ? "even" : "default";
    Element found = null;
    for (int i = 0; i < section.getElementCount(); i++) {
      Element e = section.getElement(i);
      String type = e.getAttributes().getAttribute("type");
      type = type == null ? "default" : type;
      // An element of the wanted type replaces any earlier pick, so the last of that type wins; a
      // default only fills an empty slot.
      if ((e.getTag() == tag) && (type.equals(want) || (found == null && type.equals("default")))) {
        found = e;
      }
    }
    return found;
  }
  
  /**
   * Reads a twip attribute of the section, or the fallback, in pixels: the default 15840 gives
   * 1056; a non-numeric value throws NumberFormatException.
   */
  private int px(String name, int twips) {
    String v = section.getAttributes().getAttribute(name);
    return (v == null ? twips : Integer.parseInt(v.trim())) / 15;
  }
  
  private void newPage() {
    // page still holds the previous page here, which is why the first page is handled separately.
    int top = pages.isEmpty() ? GAP : page.bounds.y + page.bounds.height + GAP;
    page = new Page(new Rectangle(GAP, top, sectionPage.getWidth() / 15, px("pageHeight", 15840)));
    pages.add(page);
    // The body starts below the top margin, e.g. 20 + 1440 / 15 = 116 on the first page.
    y = top + sectionPage.getMargins().top / 15;
  }
  
  /**
   * True when one more line would cross into the bottom margin; always false with flow off, which
   * keeps headers, footers and cells from breaking pages.
   */
  private boolean full() {
    return flow && (y + metrics.getHeight() > page.bounds.y + page.bounds.height - sectionPage.getMargins().bottom / 15);
  }
  
  /**
   * Null is accepted because pick may find no header or footer; any other element is a container
   * whose children are laid out in turn, which is how a table reaches row.
   */
  private void block(Element e, int x, int w) {
    if (e == null) {
      return;
    }
    if (e.getTag() == XML$Tag.PARAGRAPH) {
      paragraph(e, x, w);
    } else if (e.getTag() == XML$Tag.ROW) {
      row(e, x, w);
    } else {
      for (int i = 0; i < e.getElementCount(); i++) {
        block(e.getElement(i), x, w);
      }
    }
  }
  
  // The cells side by side in equal columns; a row does not break across pages.
  private void row(Element r, int x, int w) {
    // The page check happens once before the row; inside, flow is off, so a tall row runs past the
    // page rather than splitting.
    if (full()) {
      newPage();
    }
    boolean f = flow;
    int n = r.getElementCount();
    int top = y;
    int bottom = y;
    flow = false;
    for (int i = 0; i < n; i++) {
      y = top + 2;
      // Example: width 624 with 3 cells gives columns at x, x + 208 and x + 416, each with 200
      // pixels for text after the 4-pixel insets.
      block(r.getElement(i), x + i * w / n + 4, w / n - 8);
      bottom = Math.max(bottom, y + 2);
    }
    for (int i = 0; i < n; i++) {
      page.boxes.add(new Rectangle(x + i * w / n, top, w / n, bottom - top));
    }
    flow = f;
    y = bottom;
  }
  
  private void paragraph(Element p, int x, int w) {
    DocumentSettings ds = context.getContent().getSettings();
    PropertyScope o = PropertyScope.Option;
    PropertyValue t = PropertyValue.True;
    int left = ModelUtil.getLeftIndent(p, ds, o, t) / 15;
    int right = ModelUtil.getRightIndent(p, ds, o, t) / 15;
    int first = ModelUtil.getFirstLineIndent(p, ds, o, t) / 15;
    int align = ModelUtil.getAlignment(p, o, t);
    // page.start >= 0 means the page already shows body text, so a break-before paragraph on a
    // fresh page does not leave an empty page.
    if (flow && (page.start >= 0) && ModelUtil.isPageBreakBefore(p, o, t)) {
      newPage();
    }
    y += ModelUtil.getSpacingBefore(p, o, t) / 15;
    StringBuilder text = new StringBuilder();
    List<Integer> offsets = new ArrayList<Integer>();
    compose(p, text, offsets);
    // Each pass lays one line from s to e; the update resets first, so only the first line carries
    // the first-line indent.
    for (int s = 0, e; s < text.length(); s = e, first = 0) {
      int lw = w - left - right - first;
      // wrap never breaks before the first character, so e > s and the loop advances even when one
      // character is wider than the line.
      e = wrap(text, s, lw);
      if (full()) {
        newPage();
      }
      // Paragraph marks and page breaks end a line but are drawn as spaces, keeping the text as
      // long as its offsets.
      String line = text.substring(s, e).replace('\n', ' ').replace('\f', ' ');
      int free = lw - metrics.stringWidth(line.trim());
      // Alignment uses the trimmed width: 1 centres, 2 sets flush right, other values stay left;
      // 300 pixels of text on a 400-pixel line, centred, starts 50 pixels in.
      int lx = x + left + first + (align == 1 ? free / 2 : align == 2 ? free : 0);
      int[] offs = new int[e - s];
      for (int i = s; i < e; i++) {
        offs[i - s] = offsets.get(i);
        if (body && (page.start < 0) && (offs[i - s] >= 0)) {
          page.start = offs[i - s];
        }
      }
      // y is the line's top; the stored y is its baseline.
      page.lines.add(new Line(lx, y + metrics.getAscent(), line, offs));
      y += metrics.getHeight();
      // A page break ends its line in wrap, so the next line starts on a new page, except in
      // headers, footers and cells.
      if (flow && (text.charAt(e - 1) == '\f')) {
        newPage();
      }
    }
    y += ModelUtil.getSpacingAfter(p, o, t) / 15;
  }
  
  // What the paragraph's views show, with a model offset for each character; a nested story
  // shows in brackets, its last paragraph mark as the ']'.
  private void compose(Element p, StringBuilder text, List<Integer> offsets) {
    ParagraphView pv = new ParagraphView(context, p);
    for (int i = 0; i < pv.getViewCount(); i++) {
      AbstractTextView v = pv.getView(i);
      String s = v.getShownText();
      boolean story = v.getElement().getTag().isStory();
      if (story) {
        text.append('[');
        offsets.add(-1);
      }
      for (int j = 0; j < s.length(); j++) {
        text.append(s.charAt(j));
        // Each character's offset is its view's start offset plus its index in the shown text.
        offsets.add(v.getStartOffset() + j);
      }
      if (story) {
        text.setCharAt(text.length() - 1, ']');
      }
    }
  }
  
  // The end of the line starting at s: after a break, after the last space that fits, or where
  // the width runs out.
  private int wrap(CharSequence text, int s, int width) {
    int w = 0;
    int space = -1;
    for (int e = s; e < text.length(); e++) {
      char c = text.charAt(e);
      // Breaks are checked before width, so a mark always ends its line, even past the width.
      if ((c == '\n') || (c == '\f')) {
        return e + 1;
      }
      w += metrics.charWidth(c);
      // Example: width 50 with 10-pixel characters in "ab cdef" overflows at index 5, and the line
      // ends after the space, at 3.
      if ((w > width) && (e > s)) {
        // space > s means a space was seen; without one the word is cut at the overflowing
        // character.
        return space > s ? space : e;
      }
      if (c == ' ') {
        space = e + 1;
      }
    }
    return text.length();
  }
  
  // {page, line, character} where the offset first shows, or else the last character before it.
  private int[] find(int offset) {
    int[] best = null;
    int bestOffset = -1;
    for (int p = 0; p < pages.size(); p++) {
      List<Line> lines = pages.get(p).lines;
      for (int l = 0; l < lines.size(); l++) {
        int[] offs = lines.get(l).offsets;
        for (int i = 0; i < offs.length; i++) {
          // The first exact match in page order wins; otherwise the largest smaller offset is
          // remembered, ties keeping the earliest.
          if (offs[i] == offset) {
            return new int[] { p, l, i };
          }
          if ((offs[i] < offset) && (offs[i] > bestOffset)) {
            bestOffset = offs[i];
            best = new int[] { p, l, i };
          }
        }
      }
    }
    return best;
  }
  
  // 1-based; 0 when nothing shows the offset.
  public int getPageNumber(int offset) {
    int[] f = find(offset);
    if (f == null) {
      // An offset that is not drawn (an unused header, say) takes the page of the next drawn one.
      for (int i = 0; i < pages.size(); i++) {
        if (pages.get(i).start > offset) {
          return i + 1;
        }
      }
      return 0;
    }
    // A fallback match counts, so an undrawn offset after drawn text gets the page of the last
    // character before it.
    return f[0] + 1;
  }
  
  public int getPageStartOffset(int number) {
    // The number is clamped to 1 through the page count, and a page without body text reports 0;
    // with no pages the get throws.
    return Math.max(0, pages.get(Math.max(1, Math.min(number, pages.size())) - 1).start);
  }
  
  // The caret rectangle before the offset's character, or null.
  public Rectangle modelToView(int offset) {
    int[] f = find(offset);
    if (f == null) {
      return null;
    }
    Line l = pages.get(f[0]).lines.get(f[1]);
    // The caret sits at the found character's left edge, even when find fell back to an earlier
    // character.
    return new Rectangle(l.x + metrics.stringWidth(l.text.substring(0, f[2])), l.y - metrics.getAscent(), 1, metrics.getHeight());
  }
  
  // The offset nearest to the point.
  public int viewToModel(Point pt) {
    Line best = null;
    int bestDistance = Integer.MAX_VALUE;
    for (Page p : pages) {
      for (Line l : p.lines) {
        // Vertical distance to the line's centre weighs four times horizontal distance outside the
        // line: 10 pixels off vertically scores 40, 30 pixels past a line's end scores 30.
        int d = 4 * Math.abs(l.y - metrics.getAscent() / 2 - pt.y) + Math.max(0, l.x - pt.x)
            + Math.max(0, pt.x - l.x - metrics.stringWidth(l.text));
        if (d < bestDistance) {
          bestDistance = d;
          best = l;
        }
      }
    }
    int i = 0;
    // Moves right while the point is past character i's midpoint or i is an unmapped '[', stopping
    // at the last character, so a point right of the text maps there.
    while ((best != null) && (i < best.text.length() - 1)
        && ((best.x + metrics.stringWidth(best.text.substring(0, i + 1)) - metrics.charWidth(best.text.charAt(i)) / 2 < pt.x) || (best.offsets[i] < 0))) {
      i++;
    }
    // No lines at all gives 0, and max turns a remaining -1 into 0.
    return best == null ? 0 : Math.max(0, best.offsets[i]);
  }
}
