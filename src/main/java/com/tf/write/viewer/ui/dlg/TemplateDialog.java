package com.tf.write.viewer.ui.dlg;

import com.tf.write.WriteContext;
import com.tf.write.resource.ResourceManager;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * DialogBase with the names FindReplaceDialog uses for the same services, and what it alone needs.
 */
public class TemplateDialog extends DialogBase {
    /** The border of the Go To input field. */
    protected static final Border INPUT_BORDER = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(java.awt.Color.gray), BorderFactory.createEmptyBorder(2, 3, 2, 3));

    public TemplateDialog(WriteContext context, boolean modal, String uiPath, ResourceBundle bundle) {
        super(context, modal, uiPath, bundle);
    }

    protected WriteContext getContext() {
        return context;
    }

    protected void disposeDialog() {
        closeDialog();
    }

    protected Component getComponent(String id) {
        return getControl(id);
    }

    protected String getComponentName(Object source) {
        return getControlName(source);
    }

    protected void setComponentText(String id, String text) {
        setText(id, text);
    }

    protected int getSelectedIndex(String id) {
        return getComboIndex(id);
    }

    protected void selectItem(String id, int index) {
        setComboIndex(id, index);
    }

    protected void fillItems(String comboId, String key) {
        fillCombo(comboId, key);
    }

    /** The text of an editable combo's field, else of its selected item; null when none. */
    protected String getComboText(String id) {
        JComboBox<?> combo = (JComboBox<?>) getControl(id);
        Object item = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
        return item == null ? null : item.toString();
    }

    /** The text of a text field or combo, "" when none. */
    protected String getInput(String id) {
        Component c = getControl(id);
        String text = c instanceof JTextComponent ? ((JTextComponent) c).getText() : getComboText(id);
        return text == null ? "" : text;
    }

    /** Inserts the bundle text of key into the combo at index. */
    @SuppressWarnings("unchecked")
    protected void insertItem(String comboId, String key, int index) {
        ((JComboBox<Object>) getControl(comboId)).insertItemAt(text(key), index);
    }

    /** Replaces the list's entries with the bundle array key. */
    @SuppressWarnings("unchecked")
    protected void fillList(JList<?> list, String key) {
        DefaultListModel<Object> model = (DefaultListModel<Object>) list.getModel();
        model.clear();
        for (String item : ResourceManager.getStringArray(key)) {
            model.addElement(item);
        }
    }

    protected void selectListItem(JList<?> list, int index) {
        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
    }
}
