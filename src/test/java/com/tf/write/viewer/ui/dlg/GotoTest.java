package com.tf.write.viewer.ui.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.write.WriteFrame;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.view5.RootView;
import com.tf.write.resource.ResourceManager;
import com.tf.write.viewer.DocumentViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each Go To target through the real dialog over the example document.
 */
public class GotoTest {
	private WriteFrame frame;

	private DocumentViewer viewer;

	private FindReplaceDialog dlg;

	/** Runs the job on the event thread, as Swing wants, and rethrows what it throws. */
	private static void onEdt(Runnable job) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(job);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@Before
	public void open() throws Throwable {
		XMLDocument doc = XMLDocument.read(new File("examples/sample.xml"));
		onEdt(() -> {
			frame = new WriteFrame(doc, "sample.xml");
			viewer = frame.getActivePane().getDocumentViewer();
			FindReplaceDialog.open(frame.getContext(), FindReplaceDialog.tabGoto);
			dlg = FindReplaceDialog.getCurrentDialog();
		});
	}

	@After
	public void close() throws Throwable {
		onEdt(() -> {
			dlg.dispose();
			frame.dispose();
		});
	}

	private Object control(String id) {
		return dlg.getComponent(id);
	}

	private void target(int index) {
		((JList) control("IDC_LST_GO_TO_WHAT")).setSelectedIndex(index);
	}

	/** Clicks Next (Go To) with that input and returns the caret. */
	private int next(String input) {
		((JTextField) control("IDC_TXT_GOTO_INPUT")).setText(input);
		((JButton) control("IDC_BTN_GOTO_NEXT")).doClick();
		return viewer.getCaretPos();
	}

	private int previous() {
		((JTextField) control("IDC_TXT_GOTO_INPUT")).setText("");
		((JButton) control("IDC_BTN_GOTO_PREVIOUS")).doClick();
		return viewer.getCaretPos();
	}

	/** Clicks Next and returns the text of the message box it shows, closing the box. */
	private String message(String input) {
		final String[] text = new String[1];
		Timer t = new Timer(50, e -> {
			for (Window w : Window.getWindows()) {
				JOptionPane p = w instanceof JDialog && w.isShowing() ? optionPane(w) : null;
				if (p != null) {
					text[0] = String.valueOf(p.getMessage());
					w.dispose();
				}
			}
		});
		t.start();
		int caret = viewer.getCaretPos();
		assertEquals(caret, next(input));
		t.stop();
		return text[0];
	}

