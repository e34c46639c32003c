/*
 * A toolbar action that only asks its panel to move the selected row one place down.
 */
package wobs.texturearray;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class MoveDownAction extends AbstractAction {

    final TextureArrayPropertiesPanel panel;
    
    MoveDownAction(TextureArrayPropertiesPanel panel, String name, Icon icon) {
        super(name, icon);
        this.panel = panel;
    }
    
    public void actionPerformed(ActionEvent e) {
        panel.moveDown();
    }
}
