/*
 * Wraps one AttributeSet that callers fill through getAttributes; equality and hash follow that
 * set, so its attributes must not change while an instance is a hash key.
 */
package com.tf.write.model;

/**
 * Paragraph properties held as attributes (names in ModelUtil), compared by value.
 */
public class ParagraphPropertiesBase implements Paragraph {
	private final AttributeSet attributes = new AttributeSet();

	public AttributeSet getAttributes() {
		return attributes;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ParagraphPropertiesBase && attributes.equals(((ParagraphPropertiesBase) o).attributes);
	}

	@Override
	public int hashCode() {
		return attributes.hashCode();
	}
}
