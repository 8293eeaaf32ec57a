/*
 * Edits the tab stops of the selected paragraphs and the document's default tab stop in a modal
 * dialog. loadTabs reads the stops into tabRuler, the working copy. The JList shows one formatted
 * position per stop in the same order, so list indices double as tabRuler indices. Button and key
 * handlers edit tabRuler and rebuild the list. applySettings validates the spins, writes the
 * default tab stop if it changed, merges tabRuler into each affected paragraph's stops and then
 * queues a tab refresh on the Swing event thread.
 */
package com.tf.write.viewer.ui.dlg;

import com.tf.common.control.DialogUtil;
import com.tf.common.control.TFSpinControl;
import com.tf.common.event.SpinValueEvent;
import com.tf.common.manager.StringManager;
import com.tf.write.AppSettings;
import com.tf.write.WriteContext;
import com.tf.write.model.DefaultParagraphProperties;
import com.tf.write.model.DocumentSelection;
import com.tf.write.model.DocumentSettings;
import com.tf.write.model.ElementCursor;
import com.tf.write.model.ItemProperties;
import com.tf.write.model.ModelUtil;
import com.tf.write.model.Paragraph;
import com.tf.write.model.ParagraphPropertiesBase;
import com.tf.write.model.ParagraphRef;
import com.tf.write.model.PropertyScope;
import com.tf.write.model.PropertyValue;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.ResourceManager;
import com.tf.write.util.MeasureUtil;
import com.tf.write.viewer.ui.control.ruler.TabList;
import com.tf.write.viewer.ui.control.ruler.TabStop;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class TabStopsDialog extends DialogBase implements DialogListener {
    /**
     * These bounds are shared by both spin controls. They are 0 and 22 in measure unit 4,
     * converted to internal units.
     */
    private static final int MIN_TAB_POSITION = MeasureUtil.toInternalUnits(4, 0.0F);
    private static final int MAX_TAB_POSITION = MeasureUtil.toInternalUnits(4, 22.0F);
    private TabList tabRuler;
    private JList tabList;
    private ItemProperties model;
    /**
     * This is the default tab-stop spin value as loaded. applySettings writes the document option
     * only when the spin now differs from it.
     */
    private int originalStopCount;
    /**
     * When true, the merged properties are written to the document even though a model was passed
     * in.
     */
    private boolean applyToRange;
    private static final String[] SPIN_IDS = new String[]{"IDC_TAB_POSITION", "IDC_TAB_STOPS_SPIN"};
    /**
     * Formats the bounds in the range warning with a thousands separator and at most two decimals.
     */
    private static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("#,###.##");

    /**
     * A null model leaves initialized false so show skips the dialog, and no tabs are loaded.
     */
    public TabStopsDialog(Dialog dialog, ItemProperties model) {
        super(dialog, true, "com/tf/write/viewer/ui/dlg/template/DlgTab.ui", ResourceManager.getBundle());
        this.applyToRange = false;
        if(model == null) {
            initialized = false;
        } else {
            this.model = model;
            initialized = this.loadTabs();
        }

    }

    /**
     * Delegates first, so tabs are loaded before applyToRange is set; loadTabs does not read
     * applyToRange.
     */
    public TabStopsDialog(Dialog dialog, ItemProperties model, boolean applyToRange) {
        this(dialog, model);
        this.applyToRange = applyToRange;
    }

    /**
     * No model is set here, so applySettings builds the tab properties on a new
     * DefaultParagraphProperties.
     */
    public TabStopsDialog(WriteContext context) {
        super(context, true, "com/tf/write/viewer/ui/dlg/template/DlgTab.ui", ResourceManager.getBundle());
        initialized = this.loadTabs();
    }

    /**
     * Shows the dialog only when the constructor just set initialized. The flag is false for a
     * null model or when there is no selection.
     */
    public static void show(Dialog parentDialog, ItemProperties model) {
        TabStopsDialog dialog = new TabStopsDialog(parentDialog, model);
        if(initialized) {
            dialog.show();
        }

    }

    public static void show(Dialog parentDialog, ItemProperties model, boolean applyToRange) {
        TabStopsDialog dialog = new TabStopsDialog(parentDialog, model, applyToRange);
        if(initialized) {
            dialog.show();
        }

    }

    public static void show(WriteContext context) {
        TabStopsDialog dialog = new TabStopsDialog(context);
        if(initialized) {
            dialog.show();
        }

    }

    /**
     * An out-of-range spin returns before closeDialog, leaving the dialog open for correction. A
     * null selection skips all writes and just closes. The same properties object is reused for
     * every paragraph, and its tabs are replaced each time before it is written.
     */
    @Override
    public void applySettings() {
        DocumentSelection selection = super.getSelection();
        if(selection != null) {
            if(!this.validateSpinValues()) {
                return;
            }

            ParagraphPropertiesBase properties = null;
            if(this.model != null) {
                properties = this.model;
            } else {
                properties = new DefaultParagraphProperties();
            }

            int stopCount = this.getSpinValue("IDC_TAB_STOPS_SPIN");
            int firstpos = selection.getSelectionStart();
            int lastpos = selection.getSelectionEnd();
            XMLDocument doc = selection.getDocument();
            ParagraphRef paragraphRef = selection.getParagraphRef();
            // The default tab stop is written only on change, so confirming without editing leaves
            // the document option as it was.
            if(stopCount != this.originalStopCount) {
                ModelUtil.setDefaultTabStop(doc.getDocumentOptions(), stopCount);
            }

            // A multi-paragraph selection is merged per paragraph without clearing stops. A single
            // paragraph also has the stops the dialog removed cleared.
            if(!this.isSingleParagraph()) {
                ElementCursor cursor = doc.getElements(XML$Tag.PARAGRAPH);

                // Visits the paragraphs overlapping firstpos up to lastpos. Those ending at or
                // before firstpos are skipped, and the loop stops at the first one starting at or
                // after lastpos.
                while(cursor.hasMore()) {
                    if(cursor.getEndOffset() > firstpos) {
                        if(cursor.getStartOffset() >= lastpos) {
                            break;
                        }

                        ModelUtil.setTabs(properties, this.mergeTabs(cursor.getParagraph(), doc));
                        // Written when there is no model and the result differs from defaults, or
                        // when applyToRange is set. Otherwise, with a model, only the model is updated.
                        if(this.model == null && !properties.equals(new DefaultParagraphProperties()) || this.applyToRange) {
                            doc.setParagraphProperties(cursor.getStartOffset(), 1, properties, false);
                        }
                    }

                    cursor.next();
                }
            } else {
                ModelUtil.setTabs(properties, this.mergeTabsWithGaps(doc.elementAt(firstpos).getParagraph(), doc));
                if(this.model == null && !properties.equals(new DefaultParagraphProperties()) || this.applyToRange) {
                    // The length is at least 1, so a caret with firstpos equal to lastpos still
                    // covers its paragraph.
                    doc.setParagraphProperties(firstpos, Math.max(lastpos - firstpos, 1), properties, false);
                }
            }

            // paragraphRef was taken before the edits. The refresh runs after the current event
            // has been handled.
            SwingUtilities.invokeLater(new RefreshTabsTask(this, paragraphRef));
        }

        super.closeDialog();
    }

    // Removes the stops from high down to low; stops in state 1 or 2 are first re-added as clear stops in state 0.
    private void clearTabRange(int low, int high, TabList ruler) {
        // Both ends are inclusive. When high is below low, as when size - 1 is passed for an empty
        // list, the loop does nothing.
        for(int i = high; i >= low; --i) {
            TabStop stop = ruler.get(i);
            if(stop.getState() == 1 || stop.getState() == 2) {
                stop.setAlignment(TabList.CLEAR);
                stop.setState(0);
                ruler.add(stop);
            }

            ruler.remove(i);
        }

    }

    /**
     * Clears the single stop at index i through clearTabRange.
     */
    private void clearTabAt(int i, TabList ruler) {
        this.clearTabRange(i, i, ruler);
    }

    // Overlays the dialog's stops onto the paragraph's and keeps only the stops in state 0.
    private TabList mergeTabs(Paragraph p, XMLDocument doc) {
        boolean search = true;
        TabList modelRuler = ModelUtil.getTabs(p, doc.getSettings(), PropertyScope.Option, PropertyValue.True);
        // j counts the dialog stops already placed, and the search for each next stop starts
        // there, relying on both lists being in position order. For example, take paragraph stops
        // 720 and 1440 and dialog stops 720 and 2160. 720 matches index 0 and takes the dialog's
        // alignment and leader. The search for 2160 then starts at index 1, finds no match, and
        // the stop is appended.
        int j = 0;

        for(int i = 0; i < this.tabRuler.size(); ++i) {
            TabStop stop = this.tabRuler.get(i);
            search = true;

            for(int k = j; k < modelRuler.size(); ++k) {
                if(stop.getPosition() == modelRuler.get(k).getPosition()) {
                    TabStop existingStop = modelRuler.get(k);
                    existingStop.setAlignment(stop.getAlignment());
                    existingStop.setLeader(stop.getLeader());
                    ++j;
                    search = false;
                    break;
                }
            }

            // Paragraph stops with no dialog counterpart are kept, so a stop removed in the dialog
            // stays on the paragraphs of a multi-paragraph selection.
            if(search) {
                modelRuler.add(stop);
                ++j;
            }
        }

        TabList merged = new TabList();

        // Only state-0 stops, from both the main list and the extra list, reach the result.
        int i;
        for(i = 0; i < modelRuler.size(); ++i) {
            if(modelRuler.get(i).getState() == 0) {
                merged.add(modelRuler.get(i));
            }
        }

        for(i = 0; i < modelRuler.extraSize(); ++i) {
            if(modelRuler.getExtra(i).getState() == 0) {
                merged.add(modelRuler.getExtra(i));
            }
        }

        return merged;
    }

    // Like mergeTabs, but paragraph stops that the dialog no longer has are cleared.
    private TabList mergeTabsWithGaps(Paragraph p, XMLDocument doc) {
        TabList modelRuler = ModelUtil.getTabs(p, doc.getSettings(), PropertyScope.Option, PropertyValue.True);
        int j = 0;
        // An empty dialog list clears every paragraph stop.
        if(this.tabRuler.size() == 0) {
            this.clearTabRange(0, modelRuler.size() - 1, modelRuler);
        }

        int i;
        for(i = 0; i < this.tabRuler.size(); ++i) {
            TabStop stop = this.tabRuler.get(i);
            boolean search = true;

            for(int k = j; k < modelRuler.size(); ++k) {
                if(stop.getPosition() == modelRuler.get(k).getPosition()) {
                    TabStop existingStop = modelRuler.get(k);
                    existingStop.setAlignment(stop.getAlignment());
                    existingStop.setLeader(stop.getLeader());
                    ++j;
                    search = false;
                    break;
                }

                // A paragraph stop sorting before the current dialog stop without matching it is
                // cleared. The --k rechecks the index the removal shifted into; with none left, the
                // dialog stop is added.
                if(stop.getPosition() > modelRuler.get(k).getPosition()) {
                    this.clearTabAt(k, modelRuler);
                    --k;
                    search = true;
                } else if(stop.getPosition() < modelRuler.get(k).getPosition()) {
                    search = true;
                    break;
                }
            }

            if(search) {
                modelRuler.add(stop);
                ++j;
            }
        }

        // Paragraph stops beyond the dialog's count are cleared, from index tabRuler.size() to the
        // end.
        if(this.tabRuler.size() < modelRuler.size()) {
            this.clearTabRange(this.tabRuler.size(), modelRuler.size() - 1, modelRuler);
        }

        // Unlike mergeTabs, no stop is filtered by state here; every main and extra stop is
        // copied.
        TabList merged = new TabList();

        for(i = 0; i < modelRuler.size(); ++i) {
            merged.add(modelRuler.get(i));
        }

        for(i = 0; i < modelRuler.extraSize(); ++i) {
            merged.add(modelRuler.getExtra(i));
        }

        return merged;
    }

    /**
     * True when the selection's first and last positions lie in the same element, compared with
     * equals.
     */
    private boolean isSingleParagraph() {
        DocumentSelection selection = super.getSelection();
        XMLDocument doc = selection.getDocument();
        int firstpos = selection.getSelectionStart();
        int lastpos = selection.getSelectionEnd();
        // The selection end is exclusive, so lastpos - 1 is the last selected position; a caret is
        // its own last position.
        return doc.elementAt(firstpos).equals(doc.elementAt(Math.max(lastpos - 1, firstpos)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String actionID = this.getControlId(e.getSource());
        if(actionID.equals("IDC_SET_TAB")) {
            int alignment = this.getAlignment();
            int leader = this.getLeader();
            float tabPos = (float)this.getDoubleValue("IDC_TAB_POSITION");
            // The lookup is by text. The spin value, as a float string, must equal an entry built
            // by rebuildTabList; for example, 1.5 matches "1.5".
            int index = this.findTabIndex(tabPos);
            // When no stop is at this position, a new one is created from the spin value in the
            // current measure unit.
            if(index == -1) {
                int position = MeasureUtil.toInternalUnits(AppSettings.measureUnit, tabPos);
                TabStop tabStop = new TabStop(alignment, position, leader);
                this.tabRuler.add(tabStop);
            } else {
                TabStop tabStop = this.tabRuler.get(index);
                if(tabStop == null) {
                    return;
                }

                if(tabStop.getAlignment() == alignment && tabStop.getLeader() == leader) {
                    return;
                }

                tabStop.setAlignment(alignment);
                tabStop.setLeader(leader);
                this.tabRuler.set(index, tabStop);
            }

            // After any change the list is rebuilt, and the first entry, not the edited one, is
            // selected and read back into the fields.
            this.rebuildTabList();
            this.tabList.setSelectedIndex(0);
            this.readSelectedTab();
        } else if(actionID.equals("IDC_CLEAR_TAB")) {
            int index = this.findTabIndex((float)this.getDoubleValue("IDC_TAB_POSITION"));
            if(index == -1) {
                return;
            }

            this.tabRuler.remove(index);
            this.rebuildTabList();
            // With no stops left there is nothing to select, so the fields go back to zero.
            if(this.tabRuler.size() == 0) {
                this.resetTabFields();
                return;
            }

            this.tabList.setSelectedIndex(0);
            this.readSelectedTab();
        } else if(actionID.equals("IDC_CLEAR_ALL_TAB")) {
            this.resetTabFields();
            this.tabRuler.clear();
            this.rebuildTabList();
        }

        super.actionPerformed(e);
    }

    @Override
    public void onValueChanged(SpinValueEvent e) {
        String actionID = this.getControlId(e.getSource());
        // Copies the position spin value as text into the tab list control.
        if(actionID.equals("IDC_TAB_POSITION")) {
            this.setText("IDC_TAB_LIST", String.valueOf(this.getDoubleValue("IDC_TAB_POSITION")));
        }

        super.onValueChanged(e);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        String actionID = this.getControlId(e.getSource());
        if(actionID == null) {
            return;
        }

        // Navigation keys in the list move its selection, so the fields are reread to follow it.
        if(actionID.equals("IDC_TAB_LIST") && this.isNavigationKey(e.getKeyCode())) {
            this.readSelectedTab();
        }

        super.keyReleased(e);
    }

    /**
     * Returns false only when there is no selection. For a range, the first overlapping
     * paragraph's stops are loaded and each further paragraph starting before lastpos is compared
     * with them. After a mismatch, tabRuler is replaced by an empty list. A caret loads the stops
     * of its own paragraph.
     */
    private boolean loadTabs() {
        DocumentSelection selection = super.getSelection();
        if(selection == null) {
            return false;
        } else {
            XMLDocument doc = selection.getDocument();
            int firstpos = selection.getSelectionStart();
            int lastpos = selection.getSelectionEnd();
            if(firstpos != lastpos) {
                ElementCursor cursor = doc.getElements(XML$Tag.PARAGRAPH);

                for(boolean search = true; cursor.hasMore(); cursor.next()) {
                    if(cursor.getEndOffset() > firstpos) {
                        Paragraph p = cursor.getParagraph();
                        if(search) {
                            this.loadTabsFrom(p, doc.getSettings());
                            search = false;
                        } else {
                            if(cursor.getStartOffset() >= lastpos) {
                                break;
                            }

                            TabList paraRuler = ModelUtil.getTabs(p, doc.getSettings(), PropertyScope.Option, PropertyValue.True);
                            if(!this.tabRuler.matches(paraRuler)) {
                                this.tabRuler = new TabList();
                            }
                        }
                    }
                }
            } else {
                this.tabRuler = ModelUtil.getTabs(doc.elementAt(firstpos).getParagraph(), doc.getSettings(), PropertyScope.Option, PropertyValue.True);
            }

            // The controls are set up only after tabRuler is filled, since rebuildTabList and
            // refreshTabList read it.
            this.initSpinRanges();
            this.tabList = (JList)this.findControl("IDC_TAB_LIST");
            this.tabList.addMouseListener(new TabListMouseAdapter(this));
            this.rebuildTabList();
            this.refreshTabList();
            return true;
        }
    }

    private void initSpinRanges() {
        this.initSpin("IDC_TAB_POSITION", 0.0D, AppSettings.measureUnit);
        this.initSpin("IDC_TAB_STOPS_SPIN", 0.0D, AppSettings.measureUnit);
        this.registerSpin("IDC_TAB_POSITION");
        this.registerSpin("IDC_TAB_STOPS_SPIN");
        // The bounds are converted at six decimals, the same precision validateSpinValues uses to
        // check them.
        double min = MeasureUtil.fromInternalUnits(MIN_TAB_POSITION, AppSettings.measureUnit, 6);
        double max = MeasureUtil.fromInternalUnits(MAX_TAB_POSITION, AppSettings.measureUnit, 6);

        for(int i = 0; i < SPIN_IDS.length; ++i) {
            TFSpinControl ctl = (TFSpinControl)this.findControl(SPIN_IDS[i]);
            ctl.setMinimum(min);
            ctl.setMaximum(max);
        }

    }

    /**
     * Checks both spins against the same bounds and stops at the first value out of range. The
     * warning fills in the unit and the bounds, and SpinErrorTask is queued for that control.
     * Returns true when both values are in range.
     */
    private boolean validateSpinValues() {
        boolean outOfRange = false;
        double min = MeasureUtil.fromInternalUnits(MIN_TAB_POSITION, AppSettings.measureUnit, 6);
        double max = MeasureUtil.fromInternalUnits(MAX_TAB_POSITION, AppSettings.measureUnit, 6);

        for(int i = 0; i < SPIN_IDS.length; ++i) {
            TFSpinControl ctl = (TFSpinControl)this.findControl(SPIN_IDS[i]);
            double curValue = this.getControlValue(ctl);
            if(curValue < min || curValue > max) {
                String errorMessage = ResourceManager.getString("IDMS_DC_DISTANCE_OUT_OF_BOUNDS");
                String unitStr = this.getUnitLabel(ctl);
                String title = StringManager.resolve("@@TFWRITE@@");
                errorMessage = errorMessage.replaceAll("@@UNIT@@", unitStr);
                errorMessage = errorMessage.replaceAll("@@MIN@@", NUMBER_FORMAT.format(min));
                errorMessage = errorMessage.replaceAll("@@MAX@@", NUMBER_FORMAT.format(max));
                DialogUtil.showMessage(this, errorMessage, title, JOptionPane.WARNING_MESSAGE);
                SwingUtilities.invokeLater(new SpinErrorTask(this, ctl));
                outOfRange = true;
                break;
            }
        }

        return !outOfRange;
    }

    private void loadTabsFrom(Paragraph p, DocumentSettings settings) {
        this.tabRuler = ModelUtil.getTabs(p, settings, PropertyScope.Option, PropertyValue.True);
    }

    /**
     * Selects and reads the first stop, or zeroes the fields when there are none. It then loads
     * the default tab stop into its spin and records it as originalStopCount for applySettings.
     */
    private void refreshTabList() {
        if(this.tabRuler.size() == 0) {
            this.resetTabFields();
        } else {
            this.setSelectedIndex("IDC_TAB_LIST", 0);
            this.readSelectedTab();
        }

        DocumentSelection selection = super.getSelection();
        XMLDocument doc = selection.getDocument();
        this.setValue("IDC_TAB_STOPS_SPIN", ModelUtil.getDefaultTabStop(doc.getDocumentOptions()));
        this.originalStopCount = this.getSpinValue("IDC_TAB_STOPS_SPIN");
    }

    /**
     * Parses the position back from the list text and takes alignment and leader from tabRuler at
     * the same index. With no selection, all three fields are set to zero.
     */
    private void readSelectedTab() {
        float tabPos = 0.0F;
        int alignment = 0;
        int leader = 0;
        int selectedIndex = this.tabList.getSelectedIndex();
        String selection;
        if(selectedIndex != -1) {
            selection = (String)this.tabList.getSelectedValue();
            if(selection != null) {
                tabPos = Float.parseFloat(selection);
                TabStop tabStop = this.tabRuler.get(selectedIndex);
                if(tabStop != null) {
                    alignment = tabStop.getAlignment();
                    leader = tabStop.getLeader();
                }
            }
        }

        this.setAlignment(alignment);
        this.setLeader(leader);
        this.setFloatValue("IDC_TAB_POSITION", tabPos);
    }

    private void resetTabFields() {
        this.setIntValue("IDC_TAB_POSITION", 0);
        this.setAlignment(0);
        this.setLeader(0);
    }

    /**
     * Positions are shown in the current measure unit with two decimals, in tabRuler order, which
     * keeps list and tabRuler indices aligned.
     */
    private void rebuildTabList() {
        DefaultListModel model = (DefaultListModel)this.tabList.getModel();
        model.removeAllElements();

        for(int i = 0; i < this.tabRuler.size(); ++i) {
            String value = String.valueOf(MeasureUtil.fromInternalUnits(this.tabRuler.get(i).getPosition(), AppSettings.measureUnit, 2));
            model.addElement(value);
        }

    }

    /**
     * Returns the first list index whose text equals String.valueOf(position), or -1 when none
     * does.
     */
    private int findTabIndex(float position) {
        DefaultListModel model = (DefaultListModel)this.tabList.getModel();
        String tabPosStr = String.valueOf(position);

        for(int i = 0; i < model.getSize(); ++i) {
            if(tabPosStr.equals(model.get(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Codes 0 and 5, and any unknown code, select the left button. getAlignment never returns 5,
     * so a 5 read back becomes 0.
     */
    public void setAlignment(int alignment) {
        switch(alignment) {
            case 0:
            case 5:
                this.setSelected("IDC_ALIGN_LEFT", true);
                break;
            case 1:
                this.setSelected("IDC_ALIGN_CENTER", true);
                break;
            case 2:
                this.setSelected("IDC_ALIGN_RIGHT", true);
                break;
            case 3:
                this.setSelected("IDC_ALIGN_DECIMAL", true);
                break;
            case 4:
                this.setSelected("IDC_ALIGN_BAR", true);
                break;
            default:
                this.setSelected("IDC_ALIGN_LEFT", true);
        }

    }

    /**
     * Checks the buttons in order and falls back to 0 when none is selected.
     */
    public int getAlignment() {
        return this.isSelected("IDC_ALIGN_LEFT")?0:(this.isSelected("IDC_ALIGN_CENTER")?1:(this.isSelected("IDC_ALIGN_RIGHT")?2:(this.isSelected("IDC_ALIGN_DECIMAL")?3:(this.isSelected("IDC_ALIGN_BAR")?4:0))));
    }

    /**
     * Codes 4 and 5, and any other unlisted code, select no leader; code 6 selects
     * IDC_LEAD_UPDOTS.
     */
    public void setLeader(int leader) {
        switch(leader) {
            case 0:
                this.setSelected("IDC_LEAD_NONE", true);
                break;
            case 1:
                this.setSelected("IDC_LEAD_DOTS", true);
                break;
            case 2:
                this.setSelected("IDC_LEAD_HYPHENS", true);
                break;
            case 3:
                this.setSelected("IDC_LEAD_UNDERLINE", true);
                break;
            case 6:
                this.setSelected("IDC_LEAD_UPDOTS", true);
                break;
            default:
                this.setSelected("IDC_LEAD_NONE", true);
        }

    }

    /**
     * Falls back to 0 when no leader button is selected.
     */
    public int getLeader() {
        return this.isSelected("IDC_LEAD_NONE")?0:(this.isSelected("IDC_LEAD_DOTS")?1:(this.isSelected("IDC_LEAD_HYPHENS")?2:(this.isSelected("IDC_LEAD_UNDERLINE")?3:(this.isSelected("IDC_LEAD_UPDOTS")?6:0))));
    }

    /**
     * This static hook lets classes in the package reread the selected stop into the fields.
     */
    static void refreshSelection(TabStopsDialog dialog) {
        dialog.readSelectedTab();
    }
}
