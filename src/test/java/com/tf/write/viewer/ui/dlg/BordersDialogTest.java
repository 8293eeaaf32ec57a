package com.tf.write.viewer.ui.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tf.write.WriteFrame;
import com.tf.write.model.AttributeSet;
import com.tf.write.model.BorderProperties;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.DocumentViewer;

public class BordersDialogTest {
	// "One\n" 0-4, cells A 4-6, B 6-8 (first row), C 8-10, D 10-12, "End\n" 12-16
	private static final String XML = "<document><section><paragraph borderTop=\"3,8,#ff0000\">One</paragraph><table>"
			+ "<row><cell><paragraph>A</paragraph></cell><cell><paragraph>B</paragraph></cell></row>"
			+ "<row><cell><paragraph>C</paragraph></cell><cell><paragraph>D</paragraph></cell></row>"
			+ "</table><paragraph>End</paragraph></section></document>";
	private XMLDocument doc;
	private WriteFrame frame;
	private BordersDialog dialog;

	@Before
	public void setUp() throws Exception {
		doc = XMLDocument.read(new ByteArrayInputStream(XML.getBytes("UTF-8")));
		frame = new WriteFrame(doc, "test");
	}

	@After
	public void tearDown() {
		if (dialog != null) {
			dialog.dispose();
		}
		frame.dispose();
	}

	private BordersDialog open(int start, int end) {
		DocumentViewer viewer = frame.getActivePane().getDocumentViewer();
		viewer.setCaretPos(start);
		viewer.extendSelectionTo(end);
		return dialog = new BordersDialog(frame.getContext());
	}

	private BorderPreviewPanel preview() {
		return (BorderPreviewPanel) ((JPanel) dialog.getControl("IDC_PREVIEW_PANE")).getComponent(0);
	}

	private void click(int x, int y) {
		BorderPreviewPanel p = preview();
		p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
	}

	private void press(String id) {
		((AbstractButton) dialog.getControl(id)).doClick();
	}

	private AttributeSet cell(int offset) {
		return doc.getParagraphElement(offset).getParentElement().getAttributes();
	}

	@Test
	public void clickTogglesBorderAndItsCheckAndPendingBorderTakesTheNewLine() {
		open(0, 0);
		BorderProperties[] borders = BordersDialog.getBorders(dialog);
		assertEquals(3, borders[0].style);
		assertTrue(dialog.isSelected("IDC_TOP"));

		click(20, 55);
		assertEquals(1, borders[1].style);
		assertEquals(4, borders[1].width);
		assertTrue(dialog.isSelected("IDC_LEFT"));
		assertEquals(2, dialog.getSelection("IDC_SETTINGS"));
		click(20, 55);
		assertEquals(0, borders[1].style);
		assertFalse(dialog.isSelected("IDC_LEFT"));

		// a new line makes the drawn borders pending: the next click redraws them, a second removes
		dialog.setSelection("IDC_LINE_STYLE", 3);
		assertTrue(preview().isPendingState(0));
		assertFalse(preview().isPendingState(1));
		click(60, 20);
		assertEquals(4, borders[0].style);
		assertTrue(dialog.isSelected("IDC_TOP"));
		assertFalse(preview().isPendingState(0));
		click(60, 20);
		assertFalse(dialog.isSelected("IDC_TOP"));

		// the check draws the border in the panel
		dialog.setChecked("IDC_RIGHT", true);
		assertTrue(preview().borderEnabled[3]);
		assertEquals(4, borders[3].style);
	}

	@Test
	public void okWritesChangedBordersAndShadingAndReopenShowsThem() {
		open(1, 2);
		click(20, 55);
		dialog.setSelection("IDC_SHADE_PATTERN", 6);
		dialog.setSelection("IDC_SHADE_FILL", 8);
		press("IDOK");
		AttributeSet attrs = doc.getParagraphElement(0).getAttributes();
		assertEquals("1,4,#000000", attrs.getAttribute("borderLeft"));
		assertEquals("3,8,#ff0000", attrs.getAttribute("borderTop"));
		assertEquals("25,#000000,#ffff00", attrs.getAttribute("shading"));
		assertNull(attrs.getAttribute("borderRight"));

		dialog.dispose();
		open(0, 0);
		assertTrue(dialog.isSelected("IDC_LEFT"));
		assertEquals(1, BordersDialog.getBorders(dialog)[1].style);
		assertEquals(6, dialog.getSelection("IDC_SHADE_PATTERN"));
		assertEquals(25, preview().getPattern());
		assertEquals(8, dialog.getSelection("IDC_SHADE_FILL"));
	}

