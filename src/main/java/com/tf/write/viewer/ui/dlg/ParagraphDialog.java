/*
 * Modal Swing dialog that edits paragraph formatting, either for the paragraphs under the document
 * selection or for a property object handed in by another dialog. loadProperties reads the first
 * selected paragraph into the fields, compares every further paragraph, and turns each value that
 * differs into a mixed marker; populateControls then shows the result. apply compares each control
 * with its field and writes only changed values into a property object. When no object was handed
 * in, apply sets that object on the selection, then schedules ApplyChangesTask and closes. The
 * fields hold the loaded state, and several change tests overwrite them with the control state as
 * they run.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.common.control.DialogUtil;
import com.tf.common.control.TFCheckBox;
import com.tf.common.control.TFSpinControl;
import com.tf.common.event.SpinAdjustEvent;
import com.tf.common.event.SpinValueEvent;
import com.tf.common.manager.StringManager;
import com.tf.write.WriteContext;
import com.tf.write.model.DefaultParagraphProperties;
import com.tf.write.model.DocumentSelection;
import com.tf.write.model.DocumentSettings;
import com.tf.write.model.Element;
import com.tf.write.model.ElementCursor;
import com.tf.write.model.ItemProperties;
import com.tf.write.model.MutableParagraphProperties;
import com.tf.write.model.ModelUtil;
import com.tf.write.model.Paragraph;
import com.tf.write.model.ParagraphLayout;
import com.tf.write.model.ParagraphPropertiesBase;
import com.tf.write.model.ParagraphRef;
import com.tf.write.model.PropertyScope;
import com.tf.write.model.PropertyValue;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.ResourceManager;
import com.tf.write.util.ErrorMessages;
import com.tf.write.util.MeasureUtil;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class ParagraphDialog extends DialogBase  implements DialogListener{

	/**
	 * Limits are kept in twips and turned into each spin's current unit by refreshSpinRange and
	 * checkSpinRanges, so the allowed range follows the unit the spin shows. Left and right
	 * margins may go negative; the first-line indent may not.
	 */
	private static final int leftMarginMin = MeasureUtil.toTwips(4, -22.0F);
	private static final int leftMarginMax = MeasureUtil.toTwips(4, 22.0F);
	private static final int rightMarginMin = MeasureUtil.toTwips(4, -22.0F);
	private static final int rightMarginMax = MeasureUtil.toTwips(4, 22.0F);
	private static final int indentMin = MeasureUtil.toTwips(4, 0.0F);
	private static final int indentMax = MeasureUtil.toTwips(4, 22.0F);
	private static final int spacingBeforeMin = MeasureUtil.toTwips(1, -1.0F);
	private static final int spacingBeforeMax = MeasureUtil.toTwips(1, 1584.0F);
	private static final int spacingAfterMin = MeasureUtil.toTwips(1, -1.0F);
	private static final int spacingAfterMax = MeasureUtil.toTwips(1, 1584.0F);
	private static final int quickSpacingMin = MeasureUtil.toTwips(4, 0.0F);
	private static final int quickSpacingMax = MeasureUtil.toTwips(4, 22.0F);
	private static final int zeroSpacing = 0;
	/**
	 * Upper limit for the quick spacing spin in the preset and custom modes, where it counts lines
	 * rather than a length.
	 */
	private static final int maxSpacingLines = 132;

	/**
	 * Rows are {min, max} in twips and are matched by position: row i belongs to spinControlIds[i]
	 * and to the same index in spinControlIdsWithQuick, so the three arrays must keep one order.
	 */
	private static final int[][] spinRanges =
	{
			{leftMarginMin,  leftMarginMax},
			{rightMarginMin, rightMarginMax},
			{indentMin, indentMax},
			{spacingBeforeMin, spacingBeforeMax},
			{spacingAfterMin, spacingAfterMax}
	};

	private static final String[] spinControlIds = 
	{
		"IDC_LEFT_MARGIN_SPIN",
		"IDC_RIGHT_MARGIN_SPIN",
		"IDC_INDENT_SPIN",
		"IDC_SPACING_BEFORE_SPIN",
		"IDC_SPACING_AFTER_SPIN"
	};

	/**
	 * The quick spacing spin must stay last, because checkSpinRanges reads spinRanges[i] for every
	 * other entry and that table has no row for it.
	 */
	private static final String[] spinControlIdsWithQuick = 
	{
		"IDC_LEFT_MARGIN_SPIN",
		"IDC_RIGHT_MARGIN_SPIN",
		"IDC_INDENT_SPIN",
		"IDC_SPACING_BEFORE_SPIN",
		"IDC_SPACING_AFTER_SPIN",
		"IDC_QUICK_LINE_SPACING_SPIN"
	};

	private static final int noValue = -1;
	/**
	 * Percent of a single line, indexed like the mode constants below; getQuickLineSpacingMode
	 * matches a stored spacing against these. The two zero entries fill the slots of the at-least
	 * and exactly modes, which carry a length rather than a multiple.
	 */
	private static final double[] lineSpacingPresets = new double[]{100.0, 150.0, 200.0, 0.0, 0.0};
	/**
	 * Constants 0 to 5 are item indices of the IDC_QUICK_LINE_SPACING combo, so the string list
	 * that fills it must keep this order; -1 in that combo means mixed or not set.
	 */
	private static final int lineSpacingSingle = 0;
	private static final int lineSpacingOneAndHalf = 1;
	private static final int lineSpacingDouble = 2;
	private static final int lineSpacingAtLeast = 3;
	private static final int lineSpacingExactly = 4;
	private static final int lineSpacingCustom = 5;

	private static final int alignJustifyIndex = 3;
	private static final int maxAlignIndexLength = 12;
	/**
	 * Item indices of IDC_INDENT_COMBO. The model stores a hanging indent as a negative first-line
	 * indent, while after loading the dialog keeps the positive amount in indent and indentHanging
	 * in indentMode.
	 */
	private static final int indentNone       = 0;
	private static final int indentFirstLine  = 1;
	private static final int indentHanging    = 2;

	private static final int defaultIndentMode = indentFirstLine;

	private final int initialValue = 0;

	/**
	 * Written by fitsInPage from the selection each time it runs.
	 */
	private int selectionStart;
	private int selectionEnd;

	/**
	 * Non-null when a property object was passed in; loading reads from it and apply writes the
	 * changes into it instead of into the document.
	 */
	private ItemProperties initialProperties;

	/**
	 * Values loaded from the selection, lengths in twips. A value that differs between selected
	 * paragraphs becomes a mixed marker: Integer.MIN_VALUE for lengths, -1 for alignment, outline
	 * level, text alignment and the line spacing rule, and 2 for check-box states. The markers
	 * reach the controls as an empty spin, no combo selection or check state 2, so apply leaves
	 * that setting alone unless the user sets it.
	 */
	private int alignment;
	private int indent;
	private int indentMode;
	private int leftMargin;
	private int rightMargin;
	private int spacingBefore;
	private int spacingAfter;
	private int lineSpacingValue;
	private int lineSpacingRule;
	private int autoAdjustRightIndent;
	private int snapToGrid;
	/**
	 * Model outline level plus one, so it equals the item index in IDC_OUTLINE_LEVEL_COMBO; apply
	 * subtracts one again. Example: combo item 3 stores level 2.
	 */
	private int outlineLevel;
	private int widowOrphan;
	private int keepWithNext;
	private int keepLines;
	private int pageBreakBefore;
	private int lineNumbers;
	private int doNotHyphenate;
	private int asianRules;
	private int koreanTextRule;
	private int hanging;
	private int allowPunctuation;
	private int autoAdjustLatin;
	private int autoAdjustNumber;
	private int asianTextAlign;
	/**
	 * Taken from the first paragraph only and never compared with the others; the helper classes
	 * read these three through the static accessors at the end.
	 */
	private int writingMode;
	private boolean verticalWriting;
	private boolean snapToGridFlag;
	/**
	 * Mode last shown in the quick spacing combo, as derived by getQuickLineSpacingMode.
	 */
	private int quickLineSpacingMode;
	/**
	 * Tab index last accepted by checkSpinRanges; when a spin is out of range the tab pane is
	 * switched back to it.
	 */
	private int selectedTab = 0;
	

	private ParagraphPreview previewPane;

	/**
	 * Formats the limits in range warnings with grouping and at most two decimals, e.g. 1584
	 * becomes "1,584" and 0.5 stays "0.5".
	 */
	private static final DecimalFormat decimalFormat;
	static
	{
		decimalFormat = new DecimalFormat("#,###.##");
	}
	

	public ParagraphDialog(Dialog parent, ItemProperties itemProperties)
	{
		super(parent, true, "com/tf/write/viewer/ui/dlg/template/DlgParagraph.ui", ResourceManager.getResources());

		// Without a property object nothing is loaded and initialized stays false, so show keeps
		// the dialog hidden.
		if (itemProperties == null)
		{
			initialized = false;
		}
		else
		{
			this.initialProperties = itemProperties;
			initialized = loadProperties();
		}
	}

	/**
	 * This form loads from the paragraphs under the selection of the context's document.
	 */
	public ParagraphDialog(WriteContext writeContext)
	{
		super(writeContext, true, "com/tf/write/viewer/ui/dlg/template/DlgParagraph.ui",
				ResourceManager.getResources());
		initialized = loadProperties();
	}

	/**
	 * Makes the dialog visible only when loading succeeded, as reported through initialized.
	 */
	public static void show(Dialog parent, ItemProperties paragraphProperties)
	{
		ParagraphDialog paragraphDialog = new ParagraphDialog(parent, paragraphProperties);
		if (initialized)
		{
			paragraphDialog.setVisible(true);
		}
		else
		{
			paragraphDialog = null;
		}
	}

	public static void show(WriteContext writeContext)
	{
		ParagraphDialog paragraphDialog = new ParagraphDialog(writeContext);
		if (initialized)
		{
			paragraphDialog.setVisible(true);
		}
		else
		{
			paragraphDialog = null;
		}
	}

	/**
	 * Builds a fresh property set holding only the settings the user changed, for the tab stops
	 * dialog; returns null after an invalid-indent error. Every setting after the first-line
	 * indent is gathered only when the left margin spin holds a value. Like apply, it updates the
	 * fields it compares against as it goes.
	 */
	private ItemProperties buildParagraphProperties()
	{

		DocumentSettings settings = new DocumentSettings();
		MutableParagraphProperties mutableParagraphProperties = new MutableParagraphProperties(settings);

		int alignIndex = getAlignmentFromCombo();
		if ((alignIndex != -1) && (alignIndex != alignment))
		{
			ModelUtil.setAlignment(mutableParagraphProperties, alignIndex);
		}

		// The first-line indent is rewritten when the amount or the mode changed, stored negative
		// for hanging: 360 twips with Hanging becomes -360.
		if ((isSpinChanged("IDC_INDENT_SPIN", indent)) || (getComboIndex("IDC_INDENT_COMBO") != indentMode))
		{
			indent = getSpinTwips("IDC_INDENT_SPIN");
			if (getComboIndex("IDC_INDENT_COMBO") == indentHanging)
			{
				indent *= -1;
			}
			ModelUtil.setFirstLineIndent(mutableParagraphProperties, indent);
		}

		// If neither changed, indent still holds the positive amount from loading, so it is
		// negated here; from now on a hanging indent is negative in the field too.
		if (getComboIndex("IDC_INDENT_COMBO") == indentHanging)
		{
			if (indent > 0)
			{
				indent *= -1;
			}
		}
		// The left spin shows where the first line of a hanging paragraph starts, so the hanging
		// amount is added back: spin 720 with indent -360 gives a left indent of 1080.
		leftMargin = getSpinTwips("IDC_LEFT_MARGIN_SPIN") - (getComboIndex("IDC_INDENT_COMBO") == indentHanging ? indent : 0);
		if (!isSpinEmpty("IDC_LEFT_MARGIN_SPIN"))
		{
			// fitsInPage reads indent and the spins, so these checks see the values computed
			// above.
			if (!fitsInPage())
			{
				ErrorMessages.showError(this, "IDMS_INVALID_INDENT_VALUE", JOptionPane.ERROR_MESSAGE);
				return null;
			}
			ModelUtil.setLeftIndent(mutableParagraphProperties, leftMargin);
			if (isSpinChanged("IDC_RIGHT_MARGIN_SPIN", rightMargin))
			{
				if (!fitsInPage())
				{
					ErrorMessages.showError(this, "IDMS_INVALID_INDENT_VALUE", JOptionPane.ERROR_MESSAGE);
					return null;
				}
				ModelUtil.setRightIndent(mutableParagraphProperties, getSpinTwips("IDC_RIGHT_MARGIN_SPIN"));
			}
			if (isSpinChanged("IDC_SPACING_BEFORE_SPIN", spacingBefore))
			{
				ModelUtil.setSpacingBefore(mutableParagraphProperties, getSpinTwips("IDC_SPACING_BEFORE_SPIN"));
			}
			if (isSpinChanged("IDC_SPACING_AFTER_SPIN", spacingAfter))
			{
				ModelUtil.setSpacingAfter(mutableParagraphProperties, getSpinTwips("IDC_SPACING_AFTER_SPIN"));
			}
			// updateLineSpacing both detects a change and stores the new value and rule in the
			// fields written below.
			if (updateLineSpacing())
			{
				ModelUtil.setLineSpacing(mutableParagraphProperties, lineSpacingValue);
				ModelUtil.setLineSpacingRule(mutableParagraphProperties, lineSpacingRule);
			}
			if (isWidowOrphanChanged())
			{
				ModelUtil.setWidowControl(mutableParagraphProperties, toBoolean(widowOrphan));
			}
			if (isKeepWithNextChanged())
			{
				ModelUtil.setKeepWithNext(mutableParagraphProperties, toBoolean(keepWithNext));
			}
			if (isKeepLinesChanged())
			{
				ModelUtil.setKeepLines(mutableParagraphProperties, toBoolean(keepLines));
			}
			if (isPageBreakChanged())
			{
				ModelUtil.setPageBreakBefore(mutableParagraphProperties, toBoolean(pageBreakBefore));
			}
			if (isLineNumberChanged())
			{
				ModelUtil.setLineNumberSuppressed(mutableParagraphProperties, toBoolean(lineNumbers));
			}
			if (isHyphenateChanged())
			{
				ModelUtil.setHyphenationSuppressed(mutableParagraphProperties, toBoolean(doNotHyphenate));
			}
			if (isAsianRulesChanged())
			{
				ModelUtil.setAsianRules(mutableParagraphProperties, toBoolean(asianRules));
			}
			if (isKoreanTextChanged())
			{
				ModelUtil.setKoreanTextRule(mutableParagraphProperties, toBoolean(koreanTextRule));
			}
			if (isHangingChanged())
			{
				ModelUtil.setHangingPunctuation(mutableParagraphProperties, toBoolean(hanging));
			}
			if (isAllowPunctuationChanged())
			{
				ModelUtil.setAllowPunctuation(mutableParagraphProperties, toBoolean(allowPunctuation));
			}
			if (isAutoAdjustLatinChanged())
			{
				ModelUtil.setAutoSpaceLatin(mutableParagraphProperties, toBoolean(autoAdjustLatin));
			}
			if (isAutoAdjustNumberChanged())
			{
				ModelUtil.setAutoSpaceNumber(mutableParagraphProperties, toBoolean(autoAdjustNumber));
			}
			int asianAlignIndex = getAsianTextAlignFromCombo();
			if ((asianAlignIndex != -1) && (asianAlignIndex != asianTextAlign))
			{
				ModelUtil.setTextAlignment(mutableParagraphProperties, asianAlignIndex);
			}
		}
		return mutableParagraphProperties;
	}

	/**
	 * Returns without closing when there is no selection or a spin is out of range;
	 * checkSpinRanges has then shown the warning and focused the spin.
	 */
	@Override
	public void apply()
	{

		DocumentSelection ds = getDocumentSelection();
		if (ds == null)
		{
			return;
		}

		if (!checkSpinRanges(false))
		{
			return;
		}

		ParagraphPropertiesBase p = null;
		XMLDocument document = ds.getDocument();
		// A passed-in object is edited in place; otherwise a default set collects only the changed
		// settings.
		if (initialProperties != null)
		{
			p = initialProperties;
		}
		else
		{
			p = new DefaultParagraphProperties();
		}

		int alignIndex = getAlignmentFromCombo();
		if ((alignIndex != -1) && (alignIndex != alignment))
		{
			ModelUtil.setAlignment(p, alignIndex);
		}

		// Same sign handling as in buildParagraphProperties: the field ends negative for a hanging
		// indent.
		if ((isSpinChanged("IDC_INDENT_SPIN", indent)) || (getComboIndex("IDC_INDENT_COMBO") != indentMode))
		{
			indent = getSpinTwips("IDC_INDENT_SPIN");
			if (getComboIndex("IDC_INDENT_COMBO") == indentHanging)
			{
				indent *= -1;
			}
			ModelUtil.setFirstLineIndent(p, indent);
		}

		if (getComboIndex("IDC_INDENT_COMBO") == indentHanging)
		{
			if (indent > 0)
			{
				indent *= -1;
			}
		}
		// The change test below compares the recomputed margin with this loaded value; with a
		// mixed left indent it is Integer.MIN_VALUE, so any shown value counts as a change.
		int prevLeftMargin = leftMargin;
		leftMargin = getSpinTwips("IDC_LEFT_MARGIN_SPIN") - (getComboIndex("IDC_INDENT_COMBO") == indentHanging ? indent : 0);
		if (!isSpinEmpty("IDC_LEFT_MARGIN_SPIN") && isLeftMarginChanged(prevLeftMargin))
		{
			if (!fitsInPage())
			{
				ErrorMessages.showError(this, "IDMS_INVALID_INDENT_VALUE", JOptionPane.ERROR_MESSAGE);
				// A retry then compares with the stored margin, not the rejected one.
				leftMargin = prevLeftMargin;
				return;
			}
			ModelUtil.setLeftIndent(p, leftMargin);
		}
		// The right margin is checked even when the left one was left alone, and fitsInPage reads
		// the shown right value directly.
		if (isSpinChanged("IDC_RIGHT_MARGIN_SPIN", rightMargin))
		{
			if (!fitsInPage())
			{
				ErrorMessages.showError(this, "IDMS_INVALID_INDENT_VALUE", JOptionPane.ERROR_MESSAGE);
				return;
			}
			ModelUtil.setRightIndent(p, getSpinTwips("IDC_RIGHT_MARGIN_SPIN"));
		}
		if (isSpinChanged("IDC_SPACING_BEFORE_SPIN", spacingBefore))
		{
			ModelUtil.setSpacingBefore(p, getSpinTwips("IDC_SPACING_BEFORE_SPIN"));
		}
		if (isSpinChanged("IDC_SPACING_AFTER_SPIN", spacingAfter))
		{
			ModelUtil.setSpacingAfter(p, getSpinTwips("IDC_SPACING_AFTER_SPIN"));
		}
		// The combo item is the model level plus one, and -1 means nothing selected, which writes
		// nothing. Example: item 0 writes level -1.
		if (isOutlineLevelChanged())
		{
			int level = getComboIndex("IDC_OUTLINE_LEVEL_COMBO");
			if (level != -1)
			{
				ModelUtil.setOutlineLevel(p, level - 1);
			}
		}
		if (updateLineSpacing())
		{
			ModelUtil.setLineSpacing(p, lineSpacingValue);
			ModelUtil.setLineSpacingRule(p, lineSpacingRule);
		}
		if (isAutoAdjustRightIndentChanged())
		{
			ModelUtil.setAutoAdjustRightIndent(p, toBoolean(autoAdjustRightIndent));
		}
		if (isSnapToGridChanged())
		{
			ModelUtil.setSnapToGrid(p, toBoolean(snapToGrid));
		}
		if (isWidowOrphanChanged())
		{
			ModelUtil.setWidowControl(p, toBoolean(widowOrphan));
		}
		if (isKeepWithNextChanged())
		{
			ModelUtil.setKeepWithNext(p, toBoolean(keepWithNext));
		}
		if (isKeepLinesChanged())
		{
			ModelUtil.setKeepLines(p, toBoolean(keepLines));
		}
		if (isPageBreakChanged())
		{
			ModelUtil.setPageBreakBefore(p, toBoolean(pageBreakBefore));
		}
		if (isLineNumberChanged())
		{
			ModelUtil.setLineNumberSuppressed(p, toBoolean(lineNumbers));
		}
		if (isHyphenateChanged())
		{
			ModelUtil.setHyphenationSuppressed(p, toBoolean(doNotHyphenate));
		}
		if (isAsianRulesChanged())
		{
			ModelUtil.setAsianRules(p, toBoolean(asianRules));
		}
		if (isKoreanTextChanged())
		{
			ModelUtil.setKoreanTextRule(p, toBoolean(koreanTextRule));
		}
		if (isHangingChanged())
		{
			ModelUtil.setHangingPunctuation(p, toBoolean(hanging));
		}
		if (isAllowPunctuationChanged())
		{
			ModelUtil.setAllowPunctuation(p, toBoolean(allowPunctuation));
		}
		if (isAutoAdjustLatinChanged())
		{
			ModelUtil.setAutoSpaceLatin(p, toBoolean(autoAdjustLatin));
		}
		if (isAutoAdjustNumberChanged())
		{
			ModelUtil.setAutoSpaceNumber(p, toBoolean(autoAdjustNumber));
		}
		int asianAlignIndex = getAsianTextAlignFromCombo();
		if ((asianAlignIndex != -1) && (asianAlignIndex != asianTextAlign))
		{
			ModelUtil.setTextAlignment(p, asianAlignIndex);
		}

		// With a passed-in object the changes stay in that object and nothing is written to the
		// document here.
		if (initialProperties != null)
		{
		}
		else
		{
			// Only a set that differs from a fresh default is written, so OK without edits leaves
			// the document as it is. Each range gets a length of at least one so a caret still
			// reaches its paragraph.
			if (!p.equals(new DefaultParagraphProperties()))
			{

				TextRange[] selectionRanges = ds.getSelectionModel().getRanges();

				if (selectionRanges != null && selectionRanges.length > 0)
				{
					for (int i = 0; i < selectionRanges.length; ++i)
					{
						document.setParagraphAttributes(selectionRanges[i].getStart(), Math.max(
								selectionRanges[i].getEnd() - selectionRanges[i].getStart(), 1), p,
								false);
					}
				}
				else
				{
					int selFrom = ds.getStart();
					document.setParagraphAttributes(selFrom, Math.max(ds.getEnd() - selFrom, 1), p, false);
				}
			}
		}

		// The selection target must be a ParagraphRef for this cast; the task runs on the event
		// queue after this method has closed the dialog.
		ParagraphRef pRef = (ParagraphRef) ds.getTarget();

		SwingUtilities.invokeLater(new ApplyChangesTask(this,pRef));

		super.closeDialog();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String name = getControlName(e.getSource());
		if (name.equals("IDC_PARAGRAPH_TAB"))
		{
			ItemProperties properties = buildParagraphProperties();
			// After the invalid-indent error (null) the dialog stays open. Otherwise the tab stops
			// dialog gets the pending edits as a fresh property set built from the controls.
			if (properties != null)
			{
				super.closeDialog();
				TabStopsDialog.show(this, properties, true);
			}
		}
		super.actionPerformed(e);
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		String name = getControlName(e.getSource());
		if (name.equals("IDC_QUICK_LINE_SPACING"))
		{
			int combo = ((JComboBox) e.getSource()).getSelectedIndex();
			TFSpinControl quickLineSpacingSpin = (TFSpinControl) getControl("IDC_QUICK_LINE_SPACING_SPIN");
			if ((combo == lineSpacingSingle)
				|| (combo == lineSpacingOneAndHalf)
				|| (combo == lineSpacingDouble)
				)
			{
				// Preset modes need no number, so the spin is emptied, set to unit 0 and its unit
				// locked.
				quickLineSpacingSpin.setEmpty(true);
				quickLineSpacingSpin.setUnit(0);
				quickLineSpacingSpin.setUnitSelectable(false);
			}
			else if ((combo == lineSpacingExactly)
					|| (combo == lineSpacingAtLeast))
			{
				// A length mode coming from a line count or an empty spin starts at 12 in unit 1
				// with steps of 1; a length already shown is kept, and the user may pick another
				// unit.
				if (quickLineSpacingSpin.isEmpty() || (quickLineSpacingSpin.getUnit() == 0))
				{
					quickLineSpacingSpin.setValue(12.0);
					quickLineSpacingSpin.setUnit(1);
					setIncrement(quickLineSpacingSpin, 1.0);
				}
				quickLineSpacingSpin.setUnitSelectable(true);
			}
			else if (combo == lineSpacingCustom)
			{
				// Custom starts at 3 lines with quarter-line steps; a number of lines already typed
				// stays.
				if (quickLineSpacingSpin.isEmpty() || (quickLineSpacingSpin.getUnit() != 0))
				{
					quickLineSpacingSpin.setValue(3.0);
				}
				quickLineSpacingSpin.setUnit(0);
				setIncrement(quickLineSpacingSpin, 0.25);
				quickLineSpacingSpin.setUnitSelectable(false);
			}
			// The limits depend on the mode just chosen and on the spin's unit, so they are
			// refreshed after the unit changes above.
			refreshSpinRange("IDC_QUICK_LINE_SPACING_SPIN");
			
			if(previewPane != null){
				previewPane.repaint();
			}
		}
		else if (name.equals("IDC_INDENT_COMBO"))
		{
			switch (getComboIndex("IDC_INDENT_COMBO"))
			{
			case indentNone:
				clearSpin("IDC_INDENT_SPIN");
				break;
			case indentFirstLine:
			case indentHanging:
				double value = getSpinValue("IDC_INDENT_SPIN");
				// NaN never equals itself, so its string form is compared; a zero or NaN amount
				// becomes 1 so choosing First line or Hanging shows an amount.
				if ((value == 0.0) || (String.valueOf(value).equals(String.valueOf(Double.NaN))))
				{
					setSpinValue("IDC_INDENT_SPIN", 1);
				}
				break;
			default:
				clearSpin("IDC_INDENT_SPIN");
			}
			previewPane.repaint();
		}
		else if(name.equals("IDC_ALIGN_COMBO")){
			previewPane.repaint();
		}
		super.itemStateChanged(e);
	}

	@Override
	public void onSpinValueChanged(SpinValueEvent e)
	{
		String name = getControlName(e.getSource());

		if (name.equals("IDC_QUICK_LINE_SPACING_SPIN"))
		{
			int combo = getComboIndex("IDC_QUICK_LINE_SPACING");
			if ((combo == lineSpacingSingle)
				|| (combo == lineSpacingDouble)
				|| (combo == lineSpacingOneAndHalf)
				|| (combo == -1)
					)
			{
				// Typing a value while a preset or no mode is selected turns the mode into custom.
				setComboIndex("IDC_QUICK_LINE_SPACING", lineSpacingCustom);
			}
			previewPane.repaint();
		}
		else if (name.equals("IDC_INDENT_SPIN"))
		{
			// Typing an indent while None is selected switches the combo to First line.
			if (getComboIndex("IDC_INDENT_COMBO") == indentNone)
			{
				setComboIndex("IDC_INDENT_COMBO", indentFirstLine);
			}
			previewPane.repaint();
		}
		else if(name.equals("IDC_LEFT_MARGIN_SPIN")
				||name.equals("IDC_RIGHT_MARGIN_SPIN")
				||name.equals("IDC_SPACING_BEFORE_SPIN")
				||name.equals("IDC_SPACING_AFTER_SPIN"))
		{
			previewPane.repaint();
		}
		super.onSpinValueChanged(e);
	}

	@Override
	public void onSpinAdjusted(SpinAdjustEvent e)
	{
		String name = getControlName(e.getSource());
		if (name.equals("IDC_QUICK_LINE_SPACING_SPIN"))
		{
			refreshSpinRange(name);
			previewPane.repaint();			
		}
		else if((name.equals("IDC_INDENT_SPIN")) || (name.equals("IDC_LEFT_MARGIN_SPIN"))
			|| (name.equals("IDC_RIGHT_MARGIN_SPIN"))
			|| (name.equals("IDC_SPACING_BEFORE_SPIN"))
			|| (name.equals("IDC_SPACING_AFTER_SPIN")))
		{
			// refreshSpinRange converts the twip limits with the spin's unit, so it runs after
			// updateSpinUnit.
			updateSpinUnit(name);
			refreshSpinRange(name);
			previewPane.repaint();
		}
		super.onSpinAdjusted(e);
	}

	@Override
	public void adjustSpinRange(TFSpinControl spinControl, double value, double max, double minValue, boolean isMaxValueExcluded)
	{
		// After the base class sets the range, the spin is forced to whole numbers.
		super.adjustSpinRange(spinControl, value, max, minValue, isMaxValueExcluded);
		spinControl.setDecimalPlaces(0);
	}

	private void refreshSpinRange(String spinId)
	{
		// Sets a spin's minimum and maximum in its current unit. For the quick spacing spin the
		// limits depend on the mode; with no mode selected (-1) no case matches and both stay 0.
		// Any other id takes its row from spinRanges, and an unknown id changes nothing.
		int combo = 0;
		double min = 0.0;
		double max = 0.0;
		if (spinId.equals("IDC_QUICK_LINE_SPACING_SPIN"))
		{
			combo = getComboIndex("IDC_QUICK_LINE_SPACING");
			switch (combo)
			{
			case lineSpacingSingle:
			case lineSpacingOneAndHalf:
			case lineSpacingDouble:
			case lineSpacingCustom:
				min = 0.0;
				max = maxSpacingLines;
				break;
			case lineSpacingAtLeast:
			case lineSpacingExactly:
				min = MeasureUtil.fromTwips(quickSpacingMin, getSpinUnit(spinId), 6);
				max = MeasureUtil.fromTwips(quickSpacingMax, getSpinUnit(spinId), 6);
			}
			TFSpinControl spinControl = (TFSpinControl) getControl(spinId);
			spinControl.setMinimum(min);
			spinControl.setMaximum(max);
		}
		else
		{
			for (int i = 0; i < spinControlIds.length; ++i)
			{
				if (spinControlIds[i].equals(spinId))
				{
					min = MeasureUtil.fromTwips(spinRanges[i][0], getSpinUnit(spinControlIds[i]), 6);
					max = MeasureUtil.fromTwips(spinRanges[i][1], getSpinUnit(spinControlIds[i]), 6);
					TFSpinControl spinControl = (TFSpinControl) getControl(spinControlIds[i]);
					spinControl.setMinimum(min);
					spinControl.setMaximum(max);
				}
			}
		}
	}

	/**
	 * Checks each spin's shown value against its limits in its current unit and stops at the first
	 * one outside them. It then warns, switches the tab pane back to selectedTab and focuses that
	 * spin on the event queue. Returns true, and records the current tab as accepted, only when
	 * every spin fits.
	 */
	private boolean checkSpinRanges(boolean onTabSwitch)
	{

		double min = 0.0;
		double max = 0.0;
		int unitIndex = 0;
		boolean outOfRange = false;
		int currentTab = ((JTabbedPane) getControl("IDC_INDENT_SPACING_TAB")).getSelectedIndex();

		for (int i = 0; i < spinControlIdsWithQuick.length; ++i)
		{

			TFSpinControl spinControl = (TFSpinControl) getControl(spinControlIdsWithQuick[i]);
			if (spinControlIdsWithQuick[i].equals("IDC_QUICK_LINE_SPACING_SPIN"))
			{
				switch (getComboIndex("IDC_QUICK_LINE_SPACING"))
				{
				case lineSpacingSingle:
				case lineSpacingOneAndHalf:
				case lineSpacingDouble:
				case lineSpacingCustom:
					min = 0.0;
					max = maxSpacingLines;
					// unitIndex 1 labels the message with lines ("li"). It is only set on the
					// quick spacing spin, which comes last, so earlier spins keep 0 and use their
					// own unit name.
					unitIndex = 1;
					break;
				case lineSpacingAtLeast:
				case lineSpacingExactly:
					min = MeasureUtil.fromTwips(quickSpacingMin, getSpinUnit("IDC_QUICK_LINE_SPACING_SPIN"), 6);
					max = MeasureUtil.fromTwips(quickSpacingMax, getSpinUnit("IDC_QUICK_LINE_SPACING_SPIN"), 6);
					unitIndex = 0;
				}
			}
			else
			{
				min = MeasureUtil.fromTwips(spinRanges[i][0], getSpinUnit(spinControlIdsWithQuick[i]), 6);
				max = MeasureUtil.fromTwips(spinRanges[i][1], getSpinUnit(spinControlIdsWithQuick[i]), 6);
			}
			double val = getDisplayValue(spinControl);
			if (val < min || val > max)
			{
				// when only switching tabs, values are checked again only after the tab changed
				if (!onTabSwitch || ((selectedTab != currentTab) && onTabSwitch) )
				{
					// The resource text carries @@UNIT@@, @@MIN@@ and @@MAX@@ placeholders.
					// Example: a custom line count outside 0 to 132 fills them with "li", "0" and
					// "132".
					String dialogTitle = StringManager.getString("@@TFWRITE@@");
					String boundsMessage = ResourceManager.getString("IDMS_DC_DISTANCE_OUT_OF_BOUNDS");
					String message = null;
					if (unitIndex != 0)
					{
						message = boundsMessage.replaceAll("@@UNIT@@", "li").replaceAll(
								"@@MIN@@", decimalFormat.format(min)).replaceAll("@@MAX@@",
								decimalFormat.format(max));
					}
					else
					{
						message = boundsMessage.replaceAll("@@UNIT@@", MeasureUtil.UNIT_NAMES[getUnitIndex(spinControl)]).replaceAll(
								"@@MIN@@", decimalFormat.format(min)).replaceAll("@@MAX@@",
								decimalFormat.format(max));
					}
					DialogUtil.showMessage(this, message, dialogTitle, JOptionPane.WARNING_MESSAGE);
					((JTabbedPane) getControl("IDC_INDENT_SPACING_TAB")).setSelectedIndex(selectedTab);
					SwingUtilities.invokeLater(new FocusSpinTask(this, spinControl));
					outOfRange = true;
					break;
				}
			}
		}
		if (!outOfRange)
		{
			selectedTab = currentTab;
		}
		return !outOfRange;
	}

	public boolean loadProperties()
	{
		Paragraph paragraph;
		((JButton) getControl("IDC_OPTION")).setEnabled(false);
		((TFCheckBox) getControl("IDC_DO_NOT_SPACE_CHECK")).setEnabled(false);
		// The preview is created before the combos are filled and set, so handlers that repaint it
		// find it in place. This setup runs even when the selection check below returns false.
		createPreviewPane();
		fillComboBoxes();
		initControls();

		DocumentSelection ds = getDocumentSelection();
		if ((ds == null) || (ds.getDocument() == null))
		{
			return false;
		}

		XMLDocument document = ds.getDocument();
		if (initialProperties != null)
		{
			loadFromParagraph(initialProperties, document.getSettings());
		}
		else
		{
			TextRange[] selectionRanges = ds.getSelectionRanges();
			if (selectionRanges != null && selectionRanges.length > 0)
			{
				for (int i = 0; i < selectionRanges.length; ++i)
				{
					// Ending one before the range end keeps a range that stops exactly at a
					// paragraph start from pulling in that next paragraph. An empty range still
					// covers its start paragraph. The indices are of the paragraphs around the start
					// paragraph, also when the range starts inside a bookmark or field.
					int rangeStart = selectionRanges[i].getStart();
					int rangeEnd = Math.max(selectionRanges[i].getEnd() - 1, rangeStart);
					Element element = document.getParagraphElement(selectionRanges[i].getStart()).getParentElement();
					int fromParIndex = element.getElementIndex(rangeStart);
					int toParIndex = element.getElementIndex(rangeEnd);
					for (int j = fromParIndex; j <= toParIndex; ++j)
					{
						paragraph = element.getElement(j).getParagraph();
						// The first paragraph of the first range seeds every field; each later
						// paragraph only turns differing fields into mixed markers. Markers are
						// never cleared, so a value once mixed stays mixed.
						if ((i == 0) && (j == fromParIndex))
						{
							loadFromParagraph(paragraph, document.getSettings());
							continue;
						}

						if (alignment != ModelUtil.getAlignment(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							alignment = -1;
						}
						// indent holds the amount; a hanging one is negative in the model.
						if ((indentMode == indentHanging ? -indent : indent) != ModelUtil.getFirstLineIndent(paragraph, document.getSettings(),
								PropertyScope.Option, PropertyValue.True))
						{
							// A mixed indent also resets the mode, so populateControls empties the
							// spin and selects None.
							indent = Integer.MIN_VALUE;
							indentMode = indentNone;
						}
						if (leftMargin != ModelUtil.getLeftIndent(paragraph, document.getSettings(),
								PropertyScope.Option, PropertyValue.True))
						{
							leftMargin = Integer.MIN_VALUE;
						}
						if (rightMargin != ModelUtil.getRightIndent(paragraph, document.getSettings(),
								PropertyScope.Option, PropertyValue.True))
						{
							rightMargin = Integer.MIN_VALUE;
						}
						if (spacingBefore != ModelUtil.getSpacingBefore(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							spacingBefore = Integer.MIN_VALUE;
						}
						if (spacingAfter != ModelUtil.getSpacingAfter(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							spacingAfter = Integer.MIN_VALUE;
						}
						if ((lineSpacingValue != ModelUtil.getLineSpacing(paragraph,
								PropertyScope.Option, PropertyValue.True))
								|| (lineSpacingRule != ModelUtil.getLineSpacingRule(paragraph,
										PropertyScope.Option,
										PropertyValue.True)))
						{
							// Value and rule become mixed together, since the mode shown depends
							// on both.
							lineSpacingValue = Integer.MIN_VALUE;
							lineSpacingRule = -1;
						}
						if (outlineLevel != ModelUtil.getOutlineLevel(paragraph,
								PropertyScope.Option, PropertyValue.True) + 1)
						{
							outlineLevel = -1;
						}
						if (toBoolean(autoAdjustRightIndent) != ModelUtil.isAutoAdjustRightIndent(
								paragraph, PropertyScope.Option,
								PropertyValue.True))
						{
							// 2 is the mixed check state that populateControls passes to the check
							// box.
							autoAdjustRightIndent = 2;
						}
						if (toBoolean(snapToGrid) != ModelUtil.isSnapToGrid(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							snapToGrid = 2;
						}
						if (toBoolean(widowOrphan) != ModelUtil.isWidowControl(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							widowOrphan = 2;
						}
						if (toBoolean(keepWithNext) != ModelUtil.isKeepWithNext(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							keepWithNext = 2;
						}
						if (toBoolean(keepLines) != ModelUtil.isKeepLines(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							keepLines = 2;
						}
						if (toBoolean(pageBreakBefore) != ModelUtil.isPageBreakBefore(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							pageBreakBefore = 2;
						}
						if (toBoolean(lineNumbers) != ModelUtil.isLineNumberSuppressed(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							lineNumbers = 2;
						}
						if (toBoolean(doNotHyphenate) != ModelUtil.isHyphenationSuppressed(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							doNotHyphenate = 2;
						}
						if (toBoolean(asianRules) != ModelUtil.isAsianRules(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							asianRules = 2;
						}
						if (toBoolean(koreanTextRule) != ModelUtil.isKoreanTextRule(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							koreanTextRule = 2;
						}
						if (toBoolean(hanging) != ModelUtil.isHangingPunctuation(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							hanging = 2;
						}
						if (toBoolean(allowPunctuation) != ModelUtil.isAllowPunctuation(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							allowPunctuation = 2;
						}
						if (toBoolean(autoAdjustLatin) != ModelUtil.isAutoSpaceLatin(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							autoAdjustLatin = 2;
						}
						if (toBoolean(autoAdjustNumber) != ModelUtil.isAutoSpaceNumber(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							autoAdjustNumber = 2;
						}
						if (asianTextAlign != ModelUtil.getTextAlignment(paragraph,
								PropertyScope.Option, PropertyValue.True))
						{
							asianTextAlign = -1;
						}
					}
				}
			}
			else
			{
				// With no ranges, the paragraph holding the selection start is loaded.
				paragraph = document.getCharacterElement(ds.getStart()).getParagraph();
				loadFromParagraph(paragraph, document.getSettings());
			}
		}
		populateControls();
		hideUnusedControls();
		return true;
	}
	
	private void hideUnusedControls(){
		// hide unused controls
		((TFCheckBox)getControl("IDC_DO_NOT_SPACE_CHECK")).setVisible(false);
		((TFCheckBox)getControl("IDC_SNAP_TO_GRID_CHECK")).setVisible(false);
		((TFCheckBox)getControl("IDC_LINE_NUMBER_CHECK")).setVisible(false);
		((TFCheckBox)getControl("IDC_LINE_NUMBER_CHECK")).setVisible(false);
		((JPanel)getControl("IDC_F_CHAR_SPACING")).setVisible(false);
		((JPanel)getControl("IDC_TEXT_ALIGN_PANEL")).setVisible(false);
		((JPanel)getControl("IDC_ASIAN_TYPOGRAPHY_TAB")).setVisible(false);
		// The Asian typography tab is removed from its tabbed pane, not only hidden.
		JPanel asianTypoPanel = ((JPanel)getControl("IDC_ASIAN_TYPOGRAPHY_TAB"));
		((JTabbedPane)asianTypoPanel.getParent()).remove(asianTypoPanel);
		((JComponent)getControl("IDC_DONOT_HYPHENATE_CHECK")).setEnabled(false);
		((JComponent)getControl("IDC_DONOT_HYPHENATE_CHECK")).setVisible(false);
		((JComponent)getControl("IDC_ASIAN_RULES_CHECK")).setEnabled(false);
		((JComponent)getControl("IDC_KOREAN_TEXT_CHECK")).setEnabled(false);
		((JComponent)getControl("IDC_HANGING_CHECK")).setEnabled(false);
		
	}

	private void populateControls()
	{
		// The indent combo is set before the left margin spin because the shown left value
		// subtracts the indent only when the combo reads Hanging. Example: left indent 1080 with a
		// 360 hanging amount shows 720.
		if (indent == Integer.MIN_VALUE)
		{
			clearSpin("IDC_INDENT_SPIN");
			setComboIndex("IDC_INDENT_COMBO", indentNone);
		}
		else
		{
			setSpinTwips("IDC_INDENT_SPIN", indent);
			setComboIndex("IDC_INDENT_COMBO", indentMode);
		}
		if (leftMargin == Integer.MIN_VALUE)
		{
			clearSpin("IDC_LEFT_MARGIN_SPIN");
		}
		else
		{
			setSpinTwips(
					"IDC_LEFT_MARGIN_SPIN",
					leftMargin
							- (getComboIndex("IDC_INDENT_COMBO") == indentHanging ? indent
									: 0));
		}
		if (rightMargin == Integer.MIN_VALUE)
		{
			clearSpin("IDC_RIGHT_MARGIN_SPIN");
		}
		else
		{
			setSpinTwips("IDC_RIGHT_MARGIN_SPIN", rightMargin);
		}
		if (spacingBefore == Integer.MIN_VALUE)
		{
			clearSpin("IDC_SPACING_BEFORE_SPIN");
		}
		else
		{
			setSpinTwips("IDC_SPACING_BEFORE_SPIN", spacingBefore);
		}
		if (spacingAfter == Integer.MIN_VALUE)
		{
			clearSpin("IDC_SPACING_AFTER_SPIN");
		}
		else
		{
			setSpinTwips("IDC_SPACING_AFTER_SPIN", spacingAfter);
		}
		if (outlineLevel == -1)
		{
			setComboIndex("IDC_OUTLINE_LEVEL_COMBO", -1);
		}
		else
		{
			setComboIndex("IDC_OUTLINE_LEVEL_COMBO", outlineLevel);
		}
		// Derived from lineSpacingRule and lineSpacingValue; -1 when they are mixed.
		quickLineSpacingMode = getQuickLineSpacingMode();

		setComboIndex("IDC_ALIGN_COMBO", getAlignmentIndex());

		setComboIndex("IDC_QUICK_LINE_SPACING", quickLineSpacingMode);
		// Presets need no number and a mixed spacing has none to show, so the spin is emptied.
		if ((quickLineSpacingMode == -1)
			|| (quickLineSpacingMode == lineSpacingSingle)
			|| (quickLineSpacingMode == lineSpacingOneAndHalf)
			|| (quickLineSpacingMode == lineSpacingDouble)
				)
		{
			clearSpin("IDC_QUICK_LINE_SPACING_SPIN");
		}
		else if (quickLineSpacingMode == lineSpacingCustom)
		{
			// The custom spin counts lines (unit 0, 240 twips each), so it takes the twips. Example:
			// 720 shows 3.
			setSpinTwips("IDC_QUICK_LINE_SPACING_SPIN", lineSpacingValue);
		}
		else
		{
			setSpinTwips("IDC_QUICK_LINE_SPACING_SPIN", lineSpacingValue);
		}

		setCheckState("IDC_AUTO_ADJ_RIGHTINDENT_CHECK", autoAdjustRightIndent);

		setCheckState("IDC_SNAP_TO_GRID_CHECK", snapToGrid);

		setCheckState("IDC_WINDOW_ORPHAN_CHECK", widowOrphan);
		
		setCheckState("IDC_KEEP_WITH_NEXT_CHECK", keepWithNext);

		setCheckState("IDC_KEEP_LINES_CHECK", keepLines);

		setCheckState("IDC_PAGE_BREAK_CHECK", pageBreakBefore);

		setCheckState("IDC_LINE_NUMBER_CHECK", lineNumbers);

		setCheckState("IDC_DONOT_HYPHENATE_CHECK", doNotHyphenate);

		setCheckState("IDC_ASIAN_RULES_CHECK", asianRules);

		// The check box shows the inverse of the stored rule, so only the mixed state 2 passes
		// through as it is.
		if (koreanTextRule == 2)
		{
			setCheckState("IDC_KOREAN_TEXT_CHECK", koreanTextRule);
		}
		else
		{
			setChecked("IDC_KOREAN_TEXT_CHECK", !toBoolean(koreanTextRule));
		}

		setCheckState("IDC_HANGING_CHECK", hanging);

		setCheckState("IDC_ALLOW_PUNCTUATION_CHECK", allowPunctuation);

		setCheckState("IDC_AUTO_ADJ_LATIN_CHECK", autoAdjustLatin);

		setCheckState("IDC_AUTO_ADJ_NUMBER_CHECK", autoAdjustNumber);

		setComboIndex("IDC_ASIAN_TEXT_ALIGN_COMBO", getAsianTextAlignIndex());
	}

	/**
	 * The combos take their items from resource string arrays; the index constants of this class
	 * and the alignment and outline mappings rely on the order of those arrays.
	 */
	protected void fillComboBoxes()
	{

		JComboBox controlAlign = (JComboBox) getControl("IDC_ALIGN_COMBO");
		String[] comboStrings = ResourceManager.getStringArray("ID_CSS_ALIGNMENT_STRING");
		for (int i = 0; i < comboStrings.length; ++i)
		{
			controlAlign.addItem(comboStrings[i]);
		}

		fillCombo("IDC_OUTLINE_LEVEL_COMBO", "ID_OUTLINE_LEVEL_STRING");

		fillCombo("IDC_INDENT_COMBO", "ID_CSS_FIRST_LINE_STRING");

		fillCombo("IDC_ASIAN_TEXT_ALIGN_COMBO", "ID_TEXT_ALIGN_STRING");

		fillCombo("IDC_QUICK_LINE_SPACING", "ID_CSS_LINE_SPACING_STRING");

	}

	protected void initControls()
	{
		// -1 selects no line spacing mode until loading picks one.
		setComboIndex("IDC_QUICK_LINE_SPACING", -1);

		initSpinValue("IDC_LEFT_MARGIN_SPIN", 0.0);
		initSpinValue("IDC_RIGHT_MARGIN_SPIN", 0.0);
		initSpinValue("IDC_SPACING_BEFORE_SPIN", 0.0);
		initSpinValue("IDC_SPACING_AFTER_SPIN", 0.0);
		initSpinValue("IDC_INDENT_SPIN", 0.0);
		initSpinValue("IDC_QUICK_LINE_SPACING_SPIN", 0.0);
		((TFSpinControl) getControl("IDC_QUICK_LINE_SPACING_SPIN")).setUnit(0);

		setSpinIncrement("IDC_LEFT_MARGIN_SPIN", 0.1);
		setSpinIncrement("IDC_RIGHT_MARGIN_SPIN", 0.1);
		setSpinIncrement("IDC_SPACING_BEFORE_SPIN", 0.1);
		setSpinIncrement("IDC_SPACING_AFTER_SPIN", 0.1);
		setSpinIncrement("IDC_INDENT_SPIN", 0.1);

		// Both spins start empty, so an indent and a spacing count appear only when loading
		// supplies them.
		clearSpin("IDC_INDENT_SPIN");
		clearSpin("IDC_QUICK_LINE_SPACING_SPIN");
		
		registerSpin("IDC_LEFT_MARGIN_SPIN");
		registerSpin("IDC_RIGHT_MARGIN_SPIN");
		registerSpin("IDC_INDENT_SPIN");
		registerSpin("IDC_SPACING_BEFORE_SPIN");
		registerSpin("IDC_SPACING_AFTER_SPIN");
		registerSpin("IDC_QUICK_LINE_SPACING_SPIN");
		
		setSpinOffset("IDC_LEFT_MARGIN_SPIN", -50);
		setSpinOffset("IDC_RIGHT_MARGIN_SPIN", -50);
		
		// setup proper ranges
		for (int i = 0; i < spinControlIds.length; i++)
		{
			refreshSpinRange(spinControlIds[i]);
		}
		refreshSpinRange("IDC_QUICK_LINE_SPACING_SPIN");
		
		((JTabbedPane) getControl("IDC_INDENT_SPACING_TAB")).addChangeListener(
				new IndentTabListener(this));
	}

	/**
	 * Checks that each selected paragraph keeps at least 720 twips of layout width after its
	 * layout margins, the left spin, a positive first-line indent and the right spin. Example:
	 * width 12240 with margins of 1440 each leaves 9360, so left plus indent plus right may reach
	 * 8640. Returns false without a document.
	 */
	protected boolean fitsInPage()
	{

		DocumentSelection ds = getDocumentSelection();
		XMLDocument document = null;
		int leftMarginWithIndent = 0;
		int rightMarginWithIndent = 0;
		if (ds == null || ds.getDocument() == null)
		{
			return false;
		}
		else
		{
			// A hanging indent is negative here and pulls the first line left, so only a positive
			// first-line indent adds to the left side.
			if (indent >= 0)
			{
				leftMarginWithIndent = indent + getSpinTwips("IDC_LEFT_MARGIN_SPIN");
			}
			else
			{
				leftMarginWithIndent = getSpinTwips("IDC_LEFT_MARGIN_SPIN");
			}
			rightMarginWithIndent = getSpinTwips("IDC_RIGHT_MARGIN_SPIN");
			document = ds.getDocument();
			selectionStart = ds.getStart();
			selectionEnd = ds.getEnd();

			ElementCursor ec = document.createCursor(XML$Tag.PARAGRAPH);
			
			// A caret checks the paragraph at its position; a range checks each paragraph it
			// overlaps.
			if (selectionStart != selectionEnd)
			{
				// The cursor walks every paragraph in the document and stops at the first one
				// that starts at or after the selection end.
				while (ec.hasCurrent())
				{
					// A paragraph overlaps when it ends after the selection start and starts
					// before the selection end.
					if (ec.getEndOffset() > selectionStart)
					{
						if (ec.getStartOffset() < selectionEnd)
						{
							ParagraphLayout paragraphLayout = ModelUtil.getLayout(
									ec.getElement(), PropertyScope.Option,
									PropertyValue.True);
							if (paragraphLayout.getWidth() < (paragraphLayout.getMargins().left
									+ paragraphLayout.getMargins().right
									+ leftMarginWithIndent + rightMarginWithIndent + 720))
							{
								return false;
							}
						}
						else
						{
							break;
						}
					}
					ec.next();
				}
			}
			else
			{
				ParagraphLayout paragraphLayout = ModelUtil.getLayout(document
						.getParagraphElement(ds.getStart()).getParagraph(), PropertyScope.Option,
						PropertyValue.True);
				if (paragraphLayout.getWidth() < (paragraphLayout.getMargins().left
						+ paragraphLayout.getMargins().right + leftMarginWithIndent
						+ rightMarginWithIndent + 720))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Seeds every field from one paragraph and sets the indent combo right away. A negative model
	 * indent becomes a positive amount with Hanging: -360 loads as 360.
	 */
	private void loadFromParagraph(Paragraph paragraph,
			DocumentSettings settings)
	{
		alignment = ModelUtil.getAlignment(paragraph, PropertyScope.Option,
				PropertyValue.True);
		indent = ModelUtil.getFirstLineIndent(paragraph, settings, PropertyScope.Option,
				PropertyValue.True);
		if (indent > 0)
		{
			setComboIndex("IDC_INDENT_COMBO", indentFirstLine);
			indentMode = indentFirstLine;
		}
		else if (indent < 0)
		{
			setComboIndex("IDC_INDENT_COMBO", indentHanging);
			indent *= -1;
			indentMode = indentHanging;
		}
		else
		{
			setComboIndex("IDC_INDENT_COMBO", indentNone);
			indentMode = indentNone;
		}
		leftMargin = ModelUtil.getLeftIndent(paragraph, settings, PropertyScope.Option,
				PropertyValue.True);
		rightMargin = ModelUtil.getRightIndent(paragraph, settings, PropertyScope.Option,
				PropertyValue.True);
		spacingBefore = ModelUtil.getSpacingBefore(paragraph, PropertyScope.Option,
				PropertyValue.True);
		spacingAfter = ModelUtil.getSpacingAfter(paragraph, PropertyScope.Option,
				PropertyValue.True);
		lineSpacingValue = ModelUtil.getLineSpacing(paragraph, PropertyScope.Option,
				PropertyValue.True);
		lineSpacingRule = ModelUtil.getLineSpacingRule(paragraph, PropertyScope.Option,
				PropertyValue.True);
		autoAdjustRightIndent = toCheckState(ModelUtil.isAutoAdjustRightIndent(paragraph,
				PropertyScope.Option, PropertyValue.True));
		snapToGrid = toCheckState(ModelUtil.isSnapToGrid(paragraph,
				PropertyScope.Option, PropertyValue.True));
		outlineLevel = ModelUtil.getOutlineLevel(paragraph, PropertyScope.Option,
				PropertyValue.True) + 1;
		widowOrphan = toCheckState(ModelUtil.isWidowControl(paragraph,
				PropertyScope.Option, PropertyValue.True));
		keepWithNext = toCheckState(ModelUtil.isKeepWithNext(paragraph,
				PropertyScope.Option, PropertyValue.True));
		keepLines = toCheckState(ModelUtil.isKeepLines(paragraph,
				PropertyScope.Option, PropertyValue.True));
		pageBreakBefore = toCheckState(ModelUtil.isPageBreakBefore(paragraph,
				PropertyScope.Option, PropertyValue.True));
		lineNumbers = toCheckState(ModelUtil.isLineNumberSuppressed(paragraph,
				PropertyScope.Option, PropertyValue.True));
		doNotHyphenate = toCheckState(ModelUtil.isHyphenationSuppressed(paragraph,
				PropertyScope.Option, PropertyValue.True));
		asianRules = toCheckState(ModelUtil.isAsianRules(paragraph,
				PropertyScope.Option, PropertyValue.True));
		koreanTextRule = toCheckState(ModelUtil.isKoreanTextRule(paragraph,
				PropertyScope.Option, PropertyValue.True));
		hanging = toCheckState(ModelUtil.isHangingPunctuation(paragraph,
				PropertyScope.Option, PropertyValue.True));
		allowPunctuation = toCheckState(ModelUtil.isAllowPunctuation(paragraph,
				PropertyScope.Option, PropertyValue.True));
		autoAdjustLatin = toCheckState(ModelUtil.isAutoSpaceLatin(paragraph,
				PropertyScope.Option, PropertyValue.True));
		autoAdjustNumber = toCheckState(ModelUtil.isAutoSpaceNumber(paragraph,
				PropertyScope.Option, PropertyValue.True));
		asianTextAlign = ModelUtil.getTextAlignment(paragraph,
				PropertyScope.Option, PropertyValue.True);
		writingMode = ModelUtil.getWritingMode(paragraph,
				PropertyScope.Option, PropertyValue.True);
		int textFlow = ModelUtil.getTextFlow(paragraph, PropertyScope.Option, PropertyValue.True);
		// Text flow values 1 and 2 both count as vertical writing.
		verticalWriting = textFlow == 2 || textFlow == 1;
		snapToGridFlag = ModelUtil.isSnapToGrid(paragraph, PropertyScope.Option, PropertyValue.True);
	}

	/**
	 * Rule 2 maps to At least and rule 1 to Exactly. Any other rule turns the value into percent
	 * of a 240-twip line with integer division and looks it up in lineSpacingPresets. Example: 360
	 * gives 150, One and a half; 300 gives 125, no match, so Custom.
	 */
	private int getQuickLineSpacingMode()
	{
		if (lineSpacingRule == -1)
		{
			return -1;
		}
		if (lineSpacingRule == 2)
		{
			return lineSpacingAtLeast;
		}
		if (lineSpacingRule == 1)
		{
			return lineSpacingExactly;
		}
		int newLineSpacing = lineSpacingValue * 100 / 240;
		for (int i = 0; i < lineSpacingPresets.length; ++i)
		{
			if (newLineSpacing == lineSpacingPresets[i])
			{
				return i;
			}
		}
		return lineSpacingCustom;
	}

	private int getAlignmentIndex()
	{
		int alignIndex = -1;

		// The model's value 5 shows at combo index 4. Any value without a case, including a mixed
		// -1, selects nothing, so apply leaves each paragraph's alignment as it is.
		switch (alignment)
		{
		case 0:
			alignIndex = 0;
			break;
		case 1:
			alignIndex = 1;
			break;
		case 2:
			alignIndex = 2;
			break;
		case 3:
			alignIndex = 3;
			break;
		case 5:
			alignIndex = 4;
			break;
		}
		return alignIndex;
	}

	/**
	 * Inverse of getAlignmentIndex: item 4 gives model value 5, and no selection gives -1, which
	 * apply skips.
	 */
	private int getAlignmentFromCombo()
	{

		int alignIndex = 0;
		switch (getComboIndex("IDC_ALIGN_COMBO"))
		{
		case 0:
			alignIndex = 0;
			break;
		case 1:
			alignIndex = 1;
			break;
		case 2:
			alignIndex = 2;
			break;
		case 3:
			alignIndex = 3;
			break;
		case 4:
			alignIndex = 5;
			break;
		default:
			alignIndex = -1;
		}
		return alignIndex;
	}

	/**
	 * Text alignment values 0 to 4 map to the same combo item; anything else, including a mixed
	 * -1, selects nothing.
	 */
	private int getAsianTextAlignIndex()
	{
		int alignIndex = 0;

		switch (asianTextAlign)
		{
		case 0:
			alignIndex = 0;
			break;
		case 1:
			alignIndex = 1;
			break;
		case 2:
			alignIndex = 2;
			break;
		case 3:
			alignIndex = 3;
			break;
		case 4:
			alignIndex = 4;
			break;
		default:
			alignIndex = -1;
		}
		return alignIndex;
	}

	private int getAsianTextAlignFromCombo()
	{

		int alignIndex = 0;
		switch (getComboIndex("IDC_ASIAN_TEXT_ALIGN_COMBO"))
		{
		case 0:
			alignIndex = 0;
			break;
		case 1:
			alignIndex = 1;
			break;
		case 2:
			alignIndex = 2;
			break;
		case 3:
			alignIndex = 3;
			break;
		case 4:
			alignIndex = 4;
			break;
		default:
			alignIndex = -1;
		}
		return alignIndex;
	}

	/**
	 * An empty spin never counts as changed, so a mixed setting left empty stays as each paragraph
	 * has it. Example: loaded 720 and shown 720 is false; shown 1440 is true. Unlike the check-box
	 * tests, it leaves the field alone.
	 */
	private boolean isSpinChanged(String resId, int currentValue)
	{
		if (getSpinTwips(resId) != currentValue)
		{
			if (!isSpinEmpty(resId))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Repeats the hanging adjustment apply made to leftMargin so it compares like with like: spin
	 * 720 with indent -360 gives 1080, unchanged against a loaded 1080.
	 */
	private boolean isLeftMarginChanged(int prevLeftMargin)
	{
		if (getSpinTwips("IDC_LEFT_MARGIN_SPIN")
				- (getComboIndex("IDC_INDENT_COMBO") == indentHanging ? indent : 0) != prevLeftMargin)
		{
			return true;
		}
		return false;
	}

	/**
	 * Converts the quick spacing controls into a value and rule and stores them only when they
	 * differ from the fields, so a second call right after returns false. No mode with an empty
	 * spin means mixed and writes nothing. Custom multiplies lines by 240 and truncates: 1.5 lines
	 * gives 360, 1.33 gives 319.
	 */
	private boolean updateLineSpacing()
	{
		TFSpinControl spinner = (TFSpinControl) getControl("IDC_QUICK_LINE_SPACING_SPIN");
		double spacing = 0.0D;

		int lineSpacingRuleToStore = 0;
		int combo = getComboIndex("IDC_QUICK_LINE_SPACING");
		if ((combo == -1) && (spinner.isEmpty()))
		{
			return false;
		}
		if (combo == lineSpacingSingle)
		{
			lineSpacingRuleToStore = 0;
			spacing = 240.0D;
		}
		else if (combo == lineSpacingOneAndHalf)
		{
			lineSpacingRuleToStore = 0;
			spacing = 360.0D;
		}
		else if (combo == lineSpacingDouble)
		{
			lineSpacingRuleToStore = 0;
			spacing = 480.0D;
		}
		else if (combo == lineSpacingAtLeast)
		{
			lineSpacingRuleToStore = 2;
			spacing = getTwips(spinner);
		}
		else if (combo == lineSpacingExactly)
		{
			lineSpacingRuleToStore = 1;
			spacing = getTwips(spinner);
		}
		else if (combo == lineSpacingCustom)
		{
			lineSpacingRuleToStore = 0;
			spacing = 240.0D * getDisplayValue(spinner);
		}
		if ((spacing == lineSpacingValue)
				&& (lineSpacingRuleToStore == lineSpacingRule))
		{
			return false;
		}
		lineSpacingValue = (int) spacing;
		lineSpacingRule = lineSpacingRuleToStore;
		return true;
	}

	/**
	 * Unlike the check-box tests, this one does not update outlineLevel.
	 */
	private boolean isOutlineLevelChanged()
	{
		if (getComboIndex("IDC_OUTLINE_LEVEL_COMBO") != outlineLevel)
		{
			return true;
		}
		return false;
	}

	/**
	 * Check state 2 is the mixed value loaded for differing paragraphs. The state read here
	 * replaces the field, so each of these tests reports a change only once and the field
	 * afterwards matches the box.
	 */
	private boolean isAutoAdjustRightIndentChanged()
	{
		int state = getCheckState("IDC_AUTO_ADJ_RIGHTINDENT_CHECK");
		if (state == autoAdjustRightIndent)
		{
			return false;
		}
		autoAdjustRightIndent = state;
		return true;
	}

	private boolean isSnapToGridChanged()
	{
		int state = getCheckState("IDC_SNAP_TO_GRID_CHECK");
		if (state == snapToGrid)
		{
			return false;
		}
		snapToGrid = state;
		return true;
	}

	private boolean isWidowOrphanChanged()
	{
		int state = getCheckState("IDC_WINDOW_ORPHAN_CHECK");
		if (state == widowOrphan)
		{
			return false;
		}
		widowOrphan = state;
		return true;
	}

	private boolean isKeepWithNextChanged()
	{
		int state = getCheckState("IDC_KEEP_WITH_NEXT_CHECK");
		if (state == keepWithNext)
		{
			return false;
		}
		keepWithNext = state;
		return true;
	}

	private boolean isKeepLinesChanged()
	{
		int state = getCheckState("IDC_KEEP_LINES_CHECK");
		if (state == keepLines)
		{
			return false;
		}
		keepLines = state;
		return true;
	}

	private boolean isPageBreakChanged()
	{
		int state = getCheckState("IDC_PAGE_BREAK_CHECK");
		if (state == pageBreakBefore)
		{
			return false;
		}
		pageBreakBefore = state;
		return true;
	}

	private boolean isLineNumberChanged()
	{
		int state = getCheckState("IDC_LINE_NUMBER_CHECK");
		if (state == lineNumbers)
		{
			return false;
		}
		lineNumbers = state;
		return true;
	}

	private boolean isHyphenateChanged()
	{
		int state = getCheckState("IDC_DONOT_HYPHENATE_CHECK");
		if (state == doNotHyphenate)
		{
			return false;
		}
		doNotHyphenate = state;
		return true;
	}

	private boolean isAsianRulesChanged()
	{
		int state = getCheckState("IDC_ASIAN_RULES_CHECK");
		if (state == asianRules)
		{
			return false;
		}
		asianRules = state;
		return true;
	}

	private boolean isKoreanTextChanged()
	{
		// the check box shows the inverse of the stored rule
		int state;
		// A checked box stores rule 0, an unchecked one 1; the mixed state 2 stays 2.
		if (getCheckState("IDC_KOREAN_TEXT_CHECK") == 1)
		{
			state = 0;
		}
		else
		{
			state = getCheckState("IDC_KOREAN_TEXT_CHECK") == 2 ? 2 : 1;
		}
		if (state == koreanTextRule)
		{
			return false;
		}
		koreanTextRule = state;
		return true;
	}

	private boolean isHangingChanged()
	{
		int state = getCheckState("IDC_HANGING_CHECK");
		if (state == hanging)
		{
			return false;
		}
		hanging = state;
		return true;
	}

	private boolean isAllowPunctuationChanged()
	{
		int state = getCheckState("IDC_ALLOW_PUNCTUATION_CHECK");
		if (state == allowPunctuation)
		{
			return false;
		}
		allowPunctuation = state;
		return true;
	}

	private boolean isAutoAdjustLatinChanged()
	{
		int state = getCheckState("IDC_AUTO_ADJ_LATIN_CHECK");
		if (state == autoAdjustLatin)
		{
			return false;
		}
		autoAdjustLatin = state;
		return true;
	}

	private boolean isAutoAdjustNumberChanged()
	{
		int state = getCheckState("IDC_AUTO_ADJ_NUMBER_CHECK");
		if (state == autoAdjustNumber)
		{
			return false;
		}
		autoAdjustNumber = state;
		return true;
	}

	/**
	 * The preview gets a fixed preferred size inside the IDC_PREVIEW_PANE panel and receives this
	 * dialog.
	 */
	private void createPreviewPane()
	{
		JPanel panel = (JPanel) getControl("IDC_PREVIEW_PANE");
		previewPane = new ParagraphPreview(this);
		previewPane.setPreferredSize(new Dimension(396, 150));
		panel.add(previewPane);
	}

	// Accessors used by the dialog's helper classes.
	static boolean checkRanges(ParagraphDialog dialog, boolean onTabSwitch)
	{
		return dialog.checkSpinRanges(onTabSwitch);
	}

	static int alignmentFromCombo(ParagraphDialog dialog)
	{
		return dialog.getAlignmentFromCombo();
	}

	static boolean isVerticalWriting(ParagraphDialog dialog)
	{
		return dialog.verticalWriting;
	}

	static boolean isSnapToGridFlag(ParagraphDialog dialog)
	{
		return dialog.snapToGridFlag;
	}

	static int getWritingMode(ParagraphDialog dialog)
	{
		return dialog.writingMode;
	}
}
