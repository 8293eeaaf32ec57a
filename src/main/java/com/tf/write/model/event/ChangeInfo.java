package com.tf.write.model.event;

/**
 * The span of content a change touched.
 */
public class ChangeInfo {
	private final int offset;
	private final int length;

	public ChangeInfo(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}
}
