package com.tf.write.viewer.ui.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.write.WriteFrame;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.DocumentViewer;

import java.awt.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Find and Replace through the real dialog over the example document in the main window. A timer
 * answers the message boxes (Yes/OK unless told otherwise) and keeps their texts.
 */
public class FindReplaceDialogTest {
	private WriteFrame frame;

	private DocumentViewer viewer;

	private FindReplaceDialog dialog;

	private String original;

	private final List<String> messages = new ArrayList<String>();

	private final Deque<Integer> answers = new ArrayDeque<Integer>();

	private Timer answerer;

	@Before
	public void setUp() throws Exception {
		XMLDocument doc = XMLDocument.read(new File("examples/sample.xml"));
		original = doc.getText(0, doc.getLength());
		edt(() -> {
			frame = new WriteFrame(doc, "sample.xml");
			frame.setVisible(true);
			viewer = frame.getActivePane().getDocumentViewer();
			answerer = new Timer(50, e -> answer());
			answerer.start();
		});
	}

	@After
	public void tearDown() throws Exception {
		edt(() -> {
			answerer.stop();
			if (dialog != null) {
				dialog.dispose();
			}
			frame.dispose();
		});
	}

	private void answer() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog
					&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
				JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				messages.add(String.valueOf(pane.getMessage()));
				int a = answers.isEmpty() ? 0 : answers.poll();
				pane.setValue(pane.getOptions() != null ? pane.getOptions()[a] : Integer.valueOf(a));
			}
		}
	}

	private static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Opens the tab with the caret at the offset (none: -1), and lets the focus events pass.
	 */
	private void open(int tab, int caret) throws Exception {
		edt(() -> {
			if (caret >= 0) {
				viewer.setCaretPos(caret);
			}
			FindReplaceDialog.open(frame.getContext(), tab);
			dialog = FindReplaceDialog.getCurrentDialog();
		});
		Thread.sleep(300);
		edt(() -> {
		});
	}

	private JTextField editor(String id) {
		return (JTextField) ((JComboBox) dialog.getComponent(id)).getEditor().getEditorComponent();
	}

	private JComboBox combo(String id) {
		return (JComboBox) dialog.getComponent(id);
	}

	private AbstractButton button(String id) {
		return (AbstractButton) dialog.getComponent(id);
	}

	private void click(String id) throws Exception {
		edt(() -> button(id).doClick());
	}

	/**
	 * Highlights all matches of word in the scope and returns the report and the highlight count.
	 */
	private String highlight(String word, String scopeKey) throws Exception {
		String[] report = new String[1];
		edt(() -> {
			button("IDC_CHK_HIGHLIGHT_ALL_ITEMS").setSelected(true);
			editor("IDC_CMB_FIND_WHAT").setText(word);
			combo("IDC_CMB_HIGHLIGHT_ALL_ITEMS").setSelectedItem(
					com.tf.write.resource.ResourceManager.getString(scopeKey));
			button("IDC_BTN_FIND_NEXT").doClick();
			report[0] = ((JLabel) dialog.getComponent("IDC_LBL_REPORT")).getText() + " "
					+ viewer.getHighlighter().getHighlights().size();
		});
		return report[0];
	}

	private int at(String word, int n) {
		int i = -1;
		for (int k = 0; k <= n; k++) {
			i = original.indexOf(word, i + 1);
		}
		return i;
	}

	private int selected() {
		return viewer.getSelectionEnd() - viewer.getSelectionStart() > 0 ? viewer.getSelectionStart()
				: -1;
	}

	private String text() {
		return viewer.getDocument().getText(0, viewer.getDocument().getLength());
	}

	@Test
	public void findNextSelectsEachMatchThenSaysTheSearchIsFinished() throws Exception {
		int start = at("The Garden Report\n", 0);
		open(FindReplaceDialog.tabFind, start);
		edt(() -> editor("IDC_CMB_FIND_WHAT").setText(""));
		assertFalse(button("IDC_BTN_FIND_NEXT").isEnabled());
		edt(() -> editor("IDC_CMB_FIND_WHAT").setText("bees"));
		assertTrue(button("IDC_BTN_FIND_NEXT").isEnabled());
		for (int n = 0; n < 3; n++) {
			click("IDC_BTN_FIND_NEXT");
			assertEquals(at("bees", n), selected());
		}
		click("IDC_BTN_FIND_NEXT");
		assertEquals("[Finished searching Main Document.]", messages.toString());
		assertEquals(start, viewer.getCaretPos());
		click("IDC_BTN_FIND_NEXT");
		assertEquals(at("bees", 0), selected());
	}

	@Test
	public void allReachesEveryStoryOnceThenFinishes() throws Exception {
		open(FindReplaceDialog.tabFind, 0);
		for (String word : new String[] { "page", "the" }) {
			// The dialog refills the find history when it gets the focus back from a message box.
			Thread.sleep(300);
			edt(() -> editor("IDC_CMB_FIND_WHAT").setText(word));
			messages.clear();
			List<Integer> found = new ArrayList<Integer>();
			while (messages.isEmpty() && found.size() < 99) {
				click("IDC_BTN_FIND_NEXT");
				found.add(selected());
			}
			List<Integer> all = new ArrayList<Integer>(Arrays.asList(-1));
			String lower = original.toLowerCase();
			for (int i = lower.indexOf(word); i >= 0; i = lower.indexOf(word, i + 1)) {
				all.add(i);
			}
			Collections.sort(found);
			assertEquals(all, found);
			assertTrue(messages.get(0).startsWith("Finished searching"));
		}
	}

	@Test
	public void currentSelectionGoneAfterGoToSearchesOnFromTheCaret() throws Exception {
		edt(() -> {
			viewer.setCaretPos(at("The garden", 0));
			viewer.extendSelectionTo(at("Most of", 0));
		});
		open(FindReplaceDialog.tabFind, -1);
		edt(() -> dialog.windowGainedFocus(null));
		String scope = com.tf.write.resource.ResourceManager.getString("IDMS_FRG_FOUND_IN_CURRENT_SELECTION");
		edt(() -> {
			combo("IDC_CMB_HIGHLIGHT_ALL_ITEMS").setSelectedItem(scope);
			JTabbedPane tabs = (JTabbedPane) dialog.getComponent("IDC_TABBEDPANE");
			tabs.setSelectedIndex(FindReplaceDialog.tabGoto);
			button("IDC_BTN_GOTO_NEXT").doClick();
			tabs.setSelectedIndex(FindReplaceDialog.tabFind);
			editor("IDC_CMB_FIND_WHAT").setText("bees");
			button("IDC_BTN_FIND_NEXT").doClick();
		});
		// With nothing selected any more, the search runs on from the caret.
		assertEquals(at("bees", 2), selected());
	}

	@Test
	public void historyKeepsTheSevenNewestInBothTabs() throws Exception {
		open(FindReplaceDialog.tabFind, 0);
		for (int n = 1; n <= 8; n++) {
			String word = "w" + n;
			edt(() -> {
				editor("IDC_CMB_FIND_WHAT").setText(word);
				button("IDC_BTN_FIND_NEXT").doClick();
			});
		}
		for (String id : new String[] { "IDC_CMB_FIND_WHAT", "IDC_CMB_FIND_WHAT2" }) {
			assertEquals(7, combo(id).getItemCount());
			assertEquals("w8", combo(id).getItemAt(0));
			assertEquals("w2", combo(id).getItemAt(6));
		}
	}

	@Test
	public void highlightAllCountsTheMatchesOfTheScope() throws Exception {
		open(FindReplaceDialog.tabFind, at("The Garden Report\n", 0));
		// Main text is the gaps between the other stories, up to the document's end.
		assertEquals("2 items were found. 2",
				highlight("house", "IDMS_FRG_FOUND_IN_MAIN_DOCUMENT"));
		assertEquals(at("house", 0), selected());
		assertEquals("1 item was found. 1", highlight("house", "IDMS_FRG_FOUND_IN_FOOTNOTES"));
		assertEquals("2 items were found. 2",
				highlight("lavender", "IDMS_FRG_FOUND_IN_MAIN_DOCUMENT"));
		assertEquals("3 items were found. 3",
				highlight("Garden", "IDMS_FRG_FOUND_IN_HEADERS_AND_FOOTERS"));
		assertEquals(6, combo("IDC_CMB_HIGHLIGHT_ALL_ITEMS").getItemCount());
	}

	@Test
	public void currentSelectionLeavesOutTheOtherStories() throws Exception {
		edt(() -> {
			viewer.setCaretPos(at("The garden", 0));
			viewer.extendSelectionTo(at("Most of", 0));
		});
		open(FindReplaceDialog.tabFind, -1);
		edt(() -> dialog.windowGainedFocus(null));
		assertEquals("1 item was found. 1",
				highlight("house", "IDMS_FRG_FOUND_IN_CURRENT_SELECTION"));
		assertEquals(at("house", 0), selected());
	}

	@Test
	public void matchCaseAndWholeWordsNarrowTheMatches() throws Exception {
		open(FindReplaceDialog.tabFind, at("The Garden Report\n", 0));
		String main = "IDMS_FRG_FOUND_IN_MAIN_DOCUMENT";
		assertEquals("6 items were found. 6", highlight("garden", main));
		edt(() -> button("IDC_CHK_MATCH_CASE").setSelected(true));
		assertEquals("5 items were found. 5", highlight("garden", main));
		edt(() -> button("IDC_CHK_FIND_WHOLE_WORDS_ONLY").setSelected(true));
		assertEquals("2 items were found. 2", highlight("garden", main));
		edt(() -> button("IDC_CHK_MATCH_CASE").setSelected(false));
		assertEquals("3 items were found. 3", highlight("garden", main));
	}

	@Test
	public void upFindsBackwards() throws Exception {
		open(FindReplaceDialog.tabFind, at("The second page", 0));
		edt(() -> {
			combo("IDC_CMB_SEARCH").setSelectedIndex(1);
			editor("IDC_CMB_FIND_WHAT").setText("bees");
		});
		click("IDC_BTN_FIND_NEXT");
		assertEquals(at("bees", 1), selected());
		click("IDC_BTN_FIND_NEXT");
		assertEquals(at("bees", 0), selected());
	}

	@Test
	public void downAsksBeforeWrappingAndStopsAtTheStart() throws Exception {
		int start = at("The second page", 0);
		open(FindReplaceDialog.tabFind, start);
		edt(() -> {
			combo("IDC_CMB_SEARCH").setSelectedIndex(0);
			editor("IDC_CMB_FIND_WHAT").setText("bees");
		});
		click("IDC_BTN_FIND_NEXT");
		assertEquals(at("bees", 2), selected());
		answers.add(1);
		click("IDC_BTN_FIND_NEXT");
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Reached the end of Main Document."));
		assertEquals(at("bees", 2), selected());
		click("IDC_BTN_FIND_NEXT");
		assertEquals(at("bees", 0), selected());
		click("IDC_BTN_FIND_NEXT");
		assertEquals(at("bees", 1), selected());
		click("IDC_BTN_FIND_NEXT");
		assertEquals("Finished searching Main Document.", messages.get(2));
		assertEquals(start, viewer.getCaretPos());
	}

	@Test
	public void replaceTabFindNextStopsWhereItBeganBothWays() throws Exception {
		int start = at("The garden behind", 0);
		open(FindReplaceDialog.tabReplace, start);
		edt(() -> {
			combo("IDC_CMB_SEARCH2").setSelectedIndex(0);
			editor("IDC_CMB_FIND_WHAT2").setText("bees");
		});
		for (int n = 0; n < 3; n++) {
			click("IDC_BTN_FIND_NEXT2");
			assertEquals(at("bees", n), selected());
		}
		click("IDC_BTN_FIND_NEXT2");
		assertEquals("Finished searching Main Document.", messages.get(1));
		assertEquals(start, viewer.getCaretPos());
		edt(() -> combo("IDC_CMB_SEARCH2").setSelectedIndex(1));
		click("IDC_BTN_FIND_NEXT2");
		assertTrue(messages.get(2).startsWith("Reached the beginning of Main Document"));
		assertEquals(at("bees", 2), selected());
		click("IDC_BTN_FIND_NEXT2");
		click("IDC_BTN_FIND_NEXT2");
		assertEquals(at("bees", 0), selected());
		click("IDC_BTN_FIND_NEXT2");
		assertEquals("Finished searching Main Document.", messages.get(3));
	}

	@Test
	public void replaceAllAfterAWrappedFindNextReplacesEveryMatch() throws Exception {
		open(FindReplaceDialog.tabReplace, at("The second page", 0));
		edt(() -> {
			combo("IDC_CMB_SEARCH2").setSelectedIndex(0);
			editor("IDC_CMB_FIND_WHAT2").setText("bees");
			editor("IDC_CMB_REPLACE_WITH").setText("wasps");
		});
		click("IDC_BTN_FIND_NEXT2");
		click("IDC_BTN_FIND_NEXT2");
		assertEquals(at("bees", 0), selected());
		click("IDC_BTN_REPLACE_ALL");
		assertEquals(original.replace("bees", "wasps"), text());
	}

	@Test
	public void replaceReplacesTheMatchAndSelectsTheNext() throws Exception {
		open(FindReplaceDialog.tabReplace, at("The Garden Report\n", 0));
		edt(() -> {
			editor("IDC_CMB_FIND_WHAT2").setText("bees");
			editor("IDC_CMB_REPLACE_WITH").setText("wasps");
		});
		click("IDC_BTN_FIND_NEXT2");
		assertEquals(at("bees", 0), selected());
		click("IDC_BTN_REPLACE");
		assertEquals(original.replaceFirst("bees", "wasps"), text());
		assertEquals(at("bees", 1) + 1, selected());
	}

	@Test
	public void replaceAllReplacesEveryMatchAndReportsTheCount() throws Exception {
		open(FindReplaceDialog.tabReplace, at("The Garden Report\n", 0));
		edt(() -> {
			editor("IDC_CMB_FIND_WHAT2").setText("bees");
			editor("IDC_CMB_REPLACE_WITH").setText("wasps");
		});
		click("IDC_BTN_REPLACE_ALL");
		assertEquals("[Finished searching Main Document: 3 replacements were made.]",
				messages.toString());
		assertEquals(original.replace("bees", "wasps"), text());
	}

	@Test
	public void replaceAllDownAsksBeforeGoingOnFromTheStart() throws Exception {
		open(FindReplaceDialog.tabReplace, at("The second page", 0));
		edt(() -> {
			combo("IDC_CMB_SEARCH2").setSelectedIndex(0);
			editor("IDC_CMB_FIND_WHAT2").setText("bees");
			editor("IDC_CMB_REPLACE_WITH").setText("bumblebees");
		});
		click("IDC_BTN_REPLACE_ALL");
		assertTrue(messages.get(0).startsWith("1 replacements were made from the selection"));
		assertEquals("Finished searching Main Document: 3 replacements were made.",
				messages.get(1));
		assertEquals(original.replace("bees", "bumblebees"), text());
	}
}
