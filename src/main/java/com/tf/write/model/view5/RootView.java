/*
 * Wraps a single PageView built over a new PageLayout for the context and metrics, and answers
 * page questions by delegating to that layout; the page count is the size of its page list.
 */
package com.tf.write.model.view5;

import com.tf.write.model.view5.view.ViewContext;

import java.awt.FontMetrics;

/**
 * Renderer stand-in: the root of a viewer's views, holding one PageView. Pages count from 1.
 */
public class RootView {
  
  private final PageView pageView;
  
  public RootView(ViewContext context, FontMetrics metrics) {
    pageView = new PageView(new PageLayout(context, metrics));
  }
  
  /**
   * The index is ignored: there is only one child, so every index gives the same PageView.
   */
  public PageView getChildView(int index) {
    return pageView;
  }
  
  public int getPageNumber(int offset) {
    return pageView.getPageLayout().getPageNumber(offset);
  }
  
  public int getPageCount() {
    return pageView.getPageLayout().getPages().size();
  }
  
  public int getPageStartOffset(int number) {
    return pageView.getPageLayout().getPageStartOffset(number);
  }
}
