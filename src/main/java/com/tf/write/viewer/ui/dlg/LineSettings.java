/*
 * Builds a BorderProperties from the Borders dialog's three line combos, turning each combo index
 * into the model's style, width and colour value.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.BorderProperties;

/**
 * The line that the Borders and Shading dialog gives new borders: the style, width and colour
 * chosen in its combos.
 */
class LineSettings {
	/** Widths in eighths of a point, in the order of IDC_LINE_WIDTH (1/4 pt to 6 pt). */
	static final int[] WIDTHS = {2, 4, 6, 8, 12, 18, 24, 36, 48};
	private final BordersDialog dialog;

	LineSettings(BordersDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * A new border of the chosen line; the style combo starts at style 1, single.
	 */
	BorderProperties createBorder() {
		BorderProperties border = new BorderProperties();
		border.style = dialog.getSelection("IDC_LINE_STYLE") + 1;
		// Example: width index 4 gives 12 eighths of a point, a 1.5 pt line.
		border.width = WIDTHS[dialog.getSelection("IDC_LINE_WIDTH")];
		border.color = BordersDialog.color(dialog.getSelection("IDC_LINE_COLOR"));
		return border;
	}
}
