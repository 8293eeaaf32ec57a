/*
 * Classifies a field type number by comparing it with the indexes FieldUtil gives for XE and TC;
 * every other type, unknown numbers included, falls into category 0.
 */
package com.tf.write.model.view5.format;

import com.tf.write.model.field.FieldUtil;

/**
 * Renderer stand-in: how fields show in the text.
 */
public class FieldFormat {
  /**
   * 0 for a field that shows a result in the text, 1 for a marker field (an index or table of
   * contents entry) that shows none.
   */
  public static int getCategory(int fieldType) {
    return fieldType == FieldUtil.getFieldTypeIndex("XE")
        || fieldType == FieldUtil.getFieldTypeIndex("TC") ? 1 : 0;
  }
}
