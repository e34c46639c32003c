/*
 * Adds or removes the port's exports when the check box is toggled, using the dialog as the owner
 * for a new export.
 */
package com.galnotec.gui;

import com.galnotec.project.Port;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class ExportCheckListener implements ActionListener {

	final Port port;
	final JCheckBox checkBox;
	final PortExportDialog dialog;

	ExportCheckListener(PortExportDialog owner, Port p, JCheckBox jcb) {
		dialog = owner;
		port = p;
		checkBox = jcb;
	}

	public void actionPerformed( ActionEvent e ) {
		if (((JCheckBox) e.getSource()).isSelected()) {
			port.createExport( dialog );
		}
		else {
			port.removeExports();
		}
		// Sets the check box from the port's actual state, so it stays unchecked if createExport
		// made no export.
		checkBox.setSelected( port.isExporting() );
	}

}
