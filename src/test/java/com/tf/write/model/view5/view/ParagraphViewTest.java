package com.tf.write.model.view5.view;

import static org.junit.Assert.assertEquals;

import com.tf.write.model.XMLDocument;

import java.io.ByteArrayInputStream;

import javax.swing.SwingConstants;
import javax.swing.text.Position;

import org.junit.Test;

public class ParagraphViewTest {
  
  public static XMLDocument read(String body) throws Exception {
    return XMLDocument.read(new ByteArrayInputStream(("<document><section>" + body + "</section></document>").getBytes("UTF-8")));
  }
  
  private static int move(XMLDocument doc, int from, int direction) throws Exception {
    ParagraphView layout = new ParagraphView(new ViewContext(doc), doc.elementAt(from));
    return layout.getNextVisualPositionFrom(from, Position.Bias.Forward, null, direction, new Position.Bias[1], -1);
  }
  
  @Test
  public void stepsOverRangeToMarkAndStopsAtTheEnds() throws Exception {
    // "ab" 0-1, field "XY" 2-3, "cd" 4-5, mark 6; then "ef" 7-8, mark 9.
    XMLDocument doc = read("<paragraph>ab<field>XY</field>cd</paragraph><paragraph>ef</paragraph>");
    int e = SwingConstants.EAST;
    int w = SwingConstants.WEST;
    assertEquals(1, move(doc, 0, e));
    assertEquals(4, move(doc, 1, e));
    assertEquals(1, move(doc, 4, w));
    assertEquals(6, move(doc, 5, e));
    assertEquals(6, move(doc, 6, e));
    assertEquals(0, move(doc, 0, w));
    assertEquals(9, move(doc, 9, e));
  }
}
