package com.tf.write.model;

/**
 * Paragraph properties handed between dialogs.
 */
public class ItemProperties extends ParagraphPropertiesBase {
}
