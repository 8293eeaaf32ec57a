package com.tf.write.viewer.ui.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.write.WriteContext;
import com.tf.write.WriteFrame;
import com.tf.write.model.ModelUtil;
import com.tf.write.model.Paragraph;
import com.tf.write.model.PropertyScope;
import com.tf.write.model.PropertyValue;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.DocumentViewer;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayInputStream;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

/**
 * The paragraph dialog's jobs through the real dialog, over a section of one-line paragraphs.
 */
public class ParagraphDialogTest
{
	static final PropertyScope O = PropertyScope.Option;
	static final PropertyValue T = PropertyValue.True;
	static XMLDocument doc;
	static DocumentViewer viewer;
	static WriteContext context;

	/** Opens a frame over paragraphs of 15 characters, each with the given XML attributes. */
	static void open(String... attributes) throws Exception
	{
		StringBuilder xml = new StringBuilder("<document><section>");
		for (String a : attributes)
		{
			xml.append("<paragraph ").append(a).append(">Paragraph text</paragraph>");
		}
		doc = XMLDocument.read(new ByteArrayInputStream((xml + "</section></document>").getBytes("UTF-8")));
		context = new WriteFrame(doc, "test").getContext();
		viewer = context.getFrame().getActivePane().getDocumentViewer();
	}

	@After
	public void close()
	{
		context.getFrame().dispose();
	}

	static int at(int paragraph)
	{
		return 15 * paragraph;
	}

	static Paragraph para(int i)
	{
		return doc.elementAt(at(i));
	}

	static void select(int from, int to)
	{
		viewer.setCaretPos(from);
		viewer.extendSelectionTo(to);
	}

	static void click(DialogBase dialog, String id)
	{
		((AbstractButton) dialog.getControl(id)).doClick(0);
	}

	/** Types the text into the spin and presses Enter there. */
	static void type(DialogBase dialog, String id, String text)
	{
		JTextField field = (JTextField) ((Container) dialog.getControl(id)).getComponent(0);
		field.setText(text);
		for (KeyListener l : field.getKeyListeners())
		{
			l.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		}
	}

	/** Runs the action on the event thread once a showing window of that type appears. */
	static <W extends Window> void whenShown(Class<W> type, Consumer<W> action)
	{
		Timer timer = new Timer(50, null);
		timer.addActionListener(e ->
		{
			for (Window w : Window.getWindows())
			{
				if (type.isInstance(w) && w.isShowing())
				{
					timer.stop();
					action.accept(type.cast(w));
					return;
				}
			}
		});
		timer.start();
	}

	/** Closes the next message box; its text lands in the returned holder. */
	static String[] closeNextMessage()
	{
		String[] text = new String[1];
		whenShown(JDialog.class, box ->
		{
			text[0] = String.valueOf(((JOptionPane) box.getContentPane().getComponent(0)).getMessage());
			box.dispose();
		});
		return text;
	}

	/** Alignment, left indent, first-line indent, spacing after, line spacing/rule of a paragraph. */
	static String props(int i)
	{
		Paragraph p = para(i);
		return ModelUtil.getAlignment(p, O, T) + " " + ModelUtil.getLeftIndent(p, doc.getSettings(), O, T) + " "
				+ ModelUtil.getFirstLineIndent(p, doc.getSettings(), O, T) + " " + ModelUtil.getSpacingAfter(p, O, T) + " "
				+ ModelUtil.getLineSpacing(p, O, T) + "/" + ModelUtil.getLineSpacingRule(p, O, T);
	}

	@Test
	public void setValuesOkAndReopenShowsThem() throws Exception
	{
		open("", "");
		viewer.setCaretPos(at(1) + 3);
		ParagraphDialog d = new ParagraphDialog(context);
		d.setComboIndex("IDC_ALIGN_COMBO", 1);
		d.setSpinTwips("IDC_LEFT_MARGIN_SPIN", 720);
		d.setComboIndex("IDC_INDENT_COMBO", 2);
		d.setSpinTwips("IDC_INDENT_SPIN", 360);
		d.setSpinTwips("IDC_SPACING_AFTER_SPIN", 240);
		d.setComboIndex("IDC_QUICK_LINE_SPACING", 1);
		d.apply();
		// The hanging indent is written negative, the left indent with the hang added back.
		assertEquals("1 1080 -360 240 360/0", props(1));
		assertEquals("0 0 0 0 240/0", props(0));

		d = new ParagraphDialog(context);
		assertEquals("1 720 2 360 240 1", d.getComboIndex("IDC_ALIGN_COMBO") + " " + d.getSpinTwips("IDC_LEFT_MARGIN_SPIN")
				+ " " + d.getComboIndex("IDC_INDENT_COMBO") + " " + d.getSpinTwips("IDC_INDENT_SPIN") + " "
				+ d.getSpinTwips("IDC_SPACING_AFTER_SPIN") + " " + d.getComboIndex("IDC_QUICK_LINE_SPACING"));
	}

	@Test
	public void mixedValuesLoadEmptyAndStayAsEachParagraphHasThem() throws Exception
	{
		open("alignment=\"1\" leftIndent=\"720\" koreanTextRule=\"true\"", "leftIndent=\"1440\"");
		select(at(0) + 2, at(1) + 4);
		ParagraphDialog d = new ParagraphDialog(context);
		assertTrue(d.isSpinEmpty("IDC_LEFT_MARGIN_SPIN"));
		assertEquals(2, d.getCheckState("IDC_KOREAN_TEXT_CHECK"));
		assertEquals(-1, d.getComboIndex("IDC_ALIGN_COMBO"));
		d.setSpinTwips("IDC_SPACING_AFTER_SPIN", 120);
		d.apply();
		assertEquals("1 720 0 120 240/0", props(0));
		assertEquals("0 1440 0 120 240/0", props(1));
		assertTrue(ModelUtil.isKoreanTextRule(para(0), O, T));
		assertTrue(!ModelUtil.isKoreanTextRule(para(1), O, T));
	}

