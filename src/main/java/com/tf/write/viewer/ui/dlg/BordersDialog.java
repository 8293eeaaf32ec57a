/*
 * Loads the Borders and Shading template, collects the paragraphs under the selection and the
 * table at its start, and keeps an editable copy of the borders and one shading. Changing the
 * apply range reloads that copy from the range's source element and reconfigures the preview, the
 * side checks and the settings list. Checks, line combos, shading combos and settings then edit
 * the copy through setBorder and the preview, while initializing keeps the dialog's own control
 * changes from being taken as edits. applySettings writes the copy to every target, refreshes and
 * closes.
 */
package com.tf.write.viewer.ui.dlg;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ItemEvent;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import com.tf.write.WriteContext;
import com.tf.write.model.AttributeSet;
import com.tf.write.model.BorderProperties;
import com.tf.write.model.DocumentSelection;
import com.tf.write.model.Element;
import com.tf.write.model.Margins;
import com.tf.write.model.ParagraphRef;
import com.tf.write.model.ShadeProperties;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.ResourceManager;

/**
 * The Borders and Shading dialog. It edits the borders and shading of the paragraphs at the
 * selection, of the selected table cells or of their table, and on OK writes what changed as the
 * element attributes border{Top,Left,Bottom,Right,InsideH,InsideV,DiagDown,DiagUp} =
 * "style,width,#rrggbb" and shading = "pattern,#fg,#bg" (an empty colour is none); the text range
 * writes textBorder (the frame) and textShading on the paragraphs instead.
 */
public class BordersDialog extends DialogBase {
	/** The items of IDC_APPLY_RANGE; cell and table are there only in a table. */
	static final int RANGE_TEXT = 0;
	/**
	 * Range values equal the item positions in IDC_APPLY_RANGE, and tests such as range <
	 * RANGE_CELL rely on this order.
	 */
	static final int RANGE_PARAGRAPH = 1;
	static final int RANGE_CELL = 2;
	static final int RANGE_TABLE = 3;
	/** Attribute names and check ids by border index, as the preview indexes them. */
	static final String[] SIDES = {"Top", "Left", "Bottom", "Right", "InsideH", "InsideV", "DiagDown", "DiagUp"};
	/**
	 * Index 4 is the inside horizontal line, 5 the inside vertical line, and 6 and 7 the
	 * diagonals; the enabling rules in setRange and applySetting key off these positions.
	 */
	static final String[] CHECK_IDS = {"IDC_TOP", "IDC_LEFT", "IDC_BOTTOM", "IDC_RIGHT", "IDC_CENTER", "IDC_MIDDLE", "IDC_DIAGONAL_DOWN", "IDC_DIAGONAL_UP"};
	/** The colours of the colour combos; the first is auto, black for lines and none for the fill. */
	static final Color[] COLORS = {null, Color.black, Color.white, Color.lightGray, Color.gray, Color.red, Color.green, Color.blue, Color.yellow};
	/** The pattern codes of IDC_SHADE_PATTERN, ascending: clear, percentages (12 is 12.5 and so on), 12 line patterns. */
	static final int[] PATTERNS = {0, 5, 10, 12, 15, 20, 25, 30, 35, 37, 40, 45, 50, 55, 60, 62, 65, 70, 75, 80, 85, 87, 90, 95,
			101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112};

	/**
	 * Replaced wholesale on each range change with slots that read has all filled; applySettings
	 * indexes SIDES by it, so it must be no longer than SIDES.
	 */
	BorderProperties[] borders;
	ShadeProperties shading;
	private final LineSettings lineSettings = new LineSettings(this);
	private final BorderPreviewPanel preview = new BorderPreviewPanel(this, this);
	/** True while the dialog itself sets the borders: at the start, for a range or a setting. */
	private boolean initializing = true;
	/**
	 * Written by cells() and cleared at the start of setRange; these flags decide which
	 * inside-line checks are enabled.
	 */
	private boolean singleCell;
	private boolean singleRow;
	private boolean singleColumn;
	/**
	 * Stays null when the constructor found no selection or document; show() relies on this to
	 * skip showing.
	 */
	private XMLDocument doc;
	/**
	 * start and end bound the selection, with end at least start + 1; cells() tests overlap
	 * against them.
	 */
	private int start;
	private int end;
	/**
	 * One paragraph element for each paragraph that overlaps start to end, in document order.
	 */
	private final List<Element> paragraphs = new ArrayList<Element>();
	/**
	 * The table containing start, or null; whether it exists decides if the cell and table ranges
	 * are offered.
	 */
	private Element table;

