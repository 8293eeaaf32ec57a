package com.tf.write.viewer;

import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class DocumentViewerTest {
  
  private static void press(DocumentViewer v, int key, int modifiers) {
    v.getKeyListeners()[0].keyPressed(new KeyEvent(v, KeyEvent.KEY_PRESSED, 0, modifiers, key, KeyEvent.CHAR_UNDEFINED));
  }
  
  @Test
  public void arrowsLeaveParagraphWhereTheLayoutKeepsTheCaret() throws Exception {
    DocumentViewer v = new DocumentViewer(com.tf.write.model.view5.view.ParagraphViewTest.read(
        "<paragraph>ab<field>XY</field>cd</paragraph><paragraph>ef</paragraph>"));
    v.setCaretPos(6);
    press(v, KeyEvent.VK_RIGHT, 0);
    assertEquals(7, v.getCaretPos());
    press(v, KeyEvent.VK_LEFT, 0);
    press(v, KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK);
    assertEquals(5, v.getSelectionStart());
    assertEquals(6, v.getSelectionEnd());
  }
}
