/*
 * Holds one tab stop's position, alignment, leader and state as plain ints. Only the position is
 * fixed once built. Its string form is what TabList joins and compares.
 */
package com.tf.write.viewer.ui.control.ruler;

/**
 * One tab stop: position in twips, alignment (0 left, 1 center, 2 right, 3 decimal, 4 bar, 6 clear),
 * leader (0 none, 1 dots, 2 hyphens, 3 underline, 6 middle dots) and state (0 = the paragraph's
 * own stop; 1 and 2 = inherited from a style or list, which this model does not have).
 */
public class TabStop {
    private final int position;
    private int alignment;
    private int leader;
    private int state;

    /**
     * Arguments come alignment first and position second, unlike the field order and the string
     * order; state starts at 0.
     */
    public TabStop(int alignment, int position, int leader) {
        this.alignment = alignment;
        this.position = position;
        this.leader = leader;
    }

    public int getPosition() {
        return position;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getLeader() {
        return leader;
    }

    public void setLeader(int leader) {
        this.leader = leader;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The attribute form "position:alignment:leader".
     */
    @Override
    public String toString() {
        // For example, a right stop at 1440 twips with a dot leader gives "1440:2:1".
        return position + ":" + alignment + ":" + leader;
    }
}
