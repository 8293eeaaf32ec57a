/*
 * Shows an XMLDocument through its ViewerUI and keeps the caret and selection as an anchor and a
 * caret offset in a SelectionHighlighter. All keyboard and mouse input ends in moveCaret, which
 * sets the selection, scrolls the caret into view and notifies the caret listeners. A document
 * change relayouts first and then notifies the same listeners. The first listener repaints, so
 * every caret move or edit repaints the component. Arrow keys get their target from nextPosition,
 * which asks a fresh ParagraphView and falls back to a one-character step.
 */
package com.tf.write.viewer;

import com.tf.write.model.BadLocationException;
import com.tf.write.model.DocumentSelection;
import com.tf.write.model.EditScope;
import com.tf.write.model.Element;
import com.tf.write.model.SelectionHighlighter;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.event.CaretChangeListener;
import com.tf.write.model.event.ChangeInfo;
import com.tf.write.model.view5.view.ParagraphView;
import com.tf.write.model.view5.view.ViewContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.text.Position;

/**
 * Renderer stand-in: shows the document as plain text lines page after page (PageLayout), with
 * the caret, the selection and the highlights of its SelectionHighlighter. Left and Right move the
 * caret through the paragraph layouts, Shift extends the selection; a click places the caret.
 */
public class DocumentViewer extends JComponent {
	private final XMLDocument document;
	private final SelectionHighlighter highlighter = new SelectionHighlighter(this);
	/**
	 * A copy-on-write list, so fireChanged iterates over a snapshot and a listener may be added
	 * while it runs.
	 */
	private final List<CaretChangeListener> caretListeners = new CopyOnWriteArrayList<CaretChangeListener>();
	private final ViewerUI viewerUI;

