/*
 * Single constant passed with PropertyScope.Option to the property getters.
 */
package com.tf.write.model;

/**
 * Value a property query compares with; its lower-case name is the attribute text ("true").
 */
public enum PropertyValue {
	True
}
