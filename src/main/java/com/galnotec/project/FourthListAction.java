/*
 * A Swing action with a label and icon that calls moveToOriginal on its ItemTransferDialog each
 * time it fires, and does nothing else.
 */
package com.galnotec.project;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class FourthListAction extends AbstractAction {

    final ItemTransferDialog owner;
    final WobResourceManager manager;

    FourthListAction(ItemTransferDialog owner, String s, Icon icon, final WobResourceManager manager){
        super(s,icon);
        this.owner=owner;
        this.manager=manager;
    }

    public void actionPerformed(ActionEvent e) { owner.moveToOriginal();}
}
