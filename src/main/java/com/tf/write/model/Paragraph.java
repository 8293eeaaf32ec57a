/*
 * Lets code read paragraph properties through one attribute view, whatever holds them.
 */
package com.tf.write.model;

/**
 * Anything that carries paragraph properties as attributes: a paragraph element or a property set.
 */
public interface Paragraph {
	AttributeSet getAttributes();
}
