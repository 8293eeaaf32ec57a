package com.tf.write.viewer.ui.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.write.model.AttributeSet;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Test;

public class TableOptionsDialogTest {
    private XMLDocument doc;
    private AttributeSet table;
    private TableOptionsModel model;

    @Before
    public void setUp() throws Exception {
        String xml = "<document><section><paragraph>a</paragraph><table><row><cell><paragraph>x</paragraph>"
                + "</cell></row></table></section></document>";
        doc = XMLDocument.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        model = new TableOptionsModel(null, doc.getElement(2, XML$Tag.TABLE));
        table = doc.getElement(2, XML$Tag.TABLE).getAttributes();
    }

    /** Types into a spin's field, as the user does (inches are the default unit). */
    private static void type(TableOptionsDialog dialog, String id, String text) {
        ((JTextField) ((java.awt.Container) dialog.findControl(id)).getComponent(0)).setText(text);
    }

    private static void click(TableOptionsDialog dialog, String id) {
        ((AbstractButton) dialog.findControl(id)).doClick();
    }

    @Test
    public void okWritesMarginsAndHalvedSpacingToTheTable() {
        AtomicInteger changes = new AtomicInteger();
        doc.addChangeListener(info -> changes.incrementAndGet());
        TableOptionsDialog dialog = new TableOptionsDialog(model);
        type(dialog, "IDC_MARGIN_LEFT", "0.2");
        click(dialog, "IDC_SET_GAP");
        type(dialog, "IDC_GAP", "0.1");
        click(dialog, "IDOK");

        assertEquals("288", table.getAttribute("cellMarginLeft"));
        // the spin shows twice the spacing between cells: 0.1" = 144 twips stores 72
        assertEquals("72", table.getAttribute("cellSpacing"));
        assertEquals(2, table.getNames().size());
        assertEquals(2, changes.get());

        TableOptionsDialog again = new TableOptionsDialog(model);
        assertEquals(288, again.getSpinValue("IDC_MARGIN_LEFT"));
        assertTrue(again.isSelected("IDC_SET_GAP"));
        assertEquals(144, again.getSpinValue("IDC_GAP"));
        again.dispose();
    }

    @Test
    public void outOfRangeMarginShowsBoundsAndWritesNothing() {
        StringBuilder message = new StringBuilder();
        Timer closer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    message.append(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                    w.dispose();
                }
            }
        });
        closer.start();
        TableOptionsDialog dialog = new TableOptionsDialog(model);
        type(dialog, "IDC_MARGIN_LEFT", "0.2");
        type(dialog, "IDC_MARGIN_TOP", "30");
        click(dialog, "IDOK");
        closer.stop();

        assertEquals("The measurement must be between 0 and 22 in.", message.toString());
        assertTrue(table.getNames().isEmpty());
        dialog.dispose();
    }
}