	@Test
	public void cellsWorkOnACopyAndTheirSelectionSetsTheInsideLines() {
		// a row's two cells: the inside vertical line only
		open(4, 7);
		assertTrue(BordersDialog.isSingleRow(dialog));
		assertFalse(BordersDialog.isSingleCell(dialog));
		click(70, 55);
		assertTrue(dialog.isSelected("IDC_MIDDLE"));
		assertFalse(dialog.isSelected("IDC_CENTER"));
		dialog.setChecked("IDC_DIAGONAL_DOWN", true);
		press("IDCANCEL");
		assertTrue(cell(4).getNames().isEmpty());
		dialog.dispose();

		// one cell: no inside lines, one diagonal; the table range sees all four cells again
		open(8, 8);
		assertTrue(BordersDialog.isSingleCell(dialog));
		click(70, 55);
		assertFalse(preview().borderEnabled[4] || preview().borderEnabled[5]);
		dialog.setChecked("IDC_DIAGONAL_UP", true);
		assertFalse(preview().isDiagonalMode());
		dialog.setSelection("IDC_APPLY_RANGE", BordersDialog.RANGE_TABLE);
		assertTrue(preview().isDiagonalMode());
		assertFalse(BordersDialog.isSingleCell(dialog));
		dialog.dispose();

		// the whole table: both inside lines; OK writes every selected cell
		open(4, 11);
		assertEquals(BordersDialog.RANGE_CELL, dialog.getSelection("IDC_APPLY_RANGE"));
		assertFalse(BordersDialog.isSingleRow(dialog) || BordersDialog.isSingleColumn(dialog));
		assertEquals(0, BordersDialog.getBorders(dialog)[5].style);
		click(70, 55);
		assertTrue(dialog.isSelected("IDC_MIDDLE") && dialog.isSelected("IDC_CENTER"));
		assertEquals(4, dialog.getSelection("IDC_SETTINGS"));
		press("IDOK");
		assertEquals("1,4,#000000", cell(10).getAttribute("borderInsideH"));
		assertEquals("1,4,#000000", cell(4).getAttribute("borderInsideV"));
	}

	@Test
	public void applyRangeShowsAndWritesTheRangesOwnBordersAndShading() {
		String text = doc.getText(0, doc.getLength());
		int a = text.indexOf("A\n");
		cell(a).setAttribute("borderTop", "1,4,#ff0000");
		cell(a).setAttribute("shading", "25,#000000,#ffff00");
		open(a, a);
		assertTrue(dialog.isSelected("IDC_TOP"));
		assertEquals(8, dialog.getSelection("IDC_SHADE_FILL"));
		// the table has neither: OK leaves on it only the line added
		dialog.setSelection("IDC_APPLY_RANGE", BordersDialog.RANGE_TABLE);
		assertFalse(dialog.isSelected("IDC_TOP"));
		assertEquals(0, dialog.getSelection("IDC_SHADE_FILL"));
		dialog.setChecked("IDC_CENTER", true);
		press("IDOK");
		assertEquals("[borderInsideH]", doc.getElement(a, XML$Tag.TABLE).getAttributes().getNames().toString());
		dialog.dispose();

		// nor has the cell's paragraph; a row's grid leaves the disabled inside horizontal off
		open(a, a);
		dialog.setSelection("IDC_APPLY_RANGE", BordersDialog.RANGE_PARAGRAPH);
		assertFalse(dialog.isSelected("IDC_TOP"));
		assertEquals(0, dialog.getSelection("IDC_SHADE_FILL"));
		dialog.setSelection("IDC_SETTINGS", 1);
		press("IDOK");
		assertEquals("1,4,#000000", doc.getParagraphElement(a).getAttributes().getAttribute("borderTop"));
		dialog.dispose();
		int b = text.indexOf("B\n");
		open(a, b + 1);
		dialog.setSelection("IDC_SETTINGS", 3);
		assertFalse(dialog.isSelected("IDC_CENTER"));
		assertTrue(dialog.isSelected("IDC_MIDDLE"));
		// OK leaves on both cells what the dialog shows, the first cell's shading included
		press("IDOK");
		assertNull(cell(b).getAttribute("borderInsideH"));
		assertEquals("25,#000000,#ffff00", cell(b).getAttribute("shading"));
	}
}
