/*
 * Stores the selection's anchor and caret and a list of highlight ranges, and asks the owning
 * component to repaint after every change so the next paint reads the new state. The view mode is
 * only stored; changes of activity or selection mode just trigger a repaint.
 */
package com.tf.write.model;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * The viewer's selection (anchor and caret offsets) and the find highlights it paints. The
 * viewer stand-in paints every view and selection mode alike.
 */
public class SelectionHighlighter {
	private final Component owner;
	private final List<TextRange> highlights = new ArrayList<TextRange>();
	private int anchor;
	private int caret;
	private int viewMode;

	public SelectionHighlighter(Component owner) {
		this.owner = owner;
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public void setActive(boolean active) {
		owner.repaint();
	}

	public void setSelectionMode(int mode) {
		owner.repaint();
	}

	/**
	 * Returns the live list, so callers see later additions and share its contents.
	 */
	public List<TextRange> getHighlights() {
		return highlights;
	}

	public void clearHighlights() {
		highlights.clear();
		owner.repaint();
	}

	/**
	 * Ranges are appended in call order, not sorted, and duplicates are kept.
	 */
	public void addHighlight(int start, int end, boolean flag) {
		highlights.add(new TextRange(start, end));
		owner.repaint();
	}

	public void setSelection(int anchor, int caret, boolean flag) {
		this.anchor = anchor;
		this.caret = caret;
		owner.repaint();
	}

	public int getAnchor() {
		return anchor;
	}

	public int getCaret() {
		return caret;
	}
}
