/*
 * Renders each font-name entry of a combo list in a plain 12-point font of that same name, so
 * every choice previews its own typeface.
 */
package wobs.textwindow;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class MyCellRenderer extends DefaultListCellRenderer {
    final TypePropertiesPanel owner;

    public MyCellRenderer(TypePropertiesPanel owner) {
        super();
        this.owner = owner;
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String name = (String) value;

        // An unknown family name still yields a Font, which AWT maps to its default family.
        setFont(new Font(name, Font.PLAIN, 12));
        setText(name);
        return this;
    }
}
