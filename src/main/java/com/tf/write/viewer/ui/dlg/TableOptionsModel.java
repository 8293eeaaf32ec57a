package com.tf.write.viewer.ui.dlg;

import com.tf.write.WriteContext;
import com.tf.write.model.AttributeSet;
import com.tf.write.model.Element;
import com.tf.write.model.Margins;
import com.tf.write.model.ParagraphRef;
import com.tf.write.model.XML$Tag;
import com.tf.write.viewer.DocumentViewer;

import java.util.Objects;

/**
 * The options of one table, kept as attributes of its table element, in twips: the default cell
 * margins cellMarginTop, cellMarginBottom, cellMarginLeft, cellMarginRight (absent: 0, 0, 108,
 * 108), cellSpacing (absent: none) and fitWidth ("true", absent: false). A change tells the
 * document's listeners.
 */
public class TableOptionsModel {
    private static final String[] MARGINS = {"cellMarginTop", "cellMarginBottom", "cellMarginLeft", "cellMarginRight"};
    private static final int[] DEFAULT_MARGINS = {0, 0, 108, 108};
    private final WriteContext context;
    private final Element table;

    TableOptionsModel(WriteContext context, Element table) {
        this.context = context;
        this.table = table;
    }

    /** The options of the table holding the caret, or null when the caret is in none. */
    public static TableOptionsModel atCaret(WriteContext context) {
        DocumentViewer viewer = context.getFrame().getActivePane().getDocumentViewer();
        Element table = viewer == null ? null : viewer.getDocument().getElement(viewer.getCaretPos(), XML$Tag.TABLE);
        return table == null ? null : new TableOptionsModel(context, table);
    }

    WriteContext getContext() {
        return context;
    }

    /** Margin 0 top, 1 bottom, 2 left, 3 right. */
    public Margins getMargin(int side) {
        String value = table.getAttributes().getAttribute(MARGINS[side]);
        return new Margins(value == null ? DEFAULT_MARGINS[side] : Integer.parseInt(value), 2);
    }

    public void setMargin(int side, Margins margin) {
        write(MARGINS[side], String.valueOf(margin.value));
    }

    /** The spacing between cells; an empty Margins when there is none. */
    public Margins getSpacing() {
        String value = table.getAttributes().getAttribute("cellSpacing");
        return value == null ? new Margins() : new Margins(Integer.parseInt(value), 2);
    }

    /** A value of 0 removes the spacing. */
    public void setSpacing(Margins spacing) {
        write("cellSpacing", spacing.value == 0 ? null : String.valueOf(spacing.value));
    }

    public boolean isFitWidth() {
        return "true".equals(table.getAttributes().getAttribute("fitWidth"));
    }

    public void setFitWidth(boolean fit) {
        write("fitWidth", fit ? "true" : null);
    }

    private void write(String name, String value) {
        AttributeSet attrs = table.getAttributes();
        if (Objects.equals(attrs.getAttribute(name), value)) {
            return;
        }
        if (value == null) {
            attrs.removeAttribute(name);
        } else {
            attrs.setAttribute(name, value);
        }
        new ParagraphRef(table.getDocument()).refresh();
    }
}
