/*
 * Paints a preview of the border and shading settings held by a BordersDialog, and lets clicks on
 * the preview switch borders on and off. paintComponent reads the dialog's borders array (index 0
 * top, 1 left, 2 bottom, 3 right, 4 inside horizontal, 5 inside vertical, 6 and 7 the two
 * diagonals), its shading and its layout flags. From these it draws corner ticks, a shaded and
 * patterned box, the enabled borders, and either gray guide lines or centered sample text.
 * mouseClicked maps the click position to a border index, updates borderEnabled, pendingState and
 * the dialog's borders, mirrors the result into a checkbox on the settings dialog, and repaints.
 * The mode setters keep at most one of hideMiddle, hideInner, sampleMode and diagonalMode true,
 * and that flag decides which layout paintComponent uses.
 */
package com.tf.write.viewer.ui.dlg;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

import com.tf.common.font.FontTable;
import com.tf.write.model.util.FontUtil;
import com.tf.write.model.view5.utils.FontMetricsUtil;
import com.tf.write.resource.ResourceManager;
import com.tf.write.util.MeasureUtil;

class BorderPreviewPanel extends JPanel implements MouseListener {
	/**
	 * Gap in pixels between a border stroke and the guide lines drawn inside it; each
	 * drawGuideLines call moves its edges inward by this amount plus the border widths.
	 */
	final private static int MARGIN = 4;
	/**
	 * Size of the drawing area; every tick coordinate in paintComponent is derived from these two
	 * values, and getPreferredSize adds 2 to each.
	 */
	final private static int PREVIEW_WIDTH = 130;
	final private static int PREVIEW_HEIGHT = 110;
	
	/**
	 * Style value meaning no line. Borders with this style are not painted, and a click that turns
	 * a border off writes 0 into its style.
	 */
	final private static int BORDER_NONE = 0;
	final private static int BORDER_TOP = 1;
	final private static int BORDER_RIGHT = 2;
	final private static int BORDER_BOTTOM = 3;
	
	/**
	 * Length in pixels of each corner and mid-side tick, and the inset of the inner box from the
	 * ticks' outer ends.
	 */
	final private static int TICK_LENGTH = 10;
	
	/**
	 * Only the mode setters and clearFlags write these flags, and each setter clears the other
	 * three, so at most one of the four is true after any call.
	 */
	private boolean hideMiddle;
	private boolean hideInner;
	private boolean sampleMode;
	private boolean diagonalMode;
	private boolean showTextFrame;
	private String sampleText;
	/**
	 * One flag per border index, using the same order as the dialog's borders array. A border is
	 * painted only when its flag is set and its style is not BORDER_NONE.
	 */
	boolean[] borderEnabled = new boolean[] {false, false, false, false, false, false, false, false};
	/**
	 * When a pendingState entry is true, the next click on that border's zone always turns the
	 * border on with fresh line settings and clears the entry, instead of toggling it.
	 */
	boolean[] pendingState = new boolean[] {false, false, false, false, false, false, false, false};
	/**
	 * Shading pattern code read by drawPattern; codes accepted by isPercentage may become a solid
	 * gray, while 101 to 112 select line patterns.
	 */
	int pattern;
	/**
	 * Receives the setChecked calls that keep the IDC_LEFT, IDC_RIGHT, IDC_TOP, IDC_BOTTOM,
	 * IDC_MIDDLE and IDC_CENTER checkboxes in step with clicks.
	 */
	private BordersDialog settings;
	/**
	 * Source of the border array, line settings, shading, layout flags and strokes used for
	 * painting, and the dialog whose IDC_SETTINGS selection clicks change.
	 */
	final BordersDialog dialog;

	/**
	 * Always registers the panel as its own mouse listener, so the preview reacts to clicks.
	 */
	public BorderPreviewPanel(BordersDialog dialog, BordersDialog settings) {
		this.dialog = dialog;
		this.settings = settings;
		this.addMouseListener(this);
	}
	
	/**
	 * When clickable is false no mouse listener is added, so clicks on this preview change nothing.
	 */
	public BorderPreviewPanel(BordersDialog dialog, BordersDialog settings, boolean clickable) {
		this.dialog = dialog;
		if (! clickable) {
			this.settings = settings;
			return;
		}
		this.settings = settings;
		this.addMouseListener(this);
	}

    /**
     * Clears three of the mode flags but leaves diagonalMode as it is.
     */
    public void clearFlags() {
    	this.hideInner = false;
    	this.hideMiddle = false;
    	this.sampleMode = false;
    }

    public boolean isHideInner() {
		return hideInner;
	}

	/**
	 * Setting any mode flag clears the other three, so hiding the inner lines also turns off the
	 * diagonal and sample modes.
	 */
	public void setHideInner(boolean hideInner) {
		this.hideInner = hideInner;
		this.diagonalMode = false;
		this.hideMiddle = false;
    	this.sampleMode = false;		
	}

	public boolean isHideMiddle() {
		return hideMiddle;
	}

	public void setHideMiddle(boolean hideMiddle) {
		this.hideMiddle = hideMiddle;
		this.hideInner = false;
		this.diagonalMode = false;
    	this.sampleMode = false;
	}

	public boolean isSampleMode() {
		return sampleMode;
	}

	public void setSampleMode(boolean sampleMode) {
		this.sampleMode = sampleMode;
		this.hideInner = false;
    	this.hideMiddle = false;
    	this.diagonalMode = false;
	}

	public boolean isDiagonalMode() {
		return diagonalMode;
	}

	/**
	 * In diagonal mode, each enabled diagonal is also drawn through the two quadrants that the
	 * main diagonal line does not cross, giving every cell of the 2x2 grid its own diagonal.
	 */
	public void setDiagonalMode(boolean diagSelected) {
		this.diagonalMode = diagSelected;
		this.hideInner = false;
    	this.hideMiddle = false;
    	this.sampleMode = false;
	}

	public String getSampleText() {
		return sampleText;
	}

	public void setSampleText(String sampleText) {
		this.sampleText = sampleText;
	}

