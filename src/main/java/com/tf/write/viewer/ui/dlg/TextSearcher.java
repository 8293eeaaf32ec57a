package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.EditScope;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.DocumentViewer;

/**
 * Finds a pattern in a segment of document text, honouring Match case and Find whole words only,
 * and answers in model offsets.
 */
final class TextSearcher {
	private TextSearcher() {
	}

	/**
	 * Searches txt[off, off + cnt) for pat[patOff, patOff + patLen).
	 * <p>
	 * Forward, modelStart is the model offset of txt[off] and the search starts at the model
	 * offset from (an offset before the segment means its start); the first match wins.
	 * Backward, modelStart is the model offset of txt[off + cnt], the search runs back from the
	 * index from of txt, and the last match ending there wins.
	 * <p>
	 * A Find Next run of either tab that has wrapped (FindReplaceDialog.hasWrapped) answers STOP
	 * once it reaches the dialog's search anchor again. forRevision is true from the Find tab and
	 * false from the Replace tab; the search does not depend on it.
	 */
	static SearchResult search(char[] txt, int off, int cnt, char[] pat, int patOff, int patLen,
			int from, int modelStart, FindOptions options, boolean backward, boolean forRevision,
			DocumentViewer viewer) {
		FindReplaceDialog dialog = FindOptions.getDialog(options);
		boolean stop = FindReplaceDialog.hasWrapped(dialog);
		int anchor = FindReplaceDialog.anchorOf(dialog);
		int base = backward ? modelStart - cnt : modelStart;
		boolean matchCase = FindOptions.isMatchCase(options);
		boolean wholeWords = FindOptions.isWholeWords(options);

		int step = backward ? -1 : 1;
		int i = backward ? Math.min(from - off, cnt) - patLen : Math.max(from - base, 0);
		for (; patLen > 0 && i >= 0 && i + patLen <= cnt; i += step) {
			if (!matchesAt(txt, off + i, pat, patOff, patLen, matchCase)) {
				continue;
			}
			int start = FindReplaceDialog.computeOffset(base, i);
			if (wholeWords && (isWordAt(viewer, start - 1, start)
					|| isWordAt(viewer, start + patLen, start))) {
				continue;
			}
			if (stop && (backward ? start + patLen <= anchor : start >= anchor)) {
				break;
			}
			return new SearchResult(start, start + patLen);
		}

		boolean passed = backward ? base <= anchor : base + cnt >= anchor;
		int status = stop && passed ? SearchResult.STOP : SearchResult.NOT_FOUND;
		return new SearchResult(status, status);
	}

	private static boolean matchesAt(char[] txt, int at, char[] pat, int patOff, int patLen,
			boolean matchCase) {
		for (int k = 0; k < patLen; k++) {
			char a = txt[at + k];
			char b = pat[patOff + k];
			if (a != b && (matchCase || Character.toLowerCase(a) != Character.toLowerCase(b)
					&& Character.toUpperCase(a) != Character.toUpperCase(b))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the character at pos is a word character of the same story as the match at
	 * matchStart; another story's text next to the match is a word boundary.
	 */
	private static boolean isWordAt(DocumentViewer viewer, int pos, int matchStart) {
		XMLDocument doc = viewer.getDocument();
		return pos >= 0 && pos < doc.getLength()
				&& FindReplaceDialog.isWordCharacter(doc.getText(pos, 1).charAt(0))
				&& EditScope.of(doc, pos) == EditScope.of(doc, matchStart);
	}
}
