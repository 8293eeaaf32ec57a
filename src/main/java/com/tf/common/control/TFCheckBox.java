/*
 * Adds a mixed state on top of the check box's selection: a private flag set through setState,
 * cleared by every selection change, and drawn as a bar over the look-and-feel's own check icon.
 */
package com.tf.common.control;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

/**
 * A check box with three states: 0 clear, 1 checked, 2 mixed (shown as a clear box with a bar).
 * A click on a mixed box checks it.
 */
public class TFCheckBox extends JCheckBox {
    private boolean mixed;

    public TFCheckBox(String text) {
        super(text);
        // Every selection change, a user's click included, ends the mixed state; a mixed box is
        // unselected, so one click on it yields state 1.
        addItemListener(e -> mixed = false);
        final Icon box = UIManager.getIcon("CheckBox.icon");
        if (box != null) {
            setIcon(new Icon() {
                public void paintIcon(Component c, Graphics g, int x, int y) {
                    box.paintIcon(c, g, x, y);
                    if (mixed) {
                        g.setColor(isEnabled() ? getForeground() : getBackground().darker());
                        g.fillRect(x + 3, y + box.getIconHeight() / 2 - 1, box.getIconWidth() - 6, 3);
                    }
                }

                public int getIconWidth() {
                    return box.getIconWidth();
                }

                public int getIconHeight() {
                    return box.getIconHeight();
                }
            });
        }
    }

    public int getState() {
        return mixed ? 2 : isSelected() ? 1 : 0;
    }

    public void setState(int state) {
        setSelected(state == 1);
        // Set after setSelected because, going from 1 to 2, setSelected(false) fires the item
        // listener, which would clear a flag set before it.
        mixed = state == 2;
        repaint();
    }
}