	public BordersDialog(WriteContext context) {
		super(context, true, "com/tf/write/viewer/ui/dlg/template/DlgBorders.ui", ResourceManager.getBundle());
		DocumentSelection selection = getSelection();
		if (selection == null || selection.getDocument() == null) {
			return;
		}
		doc = selection.getDocument();
		start = selection.getStart();
		// a caret covers the character after it, so it has a paragraph and maybe a cell
		end = Math.max(selection.getEnd(), start + 1);
		// Each step jumps to the end of the last paragraph found: for start 10 and end 11 in a
		// paragraph spanning 5 to 40, one element is added and the loop stops at 40.
		for (int off = start; off < end; off = paragraphs.get(paragraphs.size() - 1).getEndOffset()) {
			paragraphs.add(doc.getParagraphElement(off));
		}
		// Only the position at start is checked, so a selection that begins outside a table gets
		// no cell or table range even if it ends inside one.
		table = doc.getElement(start, XML$Tag.TABLE);

		fillCombo("IDC_LINE_STYLE", "IDS_BORDER_LINE_STYLES");
		fillCombo("IDC_LINE_WIDTH", "IDS_BORDER_LINE_WIDTHS");
		fillCombo("IDC_LINE_COLOR", "IDS_BORDER_COLORS");
		fillCombo("IDC_SHADE_FILL", "IDS_BORDER_COLORS");
		fillCombo("IDC_SHADE_COLOR", "IDS_BORDER_COLORS");
		fillCombo("IDC_SHADE_PATTERN", "IDS_BORDER_PATTERNS");
		// Width item 1 is the default line width until a border is read.
		setSelection("IDC_LINE_WIDTH", 1);
		String[] ranges = ResourceManager.getStringArray("IDS_BORDER_RANGES");
		// Without a table only items 0 and 1, text and paragraph, are added, because RANGE_CELL is
		// 2.
		for (int i = 0; i < (table == null ? RANGE_CELL : ranges.length); i++) {
			((JComboBox<String>) getControl("IDC_APPLY_RANGE")).addItem(ranges[i]);
		}
		// The default range is cell inside a table and paragraph otherwise; setRange runs while
		// initializing is still true, so its control updates are not taken as user edits.
		int range = table == null ? RANGE_PARAGRAPH : RANGE_CELL;
		setSelection("IDC_APPLY_RANGE", range);
		setRange(range);
		// the preview paints its preferred size and centres the sample text, at twice its font
		// size, on its width: an 8 point font keeps the two sample strings inside
		preview.setMaximumSize(preview.getPreferredSize());
		preview.setFont(preview.getFont().deriveFont(8f));
		((JPanel) getControl("IDC_PREVIEW_PANE")).add(preview);
		// From here on, combo and check events edit the copy.
		initializing = false;
	}

	/**
	 * Opens the dialog on the selection of the context's viewer; without a document it does nothing.
	 */
	public static void show(WriteContext context) {
		// Construction alone builds the controls; a dialog that found no document is dropped
		// without being shown.
		BordersDialog dialog = new BordersDialog(context);
		if (dialog.doc != null) {
			dialog.setVisible(true);
		}
	}

