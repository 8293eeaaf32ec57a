/*
 * Holds one table cell's formatting as public fields: eight borders, four margins, width, shading,
 * wrap, fit-text and vertical alignment. copy builds a deep copy by calling copy on each object
 * field, and toString lists every field in one bracketed line.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.BorderProperties;
import com.tf.write.model.Margins;
import com.tf.write.model.ShadeProperties;

public class CellProperties {
    /**
     * The array has a fixed size of eight slots, and copy calls copy on each one, so every slot
     * must be filled before copying.
     */
    public BorderProperties[] borders = new BorderProperties[8];
    /**
     * The array has a fixed size of four slots, and copy calls copy on each one in the same way as
     * the borders.
     */
    public Margins[] margins = new Margins[4];
    public boolean sameTblCellMargin = false;
    public Margins width;
    public ShadeProperties shade;
    public boolean noWrap;
    public boolean fitText;
    public int vAlign;

    public CellProperties() {
    }

    /**
     * A null width, shade, border or margin makes this fail, since each is copied through its own
     * copy method. The flags and vAlign are copied by value.
     */
    public CellProperties copy() {
        CellProperties copy = new CellProperties();
        copy.width = this.width.copy();

        int i;
        for(i = 0; i < this.borders.length; ++i) {
            copy.borders[i] = this.borders[i].copy();
        }

        copy.shade = this.shade.copy();
        copy.noWrap = this.noWrap;

        for(i = 0; i < this.margins.length; ++i) {
            copy.margins[i] = this.margins[i].copy();
        }

        copy.sameTblCellMargin = this.sameTblCellMargin;
        copy.fitText = this.fitText;
        copy.vAlign = this.vAlign;
        return copy;
    }

    @Override
    public String toString() {
        // Null fields print as "null" here, so toString works on a partly filled instance.
        StringBuffer buffer = new StringBuffer("[CellProp");
        buffer.append("width=" + this.width + ",");

        int i;
        for(i = 0; i < this.borders.length; ++i) {
            buffer.append("border" + i + "=" + this.borders[i] + ",");
        }

        buffer.append("shade=" + this.shade + ",");
        buffer.append("noWrap=" + this.noWrap + ",");

        for(i = 0; i < this.margins.length; ++i) {
            buffer.append("margin" + i + "=" + this.margins[i] + ",");
        }

        buffer.append("sameTblCellMargin=" + this.sameTblCellMargin + ",");
        buffer.append("fitText=" + this.fitText + ",");
        buffer.append("vAlign=" + this.vAlign + "]");
        return buffer.toString();
    }
}
