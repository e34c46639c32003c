/*
 * Opens the main help window whenever its action fires. It passes one fixed help key, so the
 * event's source makes no difference.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpActionListener implements ActionListener {

	final LayerPanel owner;

	final InfoBar parent;

	HelpActionListener(InfoBar aParent, LayerPanel o) {
		parent = aParent;
		owner = o;
	}

	public void actionPerformed( ActionEvent e ) {
		_showHelp();
	}

	private void _showHelp() {
		String helpKey = "";
		WF.showMainHelp( helpKey );
	}

}
