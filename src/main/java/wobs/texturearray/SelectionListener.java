/*
 * Refreshes the panel's button states once a selection change settles. Events raised while the
 * selection is still adjusting are skipped, so updateButtons runs once per final selection.
 */
package wobs.texturearray;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener implements ListSelectionListener {

    final TextureArrayPropertiesPanel panel;
    
    SelectionListener(TextureArrayPropertiesPanel panel) {
        this.panel = panel;
    }
    
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        
        panel.updateButtons();
    }
}
