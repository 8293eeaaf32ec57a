/*
 * Locates, for a paragraph and an offset, the element of a requested kind. That is the paragraph
 * itself, a mark element for its last character, or the first direct child whose tag is listed for
 * that kind and whose half-open range holds the offset. Kinds map to tag lists through TAGS,
 * indexed by the kind constants.
 */
package com.tf.write.model.view5.utils;

import com.tf.write.model.Element;
import com.tf.write.model.XML$Tag;

import java.util.Arrays;
import java.util.List;

/**
 * Renderer stand-in: finds the element of a kind that holds an offset inside a paragraph: the
 * paragraph itself, its mark, or one of its inline children.
 */
public class ElementUtils {
  
  /** A line or page break: a break child. */
  public static final int BREAK = 0;
  /** The paragraph mark: the paragraph's last character, as Element.createMarkElement() gives it. */
  public static final int PARAGRAPH_MARK = 1;
  /** A field child. */
  public static final int RANGE = 2;
  /** A run child (formatted text); CaretNavigator counts those with option="true". */
  public static final int OPTION_RUN = 3;
  /** An inline drawing child. */
  public static final int LIST = 4;
  /** The paragraph itself. */
  public static final int NORMAL = 5;
  /** What stands in the text as one mark: a footnote, endnote, comment, textbox or deletion child. */
  public static final int MARK = 6;
  
  /**
   * Indexed by kind. The null entries belong to PARAGRAPH_MARK and NORMAL, which findElement
   * answers before it reads the table, so kind must be one of the constants.
   */
  private static final List<?>[] TAGS = { Arrays.asList(XML$Tag.BREAK), null, Arrays.asList(XML$Tag.FIELD),
      Arrays.asList(XML$Tag.RUN), Arrays.asList(XML$Tag.DRAWING), null,
      Arrays.asList(XML$Tag.FOOTNOTE, XML$Tag.ENDNOTE, XML$Tag.COMMENT, XML$Tag.TEXTBOX, XML$Tag.DELETION) };
  
  // The element of the kind holding the offset inside the paragraph, or null.
  public static Element findElement(Element paragraph, int offset, int kind) {
    // Offsets count as inside only in [start, end): with a paragraph 10..20, offset 20 gives null
    // for every kind.
    if ((offset < paragraph.getStartOffset()) || (offset >= paragraph.getEndOffset())) {
      return null;
    }
    if (kind == NORMAL) {
      return paragraph;
    }
    if (kind == PARAGRAPH_MARK) {
      // Only the last offset matches: in that paragraph offset 19 gives the mark element and 18
      // gives null.
      return offset == paragraph.getEndOffset() - 1 ? paragraph.createMarkElement() : null;
    }
    // Children are scanned in order and the first match wins; grandchildren are never looked at.
    for (int i = 0; i < paragraph.getElementCount(); i++) {
      Element e = paragraph.getElement(i);
      if ((e.getStartOffset() <= offset) && (offset < e.getEndOffset()) && TAGS[kind].contains(e.getTag())) {
        return e;
      }
    }
    return null;
  }
}
