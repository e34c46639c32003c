/*
 * JButton keeping a WF reference; its setText override always sets an empty string.
 */
package com.galnotec.gui;

import javax.swing.JButton;

final class IconButton extends JButton {
   final WF owner;

   IconButton(WF owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void setText(String s) {
      super.setText("");
   }
}