	/**
	 * Writes the borders and shading shown onto every paragraph, cell or the table of the range;
	 * the text range writes its frame and shading.
	 */
	@Override
	public void applySettings() {
		int range = getSelection("IDC_APPLY_RANGE");
		// The text and paragraph ranges both target the collected paragraphs. The cell range
		// recomputes the touched cells, which also resets the single flags. The table range
		// targets the table element itself.
		List<Element> targets = range < RANGE_CELL ? paragraphs : range == RANGE_CELL ? cells(false) : Collections.singletonList(table);
		for (Element target : targets) {
			AttributeSet attrs = target.getAttributes();
			// The text range writes only border slot 1 as the frame, matching how read loads
			// textBorder into that slot.
			if (range == RANGE_TEXT) {
				put(attrs, "textBorder", value(borders[1]));
				put(attrs, "textShading", value(shading));
				continue;
			}
			for (int i = 0; i < borders.length; i++) {
				// A null value removes the attribute, so a border that was turned off clears any
				// earlier value instead of leaving it.
				put(attrs, "border" + SIDES[i], value(borders[i]));
			}
			put(attrs, "shading", value(shading));
		}
		// The refresh runs after every target has been written and before the dialog closes.
		new ParagraphRef(doc).refresh();
		closeDialog();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		String id = getControlId(e.getSource());
		// check is the border index of a side check, or -1 for any other control.
		int check = Arrays.asList(CHECK_IDS).indexOf(id);
		// Events caused by the dialog's own setup, and events from sources without an id, go only
		// to the base handler.
		if (preview == null || initializing || id == null) {
			super.itemStateChanged(e);
			return;
		}
		if (check >= 0) {
			// Acts only when the check and the preview disagree, so the event fired by setBorder's
			// own setChecked finds them equal and does nothing more.
			if (isSelected(id) != preview.borderEnabled[check]) {
				// A border turned on takes the current line style, width and colour from
				// LineSettings.
				setBorder(check, isSelected(id), lineSettings.createBorder());
			}
		} else if (id.startsWith("IDC_LINE_")) {
			// the borders drawn take the new line at their next click instead of going off
			for (int i = 0; i < borders.length; i++) {
				preview.setPendingState(i, preview.borderEnabled[i]);
			}
		} else if (id.equals("IDC_SHADE_FILL")) {
			// The fill keeps auto as null, meaning no background, while the pattern colour maps
			// auto to black through color().
			shading.background = COLORS[getSelection(id)];
		} else if (id.equals("IDC_SHADE_COLOR")) {
			shading.foreground = color(getSelection(id));
		} else if (id.equals("IDC_SHADE_PATTERN")) {
			// The combo index maps straight to a pattern code; for example, item 3 is 12, meaning
			// 12.5 percent.
			shading.pattern = PATTERNS[getSelection(id)];
			preview.setPattern(shading.pattern);
		} else {
			// Range and setting changes set many controls at once; initializing stays true across
			// them so those changes do not re-enter the edit branches above.
			initializing = true;
			if (id.equals("IDC_APPLY_RANGE")) {
				setRange(getSelection(id));
			} else if (id.equals("IDC_SETTINGS")) {
				applySetting(getSelection(id));
			}
			initializing = false;
		}
		// the text range frames the sample text with the left border
		preview.setShowTextFrame(preview.borderEnabled[1]);
		preview.repaint();
		super.itemStateChanged(e);
	}

	/**
	 * Sets the preview's mode, the single flags, the checks that apply and the settings list for an
	 * apply range, and shows the range's own borders and shading: those of the first paragraph (its
	 * frame for the text range), the first selected cell or the table.
	 */
	private void setRange(int range) {
		singleCell = singleRow = singleColumn = false;
		// The first paragraph is the source for the text and paragraph ranges.
		Element from = paragraphs.get(0);
		if (range == RANGE_TEXT) {
			preview.setSampleMode(true);
		} else if (range == RANGE_PARAGRAPH) {
			preview.setHideMiddle(true);
		} else {
			// For the table range, all cells are scanned only to set the single flags; the borders
			// and shading still come from the table element.
			List<Element> cells = cells(range == RANGE_TABLE);
			from = range == RANGE_TABLE ? table : cells.get(0);
			// one cell has no inside lines; several cells show a diagonal in each
			if (singleCell) {
				preview.setHideInner(true);
			} else {
				preview.setDiagonalMode(true);
			}
		}
		// the borders and shading edited belong to a copy of what the range was read from
		CellProperties edited = read(from.getAttributes(), range == RANGE_TEXT).copy();
		borders = edited.borders;
		shading = edited.shade;
		// A colour not among COLORS gives an indexOf of -1, which falls back to item 0, auto.
		setSelection("IDC_SHADE_FILL", Math.max(0, Arrays.asList(COLORS).indexOf(shading.background)));
		setSelection("IDC_SHADE_COLOR", Math.max(0, Arrays.asList(COLORS).indexOf(shading.foreground)));
		// binarySearch needs PATTERNS to be ascending; a code not in the list returns a negative
		// insertion point, which becomes item 0, clear.
		setSelection("IDC_SHADE_PATTERN", Math.max(0, Arrays.binarySearch(PATTERNS, shading.pattern)));
		preview.setPattern(shading.pattern);
		for (int i = 0; i < borders.length; i++) {
			// A slot whose style is 0 is shown off, but its object stays in the copy with its
			// width and colour.
			setBorder(i, borders[i].style != 0, borders[i]);
			// The text range enables only the left check, its frame; the paragraph range enables
			// the four sides. Cell and table ranges add the inside horizontal check unless
			// singleRow, the inside vertical check unless singleColumn, and always the diagonals.
			// For example, one row of two cells disables IDC_CENTER and enables IDC_MIDDLE.
			setControlEnabled(CHECK_IDS[i], range == RANGE_TEXT ? i == 1
					: i < 4 || range >= RANGE_CELL && (i == 4 ? !singleRow : i != 5 || !singleColumn));
		}
		// the cell range offers none, box, all, grid and custom; the others none, box and custom
		JComboBox<String> settings = (JComboBox<String>) getControl("IDC_SETTINGS");
		settings.removeAllItems();
		String[] names = ResourceManager.getStringArray("IDS_BORDER_SETTINGS");
		for (int i = 0; i < names.length; i++) {
			// Outside the cell range only indices 0, 1 and 4 are kept, so none, box and custom sit
			// at positions 0, 1 and 2.
			if (range == RANGE_CELL || i < 2 || i == 4) {
				settings.addItem(names[i]);
			}
		}
		// setSelection clamps 4 to the last item, so custom is selected in either list.
		setSelection("IDC_SETTINGS", 4);
	}

