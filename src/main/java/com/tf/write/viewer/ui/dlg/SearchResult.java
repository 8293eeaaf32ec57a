/*
 * An immutable pair of offsets whose start doubles as a status code, so callers check getStatus or
 * getPosition before using the span.
 */
package com.tf.write.viewer.ui.dlg;

/**
 * The answer of one TextSearcher.search: a match [start, end) in model offsets, or a status
 * (NOT_FOUND, STOP) in place of the start. The static accessors take a null result as NOT_FOUND.
 */
final class SearchResult {
	/**
	 * No match; the run may wrap to the other end of its scope.
	 */
	static final int NOT_FOUND = -1;

	/**
	 * The run came back to its anchor after a wrap: it is finished.
	 */
	static final int STOP = -2;

	private final int start;

	private final int end;

	SearchResult(int start, int end) {
		this.start = start;
		this.end = end;
	}

	/**
	 * The match start (0 or more), or NOT_FOUND or STOP.
	 */
	static int getPosition(SearchResult result) {
		return result == null ? NOT_FOUND : result.start;
	}

	static int getStart(SearchResult result) {
		return getPosition(result);
	}

	static int getEnd(SearchResult result) {
		return result == null ? NOT_FOUND : result.end;
	}

	static int getLength(SearchResult result) {
		// Only meaningful for a match; for a null result it is -1 minus -1, that is 0.
		return getEnd(result) - getStart(result);
	}

	/**
	 * 0 for a match, otherwise NOT_FOUND or STOP.
	 */
	static int getStatus(SearchResult result) {
		// Example: a match at 7 gives min(7, 0) = 0, while STOP stays -2 and NOT_FOUND stays -1.
		return Math.min(getPosition(result), 0);
	}
}