	@Override
	public void paintComponent(Graphics g) {
		// clears the images...
		g.setColor(Color.WHITE);
		// Only the preferred-size area (132 x 112) is cleared; the sample-text layout centers
		// itself on getWidth and getHeight instead.
		g.fillRect(0, 0, PREVIEW_WIDTH + 2, PREVIEW_HEIGHT + 2);

		g.setColor(Color.BLACK);

		int leftLine = 10;
		int rightLine = 10;
		int topLine = 10;
		int bottomLine = 10;

		// top left corner
		int x1 = leftLine;
		// With all offsets 10 and TICK_LENGTH 10, this gives x1 = 10, y1 = 20, x2 = 20 and y2 =
		// 10. The horizontal and vertical tick pieces therefore meet at (20, 20), the inner
		// top-left corner of the box. x2 = y1 and y2 = x1 hold only because leftLine and topLine
		// are equal.
		int y1 = topLine + TICK_LENGTH;
		int x2 = y1;
		int y2 = x1;

		// top right corner
		int x3 = PREVIEW_WIDTH - rightLine - TICK_LENGTH;
		int y3 = y1;
		int x4 = x3;
		int y4 = y2;

		// bottom left corner
		int x5 = x1;
		int y5 = PREVIEW_HEIGHT - bottomLine - TICK_LENGTH;
		int x6 = leftLine + TICK_LENGTH;
		int y6 = y5;

		// bottom right corner
		int x7 = x3;
		int y7 = y5;
		int x8 = x7;
		int y8 = y7;

		// middle of the left side
		int x9 = x1;
		// The mid-side ticks are fixed pixel values that sit near the box centre: y = 55 between
		// 20 and 90, and x = 65 between 20 and 110. They are not computed from the other
		// coordinates.
		int y9 = 55;
		int x10 = x2;
		int y10 = 51;

		// middle of the right side
		int x11 = x3;
		int y11 = y9;
		int x12 = x11;
		int y12 = y10;

		// middle of the top side
		int x13 = 61;
		int y13 = y1;
		int x14 = 65;
		int y14 = y2;

		// middle of the bottom side
		int x15 = x13;
		int y15 = y5;
		int x16 = x14;
		int y16 = y15;

		Graphics2D g2d = (Graphics2D) g;
		// Ticks use a 0.5-pixel stroke dashed one on, one off; later steps replace this stroke, so
		// the tick drawing has to happen first.
		g2d.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 1.0f, 1.0f }, 0.0f));

		if (!sampleMode) {
			// top left corner
			g2d.drawLine(x1, y1, x1 + TICK_LENGTH, y1);
			g2d.drawLine(x2, y2, x2, y2 + TICK_LENGTH);
			// top right corner
			g2d.drawLine(x3, y3, x3 + TICK_LENGTH, y3);
			g2d.drawLine(x4, y4, x4, y4 + TICK_LENGTH);
			// bottom left corner
			g2d.drawLine(x5, y5, x5 + TICK_LENGTH, y5);
			g2d.drawLine(x6, y6, x6, y6 + TICK_LENGTH);
			// bottom right corner
			g2d.drawLine(x7, y7, x7 + TICK_LENGTH, y7);
			g2d.drawLine(x8, y8, x8, y8 + TICK_LENGTH);

			// The mid-side ticks mark the inner grid lines, so they are left out whenever
			// hideMiddle or hideInner collapses the preview to one cell.
			if (!hideMiddle && !hideInner) {
				// middle of the left side
				g2d.drawLine(x9, y9, x9 + TICK_LENGTH, y9);
				g2d.drawLine(x10, y10, x10, y10 + TICK_LENGTH);
				// middle of the right side
				g2d.drawLine(x11, y11, x11 + TICK_LENGTH, y11);
				g2d.drawLine(x12, y12, x12, y12 + TICK_LENGTH);
				// middle of the top side
				g2d.drawLine(x13, y13, x13 + TICK_LENGTH, y13);
				g2d.drawLine(x14, y14, x14, y14 + TICK_LENGTH);
				// middle of the bottom side
				g2d.drawLine(x15, y15, x15 + TICK_LENGTH, y15);
				g2d.drawLine(x16, y16, x16, y16 + TICK_LENGTH);
			}
		}

		if (!sampleMode) {
			// The box starts one pixel inside the ticks. With the coordinates above, x = 21, y =
			// 21, w = 89 and h = 69. The background is filled before any border is stroked so that
			// the borders stay visible on top of it.
			int x = x2 + 1;
			int y = y1 + 1;
			int w = x3 - x;
			int h = y7 - y;
			fillBackground(x, y, w, h, g2d);
			drawPattern(x, y, w, h, g2d);
		}

		// Each border's painted width is recorded so that the guide lines below can be pushed
		// inward to clear it; any width left at 0 means no inward shift.
		int topWidth = 0;
		int bottomWidth = 0;
		int leftWidth = 0;
		int rightWidth = 0;
		int insideHorizontalHalfWidth = 0;
		int insideVerticalHalfWidth = 0;
		int lineWidth = 0;

		if (!sampleMode) {
			// left border
			if (BordersDialog.getBorders(dialog)[1] != null && BordersDialog.getBorders(dialog)[1].isSelected()) {
				g2d = applyHighlight(g2d);
				lineWidth = 10;
				g2d.drawLine(x2 + 1 + lineWidth / 2, y2 + 1 + TICK_LENGTH + lineWidth / 2, x6 + 1 + lineWidth / 2, y6 - 1 - lineWidth / 2);
				leftWidth = lineWidth;
			} else if (this.borderEnabled[1] && BordersDialog.getBorders(dialog)[1] != null && BordersDialog.getBorders(dialog)[1].style != BORDER_NONE) {
				g2d.setColor(BordersDialog.getBorders(dialog)[1].color);
				// Border widths are divided by 4 with integer truncation, so a width of 6 paints 1
				// pixel and any width below 4 paints a zero-width stroke. The half-width offsets
				// keep the stroke inside the box.
				lineWidth = BordersDialog.getBorders(dialog)[1].width / 4;
				g2d.setStroke(dialog.createStroke(BordersDialog.getBorders(dialog)[1].style, lineWidth, 2));
				g2d.drawLine(x2 + 1 + lineWidth / 2, y2 + 1 + TICK_LENGTH + lineWidth / 2, x6 + 1 + lineWidth / 2, y6 - 1 - lineWidth / 2);
				leftWidth = lineWidth;
			}
			// right border
			if (BordersDialog.getBorders(dialog)[3] != null && BordersDialog.getBorders(dialog)[3].isSelected()) {
				g2d = applyHighlight(g2d);
				lineWidth = 10;
				g2d.drawLine(x4 - 1 - lineWidth / 2, y3 + 1 + lineWidth / 2, x8 - 1 - lineWidth / 2, y8 - 1 - lineWidth / 2);
				rightWidth = lineWidth;
			} else if (this.borderEnabled[3] && BordersDialog.getBorders(dialog)[3] != null && BordersDialog.getBorders(dialog)[3].style != BORDER_NONE) {
				g2d.setColor(BordersDialog.getBorders(dialog)[3].color);
				lineWidth = BordersDialog.getBorders(dialog)[3].width / 4;
				g2d.setStroke(dialog.createStroke(BordersDialog.getBorders(dialog)[3].style, lineWidth, 2));
				g2d.drawLine(x4 - 1 - lineWidth / 2, y3 + 1 + lineWidth / 2, x8 - 1 - lineWidth / 2, y8 - 1 - lineWidth / 2);
				rightWidth = lineWidth;
			}
			// top border
			if (BordersDialog.getBorders(dialog)[0] != null && BordersDialog.getBorders(dialog)[0].isSelected()) {
				g2d = applyHighlight(g2d);
				lineWidth = 10;
				g2d.drawLine(x1 + 1 + TICK_LENGTH + lineWidth / 2, y1 + 1 + lineWidth / 2, x3 - 1 - lineWidth / 2, y3 + 1 + lineWidth / 2);
				topWidth = lineWidth;
			} else if (this.borderEnabled[0] && BordersDialog.getBorders(dialog)[0] != null && BordersDialog.getBorders(dialog)[0].style != BORDER_NONE) {
				g2d.setColor(BordersDialog.getBorders(dialog)[0].color);
				lineWidth = BordersDialog.getBorders(dialog)[0].width / 4;
				g2d.setStroke(dialog.createStroke(BordersDialog.getBorders(dialog)[0].style, lineWidth, 2));
				g2d.drawLine(x1 + 1 + TICK_LENGTH + lineWidth / 2, y1 + 1 + lineWidth / 2, x3 - 1 - lineWidth / 2, y3 + 1 + lineWidth / 2);
				topWidth = lineWidth;
			}
			// bottom border
			if (BordersDialog.getBorders(dialog)[2] != null && BordersDialog.getBorders(dialog)[2].isSelected()) {
				g2d = applyHighlight(g2d);
				lineWidth = 10;
				g2d.drawLine(x5 + 1 + TICK_LENGTH + lineWidth / 2, y5 - 1 - lineWidth / 2, x7 - 1 - lineWidth / 2, y7 - 1 - lineWidth / 2);
				bottomWidth = lineWidth;
			} else if (this.borderEnabled[2] && BordersDialog.getBorders(dialog)[2] != null && BordersDialog.getBorders(dialog)[2].style != BORDER_NONE) {
				g2d.setColor(BordersDialog.getBorders(dialog)[2].color);
				lineWidth = BordersDialog.getBorders(dialog)[2].width / 4;
				g2d.setStroke(dialog.createStroke(BordersDialog.getBorders(dialog)[2].style, lineWidth, 2));
				g2d.drawLine(x5 + 1 + TICK_LENGTH + lineWidth / 2, y5 - 1 - lineWidth / 2, x7 - 1 - lineWidth / 2, y7 - 1 - lineWidth / 2);
				bottomWidth = lineWidth;
			}

			// inside horizontal border
			if (!BordersDialog.isSingleRow(dialog) && !BordersDialog.isSingleCell(dialog) && !hideMiddle && !sampleMode && !hideInner) {
				if (BordersDialog.getBorders(dialog)[4] != null && BordersDialog.getBorders(dialog)[4].isSelected()) {
					g2d = applyHighlight(g2d);
					lineWidth = 10;
					g2d.drawLine(x10 + 1 + lineWidth / 2, y9, x11 - 1 - lineWidth / 2, y9);
					// Only half the inside line width is kept, because the guide lines on each
					// side of it need to clear only half of the stroke.
					// The horizontal line at y9 is what the guides above and below y9 must clear.
					insideHorizontalHalfWidth = lineWidth / 2;
				} else if (borderEnabled[4] && BordersDialog.getBorders(dialog)[4] != null && BordersDialog.getBorders(dialog)[4].style != BORDER_NONE) {
					g2d.setColor(BordersDialog.getBorders(dialog)[4].color);
					lineWidth = BordersDialog.getBorders(dialog)[4].width / 4;
					g2d.setStroke(dialog.createStroke(BordersDialog.getBorders(dialog)[4].style, lineWidth, 2));
					g2d.drawLine(x10 + 1 + lineWidth / 2, y9, x11 - 1 - lineWidth / 2, y9);
					// Integer halving: a border width of 12 gives lineWidth 3, which gives a half
					// width of 1.
					insideHorizontalHalfWidth = lineWidth / 2;
				}
			}
			// inside vertical border
			if (!BordersDialog.isSingleColumn(dialog) && !BordersDialog.isSingleCell(dialog) && !hideMiddle && !sampleMode && !hideInner) {
				if (BordersDialog.getBorders(dialog)[5] != null && BordersDialog.getBorders(dialog)[5].isSelected()) {
					g2d = applyHighlight(g2d);
					lineWidth = 10;
					g2d.drawLine(x14, y13 + 1 + lineWidth / 2, x14, y15 - 1 - lineWidth / 2);
					// The vertical line at x14 is what the guides beside x14 must clear.
					insideVerticalHalfWidth = lineWidth / 2;
				} else if (borderEnabled[5] && BordersDialog.getBorders(dialog)[5] != null && BordersDialog.getBorders(dialog)[5].style != BORDER_NONE) {
					g2d.setColor(BordersDialog.getBorders(dialog)[5].color);
					lineWidth = BordersDialog.getBorders(dialog)[5].width / 4;
					g2d.setStroke(dialog.createStroke(BordersDialog.getBorders(dialog)[5].style, lineWidth, 2));
					g2d.drawLine(x14, y13 + 1 + lineWidth / 2, x14, y15 - 1 - lineWidth / 2);
					insideVerticalHalfWidth = lineWidth / 2;
				}
			}
		}

		if (!hideMiddle && !hideInner) {
			// The checks run in a fixed order: single cell, then single column, then single row,
			// then sample mode, then the four-cell grid. Sample text therefore appears only when
			// the dialog reports none of the three layout flags.
			if (BordersDialog.isSingleCell(dialog)) {
				// single cell
				drawGuideLines(x2 + MARGIN + 1 + leftWidth, y1 + MARGIN + topWidth, x3 - MARGIN - rightWidth, y5 - MARGIN - 1 - bottomWidth, g2d);
			} else if (BordersDialog.isSingleColumn(dialog)) {
				// two cells one above the other
				drawGuideLines(x2 + MARGIN + 1 + leftWidth, y1 + MARGIN + topWidth, x3 - MARGIN - rightWidth, y9 - MARGIN - insideHorizontalHalfWidth, g2d);
				drawGuideLines(x2 + MARGIN + 1 + leftWidth, y9 + MARGIN + insideHorizontalHalfWidth, x3 - MARGIN - rightWidth, y5 - MARGIN - 1 - bottomWidth,  g2d);
			} else if (BordersDialog.isSingleRow(dialog)) {
				// two cells side by side
				drawGuideLines(x2 + MARGIN + 1 + leftWidth, y1 + MARGIN + topWidth, x14 - MARGIN - insideVerticalHalfWidth, y5 - MARGIN - 1 - bottomWidth, g2d);
				drawGuideLines(x14 + MARGIN + insideVerticalHalfWidth, y1 + MARGIN + topWidth, x3 - MARGIN - rightWidth, y5 - MARGIN - 1 - bottomWidth,  g2d);
			} else if (this.sampleMode) {
				// The font is the default font at twice the current size. FontUtil.createFont is
				// given false for its two boolean arguments and 0 as its last argument.
				g2d.setFont(FontUtil.createFont(false, false, FontUtil.getDefaultFontName(), g2d.getFont().getSize() * 2, 0));
				g2d.setColor(Color.black);
				FontMetrics fm = g2d.getFontMetrics();
				String text1 = null;
				String text2 = null;
				if (sampleText == null) {
					text1 = ResourceManager.getString("IDS_BORDER_SAMPLE_STRING1");
					text2 = ResourceManager.getString("IDS_BORDER_SAMPLE_STRING2");
					// The CJK flag of the font family is passed to FontMetricsUtil.stringWidth, so
					// both widths are measured the way that family expects.
					boolean isCJK = FontTable.getFontInfo(fm.getFont().getFamily()).isCJK();
					int text1Width = (int) FontMetricsUtil.stringWidth(fm, text1, null, isCJK);
					int text2Width = (int) FontMetricsUtil.stringWidth(fm, text2, null, isCJK);
					int ascent = FontMetricsUtil.getAscent(fm);
					int descent = FontMetricsUtil.getDescent(fm);
					// Both parts are centered as one run. For a 132 x 112 panel with a scaled
					// width of 80 and a scaled height of 20, the call gives xBackground = 26 and a
					// baseline of yBackground = 66.
					int xBackground = (getWidth() - scale((text1Width + text2Width))) / 2;
					int yBackground = (getHeight() + scale((ascent + descent))) / 2;
					
					// The shaded box extends 4 pixels around the text. Continuing the example, x =
					// 22, y = 52, w = 88 and h = 18. lineWidth is still 0 here because the border
					// block above is skipped in sample mode.
					int x = xBackground - 4;
					int y = yBackground - scale((ascent + descent)) / 2 - 4;
					int w = xBackground + scale((text1Width + text2Width)) + 4 - x;
					int h = yBackground + 4 + lineWidth - y;
					fillBackground(x, y, w, h, g2d);
					drawPattern(x, y, w, h, g2d);
					g2d.setColor(Color.black);
					g2d.drawString(text1, xBackground, yBackground);
					// The second part starts where the scaled width of the first part ends, so the
					// two strings join without a gap.
					g2d.drawString(text2, xBackground + scale(text1Width), yBackground);
					// frame around the text
					if (showTextFrame) {
						xBackground = (getWidth() - scale((text1Width + text2Width))) / 2;
						// The frame takes its color, width and style from the left border; if that
						// entry is null, the frame is drawn with the current color (black) and the
						// current stroke.
						if (BordersDialog.getBorders(dialog)[1] != null) {
							g2d.setColor(BordersDialog.getBorders(dialog)[1].color);
							lineWidth = BordersDialog.getBorders(dialog)[1].width / 4;
							g2d.setStroke(dialog.createStroke(BordersDialog.getBorders(dialog)[1].style, lineWidth, 2));
						}
						// bottom
						g2d.drawLine(xBackground - 4, yBackground + 4 + lineWidth, xBackground + scale((text1Width + text2Width)) + 4, yBackground + 4 + lineWidth);
						// top
						g2d.drawLine(xBackground - 4, yBackground - scale((ascent + descent)) / 2 - 4, xBackground + scale((text1Width + text2Width)) + 4, yBackground - scale((ascent + descent)) / 2 - 4);
						// left
						g2d.drawLine(xBackground - 4, yBackground + 4, xBackground - 4, yBackground - scale((ascent + descent)) / 2 - 4);
						// right
						g2d.drawLine(xBackground + scale((text1Width + text2Width)) + 4, yBackground + 4, xBackground + scale((text1Width + text2Width)) + 4, yBackground - scale((ascent + descent)) / 2 - 4);
					}
				} else {
					// draw background
					int width = (int) FontMetricsUtil.stringWidth(fm, sampleText, null, FontTable.getFontInfo(fm.getFont().getFamily()).isCJK());
					int ascent = FontMetricsUtil.getAscent(fm);
					int descent = FontMetricsUtil.getDescent(fm);
					int xBackground = (getWidth() - scale(width)) / 2;
					int yBackground = (getHeight() + scale((ascent + descent))) / 2;
					
					// Here the box is widened by half of lineWidth on each side. lineWidth is 0
					// unless an earlier frame changed it, so in practice the box uses the 4-pixel
					// padding.
					int x = xBackground - lineWidth / 2 - 4;
					int y = yBackground - scale((ascent + descent)) / 2 - 4 - lineWidth / 2;
					int w = xBackground + scale(width) + 4 + lineWidth / 2 - x;
					int h = yBackground + 4 + lineWidth / 2 - y;
					fillBackground(x, y, w, h, g2d);
					drawPattern(x, y, w, h, g2d);
					g2d.setColor(Color.black);
					g2d.drawString(sampleText, xBackground, yBackground);
					if (showTextFrame) {
						if (BordersDialog.getBorders(dialog)[1] != null) {
							g2d.setColor(BordersDialog.getBorders(dialog)[1].color);
							lineWidth = BordersDialog.getBorders(dialog)[1].width / 4;
							g2d.setStroke(dialog.createStroke(BordersDialog.getBorders(dialog)[1].style, lineWidth, 2));
						}
						// bottom
						g2d.drawLine(xBackground - lineWidth / 2 - 4, yBackground + 4 + lineWidth / 2, xBackground + scale(width) + lineWidth / 2 + 4, yBackground + 4 + lineWidth / 2);
						// top
						g2d.drawLine(xBackground - lineWidth / 2 - 4, yBackground - scale((ascent + descent)) / 2 - 4 - lineWidth / 2, xBackground + scale(width) + lineWidth / 2 + 4, yBackground - scale((ascent + descent)) / 2 - 4 - lineWidth / 2);
						// left
						g2d.drawLine(xBackground - 4 - lineWidth / 2, yBackground - lineWidth / 2 + 4, xBackground - 4 - lineWidth / 2, yBackground - scale((ascent + descent)) / 2 + lineWidth / 2 - 4);
						// right
						g2d.drawLine(xBackground + scale(width) + 4 + lineWidth / 2, yBackground - lineWidth / 2 + 4, xBackground + scale(width) + 4 + lineWidth / 2, yBackground - scale((ascent + descent)) / 2 + lineWidth / 2 - 4);
					}
				}
			} else {
				// top left cell
				drawGuideLines(x2 + MARGIN + 1 + leftWidth, y1 + MARGIN + topWidth, x14 - MARGIN - insideVerticalHalfWidth, y9 - MARGIN - insideHorizontalHalfWidth, g2d);
				// top right cell
				drawGuideLines(x14 + MARGIN + insideVerticalHalfWidth, y1 + MARGIN + topWidth, x3 - MARGIN - rightWidth, y9 - MARGIN - 1 - insideHorizontalHalfWidth, g2d);
				// bottom left cell
				drawGuideLines(x2 + MARGIN + 1 + leftWidth, y9 + MARGIN + insideHorizontalHalfWidth, x14 - MARGIN - insideVerticalHalfWidth, y5 - MARGIN - 1 - bottomWidth, g2d);
				// bottom right cell
				drawGuideLines(x14 + MARGIN + insideVerticalHalfWidth, y9 + MARGIN + insideHorizontalHalfWidth, x3 - MARGIN - rightWidth, y5 - MARGIN - 1 - bottomWidth, g2d);
			}
		} else {
			// Reached when hideMiddle or hideInner is set: one block of guide lines fills the
			// whole box, as in the single-cell case.
			drawGuideLines(x2 + MARGIN + 1 + leftWidth, y1 + MARGIN + topWidth, x3 - MARGIN - rightWidth, y5 - MARGIN - 1 - bottomWidth, g2d);
		}

		// Diagonals are drawn last, on top of the guide lines and text, and are not limited by
		// sampleMode or the layout flags.
		g2d.setColor(Color.BLACK);
		// Unlike the four sides, the diagonals have no highlight band; only the enabled flag and
		// style are checked.
		if (this.borderEnabled[6] && BordersDialog.getBorders(dialog)[6] != null && BordersDialog.getBorders(dialog)[6].style != BORDER_NONE) {
			g2d.setColor(BordersDialog.getBorders(dialog)[6].color);
			int diagonalDown = BordersDialog.getBorders(dialog)[6].width / 4;
			g2d.setStroke(dialog.createStroke(BordersDialog.getBorders(dialog)[6].style, diagonalDown, 0));
			// Runs from the inner top-left corner (21, 21) to the inner bottom-right corner (109,
			// 89).
			g2d.drawLine(x1 + 1 + TICK_LENGTH, y1 + 1, x7 - 1, y7 - 1);
			if (this.diagonalMode) {
				// The extra lines cover the bottom-left quadrant (21, 55) to (65, 89) and the
				// top-right quadrant (65, 21) to (109, 55). Together with the main line, each
				// quadrant gets a top-left to bottom-right diagonal.
				g2d.drawLine(x10 + 1, y9, x14, y15 - 1);
				g2d.drawLine(x14, y13 + 1, x11 - 1, y9);
			}
		}
		if (this.borderEnabled[7] && BordersDialog.getBorders(dialog)[7] != null && BordersDialog.getBorders(dialog)[7].style != BORDER_NONE) {
			g2d.setColor(BordersDialog.getBorders(dialog)[7].color);
			int diagonalUp = BordersDialog.getBorders(dialog)[7].width / 4;
			g2d.setStroke(dialog.createStroke(BordersDialog.getBorders(dialog)[7].style, diagonalUp, 0));
			// Runs from the inner bottom-left corner up to the inner top-right corner; in diagonal
			// mode the extra lines cover the top-left and bottom-right quadrants.
			g2d.drawLine(x5 + 1 + TICK_LENGTH, y5 - 1, x3 - 1, y3 + 1);
			if (this.diagonalMode) {
				g2d.drawLine(x10 + 1, y9, x14, y13 + 1);
				g2d.drawLine(x14, y15 - 1, x11 - 1, y9);
			}
		}
	}

	/**
	 * Changes the color and stroke of the graphics passed in and returns the same object, so the
	 * new settings stay in force for later drawing until something replaces them.
	 */
	private Graphics2D applyHighlight(Graphics2D g2d) {
		g2d.setColor(Color.LIGHT_GRAY);
		g2d.setStroke(new BasicStroke(10.0f));
		
		return g2d;
	}

	/**
	 * Selected border to display
	 * 
	 * @param border
	 * @param flag
	 */
	public void setBorderEnabled(int border, boolean flag, boolean isDually) {
		// The flag is stored as given. Unless the dialog is still initializing, IDC_SETTINGS is
		// then switched to 4, and the preview repaints in every case.
		if (flag) {
			this.borderEnabled[border] = true;
		} else {
			this.borderEnabled[border] = false;
		}
		if (! BordersDialog.isInitializing(dialog)) {
			dialog.setSelection("IDC_SETTINGS", 4);
		}
		repaint();
	}	
	
	/**
	 * Converts a font-metric size through MeasureUtil.convert with the fixed arguments 0 and 5,
	 * and rounds the result to whole pixels for layout.
	 */
	private int scale(int size) {
		return Math.round(MeasureUtil.convert(0, (float) size, 5));
	}

	public void mouseClicked(MouseEvent e) {
		int mouseX = e.getX();
		int mouseY = e.getY();

		// In sample mode, any click on the panel toggles the left border, whatever its position,
		// and pendingState and IDC_SETTINGS are left alone.
		if (this.sampleMode) {
			if (this.borderEnabled[1]) {
				this.borderEnabled[1] = false;
				if (BordersDialog.getBorders(dialog)[1] != null) {
					// Turning a border off keeps the existing object in the array and sets its
					// style to BORDER_NONE; turning it on replaces the object with one built from
					// the dialog's current line settings.
					BordersDialog.getBorders(dialog)[1].style = 0;
				}
			} else {
				this.borderEnabled[1] = true;
				BordersDialog.getBorders(dialog)[1] = BordersDialog.getLineSettings(dialog).createBorder();
			}
			
			settings.setChecked("IDC_LEFT", this.borderEnabled[1]);
		} else {
			// Left vertical border
			if (mouseX > 10 && mouseX < 30) {
				// The three-way choice is the same for every zone: a pending entry forces the
				// border on with fresh settings, otherwise an enabled border is turned off, and
				// otherwise it is turned on.
				if (pendingState[1]) {
					pendingState[1] = false;
					this.borderEnabled[1] = true;
					BordersDialog.getBorders(dialog)[1] = BordersDialog.getLineSettings(dialog).createBorder();
				} else if (this.borderEnabled[1]) {
					this.borderEnabled[1] = false;
					if (BordersDialog.getBorders(dialog)[1] != null) {
						BordersDialog.getBorders(dialog)[1].style = 0;
					}
				} else {
					this.borderEnabled[1] = true;
					BordersDialog.getBorders(dialog)[1] = BordersDialog.getLineSettings(dialog).createBorder();
				}
				settings.setChecked("IDC_LEFT", this.borderEnabled[1]);
			} else if (mouseX > 90 && mouseX < 120) { // Right vertical border
	
				if (pendingState[3]) {
					pendingState[3] = false;
					this.borderEnabled[3] = true;
					BordersDialog.getBorders(dialog)[3] = BordersDialog.getLineSettings(dialog).createBorder();
				} else if (this.borderEnabled[3]) {
					this.borderEnabled[3] = false;
					if (BordersDialog.getBorders(dialog)[3] != null) {
						BordersDialog.getBorders(dialog)[3].style = 0;
					}
				} else { 
					this.borderEnabled[3] = true;
					BordersDialog.getBorders(dialog)[3] = BordersDialog.getLineSettings(dialog).createBorder();
				}
				settings.setChecked("IDC_RIGHT", this.borderEnabled[3]);
			} else if (mouseY > 10 && mouseY < 30) { // Top horizontal border
				if (pendingState[0]) {
					pendingState[0] = false;
					this.borderEnabled[0] = true;
					BordersDialog.getBorders(dialog)[0] = BordersDialog.getLineSettings(dialog).createBorder();
				} else if (this.borderEnabled[0]) {
					this.borderEnabled[0] = false;
					if (BordersDialog.getBorders(dialog)[0] != null) {
						BordersDialog.getBorders(dialog)[0].style = 0;
					}
				} else {
					this.borderEnabled[0] = true;
					BordersDialog.getBorders(dialog)[0] = BordersDialog.getLineSettings(dialog).createBorder();
				}	
				settings.setChecked("IDC_TOP", this.borderEnabled[0]);
			} else if (mouseY > 80 && mouseY < 100) { // Bottom horizontal border
				if (pendingState[2]) {
					pendingState[2] = false;
					this.borderEnabled[2] = true;
					BordersDialog.getBorders(dialog)[2] = BordersDialog.getLineSettings(dialog).createBorder();
				} else if (this.borderEnabled[2]) {
					this.borderEnabled[2] = false;
					if (BordersDialog.getBorders(dialog)[2] != null) {
						BordersDialog.getBorders(dialog)[2].style = 0;
					}
				} else {
					this.borderEnabled[2] = true;
					BordersDialog.getBorders(dialog)[2] = BordersDialog.getLineSettings(dialog).createBorder();
				}
				settings.setChecked("IDC_BOTTOM", this.borderEnabled[2]);
			}
			// The inner zones use separate ifs and lie entirely inside the box, so they never
			// overlap a side zone. They do overlap each other, though: a click at (70, 55) toggles
			// both the vertical [5] and the horizontal [4] inside border.
			if (mouseX > 60 && mouseX < 85 && mouseY > 30 && mouseY < 80 && 
					! BordersDialog.isSingleColumn(dialog) && !BordersDialog.isSingleCell(dialog) && 
					!hideMiddle && !hideInner) {
	
				if (pendingState[5]) {
					pendingState[5] = false;
					this.borderEnabled[5] = true;
					BordersDialog.getBorders(dialog)[5] = BordersDialog.getLineSettings(dialog).createBorder();
				} else if (this.borderEnabled[5]) {
					this.borderEnabled[5] = false;
					if (BordersDialog.getBorders(dialog)[5] != null) {
						BordersDialog.getBorders(dialog)[5].style = 0;
					}
				} else { 
					this.borderEnabled[5] = true;
					BordersDialog.getBorders(dialog)[5] = BordersDialog.getLineSettings(dialog).createBorder();
				}
				settings.setChecked("IDC_MIDDLE", this.borderEnabled[5]);
			}
			// The same layout and mode conditions used when painting the inside horizontal line
			// decide whether this zone accepts clicks.
			if (mouseY > 45 && mouseY < 65 && mouseX > 30 && mouseX < 90
					&& !BordersDialog.isSingleRow(dialog) && !BordersDialog.isSingleCell(dialog) && 
					!hideMiddle && !hideInner) {
				if (pendingState[4]) {
					pendingState[4] = false;
					this.borderEnabled[4] = true;
					BordersDialog.getBorders(dialog)[4] = BordersDialog.getLineSettings(dialog).createBorder();
				} else if (this.borderEnabled[4]) {
					this.borderEnabled[4] = false;
					if (BordersDialog.getBorders(dialog)[4] != null) {
						BordersDialog.getBorders(dialog)[4].style = 0;
					}
				} else { 
					this.borderEnabled[4] = true;
					BordersDialog.getBorders(dialog)[4] = BordersDialog.getLineSettings(dialog).createBorder();
				}
				settings.setChecked("IDC_CENTER",this.borderEnabled[4]);
			}
			
			// Every click outside sample mode sets IDC_SETTINGS to 4 when IDC_APPLY_RANGE is a cell,
			// and to 2 otherwise. This happens even when the click hit no zone.
			if (dialog.getSelection("IDC_APPLY_RANGE") == BordersDialog.RANGE_CELL) {
				dialog.setSelection("IDC_SETTINGS", 4);
			} else {
				dialog.setSelection("IDC_SETTINGS", 2);
			}
		}
		repaint();
	}

	public void mouseEntered(MouseEvent arg0) { }

	public void mouseExited(MouseEvent arg0) { }

	public void mousePressed(MouseEvent arg0) { }

	public void mouseReleased(MouseEvent arg0) { }

	/**
	 * Saves the current color and restores it only on the pattern path; the solid-gray path leaves
	 * the gray color set.
	 */
	private void drawPattern(int x, int y, int w, int h, Graphics2D g2d) {
		Color c = g2d.getColor();
		// Line patterns 101 to 112 draw in the foreground color set here when one exists.
		// Otherwise they use whatever color fillBackground left, which is white or the shading
		// background.
		if ((dialog.shading != null) && (dialog.shading.foreground != null)) {
			g2d.setColor(dialog.shading.foreground);
		}
		// The pattern path is taken when the shading has a non-white background, a non-black
		// foreground, or a pattern outside the percentage list. Percentage values with default
		// colors, or with null shading, fall through to the solid gray fill below. Percentage
		// values reach this switch only when shading is non-null, so the dot and hatch helpers can
		// read dialog.shading directly.
		if ((dialog.shading != null) && (dialog.shading.background != null) && ! dialog.shading.background.equals(Color.white) || 
				(dialog.shading != null) && (dialog.shading.foreground != null) && ! dialog.shading.foreground.equals(Color.black) || 
						! isPercentage(pattern)) {
			// pattern 0 and any value without a case reach default, so nothing is drawn over the
			// background.
			switch(pattern) {
			case 5:
				drawDots(x, y, w, h, g2d, 8, 4);
				break;
			case 10:
			case 12:
			case 15:
				drawDots(x, y, w, h, g2d, 8, 2);
				break;
			case 20:
				drawDots(x, y, w, h, g2d, 4, 2);
				break;
			case 25:
				drawDots(x, y, w, h, g2d, 4, 1);
				break;
			case 30:
				drawHatch(x, y, w, h, g2d, 2, 1, 2, 2);
				break;
			case 35:
			case 37:
				drawHatch(x, y, w, h, g2d, 2, 1, 2, 4);
				break;
			case 40:
				drawHatch(x, y, w, h, g2d, 2, 1, 4, 4);
				break;
			case 45:
				drawHatch(x, y, w, h, g2d, 2, 1, 4, 8);
				break;
			case 50:
				drawDots(x, y, w, h, g2d, 2, 1);
				break;
			case 55:
				drawInvertedHatch(x, y, w, h, g2d, 2, 1, 4, 4);
				break;
			case 60:
			case 62:
			case 65:
				drawInvertedHatch(x, y, w, h, g2d, 2, 1, 2, 2);
				break;
			case 70:
				drawInvertedDots(x, y, w, h, g2d, 4, 1);
				break;
			case 75:
				drawInvertedDots(x, y, w, h, g2d, 4, 2);
				break;
			case 80:
				drawInvertedDots(x, y, w, h, g2d, 8, 2);
				break;
			case 85:
			case 87:
				drawInvertedDots(x, y, w, h, g2d, 8, 3);
				break;
			case 90:
				drawInvertedDots(x, y, w, h, g2d, 8, 4);
				break;
			case 95:
				drawInvertedDots(x, y, w, h, g2d, 8, 5);
				break;
			case 101:
				drawHorizontalRules(x, y, w, h, g2d, 4, 2);
				break;
			case 102:
				drawVerticalRules(x, y, w, h, g2d, 4, 2);
				break;
			case 103:
				drawBackDiagonals(x, y, w, h, g2d, 6, 2);
				break;
			case 104:
				drawForwardDiagonals(x, y, w, h, g2d, 6, 2);
				break;
			case 105:
				drawHorizontalStripes(x, y, w, h, g2d, 2);
				break;
			case 106:
				drawBackDiagonals(x, y, w, h, g2d, 6, 2);
				drawForwardDiagonals(x, y, w, h, g2d, 6, 2);
				break;
			case 107:
				drawHorizontalRules(x, y, w, h, g2d, 4, 1);
				break;
			case 108:
				drawVerticalRules(x, y, w, h, g2d, 4, 1);
				break;
			case 109:
				drawBackDiagonals(x, y, w, h, g2d, 6, 1);
				break;
			case 110:
				drawForwardDiagonals(x, y, w, h, g2d, 6, 1);
				break;
			case 111:
				drawHorizontalRules(x, y, w, h, g2d, 4, 1);
				drawVerticalRules(x, y, w, h, g2d, 4, 1);
				break;
			case 112:
				drawBackDiagonals(x, y, w, h, g2d, 6, 1);
				drawForwardDiagonals(x, y, w, h, g2d, 6, 1);
				break;
			default:
				break;
			}
			g2d.setColor(c);
			return;
		}
		// plain percentage shading is drawn as a solid gray
		double percent = (100 - pattern) * 1.0 / 100.0;
		int hex = (int) (percent * 255.0);
		g2d.setColor(new Color(hex, hex, hex));
		g2d.fillRect(x, y, w, h);
	}

	/**
	 * These are the percentage codes that the pattern switch draws as dot or hatch fills; any
	 * other code counts as a line pattern or as no pattern.
	 */
	private boolean isPercentage(int pattern) {
		switch (pattern) {
		case 5:
		case 10:
		case 12:
		case 15:
		case 20:
		case 25:
		case 30:
		case 35:
		case 37:
		case 40:
		case 45:
		case 50:
		case 55:
		case 60:
		case 62:
		case 65:
		case 70:
		case 75:
		case 80:
		case 85:
		case 87:
		case 90:
		case 95:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Draws 1-pixel dots, one row every spaceY pixels and one dot every spaceX pixels along a row.
	 * Every other row is shifted by spaceX / 2 to stagger them; with (8, 4), rows alternate
	 * between starting at x + 4 and at x. dialog.shading must be non-null.
	 */
	private void drawDots(int x, int y, int w, int h, Graphics2D g2d, int spaceX, int spaceY) {
		Stroke orig = g2d.getStroke();
		Color c = g2d.getColor();
		g2d.setStroke(new BasicStroke());
		g2d.setColor(dialog.shading.foreground);

		boolean isEven = true;
		for (int j = 1, sy = y; sy < y + h; j++, sy += spaceY) {
			for (int i = 1, sx = x + (isEven ? spaceX / 2 : 0); sx < x+w; i++, sx += spaceX) {
				g2d.fillRect(sx, sy, 1, 1);
			}
			isEven = !isEven;
		}
		g2d.setStroke(orig);
		g2d.setColor(c);
	}
	
	/**
	 * Lays the same staggered dot grid as drawDots, but on every yHatch-th row it leaves out every
	 * xHatch-th dot. The starting count switches between xHatch / 2 and 0 on successive hatch
	 * rows, so the gaps shift. With (2, 1, 2, 2), row 0 skips the second, fourth and later even
	 * dots, while row 2 skips the first, third and later odd dots.
	 */
	private void drawHatch(int x, int y, int w, int h, Graphics2D g2d, int xSize, int ySize, int xHatch, int yHatch) {
		Stroke orig = g2d.getStroke();
		Color c = g2d.getColor();
		g2d.setStroke(new BasicStroke());
		g2d.setColor(dialog.shading.foreground);
		boolean isEven = true;
		boolean hatchShifted = true;
		int step = 0;
		for (int sy = y; sy < y + h; sy += ySize, step++) {
			int hatch = 0;
			if (step % yHatch == 0) {
				if (hatchShifted) {
					hatchShifted = false;
					hatch = xHatch / 2;
				} else {
					hatchShifted = true;
				}
			}
			int k = hatch;
			for (int sx = x + (isEven ? xSize / 2 : 0); sx < x+w; sx += xSize, k++) {
				if (k % xHatch != 0 || step % yHatch != 0) {
					g2d.fillRect(sx, sy, 1, 1);
				}
			}
			isEven = !isEven;
		}
		g2d.setStroke(orig);
		g2d.setColor(c);
	}

	/**
	 * The inverse of drawDots: the whole area is first filled with the foreground color, then the
	 * dots are punched out in the background color, or in white when no background is set.
	 * dialog.shading must be non-null.
	 */
	private void drawInvertedDots(int x, int y, int w, int h, Graphics2D g2d, int spaceX, int spaceY) {
		Stroke orig = g2d.getStroke();
		Color color = g2d.getColor();
		
		g2d.setColor(dialog.shading.foreground);
		g2d.fillRect(x, y, w, h);
		
		g2d.setStroke(new BasicStroke());
		if (dialog.shading.background == null) {
			g2d.setColor(Color.WHITE);
		} else {
			g2d.setColor(dialog.shading.background);
		}
		boolean isEven = true;
		for (int j = 1, sy = y; sy < y + h; j++, sy += spaceY) {
			for (int i = 1, sx = x + (isEven ? spaceX / 2 : 0); sx < x+w; i++, sx += spaceX) {
				g2d.fillRect(sx, sy, 1, 1);
			}
			isEven = !isEven;
		}
		
		g2d.setStroke(orig);
		g2d.setColor(color);
	}

	/**
	 * Fills the area with the foreground color, then lays drawHatch's dot and gap layout in the
	 * background color (white if unset), so the light and dark parts are swapped.
	 */
	private void drawInvertedHatch(int x, int y, int w, int h, Graphics2D g2d, int xSize, int ySize, int xHatch, int yHatch) {
		Stroke orig = g2d.getStroke();
		Color color = g2d.getColor();

		g2d.setColor(dialog.shading.foreground);
		g2d.fillRect(x, y, w, h);

		g2d.setStroke(new BasicStroke());
		if (dialog.shading.background == null) {
			g2d.setColor(Color.WHITE);
		} else {
			g2d.setColor(dialog.shading.background);
		}
		boolean isEven = true;
		boolean hatchShifted = true;
		int step = 0;
		for (int sy = y; sy < y + h; sy += ySize, step++) {
			int hatch = 0;
			if (step % yHatch == 0) {
				if (hatchShifted) {
					hatchShifted = false;
					hatch = xHatch / 2;
				} else {
					hatchShifted = true;
				}
			}
			int k = hatch;
			for (int sx = x + (isEven ? xSize / 2 : 0); sx < x+w; sx += xSize, k++) {
				if (k % xHatch != 0 || step % yHatch != 0) {
					g2d.fillRect(sx, sy, 1, 1);
				}
			}
			isEven = !isEven;
		}

		g2d.setStroke(orig);
		g2d.setColor(color);
	}
	
	/**
	 * Draws two interleaved passes every 2 * strokeWidth pixels. The first pass uses a solid
	 * dialog stroke on rows y, y + 4, and so on; the second uses a dashed stroke (strokeWidth on,
	 * strokeWidth off) on the rows in between. The example assumes strokeWidth 2. The stroke in
	 * force on return is the dashed one.
	 */
	private void drawHorizontalStripes(int x, int y, int w, int h, Graphics2D g2d, int strokeWidth) {
		g2d.setStroke(dialog.createStroke(4, strokeWidth, 2));
		int y2 = y + h;
		int sx = x;
		int sy = y;
		int stepSize = strokeWidth * 2;
		for (int sy2 = sy; sy2 < y2; sy2 += stepSize) {
			g2d.drawLine(sx, sy2, sx + w, sy2);
		}
		g2d.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { strokeWidth, strokeWidth }, strokeWidth));
		for (int sy2 = sy + strokeWidth; sy2 < y2; sy2 += stepSize) {
			g2d.drawLine(sx, sy2, sx + w, sy2);
		}
	}

	/**
	 * x and y are local copies, so advancing y does not affect the caller. For the 69-pixel-high
	 * box with size 4, lines are drawn at y, y + 4, up to y + 68, which makes 18 lines.
	 */
	private void drawHorizontalRules(int x, int y, int w, int h, Graphics2D g2d, int size, int strokeSize) {
		Stroke old = g2d.getStroke();
		g2d.setStroke(dialog.createStroke(1, strokeSize, 2));

		int y2 = y+h;
		while(y < y2) {
			g2d.drawLine(x, y, x + w, y);
			y += size;
		}
		g2d.setStroke(old);
	}
	
	private void drawVerticalRules(int x, int y, int w, int h, Graphics2D g2d, int size, int strokeSize) {
		Stroke old = g2d.getStroke();
		g2d.setStroke(dialog.createStroke(1, strokeSize, 2));

		int x2 = x + w;
		while(x < x2) {
			g2d.drawLine(x, y, x, y + h);
			x += size;
		}
		g2d.setStroke(old);
	}	

	/**
	 * Each line runs conceptually from (startX, y) to (startX + h, y + h) at 45 degrees. endX
	 * tracks startX + h because both start h apart and advance by size together. Both ends are
	 * clipped to the box: with x = 21, h = 69 and size 6, the second line starts at (21, 84) and
	 * ends at (27, 90).
	 */
	private void drawBackDiagonals(int x, int y, int w, int h, Graphics2D g2d, int size, int strokeSize) {
		// lines running from top left to bottom right, clipped to the area
		Stroke old = g2d.getStroke();
		g2d.setStroke(dialog.createStroke(1, strokeSize, 1));

		int x2 = x + w;
		int endX = x;
		int startY, endY;
		// Starting h pixels left of the box lets the first lines enter through the left edge, and
		// the loop stops once a line would start past the right edge.
		for (int startX = x - h; startX < x2; startX = startX + size) {
			if (startX < x) {
				startY = y + (x - startX);
			} else { 
				startY = y;
			}
			if (endX > x2) {
				endY = y + h - (endX - x2);
			} else { 
				endY = y + h;
			}
			g2d.drawLine(Math.max(startX, x), startY, Math.min(endX, x2), endY);
			endX = endX + size;
		}
		g2d.setStroke(old);	
	}
	
	/**
	 * The mirror image of drawBackDiagonals. Each line runs from the bottom edge at startX up to
	 * the top edge at endX, and either end is clipped to the box with the same offset arithmetic.
	 */
	private void drawForwardDiagonals(int x, int y, int w, int h, Graphics2D g2d, int size, int strokeSize) {
		// lines running from bottom left to top right, clipped to the area
		Stroke old = g2d.getStroke();
		g2d.setStroke(dialog.createStroke(1, strokeSize, 1));

		int x2 = x + w;
		int endX = x;
		int startY, endY;
		for (int startX = x - h; startX < x2; startX = startX + size) {
			if (startX < x) {
				startY = y + h - (x - startX);
			} else { 
				startY = y + h;
			}
			if (endX > x2) {
				endY = y + (endX - x2);
			} else { 
				endY = y;
			}
			g2d.drawLine(Math.max(startX, x), startY, Math.min(endX, x2), endY);
			endX = endX + size;
		}
		g2d.setStroke(old);	
	}

	/**
	 * White is filled first so that the area is opaque even when there is no shading. Math.abs
	 * turns a negative w or h into a positive size, but the rectangle still starts at (x, y). The
	 * color left set (white or the shading background) is what drawPattern saves and restores.
	 */
	private void fillBackground(int x, int y, int w, int h, Graphics2D g2d) {
		Stroke orig = g2d.getStroke();
		
		g2d.setColor(Color.white);
		g2d.fillRect(x, y, Math.abs(w), Math.abs(h));

		if (dialog.shading != null && dialog.shading.background != null) {
			g2d.setColor(dialog.shading.background);
			g2d.fillRect(x, y, Math.abs(w), Math.abs(h));
		}
		g2d.setStroke(orig);
	}
	
	// gray lines standing in for text; the first line is indented, the last one shortened
	private void drawGuideLines(int left, int top, int right, int bottom, Graphics2D g2d) {
		Stroke orig = g2d.getStroke();
		
		int width = Math.abs(right - left);
		int height = Math.abs(bottom - top);
		int inset = (int) Math.round(width * .3);
		int rowInset = 4;
		int stripeHeight = 2;
		g2d.setColor(Color.lightGray);
		g2d.setStroke(new BasicStroke(stripeHeight));

		int x1 = left + inset;
		int y1 = top;
		int x2 = right;
		int y2 = y1;
		g2d.drawLine(x1, y1, x2, y2);

		// When height is under 8, rows - 1 is 0 or less, so the middle loop draws nothing and only
		// the first and last lines appear, 4 pixels apart.
		int rows = height / rowInset;
		x1 = left;
		y1 = top + rowInset;
		for (int i = 0; i < rows - 1; i++) {
			g2d.drawLine(x1, y1, x2, y1);
			y1 += rowInset;
		}
		
		x1 = left;
		x2 = right - inset;
		g2d.drawLine(x1, y1, x2, y1);
		g2d.setStroke(orig);
	}

	@Override
	public Dimension getPreferredSize() {
		// Two pixels larger than the drawing area, matching the region cleared at the start of
		// paintComponent.
		return new Dimension(PREVIEW_WIDTH + 2, PREVIEW_HEIGHT + 2);
    }

	public boolean isShowTextFrame() {
		return showTextFrame;
	}

	public void setShowTextFrame(boolean showTextFrame) {
		this.showTextFrame = showTextFrame;
	}

	public int getPattern() {
		return pattern;
	}

	public void setPattern(int pattern) {
		// Takes effect at the next paint; no repaint is requested here.
		this.pattern =pattern;
	}
	
	public void setPendingState(int border, boolean state) {
		// The index must be 0 to 7, the same border order as borderEnabled; any other value throws
		// ArrayIndexOutOfBoundsException.
		pendingState[border] = state;
	}
	
	public boolean isPendingState(int border) {
		return pendingState[border];
	}
}
