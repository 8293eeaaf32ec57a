/*
 * Static holder whose deletion markup is fixed at Carrot and never changes while running.
 */
package com.tf.write.model;

/**
 * Program-wide revision display options.
 */
public final class RevisionOptions {
	private static final DeletionMarkup DELETION_MARKUP = DeletionMarkup.Carrot;

	private RevisionOptions() {
	}

	public static DeletionMarkup getDeletionMarkup() {
		return DELETION_MARKUP;
	}
}