	/**
	 * Applies an item of IDC_SETTINGS: none, box (the four sides), all (sides and inside lines),
	 * grid (as all, with thin inside lines) or custom (no change). A line whose check is disabled
	 * stays off.
	 */
	private void applySetting(int setting) {
		// Outside the cell range, position 2 is custom, the third of none, box and custom, so it
		// is mapped to 4 and leaves the borders alone.
		if (getSelection("IDC_APPLY_RANGE") != RANGE_CELL && setting == 2) {
			setting = 4;
		}
		// The loop runs only for settings 0 to 3; custom skips it entirely.
		for (int i = 0; setting < 4 && i < borders.length; i++) {
			BorderProperties border = lineSettings.createBorder();
			// Grid gives the inside lines style 1 at the second entry of LineSettings.WIDTHS.
			if (setting == 3 && i >= 4) {
				border.style = 1;
				border.width = LineSettings.WIDTHS[1];
			}
			setBorder(i, setting > 0 && (i < 4 || setting > 1 && i < 6) && getControl(CHECK_IDS[i]).isEnabled(), border);
		}
	}

	/**
	 * Turns border i on with the given border or off, in the preview and its check.
	 */
	private void setBorder(int i, boolean on, BorderProperties border) {
		// Turning a border off only zeroes the style of the existing slot, so its width and colour
		// stay and value() then writes null for it.
		if (on) {
			borders[i] = border;
		} else {
			borders[i].style = 0;
		}
		// Clears any pending state that a line combo change has set.
		preview.setPendingState(i, false);
		preview.setBorderEnabled(i, on, false);
		setChecked(CHECK_IDS[i], on);
	}

	/**
	 * The cells of the table that the selection touches, or all of them; sets the single flags
	 * from them.
	 */
	private List<Element> cells(boolean all) {
		// The single flags compare each touched cell only with the previous one: cells at row 0,
		// columns 0 and 1 keep singleRow true and make singleColumn false.
		List<Element> cells = new ArrayList<Element>();
		int row = -1;
		int column = -1;
		singleRow = singleColumn = true;
		for (int r = 0; r < table.getElementCount(); r++) {
			for (int c = 0; c < table.getElement(r).getElementCount(); c++) {
				Element cell = table.getElement(r).getElement(c);
				// A cell touches the selection when it overlaps the half-open span from start to
				// end; because a caret is widened to start + 1, it always touches the cell it is
				// in.
				if (all || cell.getStartOffset() < end && cell.getEndOffset() > start) {
					singleRow &= row < 0 || row == r;
					singleColumn &= column < 0 || column == c;
					row = r;
					column = c;
					cells.add(cell);
				}
			}
		}
		singleCell = cells.size() == 1;
		return cells;
	}

	/**
	 * Reads an element's borders and shading, or for text its frame as the left border and its
	 * text shading, into a holder whose every slot is filled, as copy() needs; the margins and
	 * width are not edited here and stay empty.
	 */
	private static CellProperties read(AttributeSet attrs, boolean text) {
		CellProperties p = new CellProperties();
		for (int i = 0; i < p.borders.length; i++) {
			p.borders[i] = new BorderProperties();
			// For text, only slot 1 reads textBorder and the other slots stay new, empty borders.
			// A value splits into style, width and colour: "1,8,#ff0000" gives style 1, width 8
			// and red.
			String[] v = text && i != 1 ? null : split(attrs.getAttribute(text ? "textBorder" : "border" + SIDES[i]));
			if (v != null) {
				p.borders[i].style = Integer.parseInt(v[0]);
				p.borders[i].width = Integer.parseInt(v[1]);
				p.borders[i].color = decode(v[2]);
			}
		}
		for (int i = 0; i < p.margins.length; i++) {
			p.margins[i] = new Margins();
		}
		p.width = new Margins();
		p.shade = new ShadeProperties();
		// The foreground defaults to black so that a shading with no attribute gets black pattern
		// lines; the background keeps the new object's default.
		p.shade.foreground = Color.black;
		String[] v = split(attrs.getAttribute(text ? "textShading" : "shading"));
		if (v != null) {
			p.shade.pattern = Integer.parseInt(v[0]);
			p.shade.foreground = decode(v[1]);
			p.shade.background = decode(v[2]);
		}
		return p;
	}

