package com.tf.write.model.view5.view;

import com.tf.write.model.DeletionMarkup;
import com.tf.write.model.Element;
import com.tf.write.model.RevisionOptions;

/**
 * A view marking the location of deleted text with a '^' or '#'
 * character, depending on the configured deletion markup.
 */
public class DeletionMarkupView extends AbstractTextView {
  
  public DeletionMarkupView(ViewContext viewContext, Element run) {
    super(viewContext, run);
  }

  @Override
  public int getLength() {
    return 1;
  }

  @Override
  protected char getMarkupChar(int i) {
    // The index is not used, so every position shows the same character. Any markup other than
    // Carrot or Sharp falls back to '#'.
    if (RevisionOptions.getDeletionMarkup() == DeletionMarkup.Carrot) {
      return '^';
    } else if (RevisionOptions.getDeletionMarkup() == DeletionMarkup.Sharp) {
      return '#';
    } else {
      // The exception is created but not thrown.
      new Exception("unknown deletion markup : " + RevisionOptions.getDeletionMarkup());
      return '#';
    }
  }
  
  @Override
  public String getMarkupString() {
    // Keep in step with getMarkupChar(), which picks the same character for each markup setting.
    if (RevisionOptions.getDeletionMarkup() == DeletionMarkup.Carrot) {
      return "^";
    } else if (RevisionOptions.getDeletionMarkup() == DeletionMarkup.Sharp) {
      return "#";
    } else {
      new Exception("unknown deletion markup : " + RevisionOptions.getDeletionMarkup());
      return "#";
    }
  }
}
