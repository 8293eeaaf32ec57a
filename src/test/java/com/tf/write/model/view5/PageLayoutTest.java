package com.tf.write.model.view5;

import static org.junit.Assert.assertEquals;

import com.tf.write.model.ElementCursor;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.view5.view.ParagraphViewTest;
import com.tf.write.model.view5.view.ViewContext;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

public class PageLayoutTest {
  
  private static PageLayout layout(XMLDocument doc) {
    PageLayout l = new PageLayout(new ViewContext(doc), new BufferedImage(1, 1, 1).getGraphics().getFontMetrics(new Font(Font.SERIF, 0, 16)));
    l.relayout();
    return l;
  }
  
  @Test
  public void secondSectionStartsANewPage() throws Exception {
    XMLDocument doc = XMLDocument.read(new File("examples/sample.xml"));
    PageLayout l = layout(doc);
    ElementCursor c = doc.getCursor(XML$Tag.SECTION);
    c.next();
    int start = c.getStartOffset();
    // The first section's text ends where its headers and footers start.
    int end = doc.getCursor(XML$Tag.HEADER_FOOTER).getStartOffset();
    assertEquals(l.getPageNumber(end - 1) + 1, l.getPageNumber(start));
    assertEquals(start, l.getPageStartOffset(l.getPageNumber(start)));
  }
  
  @Test
  public void deletionShowsAsOneMark() throws Exception {
    PageLayout l = layout(ParagraphViewTest.read("<paragraph>ab<deletion>gone</deletion>cd</paragraph>"));
    assertEquals("ab^cd ", l.getPages().get(0).lines.get(0).text);
  }
}