	private static String[] split(String value) {
		// A limit of -1 keeps trailing empty fields, so "0,#000000," yields three parts with an
		// empty background rather than two parts.
		return value == null ? null : value.split(",", -1);
	}

	private static Color decode(String color) {
		// An empty field means no colour; other fields use Color.decode forms such as "#ff0000".
		return color.isEmpty() ? null : Color.decode(color);
	}

	private static String hex(Color color) {
		// Masks off alpha and pads to six hex digits, so blue gives "#0000ff".
		return color == null ? "" : String.format("#%06x", color.getRGB() & 0xffffff);
	}

	/** The attribute value of a border, null when it is off. */
	private static String value(BorderProperties b) {
		// For example, style 4, width 12 and black give "4,12,#000000".
		return b.style == 0 ? null : b.style + "," + b.width + "," + hex(b.color);
	}

	/** The attribute value of a shading, null when it is clear. */
	private static String value(ShadeProperties s) {
		// A clear pattern that has a fill is still written: a white fill with the default black
		// foreground gives "0,#000000,#ffffff".
		return s.pattern == 0 && s.background == null ? null : s.pattern + "," + hex(s.foreground) + "," + hex(s.background);
	}

	private static void put(AttributeSet attrs, String name, String value) {
		if (value == null) {
			attrs.removeAttribute(name);
		} else {
			attrs.setAttribute(name, value);
		}
	}

	/** The colour of a colour combo item; auto is black. */
	static Color color(int index) {
		return COLORS[index] == null ? Color.black : COLORS[index];
	}

	/**
	 * A line of border style 1 single, 2 dotted, 3 dashed or 4 double (two lines of the width
	 * with a gap of the width between them). kind tells what the line is for (0 diagonal, 1
	 * shading, 2 side or inside line); all kinds are stroked alike.
	 */
	Stroke createStroke(int style, int width, int kind) {
		// Widths below 1 are drawn as 1, so a zero-width border still shows.
		final float w = Math.max(1, width);
		switch (style) {
		case 2:
			// Dotted uses dashes and gaps that are each one width long; dashed, below, draws three
			// widths on and two off.
			return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {w, w}, 0f);
		case 3:
			return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {3 * w, 2 * w}, 0f);
		case 4:
			return new Stroke() {
				public Shape createStrokedShape(Shape s) {
					Area area = new Area(new BasicStroke(3 * w).createStrokedShape(s));
					area.subtract(new Area(new BasicStroke(w).createStrokedShape(s)));
					return area;
				}
			};
		default:
			return new BasicStroke(w);
		}
	}

	int getSelection(String id) {
		return getComboIndex(id);
	}

	/**
	 * Selects item index of a combo. Past the end it selects the last item, so the preview's 4
	 * (custom among the cell range's five settings) is custom among the three of the others too.
	 */
	void setSelection(String id, int index) {
		JComboBox<?> box = (JComboBox<?>) getControl(id);
		// Only indices that are too high are clamped; a negative index is passed through
		// unchanged.
		box.setSelectedIndex(Math.min(index, box.getItemCount() - 1));
	}

	/**
	 * Static accessors for classes in this package that hold a dialog reference.
	 */
	static BorderProperties[] getBorders(BordersDialog dialog) {
		return dialog.borders;
	}

	static LineSettings getLineSettings(BordersDialog dialog) {
		return dialog.lineSettings;
	}

	static boolean isSingleCell(BordersDialog dialog) {
		return dialog.singleCell;
	}

	static boolean isSingleRow(BordersDialog dialog) {
		return dialog.singleRow;
	}

	static boolean isSingleColumn(BordersDialog dialog) {
		return dialog.singleColumn;
	}

	static boolean isInitializing(BordersDialog dialog) {
		return dialog.initializing;
	}
}
