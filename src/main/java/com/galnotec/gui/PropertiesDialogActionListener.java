/*
 * Sends the properties dialog's buttons to close, cancel, apply or help by action command.
 */
package com.galnotec.gui;

import com.galnotec.project.WobPropertiesPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PropertiesDialogActionListener implements ActionListener {

	final PropertiesDialog dialog;

	PropertiesDialogActionListener(PropertiesDialog a) {
		dialog = a;
	}

	public void actionPerformed( ActionEvent e ) {
		if (e.getActionCommand().equals( "" )) {
			dialog.closeDialog();
		}
		else if (e.getActionCommand().equals( "" )) {
			dialog.cancelChanges();
		}
		else if (e.getActionCommand().equals( "" )) {
			dialog.applyChanges();
			// Repaints the main frame so applied changes show at once.
			WF.mainFrame.repaint();
		}
		else if (e.getActionCommand().equals( "" )) {
			// Without a tabbed pane, the dialog has a single panel, which is the first element.
			// Otherwise help is shown for the selected tab.
			if (dialog.tabbedPane == null) {
				((WobPropertiesPanel) dialog.propertiesPanels.firstElement())._showHelp();
			}
			else {
				((WobPropertiesPanel) dialog.tabbedPane.getSelectedComponent())._showHelp();
			}
		}
	}

}
