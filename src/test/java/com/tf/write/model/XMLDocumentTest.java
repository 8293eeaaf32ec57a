package com.tf.write.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.write.model.event.ChangeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Position;

import org.junit.Before;
import org.junit.Test;

public class XMLDocumentTest {
	private XMLDocument doc;

	@Before
	public void open() throws Exception {
		doc = XMLDocument.read(new File("examples/sample.xml"));
	}

	private String text(Element e) {
		return doc.getText(e.getStartOffset(), e.getEndOffset() - e.getStartOffset());
	}

	private int find(String s) {
		return doc.getText(0, doc.getLength()).indexOf(s);
	}

	@Test
	public void sampleGivesStorySpans() {
		ElementCursor notes = doc.getCursor(XML$Tag.FOOTNOTE);
		Element note = notes.getElement();
		assertEquals("The house was built in 1902.\n", text(note));
		assertEquals(XML$Tag.PARAGRAPH, note.getParentElement().getTag());
		assertEquals(EditScope.FOOTNOTE, EditScope.of(doc, note.getStartOffset()));

		// A section's text comes first, then its headers and footers in their XML order.
		assertEquals(EditScope.MAIN, EditScope.of(doc, 0));
		Element header = doc.getElement(find("Garden Report - default"), XML$Tag.HEADER_FOOTER);
		assertEquals("Garden Report - default header\n", text(header));
		assertEquals(doc.elementAt(find("In short")).getEndOffset(), header.getStartOffset());
		assertEquals(4, ModelUtil.getHeaderType(header.getAttributes()));
		assertEquals(EditScope.FOOTER_EVEN, EditScope.of(doc, find("Even page footer")));

		Element cell = doc.getElement(find("12 beds"), XML$Tag.CELL);
		assertEquals("12 beds\n", text(cell));
		assertTrue(ModelUtil.isTrue((AttributeValue) cell.getAttributes().getValue(ModelUtil.TABLE_ROW_FLAG, ValueType.Option, BoolValue.True)));
		assertEquals(XML$Tag.PARAGRAPH, doc.getCharacterElement(cell.getStartOffset()).getTag());
		assertNull(doc.getElement(find("Roses") - 1, XML$Tag.CELL));
	}

	@Test
	public void editsMoveLaterElementsAndPositions() {
		Element endnote = doc.getCursor(XML$Tag.ENDNOTE).getElement();
		int start = endnote.getStartOffset();
		int at = find("meadow");
		Position pos = doc.createPosition(at + 10);
		List<ChangeInfo> changes = new ArrayList<ChangeInfo>();
		doc.addChangeListener(changes::add);

		doc.remove(at, 6);
		assertEquals(start - 6, endnote.getStartOffset());
		assertEquals(at + 4, pos.getOffset());
		doc.insertString(at, "orchard", null);
		assertEquals(start + 1, endnote.getStartOffset());
		assertEquals(at + 11, pos.getOffset());
		assertEquals("orchard and", doc.getText(at, 11));
		assertEquals(2, changes.size());
	}
}
