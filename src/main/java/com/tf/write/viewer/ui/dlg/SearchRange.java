/*
 * Holds fixed offsets and a name for one searched span; contains and containsRange both compare
 * inclusively at each end.
 */
package com.tf.write.viewer.ui.dlg;

/**
 * A span [start, end] of model offsets that a search covers: one story, or a part of one.
 */
final class SearchRange {
	final int start;

	final int end;

	private final String name;

	SearchRange(FindReplaceDialog dialog, int start, int end, String name) {
		this.start = start;
		this.end = end;
		this.name = name;
	}

	int getStart() {
		return start;
	}

	int getEnd() {
		return end;
	}

	String getName() {
		return name;
	}

	/**
	 * Both ends count, so a range cut away from its very end still trims it.
	 */
	boolean contains(int offset) {
		return start <= offset && offset <= end;
	}

	boolean containsRange(SearchRange range) {
		// Example: [10, 50] contains [10, 50] and [20, 30], but not [5, 30].
		return start <= range.start && range.end <= end;
	}
}
