/*
 * Single constant whose lower-cased name, true, is written as attribute text.
 */
package com.tf.write.model;

/**
 * Flag value; its lower-case name is the attribute text ("true").
 */
public enum BoolValue {
	True
}
