package com.tf.write.model;

import com.tf.write.model.event.CaretChangeListener;
import com.tf.write.model.event.ChangeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.text.Position;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * A document: one content string holding every story (main text, headers, footers, notes,
 * textboxes, comments) in document order, and a tree of Elements over it.
 * <p>
 * Read from XML: each XML element becomes an Element whose tag is the element name and whose
 * attributes are the XML attributes. Text directly inside a paragraph, or inside an inline element
 * of one (field, bookmark, deletion, run), becomes content, with runs of spaces and line ends made
 * one space. Every paragraph ends in its own mark '\n'. A fieldmark holds one FIELD_MARK_CHAR, a
 * break one LINE_BREAK_CHAR (PAGE_BREAK_CHAR when type="page"). Notes, comments and textboxes sit
 * inside their paragraph with their own paragraphs, at their XML place; a section's headers and
 * footers follow its text, in their XML order, so the section starts with main text. The document
 * element's defaultTabStop attribute (twips) goes to the DocumentOptions.
 */
public class XMLDocument {
	public static final char PARAGRAPH_MARK_CHAR = '\n';
	public static final char FIELD_MARK_CHAR = '\u0013';
	public static final char LINE_BREAK_CHAR = '\u000b';
	public static final char PAGE_BREAK_CHAR = '\f';

	private final StringBuilder text = new StringBuilder();
	private final Set<Mark> marks = Collections.newSetFromMap(new WeakHashMap<Mark, Boolean>());
	private final List<CaretChangeListener> listeners = new CopyOnWriteArrayList<CaretChangeListener>();
	private final DocumentSettings settings = new DocumentSettings();
	private final DocumentOptions options = new DocumentOptions();
	private Element root;

	private XMLDocument() {
	}

