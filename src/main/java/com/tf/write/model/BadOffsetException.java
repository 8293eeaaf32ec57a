/*
 * Unchecked, so callers need not declare it.
 */
package com.tf.write.model;

/**
 * An offset or span outside the document's content.
 */
public class BadOffsetException extends RuntimeException {
	public BadOffsetException(String message) {
		super(message);
	}
}
