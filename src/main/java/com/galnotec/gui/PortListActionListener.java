/*
 * Handles the port dialog's buttons. One command commits names and closes, one opens help, and any
 * other command is taken as a numeric index of a port-move button.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PortListActionListener implements ActionListener {

	final PortExportDialog dialog;

	PortListActionListener(PortExportDialog a) {
		dialog = a;
	}

	public void actionPerformed( ActionEvent e ) {
		if (e.getActionCommand().equals( "" )) {
			dialog.commitPortNames();
			// The port lists are cleared when the dialog closes.
			dialog.inPorts = null;
			dialog.outPorts = null;
			dialog.setVisible( false );
		}
		else if (e.getActionCommand().equals( "" )) {
			WF.showModalMainHelp( dialog, "" );
		}
		else {
			// Names are committed first so that edits are kept before the rows are moved and
			// refreshed.
			dialog.commitPortNames();
			// A non-numeric command would throw NumberFormatException here. Command "3", for
			// example, picks buttonActions.get(3).
			int whichSelected = (Integer.parseInt( e.getActionCommand() ));
			PortMover pm = (PortMover) dialog.buttonActions.get( whichSelected );
			pm.movePort();
			dialog.refreshPorts();
			return;
		}
	}

}
