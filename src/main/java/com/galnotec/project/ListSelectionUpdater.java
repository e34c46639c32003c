/*
 * Calls updateButtons on the owning ItemTransferDialog for every selection event, without checking
 * whether the selection is still adjusting.
 */
package com.galnotec.project;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionUpdater implements ListSelectionListener {

    final ItemTransferDialog owner;
    final WobResourceManager manager;

    ListSelectionUpdater(ItemTransferDialog owner, WobResourceManager manager){
        super();
        this.owner=owner;
        this.manager=manager;
    }

    public void valueChanged(ListSelectionEvent e) {owner.updateButtons();}
}
