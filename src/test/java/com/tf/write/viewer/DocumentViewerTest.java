package com.tf.write.viewer;

import static org.junit.Assert.assertEquals;

import com.tf.write.model.XMLDocument;

import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.Test;

public class DocumentViewerTest {
  
  private static int press(DocumentViewer v, int key) {
    v.getKeyListeners()[0].keyPressed(new KeyEvent(v, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
    return v.getCaretPos();
  }
  
  @Test
  public void arrowsStepOverHeadersAndFootersAndStayAtTheStoryEnds() throws Exception {
    XMLDocument doc = XMLDocument.read(new File("examples/sample.xml"));
    String text = doc.getText(0, doc.getLength());
    DocumentViewer v = new DocumentViewer(doc);
    int appendix = text.indexOf("Appendix");
    int header = text.indexOf("Garden Report - default");
    assertEquals(0, v.getCaretPos());
    assertEquals(0, press(v, KeyEvent.VK_LEFT));
    v.setCaretPos(header - 1);
    assertEquals(appendix, press(v, KeyEvent.VK_RIGHT));
    assertEquals(header - 1, press(v, KeyEvent.VK_LEFT));
    v.setCaretPos(text.length() - 1);
    assertEquals(text.length() - 1, press(v, KeyEvent.VK_RIGHT));
    v.setCaretPos(header);
    assertEquals(header, press(v, KeyEvent.VK_LEFT));
    v.setCaretPos(text.indexOf('\n', header));
    assertEquals(text.indexOf('\n', header), press(v, KeyEvent.VK_RIGHT));
  }
}
