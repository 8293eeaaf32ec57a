/*
 * Paints a document viewer and answers its size and caret queries from one RootView built at
 * construction. Every query goes through the PageLayout of the root's first child view, so that
 * child must exist and be laid out before paint, modelToView or getPreferredSize runs.
 */
package com.tf.write.viewer;

import com.tf.write.model.view5.PageLayout;
import com.tf.write.model.view5.RootView;
import com.tf.write.model.view5.view.ViewContext;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Renderer stand-in: the viewer's look. It paints the root view's pages and maps offsets to
 * places.
 */
public class ViewerUI extends ComponentUI {
	/**
	 * Built once from the viewer's document and the font metrics current at construction; the
	 * field is final, so a later font change does not rebuild it.
	 */
	private final RootView root;

	public ViewerUI(DocumentViewer viewer) {
		root = new RootView(new ViewContext(viewer.getDocument()), viewer.getFontMetrics(viewer.getFont()));
	}

	public RootView getRootView(DocumentViewer viewer) {
		return root;
	}

	/** The caret rectangle of the offset in viewer coordinates, or null. */
	public Rectangle modelToView(DocumentViewer viewer, int offset) {
		return layout().modelToView(offset);
	}

	PageLayout layout() {
		return root.getChildView(0).getPageLayout();
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		root.getChildView(0).paint(g, ((DocumentViewer) c).getHighlighter());
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		// The size reaches the last page's right and bottom edges plus one GAP: a last page at x
		// 20 and width 600, with a GAP of 10, gives a width of 630.
		Rectangle last = layout().getPages().get(layout().getPages().size() - 1).bounds;
		return new Dimension(last.x + last.width + PageLayout.GAP, last.y + last.height + PageLayout.GAP);
	}
}
