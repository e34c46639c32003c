/*
 * Thread that, when started, asks the shared DnD manager to drop at the x and y of DiagramPane's
 * shared origin.
 */
package com.galnotec;

import com.galnotec.gui.DiagramPane;
import com.galnotec.gui.WF;

final class DragAndDropThread extends Thread {
    final ActionDelegate owner;

    DragAndDropThread (ActionDelegate owner) {
        super();
        this.owner = owner;
    }

    public void run() {
      WF.getDnDManager().drop (DiagramPane.getSharedOrigin().x, DiagramPane.getSharedOrigin().y);
    }
}
