/*
 * Moves one port a single position up or down, in both the port list and the matching row list.
 */
package com.galnotec.gui;

import com.galnotec.project.Port;

import java.util.Vector;

class PortMover {

	Vector portList;

	Port port;

	boolean moveUp;

	Vector rowList;

	final PortExportDialog dialog;

	PortMover(PortExportDialog a, Vector l, Port p, boolean up, Vector rl) {
		dialog = a;

		portList = l;
		port = p;
		moveUp = up;
		rowList = rl;
	}

	public void movePort() {
		// The port must be in portList, and rowList must share its order, because the same index
		// is used in both lists.
		int curLoc = portList.indexOf( port );
		portList.remove( curLoc );
		rowList.remove( curLoc );
		// Moving up puts the port one slot earlier. From index 2 it goes to index 1; moving down
		// from 2, it goes to 3.
		if (moveUp) {
			portList.insertElementAt( port, curLoc - 1 );
			rowList.insertElementAt( port, curLoc - 1 );
		}
		else {
			portList.insertElementAt( port, curLoc + 1 );
			rowList.insertElementAt( port, curLoc + 1 );
		}
	}

}