	private static JOptionPane optionPane(Component c) {
		if (c instanceof JOptionPane) {
			return (JOptionPane) c;
		}
		for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++) {
			JOptionPane p = optionPane(((Container) c).getComponent(i));
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	@Test
	public void pagesAndSectionsNumberedRelativeAndClamped() throws Throwable {
		onEdt(() -> {
			RootView pages = viewer.getViewerUI().getRootView(viewer);
			int last = pages.getPageCount();
			assertTrue(last >= 3);
			target(0);
			assertEquals(pages.getPageStartOffset(2), next(""));
			assertEquals(pages.getPageStartOffset(1), previous());
			assertEquals(pages.getPageStartOffset(1), previous());
			assertEquals(pages.getPageStartOffset(2), next("2"));
			assertEquals(pages.getPageStartOffset(3), next("+1"));
			assertEquals(pages.getPageStartOffset(2), next("-1"));
			assertEquals(pages.getPageStartOffset(last), next("99"));
			assertEquals(pages.getPageStartOffset(1), next("-9"));
			assertEquals(pages.getPageStartOffset(2), next("2"));
			assertEquals(ResourceManager.getString("IDMS_FRG_GO_TO_WRONG_DESTINATION"), message("abc"));

			target(1);
			assertEquals(2040, next("2"));
			assertEquals(0, previous());
			assertEquals(2040, next(""));
			assertEquals(2040, next("+5"));
			assertEquals(0, next("-5"));
			assertEquals(2040, next("9"));
		});
	}

	@Test
	public void numberedTargetsStepFromTheCaretAndClamp() throws Throwable {
		onEdt(() -> {
			// footnote, endnote: the caret lands one before the note.
			int[][] notes = { { 3, 177, 1658 }, { 4, 588, 1855 } };
			for (int[] n : notes) {
				target(n[0]);
				viewer.setCaretPos(0);
				assertEquals(n[1], next(""));
				assertEquals(n[2], next(""));
				assertEquals(n[1], previous());
				assertEquals(n[2], next("2"));
				assertEquals(n[2], next("99"));
				assertEquals(n[1], next("-9"));
				viewer.setCaretPos(2270);
				assertEquals(n[2], next("+2"));
			}

			target(6); // paragraph: one at the caret is neither previous nor next.
			viewer.setCaretPos(0);
			assertEquals(18, next("x"));
			assertEquals(0, next("-"));
			assertEquals(178, next("+2"));
			assertEquals(627, next("7"));
			assertEquals(682, next("+1"));
			assertEquals(0, next("0"));
			assertEquals(2138, next("99"));
			assertEquals(0, next("-99"));
			viewer.setCaretPos(2270);
			assertEquals(2138, next("+2"));
			// Header and footer paragraphs (1892 on) are passed over.
			viewer.setCaretPos(1724);
			assertEquals(2040, next("+2"));

			target(7); // marked element
			viewer.setCaretPos(0);
			assertEquals(640, next(""));
			assertEquals(669, next(""));
			assertEquals(640, previous());
			assertEquals(2095, next("3"));
			assertEquals(2049, next("9"));
			viewer.setCaretPos(2270);
			assertEquals(2095, next("+2"));

			target(8); // cell: only flagged cells count, and past the last is the document start.
			assertEquals(688, next("2"));
			assertEquals(696, next(""));
			assertEquals(688, previous());
		});
		// Walks that run out of cells leave the caret.
		assertEquals(688, walk("-3"));
		assertEquals(688, walk("+9"));
		onEdt(() -> {
			assertEquals(0, next("5"));
			assertEquals(0, next(""));
		});
	}

	/** Next on a worker thread, so that a walk that never ends fails without holding the event thread. */
	private int walk(String input) throws Throwable {
		onEdt(() -> ((JTextField) control("IDC_TXT_GOTO_INPUT")).setText(input));
		Thread t = new Thread(() -> dlg.actionPerformed(new ActionEvent(control("IDC_BTN_GOTO_NEXT"), 0, "")));
		t.setDaemon(true);
		t.start();
		t.join(5000);
		assertFalse("endless walk", t.isAlive());
		return viewer.getCaretPos();
	}

	@Test
	public void bookmarksByNameAndFieldsByType() throws Throwable {
		onEdt(() -> {
			target(2);
			assertFalse(((Component) control("IDC_BTN_GOTO_PREVIOUS")).isEnabled());
			assertEquals(ResourceManager.getString("IDMS_GOTO"), ((JButton) control("IDC_BTN_GOTO_NEXT")).getText());
			JComboBox names = (JComboBox) control("IDC_CMB_GOTO_INPUT");
			assertEquals(2, names.getItemCount());
			assertEquals("intro", names.getItemAt(0));
			names.setSelectedItem("summary");
			((JButton) control("IDC_BTN_GOTO_NEXT")).doClick();
			assertEquals(1724, viewer.getSelectionStart());
			assertEquals(1772, viewer.getSelectionEnd());
			names.setSelectedItem("nowhere");
			assertEquals(ResourceManager.getString("IDMS_FRG_GO_TO_WRONG_BOOKNUMBER"), message(""));

			target(5);
			assertTrue(((Component) control("IDC_BTN_GOTO_PREVIOUS")).isEnabled());
			assertEquals(ResourceManager.getString("IDMS_FRG_GO_TO_ANY_FIELD"), names.getItemAt(0));
			assertEquals("PAGE", names.getItemAt(1));
			names.setSelectedItem("PAGE");
			viewer.setCaretPos(0);
			assertEquals(640, next(""));
			assertEquals(2095, next(""));
			assertEquals(2095, next(""));
			assertEquals(640, previous());
			assertEquals(640, previous());
			names.setSelectedItem(names.getItemAt(0));
			assertEquals(669, next(""));
		});
	}

	@Test
	public void inputAndHelpFollowTheTarget() throws Throwable {
		onEdt(() -> {
			JTextField number = (JTextField) control("IDC_TXT_GOTO_INPUT");
			JTextArea help = (JTextArea) control("IDC_TXT_GOTO_HELP");
			JButton next = (JButton) control("IDC_BTN_GOTO_NEXT");
			target(0);
			number.setText("3");
			assertEquals(ResourceManager.getString("IDMS_GOTO"), next.getText());
			assertFalse(((Component) control("IDC_BTN_GOTO_PREVIOUS")).isEnabled());
			number.setText("");
			assertEquals(ResourceManager.getString("IDMS_NEXT"), next.getText());
			assertTrue(((Component) control("IDC_BTN_GOTO_PREVIOUS")).isEnabled());
			assertTrue(number.isVisible());
			assertEquals(ResourceManager.getString("IDMS_FRG_HELP1"), help.getText());

			target(2);
			assertFalse(number.isVisible());
			assertTrue(((Component) control("IDC_CMB_GOTO_INPUT")).isVisible());
			assertEquals("", help.getText());
		});
	}
}