	public DocumentViewer(XMLDocument document) {
		this.document = document;
		setFont(new Font(Font.SERIF, Font.PLAIN, 16));
		viewerUI = new ViewerUI(this);
		setUI(viewerUI);
		setFocusable(true);
		setOpaque(true);
		setBackground(Color.LIGHT_GRAY);
		// The lambda is the listener's onDocumentChanged, so both caret moves and document changes
		// repaint.
		addCaretChangeListener(info -> repaint());
		document.addChangeListener(info -> {
			// The relayout comes before notification, so listeners told of an edit already find
			// the layout rebuilt.
			relayout();
			fireChanged(info);
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int key = e.getKeyCode();
				if (key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT) {
					int pos = nextPosition(key == KeyEvent.VK_LEFT ? SwingConstants.WEST : SwingConstants.EAST);
					if (e.isShiftDown()) {
						extendSelectionTo(pos);
					} else {
						setCaretPos(pos);
					}
					// Only the arrow keys are consumed; other keys pass on untouched.
					e.consume();
				}
			}
		});
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Focus is taken on a press so the key listener receives the arrow keys
				// afterwards.
				requestFocusInWindow();
				setCaretPos(viewerUI.layout().viewToModel(e.getPoint()));
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// The press set the anchor, so a drag extends the selection from where the press
				// landed.
				extendSelectionTo(viewerUI.layout().viewToModel(e.getPoint()));
			}
		};
		// The same adapter is added as both listeners, because mouseDragged only arrives through
		// the motion listener.
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		// The layout must exist before page 1's start offset can be asked for; the caret starts
		// collapsed there.
		relayout();
		int start = viewerUI.getRootView(this).getPageStartOffset(1);
		highlighter.setSelection(start, start, false);
	}

	/**
	 * The caret's next place east or west, as the caret's paragraph layout gives it. Where the
	 * layout keeps the caret (at a paragraph's ends, a break), the caret steps one character, into
	 * the next or previous paragraph: in the main text over the headers and footers between
	 * sections. It stays at the ends of the main text, of a header or footer and of the document.
	 */
	int nextPosition(int direction) {
		int caret = getCaretPos();
		Element p = document.elementAt(caret);
		int next = -1;
		try {
			// A new ParagraphView is built on every call, so it reflects the paragraph at the
			// caret as it is now.
			next = new ParagraphView(new ViewContext(document), p).getNextVisualPositionFrom(caret, Position.Bias.Forward, null, direction, new Position.Bias[1], -1);
		} catch (BadLocationException e) {
			// On failure next stays -1, so the one-character step below is taken.
			e.printStackTrace();
		}
		// -1 or an unchanged caret means the layout gives no move, so the caret steps one
		// character instead.
		if (next == -1 || next == caret) {
			int step = direction == SwingConstants.EAST ? 1 : -1;
			// from is the header or footer holding the caret, or null in the main text.
			Element from = document.getElement(caret, XML$Tag.HEADER_FOOTER);
			next = caret + step;
			// Only from the main text: while the step lands in a header or footer, it jumps past
			// it, east to its end offset and west to one before its start, crossing adjacent ones
			// in turn. Example: with a header covering 51 to 79 (end offset 80), east from 50
			// gives 80 and west from 80 gives 50.
			for (Element hf; from == null && (hf = document.getElement(next, XML$Tag.HEADER_FOOTER)) != null;) {
				next = step > 0 ? hf.getEndOffset() : hf.getStartOffset() - 1;
			}
			// The step is refused, and the caret stays put, when it leaves 0 to length - 1 or
			// lands in a different header or footer than the caret's. Containers are compared by
			// identity, so a caret inside a header never steps out of it.
			if (next < 0 || next >= document.getLength() || document.getElement(next, XML$Tag.HEADER_FOOTER) != from) {
				next = caret;
			}
		}
		return next;
	}

	public XMLDocument getDocument() {
		return document;
	}

	public SelectionHighlighter getHighlighter() {
		return highlighter;
	}

	public ViewerUI getViewerUI() {
		return viewerUI;
	}

	public void relayout() {
		viewerUI.layout().relayout();
		revalidate();
		repaint();
	}

	public CaretChangeListener[] getCaretChangeListeners() {
		return caretListeners.toArray(new CaretChangeListener[0]);
	}

	public void addCaretChangeListener(CaretChangeListener l) {
		caretListeners.add(l);
	}

	private void fireChanged(ChangeInfo info) {
		for (CaretChangeListener l : caretListeners) {
			l.onDocumentChanged(info);
		}
	}

	public int getCaretPos() {
		return highlighter.getCaret();
	}

	public void setCaretPos(int pos) {
		moveCaret(pos, pos);
	}

	public void extendSelectionTo(int pos) {
		moveCaret(highlighter.getAnchor(), pos);
	}

	private void moveCaret(int anchor, int caret) {
		highlighter.setSelection(anchor, caret, false);
		Rectangle r = viewerUI.modelToView(this, caret);
		if (r != null) {
			// Scrolls a box reaching 20 pixels past the caret on each side, so the caret is not
			// left flush against the viewport edge.
			scrollRectToVisible(new Rectangle(r.x - 20, r.y - 20, 40, r.height + 40));
		}
		// An empty ChangeInfo: listeners hear of a caret move through the same onDocumentChanged
		// call as an edit.
		fireChanged(new ChangeInfo());
	}

	public int getSelectionStart() {
		return Math.min(highlighter.getAnchor(), highlighter.getCaret());
	}

	public int getSelectionEnd() {
		return Math.max(highlighter.getAnchor(), highlighter.getCaret());
	}

	/** The selection as one range, or none when it is collapsed. */
	public TextRange[] getSelectedRanges() {
		// A collapsed selection gives an empty array, never a zero-length range.
		return getSelectionStart() == getSelectionEnd() ? new TextRange[0] : new TextRange[] { new TextRange(getSelectionStart(), getSelectionEnd()) };
	}

	public DocumentSelection getDocumentSelection() {
		return new DocumentSelection(document, getSelectionStart(), getSelectionEnd(), getSelectedRanges());
	}

	public EditScope getEditScope() {
		return EditScope.of(document, getCaretPos());
	}
}
