/*
 * Immutable span ordered by start, then by end; compareTo gives 0 for equal bounds while equals
 * stays identity-based.
 */
package com.tf.write.model;

/**
 * A span [start, end) of content, ordered by start then end.
 */
public class TextRange implements Comparable<TextRange> {
	private final int start;
	private final int end;

	public TextRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public int compareTo(TextRange o) {
		// Example: [2,5) sorts before [2,7), which sorts before [3,4).
		return start != o.start ? Integer.compare(start, o.start) : Integer.compare(end, o.end);
	}
}
