package com.tf.write.model;

/**
 * Starts empty, so it equals what a new paragraph has; the dialogs write only what differs.
 */
public class DefaultParagraphProperties extends ParagraphPropertiesBase {
}
