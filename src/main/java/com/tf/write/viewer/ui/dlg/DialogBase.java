/*
 * Builds a Swing dialog from an XML template and stores every control with an id in a name map.
 * Subclasses reach controls by id through typed helpers for checks, combos, lists, tabs and spins.
 * Spin values cross these helpers in twips and are converted using each spin's own unit. All
 * controls exist once the constructor returns, but packing and centring wait for addNotify. Every
 * close route ends in closeDialog, which disposes the window.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.common.control.TFCheckBox;
import com.tf.common.control.TFSpinControl;
import com.tf.common.event.SpinAdjustEvent;
import com.tf.common.event.SpinValueEvent;
import com.tf.write.AppSettings;
import com.tf.write.WriteContext;
import com.tf.write.model.DocumentSelection;
import com.tf.write.resource.ResourceManager;
import com.tf.write.util.MeasureUtil;
import com.tf.write.viewer.DocumentViewer;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The base of the dialogs. It builds the controls from a .ui template on the class path, listens
 * to the controls that have an id and calls the handlers below, which subclasses override:
 * buttons and checks go to actionPerformed and itemStateChanged, combos to itemStateChanged (on
 * selection), lists and text fields to keyReleased, registered spins to onValueChanged and
 * onSpinValueChanged (both) and to onSpinAdjusted. OK (id IDOK) runs applySettings(), whose base
 * body runs apply(), whose base body closes; Cancel (IDCANCEL), Escape and the close box close.
 * <p>
 * Template: a {@code <dialog title>} holding elements laid out top to bottom: {@code <panel id
 * layout="row|column|grid" cols title>} (title: titled border, or the tab title inside
 * {@code <tabs id>}), {@code <label>}, {@code <button>}, {@code <check>}, {@code <tricheck>}
 * (TFCheckBox), {@code <radio group>}, {@code <combo editable>}, {@code <list rows>} (JList with a
 * DefaultListModel, in a scroll pane), {@code <spin>}, {@code <text columns>}, {@code <textarea
 * rows columns>} and {@code <space/>}; each with optional id and text. A text or title is a bundle
 * key when the bundle has it, else literal text.
 * <p>
 * Spin values in twips unless the member says otherwise (the unit value is what the spin shows).
 */
