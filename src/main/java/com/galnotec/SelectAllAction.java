/*
 * Swing action with a label and icon that marks every direct child of the wob opened in the
 * project's wob explorer as selected; deeper descendants are left as they are.
 */
package com.galnotec;

import com.galnotec.project.WobModel;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class SelectAllAction extends AbstractAction {

    final ActionHost owner; 

    SelectAllAction(ActionHost owner, String s, Icon i) {
        super(s, i);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        Enumeration en = owner.getProject2().getWobExplorer().getOpenedWobModel().getChildren().elements();
        while (en.hasMoreElements()) {
            // Each element is cast to WobModel, so the children collection must hold only WobModel
            // instances.
            WobModel wm = (WobModel)en.nextElement();
            wm.setSelected(true);
        }
    }

}
