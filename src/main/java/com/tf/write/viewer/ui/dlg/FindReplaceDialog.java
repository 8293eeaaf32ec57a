package com.tf.write.viewer.ui.dlg;

import com.tf.common.util.PlatformUtil;
import com.tf.write.WriteContext;
import com.tf.write.model.BadOffsetException;
import com.tf.write.model.EditScope;
import com.tf.write.model.Element;
import com.tf.write.model.ElementCursor;
import com.tf.write.model.FieldMarker;
import com.tf.write.model.ModelUtil;
import com.tf.write.model.SegmentPool;
import com.tf.write.model.SelectionHighlighter;
import com.tf.write.model.TextRange;
import com.tf.write.model.TextSegment;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.event.CaretChangeListener;
import com.tf.write.model.event.ChangeInfo;
import com.tf.write.resource.ResourceManager;
import com.tf.write.util.ErrorMessages;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * Find / Replace / Go To dialog.
 */
public final class FindReplaceDialog extends TemplateDialog implements DialogListener,
		ChangeListener, CaretChangeListener, WindowFocusListener, ListSelectionListener {
	/**
	 * Marks an unset tab or offset.
	 */
	private static final int unsetIndex = -1;

	/**
	 * Tab index passed to open(); stateChanged maps tabbed-pane index 0 to this tab.
	 */
	public static final int tabFind = 0;

	/**
	 * Tab index for Replace; tabbed-pane index 1 in stateChanged.
	 */
	public static final int tabReplace = 1;

	/**
	 * Tab index for Go To; tabbed-pane index 2 in stateChanged.
	 */
	public static final int tabGoto = 2;

	/**
	 * Private compile-time copies of the tab indices, which showTab can use as switch case labels.
	 */
	private static final int findTabCode = tabFind;

	private static final int replaceTabCode = tabReplace;

	private static final int gotoTabCode = tabGoto;

	/**
	 * Foreground colour given to the section labels of the Find and Replace tabs in their setup
	 * methods.
	 */
	private static final Color labelColor = new Color(0x46D5);

	/**
	 * Background colour given to the separator panels of the Find and Replace tabs.
	 */
	private static final Color separatorColor = new Color(0xD0D0BF);

	/**
	 * Dialog most recently shown by open(); helper classes reach it through getCurrentDialog.
	 */
	private static FindReplaceDialog currentDialog = null;

	/**
	 * Dialogs created so far, one per context; findOrCreate matches contexts with equals and
	 * appends a new dialog when none matches.
	 */
	private static ArrayList dialogCache = new ArrayList();

	/**
	 * One flag for both find tabs: the More/Less buttons toggle it, and switching to Find or
	 * Replace re-applies it, while the Go To tab hides the panels without changing it.
	 */
	private boolean moreOptionsVisible = false;

	/**
	 * Recent find texts, newest first, capped at seven by rememberFindText; it is static, so every
	 * dialog fills its combo boxes from the same list.
	 */
	private static Vector findHistory = new Vector(7);

	/**
	 * Tab whose find text must be copied on the next switch between Find and Replace; helpers set
	 * it through setPendingTab, and stateChanged resets it after syncFindFields.
	 */
	private int pendingTab = unsetIndex;

	/**
	 * Tab shown now; findNext, replaceCurrent and replaceAll read their find text from this tab's
	 * combo box.
	 */
	private int currentTab = unsetIndex;

	/**
	 * Option state read by the static FindOptions helpers; it must exist before the tab setup
	 * methods run, since they pass it to FindOptions.updateOption.
	 */
	private FindOptions findOptions = null;

	/**
	 * Offset where the current run began: selection start for forward searches, selection end for
	 * backward ones. The caret returns here when a run ends, and replaceCurrent shifts it by the
	 * length change of a replacement made before it.
	 */
	private int searchAnchor = unsetIndex;

	/**
	 * Find text of the last Find Next, Replace or Replace All.
	 */
	private String findText = null;

	/**
	 * findText as it was at the last resetSearchState; a different findText restarts the run.
	 */
	private String lastFindText = null;

	/**
	 * True while the selection or caret was last set by the dialog itself (selectRange,
	 * moveCaretTo, commitHighlights). onDocumentChanged clears it, which makes the next search
	 * restart the run, and replaceCurrent edits the selection only while it is true.
	 */
	private boolean selectionSynced = false;

	/**
	 * Id, label and input type of each Go To list entry; valueChanged, fillGotoInput and
	 * gotoTarget look entries up by list index.
	 */
	private GotoTargets gotoTargets = null;

	/**
	 * Formats the viewer's edit scope into the %s slot of result messages.
	 */
	private ScopeNameFormatter messageFormatter = null;

	/**
	 * Results gathered by Highlight All, committed to the highlighter by commitHighlights.
	 */
	private Vector matches = new Vector();

	/**
	 * Highlighter view mode when the dialog was built; windowLostFocus restores it after
	 * windowGainedFocus switched the mode to 0.
	 */
	private int savedViewMode;

	/**
	 * UI template chosen by the static initializer, which runs before any constructor hands it to
	 * the superclass.
	 */
	private static String templatePath;

	public FindReplaceDialog(WriteContext context) {
		super(context, false, templatePath, ResourceManager.getBundle());
		// Read before initComponents and before any focus event, so savedViewMode holds the
		// viewer's own mode rather than the one the dialog sets.
		this.savedViewMode = getViewer().getHighlighter().getViewMode();
		initComponents();
	}

	public static void open(WriteContext context, int tab) {
		// The dialog found or made here becomes currentDialog even when it was already cached.
		currentDialog = findOrCreate(context);
		currentDialog.showForTab(tab);
	}

	/**
	 * Linear search of dialogCache; a context without a dialog gets a new one, which stays in the
	 * cache for later calls.
	 */
	private static FindReplaceDialog findOrCreate(WriteContext context) {
		for (int i = 0; i < dialogCache.size(); i++) {
			if (((FindReplaceDialog) dialogCache.get(i)).getContext().equals(context)) {
				return (FindReplaceDialog) dialogCache.get(i);
			}
		}

		FindReplaceDialog dlg = new FindReplaceDialog(context);
		dialogCache.add(dlg);
		return dlg;
	}

	/**
	 * While the dialog has focus the highlighter is active and in view mode 0; windowLostFocus
	 * restores the saved mode.
	 */
	public void windowGainedFocus(WindowEvent e) {

		if (getViewer() != null) {
			getViewer().getHighlighter().setActive(true);
			getViewer().getHighlighter().setViewMode(0);
			WriteContext context = getContext();
			// An active pane without a document viewer disposes the dialog; otherwise the scope
			// combo is rebuilt for the current selection and edit scope, and the history is
			// reloaded, since another dialog may have added entries to the shared list.
			if (context.getFrame().getActivePane().getDocumentViewer() == null) {
				disposeDialog();
			} else {
				refreshHighlightItems();
				refreshFindHistory();
			}
		} else {
			// No viewer means nothing to search, so the dialog just hides.
			hideDialog();
		}

	}

	/**
	 * Restores the viewer's own highlight mode and, like windowGainedFocus, disposes the dialog
	 * when the active pane lost its viewer.
	 */
	public void windowLostFocus(WindowEvent e) {
		if (getViewer() != null) {
			getViewer().getHighlighter().setViewMode(savedViewMode);
			if (getContext().getFrame().getActivePane().getDocumentViewer() == null) {
				disposeDialog();
			}

		} else {
			hideDialog();
		}
	}

	/*
	 * Button Action
	 * 
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Commands are chosen by component name, compared case-insensitively; names ending in 2
		// are the Replace tab's twins of the Find tab controls.
		String cmdId = getComponentName(e.getSource());

		if (cmdId.equalsIgnoreCase("IDC_BTN_MORE_LESS")
				|| cmdId.equalsIgnoreCase("IDC_BTN_MORE_LESS2")) {
			// The flag is shared, so toggling on one tab also changes the other tab's panel.
			moreOptionsVisible = !moreOptionsVisible;
			setMoreOptionsVisible(moreOptionsVisible);
		} else if (cmdId.equalsIgnoreCase("IDC_BTN_CANCEL")
				|| cmdId.equalsIgnoreCase("IDC_BTN_CANCEL2")
				|| cmdId.equalsIgnoreCase("IDC_CLOSE")
				|| cmdId.equalsIgnoreCase("IDC_BTN_GOTO_CLOSE")) {
			hideDialog();
		} else if (cmdId.equalsIgnoreCase("IDC_BTN_FIND_NEXT")
				|| cmdId.equalsIgnoreCase("IDC_BTN_FIND_NEXT2")) {
			// Find Next runs the search for whichever find tab is current.
			findNext();
			// The pressed Find Next keeps the focus (the Go To tab's button is not showing).
			((JButton) getComponent(cmdId)).requestFocusInWindow();
		} else if (cmdId.equalsIgnoreCase("IDC_BTN_REPLACE")) {
			replaceCurrent();
		} else if (cmdId.equalsIgnoreCase("IDC_BTN_REPLACE_ALL")) {
			replaceAll();
		} else if (cmdId.equalsIgnoreCase("IDC_BTN_GOTO_PREVIOUS")) {
			// SwingConstants.PREVIOUS and NEXT serve as the direction argument of every goto
			// method.
			gotoTarget(SwingConstants.PREVIOUS);
		} else if (cmdId.equalsIgnoreCase("IDC_BTN_GOTO_NEXT")) {
			gotoTarget(SwingConstants.NEXT);
		}
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// UI handling
		hideDialog();
	}

	/********************************************** Item listener **********************************************/
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Any option control updates findOptions and clears the match report.
		String itemId = getComponentName(e.getSource());
		FindOptions.updateOption(findOptions, itemId);
		clearReport();

		// Changing the search direction restarts the run, because resetSearchState takes the
		// anchor from the selection end for backward searches and from the start otherwise.
		if (itemId.equalsIgnoreCase("IDC_CMB_SEARCH")
				|| itemId.equalsIgnoreCase("IDC_CMB_SEARCH2")) {
			resetSearchState();
		}
	}

	// for GoTo list.
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Reconfigures the Go To input for the chosen entry: input type 0 shows the text field
		// with a number prompt, type 1 shows the editable combo with a name prompt and refills it.
		String id = getComponentName(e.getSource());
		if (id.equalsIgnoreCase("IDC_LST_GO_TO_WHAT")) {
			final int selectedIndex = ((JList) e.getSource()).getSelectedIndex();
			// The prompt template's %% is replaced by the entry's label, for example a label
			// "Page" gives the number prompt for pages.
			if (gotoTargets.getInputType(selectedIndex) == 0) {
				setComponentText("IDC_LBL_GOTO_ENTER_SOMETHING",
						ResourceManager.getString("IDMS_FRG_ENTER_NUMBER").replaceAll(
								"%%",
								gotoTargets.getLabel(selectedIndex)));
				((JComponent) getComponent("IDC_TXT_GOTO_INPUT")).setVisible(true);
				((JComponent) getComponent("IDC_CMB_GOTO_INPUT"))
						.setVisible(false);
				((JComponent) getComponent("IDC_TXTPANE_GOTO_INPUT"))
						.setVisible(true);
				((JComponent) getComponent("IDC_CMBPANE_GOTO_INPUT"))
						.setVisible(false);
				// Cleared so a number typed for the previous entry is not applied to the new one.
				setComponentText("IDC_TXT_GOTO_INPUT", "");
				setComponentText("IDC_TXT_GOTO_HELP",
						ResourceManager.getString("IDMS_FRG_HELP1"));
			} else if (gotoTargets.getInputType(selectedIndex) == 1) {
				setComponentText("IDC_LBL_GOTO_ENTER_SOMETHING",
						ResourceManager.getString("IDMS_FRG_ENTER_NAME").replaceAll(
								"%%",
								gotoTargets.getLabel(selectedIndex)));
				((JComponent) getComponent("IDC_TXT_GOTO_INPUT")).setVisible(false);
				((JComponent) getComponent("IDC_CMB_GOTO_INPUT")).setVisible(true);
				((JComponent) getComponent("IDC_TXTPANE_GOTO_INPUT"))
						.setVisible(false);
				((JComponent) getComponent("IDC_CMBPANE_GOTO_INPUT"))
						.setVisible(true);
				((JTextField) ((JComboBox) getComponent("IDC_CMB_GOTO_INPUT"))
						.getEditor().getEditorComponent()).setText("");
				setComponentText("IDC_TXT_GOTO_HELP", "");
				// Fills the combo for the new entry (bookmark names, field types or nothing).
				fillGotoInput();
			}

			// gotoBookmark ignores the direction, so for bookmarks Previous is disabled and Next
			// is relabelled as Go To.
			if (gotoTargets.getId(selectedIndex).equals(
					"bookmark")) {
				getComponent("IDC_BTN_GOTO_PREVIOUS")
						.setEnabled(false);
				((JButton) getComponent("IDC_BTN_GOTO_NEXT")).setText(ResourceManager
						.getString("IDMS_GOTO"));
			} else {
				getComponent("IDC_BTN_GOTO_PREVIOUS")
						.setEnabled(true);
				((JButton) getComponent("IDC_BTN_GOTO_NEXT")).setText(ResourceManager
						.getString("IDMS_NEXT"));
			}

		}
	}

	/**
	 * Builds the Go To combo items for the selected entry: bookmark names from BookmarkFinder, the
	 * field type list, or an empty model for other entries.
	 */
	private void fillGotoInput() {
		final int selectedIdx = getSelectedIndex("IDC_LST_GO_TO_WHAT");
		final String gotoId = gotoTargets.getId(selectedIdx);
		if (gotoId.equals("bookmark")) {
			JComboBox bookmark = (JComboBox) getComponent("IDC_CMB_GOTO_INPUT");
			BookmarkFinder bookmarks = new BookmarkFinder(
					getViewer().getDocument());
			bookmark.setModel(new DefaultComboBoxModel(
					bookmarks.getNames(0,
							com.tf.write.AppSettings.BOOKMARK_LIST_FLAGS)));
		} else if (gotoId.equals("field")) {
			JComboBox fields = (JComboBox) getComponent("IDC_CMB_GOTO_INPUT");
			Object fieldTypes[] = com.tf.write.model.field.FieldUtil.getFieldTypeNames();
			// Two slots more than the type names: index 0 holds the any-field entry and the last
			// slot an empty string, so three type names give five items.
			Object items[] = new Object[fieldTypes.length + 2];
			items[0] = ResourceManager
					.getString("IDMS_FRG_GO_TO_ANY_FIELD");
			items[items.length - 1] = "";
			System.arraycopy(fieldTypes, 0, items, 1, fieldTypes.length);
			fields.setModel(new DefaultComboBoxModel(items));
			fields.setMaximumRowCount(5);
		} else {
			((JComboBox) getComponent("IDC_CMB_GOTO_INPUT"))
					.setModel(new DefaultComboBoxModel());
		}
	}

	/**
	 * Reacts to tab selection: records currentTab, applies the More/Less state, sets the default
	 * button and focuses the tab's input.
	 */
	public void stateChanged(ChangeEvent e) {
		String name = getComponentName(e.getSource());
		if (name.equalsIgnoreCase("IDC_TABBEDPANE")) {
			JTabbedPane pane = (JTabbedPane) getComponent("IDC_TABBEDPANE");
			if (pane.getSelectedIndex() == 0) {
				// Find Tab.
				currentTab = findTabCode;
				setMoreOptionsVisible(moreOptionsVisible);
				getRootPane().setDefaultButton(
						(JButton) getComponent("IDC_BTN_FIND_NEXT"));
				((JComboBox) getComponent("IDC_CMB_FIND_WHAT"))
						.requestFocusInWindow();
				// A pending Replace tab means its text is newer, so it is copied into the Find tab
				// before the field is focused.
				if (pendingTab == replaceTabCode) {
					syncFindFields(replaceTabCode, findTabCode);
					pendingTab = unsetIndex;
				}
				((JTextComponent) ((JComboBox) getComponent("IDC_CMB_FIND_WHAT"))
						.getEditor().getEditorComponent()).selectAll();
			} else if (pane.getSelectedIndex() == 1) {
				// Replace tab
				currentTab = replaceTabCode;
				setMoreOptionsVisible(moreOptionsVisible);
				getRootPane().setDefaultButton(
						(JButton) getComponent("IDC_BTN_FIND_NEXT2"));
				((JComboBox) getComponent("IDC_CMB_FIND_WHAT2"))
						.requestFocusInWindow();
				// Mirror of the Find tab case: pending Find text is copied into the Replace tab.
				if (pendingTab == findTabCode) {
					syncFindFields(findTabCode, replaceTabCode);
					pendingTab = unsetIndex;
				}
				((JTextComponent) ((JComboBox) getComponent("IDC_CMB_FIND_WHAT2"))
						.getEditor().getEditorComponent()).selectAll();
			} else if (pane.getSelectedIndex() == 2) {
				// Goto tab
				currentTab = gotoTabCode;
				// Hides the option panels for Go To without touching moreOptionsVisible, so
				// returning to a find tab restores the user's choice.
				setMoreOptionsVisible(false);
				getRootPane().setDefaultButton(
						(JButton) getComponent("IDC_BTN_GOTO_NEXT"));

				// Focus moves to the Go To input after the tab change has been processed.
				SwingUtilities.invokeLater(new GotoInputFocusTask(this));
			}

			// Each tab switch clears the match report.
			clearReport();

			if (PlatformUtil.needsReportFocus()) {
				SwingUtilities.invokeLater(new ReportFocusTask(this));
			}
		}
	}

	/**
	 * Called for caret changes in the viewer. Clearing selectionSynced marks the selection as
	 * moved by the user, so the next search restarts the run; selectRange and moveCaretTo set the
	 * flag again after moving, which overrides a notice caused by their own move.
	 */
	public void onDocumentChanged(ChangeInfo info) {
		if (selectionSynced) {
			selectionSynced = false;
		}

		// Debug trace of the page and section holding the selection anchor.
		if (com.tf.write.debug.Debug.ON) {
			com.tf.write.debug.Debug.log("PAGE : "
					+ getViewer().getViewerUI().getRootView(getViewer())
							.getPageNumber(selectionAnchor()) 
					+ "   SECTION : " + sectionNumberOf(selectionAnchor()));
		}
	}

	/**
	 * Empties the Highlight All results and ends a wrapped run before Highlight All or Replace All
	 * start.
	 */
	private void clearMatches() {
		// Highlight All and Replace All start here; a wrapped Find Next run must not stop them.
		wrapped = false;
		if (matches.size() > 0) {
			matches.removeAllElements();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////

	private void showForTab(int tab) {
		// Order matters: the caret listener is in place before the tab is shown, labels and the Go
		// To combo are ready before the dialog becomes visible, and ShowDialogTask runs only after
		// that.
		addCaretListener();
		showTab(tab);
		setCancelLabels();
		fillGotoInput();
		setVisible(true);

		SwingUtilities.invokeLater(new ShowDialogTask(this));
	}

	/**
	 * Clears the report so a reopened dialog does not show an old count.
	 */
	private void hideDialog() {
		clearReport();
		setVisible(false);
	}

	/**
	 * Registers the dialog with the viewer once: it is added only when the viewer already reports
	 * at least one listener and the dialog is not among them.
	 */
	private void addCaretListener() {
		CaretChangeListener[] listeners = getViewer().getCaretChangeListeners();
		if (listeners != null && listeners.length > 0) {
			boolean addYourself = true;
			for (int i = 0; i < listeners.length; i++) {
				if (listeners[i].equals(this)) {
					addYourself = false;
					break;
				}
			}

			if (addYourself) {
				getViewer().addCaretChangeListener(this);
				if (com.tf.write.debug.Debug.ON) {
					com.tf.write.debug.Debug.log("::::::::::: Find/Replace/GoTo Dialog Caret Listener added...:::::::::::");
				}
			}
		}
	}

	/**
	 * True when the viewer reports at least one selected range; refreshHighlightItems uses it to
	 * offer the current-selection scope.
	 */
	private boolean hasSelection() {
		TextRange[] sel = getViewer().getSelectedRanges();
		return sel != null && sel.length > 0;
	}

	/**
	 * Builds the dialog once per instance, from the constructor.
	 */
	private void initComponents() {
		addWindowFocusListener(this);

		// init label view.
		JTabbedPane pane = (JTabbedPane) getComponent("IDC_TABBEDPANE");
		// Starting with no tab selected makes the first showTab produce a change event, which runs
		// stateChanged's per-tab setup.
		pane.setSelectedIndex(-1);
		pane.addChangeListener(this);

		// init options.
		findOptions = new FindOptions(this, this);
		// Tab setup comes after findOptions is created, because the setup methods pass it to
		// FindOptions.
		setupFindTab();
		setupReplaceTab();
		setupGotoTab();

		// hide the unsupported options.
		hideOptionalControls();
		// Brings button enabled states in line with the initial options.
		FindOptions.updateButtons(findOptions);
	}

	/**
	 * Prepares the Find tab: editor listener, disabled Find Next, scope combo starting with the
	 * main document item, direction items and colours.
	 */
	private void setupFindTab() {
		// init find message format.
		messageFormatter = new ScopeNameFormatter(this);

		// init find component.
		JComboBox findComp = (JComboBox) getComponent("IDC_CMB_FIND_WHAT");
		JTextField editor = (JTextField) findComp
				.getEditor().getEditorComponent();
		editor.getDocument().addDocumentListener(
				new FindTextListener(this, editor));
		findComp.setEditable(true);
		((JComponent) getComponent("IDC_BTN_FIND_NEXT")).setEnabled(false);

		// init highlight item.
		insertItem("IDC_CMB_HIGHLIGHT_ALL_ITEMS",
				"IDMS_FRG_FOUND_IN_MAIN_DOCUMENT", 0);
		// Main document is the default scope until refreshHighlightItems rebuilds the list on
		// focus.
		selectItem("IDC_CMB_HIGHLIGHT_ALL_ITEMS", 0);

		// init  direction.
		fillItems("IDC_CMB_SEARCH",
				"IDMS_FRG_SEARCH_DIRECTION");

		// misc.
		((JPanel) getComponent("IDC_PAN_SEP1")).setBackground(separatorColor);
		((JPanel) getComponent("IDC_PAN_SEP2")).setBackground(separatorColor);
		((JLabel) getComponent("IDC_LBL_SEARCH_OPTIONS"))
				.setForeground(labelColor);
		((JLabel) getComponent("IDC_LBL_FIND")).setForeground(labelColor);

		// separately initialize for supporting 'select state'.
		FindOptions.updateOption(findOptions,
				"IDC_CHK_HIGHLIGHT_ALL_ITEMS");
		FindOptions.updateOption(findOptions,
				"IDC_CHK_SOUNDS_LIKE_JAPANESE");

		// Picks the third search-direction item as the Find tab's initial direction.
		selectItem("IDC_CMB_SEARCH", 2);
	}

	/**
	 * Same preparation for the Replace tab; Find Next, Replace and Replace All start disabled.
	 */
	private void setupReplaceTab() {
		// init find message format.
		messageFormatter = new ScopeNameFormatter(this);

		// init find term.
		JComboBox findComp = (JComboBox) getComponent("IDC_CMB_FIND_WHAT2");
		JTextField editor = (JTextField) findComp
				.getEditor().getEditorComponent();
		editor.getDocument().addDocumentListener(
				new ReplaceFindTextListener(this, editor));
		findComp.setEditable(true);
		((JComponent) getComponent("IDC_BTN_FIND_NEXT2")).setEnabled(false);

		// init replace term.
		((JComponent) getComponent("IDC_BTN_REPLACE")).setEnabled(false);
		((JComponent) getComponent("IDC_BTN_REPLACE_ALL")).setEnabled(false);
		((JComboBox) getComponent("IDC_CMB_REPLACE_WITH")).setEditable(true);

		// init search direction.
		fillItems("IDC_CMB_SEARCH2",
				"IDMS_FRG_SEARCH_DIRECTION");

		// misc.
		((JPanel) getComponent("IDC_PAN_SEP21")).setBackground(separatorColor);
		((JPanel) getComponent("IDC_PAN_SEP22")).setBackground(separatorColor);
		((JLabel) getComponent("IDC_LBL_SEARCH_OPTIONS2"))
				.setForeground(labelColor);
		((JLabel) getComponent("IDC_LBL_FIND2")).setForeground(labelColor);

		// separately initialize for supporting 'select state'.
		FindOptions.updateOption(findOptions,
				"IDC_CHK_SOUNDS_LIKE_JAPANESE2");

		// Picks the third search-direction item for the Replace tab too.
		selectItem("IDC_CMB_SEARCH2", 2);
	}

	/**
	 * Prepares the Go To tab's target list, help text area and input controls.
	 */
	private void setupGotoTab() {
		// init Go To List.
		JList list = (JList) getComponent("IDC_LST_GO_TO_WHAT");
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		list.setVisibleRowCount(7);
		list.addListSelectionListener(this);

		// Created before the list is filled and selected, because selecting an item runs
		// valueChanged, which reads gotoTargets.
		gotoTargets = new GotoTargets(this);
		fillList(list, "IDMS_FRG_GO_TO_WHAT");

		//  select the default selection.
		selectListItem(list, 0);

		// configure disabled TextArea, which acts as description of the help.
		final JTextArea comp = (JTextArea) getComponent("IDC_TXT_GOTO_HELP");
		// The help area is a read-only, non-focusable, word-wrapped text display.
		comp.setAutoscrolls(false);
		comp.setOpaque(false);
		comp.setLineWrap(true);
		comp.setMargin(new Insets(3, 3, 3, 3));
		comp.setEditable(false);
		comp.setFocusable(false);
		comp.setWrapStyleWord(true);
		((JTextField) getComponent("IDC_TXT_GOTO_INPUT"))
				.getDocument().addDocumentListener(
						new GotoInputListener(this));
		((JTextField) getComponent("IDC_TXT_GOTO_INPUT"))
				.setBorder(INPUT_BORDER);

		// set option.
		((JComboBox) getComponent("IDC_CMB_GOTO_INPUT")).setEditable(true);
	}

	/**
	 * Hides option controls on both find tabs that the dialog does not offer, together with the
	 * option buttons, format panels and wildcard boxes.
	 */
	private void hideOptionalControls() {
		// English-word-match
		((JComponent) getComponent("IDC_CHK_SOUNDS_LIKE_ENGLISH"))
				.setVisible(false);
		((JComponent) getComponent("IDC_CHK_SOUNDS_LIKE_ENGLISH2"))
				.setVisible(false);
		// All-From-English
		((JComponent) getComponent("IDC_CHK_FIND_ALL_WORD_FORMS_ENGLISH"))
				.setVisible(false);
		((JComponent) getComponent("IDC_CHK_FIND_ALL_WORD_FORMS_ENGLISH2"))
				.setVisible(false);

		// Kashida.
		((JComponent) getComponent("IDC_CHK_MATCH_KASHIDA")).setVisible(false);
		((JComponent) getComponent("IDC_CHK_MATCH_KASHIDA2")).setVisible(false);
		// match diacritics.
		((JComponent) getComponent("IDC_CHK_MATCH_DIACRITICS"))
				.setVisible(false);
		((JComponent) getComponent("IDC_CHK_MATCH_DIACRITICS2"))
				.setVisible(false);
		// alef-hamza-form
		((JComponent) getComponent("IDC_CHK_MATCH_ALEF_HAMZA")).setVisible(false);
		((JComponent) getComponent("IDC_CHK_MATCH_ALEF_HAMZA2"))
				.setVisible(false);

		// Match Control Character.
		((JComponent) getComponent("IDC_CHK_MATCH_CONTROL_CHARACTERS"))
				.setVisible(false);
		((JComponent) getComponent("IDC_CHK_MATCH_CONTROL_CHARACTERS2"))
				.setVisible(false);

		// Sounds like japanese.
		((JComponent) getComponent("IDC_CHK_SOUNDS_LIKE_JAPANESE"))
				.setVisible(false);
		((JComponent) getComponent("IDC_CHK_SOUNDS_LIKE_JAPANESE2"))
				.setVisible(false);

		// options buttons
		((JComponent) getComponent("IDC_BTN_OPTIONS")).setVisible(false);
		((JComponent) getComponent("IDC_BTN_OPTIONS2")).setVisible(false);
		// checkbox
		((JComponent) getComponent("IDC_CHK_REVISE_HANGUL_ENDINGS"))
				.setVisible(false);
		// pannels
		((JComponent) getComponent("IDC_PAN_REPLACE_FORMAT"))
				.setVisible(false);
		((JComponent) getComponent("IDC_PAN_FIND_FORMAT")).setVisible(false);
		((JComponent) getComponent("IDC_CHK_USE_WILDCARDS")).setVisible(false);
		((JComponent) getComponent("IDC_CHK_USE_WILDCARDS2")).setVisible(false);
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////

	private void findNext() {
		// Takes the find text from the current tab's combo; empty or null text does nothing and is
		// not added to the history.
		if (currentTab == findTabCode) {
			findText = getComboText("IDC_CMB_FIND_WHAT");
		} else {
			findText = getComboText("IDC_CMB_FIND_WHAT2");
		}

		if (findText == null || findText.length() == 0) {
			return;
		}
		rememberFindText(findText);
		// Highlight All is offered only on the Find tab and replaces the step-by-step search
		// there.
		if (currentTab == findTabCode
				&& FindOptions.isHighlightAll(
						findOptions)) {
			// if highlight all.
			highlightAllFromSelection();
		} else if (currentTab == findTabCode) {
			// The direction option picks forward, backward or whole-scope search; on the Find tab
			// forRevision is true, on the Replace tab false.
			if (FindOptions.isFindForward(findOptions)) {
				findForward(true);
			} else if (FindOptions.isFindBackward(findOptions)) {
				findBackward(true);
			} else if (FindOptions.isFindAll(findOptions)) {
				findInAll(true);
			}
		} else if (currentTab == replaceTabCode) {
			if (FindOptions.isReplaceForward(findOptions)) {
				findForward(false);
			} else if (FindOptions.isReplaceBackward(findOptions)) {
				findBackward(false);
			} else if (FindOptions.isReplaceAll(findOptions)) {
				findInAll(false);
			}
		}

		// Buttons are updated after the search so they reflect the new state.
		FindOptions.updateButtons(findOptions);
	}

	/**
	 * Replaces the current match and moves to the next one. A selection is replaced only if it
	 * exists and was set by the dialog (selectionSynced); otherwise this acts as a plain Find Next
	 * in the Replace tab's direction.
	 */
	private void replaceCurrent() {
		if (currentTab == findTabCode) {
			findText = getComboText("IDC_CMB_FIND_WHAT");
		} else {
			findText = getComboText("IDC_CMB_FIND_WHAT2");
		}

		if (findText == null || findText.length() == 0) {
			return;
		}
		rememberFindText(findText);

		// Anchor and caret differ only when something is selected.
		if (selectionAnchor() != selectionCaret()) {
			String selText = null;
			int selStart = selectionStart();
			int selEnd = selectionEnd();
			try {
				selText = getViewer().getDocument().getText(selStart,
						selEnd - selStart);
			} catch (BadOffsetException e) {
				e.printStackTrace();
			}

			// The new text takes the attributes of the character element at the selection start,
			// and the edit runs between lock and unlock.
			if (selText != null && selectionSynced) {
				try {
					Element oElem = getViewer().getDocument()
							.getCharacterElement(selStart);

					// replace current selection
					getViewer().getDocument()
							.lock(selStart);
					getViewer().getDocument().remove(selStart, selEnd - selStart);
					getViewer().getDocument().insertString(selStart,
							getComboText("IDC_CMB_REPLACE_WITH"),
							oElem.getAttributes());
					getViewer().getDocument().unlock();

					// adjust the search anchor
					if (searchAnchor > selStart) {
						// Keeps the anchor on the same text when the replacement sits before it:
						// with the anchor at 50, a selection at 10, find text "ab" and replacement
						// "abcd", the anchor moves to 52.
						String replacedStr = getComboText("IDC_CMB_REPLACE_WITH");

						// A null replacement counts as empty, so the anchor moves back by the find
						// text's length.
						if (replacedStr == null) {
							replacedStr = "";
						}

						int diff = replacedStr.length() - findText.length();
						searchAnchor += diff;
					}

					// Kept true so the following search continues the current run instead of
					// resetting it.
					selectionSynced = true;
				} catch (BadOffsetException e) {
					e.printStackTrace();
				}
			}
		}

		// After replacing, the search moves on in the Replace tab's direction.
		if (FindOptions.isReplaceForward(
				findOptions)) {
			findForward(false);
		} else if (FindOptions.isReplaceBackward(
				findOptions)) {
			findBackward(false);
		} else if (FindOptions.isReplaceAll(
				findOptions)) {
			findInAll(false);
		}

		FindOptions.updateButtons(findOptions);
	}

	/**
	 * Replace All: reads both texts, empties the Highlight All results and replaces according to
	 * the Replace tab's direction option.
	 */
	private void replaceAll() {
		if (currentTab == findTabCode) {
			findText = getComboText("IDC_CMB_FIND_WHAT");
		} else {
			findText = getComboText("IDC_CMB_FIND_WHAT2");
		}

		if (findText == null || findText.length() == 0) {
			return;
		}
		rememberFindText(findText);

		// The search helpers work on char arrays; an empty or null replacement turns Replace All
		// into deletion.
		char[] findChars = findText.toCharArray();
		char[] replaceChars = "".toCharArray();
		if (getComboText("IDC_CMB_REPLACE_WITH") != null) {
			replaceChars = getComboText("IDC_CMB_REPLACE_WITH").toCharArray();
		}

		clearMatches();

		// Forward replaces from the selection onward first, backward replaces the part before the
		// selection first, and the whole-scope option replaces without asking.
		if (FindOptions.isReplaceForward(
				findOptions)) {
			replaceAllMatches(findChars, replaceChars);
		} else if (FindOptions.isReplaceBackward(
				findOptions)) {
			replaceWithConfirm(findChars, replaceChars);
		} else if (FindOptions.isReplaceAll(
				findOptions)) {
			replaceAllInDocument(findChars, replaceChars);
		}
		// After replacing, the cancel buttons read Close.
		setCloseLabels();

		FindOptions.updateButtons(findOptions);
	}

	/**
	 * Replaces up to the selection start, then asks before replacing the rest.
	 */
	private void replaceWithConfirm(char[] findChars, char[] replaceChars) {
		// First pass replaces in the scope ranges from their start up to the selection start;
		// after relayout a confirmation asks whether to go on from the selection start to the end.
		XMLDocument model = getViewer().getDocument();
		int count = 0;
		int lastIdx = -1;

		// start replacing from the selection start.
		int fromOffset = selectionStart();
		// The edit scope decides the ranges, and findRangeIndex finds the one holding the
		// selection start.
		Vector ranges = scopeRanges();

		try {
			Position searchFrom = model.createPosition(fromOffset);

			// find the position with range.
			int newIdx = findRangeIndex(ranges, searchFrom.getOffset());
			lastIdx = newIdx;

			// lock the position.
			int firstRangeStart = ((SearchRange) ranges.elementAt(0)).getStart();
			// The document stays locked from the first range start until both passes and both
			// messages are done.
			getViewer().getDocument().lock(firstRangeStart);

			// count all occurrence of matching words.
			count = replaceInRanges(findChars, replaceChars, ranges,
					searchFrom.getOffset(), lastIdx);

			// The first page view is relaid out before the question, so the edited text is shown
			// while the user decides.
			com.tf.write.model.view5.PageView root = getViewer().getViewerUI()
					.getRootView(getViewer()).getChildView(0);
			root.getPageLayout().relayout();

			// ask to replace the rest of the occurrences.
			String okTitle = com.tf.common.manager.StringManager
					.getString("@@TFWRITE@@");
			// %% receives the count from the first pass and %s the formatted edit scope.
			int ret = com.tf.common.control.DialogUtil.showConfirmDialog(this,
					ResourceManager.getString("IDMS_FRG_MSG_DONE10")
							.replaceAll("%%", String.valueOf(count)).replaceAll("%s",
									messageFormatter.format(getViewer().getEditScope())), okTitle, JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
			if (ret == JOptionPane.YES_OPTION) {
				// determine progress.
				count += replaceFromRange(findChars, replaceChars, ranges,
						searchFrom.getOffset(), lastIdx, count);

				com.tf.common.control.DialogUtil.showMessageDialog(this,
						ResourceManager.getString("IDMS_FRG_MSG_DONE7")
								.replaceAll("%%",
										String.valueOf(count)).replaceAll("%s",
										messageFormatter.format(getViewer().getEditScope())), okTitle,
						JOptionPane.INFORMATION_MESSAGE);
			}

			// release the lock of the position.
			getViewer().getDocument().unlock();
		} catch (BadOffsetException e) {
			if (com.tf.write.debug.Debug.TRACE) {
				com.tf.write.debug.Debug.check(false);
			}
		}
	}

	/**
	 * Replaces from the selection start, then asks before replacing the part
	 * before it.
	 */
	private void replaceAllMatches(char[] findChars, char[] replaceChars) {
		// in this case, replace all matches from the selection start.
		searchAnchor = selectionStart();

		// replace the scope of finding from the current selection.
		Vector ranges = scopeRanges();
		// replaceAllMatches: replaces from the selection start to the end of the scope, then asks
		// before replacing from the scope start up to that offset. The second pass works on text
		// before the anchor, which the first pass did not shift, so searchAnchor and lastIdx are
		// still valid offsets there.
		int lastIdx = findRangeIndex(ranges, searchAnchor);
		int count = 0;

		// lock the position.
		getViewer().getDocument().lock(searchAnchor);

		// replace from the anchor to the end of the ranges.
		count = replaceFromRange(findChars, replaceChars, ranges, searchAnchor,
				lastIdx, count);
		com.tf.write.model.view5.PageView root = getViewer().getViewerUI()
				.getRootView(getViewer()).getChildView(0);
		root.getPageLayout().relayout();

		// ask replaceMsg.
		String okTitle = com.tf.common.manager.StringManager
				.getString("@@TFWRITE@@");
		int ret = com.tf.common.control.DialogUtil.showConfirmDialog(this,
				ResourceManager.getString("IDMS_FRG_MSG_DONE9").replaceAll("%%",
						String.valueOf(count)).replaceAll("%s",
						messageFormatter.format(getViewer().getEditScope())), okTitle, JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE);

		if (ret == JOptionPane.YES_OPTION) {
			// determine progress.
			count += replaceInRanges(findChars, replaceChars, ranges,
					searchAnchor, lastIdx);

			com.tf.common.control.DialogUtil.showMessageDialog(this,
					ResourceManager.getString("IDMS_FRG_MSG_DONE7").replaceAll("%%",
							String.valueOf(count)).replaceAll("%s",
							messageFormatter.format(getViewer().getEditScope())), okTitle,
					JOptionPane.INFORMATION_MESSAGE);
		}

		// release the lock of the position.
		getViewer().getDocument().unlock();
	}

	/**
	 * Replaces in every range before lastIdx, then in range lastIdx from its start to fromOffset.
	 * Each later bound is shifted by (replacement length minus find length) times the matches
	 * replaced so far: finding "ab" and inserting "xyz" twice in range 0 moves range 1 from [100,
	 * 200] to [102, 202].
	 */
	private int replaceInRanges(char[] findChars, char[] replaceChars,
			Vector ranges, int fromOffset, int lastIdx) {

		SearchRange range = null;
		int count = 0;
		int matchCount = 0;
		int i;

		// replace all in the consequent matches in order from the first ranges
		// to the last ranges.
		for (i = 0; i < lastIdx; i++) {
			range = (SearchRange) ranges.elementAt(i);

			// fetch the scope of findings from positions which is shifted by
			// replace word's extra characters.
			int curRegionStart = range.getStart()
					+ ((replaceChars.length - findChars.length) * count);
			// The end bound moves with the same shift, so the searched span keeps its length.
			int curRegionEnd = range.getEnd()
					+ ((replaceChars.length - findChars.length) * count);
			matchCount = replaceInSpan(findChars, replaceChars, curRegionStart,
					curRegionEnd);
			count += matchCount;
		}

		// replace in last range.
		// note: use caretOffset instead of rangeEnd.
		range = (SearchRange) ranges.elementAt(i);
		// After the loop i equals lastIdx, so this is the range holding fromOffset; its search
		// stops at fromOffset rather than at the range end.
		int curRegionStart = range.getStart()
				+ ((replaceChars.length - findChars.length) * count);
		int curRegionEnd = fromOffset
				+ ((replaceChars.length - findChars.length) * count);
		matchCount = replaceInSpan(findChars, replaceChars, curRegionStart,
				curRegionEnd);
		count += matchCount;

		return count;
	}

	/**
	 * replace the found words if you continue from the range.
	 */
	private int replaceFromRange(char[] findChars, char[] replaceChars,
			Vector ranges, int fromOffset, int idx, int deltaCount) {

		// Replaces from fromOffset to the end of range idx, then in every later range. deltaCount
		// counts matches already replaced before this text, so its length change moves these
		// bounds too; fromOffset itself is taken as already current.
		SearchRange range = null;
		int count = 0;
		int matchCount = 0;
		// replace in the range containing the start offset.
		range = (SearchRange) ranges.elementAt(idx);
		int curRegionStart = fromOffset;
		// With a one-character growth per match and deltaCount 3, a range ending at 500 is
		// searched to 503.
		int curRegionEnd = range.getEnd()
				+ ((replaceChars.length - findChars.length) * deltaCount);
		matchCount = replaceInSpan(findChars, replaceChars, curRegionStart,
				curRegionEnd);
		count += matchCount;

		// replace all in the consequent matches in order from the next ranges
		// to the last ranges.
		for (int i = idx + 1; i < ranges.size(); i++) {
			range = (SearchRange) ranges.elementAt(i);

			// fetch the scope of findings from positions which is shifted by
			// replace word's extra characters.
			curRegionStart = range.getStart()
					+ ((replaceChars.length - findChars.length) * (count + deltaCount));
			// Later ranges also move by this call's own replacements, hence count plus deltaCount.
			curRegionEnd = range.getEnd()
					+ ((replaceChars.length - findChars.length) * (count + deltaCount));
			matchCount = replaceInSpan(findChars, replaceChars, curRegionStart,
					curRegionEnd);
			count += matchCount;
		}

		return count;
	}

	/**
	 * Returns the first range whose closed span [start, end] holds the offset. An offset equal to
	 * one range's end and the next range's start therefore matches the earlier range. An offset in
	 * a gap gives the range after the gap, and one past every range the last range, so callers
	 * always get a valid index.
	 */
	private static int findRangeIndex(Vector ranges, int fromOffset) {
		int i;
		SearchRange range = null;

		// find the position with range.
		for (i = 0; i < ranges.size(); i++) {

			range = (SearchRange) ranges.elementAt(i);
			// With ranges [0, 10] and [20, 30], offset 10 gives 0, 15 gives 1, and 35 ends the
			// loop at 2, which is clamped to 1.
			if (range.getEnd() >= fromOffset) {
				break;
			}
		}

		return Math.min(i, ranges.size() - 1);
	}

	/**
	 * Replaces every match with no confirmation, either in the whole document or, when the scope
	 * combo shows something other than the main document, only in the scope range holding the
	 * selection anchor.
	 */
	private void replaceAllInDocument(char[] findText, char[] replaceText) {
		int currentPos = 0;

		// start from document start...
		int endBoundary = getViewer().getDocument().getLength()
				- currentPos;
		// Counts the replacements for the closing message.
		int count = 0;
		SearchResult result = null;

		// replace the scope of finding from the current selection.
		if (!((String) ((JComboBox) getComponent("IDC_CMB_HIGHLIGHT_ALL_ITEMS"))
				.getSelectedItem()).equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_MAIN_DOCUMENT"))) {

			searchAnchor = selectionAnchor();
			Vector ranges = scopeRanges();
			currentPos = ((SearchRange) ranges.elementAt(findRangeIndex(ranges,
					searchAnchor))).getStart();
			endBoundary = ((SearchRange) ranges.elementAt(findRangeIndex(ranges,
					searchAnchor))).getEnd();
		}

		// =============== lock the document. =====================
		getViewer().getDocument().lock(getViewer()
				.getCaretPos());

		// replace all in the consequent matches.
		while (true) {
			// Each pass fetches the text from currentPos to endBoundary and searches it forward; a
			// bad offset gives an empty segment, which ends the loop with no match.
			TextSegment seg = fetchSegment(currentPos, endBoundary
					- currentPos);
			result = TextSearcher.search(seg.array, seg.offset,
					seg.count, findText, 0, findText.length, 0, currentPos,
					findOptions, false, false, getViewer());
			releaseSegment(seg);

			// A non-negative position means a match; otherwise the loop stops.
			if (result != null && SearchResult.getPosition(result) >= 0) {
				count++;

				Element el = null;

				try {
					// get element and delete it.
					el = getViewer().getDocument()
							.getCharacterElement(SearchResult.getStart(result));
					// Removes the found text and inserts the replacement with the attributes of
					// the character element where the match began.
					getViewer().getDocument().remove(SearchResult.getStart(result),
							findText.length);

					// insert a new one.
					getViewer().getDocument().insertString(SearchResult.getStart(result),
							new String(replaceText), el.getAttributes());
				} catch (BadOffsetException e1) {
					e1.printStackTrace();
					return;
				}

				// continue from the next offset.
				currentPos = SearchResult.getStart(result)
						+ replaceText.length;
				// When the replaced character's element is special per ElementUtil, the next
				// search begins one further offset on.
				if (com.tf.write.model.util.ElementUtil.isSpecialElement(el)) {
					currentPos++;
				}

				// The boundary follows the length change: replacing "abc" by "x" with endBoundary
				// 100 leaves it at 98.
				if (findText.length != replaceText.length) {
					if (findText.length > replaceText.length) {
						endBoundary -= findText.length - replaceText.length;
					} else {
						endBoundary += replaceText.length - findText.length;
					}
				}
			} else {
				break;
			}
		}

		// =============== unlock the document. =====================
		getViewer().getDocument().unlock();
		String okTitle = com.tf.common.manager.StringManager
				.getString("@@TFWRITE@@");
		com.tf.common.control.DialogUtil.showMessageDialog(this,
				ResourceManager.getString("IDMS_FRG_MSG_DONE7")
						.replaceAll("%%", String.valueOf(count)).replaceAll(
								"%s", messageFormatter.format(getViewer().getEditScope())), okTitle,
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Replaces every match inside [startPos, endPos] and returns how many were replaced; the
	 * caller uses the count to shift later ranges.
	 */
	private int replaceInSpan(char[] findChars, char[] replaceChars,
			int startPos, int endPos) {
		int count = 0;

		// ================ get the scope of finding. ====================
		int curRegionStart = startPos;
		int curRegionEnd = endPos;
		int remainSize = curRegionEnd - curRegionStart;
		SearchResult result = null;

		// replace in the this range.
		while (true) {
			// Each pass searches only what is left of the span, from curRegionStart.
			TextSegment seg = fetchSegment(curRegionStart, remainSize);
			result = TextSearcher.search(seg.array, seg.offset,
					seg.count, findChars, 0, findChars.length, 0,
					curRegionStart, findOptions, false, false, getViewer());
			releaseSegment(seg);

			// The next search begins right after the inserted text, so a replacement that contains
			// the find text is not matched again.
			if (result != null && SearchResult.getPosition(result) >= 0) {
				count++;

				// continue the matching in the next position.
				curRegionStart = SearchResult.getStart(result) + replaceChars.length;

				try {
					// get element and delete it.
					Element el = getViewer().getDocument()
							.getCharacterElement(SearchResult.getStart(result));
					getViewer().getDocument().remove(SearchResult.getStart(result),
							findChars.length);

					// insert a new one.
					getViewer().getDocument().insertString(SearchResult.getStart(result),
							new String(replaceChars), el.getAttributes());
				} catch (BadOffsetException e1) {
					e1.printStackTrace();
					return count;
				}

				// first, update the current scope of finding.
				endPos += replaceChars.length - findChars.length;

				// second, update the remain scope of finding.
				curRegionEnd = endPos;

				// Span [0, 20], find "aa", replacement "b", match at 5: the next search starts at
				// 6, the end becomes 19 and 13 characters remain; at zero or less the loop stops.
				remainSize = curRegionEnd - curRegionStart;
				if (remainSize <= 0) {
					break;
				}
			} else {
				break;
			}
		}

		return count;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////

	private void gotoTarget(int action) {
		// The list index picks the target: 0 page, 1 section, 2 bookmark, 3 and 4 notes, 5 field,
		// 6 paragraph, 7 marked field, 8 cell.
		final int selectedIdx = getSelectedIndex("IDC_LST_GO_TO_WHAT");

		// go to page, to parapgraph.
		if (selectedIdx == 0) {
			gotoPage(action);
		} else if (selectedIdx == 1) {
			gotoSection(action);
		} else if (selectedIdx == 2) {
			gotoBookmark();
		} else if (selectedIdx == 5) {
			gotoFieldOfType(action);
		} else if (selectedIdx == 8) {
			gotoCell(action);
		} else if (selectedIdx == 3 || selectedIdx == 4) {
			gotoNote(selectedIdx, action);
		} else if (selectedIdx == 6) {
			gotoParagraph(action);
		} else if (selectedIdx == 7) {
			gotoMarkedElement(action);
		}

		// the following lines are just moving the focus for the case of
		// n'th item.
		if (gotoTargets.getInputType(selectedIdx) == 0) {
			// For number entries with text typed, the input is refocused and selected so the next
			// number replaces it.
			JTextField txField = ((JTextField) getComponent("IDC_TXT_GOTO_INPUT"));
			if (txField.getText().length() > 0) {
				txField.requestFocusInWindow();
				txField.selectAll();
			}
		}
	}

	/**
	 * Moves the caret to a FIELD_MARK element. Previous means one back; Next reads the input,
	 * where unparsable relative input becomes 1 or -1.
	 */
	private void gotoMarkedElement(int action) {
		XMLDocument model = getViewer().getDocument();
		ElementCursor cursor = model.getCursor(com.tf.write.model.XML$Tag.FIELD_MARK);
		int gotoIndex = 1;

		if (action == SwingConstants.PREVIOUS) {
			gotoIndex = -1;
		} else {
			gotoIndex = parseGotoInput(true);
		}

		// if relative going.
		if (isRelativeGoto()) {
			// Relative 0 behaves like 1, one step forward.
			if (gotoIndex == 0) {
				gotoIndex = 1;
			}

			// Builds the list of marks whose field type has category 0, noting the last one before
			// the caret and the first one after it; a mark exactly at the caret is neither.
			ArrayList elements = new ArrayList();
			int lastEltIndex = -1;
			int nextEltIndex = -1;
			int eltIndex = -1;
			int currentPos = getViewer().getCaretPos();
			for (; cursor.isValid();) {
				// The mark's field type is read from the FIELD element starting at the mark's
				// start offset.
				Element el = model.getElement(cursor.getStartOffset(), com.tf.write.model.XML$Tag.FIELD_MARK);
				if (com.tf.write.model.view5.format.FieldFormat.getCategory(com.tf.write.model.ModelUtil
						.getFieldType(model.getElement(el.getStartOffset(),
								com.tf.write.model.XML$Tag.FIELD).getAttributes())) != 0) {
					cursor.next();
					continue;
				}
				elements.add(el);
				eltIndex++;

				// cache the last element index.
				if (cursor.getStartOffset() < currentPos) {
					lastEltIndex = eltIndex;
				} else if (nextEltIndex < 0
						&& cursor.getStartOffset() > currentPos) {
					// else cache the next element index.
					nextEltIndex = eltIndex;
				}

				cursor.next();
			}

			if (gotoIndex < 0) {
				// Backward from the last mark before the caret: lastEltIndex 4 with gotoIndex -1
				// gives 4, with -3 gives 2; a negative result goes to the first mark.
				int targetIdx = lastEltIndex + gotoIndex + 1;
				if (targetIdx >= 0) {
					getViewer().setCaretPos(
							((Element) elements.get(targetIdx)).getStartOffset());
				} else {
					if (eltIndex >= 0) {
						getViewer().setCaretPos(
								((Element) elements.get(0)).getStartOffset());
					}
				}
			} else {
				// Forward from the first mark after the caret: nextEltIndex 2 with gotoIndex 3
				// gives 4; with no mark after the caret, or a result past the list, the last mark
				// is used.
				int targetIdx = nextEltIndex < 0 ? eltIndex : nextEltIndex + gotoIndex - 1;
				if (targetIdx <= eltIndex
						&& targetIdx >= 0) {
					getViewer().setCaretPos(
							((Element) elements.get(targetIdx)).getStartOffset());
				} else if (targetIdx > eltIndex) {
					if (eltIndex >= 0) {
						getViewer().setCaretPos(
								((Element) elements.get(eltIndex)).getStartOffset());
					}
				}
			}
		} else {
			// Absolute input 0 goes to the first FIELD_MARK, or to offset 0 when there is none.
			if (cursor.isValid() && gotoIndex == 0) {
				getViewer().setCaretPos(cursor.getStartOffset());
				return;
			} else if (gotoIndex == 0) {
				getViewer().setCaretPos(0);
				return;
			}

			// Absolute n goes to the n-th mark the cursor yields, counted without the category
			// filter; past the end the caret goes to the start of the paragraph holding the last
			// mark.
			int gotoCount = 0;
			Element lastElement = null;
			for (; cursor.isValid(); gotoCount++) {
				if (gotoCount + 1 == gotoIndex) {
					getViewer().setCaretPos(cursor.getStartOffset());
					return;
				}
				lastElement = model.getElement(cursor.getStartOffset(),
						com.tf.write.model.XML$Tag.PARAGRAPH);
				cursor.next();
			}
			if (gotoIndex > gotoCount) {
				if (lastElement != null) {
					getViewer().setCaretPos(lastElement.getStartOffset());
					return;
				}
			}
		}

	}

	/**
	 * Same scheme as gotoMarkedElement, applied to every PARAGRAPH element.
	 */
	private void gotoParagraph(int action) {
		XMLDocument model = getViewer().getDocument();
		ElementCursor cursor = model.getCursor(com.tf.write.model.XML$Tag.PARAGRAPH);
		int gotoIndex = 1;

		if (action == SwingConstants.PREVIOUS) {
			gotoIndex = -1;
		} else {
			gotoIndex = parseGotoInput(true);
		}

		// if relative going.
		if (isRelativeGoto()) {
			// Relative 0 counts as one step forward.
			if (gotoIndex == 0) {
				gotoIndex = 1;
			}

			// Paragraphs are listed in cursor order; lastEltIndex is the last starting before the
			// caret and nextEltIndex the first starting after it.
			ArrayList elements = new ArrayList();
			int lastEltIndex = -1;
			int nextEltIndex = -1;
			int eltIndex = -1;
			int currentPos = getViewer().getCaretPos();
			for (; cursor.isValid();) {
				elements.add(model.getElement(cursor.getStartOffset(),
						com.tf.write.model.XML$Tag.PARAGRAPH));
				eltIndex++;

				// cache the last element index.
				if (cursor.getStartOffset() < currentPos) {
					lastEltIndex = eltIndex;
				} else if (nextEltIndex < 0
						&& cursor.getStartOffset() > currentPos) {
					// else cache the next element index.
					nextEltIndex = eltIndex;
				}

				cursor.next();
			}

			if (gotoIndex < 0) {
				// With the caret inside paragraph 5 (which starts before it), lastEltIndex is 5
				// and Previous gives 5, the start of the current paragraph; -2 gives 4.
				int targetIdx = lastEltIndex + gotoIndex + 1;
				if (targetIdx >= 0) {
					getViewer().setCaretPos(
							((Element) elements.get(targetIdx)).getStartOffset());
				} else {
					if (eltIndex >= 0) {
						getViewer().setCaretPos(
								((Element) elements.get(0)).getStartOffset());
					}
				}
			} else {
				// With nextEltIndex 5 and gotoIndex 1, this picks element 5, the first one after
				// the caret. With none after the caret, it picks the last.
				int targetIdx = nextEltIndex < 0 ? eltIndex : nextEltIndex + gotoIndex - 1;
				if (targetIdx <= eltIndex
						&& targetIdx >= 0) {
					getViewer().setCaretPos(
							((Element) elements.get(targetIdx)).getStartOffset());
				} else if (targetIdx > eltIndex) {
					if (eltIndex >= 0) {
						getViewer().setCaretPos(
								((Element) elements.get(eltIndex)).getStartOffset());
					}
				}
			}
		} else {
			// Absolute 0 goes to the first paragraph, or offset 0 without paragraphs.
			if (cursor.isValid() && gotoIndex == 0) {
				getViewer().setCaretPos(cursor.getStartOffset());
				return;
			} else if (gotoIndex == 0) {
				getViewer().setCaretPos(0);
				return;
			}

			// Absolute n goes to the n-th paragraph; beyond the count the last paragraph is used.
			int gotoCount = 0;
			Element lastElement = null;
			for (; cursor.isValid(); gotoCount++) {
				if (gotoCount + 1 == gotoIndex) {
					getViewer().setCaretPos(cursor.getStartOffset());
					return;
				}
				lastElement = model.getElement(cursor.getStartOffset(),
						com.tf.write.model.XML$Tag.PARAGRAPH);
				cursor.next();
			}
			// lastElement is the last paragraph the loop passed, so n larger than the count lands
			// there.
			if (gotoIndex > gotoCount) {
				if (lastElement != null) {
					getViewer().setCaretPos(lastElement.getStartOffset());
					return;
				}
			}
		}
	}

	/**
	 * Goes to a footnote (index 3) or an endnote.
	 */
	private void gotoNote(int noteIdx, int action) {
		// The caret lands one offset before the note element's start. Relative mode counts a note
		// starting at the caret as a previous one and one landing at the caret as neither, and
		// relative 0 moves nothing.
		int gotoIndex = 1;

		// Previous is a step of -1; Next takes the parsed input, where unparsable relative input
		// becomes 1 or -1.
		if (action == SwingConstants.PREVIOUS) {
			gotoIndex = -1;
		} else {
			gotoIndex = parseGotoInput(true);
		}

		XMLDocument model = getViewer().getDocument();
		com.tf.write.model.XML$Tag type = null;
		// List index 3 uses FOOTNOTE elements, any other index ENDNOTE.
		if (noteIdx == 3) {
			type = com.tf.write.model.XML$Tag.FOOTNOTE;
		} else {
			type = com.tf.write.model.XML$Tag.ENDNOTE;
		}

		ElementCursor cursor = model.getCursor(type);

		// if relative going.
		if (isRelativeGoto()) {
			// Relative input 0 leaves the caret where it is.
			if (gotoIndex == 0) {
				return;
			}

			ArrayList elements = new ArrayList();
			int lastEltIndex = -1;
			int nextEltIndex = -1;
			int eltIndex = -1;
			int currentPos = getViewer().getCaretPos();
			for (; cursor.isValid();) {
				elements.add(model.getElement(cursor.getStartOffset(), type));
				eltIndex++;

				// cache the last element index.
				if (cursor.getStartOffset() <= currentPos) {
					// A note is previous when it starts at or before the caret; next only when its
					// start minus one lies after the caret.
					lastEltIndex = eltIndex;
				} else if (nextEltIndex < 0 && cursor.getStartOffset() - 1 > currentPos) {
					// else cache the next element index.
					nextEltIndex = eltIndex;
				}

				cursor.next();
			}

			if (gotoIndex < 0) {
				// Backward: lastEltIndex 3 with gotoIndex -2 gives note 2; below 0 goes to the
				// first note.
				int targetIdx = lastEltIndex + gotoIndex + 1;
				if (targetIdx >= 0) {
					getViewer().setCaretPos(((Element) elements.get(targetIdx))
							.getStartOffset()
							- 1);
				} else {
					if (eltIndex >= 0) {
						getViewer().setCaretPos(((Element) elements.get(0))
								.getStartOffset() - 1);
					}
				}
			} else {
				// Forward: nextEltIndex 1 with gotoIndex 2 gives note 2; with no note after the
				// caret the last note is used, and a result past the end goes to the last note.
				int targetIdx = nextEltIndex < 0 ? eltIndex : nextEltIndex + gotoIndex - 1;
				if (targetIdx <= eltIndex) {
					getViewer().setCaretPos(((Element) elements.get(targetIdx))
							.getStartOffset() - 1);
				} else if (targetIdx > eltIndex) {
					if (eltIndex >= 0) {
						getViewer().setCaretPos(((Element) elements.get(eltIndex))
								.getStartOffset() - 1);
					}
				}
			}
		} else {
			// Absolute input 0 goes before the first note, or to offset 0 when there is none.
			if (cursor.isValid() && gotoIndex == 0) {
				getViewer().setCaretPos(cursor.getStartOffset() - 1);
				return;
			} else if (gotoIndex == 0) {
				getViewer().setCaretPos(0);
				return;
			}

			// Absolute n goes before the n-th note; past the end, before the last one.
			int gotoCount = 0;
			Element lastElement = null;
			for (; cursor.isValid(); gotoCount++) {
				if (gotoCount + 1 == gotoIndex) {
					getViewer().setCaretPos(cursor.getStartOffset() - 1);
					return;
				}
				lastElement = model.getElement(cursor.getStartOffset(), type);
				cursor.next();
			}
			if (gotoIndex > gotoCount && lastElement != null) {
				getViewer().setCaretPos(lastElement.getStartOffset() - 1);
				return;
			}
		}
	}

	/**
	 * Counts only cells whose TABLE_ROW_FLAG option is true. Absolute n goes to the n-th such
	 * cell, or to offset 0 when there are fewer. Relative input walks from the cell at the caret,
	 * backward from its start or forward from its end, until the count is used up; offsets
	 * outside cells are passed one by one. Input 0 moves nothing.
	 */
	private void gotoCell(final int action) {
		// Previous is a step of -1; Next takes the parsed input, where unparsable relative input
		// becomes 1 or -1.
		int findIndex = 1;

		if (action == SwingConstants.PREVIOUS) {
			findIndex = -1;
		} else {
			findIndex = parseGotoInput(true);
		}

		if (findIndex == 0) {
			return;
		}

		// goto Cell index which is goto destination.
		if (!isRelativeGoto()) {
			// Absolute mode walks the CELL cursor, counting only cells whose TABLE_ROW_FLAG option
			// is true, and stops at the n-th counted cell.
			ElementCursor cursor = getViewer().getDocument()
					.getCursor(com.tf.write.model.XML$Tag.CELL);

			int cellCount = 0;
			for (; cursor.isValid();) {
				// The option is read with True as the default value.
				if (com.tf.write.model.ModelUtil.isTrue((com.tf.write.model.AttributeValue) cursor.getSpec()
						.getValue(com.tf.write.model.ModelUtil.TABLE_ROW_FLAG,
								com.tf.write.model.ValueType.Option,
								com.tf.write.model.BoolValue.True))) {
					cellCount++;
				}

				if (cellCount == findIndex) {
					getViewer().setCaretPos(cursor.getStartOffset());
					break;
				} else {
					cursor.next();
				}
			}

			// set '0' position for error.
			if (cellCount < findIndex) {
				// Fewer counted cells than requested puts the caret at offset 0.
				getViewer().setCaretPos(0);
			}

			return;
		} else {
			// relative calculation.
			XMLDocument model = getViewer().getDocument();
			// Relative mode needs a cell at the caret; with none it only raises a debug check.
			Element caretCell = model.getElement(getViewer().getCaretPos(), com.tf.write.model.XML$Tag.CELL);
			Element cell = null;
			if (caretCell != null) {
				if (findIndex < 0) {
					// goto previous.
					int seekPos = caretCell.getStartOffset() - 1;
					int seekCount = Math.abs(findIndex);
					for (; seekPos >= 0;) {
						cell = model.getElement(seekPos,
								com.tf.write.model.XML$Tag.CELL);
						if (cell != null) {
							if (com.tf.write.model.ModelUtil
									.isTrue((com.tf.write.model.AttributeValue) cell.getAttributes()
											.getValue(com.tf.write.model.ModelUtil.TABLE_ROW_FLAG,
													com.tf.write.model.ValueType.Option,
													com.tf.write.model.BoolValue.True))) {
								seekCount--;
							}

							// The caret moves once the count is used up; cells without the flag
							// are passed without counting.
							if (seekCount == 0) {
								getViewer().setCaretPos(
										cell.getStartOffset());
								break;
							} else {
								seekPos = cell.getStartOffset() - 1;
							}
						} else {
							seekPos--;
						}
					}
				} else if (findIndex > 0) {
					// goto next.
					int seekPos = caretCell.getEndOffset();
					int seekCount = findIndex;
					int docEndPos = model.getLength() - 1;
					for (; seekPos < docEndPos;) {
						cell = model.getElement(seekPos,
								com.tf.write.model.XML$Tag.CELL);
						if (cell != null) {
							if (com.tf.write.model.ModelUtil
									.isTrue((com.tf.write.model.AttributeValue) cell.getAttributes()
											.getValue(com.tf.write.model.ModelUtil.TABLE_ROW_FLAG,
													com.tf.write.model.ValueType.Option,
													com.tf.write.model.BoolValue.True))) {
								seekCount--;
							}

							if (seekCount == 0) {
								getViewer().setCaretPos(
										cell.getStartOffset());
								break;
							} else {
								seekPos = cell.getEndOffset();
							}
						} else {
							seekPos++;
						}
					}
				}
			} else {
				if (com.tf.write.debug.Debug.ON) {
					com.tf.write.debug.Debug.check(false, true);
				}
			}
		}
	}

	/**
	 * Goes to the previous or next field of the type chosen in the combo box.
	 */
	private void gotoFieldOfType(final int action) {
		// Field type index of the combo text; a negative index means the first field with a type-0
		// marker is taken whatever its type.
		int fieldTypeIdx = com.tf.write.model.field.FieldUtil.getFieldTypeIndex(getInput("IDC_CMB_GOTO_INPUT"));
		int findPos = getViewer().getCaretPos();
		XMLDocument model = getViewer().getDocument();
		Element fieldEl = null;

		// set find position.
		if (action == SwingConstants.PREVIOUS) {
			// The backward search starts one offset before the caret, the forward one after the
			// field holding the caret, or one offset after the caret.
			findPos--;
		} else {
			// Starting after the field that holds the caret keeps that field from being found
			// again.
			Element atCaret = model.getElement(findPos, com.tf.write.model.XML$Tag.FIELD);
			findPos = atCaret == null ? findPos + 1 : atCaret.getEndOffset();
		}

		boolean loop = true;
		// The probe ends below offset 0 going back, or at the document's last offset going
		// forward.
		for (; loop;) {
			if (action == SwingConstants.PREVIOUS) {
				if (findPos < 0) {
					break;
				}
			} else {
				if (!(findPos < model.getLength() - 1)) {
					break;
				}
			}

			fieldEl = model
					.getElement(findPos,
							com.tf.write.model.XML$Tag.FIELD);
			if (fieldEl != null) {
				// get marker of the field.
				FieldMarker marker = com.tf.write.model.ModelUtil
						.getFieldMarker(fieldEl.getAttributes());
				// Only fields whose marker has type 0 are considered; others are skipped over.
				if (marker != null
						&& marker.getType() == 0) {
					if (fieldTypeIdx < 0) {
						loop = false;
						break;
					}

					// get the field id of the element.
					com.tf.write.model.field.FieldCode fieldCode = com.tf.write.model.field.FieldUtil
							.getFieldCode(fieldEl.getStartOffset(), model);

					try {
						// The field code is parsed to get its name, whose type index is compared
						// with the wanted one; a parse failure is printed and the field skipped.
						if (com.tf.write.model.field.FieldUtil.getFieldTypeIndex(com.tf.write.model.field.FieldParser.parse(
								new com.tf.write.model.field.FieldCodeReader(fieldCode, model), model, null).getName()) == fieldTypeIdx) {
							loop = false;
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Jumping over the whole field element means each field is examined once; outside
			// fields the probe moves one offset.
			if (fieldEl == null) {
				findPos += action == SwingConstants.PREVIOUS ? -1 : 1;
			} else if (action == SwingConstants.PREVIOUS) {
				findPos = fieldEl.getStartOffset() - 1;
			} else {
				findPos = fieldEl.getEndOffset();
			}
		}

		// go to the next position found.
		if (!loop) {
			// loop is false only after a match, so fieldEl holds the found field here.
			getViewer().setCaretPos(fieldEl.getStartOffset());
		}
	}

	private void gotoBookmark() {
		// The bookmark name is the Go To combo text; the direction is not used.
		String bookmarkName = getInput("IDC_CMB_GOTO_INPUT");

		BookmarkInfo bookmark = null;
		int start = -1;
		int end = -1;
		BookmarkFinder finder = new BookmarkFinder(
				getViewer().getDocument());
		bookmark = finder.find(bookmarkName);
		// An unknown name shows a message and leaves the caret alone.
		if (bookmark == null) {
			ErrorMessages.show(this,
					"IDMS_FRG_GO_TO_WRONG_BOOKNUMBER", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		start = bookmark.getStart();
		end = bookmark.getEnd();

		// select the bookmark range.
		getViewer().setCaretPos(start);
		// Caret at the start and selection extended to the end selects the whole bookmark.
		getViewer().extendSelectionTo(end);
	}

	/**
	 * Previous goes one section back, stopping at section 1. Next parses the input without the
	 * relative fallback and clamps to 1..sectionCount: with the caret in section 2 of 5, empty
	 * input gives 3, "+2" gives 4, "7" gives 5 and "-4" gives 1.
	 */
	private void gotoSection(int action) {
		int checkSec = 1;
		int totalSec = -1;
		int startPos = selectionStart();
		// Sections are numbered from 1; 0 means the section at the selection start was not found,
		// and nothing moves.
		int targetIndex = sectionNumberOf(startPos);

		// get target section index.
		if (targetIndex == 0) {
			if (com.tf.write.debug.Debug.ON) {
				com.tf.write.debug.Debug.check(false,
						"invalid section number...", true);
			}
			return;
		}
		if (action == SwingConstants.PREVIOUS) {
			// note: if target section is a first section, it select itself.
			if (targetIndex > 1) {
				checkSec = targetIndex - 1;
			} else {
				checkSec = 1;
			}
		} else if (action == SwingConstants.NEXT) {
			// note: if target section is a last section, it select itself.
			totalSec = sectionCount();
			try {
				// Non-numeric input throws NumberFormatException here, which is reported by the
				// catch below.
				int gotoSection = parseGotoInput(false);
				if (isRelativeGoto()) {
					// relative calculation
					checkSec = targetIndex + gotoSection;
				} else {
					checkSec = gotoSection;
				}

				// check if the section is correct.
				if (checkSec < 1) {
					checkSec = 1;
				} else if (checkSec > totalSec) {
					checkSec = totalSec;
				}
			} catch (NumberFormatException ne) {
				ErrorMessages.show(this,
						"IDMS_FRG_GO_TO_WRONG_DESTINATION", JOptionPane.INFORMATION_MESSAGE);
			}
		} else {
			if (com.tf.write.debug.Debug.ON) {
				com.tf.write.debug.Debug.check(false,
						"wrong goto direction...", true);
			}
			return;
		}

		// move to the target position if available.
		getViewer().setCaretPos(sectionStartOf(checkSec));
	}

	/**
	 * Previous goes one page back but not before page 1. Next reads the input:
	 * relative input is added to the current page, absolute input names the page, and the result
	 * is clamped to 1..page count. With the caret on page 3 of 10, empty input goes to page 4,
	 * "+2" to 5, "2" to 2 and "-9" to 1. Input that is no number shows an error and moves nothing.
	 */
	private void gotoPage(int action) {
		// Page number of the selection start; 0 means no page was found.
		int targetPage = getViewer().getViewerUI().getRootView(getViewer())
				.getPageNumber(selectionStart());
		int pageIndex = -1;

		if (targetPage == 0) {
			if (com.tf.write.debug.Debug.ON) {
				com.tf.write.debug.Debug.check(false, "invalid page number...",
						true);
			}
			return;
		}

		if (action == SwingConstants.PREVIOUS) {
			// note: if target page is a first page, it select itself.
			if (targetPage > 1) {
				pageIndex = targetPage - 1;
			} else {
				pageIndex = 1;
			}
		} else if (action == SwingConstants.NEXT) {
			// note: if target page is a last page, it select itself.
			int totalPages = getViewer().getViewerUI().getRootView(getViewer())
					.getPageCount();
			// parseGotoInput without the relative fallback throws for text that is no number,
			// which shows the error and returns without moving.
			try {
				int destination = parseGotoInput(false);
				if (isRelativeGoto()) {
					pageIndex = targetPage + destination;
				} else {
					pageIndex = destination;
				}

				// check if the page is correct.
				if (pageIndex < 1) {
					pageIndex = 1;
				} else if (pageIndex > totalPages) {
					pageIndex = totalPages;
				}
			} catch (NumberFormatException ne) {
				ErrorMessages.show(this,
						"IDMS_FRG_GO_TO_WRONG_DESTINATION", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		} else {
			if (com.tf.write.debug.Debug.ON) {
				com.tf.write.debug.Debug.check(false,
						"wrong goto direction...", true);
			}
			return;
		}

		// move to the target position if available.
		getViewer().setCaretPos(
				getViewer().getViewerUI().getRootView(getViewer())
						.getPageStartOffset(pageIndex));
	}

	// parsing method.
	private int parseGotoInput(boolean isRelativeAllowed)
			throws NumberFormatException {
		// Empty input, "-" and "+" alone give 1, -1 and 1. Other text is parsed as a decimal int.
		// When parsing fails and relative input is allowed, the sign decides: "abc" gives 1 and
		// "-x" gives -1; otherwise the exception goes to the caller.
		int number = 1;
		String input = getInput("IDC_TXT_GOTO_INPUT");

		if (input.length() == 0) {
			number = 1;
		} else if (input.charAt(0) == '-' && input.length() == 1) {
			number = -1;
		} else if (input.charAt(0) == '+' && input.length() == 1) {
			number = 1;
		} else {
			try {
				number = parseNumber(input);
			} catch (NumberFormatException ne) {
				// if relative going it need additional parsing.
				if (isRelativeAllowed) {
					if (input.startsWith("-")) {
						number = -1;
					} else {
						number = 1;
					}
				} else {
					throw ne;
				}
			}
		}

		return number;
	}

	private boolean isRelativeGoto() {
		// Relative when the input is empty or starts with a sign or any non-digit: "12" is
		// absolute, "+3" and "p5" are relative.
		boolean isRelative = false;
		String input = getInput("IDC_TXT_GOTO_INPUT");

		if (input.length() == 0) {
			isRelative = true;
		} else if ((input.charAt(0) == '-' || input.charAt(0) == '+')
				|| !Character.isDigit(input.charAt(0))) {
			isRelative = true;
		} else {
			isRelative = false;
		}

		return isRelative;
	}

	/**
	 * Adds the text to the front of the shared history. Only a repeat of the newest entry is
	 * skipped; an older copy stays, so the list can hold duplicates.
	 */
	private void rememberFindText(String text) {
		// skip if it is already the latest entry.
		String newest = null;
		if (findHistory.size() > 0) {
			newest = (String) findHistory.get(0);
		}

		if (text.equals(newest)) {
			return;
		}

		// At seven entries the oldest, index 6, is dropped before inserting.
		if (findHistory.size() == 7) {
			findHistory.removeElementAt(6);
		}
		findHistory.insertElementAt(text, 0);
		refreshFindHistory();
	}

	/**
	 * Rebuilds both find combos from the history, newest first; an empty history leaves the combos
	 * as they are.
	 */
	private void refreshFindHistory() {
		if (findHistory.size() <= 0) {
			return;
		}

		((JComboBox) getComponent("IDC_CMB_FIND_WHAT")).removeAllItems();
		((JComboBox) getComponent("IDC_CMB_FIND_WHAT2")).removeAllItems();
		for (int i = 0; i < findHistory.size(); i++) {
			((JComboBox) getComponent("IDC_CMB_FIND_WHAT"))
					.addItem((String) findHistory.elementAt(i));
			((JComboBox) getComponent("IDC_CMB_FIND_WHAT2"))
					.addItem((String) findHistory.elementAt(i));
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////

	private void highlightAllFromSelection() {
		// Highlight All collects every match in the chosen scope, highlights them, selects the
		// first and reports the count.
		char word[] = findText.toCharArray();

		// clear matches.
		clearMatches();

		// get the scope of findings.
		Vector ranges = selectedScopeRanges((String) ((JComboBox) getComponent("IDC_CMB_HIGHLIGHT_ALL_ITEMS"))
				.getSelectedItem());
		countMatchesIn(word, ranges);
	}

	/**
	 * Sums the matches of each range, then commits the highlights, shows the count and switches
	 * the cancel labels to Close.
	 */
	private void countMatchesIn(char[] word, Vector ranges) {
		int count = 0;
		SearchRange range = null;

		for (int i = 0; i < ranges.size(); i++) {
			range = (SearchRange) ranges.elementAt(i);
			count += highlightMatchesInRange(range.getStart(), range
					.getEnd(), word, true);
		}

		// result...
		commitHighlights();
		updateReport(count);

		// change the label (cancel > close).
		setCloseLabels();
	}

	/**
	 * Searches one range held in a single segment and records every match; each next search starts
	 * right after the previous match, so matches do not overlap.
	 */
	private int highlightMatchesInRange(int startPos, int endPos, char[] word,
			boolean isForward) {

		// ================ get the scope of finding. ====================
		TextSegment seg = fetchSegment(startPos, endPos - startPos);

		int curRegionStart = 0;
		SearchResult ret = null;
		int count = 0;

		// ================ searching... ====================
		while (true) {
			// curRegionStart is where this pass starts within the segment, and startPos maps
			// segment positions to the model.
			ret = TextSearcher.search(seg.array, seg.offset,
					seg.count, word, 0, word.length, curRegionStart, startPos,
					findOptions, false, isForward, getViewer());

			if (ret != null && SearchResult.getPosition(ret) >= 0) {
				int nextPos = SearchResult.getPosition(ret);

				// Matches are stored for commitHighlights rather than highlighted one at a time.
				addMatch(ret);
				count++;

				// continue to match from the next position from the after of the
				// last match position.
				curRegionStart = nextPos + SearchResult.getLength(ret);
			} else {
				break;
			}
		}

		releaseSegment(seg);

		return count;
	}

	/**
	 * Ranges for the scope combo's item in the step-by-step search. Unlike selectedScopeRanges it
	 * maps the selection item to the edit scope's ranges, headers to the edit scope's header or
	 * footer, and textboxes to the one holding the search anchor. The header-textbox item and
	 * unknown titles give null, which the search methods treat as no scope.
	 */
	private Vector rangesForHighlight(String scopeTitle) {
		if (scopeTitle
				.equals(ResourceManager
						.getString("IDMS_FRG_FOUND_IN_CURRENT_SELECTION"))) {
			return scopeRanges();
		} else if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_MAIN_DOCUMENT"))) {
			return mainRanges();
		} else if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_HEADERS_AND_FOOTERS"))) {
			return scopedHeaderFooterRanges();
		} else if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_FOOTNOTES"))) {
			return footnoteRanges();
		} else if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_ENDNOTES"))) {
			return endnoteRanges();
		} else if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_TEXTBOXES_MAIN_DOCUMENT"))) {
			return caretTextboxRanges();
		} else if (scopeTitle
				.equals(ResourceManager
						.getString("IDMS_FRG_FOUND_IN_TEXTBOXES_HEADERS_AND_FOOTERS"))) {
			return null;
		} else if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_COMMENTS"))) {
			return commentRanges();
		}

		return null;
	}

	/**
	 * Ranges of the viewer's edit scope; the main document is the fallback for every scope not
	 * named.
	 */
	private Vector scopeRanges() {
		Vector ranges = null;

		EditScope scopeCode = getViewer().getEditScope();
		if (scopeCode.isHeaderFooter()) {
			ranges = scopedHeaderFooterRanges();
		} else if (EditScope.FOOTNOTE.equals(scopeCode)) {
			ranges = footnoteRanges();
		} else if (EditScope.ENDNOTE.equals(scopeCode)) {
			ranges = endnoteRanges();
		} else if (EditScope.TEXTBOX.equals(scopeCode)) {
			ranges = caretTextboxRanges();
		} else if (EditScope.COMMENT.equals(scopeCode)) {
			ranges = commentRanges();
		} else {
			ranges = mainRanges();
		}

		return ranges;
	}

	/**
	 * Every kind of range in list order: main gaps, main textboxes, footnotes, endnotes, headers
	 * and footers, comments; the list is concatenated, not sorted.
	 */
	private Vector allRanges() {
		Vector ranges = new Vector();
		ranges.addAll(mainRanges());
		ranges.addAll(textboxRanges());
		ranges.addAll(footnoteRanges());
		ranges.addAll(endnoteRanges());
		ranges.addAll(headerFooterRanges(false));
		ranges.addAll(commentRanges());
		return ranges;
	}

	/**
	 * Ranges for Highlight All: the selection minus out-of-scope parts, all headers and footers
	 * without their textboxes, or all main-document textboxes. The header-textbox item and unknown
	 * titles give null.
	 */
	private Vector selectedScopeRanges(String scopeTitle) {
		if (scopeTitle
				.equals(ResourceManager
						.getString("IDMS_FRG_FOUND_IN_CURRENT_SELECTION"))) {
			return selectedRanges();
		} else if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_MAIN_DOCUMENT"))) {
			return mainRanges();
		} else if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_HEADERS_AND_FOOTERS"))) {
			return headerFooterRanges(true);
		} else if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_FOOTNOTES"))) {
			return footnoteRanges();
		} else if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_ENDNOTES"))) {
			return endnoteRanges();
		} else if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_TEXTBOXES_MAIN_DOCUMENT"))) {
			return textboxRanges();
		} else if (scopeTitle
				.equals(ResourceManager
						.getString("IDMS_FRG_FOUND_IN_TEXTBOXES_HEADERS_AND_FOOTERS"))) {
			return null;
		} else if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_COMMENTS"))) {
			return commentRanges();
		}

		return null;
	}

	/**
	 * Return main document selectRegion (exclude note, header, footer).
	 */
	private Vector mainRanges() {
		// Main ranges are the gaps between the sorted non-main ranges, from offset 0 to the
		// document's end. Non-main [10, 20] and [30, 40] in 50 characters give [0, 10], [20, 30]
		// and [40, 50].
		Vector ranges = new Vector();

		// get all out-of-order ranges.
		Vector outRanges = nonMainRanges();
		// outRanges is sorted by start by addRange, which the gap walk below relies on.
		SearchRange range = null;

		// reorganize ranges.
		int lastEndPos = 0;
		// i advances only when a range is consumed: after a gap is emitted, lastEndPos equals the
		// same range's start, so the next pass takes the equal branch and jumps to its end.
		for (int i = 0; i < outRanges.size();) {
			// get target range.
			range = (SearchRange) outRanges.elementAt(i);

			// A gap before the next non-main range becomes a main range ending at that range's
			// start.
			if (lastEndPos < range.getStart()) {
				// find new main range.
				ranges.addElement(new SearchRange(this, lastEndPos, range.getStart(),
						"Main"));

				// cache the last end position.
				lastEndPos = range.getStart();
			} else if (lastEndPos == range.getStart()) {
				// The cursor jumps over the non-main range.
				lastEndPos = range.getEnd();
				i++;
			} else {
				i++;
			}
		}
		// Text after the last non-main range up to the document length forms the last main range.
		if (lastEndPos < getViewer().getDocument().getLength()) {
			ranges.addElement(new SearchRange(this, lastEndPos, getViewer().getDocument().getLength(),
					"Main"));
		}

		return ranges;
	}

	/**
	 * Return Non-Main ranges list.
	 */
	private Vector nonMainRanges() {
		// Headers and footers, notes, comments and main textboxes merged into one list sorted by
		// start.
		Vector ranges = new Vector();

		// fill selectRegion which is groupable.
		addRanges(ranges, headerFooterRanges(false));
		addRanges(ranges, footnoteRanges());
		addRanges(ranges, endnoteRanges());
		addRanges(ranges, commentRanges());
		addRanges(ranges, textboxRanges());

		return ranges;
	}

	/**
	 * Add range.
	 */
	private void addRanges(Vector ranges, Vector addition) {
		// Inserts each range of addition into ranges through addRange, keeping ranges sorted.
		SearchRange range = null;

		// fill selectRegion which is groupable.
		for (int i = 0; i < addition.size(); i++) {
			range = (SearchRange) addition.elementAt(i);
			addRange(ranges, range, findOptions);
		}
	}

	/**
	 * Add a new range into the selection.
	 */
	private static void addRange(Vector ranges, SearchRange newRange, FindOptions options) {
		// Keeps ranges sorted by start. A copy of newRange goes before the first range starting
		// after it; a range lying strictly inside an earlier range is dropped; otherwise the
		// original object is appended. Inserting [5, 8] into [[0, 10]] drops it, into [[10, 20]]
		// puts it first.
		boolean isInserted = false;
		int size = ranges.size();

		// insert new range.
		for (int i = 0; i < size; i++) {
			SearchRange region = (SearchRange) ranges.elementAt(i);

			if (region.getStart() > newRange.getStart()) {
				ranges
						.add(
								i,
								new SearchRange(FindOptions.getDialog(options)
										, newRange.getStart(), newRange.getEnd(),
										newRange.getName()));
				isInserted = true;
				break;
			}

			// Strict comparisons: a range sharing a start or end with the outer one is still
			// inserted.
			if (region.getStart() < newRange.getStart()
					&& region.getEnd() > newRange.getEnd()) {
				isInserted = true;
				break;
			}
		}

		// if never inserted, append the new range at the end.
		if (!isInserted) {
			ranges.addElement(newRange);
		}
	}

	/**
	 * Collect the selected ranges, minus the ranges outside the edit scope.
	 */
	private Vector selectedRanges() {
		// Turns the viewer's selected ranges into SearchRanges named Selected, sorted, and cuts
		// out parts that lie outside the edit scope.
		TextRange[] sels = getViewer().getSelectedRanges();
		final int len = sels.length;

		// step 1: collect the given selected range into the Vector instance.
		Arrays.sort(sels);
		Vector origins = new Vector();
		for (int i = 0; i < len; i++) {
			origins.addElement(new SearchRange(this, sels[i].getStart(), sels[i]
					.getEnd(), "Selected"));
		}

		// step 2: get the ranges which need to exclude from the selection.
		EditScope scopeCode = getViewer().getEditScope();
		Vector outs = null;
		// In the main scope non-main ranges are cut out; in a header or footer scope, header
		// textboxes are; other scopes keep the selection as it is.
		if (EditScope.MAIN.equals(scopeCode)) {
			outs = nonMainRanges();
		} else if (scopeCode.isHeaderFooter()) {
			outs = headerTextboxRanges();
		}

		if (outs != null) {
			int size = outs.size();
			for (int i = 0; i < size; i++) {
				subtractRange(origins, (SearchRange) outs.elementAt(i),
						findOptions);
			}
		}

		// step 3: offer the newly created range list back.
		return origins;
	}

	/**
	 * Subtract a new range from the origin ranges.
	 */
	private static void subtractRange(Vector origins, SearchRange newRange, FindOptions options) {
		// Cuts newRange out of each origin range: a contained range splits the origin in two, a
		// range over the origin's start or end trims it. Origin [0, 100] minus [40, 60] gives [0,
		// 40] and [60, 100].
		int size = origins.size();
		SearchRange origin = null;
		SearchRange front = null;
		SearchRange behind = null;
		// The bound is read once; after a split, i is moved past the inserted right part, so it is
		// not examined again in this call.
		for (int i = 0; i < size; i++) {
			origin = (SearchRange) origins.elementAt(i);

			if (origin.containsRange(newRange)) {
				// overlap and split, need add a new left part.
				front = new SearchRange(FindOptions.getDialog(options), origin.getStart(),
						newRange.getStart(), origin.getName());
				origins.setElementAt(front, i);

				// add it's right part.
				behind = new SearchRange(FindOptions.getDialog(options), newRange.getEnd(),
						origin.getEnd(), origin.getName());
				origins.insertElementAt(behind, ++i);
			} else if (origin.contains(newRange.getStart())) {
				// keep the part before the removed range.
				front = new SearchRange(FindOptions.getDialog(options), origin.getStart(),
						newRange.getStart(), origin.getName());
				origins.setElementAt(front, i);
			} else if (origin.contains(newRange.getEnd())) {
				// keep the part after the removed range.
				behind = new SearchRange(FindOptions.getDialog(options), newRange.getEnd(),
						origin.getEnd(), origin.getName());
				origins.setElementAt(behind, i);
			}
		}
	}

	/**
	 * Textboxes of the main document: textboxes whose start lies inside a HEADER_FOOTER element
	 * are removed.
	 */
	private Vector textboxRanges() {
		XMLDocument model = getViewer().getDocument();
		Vector ranges = rangesOf(com.tf.write.model.XML$Tag.TEXTBOX, "Textbox(Main)");

		// exclude header textboxes.
		for (int i = 0; i < ranges.size();) {
			// i advances only when a range is kept, because removal shifts the next range into
			// slot i.
			if (model.getElement(((SearchRange) ranges.elementAt(i)).getStart(),
					com.tf.write.model.XML$Tag.HEADER_FOOTER) != null) {
				ranges.remove(i);
			} else {
				i++;
			}
		}

		return ranges;
	}

	/**
	 * Textbox range containing the search anchor.
	 */
	private Vector caretTextboxRanges() {
		// Holds at most one range: the first textbox with start <= searchAnchor < end; none gives
		// an empty list.
		Vector ranges = new Vector();
		ElementCursor cursor = getViewer().getDocument()
				.getCursor(com.tf.write.model.XML$Tag.TEXTBOX);

		// find the range in caret position, text boxes cannot be overlapped.
		for (; cursor.isValid();) {
			if (cursor.getStartOffset() <= this.searchAnchor
					&& cursor.getEndOffset() > this.searchAnchor) {
				addRange(ranges, new SearchRange(this, cursor.getStartOffset(),
						cursor.getEndOffset(), "Textbox(..)"), findOptions);
				break;
			}

			cursor.next();
		}

		return ranges;
	}

	private Vector footnoteRanges() {
		return rangesOf(com.tf.write.model.XML$Tag.FOOTNOTE, "Footnote");
	}

	private Vector endnoteRanges() {
		return rangesOf(com.tf.write.model.XML$Tag.ENDNOTE, "Endnote");
	}

	/**
	 * One range per element the cursor yields for the tag, sorted by start through addRange.
	 */
	private Vector rangesOf(com.tf.write.model.XML$Tag elementTag, String name) {
		Vector ranges = new Vector();
		ElementCursor cursor = getViewer().getDocument()
				.getCursor(elementTag);

		for (; cursor.isValid();) {
			addRange(ranges, new SearchRange(this, cursor.getStartOffset(), cursor
					.getEndOffset(), name), findOptions);
			cursor.next();
		}

		return ranges;
	}

	/**
	 * All header ranges, then all footer ranges, merged by start; when includesTextbox is true,
	 * the textboxes inside headers and footers are cut out.
	 */
	private Vector headerFooterRanges(boolean includesTextbox) {
		Vector ranges = new Vector();

		// get header ranges.
		ElementCursor cursor = getViewer().getDocument()
				.getCursor(com.tf.write.model.XML$Tag.HEADER);
		for (; cursor.isValid();) {
			addRange(ranges, new SearchRange(this, cursor.getStartOffset(), cursor
					.getEndOffset(), "Header"), findOptions);
			cursor.next();
		}

		// get footer ranges.
		cursor = getViewer().getDocument()
				.getCursor(com.tf.write.model.XML$Tag.FOOTER);
		for (; cursor.isValid();) {
			addRange(ranges, new SearchRange(this, cursor.getStartOffset(), cursor
					.getEndOffset(), "Footer"), findOptions);
			cursor.next();
		}

		Vector outRanges = null;
		if (includesTextbox) {
			outRanges = headerTextboxRanges();
			if (outRanges != null) {
				int size = outRanges.size();
				for (int i = 0; i < size; i++) {
					subtractRange(ranges, (SearchRange) outRanges
							.elementAt(i), findOptions);
				}
			}
		}

		return ranges;
	}

	/**
	 * Scope depends on header type.
	 */
	private Vector scopedHeaderFooterRanges() {
		// Range of the header or footer kind being edited: the first header or footer whose type
		// index matches the edit scope, 4 for DEFAULT, 2 for EVEN, 1 for FIRST. A header scope
		// yields only a header range and a footer scope only a footer range; textboxes inside them
		// are cut out.
		EditScope scopeCode = getViewer().getEditScope();
		Vector ranges = new Vector();

		// get header ranges.
		ElementCursor cursor = getViewer().getDocument()
				.getCursor(com.tf.write.model.XML$Tag.HEADER);
		int typeIdx = -1;
		for (; cursor.isValid();) {
			typeIdx = com.tf.write.model.ModelUtil.getHeaderType(cursor.getSpec());
			if (EditScope.HEADER_DEFAULT.equals(scopeCode)) {
				if (typeIdx == 4) {
					addRange(ranges, new SearchRange(this, cursor.getStartOffset(),
							cursor.getEndOffset(), "Header"), findOptions);
					break;
				}
			} else if (EditScope.HEADER_EVEN.equals(scopeCode)) {
				if (typeIdx == 2) {
					addRange(ranges, new SearchRange(this, cursor.getStartOffset(),
							cursor.getEndOffset(), "Header"), findOptions);
					break;
				}
			} else if (EditScope.HEADER_FIRST.equals(scopeCode)) {
				if (typeIdx == 1) {
					addRange(ranges, new SearchRange(this, cursor.getStartOffset(),
							cursor.getEndOffset(), "Header"), findOptions);
					break;
				}
			}
			cursor.next();
		}

		// get footer ranges.
		cursor = getViewer().getDocument()
				.getCursor(com.tf.write.model.XML$Tag.FOOTER);
		for (; cursor.isValid();) {
			typeIdx = com.tf.write.model.ModelUtil.getFooterType(cursor.getSpec());
			if (EditScope.FOOTER_DEFAULT.equals(scopeCode)) {
				if (typeIdx == 4) {
					addRange(ranges, new SearchRange(this, cursor.getStartOffset(),
							cursor.getEndOffset(), "Footer"), findOptions);
					break;
				}
			} else if (EditScope.FOOTER_EVEN.equals(scopeCode)) {
				if (typeIdx == 2) {
					addRange(ranges, new SearchRange(this, cursor.getStartOffset(),
							cursor.getEndOffset(), "Footer"), findOptions);
					break;
				}
			} else if (EditScope.FOOTER_FIRST.equals(scopeCode)) {
				if (typeIdx == 1) {
					addRange(ranges, new SearchRange(this, cursor.getStartOffset(),
							cursor.getEndOffset(), "Footer"), findOptions);
					break;
				}
			}
			cursor.next();
		}

		Vector outRanges = null;
		// Header textboxes are cut out for every scope handled here.
		outRanges = headerTextboxRanges();
		if (outRanges != null) {
			int size = outRanges.size();
			for (int i = 0; i < size; i++) {
				subtractRange(ranges, (SearchRange) outRanges
						.elementAt(i), findOptions);
			}
		}

		return ranges;
	}

	/**
	 * Header textbox range.
	 */
	private Vector headerTextboxRanges() {
		// Keeps only the textboxes whose start lies inside a HEADER_FOOTER element.
		XMLDocument model = getViewer().getDocument();
		Vector allRanges = rangesOf(com.tf.write.model.XML$Tag.TEXTBOX, "Textbox(Hdr/Ftr)");
		Vector ranges = new Vector();

		// keep only header textboxes.
		SearchRange curRange = null;
		for (int i = 0; i < allRanges.size(); i++) {
			curRange = (SearchRange) allRanges.elementAt(i);
			if (model.getElement(curRange.getStart(),
					com.tf.write.model.XML$Tag.HEADER_FOOTER) != null) {
				ranges.add(curRange);
			}
		}

		return ranges;
	}

	private Vector commentRanges() {
		return rangesOf(com.tf.write.model.XML$Tag.COMMENT, "Comment");
	}

	/**
	 * change the cancel button's label to 'close'.
	 */
	private void setCloseLabels() {
		((JButton) getComponent("IDC_BTN_CANCEL")).setText(ResourceManager
				.getString("IDMS_CLOSE"));
		((JButton) getComponent("IDC_BTN_CANCEL2")).setText(ResourceManager
				.getString("IDMS_CLOSE"));
	}

	/**
	 * change the cancel button's label to 'cancel'.
	 */
	private void setCancelLabels() {
		((JButton) getComponent("IDC_BTN_CANCEL")).setText(ResourceManager
				.getString("IDMS_CANCEL"));
		((JButton) getComponent("IDC_BTN_CANCEL2")).setText(ResourceManager
				.getString("IDMS_CANCEL"));
	}

	/**
	 * Finds backward from the selection end.
	 */
	private void findBackward(boolean forRevision) {
		// synchronize the find target when switching between tabs.
		if (lastFindText == null || !lastFindText.equals(findText)
				|| !selectionSynced) {
			// The run restarts when it has not started, when the find text changed, or when the
			// selection was moved by something other than the dialog.
			resetSearchState();
		}

		char word[] = findText.toCharArray();
		String scopeTitle = (String) ((JComboBox) getComponent("IDC_CMB_HIGHLIGHT_ALL_ITEMS"))
				.getSelectedItem();
		// For the main-document and current-selection items the selection can become the scope;
		// other items use their own ranges.
		if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_MAIN_DOCUMENT"))
				|| scopeTitle.equals(ResourceManager
						.getString("IDMS_FRG_FOUND_IN_CURRENT_SELECTION"))) {
			// check and set the selectRegion flag.
			if (matchCount == 0
					&& scopeTitle.equals(ResourceManager
							.getString("IDMS_FRG_FOUND_IN_CURRENT_SELECTION"))) {
				// Decided once per run, at its first search (matchCount 0): no selected range
				// means no selection scope, one range counts only if it holds non-whitespace text,
				// two or more always count.
				selectionRanges = selectedRanges();

				if (selectionRanges.size() == 0) {
					this.selectionActive = false;
				} else if (selectionRanges.size() == 1) {

					// check if the expanded range has any characters except
					// whitespace.
					try {
						if (getViewer().getDocument().getText(
								((SearchRange) selectionRanges.lastElement()).start,
								((SearchRange) selectionRanges.lastElement()).end
										- ((SearchRange) selectionRanges.lastElement()).start)
								.trim().length() == 0) {
							this.selectionActive = false;
						} else {
							this.selectionActive = true;
						}
					} catch (BadOffsetException e) {
						if (com.tf.writefilter.FilterDebug.ON) {
							e.printStackTrace();
						}
					}
				} else {
					this.selectionActive = true;
				}
			}

			// selectionActive stays set for the rest of the run, so later clicks keep searching
			// the same selectionRanges.
			if (selectionActive) {
				searchBackward(word, selectionRanges, forRevision);
			} else {
				searchBackward(word, rangesForHighlight(scopeTitle),
						forRevision);
			}
		} else {
			// Other scope items search their item's ranges directly.
			searchBackward(word, rangesForHighlight(scopeTitle), forRevision);
		}

	}

	/**
	 * Backward search in a sorted scope from the selection end; an empty or missing scope does
	 * nothing.
	 */
	private void searchBackward(char[] word, Vector scope, boolean forRevision) {
		if (scope == null || scope.size() == 0) {
			return;
		}

		int endOffset;
		SearchResult result = null;
		int firstRangeOffset = 0;
		int lastRangeOffset = 0;

		endOffset = selectionEnd();
		// During a run with a selection the search ends one before the current match's end, so
		// that match is not found again: a match ending at 45 gives 44.
		if (matchCount != 0 && currentMatch != null
				&& selectionAnchor() != selectionCaret()) {
			endOffset = SearchResult.getEnd(currentMatch) - 1;
		}

		// set beginning position.
		if (anchorStart == unsetIndex) {
			anchorStart = searchAnchor;
		}

		SearchRange eachRange = null;

		// find the range containing the end offset, from the last range.
		int start, end;

		// The first range's start is the lower bound handleBackwardMatch checks results against.
		firstRangeOffset = ((SearchRange) scope.elementAt(0)).getStart();
		for (int i = scope.size() - 1; i >= 0; i--) {
			eachRange = (SearchRange) scope.elementAt(i);
			start = eachRange.getStart();
			end = eachRange.getEnd();

			// Set on the first pass, so it holds the last range's end.
			if (lastRangeOffset == 0) {
				lastRangeOffset = end;
			}

			// The range holding endOffset is searched from its start to endOffset, then earlier
			// ranges in full; with no such range result stays null.
			if (start <= endOffset && end >= endOffset) {
				result = findBackwardFrom(word, scope, start, endOffset, i,
						forRevision);
				break;
			}
		}

		silentMode = false;
		// One before the last range's end is the offset a wrap restarts from, and a run that began
		// there ends on NOT_FOUND instead of asking again.
		lastRangeOffset--;
		handleBackwardMatch(result, firstRangeOffset, lastRangeOffset,
				forRevision,
				lastRangeOffset == anchorStart);
	}

	/*
	 * ranges in backward is selectRegion from last to first. but the specific
	 * scope is counted from first to last in the original document.
	 */
	private SearchResult findBackwardFrom(char[] word, Vector ranges, int startOffset, int endOffset, int currentRange,
			boolean forRevision) {
		// Searches the current range up to endOffset first, then whole earlier ranges from the
		// last to the first, stopping at the first match.
		SearchResult result;
		SearchRange eachRange;
		// find in the current range.
		result = findInRangeBackward(word, startOffset, endOffset, forRevision);
		currentRange--;
		if (result == null || SearchResult.getPosition(result) == SearchResult.NOT_FOUND) {

			// find in the previous ranges.
			for (int j = currentRange; j >= 0; j--) {
				eachRange = (SearchRange) ranges.elementAt(j);

				result = findInRangeBackward(word, eachRange.getStart(), eachRange
						.getEnd(), forRevision);

				// cache the result.
				if (result != null
						&& SearchResult.getPosition(result) >= 0) {
					break;
				}
			}
		}

		return result;
	}

	private SearchResult findInRangeBackward(char[] findWord, int startOffset,
			int endOffset, boolean forRevision) {

		// ================ get the scope of finding. ====================
		TextSegment seg = fetchSegment(startOffset, endOffset - startOffset);

		// The search runs backward from the segment's end; endOffset is passed as the model
		// offset.
		SearchResult ret = TextSearcher.search(seg.array, seg.offset,
				seg.count, findWord, 0, findWord.length, seg.offset
						+ seg.count,
				endOffset, findOptions, true, forRevision, getViewer());

		releaseSegment(seg);
		return ret;
	}

	private void handleBackwardMatch(SearchResult result, int firstRangeStart, int lastRangeEnd,
			boolean forRevision,
			boolean wrapState) {
		// Reached with no result or one before the first range; otherwise the match is selected
		// below.
		if (result == null || SearchResult.getPosition(result) < firstRangeStart) {
			Object[] yesOrNo = {
					UIManager.get("OptionPane.yesButtonText"),
					UIManager.get("OptionPane.noButtonText") };
			String okTitle = com.tf.common.manager.StringManager
					.getString("@@TFWRITE@@");
			EditScope scope = getViewer().getEditScope();

			// to wrap...
			if (SearchResult.getPosition(result) == SearchResult.STOP
					|| (SearchResult.getPosition(result) == SearchResult.NOT_FOUND && wrapState)) {
				// restore the caret.
				moveCaretTo(searchAnchor > lastRangeEnd ? lastRangeEnd
						: searchAnchor);

				// match stopped. clear the run state; matchCount is cleared after the message, which
				// tells a run without matches (DONE1) from a finished one (DONE2).
				wrapped = false;
				currentMatch = null;
				anchorStart = unsetIndex;
				selectionActive = false;

				// DONE1 reports a run without matches, DONE2 a finished run with matches.
				if (matchCount == 0) {
					com.tf.common.control.DialogUtil.showMessageDialog(this,
							ResourceManager.getString("IDMS_FRG_MSG_DONE1")
									.replaceAll("%s",
											messageFormatter.format(scope)), okTitle,
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					com.tf.common.control.DialogUtil.showMessageDialog(this,
							ResourceManager.getString("IDMS_FRG_MSG_DONE2")
									.replaceAll("%s",
											messageFormatter.format(scope)), okTitle,
							JOptionPane.INFORMATION_MESSAGE);
				}
				matchCount = 0;

				return;
			} else if (SearchResult.getPosition(result) == SearchResult.NOT_FOUND) {
				// A first NOT_FOUND asks whether to continue from the end of the scope: DONE6 when
				// nothing was found yet, DONE5 after matches.
				if (matchCount == 0) {
					int ret = com.tf.common.control.DialogUtil.showOptionDialog(this,
							ResourceManager.getString("IDMS_FRG_MSG_DONE6")
									.replaceAll("%s",
											messageFormatter.format(scope)), okTitle,
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, yesOrNo,
							yesOrNo[0]);
					// Yes moves the caret to the last range's end and searches again; the run goes
					// on, since moveCaretTo sets selectionSynced and findText is unchanged.
					if (ret == JOptionPane.YES_OPTION) {
						// move caret directly to the end of the last range.
						moveCaretTo(lastRangeEnd);
						wrapped = true;
						findBackward(forRevision);
					}
				} else if (matchCount > 0) {
					int ret = com.tf.common.control.DialogUtil.showOptionDialog(this,
							ResourceManager.getString("IDMS_FRG_MSG_DONE5")
									.replaceAll("%s",
											messageFormatter.format(scope)), okTitle,
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, yesOrNo,
							yesOrNo[0]);
					if (ret == JOptionPane.YES_OPTION) {
						// move caret directly to the end of the last range.
						moveCaretTo(lastRangeEnd);
						wrapped = true;
						findBackward(forRevision);
					}
				}

				return;
			}
		}

		// cache the result.
		matchCount++;
		// The match is kept so the next search starts from it, then selected and scrolled into
		// view.
		currentMatch = result;

		// update selection.
		selectRange(SearchResult.getStart(result), SearchResult.getEnd(result));

		// reveal the target rectangle.
		Rectangle spaceNeeded = null;

		// modelToView gives the match's view rectangle, which revealRect moves the dialog off and
		// scrolls to.
		try {
			spaceNeeded = getViewer().getViewerUI().modelToView(getViewer(),
					SearchResult.getStart(result));
			revealRect(spaceNeeded);
		} catch (BadOffsetException e) {
			e.printStackTrace();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////

	/**
	 * Finds forward from the selection start.
	 */
	private void findForward(boolean forRevision) {
		// synchronize the find target when switching between tabs.
		if (lastFindText == null || !lastFindText.equals(findText)
				|| !selectionSynced) {
			// Same restart rule as findBackward.
			resetSearchState();
		}

		char word[] = findText.toCharArray();
		String scopeTitle = (String) ((JComboBox) getComponent("IDC_CMB_HIGHLIGHT_ALL_ITEMS"))
				.getSelectedItem();
		// Same scope choice as findBackward: the selection scope is decided on a run's first
		// search and kept until the run ends.
		if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_MAIN_DOCUMENT"))
				|| scopeTitle.equals(ResourceManager
						.getString("IDMS_FRG_FOUND_IN_CURRENT_SELECTION"))) {
			// check and set the selectRegion flag.
			if (matchCount == 0
					&& scopeTitle.equals(ResourceManager
							.getString("IDMS_FRG_FOUND_IN_CURRENT_SELECTION"))) {
				selectionRanges = selectedRanges();

				if (selectionRanges.size() == 0) {
					this.selectionActive = false;
				} else if (selectionRanges.size() == 1) {

					// check if the expanded range has any characters except
					// whitespace.
					try {
						if (getViewer().getDocument().getText(
								((SearchRange) selectionRanges.lastElement()).start,
								((SearchRange) selectionRanges.lastElement()).end
										- ((SearchRange) selectionRanges.lastElement()).start)
								.trim().length() == 0) {
							this.selectionActive = false;
						} else {
							this.selectionActive = true;
						}
					} catch (BadOffsetException e) {
						if (com.tf.writefilter.FilterDebug.ON) {
							e.printStackTrace();
						}
					}
				} else {
					this.selectionActive = true;
				}
			}

			if (selectionActive) {
				searchForward(word, selectionRanges, forRevision);
			} else {
				searchForward(word, rangesForHighlight(scopeTitle),
						forRevision);
			}
		} else {
			// Other scope items search their item's ranges directly.
			searchForward(word, rangesForHighlight(scopeTitle), forRevision);
		}
	}

	private void searchForward(char[] word, Vector scope, boolean forRevision) {
		// As in searchBackward; a scope may also be empty (no textbox holds the anchor).
		if (scope == null || scope.size() == 0) {
			return;
		}
		// Forward searches start at the selection start.
		int startOffset = selectionStart();

		// During a run with a selection the start moves one past the current match's start, so a
		// match at 120 is skipped by starting at 121.
		if (matchCount != 0 && currentMatch != null
				&& selectionAnchor() != selectionCaret()) {
			// skip past the current match.
			startOffset = SearchResult.getStart(currentMatch) + 1;
		}

		// set beginning position.
		if (anchorStart == unsetIndex) {
			// The first search of a run records where it began.
			anchorStart = searchAnchor;
		}

		// wrapState is true when the run began at the first range's start, so a NOT_FOUND then
		// means the scope was covered and ends the run.
		int firstRangeOffset = ((SearchRange) scope.elementAt(0)).getStart();
		SearchRange eachRange = null;

		int start = 0, end = 0;
		SearchResult result = null;
		int size = scope.size();

		// find the range containing the start offset.
		boolean wrapState = (firstRangeOffset == anchorStart);
		for (int i = 0; i < size; i++) {
			eachRange = (SearchRange) scope.elementAt(i);
			start = eachRange.getStart();
			end = eachRange.getEnd();

			// The range holding startOffset is searched from startOffset; with no such range the
			// result stays null.
			if (start <= startOffset && end >= startOffset) {
				result = findForwardFrom(word, scope, startOffset, end, i,
						forRevision);
				break;
			}
		}

		handleForwardMatch(result, firstRangeOffset, forRevision, wrapState);
	}

	private SearchResult findForwardFrom(char[] word, Vector ranges, int startOffset, int endOffset, int currentRange,
			boolean forRevision) {
		SearchResult result;
		SearchRange eachRange;
		// find in the current range.
		result = findInRangeForward(word, startOffset, endOffset, forRevision);
		// Later ranges are searched from their start. The scan stops at the first match or at
		// STOP.
		currentRange++;

		// The current range is done; the loop tries the later ranges.
		if (result == null || SearchResult.getPosition(result) == SearchResult.NOT_FOUND) {
			// find in the following ranges.
			for (int j = currentRange; j < ranges.size(); j++) {
				eachRange = (SearchRange) ranges.elementAt(j);

				result = findInRangeForward(word, eachRange.getStart(), eachRange.getEnd(),
						forRevision);

				// cache the result.
				// If it is OK or Error.
				if ((result != null
						&& SearchResult.getPosition(result) >= 0)
						|| SearchResult.getStatus(result) == SearchResult.STOP) {
					break;
				}
			}
		}

		return result;
	}

	private SearchResult findInRangeForward(char[] findWord, int start, int end, boolean forRevision) {
		// ================ get the scope of finding. ====================
		TextSegment seg = fetchSegment(start, end - start);
		// Search starts at index 0 of a segment that begins at model offset start.
		SearchResult ret = TextSearcher.search(seg.array, seg.offset,
				seg.count, findWord, 0, findWord.length, 0, start, findOptions,
				false, forRevision, getViewer());

		releaseSegment(seg);

		return ret;
	}

	private void handleForwardMatch(SearchResult result, int firstRangeStart, boolean forRevision,
			boolean wrapState) {
		// STOP, or NOT_FOUND when the run began at the scope start, ends the run. The caret
		// returns to the search anchor and the run state is cleared. A plain NOT_FOUND asks whether
		// to continue from the first range's start; choosing the first option moves there and
		// searches again.
		if (result == null || SearchResult.getPosition(result) < firstRangeStart) {
			String okTitle = com.tf.common.manager.StringManager
					.getString("@@TFWRITE@@");
			EditScope scope = getViewer().getEditScope();
			Object[] yesOrNo = {
					UIManager.get("OptionPane.yesButtonText"),
					UIManager.get("OptionPane.noButtonText") };

			// to wrap...
			if (SearchResult.getPosition(result) == SearchResult.STOP
					|| (SearchResult.getPosition(result) == SearchResult.NOT_FOUND && wrapState)) {
				// restore the caret.
				moveCaretTo(searchAnchor);

				// match stopped. clear the run state; matchCount is cleared after the message, which
				// tells a run without matches (DONE1) from a finished one (DONE2).
				wrapped = false;
				currentMatch = null;
				anchorStart = unsetIndex;
				selectionActive = false;

				if (matchCount == 0) {
					com.tf.common.control.DialogUtil.showMessageDialog(this,
							ResourceManager.getString("IDMS_FRG_MSG_DONE1")
									.replaceAll("%s",
											messageFormatter.format(scope)), okTitle,
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					com.tf.common.control.DialogUtil.showMessageDialog(this,
							ResourceManager.getString("IDMS_FRG_MSG_DONE2")
									.replaceAll("%s",
											messageFormatter.format(scope)), okTitle,
							JOptionPane.INFORMATION_MESSAGE);
				}
				matchCount = 0;

				return;
			} else if (SearchResult.getPosition(result) == SearchResult.NOT_FOUND) {
				// DONE4 asks before a run with no matches continues at the scope start, DONE3
				// after matches.
				if (matchCount == 0) {
					int ret = com.tf.common.control.DialogUtil.showOptionDialog(this,
							ResourceManager.getString("IDMS_FRG_MSG_DONE4")
									.replaceAll("%s",
											messageFormatter.format(scope)), okTitle,
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, yesOrNo,
							yesOrNo[0]);
					if (ret == JOptionPane.YES_OPTION) {
						// move caret directly to the start of the first range.
						moveCaretTo(firstRangeStart);
						wrapped = true;
						findForward(forRevision);
					}
				} else if (matchCount > 0) {
					int ret = com.tf.common.control.DialogUtil.showOptionDialog(this,
							ResourceManager.getString("IDMS_FRG_MSG_DONE3")
									.replaceAll("%s",
											messageFormatter.format(scope)), okTitle,
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, yesOrNo,
							yesOrNo[0]);
					if (ret == JOptionPane.YES_OPTION) {
						// move caret directly to the start of the first range.
						moveCaretTo(firstRangeStart);
						wrapped = true;
						findForward(forRevision);
					}
				}

				return;
			}
		}

		// cache the result.
		matchCount++;
		// The match is kept so the next Find Next starts one past it.
		currentMatch = result;

		// update selection.
		selectRange(SearchResult.getStart(result), SearchResult.getEnd(result));

		// reveal the target rectangle.
		Rectangle spaceNeeded = null;

		// modelToView gives the match's view rectangle for revealRect.
		try {
			spaceNeeded = getViewer().getViewerUI().modelToView(getViewer(),
					SearchResult.getStart(result));
			revealRect(spaceNeeded);
		} catch (BadOffsetException e) {
			e.printStackTrace();
		}
	}

	private void findInAll(boolean forRevision) {
		// synchronize the find target when switching between tabs.
		if (lastFindText == null || !lastFindText.equals(findText)
				|| !selectionSynced) {
			resetSearchState();
		}

		// Same restart and selection rules as findForward.
		char word[] = findText.toCharArray();
		String scopeTitle = (String) ((JComboBox) getComponent("IDC_CMB_HIGHLIGHT_ALL_ITEMS"))
				.getSelectedItem();
		if (scopeTitle.equals(ResourceManager
				.getString("IDMS_FRG_FOUND_IN_MAIN_DOCUMENT"))
				|| scopeTitle.equals(ResourceManager
						.getString("IDMS_FRG_FOUND_IN_CURRENT_SELECTION"))) {
			// check and set the selectRegion flag.
			if (matchCount == 0
					&& scopeTitle.equals(ResourceManager
							.getString("IDMS_FRG_FOUND_IN_CURRENT_SELECTION"))) {
				selectionRanges = selectedRanges();

				if (selectionRanges.size() == 0) {
					this.selectionActive = false;
				} else if (selectionRanges.size() == 1) {

					// check if the expanded range has any characters except
					// whitespace.
					try {
						if (getViewer().getDocument().getText(
								((SearchRange) selectionRanges.lastElement()).start,
								((SearchRange) selectionRanges.lastElement()).end
										- ((SearchRange) selectionRanges.lastElement()).start)
								.trim().length() == 0) {
							this.selectionActive = false;
						} else {
							this.selectionActive = true;
						}
					} catch (BadOffsetException e) {
						if (com.tf.writefilter.FilterDebug.ON) {
							e.printStackTrace();
						}
					}
				} else {
					this.selectionActive = true;
				}
			}

			if (selectionActive) {
				searchAll(word, selectionRanges, forRevision);
			} else {
				// Without a selection scope, the main-document item searches every kind of range
				// through allRanges rather than only the main text.
				searchAll(word, allRanges(), forRevision);
			}
		} else {
			// Other scope items search their item's ranges.
			searchAll(word, rangesForHighlight(scopeTitle), forRevision);
		}
	}

	/**
	 * Forward search across a range list that can be unsorted (allRanges lists main text, then
	 * textboxes, notes, headers and footers, comments), searched in list order.
	 */
	private void searchAll(char[] word, Vector ranges, boolean forRevision) {
		// As in searchBackward; a scope may also be empty (no textbox holds the anchor).
		if (ranges == null || ranges.size() == 0) {
			return;
		}
		SearchRange eachRange = null;
		int size = ranges.size();

		// The first listed range's start is both the wrap point and the bound results are checked
		// against.
		int firstRangeOffset = ((SearchRange) ranges.elementAt(0)).getStart();
		int lastRangeOffset = ((SearchRange) ranges.elementAt(size - 1)).getEnd();
		// Compared before anchorStart is set for a new run, so on a run's first search it still
		// holds unsetIndex.
		boolean wrapState = (firstRangeOffset == anchorStart);
		int startOffset = 0;

		int start = 0, end = 0;
		SearchResult result = null;

		startOffset = selectionStart();

		// During a run with a selection the start moves one past the current match.
		if (matchCount != 0 && currentMatch != null
				&& selectionAnchor() != selectionCaret()) {
			// skip past the current match.
			startOffset = SearchResult.getStart(currentMatch) + 1;
		}

		// A start before the first range is moved to it, so the first range is searched from its
		// beginning.
		if (startOffset < firstRangeOffset) {
			startOffset = firstRangeOffset;
		}

		// set beginning position.
		if (anchorStart == unsetIndex) {
			anchorStart = searchAnchor;
		}

		// Ranges are tested in list order, not by offset, for the one holding startOffset.
		for (int i = 0; i < size; i++) {
			eachRange = (SearchRange) ranges.elementAt(i);
			start = eachRange.getStart();
			end = eachRange.getEnd();

			if (start <= startOffset && end >= startOffset) {
				result = findForwardFrom(word, ranges, startOffset, end, i,
						forRevision);
				break;
			}
		}

		handleMatchInAll(result, firstRangeOffset, forRevision, wrapState);
	}

	private void handleMatchInAll(SearchResult result, int firstRangeStart, boolean forRevision,
			boolean wrapState) {
		// STOP or NOT_FOUND after a run that began at the first range ends the run with DONE1 or
		// DONE2.
		if (result == null || SearchResult.getPosition(result) < firstRangeStart) {
			String okTitle = com.tf.common.manager.StringManager
					.getString("@@TFWRITE@@");
			EditScope scope = getViewer().getEditScope();

			// to wrap...
			if (SearchResult.getPosition(result) == SearchResult.STOP
					|| (SearchResult.getPosition(result) == SearchResult.NOT_FOUND && wrapState)) {
				// restore the caret.
				moveCaretTo(searchAnchor);

				// match stopped. clear the run state; matchCount is cleared after the message, which
				// tells a run without matches (DONE1) from a finished one (DONE2).
				wrapped = false;
				currentMatch = null;
				anchorStart = unsetIndex;
				selectionActive = false;

				if (matchCount == 0) {
					com.tf.common.control.DialogUtil.showMessageDialog(this,
							ResourceManager.getString("IDMS_FRG_MSG_DONE1")
									.replaceAll("%s",
											messageFormatter.format(scope)), okTitle,
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					com.tf.common.control.DialogUtil.showMessageDialog(this,
							ResourceManager.getString("IDMS_FRG_MSG_DONE2")
									.replaceAll("%s",
											messageFormatter.format(scope)), okTitle,
							JOptionPane.INFORMATION_MESSAGE);
				}
				matchCount = 0;

				return;
			} else if (SearchResult.getPosition(result) == SearchResult.NOT_FOUND) {
				// A plain NOT_FOUND continues from the first range's start without asking, through
				// findForward.
				moveCaretTo(firstRangeStart);
				wrapped = true;
				findForward(forRevision);

				return;
			}
		}

		// cache the result.
		matchCount++;
		// The match becomes the current match and is selected.
		currentMatch = result;

		// update selection.
		selectRange(SearchResult.getStart(result), SearchResult.getEnd(result));

		// reveal the target rectangle.
		Rectangle spaceNeeded = null;

		try {
			spaceNeeded = getViewer().getViewerUI().modelToView(getViewer(),
					SearchResult.getStart(result));
			// A match with no view rectangle is not shown on screen, so the search goes on to the
			// next one.
			if (spaceNeeded == null) {
				// match is not visible, search again.
				findInAll(forRevision);
				return;
			}
			revealRect(spaceNeeded);
		} catch (BadOffsetException e) {
			e.printStackTrace();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////

	private void resetSearchState() {
		// Starts a new run: remembers the text, sets the anchor by direction and clears the run
		// counters.
		lastFindText = findText;
		// Backward searches anchor at the selection end, others at its start; with anchor 30 and
		// caret 10 that is 30 backward and 10 forward.
		if (FindOptions.isFindBackward(findOptions)
				|| FindOptions.isReplaceBackward(findOptions)) {
			searchAnchor = selectionEnd();
		} else {
			searchAnchor = selectionStart();
		}
		matchCount = 0;
		wrapped = false;
		currentMatch = null;
		anchorStart = unsetIndex;
		selectionActive = false;
	}

	/**
	 * Moves the dialog off the match and scrolls the viewer to it.
	 */
	private void revealRect(Rectangle spaceNeeded) {
		if (overlapsDialog(spaceNeeded)) {
			Rectangle dialogBounds = getBounds();
			Rectangle found = toScreenRect(spaceNeeded);

			// The dialog goes just above the match when its height fits above it, else just below:
			// a match at screen y 300 and a dialog 200 high puts the dialog at y 100.
			if ((found.y - dialogBounds.height) >= 0) {
				setLocation(getX(), found.y - dialogBounds.height);
			} else {
				setLocation(getX(), found.y + found.height);
			}
		}
		// Scrolls only when the match lies outside the viewer's visible area.
		if (!getViewer().getVisibleRect().intersects(spaceNeeded)) {
			getViewer().scrollRectToVisible(spaceNeeded);
		}
	}

	/**
	 * Return true if the view rectangle is overlaped by the dialog.
	 */
	private boolean overlapsDialog(Rectangle viewRect) {
		// Tests the match's screen rectangle against the dialog's bounds.
		Rectangle screenRect = toScreenRect(viewRect);

		if (getBounds().intersects(screenRect)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the rectangle in screen coordinates.
	 */
	private Rectangle toScreenRect(Rectangle viewRect) {
		// The copy is shifted by the viewer's screen location; the caller's rectangle is not
		// changed.
		Rectangle screenRect = (Rectangle) viewRect.clone();
		screenRect.x += getViewer().getLocationOnScreen().x;
		screenRect.y += getViewer().getLocationOnScreen().y;
		// Width 1 keeps only the match's start column for the overlap test.
		screenRect.width = 1;

		return screenRect;
	}

	/**
	 * The segment comes from SegmentPool and goes back through releaseSegment. A bad offset
	 * gives an empty segment, in which nothing is found.
	 */
	private TextSegment fetchSegment(int start, int size) {
		// The segment is filled from the document and must be released after use.
		TextSegment seg = SegmentPool.acquire();

		try {
			getViewer().getDocument().getText(start, size, seg);
		} catch (BadOffsetException e) {
			e.printStackTrace();
			seg.count = 0;
		}

		return seg;
	}

	private void releaseSegment(TextSegment seg) {
		SegmentPool.release(seg);
	}

	private void commitHighlights() {
		SelectionHighlighter highlighter = getViewer().getHighlighter();
		// Highlights from earlier runs are removed first.
		highlighter.clearHighlights();
		SearchResult match = null;

		// commit all the highlights.
		for (int i = 0; i < matches.size(); i++) {
			match = (SearchResult) matches.elementAt(i);
			try {
				highlighter.addHighlight(SearchResult.getStart(match), SearchResult.getEnd(match), false);

				// The first match also becomes the selection, and selectionSynced lets the next
				// Find Next continue from it.
				if (i == 0) {
					// set selection to first highlight.
					highlighter.setSelection(SearchResult.getStart(match), SearchResult
							.getEnd(match), false);
					highlighter.setSelectionMode(2);
					selectionSynced = true;
				}
			} catch (BadOffsetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the report label: one text for no match, one for a single match, and for more the
	 * count replaces %%, so 5 matches fill the plural text with 5.
	 */
	private void updateReport(int matchCount) {
		if (matchCount < 0) { // negative count just clears the report.
			((JLabel) getComponent("IDC_LBL_REPORT")).setText(" ");
		} else if (matchCount == 0) {
			((JLabel) getComponent("IDC_LBL_REPORT")).setText(ResourceManager
					.getString("IDMS_FRG_MSG_NONE_MATCHING"));
		} else if (matchCount == 1) {
			((JLabel) getComponent("IDC_LBL_REPORT")).setText(ResourceManager
					.getString("IDMS_FRG_MSG_SINGULAR_MATCHING"));
		} else {
			((JLabel) getComponent("IDC_LBL_REPORT")).setText(ResourceManager
					.getString("IDMS_FRG_MSG_PLURAL_MATCHING").replaceAll("%%",
							String.valueOf(matchCount)));
		}
	}

	/**
	 * The negative count blanks the label.
	 */
	private void clearReport() {
		updateReport(-1);
	}

	private void addMatch(SearchResult match) {
		matches.addElement(match);
	}

	/**
	 * Adds a segment index to a model offset; a negative model offset throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int addSegmentOffset(int modelOffset, int segOffset) {
		if (com.tf.write.debug.Debug.ON) {
			System.out.println("model.off. : " + modelOffset + ", seg.index. : "
					+ segOffset);
		}

		if (modelOffset < 0) {
			throw new ArrayIndexOutOfBoundsException("negative index");
		}

		return modelOffset + segOffset;
	}

	/**
	 * Shows or hides the extra option panels on both find tabs together and relabels both
	 * More/Less buttons; pack() resizes the dialog to the new content.
	 */
	private void setMoreOptionsVisible(boolean visible) {
		if (visible) {
			setComponentText("IDC_BTN_MORE_LESS",
					ResourceManager.getString("IDS_FRG_LESS"));
			((JPanel) getComponent("IDC_PAN_MORE")).setVisible(true);
			setComponentText("IDC_BTN_MORE_LESS2",
					ResourceManager.getString("IDS_FRG_LESS"));
			((JPanel) getComponent("IDC_PAN_MORE2")).setVisible(true);
			pack();
		} else {
			setComponentText("IDC_BTN_MORE_LESS",
					ResourceManager.getString("IDS_FRG_MORE"));
			((JPanel) getComponent("IDC_PAN_MORE")).setVisible(false);

			setComponentText("IDC_BTN_MORE_LESS2",
					ResourceManager.getString("IDS_FRG_MORE"));
			((JPanel) getComponent("IDC_PAN_MORE2")).setVisible(false);
			pack();
		}
	}

	/**
	 * Selects the given tab. Only in debug builds is the index checked; otherwise it goes to the
	 * tabbed pane unchecked.
	 */
	private void showTab(int tab) {
		if (com.tf.write.debug.Debug.ON) {
			switch (tab) {
			case findTabCode:
			case replaceTabCode:
			case gotoTabCode:
				break;
			default:
				com.tf.write.debug.Debug.check(false,
						"invalid find/replace/goto tab : " + tab, true);
				return;
			}
		}
		JTabbedPane tabView = (JTabbedPane) getComponent("IDC_TABBEDPANE");

		// History is reloaded only when the tab really changes.
		if (currentTab != tab) {
			currentTab = tab;
			refreshFindHistory();
		}

		// reset the selection so that the change listener always fires.
		tabView.setSelectedIndex(-1);
		// Clearing the selection first makes this a change even for the same tab, so stateChanged
		// always runs its per-tab setup.
		tabView.setSelectedIndex(currentTab);

		// update custom UI for the specific tab.
		onTabShown();

		// select combo box.
		FindOptions.selectFindText(findOptions);
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ////////////////// Utility methods.
	// ////////////////////////////////////////////////////////////////////////////////

	private void onTabShown() {
	}

	/**
	 * Anchor of the viewer's highlighter selection; equal to the caret when nothing is selected.
	 */
	private int selectionAnchor() {
		return getViewer().getHighlighter().getAnchor();
	}

	private int selectionCaret() {
		return getViewer().getHighlighter().getCaret();
	}

	/**
	 * Moves the caret and marks the move as the dialog's own, so the run continues.
	 */
	private void moveCaretTo(int off) {
		getViewer().setCaretPos(off);
		selectionSynced = true;
	}

	/**
	 * Selects a match and marks the selection as the dialog's own, so the next search continues
	 * from it.
	 */
	private void selectRange(int start, int end) {
		SelectionHighlighter highlighter = getViewer().getHighlighter();
		highlighter.setSelection(start, end, false);
		highlighter.setSelectionMode(2);
		selectionSynced = true;
	}

	/**
	 * Lower end of the selection: anchor 30 and caret 10 give 10.
	 */
	private int selectionStart() {
		return Math.min(selectionAnchor(), selectionCaret());
	}

	/**
	 * Upper end of the selection: anchor 30 and caret 10 give 30.
	 */
	private int selectionEnd() {
		return Math.max(selectionAnchor(), selectionCaret());
	}

	/**
	 * Copies the find text between the two tabs' editors, only when it differs. Find to Replace
	 * copies the Find editor's text into the Replace editor.
	 */
	private void syncFindFields(int baseTabCode, int targetTabCode) {
		if (baseTabCode == findTabCode && targetTabCode == replaceTabCode) {
			final JTextField baseTf = (JTextField) ((JComboBox) getComponent("IDC_CMB_FIND_WHAT"))
					.getEditor().getEditorComponent();
			final JTextField targetTf = (JTextField) ((JComboBox) getComponent("IDC_CMB_FIND_WHAT2"))
					.getEditor().getEditorComponent();
			if (!baseTf.getText().equals(targetTf.getText())) {
				targetTf.setText(baseTf.getText());
			}
		}

		// Replace to Find: here baseTf is the Find tab editor and takes the Replace editor's text.
		if (baseTabCode == replaceTabCode && targetTabCode == findTabCode) {
			final JTextField baseTf = ((JTextField) ((JComboBox) getComponent("IDC_CMB_FIND_WHAT"))
					.getEditor().getEditorComponent());
			final JTextField targetTf = ((JTextField) ((JComboBox) getComponent("IDC_CMB_FIND_WHAT2"))
					.getEditor().getEditorComponent());
			if (!baseTf.getText().equals(targetTf.getText())) {
				baseTf.setText(targetTf.getText());
			}
		}
	}

	/**
	 * Rebuilds the Highlight All scope combo from the current selection and the document's
	 * contents.
	 */
	private void refreshHighlightItems() {
		EditScope activeScope = getViewer().getEditScope();

		// With a selection, the current-selection item comes first and is selected, after the
		// scope items that follow it.
		if (hasSelection()) {
			// refill the default item.
			((JComboBox) getComponent("IDC_CMB_HIGHLIGHT_ALL_ITEMS"))
					.removeAllItems();
			insertItem("IDC_CMB_HIGHLIGHT_ALL_ITEMS",
					"IDMS_FRG_FOUND_IN_CURRENT_SELECTION", 0);

			fillHighlightItems(activeScope, 1);

			// reselect the default item.
			selectItem("IDC_CMB_HIGHLIGHT_ALL_ITEMS", 0);
		} else {
			((JComboBox) getComponent("IDC_CMB_HIGHLIGHT_ALL_ITEMS"))
					.removeAllItems();
			// Without a selection the scope items start at index 0, and fillHighlightItems selects
			// the active scope's item.
			fillHighlightItems(activeScope, 0);
		}
	}

	/**
	 * Adds the main document item at index, then the header/footer, footnote, endnote, textbox and
	 * comment items that apply, and selects the item of the active scope. With a footnote scope
	 * and headers present the items are main 0, headers 1, footnotes 2, and 2 is selected.
	 */
	private void fillHighlightItems(EditScope activeScope, int index) {
		XMLDocument model = getViewer().getDocument();
		ElementCursor c = null;
		// Without a matching optional item, the main document item stays selected.
		int last = index;

		// add doc level.
		insertItem("IDC_CMB_HIGHLIGHT_ALL_ITEMS",
				"IDMS_FRG_FOUND_IN_MAIN_DOCUMENT", index++);

		// add header/footer level.
		c = model.getCursor(com.tf.write.model.XML$Tag.HEADER);
		// Headers, footers and notes count only if some element spans more than one offset; the
		// item is also offered when the edit scope is of that kind.
		boolean headerThere = hasMultiCharRange(c);
		boolean footerThere = hasMultiCharRange(model.getCursor(com.tf.write.model.XML$Tag.FOOTER));
		if (headerThere || footerThere || activeScope.isHeaderFooter()) {
			if (activeScope.isHeaderFooter()) {
				last = index;
			}
			insertItem("IDC_CMB_HIGHLIGHT_ALL_ITEMS",
					"IDMS_FRG_FOUND_IN_HEADERS_AND_FOOTERS", index++);
		}

		// add footnote.
		c = model.getCursor(com.tf.write.model.XML$Tag.FOOTNOTE);
		if (hasMultiCharRange(c)
				|| EditScope.FOOTNOTE.equals(activeScope)) {
			if (EditScope.FOOTNOTE.equals(activeScope)) {
				last = index;
			}
			insertItem("IDC_CMB_HIGHLIGHT_ALL_ITEMS",
					"IDMS_FRG_FOUND_IN_FOOTNOTES", index++);
		}

		// add endnote.
		c = model.getCursor(com.tf.write.model.XML$Tag.ENDNOTE);
		if (hasMultiCharRange(c)
				|| EditScope.ENDNOTE.equals(activeScope)) {
			if (EditScope.ENDNOTE.equals(activeScope)) {
				last = index;
			}
			insertItem("IDC_CMB_HIGHLIGHT_ALL_ITEMS",
					"IDMS_FRG_FOUND_IN_ENDNOTES", index++);
		}

		// add textbox.
		if (textboxRanges().size() > 0) {
			// Textbox and comment items are offered when any such range exists.
			if (EditScope.TEXTBOX.equals(activeScope)) {
				last = index;
			}

			insertItem("IDC_CMB_HIGHLIGHT_ALL_ITEMS",
					"IDMS_FRG_FOUND_IN_TEXTBOXES_MAIN_DOCUMENT", index++);
		}

		// add comment.
		if (commentRanges().size() > 0) {
			if (EditScope.COMMENT.equals(activeScope)) {
				last = index;
			}

			insertItem("IDC_CMB_HIGHLIGHT_ALL_ITEMS",
					"IDMS_FRG_FOUND_IN_COMMENTS", index++);
		}

		// set select along with scope.
		selectItem("IDC_CMB_HIGHLIGHT_ALL_ITEMS", last);
	}

	/**
	 * True when some element from the cursor spans more than one offset; the cursor is advanced,
	 * so it cannot be reused afterwards.
	 */
	private static boolean hasMultiCharRange(ElementCursor c) {
		for (; c.isValid();) {
			if (c.getEndOffset() - c.getStartOffset() > 1) {
				return true;
			}

			c.next();
		}

		return false;
	}

	/**
	 * Letters, digits and the apostrophe count as word characters.
	 */
	private static boolean isWordChar(char ch) {
		if (!(Character.isLetter(ch) || Character.isDigit(ch) || ch == '\'')) {
			return false;
		}
		return true;
	}

	/**
	 * Decimal parse that throws NumberFormatException for text that is no number.
	 */
	private static int parseNumber(String s) throws NumberFormatException {
		return parseRadixInt(s, 10);
	}

	/**
	 * Parses a signed int in the given radix by accumulating a negative value, since the negative
	 * range is one larger: "-2147483648" parses, "2147483648" throws.
	 */
	private static int parseRadixInt(String s, int radix) throws NumberFormatException {
		if (s == null) {
			throw new NumberFormatException("null");
		}

		if (radix < Character.MIN_RADIX) {
			throw new NumberFormatException("radix " + radix
					+ " less than Character.MIN_RADIX");
		}
		if (radix > Character.MAX_RADIX) {
			throw new NumberFormatException("radix " + radix
					+ " greater than Character.MAX_RADIX");
		}

		// "+12" is read as -1, then -10 - 2 = -12, and returned as 12.
		int result = 0;
		boolean negative = false;
		int i = 0, max = s.length();
		int limit;
		int multmin;
		int digit;

		// Empty text throws.
		if (max > 0) {
			if (s.charAt(0) == '-') {
				negative = true;
				limit = Integer.MIN_VALUE;
				i++;
			} else if (s.charAt(0) == '+') {
				negative = false;
				limit = -Integer.MAX_VALUE;
				i++;
			} else {
				negative = false;
				limit = -Integer.MAX_VALUE;
			}
			// A result below multmin would overflow when multiplied by the radix.
			multmin = limit / radix;
			if (i < max) {
				digit = Character.digit(s.charAt(i++), radix);
				if (digit < 0) {
					throw new NumberFormatException("For input string: \"" + s
							+ "\"");
				} else {
					result = -digit;
				}
			}
			while (i < max) {
				// Accumulating negatively avoids surprises near MAX_VALUE
				digit = Character.digit(s.charAt(i++), radix);
				if (digit < 0) {
					throw new NumberFormatException("For input string: \"" + s
							+ "\"");
				}
				// Checked before multiplying, so the multiplication cannot overflow.
				if (result < multmin) {
					throw new NumberFormatException("For input string: \"" + s
							+ "\"");
				}
				result *= radix;
				// Checked before subtracting, so the subtraction cannot pass the limit.
				if (result < limit + digit) {
					throw new NumberFormatException("For input string: \"" + s
							+ "\"");
				}
				result -= digit;
			}
		} else {
			throw new NumberFormatException("For input string: \"" + s + "\"");
		}
		// A lone "-" throws; a lone "+" passes this point and returns 0.
		if (negative) {
			if (i > 1) {
				return result;
			} else { /* Only got "-" */
				throw new NumberFormatException("For input string: \"" + s
						+ "\"");
			}
		} else {
			return -result;
		}
	}

	/**
	 * 1-based number of the section whose start matches the section element at the offset, counted
	 * along the SECTION cursor; 0 when none matches.
	 */
	public int sectionNumberOf(int sourceOffset) {
		Element sectionEl = getViewer().getDocument().getSectionElement(sourceOffset);
		ElementCursor c = getViewer().getDocument()
				.getCursor(com.tf.write.model.XML$Tag.SECTION);
		int number = 0;
		boolean found = false;

		while (c.isValid()) {
			number++;
			if (c.getStartOffset() == sectionEl.getStartOffset()) {
				found = true;
				break;
			} else {
				c.next();
			}
		}

		if (!found) {
			return 0;
		}

		return number;
	}

	/**
	 * Number of SECTION elements the cursor yields.
	 */
	public int sectionCount() {
		ElementCursor c = getViewer().getDocument().getCursor(com.tf.write.model.XML$Tag.SECTION);
		int number = 0;
		while (c.isValid()) {
			number++;
			c.next();
		}
		return number;
	}

	/**
	 * Start offset of the 1-based section number; a number below 1 or past the last section gives
	 * 0.
	 */
	public int sectionStartOf(int sectionNumber) {
		ElementCursor c = getViewer().getDocument().getCursor(com.tf.write.model.XML$Tag.SECTION);
		int current = 1;

		while (c.isValid()) {
			if (current == sectionNumber) {
				return c.getStartOffset();
			}
			current++;
			c.next();
		}

		return 0;
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ////////////////// Accessors for the helper classes.
	// ////////////////////////////////////////////////////////////////////////////////

	static int currentTabOf(FindReplaceDialog dialog) {
		return dialog.currentTab;
	}

	static int setPendingTab(FindReplaceDialog dialog, int newTab) {
		// Stores the tab and returns it unchanged.
		dialog.pendingTab = newTab;

		return newTab;
	}

	static boolean isWordCharacter(char ch) {
		return isWordChar(ch);
	}

	static void clearReportOf(FindReplaceDialog dialog) {
		dialog.clearReport();
	}

	static FindReplaceDialog getCurrentDialog() {
		return currentDialog;
	}

	static int anchorOf(FindReplaceDialog dialog) {
		return dialog.searchAnchor;
	}

	static int computeOffset(int modelOffset, int segOffset) {
		return addSegmentOffset(modelOffset, segOffset);
	}

	static boolean hasWrapped(FindReplaceDialog dialog) {
		return dialog.wrapped;
	}

	/**
	 * internal use only.
	 */
	private static boolean silentMode = false;

	/**
	 * internal use only.
	 */
	static boolean setSilentMode(boolean mode) {
		// Stores the flag and returns it; searchBackward sets it to false at each search.
		silentMode = mode;
		return mode;
	}

	private final int stateIdle = 0;

	private final int stateFind = 1;

	private final int stateReplace = 2;

	private final int stateReplaceAll = 3;

	private final int stateGoto = 4;

	private final int stateSearchNext = 5;

	private final int stateSearchPrev = 6;

	private final int stateClose = 7;

	private final int stateHelp = 8;

	static {
		// Runs once when the class loads, so templatePath is set before any constructor uses it.
		templatePath = PlatformUtil.isMac() ? "com/tf/write/viewer/ui/dlg/template/DlgFindReplace_MAC.ui"
				: "com/tf/write/viewer/ui/dlg/template/DlgFindReplace.ui";

	}

	/**
	 * Whether the current run searches selectionRanges; decided on a run's first search and
	 * cleared when the run ends or restarts.
	 */
	private boolean selectionActive = false;

	/**
	 * Selection ranges computed at the start of a run that searches the selection.
	 */
	private Vector selectionRanges;

	/**
	 * Matches found in the current run; it picks the wording of the end and wrap messages and is
	 * cleared after the end message.
	 */
	private int matchCount = 0;

	/**
	 * Set when a run continues from the other end of the scope; cleared when the run ends,
	 * restarts or Highlight All and Replace All begin, and exposed through hasWrapped.
	 */
	private boolean wrapped = false;

	/**
	 * Last match of the run; the next search starts beside it while a selection exists.
	 */
	private SearchResult currentMatch = null;

	/**
	 * Offset the run began at, copied from searchAnchor on a run's first search; compared with the
	 * scope's boundary to decide whether a NOT_FOUND ends the run.
	 */
	private int anchorStart = unsetIndex;
}
