/*
 * Holds one package-visible value whose default, 720 twips, is half an inch.
 */
package com.tf.write.model;

/**
 * Document options: the default tab stop in twips (attribute defaultTabStop of the document
 * element), read and written through ModelUtil.
 */
public class DocumentOptions {
	int defaultTabStop = 720;
}
