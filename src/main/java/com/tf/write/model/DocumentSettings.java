package com.tf.write.model;

/**
 * Document-wide settings paragraph values are read against. This model has no styles, so it holds
 * nothing yet.
 */
public class DocumentSettings {
}
