package com.tf.write.model.event;

/**
 * Tells a listener that the document or the caret changed.
 */
public class ChangeInfo {
}
