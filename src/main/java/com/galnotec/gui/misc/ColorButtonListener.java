/*
 * Opens the hex color chooser dialog seeded with the button's current color, then stores the
 * chosen color back on the button.
 */
package com.galnotec.gui.misc;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorButtonListener implements ActionListener {
    final ColorButton button;

    ColorButtonListener(ColorButton button) {
        super();
        this.button = button;
    }

    public void actionPerformed(ActionEvent e) {
        HexColorChooser.showDialog(button, button.getColor());       
        Color newColor = HexColorChooser.getSelectedColor();
        
        // A null result leaves the button's color unchanged.
        if (newColor != null)
            button.setColor(newColor);
        }
}
