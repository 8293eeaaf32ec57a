/*
 * Converts lengths through one table of twips per unit, indexed by unit code. Multiplying gives
 * twips, dividing gives units, and convert goes from one unit to another through twips without
 * rounding. A unit code outside 0 to 5 makes the table lookup throw.
 */
package com.tf.write.util;

/**
 * Converts between internal units (twips, 1/1440 inch) and the measure units. Unit codes:
 * 0 lines (12 pt), 1 points, 2 millimetres, 3 centimetres, 4 inches, 5 picas (12 pt).
 */
public final class MeasureUtil {
    /** Unit names by unit code, as messages and spin controls show them. */
    public static final String[] UNIT_NAMES = {"li", "pt", "mm", "cm", "in", "pi"};
    /**
     * Millimetres and centimetres derive from 1440 twips per inch: 1440 / 25.4 is about 56.69
     * twips per millimetre.
     */
    private static final double[] TWIPS_PER_UNIT = {240.0, 20.0, 1440.0 / 25.4, 1440.0 / 2.54, 1440.0, 240.0};

    private MeasureUtil() {
    }

    public static int toInternalUnits(int unit, float value) {
        return toInternalUnitsExact(unit, value);
    }

    public static int toInternalUnitsExact(int unit, double value) {
        // Rounds half up to whole twips: 2.5 mm is 141.73 twips and gives 142, and 1 in gives
        // 1440.
        return (int) Math.round(value * TWIPS_PER_UNIT[unit]);
    }

    public static int toTwips(int unit, float value) {
        return toInternalUnitsExact(unit, value);
    }

    /** Twips in the unit, rounded to precision decimal places. */
    public static float fromInternalUnits(float twips, int unit, int precision) {
        return (float) fromTwips(twips, unit, precision);
    }

    public static double fromTwips(double twips, int unit, int precision) {
        // Rounds in the target unit, not in twips. Example: 1000 twips in cm at precision 2 is
        // 1.76389, scaled to 176.389, rounded to 176, giving 1.76.
        double scale = Math.pow(10, precision);
        return Math.round(twips / TWIPS_PER_UNIT[unit] * scale) / scale;
    }

    public static float convert(int from, float value, int to) {
        // No rounding here: 12 pt to lines is 12 * 20 / 240 = 1.0.
        return (float) (value * TWIPS_PER_UNIT[from] / TWIPS_PER_UNIT[to]);
    }

    /** The exact value of twips in the unit, unrounded. */
    public static double fromTwips(double twips, int unit) {
        return twips / TWIPS_PER_UNIT[unit];
    }

    /** The unit code of a name or suffix ("in", "\"", "pt", ...), or -1. */
    public static int unitOf(String name) {
        // The inch mark is checked first, since it is not in UNIT_NAMES; names match without case,
        // so "PT" gives 1.
        if (name.equals("\"")) {
            return 4;
        }
        for (int i = 0; i < UNIT_NAMES.length; i++) {
            if (UNIT_NAMES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
