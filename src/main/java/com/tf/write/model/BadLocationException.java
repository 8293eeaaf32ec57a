package com.tf.write.model;

/**
 * A view position that cannot be mapped to the document.
 */
public class BadLocationException extends Exception {
}
