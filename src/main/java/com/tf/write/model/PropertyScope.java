/*
 * Single-constant enum passed to the property getters to select the lookup rule.
 */
package com.tf.write.model;

/**
 * Where a property is looked up. Option: the element's own "option" attribute, or for paragraph
 * getters the paragraph's own value with the default when absent.
 */
public enum PropertyScope {
	Option
}
