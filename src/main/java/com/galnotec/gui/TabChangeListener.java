/*
 * Records which tab of the properties dialog is selected whenever the tabbed pane changes.
 */
package com.galnotec.gui;

import com.galnotec.project.WobPropertiesPanel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {

	final PropertiesDialog dialog;

	TabChangeListener(PropertiesDialog a) {
		dialog = a;
	}

	public void stateChanged( ChangeEvent evt ) {

		// A selectedIndex of -1 means no tab has been recorded yet.
		if (dialog.selectedIndex != -1) {
			WobPropertiesPanel p = (WobPropertiesPanel) dialog.tabbedPane.getComponentAt( dialog.selectedIndex );
		}

		// Stores the new index so the next change can find the previously selected panel.
		dialog.selectedIndex = dialog.tabbedPane.getSelectedIndex();
		WobPropertiesPanel p = (WobPropertiesPanel) dialog.tabbedPane.getComponentAt( dialog.selectedIndex );

	}

}