public class DialogBase extends JDialog implements ActionListener, ItemListener {
    /** Set by the subclass constructors for their static show methods. */
    protected static boolean initialized;
    /**
     * Null when the parent dialog is not a DialogBase; getViewer and getSelection then return
     * null.
     */
    final WriteContext context;
    /**
     * May be null, in which case text() treats every key as literal text.
     */
    private final ResourceBundle bundle;
    /**
     * Holds only controls with a non-empty id attribute; a later control with the same id replaces
     * an earlier one.
     */
    private final Map<String, JComponent> controls = new HashMap<String, JComponent>();
    /**
     * Radios that share a group attribute share one ButtonGroup; radios without the attribute all
     * share the group keyed by the empty string.
     */
    private final Map<String, ButtonGroup> groups = new HashMap<String, ButtonGroup>();
    /**
     * One shared listener forwards key releases from lists and text components to keyReleased.
     */
    private final KeyListener keys = new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
            DialogBase.this.keyReleased(e);
        }
    };
    /**
     * Guards addNotify so packing and centring happen only on the first peer creation; later shows
     * keep the window's current size and position.
     */
    private boolean laidOut;

    /** A dialog over another; a DialogBase parent lends its context, so its selection. */
    public DialogBase(Dialog parent, boolean modal, String uiPath, ResourceBundle bundle) {
        super(parent, modal);
        // The context is resolved before build runs, so anything build triggers already sees it.
        this.context = parent instanceof DialogBase ? ((DialogBase) parent).context : null;
        this.bundle = bundle;
        build(uiPath);
    }

    public DialogBase(WriteContext context, boolean modal, String uiPath, ResourceBundle bundle) {
        // A null context gives a dialog with no owner frame.
        super(context == null ? null : context.getFrame(), modal);
        this.context = context;
        this.bundle = bundle;
        build(uiPath);
    }

    public DialogBase(TableOptionsModel model, boolean modal, String uiPath, ResourceBundle bundle) {
        // Only the model's context is taken; the model itself is not kept here.
        this(model.getContext(), modal, uiPath, bundle);
    }

    // ---- handlers

    public void actionPerformed(ActionEvent e) {
        // Matches on the component name, which build sets to the template id.
        String id = getControlName(e.getSource());
        if ("IDOK".equals(id)) {
            // OK does not close here; applySettings decides, and its base body ends in closeDialog
            // through apply.
            applySettings();
        } else if ("IDCANCEL".equals(id)) {
            closeDialog();
        }
    }

    public void itemStateChanged(ItemEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void onValueChanged(SpinValueEvent e) {
    }

    public void onSpinValueChanged(SpinValueEvent e) {
    }

    public void onSpinAdjusted(SpinAdjustEvent e) {
    }

    /**
     * Called when an arrow step stopped a spin at a bound: sets the range and the value within it
     * (below max when maxExcluded).
     */
    public void adjustSpinRange(TFSpinControl spin, double value, double max, double min, boolean maxExcluded) {
        // The bounds are set before the value so that the value is clamped into them. With
        // maxExcluded, the maximum becomes the next smaller double, so a value of 100 with a max
        // of 100 ends just below 100.
        spin.setMinimum(min);
        spin.setMaximum(maxExcluded ? Math.nextDown(max) : max);
        spin.setValue(Math.max(min, Math.min(value, spin.getMaximum())));
    }

    public void applySettings() {
        apply();
    }

    public void apply() {
        closeDialog();
    }

    /**
     * Reached from the window listener and from Escape, which passes null.
     */
    public void windowClosing(WindowEvent e) {
        closeDialog();
    }

    /**
     * Overriding this one method catches every close route: OK, Cancel, Escape and the close box.
     */
    public void closeDialog() {
        dispose();
    }

    // ---- controls and selection

    /** The control of the id, or null. */
    protected Component getControl(String id) {
        // Lookup is by exact id; helpers such as setControlEnabled use the result directly, so an
        // unknown id throws a NullPointerException there.
        return controls.get(id);
    }

    protected Component findControl(String id) {
        return getControl(id);
    }

    /** The id of an event source, or null. */
    protected String getControlName(Object source) {
        // Sources that are not components, and components without a name, give null.
        return source instanceof Component ? ((Component) source).getName() : null;
    }

    protected String getControlId(Object source) {
        return getControlName(source);
    }

    /** The viewer of the context's active pane, or null. */
    protected DocumentViewer getViewer() {
        // A missing context and a frame without an active pane both yield no viewer.
        if (context == null || context.getFrame().getActivePane() == null) {
            return null;
        }
        return context.getFrame().getActivePane().getDocumentViewer();
    }

    /** The viewer's selection, or null without a viewer. */
    protected DocumentSelection getSelection() {
        DocumentViewer viewer = getViewer();
        return viewer == null ? null : viewer.getDocumentSelection();
    }

    protected DocumentSelection getDocumentSelection() {
        return getSelection();
    }

    protected void setControlEnabled(String id, boolean enabled) {
        getControl(id).setEnabled(enabled);
    }

    /** Sets the text of a text, button or label; selects the entry of a combo or list. */
    protected void setText(String id, String text) {
        // Components of other types are ignored; a combo selects the matching item, and a list
        // selects the value and scrolls to it.
        Component c = getControl(id);
        if (c instanceof JTextComponent) {
            ((JTextComponent) c).setText(text);
        } else if (c instanceof AbstractButton) {
            ((AbstractButton) c).setText(text);
        } else if (c instanceof JLabel) {
            ((JLabel) c).setText(text);
        } else if (c instanceof JComboBox) {
            ((JComboBox<?>) c).setSelectedItem(text);
        } else if (c instanceof JList) {
            ((JList<?>) c).setSelectedValue(text, true);
        }
    }

    /**
     * Covers the up, down, page up, page down, home and end keys, including the keypad arrows.
     */
    protected boolean isNavigationKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_PAGE_UP:
            case KeyEvent.VK_PAGE_DOWN:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_END:
            case KeyEvent.VK_KP_UP:
            case KeyEvent.VK_KP_DOWN:
                return true;
            default:
                return false;
        }
    }

    // ---- checks

    protected void setSelected(String id, boolean selected) {
        ((AbstractButton) getControl(id)).setSelected(selected);
    }

    /**
     * Casts to AbstractButton, so an id naming a control that is not a button throws a
     * ClassCastException.
     */
    protected boolean isSelected(String id) {
        return ((AbstractButton) getControl(id)).isSelected();
    }

    /** 0 clear, 1 checked, 2 mixed (TFCheckBox only). */
    protected int getCheckState(String id) {
        Component c = getControl(id);
        // A plain check can only report 0 or 1.
        return c instanceof TFCheckBox ? ((TFCheckBox) c).getState() : toCheckState(isSelected(id));
    }

    protected void setCheckState(String id, int state) {
        Component c = getControl(id);
        if (c instanceof TFCheckBox) {
            ((TFCheckBox) c).setState(state);
        } else {
            // A plain check shows state 2 as cleared, because only 1 counts as true.
            setSelected(id, toBoolean(state));
        }
    }

    protected void setChecked(String id, boolean checked) {
        setCheckState(id, toCheckState(checked));
    }

    protected boolean toBoolean(int state) {
        return state == 1;
    }

    protected int toCheckState(boolean checked) {
        return checked ? 1 : 0;
    }

    // ---- combos, lists and tabs

    /** The selected index of a combo, list or tabbed pane. */
    protected int getComboIndex(String id) {
        Component c = getControl(id);
        if (c instanceof JList) {
            return ((JList<?>) c).getSelectedIndex();
        }
        // Anything that is neither a list nor a tabbed pane is cast as a combo, so an id of
        // another type throws.
        return c instanceof JTabbedPane ? ((JTabbedPane) c).getSelectedIndex() : ((JComboBox<?>) c).getSelectedIndex();
    }

    protected void setComboIndex(String id, int index) {
        Component c = getControl(id);
        if (c instanceof JList) {
            ((JList<?>) c).setSelectedIndex(index);
        } else if (c instanceof JTabbedPane) {
            ((JTabbedPane) c).setSelectedIndex(index);
        } else {
            ((JComboBox<?>) c).setSelectedIndex(index);
        }
    }

    protected void setSelectedIndex(String id, int index) {
        setComboIndex(id, index);
    }

    /** Appends the entries of the bundle array key to the combo. */
    @SuppressWarnings("unchecked")
    protected void fillCombo(String id, String key) {
        // Items are appended after any already present.
        JComboBox<Object> combo = (JComboBox<Object>) getControl(id);
        for (String item : ResourceManager.getStringArray(key)) {
            combo.addItem(item);
        }
    }

    // ---- spins

    private TFSpinControl getSpin(String id) {
        return (TFSpinControl) getControl(id);
    }

    /** Sets the spin's unit and its value (twips). */
    protected void initSpin(String id, double twips, int unit) {
        // The unit is set first because setValue converts the twips using the spin's current unit.
        getSpin(id).setUnit(unit);
        setValue(id, twips);
    }

    /** initSpin in the unit the dialogs show. */
    protected void initSpinValue(String id, double twips) {
        // AppSettings.measureUnit is read at call time, not when the dialog is built.
        initSpin(id, twips, AppSettings.measureUnit);
    }

    /** From now on the spin's events reach the handlers. */
    protected void registerSpin(String id) {
        // Until this runs, the spin's events never reach the handlers; spinEvent dispatches them
        // by event type.
        getSpin(id).setSpinListener(this::spinEvent);
    }

    protected void setValue(String id, double twips) {
        TFSpinControl spin = getSpin(id);
        // The stored value is in the spin's unit, so getDoubleValue later returns the converted
        // number rather than twips.
        spin.setValue(MeasureUtil.fromTwips(twips, spin.getUnit()));
    }

    protected void setSpinTwips(String id, double twips) {
        setValue(id, twips);
    }

    protected void setSpinValue(String id, int twips) {
        setValue(id, twips);
    }

    /** The value in twips, 0 when empty. */
    protected int getSpinValue(String id) {
        return getTwips(getSpin(id));
    }

    protected int getSpinTwips(String id) {
        return getSpinValue(id);
    }

    protected int getTwips(TFSpinControl spin) {
        // An empty spin reads as 0 twips, the same as a real 0; isSpinEmpty tells the two apart.
        return spin.isEmpty() ? 0 : MeasureUtil.toInternalUnitsExact(spin.getUnit(), spin.getValue());
    }

    /** The value in the spin's unit. */
    protected double getDoubleValue(String id) {
        return getSpin(id).getValue();
    }

    protected double getControlValue(TFSpinControl spin) {
        return spin.getValue();
    }

    protected double getDisplayValue(TFSpinControl spin) {
        return spin.getValue();
    }

    /** Sets the value in the spin's unit. */
    protected void setFloatValue(String id, float value) {
        // No twips conversion happens here, unlike in setValue.
        getSpin(id).setValue(value);
    }

    protected void setIntValue(String id, int value) {
        getSpin(id).setValue(value);
    }

    protected boolean isSpinEmpty(String id) {
        return getSpin(id).isEmpty();
    }

    protected void clearSpin(String id) {
        getSpin(id).setEmpty(true);
    }

    /** The step of the arrows, in the spin's unit. */
    protected void setSpinIncrement(String id, double step) {
        getSpin(id).setIncrement(step);
    }

    protected void setIncrement(TFSpinControl spin, double step) {
        spin.setIncrement(step);
    }

    /** Pixel offsets of a spin in a fixed layout; templates lay themselves out, so ignored. */
    protected void setSpinOffset(String id, int offset) {
    }

    protected int getSpinUnit(String id) {
        return getSpin(id).getUnit();
    }

    /** Nothing to do: the unit is always read from the spin itself. */
    protected void updateSpinUnit(String id) {
    }

    protected int getUnitIndex(TFSpinControl spin) {
        return spin.getUnit();
    }

    protected String getUnitLabel(TFSpinControl spin) {
        // The unit code indexes MeasureUtil.UNIT_NAMES directly, so it must be a valid index.
        return MeasureUtil.UNIT_NAMES[spin.getUnit()];
    }

    private void spinEvent(EventObject e) {
        // Value events go to both value handlers, onValueChanged first.
        if (e instanceof SpinValueEvent) {
            onValueChanged((SpinValueEvent) e);
            onSpinValueChanged((SpinValueEvent) e);
        } else {
            // Every event that is not a value event is treated as an adjust event and cast to
            // SpinAdjustEvent.
            TFSpinControl spin = (TFSpinControl) e.getSource();
            double value = spin.getValue();
            // Only a value lying exactly on the minimum or maximum calls adjustSpinRange, with the
            // current bounds and maxExcluded false; onSpinAdjusted runs in either case.
            if (value == spin.getMinimum() || value == spin.getMaximum()) {
                adjustSpinRange(spin, value, spin.getMaximum(), spin.getMinimum(), false);
            }
            onSpinAdjusted((SpinAdjustEvent) e);
        }
    }

    // ---- the template

    /** The bundle's text for a key, or the text itself. */
    String text(String keyOrText) {
        // A key the bundle lacks is returned unchanged and shown as literal text.
        return bundle != null && bundle.containsKey(keyOrText) ? bundle.getString(keyOrText) : keyOrText;
    }

    /** Lays out and centres the dialog the first time it gets a peer (shown or packed). */
    @Override
    public void addNotify() {
        // super runs first so the peer exists; pack then sizes the built content, and centring
        // uses the owner, or the screen when there is no owner.
        super.addNotify();
        if (!laidOut) {
            laidOut = true;
            pack();
            setLocationRelativeTo(getOwner());
        }
    }

    private void build(String uiPath) {
        Element root;
        // Loaded through DialogBase's class loader, so the path is relative to the class-path root
        // and has no leading slash.
        try (InputStream in = DialogBase.class.getClassLoader().getResourceAsStream(uiPath)) {
            if (in == null) {
                // This exception is not one the catch below handles, so it passes out unwrapped;
                // parse and read errors are wrapped with their cause.
                throw new IllegalArgumentException("No dialog template " + uiPath);
            }
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (IOException | ParserConfigurationException | SAXException e) {
            throw new IllegalArgumentException("Bad dialog template " + uiPath, e);
        }
        setTitle(text(root.getAttribute("title")));
        // The root is always laid out as a column, whatever layout attribute it has.
        JPanel content = panel(root, "column");
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        setContentPane(content);
        // Closing goes through windowClosing, so the window does not dispose itself unless
        // closeDialog runs.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                DialogBase.this.windowClosing(e);
            }
        });
        // Escape calls windowClosing with a null event.
        getRootPane().registerKeyboardAction(e -> windowClosing(null), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Runs after every control is built so that IDOK is in the map; Enter then presses OK.
        if (controls.get("IDOK") instanceof JButton) {
            getRootPane().setDefaultButton((JButton) controls.get("IDOK"));
        }
    }

    private JPanel panel(Element e, String layout) {
        JPanel p = new JPanel();
        boolean grid = layout.equals("grid");
        boolean row = layout.equals("row");
        p.setLayout(grid ? new GridBagLayout() : new BoxLayout(p, row ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        // cols defaults to 2. In a grid, child i goes to column i % cols and row i / cols, so with
        // 3 columns the fifth child (i 4) lands in column 1, row 1. Text and comment nodes are
        // skipped and not counted.
        int cols = e.hasAttribute("cols") ? Integer.parseInt(e.getAttribute("cols")) : 2;
        int i = 0;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Component c = build((Element) n, layout);
            if (grid) {
                GridBagConstraints g = new GridBagConstraints();
                g.gridx = i % cols;
                g.gridy = i / cols;
                g.anchor = GridBagConstraints.WEST;
                g.fill = GridBagConstraints.HORIZONTAL;
                // Labels take no extra width, so the fields beside them get the stretch.
                g.weightx = c instanceof JLabel ? 0 : 1;
                g.insets = new Insets(2, 2, 2, 2);
                p.add(c, g);
            } else {
                // In box layouts these controls would otherwise stretch vertically; capping the
                // height at the preferred height still lets the width grow.
                if (c instanceof JComboBox || c instanceof JTextField || c instanceof TFSpinControl) {
                    c.setMaximumSize(new Dimension(Integer.MAX_VALUE, c.getPreferredSize().height));
                }
                ((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);
                // Struts go only between items of a row, never before the first.
                if (row && i > 0) {
                    p.add(Box.createHorizontalStrut(4));
                }
                p.add(c);
            }
            i++;
        }
        return p;
    }

    private Component build(Element e, String parentLayout) {
        String tag = e.getTagName();
        String label = text(e.getAttribute("text"));
        JComponent control;
        JComponent view = null;
        switch (tag) {
            case "panel":
                control = panel(e, e.hasAttribute("layout") ? e.getAttribute("layout") : "column");
                // A panel directly inside tabs shows its title as the tab label instead of as a
                // border.
                if (e.hasAttribute("title") && !parentLayout.equals("tabs")) {
                    control.setBorder(BorderFactory.createTitledBorder(text(e.getAttribute("title"))));
                }
                break;
            case "tabs":
                JTabbedPane tabs = new JTabbedPane();
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        // Each element child becomes one tab, built with the parent layout "tabs"
                        // so its title is not drawn a second time as a border.
                        tabs.addTab(text(((Element) n).getAttribute("title")), build((Element) n, "tabs"));
                    }
                }
                control = tabs;
                break;
            case "label":
                control = new JLabel(label);
                break;
            case "button":
                control = new JButton(label);
                break;
            case "check":
                control = new JCheckBox(label);
                break;
            case "tricheck":
                control = new TFCheckBox(label);
                break;
            case "radio":
                JRadioButton radio = new JRadioButton(label);
                groups.computeIfAbsent(e.getAttribute("group"), k -> new ButtonGroup()).add(radio);
                control = radio;
                break;
            case "combo":
                JComboBox<Object> combo = new JComboBox<Object>();
                combo.setEditable("true".equals(e.getAttribute("editable")));
                control = combo;
                break;
            case "list":
                JList<Object> list = new JList<Object>(new DefaultListModel<Object>());
                list.setVisibleRowCount(number(e, "rows", 5));
                control = list;
                // The scroll pane is what gets added to the parent, but the list itself is what
                // gets registered under the id.
                view = new JScrollPane(list);
                break;
            case "spin":
                control = new TFSpinControl();
                break;
            case "text":
                control = new JTextField(number(e, "columns", 20));
                break;
            case "textarea":
                control = new JTextArea(number(e, "rows", 3), number(e, "columns", 20));
                break;
            case "space":
                // Glue follows the parent's direction: vertical in a column and horizontal
                // everywhere else. It returns early, so a space never gets an id or listeners.
                return parentLayout.equals("column") ? Box.createVerticalGlue() : Box.createHorizontalGlue();
            default:
                // Any unknown tag aborts the whole build.
                throw new IllegalArgumentException("Unknown template element " + tag);
        }
        String id = e.getAttribute("id");
        // Controls without an id can be neither looked up nor listened to.
        if (!id.isEmpty()) {
            control.setName(id);
            controls.put(id, control);
            listen(control);
        }
        return view != null ? view : control;
    }

    private static int number(Element e, String name, int otherwise) {
        // A value that is not a number throws a NumberFormatException.
        return e.hasAttribute(name) ? Integer.parseInt(e.getAttribute(name)) : otherwise;
    }

    private void listen(JComponent c) {
        // Buttons, checks and radios get both listeners, so a click reaches actionPerformed and,
        // for toggles, itemStateChanged as well.
        if (c instanceof AbstractButton) {
            ((AbstractButton) c).addActionListener(this);
            ((AbstractButton) c).addItemListener(this);
        } else if (c instanceof JComboBox) {
            ((JComboBox<?>) c).addItemListener(e -> {
                // A combo change fires DESELECTED then SELECTED; letting only SELECTED through
                // runs the handler once per change.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    itemStateChanged(e);
                }
            });
        } else if (c instanceof JList || c instanceof JTextComponent) {
            // Lists get no selection listener here, so subclasses see them only through key
            // releases.
            c.addKeyListener(keys);
        }
    }
}
