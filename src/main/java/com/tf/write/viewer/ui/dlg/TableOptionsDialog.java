/*
 * Edits a table's default cell margins, cell spacing and fit-width flag held in a
 * TableOptionsModel. initControls copies the model into spin controls and sets their ranges.
 * applySettings validates every spin, writes back only the margins and spacing that changed, and
 * closes the dialog. Spacing is shown as twice its stored value.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.common.control.DialogUtil;
import com.tf.common.control.TFSpinControl;
import com.tf.common.event.SpinValueEvent;
import com.tf.common.manager.StringManager;
import com.tf.write.AppSettings;
import com.tf.write.model.Margins;
import com.tf.write.resource.ResourceManager;
import com.tf.write.util.MeasureUtil;

import java.awt.event.ItemEvent;
import java.text.DecimalFormat;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TableOptionsDialog extends DialogBase implements DialogListener {
    /**
     * Top and bottom margins are bounded in measure unit 4; side margins and the gap use unit 3.
     */
    private static final int MIN_MARGIN_TOP = MeasureUtil.toInternalUnits(4, 0.0F);
    private static final int MAX_MARGIN_TOP = MeasureUtil.toInternalUnits(4, 22.0F);
    private static final int MIN_MARGIN_SIDE = MeasureUtil.toInternalUnits(3, 0.0F);
    private static final int MAX_MARGIN_SIDE = MeasureUtil.toInternalUnitsExact(3, 27.97D);
    private static final int MIN_GAP = MeasureUtil.toInternalUnits(3, 0.0F);
    private static final int MAX_GAP = MeasureUtil.toInternalUnitsExact(3, 13.98D);
    private static final String[] SPIN_IDS = new String[]{"IDC_MARGIN_TOP", "IDC_MARGIN_LEFT", "IDC_MARGIN_BOTTOM", "IDC_MARGIN_RIGHT", "IDC_GAP"};
    /**
     * The rows follow SPIN_IDS order (top, left, bottom, right, gap), not MARGIN_IDS order, so the
     * two arrays must change together.
     */
    private static final int[][] MARGIN_BOUNDS = new int[][]{{MIN_MARGIN_TOP, MAX_MARGIN_TOP}, {MIN_MARGIN_SIDE, MAX_MARGIN_SIDE}, {MIN_MARGIN_TOP, MAX_MARGIN_TOP}, {MIN_MARGIN_SIDE, MAX_MARGIN_SIDE}, {MIN_GAP, MAX_GAP}};
    private static final int SPIN_COUNT = 11;
    /**
     * These give the order of the model's margin indices 0 to 3, as passed to getMargin and
     * setMargin.
     */
    private static final String[] MARGIN_IDS = new String[]{"IDC_MARGIN_TOP", "IDC_MARGIN_BOTTOM", "IDC_MARGIN_LEFT", "IDC_MARGIN_RIGHT"};
    private TableOptionsModel tableOptions;
    private static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("#,###.##");

    public TableOptionsDialog(TableOptionsModel model) {
        super(model, true, "com/tf/write/viewer/ui/dlg/template/DlgTableOption.ui", ResourceManager.getBundle());
        this.tableOptions = model;
        this.initControls();
    }

    public static void show(TableOptionsModel model) {
        (new TableOptionsDialog(model)).setVisible(true);
    }

    @Override
    public void applySettings() {
        // When validation fails, the dialog stays open. Each margin is written only when it
        // differs from the model's.
        if(this.validateMargins()) {
            for(int i = 0; i < 4; ++i) {
                Margins margin = new Margins(this.getSpinValue(MARGIN_IDS[i]), 2);
                if(this.tableOptions.getMargin(i).equals(margin)) {
                    continue;
                }

                this.tableOptions.setMargin(i, margin);
            }

            Margins spacing = new Margins();
            // An unchecked gap leaves spacing as a new empty Margins. The spin holds twice the
            // stored value and integer division halves it, so 23 becomes 11.
            if(this.isSelected("IDC_SET_GAP")) {
                spacing.value = this.getSpinValue("IDC_GAP") / 2;
            }

            if(!this.tableOptions.getSpacing().equals(spacing)) {
                this.tableOptions.setSpacing(spacing);
            }

            // This is always written. Its checkbox is hidden by hideUnusedControls, so the value
            // is whatever state initControls left selected.
            this.tableOptions.setFitWidth(this.isSelected("IDC_SET_WIDTH_TEXT"));
            this.closeDialog();
        }

    }

    /**
     * Checks each spin against its MARGIN_BOUNDS row, converted at two decimals. It warns on the
     * first value out of range and queues MarginErrorTask for that control.
     */
    private boolean validateMargins() {
        boolean outOfRange = false;

        for(int i = 0; i < SPIN_IDS.length; ++i) {
            TFSpinControl ctl = (TFSpinControl)this.findControl(SPIN_IDS[i]);
            double min = MeasureUtil.fromInternalUnits(MARGIN_BOUNDS[i][0], AppSettings.measureUnit, 2);
            double max = MeasureUtil.fromInternalUnits(MARGIN_BOUNDS[i][1], AppSettings.measureUnit, 2);
            double curValue = this.getControlValue(ctl);
            if(curValue < min || curValue > max) {
                String errorMessage = ResourceManager.getString("IDMS_DC_DISTANCE_OUT_OF_BOUNDS");
                String unitStr = this.getUnitLabel(ctl);
                String title = StringManager.resolve("@@TFWRITE@@");
                errorMessage = errorMessage.replaceAll("@@UNIT@@", unitStr);
                errorMessage = errorMessage.replaceAll("@@MIN@@", NUMBER_FORMAT.format(min));
                errorMessage = errorMessage.replaceAll("@@MAX@@", NUMBER_FORMAT.format(max));
                DialogUtil.showMessage(this, errorMessage, title, JOptionPane.WARNING_MESSAGE);
                SwingUtilities.invokeLater(new MarginErrorTask(this, ctl));
                outOfRange = true;
                break;
            }
        }

        return !outOfRange;
    }

    @Override
    public void onValueChanged(SpinValueEvent e) {
        super.onValueChanged(e);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        String actionID = this.getControlId(e.getSource());
        // Checking the gap box enables its spin and resets it to 22; unchecking only disables it.
        if(actionID.equals("IDC_SET_GAP")) {
            boolean gapChecked = this.isSelected(actionID);
            this.setControlEnabled("IDC_GAP", gapChecked);
            if(gapChecked) {
                this.setValue("IDC_GAP", 22.0D);
            }
        }

        super.itemStateChanged(e);
    }

    /**
     * The gap spin starts disabled and shows twice the stored spacing even when the box is off.
     * The box is checked only for a non-empty, nonzero spacing. Ranges are set last, after the
     * values are loaded.
     */
    private void initControls() {
        for(int i = 0; i < 4; ++i) {
            this.initSpin(MARGIN_IDS[i], 0.0D, AppSettings.measureUnit);
            this.setValue(MARGIN_IDS[i], this.tableOptions.getMargin(i).value);
        }

        this.initSpin("IDC_GAP", 0.0D, AppSettings.measureUnit);
        this.setControlEnabled("IDC_GAP", false);
        if(!Margins.isEmpty(this.tableOptions.getSpacing()) && this.tableOptions.getSpacing().value != 0) {
            this.setSelected("IDC_SET_GAP", true);
        } else {
            this.setSelected("IDC_SET_GAP", false);
        }

        this.setValue("IDC_GAP", this.tableOptions.getSpacing().value * 2);
        if(this.tableOptions.isFitWidth()) {
            this.setSelected("IDC_SET_WIDTH_TEXT", true);
        }

        this.hideUnusedControls();
        this.initSpinRanges();
    }

    private void initSpinRanges() {
        this.registerSpin("IDC_MARGIN_TOP");
        this.registerSpin("IDC_MARGIN_LEFT");
        this.registerSpin("IDC_MARGIN_BOTTOM");
        this.registerSpin("IDC_MARGIN_RIGHT");
        this.registerSpin("IDC_GAP");

        for(int i = 0; i < SPIN_IDS.length; ++i) {
            TFSpinControl ctl = (TFSpinControl)this.findControl(SPIN_IDS[i]);
            ctl.setMinimum(MeasureUtil.fromInternalUnits(MARGIN_BOUNDS[i][0], AppSettings.measureUnit, 2));
            ctl.setMaximum(MeasureUtil.fromInternalUnits(MARGIN_BOUNDS[i][1], AppSettings.measureUnit, 2));
        }

    }

    /**
     * Hides the auto-fit panel and the fit-width checkbox.
     */
    private void hideUnusedControls() {
        JPanel autoPanel = (JPanel)this.findControl("IDC_AUTO_FIT_CONTENT");
        autoPanel.setVisible(false);
        JCheckBox autoCheck = (JCheckBox)this.findControl("IDC_SET_WIDTH_TEXT");
        autoCheck.setVisible(false);
    }
}
