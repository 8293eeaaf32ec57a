/*
 * Just the two markings; nothing else is attached to them.
 */
package com.tf.write.model;

/**
 * How deleted text is marked: with '^' (Carrot) or '#' (Sharp).
 */
public enum DeletionMarkup {
	Carrot, Sharp
}
