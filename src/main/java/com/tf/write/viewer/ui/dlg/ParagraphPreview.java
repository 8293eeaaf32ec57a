/*
 * Repaints a sample paragraph from the paragraph dialog's current control values each time,
 * keeping no copy of them. Horizontal offsets are twips scaled to the width between the pads,
 * while vertical gaps use a fixed 30 twips per pixel. It draws a grey paragraph, the spacing
 * before, the dark sample, the spacing after, then grey paragraphs until the panel is full.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.common.control.TFSpinControl;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The paragraph dialog's sample: grey lines for the paragraphs around a dark one drawn with the
 * dialog's alignment, indents, spacing and line spacing.
 */
class ParagraphPreview extends JPanel
{
	private static final int PAD = 10;
	/** Twips across the sample's full line (6.5 in). */
	private static final double LINE_TWIPS = 9360.0;
	private static final int TWIPS_PER_PIXEL = 30;
	/**
	 * Single line pitch: 240 twips at 30 twips per pixel is 8 pixels.
	 */
	private static final int SINGLE = 240 / TWIPS_PER_PIXEL;
	/** Lengths of the sample lines in parts of a full line; a paragraph's last line is shorter. */
	private static final double[] LENGTHS = {0.94, 0.88, 0.97, 0.91};
	private static final double LAST_LENGTH = 0.45;
	private final ParagraphDialog dialog;

	ParagraphPreview(ParagraphDialog dialog)
	{
		this.dialog = dialog;
		setBackground(Color.WHITE);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int left = PAD;
		int right = getWidth() - PAD;
		// Example: a 386-pixel-wide panel leaves 366 pixels between the pads, so a 1440-twip
		// indent draws at 1440 * 366 / 9360, about 56 pixels.
		double scale = (right - left) / LINE_TWIPS;
		int indent = twips("IDC_INDENT_SPIN");
		int mode = dialog.getComboIndex("IDC_INDENT_COMBO");
		// The left spin holds where the first line starts; a hanging indent shifts the other lines.
		int start = left + (int) (twips("IDC_LEFT_MARGIN_SPIN") * scale);
		// Combo mode 1 moves only the first line right by the indent, mode 2 moves every later
		// line instead, and any other mode leaves both at start.
		int first = start + (mode == 1 ? (int) (indent * scale) : 0);
		int rest = start + (mode == 2 ? (int) (indent * scale) : 0);
		int end = right - (int) (twips("IDC_RIGHT_MARGIN_SPIN") * scale);

		g.setColor(Color.LIGHT_GRAY);
		int y = paragraph(g, left, left, right, PAD, SINGLE, 0, 3);
		y += twips("IDC_SPACING_BEFORE_SPIN") / TWIPS_PER_PIXEL;
		g.setColor(Color.DARK_GRAY);
		y = paragraph(g, first, rest, end, y, linePitch(), ParagraphDialog.alignmentFromCombo(dialog), 5);
		y += twips("IDC_SPACING_AFTER_SPIN") / TWIPS_PER_PIXEL;
		g.setColor(Color.LIGHT_GRAY);
		// Each grey paragraph moves y down by 3 lines of 8 pixels, so the loop ends once the
		// panel's height is passed.
		while (y < getHeight())
		{
			y = paragraph(g, left, left, right, y, SINGLE, 0, 3);
		}
	}

	/**
	 * Draws one paragraph of sample lines from y down and returns the y below it. Alignment codes
	 * are the model's: 1 center, 2 right, 3 justify, 5 distribute, others left.
	 */
	private int paragraph(Graphics g, int first, int rest, int end, int y, int pitch, int alignment, int lines)
	{
		for (int i = 0; i < lines; ++i, y += pitch)
		{
			int x = i == 0 ? first : rest;
			int width = end - x;
			// Example for five lines: parts 0.94, 0.88, 0.97 and 0.91, then 0.45 for the last;
			// justify fills every line but the last, and distribute fills them all.
			double part = i == lines - 1 ? LAST_LENGTH : LENGTHS[i % LENGTHS.length];
			if ((alignment == 3 && i < lines - 1) || alignment == 5)
			{
				part = 1.0;
			}
			int length = (int) (width * part);
			if (alignment == 1)
			{
				x += (width - length) / 2;
			}
			else if (alignment == 2)
			{
				x = end - length;
			}
			// Indents that reach the right edge leave a width of zero or less, and such lines are
			// not drawn.
			if (length > 0)
			{
				g.fillRect(x, y, length, 3);
			}
		}
		return y;
	}

	/** Pixels from one line to the next for the line spacing mode and spin of the dialog. */
	private int linePitch()
	{
		String spin = "IDC_QUICK_LINE_SPACING_SPIN";
		int pitch;
		switch (dialog.getComboIndex("IDC_QUICK_LINE_SPACING"))
		{
		case 1:
			pitch = SINGLE * 3 / 2;
			break;
		case 2:
			pitch = SINGLE * 2;
			break;
		case 3:
			// Mode 3 never goes below a single line; mode 4 takes the spin as it is, even if
			// smaller; mode 5 multiplies the single pitch by the spin's shown value.
			pitch = Math.max(SINGLE, twips(spin) / TWIPS_PER_PIXEL);
			break;
		case 4:
			pitch = twips(spin) / TWIPS_PER_PIXEL;
			break;
		case 5:
			pitch = (int) (SINGLE * dialog.getDisplayValue((TFSpinControl) dialog.getControl(spin)));
			break;
		default:
			pitch = SINGLE;
		}
		// Keeps the pitch at least one pixel, so a zero or tiny spin still moves each line down.
		return Math.max(pitch, 1);
	}

	/** A spin's value in twips, 0 while it is empty (mixed). */
	private int twips(String id)
	{
		return dialog.isSpinEmpty(id) ? 0 : dialog.getSpinTwips(id);
	}
}
