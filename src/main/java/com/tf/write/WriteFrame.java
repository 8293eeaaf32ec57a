/*
 * Builds one pane around a viewer of the given document and a menu bar whose items open the find,
 * format and table dialogs, each given the shared WriteContext; closing the window exits the
 * program.
 */
package com.tf.write;

import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.DocumentViewer;
import com.tf.write.viewer.ui.dlg.BordersDialog;
import com.tf.write.viewer.ui.dlg.FindReplaceDialog;
import com.tf.write.viewer.ui.dlg.ParagraphDialog;
import com.tf.write.viewer.ui.dlg.TableOptionsDialog;
import com.tf.write.viewer.ui.dlg.TableOptionsModel;
import com.tf.write.viewer.ui.dlg.TabStopsDialog;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * The main window: one pane with the document's viewer, and menus that open the dialogs.
 */
public class WriteFrame extends JFrame {
	/**
	 * Created along with the frame, so every menu action hands the dialogs this same context.
	 */
	private final WriteContext context = new WriteContext(this);
	private final WritePane pane;

	public WriteFrame(XMLDocument document, String name) {
		super("Write - " + name);
		pane = new WritePane(new DocumentViewer(document));
		setContentPane(pane);
		JMenuBar bar = new JMenuBar();
		JMenu edit = menu(bar, "Edit");
		// Ctrl+F, Ctrl+H and Ctrl+G open the one find dialog on different tabs.
		item(edit, "Find...", KeyEvent.VK_F, e -> FindReplaceDialog.open(context, FindReplaceDialog.tabFind));
		item(edit, "Replace...", KeyEvent.VK_H, e -> FindReplaceDialog.open(context, FindReplaceDialog.tabReplace));
		item(edit, "Go To...", KeyEvent.VK_G, e -> FindReplaceDialog.open(context, FindReplaceDialog.tabGoto));
		JMenu format = menu(bar, "Format");
		item(format, "Paragraph...", 0, e -> ParagraphDialog.show(context));
		item(format, "Tabs...", 0, e -> TabStopsDialog.show(context));
		item(format, "Borders and Shading...", 0, e -> BordersDialog.show(context));
		// When atCaret gives null the item does nothing.
		item(menu(bar, "Table"), "Table Options...", 0, e -> {
			TableOptionsModel m = TableOptionsModel.atCaret(context);
			if (m != null) {
				TableOptionsDialog.show(m);
			}
		});
		setJMenuBar(bar);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(900, 800);
	}

	private static JMenu menu(JMenuBar bar, String text) {
		// JMenuBar.add returns the menu it added, so items can be put straight onto it.
		return bar.add(new JMenu(text));
	}

	/**
	 * A ctrlKey of 0 means no accelerator; any other key code is bound with Ctrl held.
	 */
	private static void item(JMenu menu, String text, int ctrlKey, ActionListener action) {
		JMenuItem item = menu.add(new JMenuItem(text));
		if (ctrlKey != 0) {
			item.setAccelerator(KeyStroke.getKeyStroke(ctrlKey, InputEvent.CTRL_DOWN_MASK));
		}
		item.addActionListener(action);
	}

	public WriteContext getContext() {
		return context;
	}

	public WritePane getActivePane() {
		// The frame's one pane, fixed at construction.
		return pane;
	}
}
