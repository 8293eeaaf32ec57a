package com.tf.write.model;

/**
 * Paragraph properties a dialog builds from its controls.
 */
public class MutableParagraphProperties extends ItemProperties {
	/**
	 * Takes the settings the values belong to; this model has none to keep.
	 */
	public MutableParagraphProperties(DocumentSettings settings) {
	}
}
