/*
 * Single-constant enum naming the flag kind that getValue parses.
 */
package com.tf.write.model;

/**
 * Kind of value AttributeSet.getValue reads: Option, a "true"/"false" flag.
 */
public enum ValueType {
	Option
}
