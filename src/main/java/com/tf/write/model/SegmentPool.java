/*
 * Synchronized stack of spare TextSegments: acquire pops one or creates one, release pushes
 * non-null ones back, and a reused segment keeps its old array until refilled.
 */
package com.tf.write.model;

import java.util.ArrayDeque;

/**
 * Reuses TextSegments between text searches.
 */
public final class SegmentPool {
	private static final ArrayDeque<TextSegment> FREE = new ArrayDeque<TextSegment>();

	private SegmentPool() {
	}

	public static synchronized TextSegment acquire() {
		TextSegment seg = FREE.poll();
		return seg != null ? seg : new TextSegment();
	}

	public static synchronized void release(TextSegment seg) {
		if (seg != null) {
			FREE.push(seg);
		}
	}
}