	@Test
	public void equalHangingIndentsLoadAsHangingAmountLeftOfTheHang() throws Exception
	{
		open("leftIndent=\"1440\" hanging=\"360\"", "leftIndent=\"1440\" hanging=\"360\"");
		select(at(0) + 1, at(1) + 1);
		ParagraphDialog d = new ParagraphDialog(context);
		assertEquals(2, d.getComboIndex("IDC_INDENT_COMBO"));
		assertEquals(360, d.getSpinTwips("IDC_INDENT_SPIN"));
		assertEquals(1080, d.getSpinTwips("IDC_LEFT_MARGIN_SPIN"));
	}

	@Test
	public void lineSpacingRulesMapToModes() throws Exception
	{
		open("", "lineSpacing=\"360\"", "lineSpacing=\"480\"", "lineSpacing=\"300\" lineSpacingRule=\"2\"",
				"lineSpacing=\"300\" lineSpacingRule=\"1\"", "lineSpacing=\"600\"");
		ParagraphDialog d = null;
		for (int i = 0; i < 6; ++i)
		{
			viewer.setCaretPos(at(i) + 1);
			d = new ParagraphDialog(context);
			assertEquals(i, d.getComboIndex("IDC_QUICK_LINE_SPACING"));
		}
		assertEquals(2.5, d.getDisplayValue((com.tf.common.control.TFSpinControl) d.getControl("IDC_QUICK_LINE_SPACING_SPIN")), 0.001);
		// Exactly starts at 12 pt: rule 1, 240 twips.
		d.setComboIndex("IDC_QUICK_LINE_SPACING", 4);
		d.apply();
		assertEquals("0 0 0 0 240/1", props(5));

		// A number typed with a preset (Single) or no mode (mixed) selected is kept as a multiple.
		viewer.setCaretPos(at(0) + 1);
		d = new ParagraphDialog(context);
		type(d, "IDC_QUICK_LINE_SPACING_SPIN", "2");
		assertEquals(5, d.getComboIndex("IDC_QUICK_LINE_SPACING"));
		d.apply();
		assertEquals("0 0 0 0 480/0", props(0));
		select(at(1) + 1, at(2) + 1);
		d = new ParagraphDialog(context);
		type(d, "IDC_QUICK_LINE_SPACING_SPIN", "1.25");
		d.apply();
		assertEquals("0 0 0 0 300/0", props(1));
		assertEquals("0 0 0 0 300/0", props(2));
	}

	@Test
	public void outOfRangeValueShowsTheBoundsAndWritesNothing() throws Exception
	{
		open("");
		viewer.setCaretPos(2);
		ParagraphDialog d = new ParagraphDialog(context);
		d.setSpinTwips("IDC_LEFT_MARGIN_SPIN", 43200);
		String[] message = closeNextMessage();
		d.apply();
		assertTrue(message[0], message[0].contains("-22") && message[0].contains("22"));
		assertEquals("0 0 0 0 240/0", props(0));
	}

	@Test
	public void indentTooWideForThePageIsRejectedAndARetryWritesIt() throws Exception
	{
		open("");
		viewer.setCaretPos(2);
		ParagraphDialog d = new ParagraphDialog(context);
		d.setSpinTwips("IDC_LEFT_MARGIN_SPIN", 7200);
		d.setSpinTwips("IDC_RIGHT_MARGIN_SPIN", 2880);
		String[] message = closeNextMessage();
		d.apply();
		assertTrue(message[0] != null);
		assertEquals("0 0 0 0 240/0", props(0));
		d.setSpinTwips("IDC_RIGHT_MARGIN_SPIN", 0);
		d.apply();
		assertEquals("0 7200 0 0 240/0", props(0));
	}

	@Test
	public void tabsButtonHandsThePendingValuesToTheTabStops() throws Exception
	{
		open("", "");
		viewer.setCaretPos(at(1));
		ParagraphDialog d = new ParagraphDialog(context);
		d.setComboIndex("IDC_ALIGN_COMBO", 1);
		whenShown(TabStopsDialog.class, ts ->
		{
			ts.setFloatValue("IDC_TAB_POSITION", 1f);
			click(ts, "IDC_SET_TAB");
			click(ts, "IDOK");
		});
		click(d, "IDC_PARAGRAPH_TAB");
		assertEquals("1 0 0 0 240/0", props(1));
		assertEquals("1440:0:0", ModelUtil.getTabs(para(1), doc.getSettings(), O, T).toString());
		assertEquals("0 0 0 0 240/0", props(0));
	}

	@Test
	public void tabsButtonOnTwoParagraphsWritesSpacingAndStopToBothOnOkOnly() throws Exception
	{
		open("", "");
		select(at(0) + 2, at(1) + 4);
		for (String button : new String[] { "IDCANCEL", "IDOK" })
		{
			ParagraphDialog d = new ParagraphDialog(context);
			d.setSpinTwips("IDC_SPACING_BEFORE_SPIN", 120);
			whenShown(TabStopsDialog.class, ts ->
			{
				ts.setFloatValue("IDC_TAB_POSITION", 1f);
				click(ts, "IDC_SET_TAB");
				click(ts, button);
			});
			click(d, "IDC_PARAGRAPH_TAB");
			for (int i = 0; i < 2; ++i)
			{
				assertEquals(button.equals("IDOK") ? "120 1440:0:0" : "0 ", ModelUtil.getSpacingBefore(para(i), O, T) + " "
						+ ModelUtil.getTabs(para(i), doc.getSettings(), O, T));
			}
		}
	}
}
