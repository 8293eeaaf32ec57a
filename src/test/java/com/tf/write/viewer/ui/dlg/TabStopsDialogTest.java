package com.tf.write.viewer.ui.dlg;

import static com.tf.write.viewer.ui.dlg.ParagraphDialogTest.*;
import static org.junit.Assert.assertEquals;

import com.tf.write.model.ModelUtil;

import javax.swing.JList;

import org.junit.After;
import org.junit.Test;

/**
 * The tab stops dialog's jobs through the real dialog (helpers from ParagraphDialogTest).
 */
public class TabStopsDialogTest {
    @After
    public void close() {
        context.getFrame().dispose();
    }

    private static String tabs(int paragraph) {
        return ModelUtil.getTabs(para(paragraph), doc.getSettings(), O, T).toString();
    }

    private static void setStop(TabStopsDialog d, float inches, int alignment, int leader) {
        d.setFloatValue("IDC_TAB_POSITION", inches);
        d.setAlignment(alignment);
        d.setLeader(leader);
        click(d, "IDC_SET_TAB");
    }

    private static String listed(TabStopsDialog d) {
        return ((JList) d.findControl("IDC_TAB_LIST")).getModel().toString();
    }

    @Test
    public void setClearAndClearAllWithTheCaretAtAParagraphStart() throws Exception {
        open("", "");
        viewer.setCaretPos(at(1));
        TabStopsDialog d = new TabStopsDialog(context);
        setStop(d, 1f, 0, 0);
        setStop(d, 2.5f, 3, 1);
        d.setFloatValue("IDC_TAB_POSITION", 1f);
        click(d, "IDC_CLEAR_TAB");
        d.setValue("IDC_TAB_STOPS_SPIN", 360);
        d.applySettings();
        assertEquals("3600:3:1", tabs(1));
        assertEquals("", tabs(0));
        assertEquals(360, ModelUtil.getDefaultTabStop(doc.getDocumentOptions()));

        d = new TabStopsDialog(context);
        assertEquals("[2.5]", listed(d));
        click(d, "IDC_CLEAR_ALL_TAB");
        d.applySettings();
        assertEquals("", tabs(1));
    }

    @Test
    public void aStopClearedInTheDialogLeavesTheParagraph() throws Exception {
        open("tabs=\"1440:0:0;2880:1:0;4320:2:2\"");
        viewer.setCaretPos(3);
        TabStopsDialog d = new TabStopsDialog(context);
        assertEquals("[1.0, 2.0, 3.0]", listed(d));
        d.setFloatValue("IDC_TAB_POSITION", 2f);
        click(d, "IDC_CLEAR_TAB");
        d.applySettings();
        assertEquals("1440:0:0;4320:2:2", tabs(0));

        // The last paragraph stop, cleared in the dialog, gives way to a later new one.
        d = new TabStopsDialog(context);
        d.setFloatValue("IDC_TAB_POSITION", 3f);
        click(d, "IDC_CLEAR_TAB");
        setStop(d, 4f, 0, 0);
        d.applySettings();
        assertEquals("1440:0:0;5760:0:0", tabs(0));
    }

    @Test
    public void twoParagraphsKeepTheirOwnStopsAndGetTheNewOne() throws Exception {
        open("tabs=\"1440:0:0\"", "tabs=\"2880:0:0\"");
        select(at(0) + 1, at(1) + 3);
        TabStopsDialog d = new TabStopsDialog(context);
        assertEquals("[]", listed(d));
        setStop(d, 3f, 0, 0);
        d.applySettings();
        assertEquals("1440:0:0;4320:0:0", tabs(0));
        assertEquals("2880:0:0;4320:0:0", tabs(1));
    }
}
