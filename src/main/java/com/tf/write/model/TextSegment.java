/*
 * The array may be longer than count, so read only the offset and count window.
 */
package com.tf.write.model;

/**
 * Characters array[offset .. offset + count) filled by XMLDocument.getText(int, int, TextSegment).
 */
public class TextSegment {
	public char[] array;
	public int offset;
	public int count;
}
