package com.tf.write.model;

/**
 * Program-wide revision display options.
 */
public final class RevisionOptions {
	private static DeletionMarkup deletionMarkup = DeletionMarkup.Carrot;

	private RevisionOptions() {
	}

	public static DeletionMarkup getDeletionMarkup() {
		return deletionMarkup;
	}

	public static void setDeletionMarkup(DeletionMarkup markup) {
		deletionMarkup = markup;
	}
}
