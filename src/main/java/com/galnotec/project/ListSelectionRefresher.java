/*
 * Makes the ItemTransferDialog update its buttons on every selection change, including the events
 * fired while a selection is still being adjusted.
 */
package com.galnotec.project;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionRefresher implements ListSelectionListener {

    final ItemTransferDialog owner;
    final WobResourceManager manager;

    ListSelectionRefresher(ItemTransferDialog owner, WobResourceManager manager){
        super();
        this.owner=owner;
        this.manager=manager;
    }

    public void valueChanged(ListSelectionEvent e){owner.updateButtons();}
}
