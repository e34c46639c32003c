/*
 * Mouse adapter that opens the holder ToolPanel's popup menu directly below the given button on
 * mouse press.
 */
package com.galnotec.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class PopupMouseAdapter extends
            MouseAdapter {
   final JButton button;
   final ToolPanel holder;

   PopupMouseAdapter(ToolPanel holder,
         JButton button) {
      this.holder = holder;
      this.button = button;
   }

   @Override
   public void mousePressed(
         MouseEvent e) {
      // Coordinates are relative to the button, so x 0 and y equal to its height put the menu's
      // corner at the button's bottom-left.
      holder.popupMenu.show(button, 0,
            button.getBounds().height);
   }
}