	public static XMLDocument read(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			return read(in);
		}
	}

	public static XMLDocument read(InputStream in) throws IOException {
		XMLDocument doc = new XMLDocument();
		try {
			doc.root = doc.build(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement(), null, false);
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
		String tab = doc.root.attributes.getAttribute("defaultTabStop");
		if (tab != null) {
			doc.options.defaultTabStop = Integer.parseInt(tab);
		}
		return doc;
	}

	private Element build(org.w3c.dom.Element x, Element parent, boolean inline) {
		AttributeSet a = new AttributeSet();
		NamedNodeMap m = x.getAttributes();
		for (int i = 0; i < m.getLength(); i++) {
			a.setAttribute(m.item(i).getNodeName(), m.item(i).getNodeValue());
		}
		Element e = new Element(this, XML$Tag.forName(x.getTagName()), parent, a);
		e.start = text.length();
		if (e.tag == XML$Tag.FIELD_MARK) {
			text.append(FIELD_MARK_CHAR);
		} else if (e.tag == XML$Tag.BREAK) {
			text.append("page".equals(a.getAttribute("type")) ? PAGE_BREAK_CHAR : LINE_BREAK_CHAR);
		} else {
			inline = e.tag == XML$Tag.PARAGRAPH || inline && !e.tag.isStory();
			List<org.w3c.dom.Element> later = new ArrayList<org.w3c.dom.Element>();
			for (Node n = x.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof org.w3c.dom.Element && XML$Tag.HEADER_FOOTER.matches(XML$Tag.forName(n.getNodeName()))) {
					later.add((org.w3c.dom.Element) n);
				} else if (n instanceof org.w3c.dom.Element) {
					e.children.add(build((org.w3c.dom.Element) n, e, inline));
				} else if (inline && n instanceof Text) {
					text.append(n.getNodeValue().replaceAll("[ \r\n]+", " "));
				}
			}
			for (org.w3c.dom.Element h : later) {
				e.children.add(build(h, e, inline));
			}
			if (e.tag == XML$Tag.PARAGRAPH) {
				text.append(PARAGRAPH_MARK_CHAR);
			}
		}
		e.end = text.length();
		return e;
	}

	public Element getRootElement() {
		return root;
	}

	public DocumentSettings getSettings() {
		return settings;
	}

	public DocumentOptions getDocumentOptions() {
		return options;
	}

	public int getLength() {
		return text.length();
	}

	private void check(int offset, int length) {
		if (offset < 0 || length < 0 || offset + length > text.length()) {
			throw new BadOffsetException("bad span " + offset + "+" + length + " of " + text.length());
		}
	}

	public String getText(int offset, int length) {
		check(offset, length);
		return text.substring(offset, offset + length);
	}

	/**
	 * Fills the segment with the span, reusing its array when it is long enough.
	 */
	public void getText(int offset, int length, TextSegment seg) {
		check(offset, length);
		if (seg.array == null || seg.array.length < length) {
			seg.array = new char[length];
		}
		text.getChars(offset, offset + length, seg.array, 0);
		seg.offset = 0;
		seg.count = length;
	}

	/**
	 * This model has a single writer, the event thread, so locking only marks the edit's place.
	 */
	public void lock(int offset) {
	}

	public void unlock() {
	}

	/**
	 * A position after the removed span moves back; one inside it moves to its start.
	 */
	public Position createPosition(int offset) {
		check(offset, 0);
		Mark m = new Mark(offset);
		marks.add(m);
		return m;
	}

	/**
	 * Removes the span. Elements it empties are dropped, except bookmarks, which stay as points; a
	 * paragraph that loses its mark is joined with the next paragraph.
	 */
	public void remove(int offset, int length) {
		check(offset, length);
		if (length == 0) {
			return;
		}
		text.delete(offset, offset + length);
		cut(root, offset, length);
		for (Mark m : marks) {
			m.offset = cut(m.offset, offset, length);
		}
		fireChanged();
	}

	private static int cut(int x, int offset, int length) {
		return x <= offset ? x : Math.max(offset, x - length);
	}

	private static boolean losesMark(Element p, int offset, int length) {
		return p.tag == XML$Tag.PARAGRAPH && p.end > offset && p.end <= offset + length;
	}

	private void cut(Element e, int offset, int length) {
		e.start = cut(e.start, offset, length);
		e.end = cut(e.end, offset, length);
		List<Element> kids = e.children;
		for (int i = 0; i < kids.size(); i++) {
			Element c = kids.get(i);
			boolean lost = losesMark(c, offset, length);
			boolean held = c.end > c.start;
			cut(c, offset, length);
			if (held && c.end == c.start && c.tag != XML$Tag.BOOKMARK) {
				kids.remove(i--);
				continue;
			}
			while (lost && i + 1 < kids.size() && kids.get(i + 1).tag == XML$Tag.PARAGRAPH) {
				Element next = kids.remove(i + 1);
				lost = losesMark(next, offset, length);
				cut(next, offset, length);
				c.end = next.end;
				for (Element g : next.children) {
					g.parent = c;
					c.children.add(g);
				}
			}
		}
	}

	/**
	 * Inserts plain text. It joins every element it falls strictly inside or at the start of, and an
	 * empty one at the offset (so a replaced bookmark keeps the new text); the attributes are
	 * ignored, since plain text takes its paragraph's.
	 */
	public void insertString(int offset, String str, AttributeSet attrs) {
		check(offset, 0);
		if (str == null || str.isEmpty()) {
			return;
		}
		text.insert(offset, str);
		grow(root, offset, str.length());
		root.end = text.length();
		for (Mark m : marks) {
			m.offset = m.offset > offset ? m.offset + str.length() : m.offset;
		}
		fireChanged();
	}

	private void grow(Element e, int offset, int length) {
		e.end = e.end > offset || e.end == e.start && e.start == offset ? e.end + length : e.end;
		e.start = e.start > offset ? e.start + length : e.start;
		for (Element c : e.children) {
			grow(c, offset, length);
		}
	}

	/**
	 * Merges the properties' attributes into every paragraph whose own text the span touches (not
	 * the paragraph around a note or textbox that holds the whole span); replace clears them first.
	 */
	public void setParagraphAttributes(int offset, int length, ParagraphPropertiesBase props, boolean replace) {
		int end = offset + length;
		for (ElementCursor c = createCursor(XML$Tag.PARAGRAPH); c.isValid(); c.next()) {
			Element p = c.getElement();
			if (p.start < end && p.end > offset && !storyHolds(p, offset, end)) {
				if (replace) {
					p.attributes.getNames().clear();
				}
				p.attributes.addAll(props.getAttributes());
			}
		}
		fireChanged();
	}

	public void setParagraphProperties(int offset, int length, ParagraphPropertiesBase props, boolean replace) {
		setParagraphAttributes(offset, length, props, replace);
	}

	private static boolean storyHolds(Element e, int offset, int end) {
		for (Element c : e.children) {
			if (c.start <= offset && end <= c.end && (c.tag.isStory() || storyHolds(c, offset, end))) {
				return true;
			}
		}
		return false;
	}

	public void addChangeListener(CaretChangeListener l) {
		listeners.add(l);
	}

	void fireChanged() {
		for (CaretChangeListener l : listeners) {
			l.onDocumentChanged(new ChangeInfo());
		}
	}

	/**
	 * The innermost element of the tag holding the offset, or null.
	 */
	public Element getElement(int offset, XML$Tag tag) {
		Element found = null;
		for (Element e = root; e != null && e.start <= offset && offset < e.end; e = childAt(e, offset)) {
			if (tag == null || tag.matches(e.tag)) {
				found = e;
			}
		}
		return found;
	}

	private static Element childAt(Element e, int offset) {
		for (Element c : e.children) {
			if (c.start <= offset && offset < c.end) {
				return c;
			}
		}
		return null;
	}

	/** Offsets past either end count as the first or last character. */
	private int clamp(int offset) {
		return Math.max(0, Math.min(offset, text.length() - 1));
	}

	/**
	 * The deepest element holding the offset: for plain text, its paragraph.
	 */
	public Element getCharacterElement(int offset) {
		return getElement(clamp(offset), null);
	}

	/**
	 * The innermost paragraph at the offset.
	 */
	public Element elementAt(int offset) {
		return getElement(clamp(offset), XML$Tag.PARAGRAPH);
	}

	public Element getParagraphElement(int offset) {
		return elementAt(offset);
	}

	public Element getSectionElement(int offset) {
		return getElement(clamp(offset), XML$Tag.SECTION);
	}

	/**
	 * Every element of the tag, in document order (a parent before its children). The paragraphs
	 * are those Go To counts: header and footer paragraphs are passed over.
	 */
	public ElementCursor getCursor(XML$Tag tag) {
		return cursor(tag, tag == XML$Tag.PARAGRAPH);
	}

	/**
	 * Every element of the tag, in document order, headers' and footers' included.
	 */
	public ElementCursor createCursor(XML$Tag tag) {
		return cursor(tag, false);
	}

	public ElementCursor getElements(XML$Tag tag) {
		return createCursor(tag);
	}

	private ElementCursor cursor(XML$Tag tag, boolean skipHeaders) {
		List<Element> list = new ArrayList<Element>();
		collect(root, tag, list, skipHeaders);
		return new ElementCursor(list);
	}

	private static void collect(Element e, XML$Tag tag, List<Element> list, boolean skipHeaders) {
		if (tag.matches(e.tag)) {
			list.add(e);
		}
		for (Element c : e.children) {
			if (!skipHeaders || !XML$Tag.HEADER_FOOTER.matches(c.tag)) {
				collect(c, tag, list, skipHeaders);
			}
		}
	}

	/** A position that follows edits. */
	private static class Mark implements Position {
		int offset;

		Mark(int offset) {
			this.offset = offset;
		}

		public int getOffset() {
			return offset;
		}
	}
}
