/*
 * Keeps a paragraph's tab stops ordered by position, and keeps the clear stops that cancel
 * inherited ones in a separate list. Index access covers only the ordered stops. The string form
 * serialises both lists and also serves as the equality test.
 */
package com.tf.write.viewer.ui.control.ruler;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab stops sorted by position, plus extras: clear stops (alignment 6) that cancel an inherited
 * stop at their position and are not listed among the stops.
 */
public class TabList {
    public static final int CLEAR = 6;
    private final List<TabStop> stops = new ArrayList<TabStop>();
    /**
     * Clear stops in the order they were added; get, size, remove and set never touch them.
     */
    private final List<TabStop> extras = new ArrayList<TabStop>();

    /**
     * The stop at the index, or null past either end.
     */
    public TabStop get(int index) {
        return index >= 0 && index < stops.size() ? stops.get(index) : null;
    }

    public int size() {
        return stops.size();
    }

    /**
     * A clear stop goes to the extras; any other after the stops at or before its position.
     */
    public void add(TabStop stop) {
        if (stop.getAlignment() == CLEAR) {
            extras.add(stop);
            return;
        }
        // A linear scan skips every stop at or before the new position, so a stop at an equal
        // position goes after the existing ones: adding 720 to [360, 720, 1440] stops the scan at
        // i 2 and inserts there.
        int i = 0;
        while (i < stops.size() && stops.get(i).getPosition() <= stop.getPosition()) {
            i++;
        }
        stops.add(i, stop);
    }

    public void remove(int index) {
        stops.remove(index);
    }

    /**
     * Replaces in place without re-sorting, so the new stop's position must keep the order that
     * add maintains.
     */
    public void set(int index, TabStop stop) {
        stops.set(index, stop);
    }

    public void clear() {
        stops.clear();
        extras.clear();
    }

    public int extraSize() {
        return extras.size();
    }

    public TabStop getExtra(int index) {
        return extras.get(index);
    }

    /**
     * Same stops and extras with the same position, alignment and leader.
     */
    public boolean matches(TabList other) {
        // The serialised forms are compared, so order matters: the same extras added in a
        // different order do not match. State is not part of the string and so is ignored.
        return toString().equals(other.toString());
    }

    /**
     * The attribute form: stops then extras as "position:alignment:leader" joined by ';'.
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        for (List<TabStop> list : List.of(stops, extras)) {
            for (TabStop stop : list) {
                // The separator goes before every entry but the first, giving for example
                // "720:0:0;1440:2:1".
                s.append(s.length() > 0 ? ";" : "").append(stop);
            }
        }
        return s.toString();
    }
}
