/*
 * Carries the XMLDocument that views read their characters from; the document is fixed at
 * construction.
 */
package com.tf.write.model.view5.view;

import com.tf.write.model.XMLDocument;

/**
 * Renderer stand-in: what the views of one document share: the document, whose content they show.
 */
public class ViewContext {
  
  private final XMLDocument content;
  
  public ViewContext(XMLDocument content) {
    this.content = content;
  }
  
  public XMLDocument getContent() {
    return content;
  }
}
