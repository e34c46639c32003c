/*
 * Read-only, transparent editor pane that renders help pages through a ResourceEditorKit and
 * reacts to clicked links. Activated links whose description starts with a fixed prefix go to
 * handleLink, which either opens the main help or loads a project from the user resources folder
 * and closes the enclosing window. Any other link is opened as a URL through Preferences.
 */
package com.galnotec.gui.misc;

import com.galnotec.gui.WF;
import com.galnotec.project.Preferences;
import com.galnotec.utils.ResourceEditorKit;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HelpPane extends JEditorPane implements HyperlinkListener {

	public HelpPane() {
		super.setContentType(xorText(""));
		ResourceEditorKit kit = new ResourceEditorKit();
		setEditorKit(kit);
		setEditable(false);
		addHyperlinkListener(this);
		setOpaque(false);
		// Maps Enter without modifiers to an action name in the pane's input map.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), xorText(""));
	}

	public void loadFile(File file) {
		setText(WFUtils.getFileAsString(file, xorText("")));
	}

	private void handleLink(String linkName) {
		if (linkName.equals(xorText("")))
			WF.showMainHelp(xorText(""));
		else if (linkName.equals(xorText(""))) {
			WF.mainFrame.loadProject(null, new File(WFConstants.USER_RESOURCES_FOLDER, xorText("")));
			// Hides and disposes whichever window contains this pane, after the project load has
			// been requested.
			Window w = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
			w.setVisible(false);
			w.dispose();
		}
		// Prints every link name that reaches here, whether or not it matched.
		System.out.println(xorText("") + linkName);
	}

	public void hyperlinkUpdate(HyperlinkEvent hle) {
		if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				// Only descriptions with the prefix are handled internally; the first five
				// characters are dropped before matching, so a nine-character description leaves
				// four.
				if (hle.getDescription().startsWith(xorText("")))
					handleLink(hle.getDescription().substring(5));
				else {
					Preferences.openUrl(hle.getURL());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private static String xorText(String value) { char[] chars = value.toCharArray(); char x = (char) 0; for (int i = 0; i < chars.length; i++) { switch (i % 5) { case 0: x = (char) 0x2e; break; case 1: x = (char) 0x3d; break; case 2: x = (char) 0x36; break; case 3: x = (char) 0x49; break; default: x = (char) 0x18; break; } chars[i] ^= x; } return new String(chars); }
}
