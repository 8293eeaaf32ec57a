/*
 * Holds the raw text, package-visible so ModelUtil can compare it.
 */
package com.tf.write.model;

/**
 * One attribute's value as AttributeSet.getValue gives it; ModelUtil.isTrue reads it.
 */
public class AttributeValue {
	final String value;

	AttributeValue(String value) {
		this.value = value;
	}
}
