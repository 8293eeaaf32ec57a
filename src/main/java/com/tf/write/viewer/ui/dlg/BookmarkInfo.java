/*
 * An immutable pair of start and end offsets, taken from a found bookmark element's span.
 */
package com.tf.write.viewer.ui.dlg;

/**
 * The span of a bookmark's text.
 */
final class BookmarkInfo {
	private final int start;

	private final int end;

	BookmarkInfo(int start, int end) {
		this.start = start;
		this.end = end;
	}

	int getStart() {
		return start;
	}

	int getEnd() {
		return end;
	}
}
