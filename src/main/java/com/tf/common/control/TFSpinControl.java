/*
 * Keeps a number, a unit code and an empty flag, and writes them into the text field in one
 * canonical form through refresh. Typed text is parsed back only by commit, which every getter,
 * arrow step, Enter and focus loss run first, so a read never misses pending input. Only step and
 * commitAndFire fire events, so the public setters change the spin silently.
 */
package com.tf.common.control;

import com.tf.common.event.SpinAdjustEvent;
import com.tf.common.event.SpinValueEvent;
import com.tf.write.util.MeasureUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.EventObject;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A number field with up/down arrows holding a value in a measure unit (MeasureUtil codes), shown
 * with the unit, e.g. 0.5" or 12 pt, or empty. Typed text counts once committed (Enter, focus
 * loss, or any read of the value); a typed unit converts to the spin's unit, or becomes it when the
 * unit is selectable. Typed values are not clamped, arrows stay within minimum and maximum. Only
 * the user's changes are reported, as SpinValueEvent and (arrows, unit change) SpinAdjustEvent.
 */
public class TFSpinControl extends JPanel {
    /**
     * Group 1 is the signed number, such as 12, 12., 12.5 or .5, and group 2 the unit text after
     * it, maybe empty; for "2.5 cm" they are 2.5 and cm, while "2.5 cm x" does not match as a
     * whole.
     */
    private static final Pattern INPUT = Pattern.compile("([-+]?(?:\\d+\\.?\\d*|\\.\\d+))\\s*(\\S*)");
    private final JTextField field = new JTextField(6);
    private final JButton up = new BasicArrowButton(SwingConstants.NORTH);
    private final JButton down = new BasicArrowButton(SwingConstants.SOUTH);
    private double value;
    private double minimum = -Double.MAX_VALUE;
    private double maximum = Double.MAX_VALUE;
    private double increment = 0.1;
    private int unit = 4;
    private int decimalPlaces = 2;
    private boolean empty;
    private boolean unitSelectable;
    /**
     * The text refresh last wrote; while the field still holds it, commit does nothing, so reading
     * the value never reparses the rounded display.
     */
    private String shown = "";
    private Consumer<EventObject> listener;

    public TFSpinControl() {
        super(new BorderLayout());
        JPanel arrows = new JPanel(new GridLayout(2, 1));
        arrows.add(up);
        arrows.add(down);
        add(field, BorderLayout.CENTER);
        add(arrows, BorderLayout.EAST);
        // Not focusable, so a click on an arrow leaves focus in the field and does not first
        // commit and fire through focusLost.
        up.setFocusable(false);
        down.setFocusable(false);
        up.addActionListener(e -> step(1));
        down.addActionListener(e -> step(-1));
        field.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                commitAndFire();
            }
        });
        field.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    commitAndFire();
                } else if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
                    step(e.getKeyCode() == KeyEvent.VK_UP ? 1 : -1);
                }
            }
        });
        refresh();
    }

    /** The one listener told of SpinValueEvents and SpinAdjustEvents. */
    public void setSpinListener(Consumer<EventObject> listener) {
        this.listener = listener;
    }

    public double getValue() {
        // Pending typed text is taken in here without firing any event.
        commit();
        return value;
    }

    public void setValue(double value) {
        this.value = value;
        this.empty = false;
        refresh();
    }

    public boolean isEmpty() {
        commit();
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
        refresh();
    }

    public int getUnit() {
        commit();
        return unit;
    }

    /** Changes the unit the value is in; the number itself stays. */
    public void setUnit(int unit) {
        this.unit = unit;
        refresh();
    }

    public void setUnitSelectable(boolean selectable) {
        this.unitSelectable = selectable;
    }

    public double getMinimum() {
        return minimum;
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public void setMaximum(double maximum) {
        this.maximum = maximum;
    }

    public void setIncrement(double increment) {
        this.increment = increment;
    }

    public void setDecimalPlaces(int places) {
        this.decimalPlaces = places;
        refresh();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        up.setEnabled(enabled);
        down.setEnabled(enabled);
    }

    /** Focuses the text and selects it, for correcting a value. */
    public boolean requestFocusInWindow() {
        field.selectAll();
        return field.requestFocusInWindow();
    }

    private void step(int direction) {
        commit();
        // An empty spin steps from 0, and rounding to six decimals drops binary drift before
        // clamping: 0.2 + 0.1 gives 0.30000000000000004, stored as 0.3.
        double next = (empty ? 0 : value) + direction * increment;
        setValue(Math.max(minimum, Math.min(maximum, Math.round(next * 1e6) / 1e6)));
        // Both events fire even when clamping left the value unchanged, say at the maximum.
        fire(new SpinValueEvent(this));
        fire(new SpinAdjustEvent(this));
    }

    private void commitAndFire() {
        // Taken before commit, which may switch the unit when the unit is selectable.
        int oldUnit = unit;
        if (commit()) {
            fire(new SpinValueEvent(this));
            if (unit != oldUnit) {
                fire(new SpinAdjustEvent(this));
            }
        }
    }

    /** Takes in edited text; false when there was none or it is not a measure (it is then undone). */
    private boolean commit() {
        String text = field.getText().trim();
        if (text.equals(shown)) {
            return false;
        }
        Matcher m = INPUT.matcher(text);
        // Becomes -1 when the text is not a number with an optional unit; a bare number takes the
        // spin's unit, otherwise MeasureUtil.unitOf maps the text and any negative result counts
        // as not a measure.
        int typedUnit = m.matches() ? (m.group(2).isEmpty() ? unit : MeasureUtil.unitOf(m.group(2))) : -1;
        if (text.isEmpty()) {
            empty = true;
        } else if (typedUnit < 0) {
            refresh();
            return false;
        } else {
            double typed = Double.parseDouble(m.group(1));
            if (unitSelectable) {
                unit = typedUnit;
            }
            // Scales the typed number by the size of one typed unit in the spin's unit; when the
            // unit was just adopted, the two are the same unit.
            value = MeasureUtil.convert(typedUnit, 1, unit) * typed;
            empty = false;
        }
        // Rewrites the text in canonical form so it equals shown and later commits skip it; 0.123
        // typed with two decimal places shows 0.12 while value keeps 0.123.
        refresh();
        return true;
    }

    private void refresh() {
        // Unit code 4 is written as a quote mark right after the number, any other as a space and
        // the unit's name.
        shown = empty ? "" : format(value) + (unit == 4 ? "\"" : " " + MeasureUtil.UNIT_NAMES[unit]);
        field.setText(shown);
    }

    private String format(double v) {
        // Going through Double.toString keeps the decimal the double prints as before HALF_UP
        // rounding, so 1.005 at two places gives 1.01.
        BigDecimal d = new BigDecimal(Double.toString(v)).setScale(decimalPlaces, RoundingMode.HALF_UP);
        // Zero after rounding, such as -0.001, prints as 0; otherwise trailing zeros go, and
        // toPlainString keeps 1200 from printing as 1.2E+3.
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    private void fire(EventObject e) {
        if (listener != null) {
            listener.accept(e);
        }
    }
}
