/*
 * JButton bound to a WF owner; its setText override always sets an empty string, so no text shows.
 */
package com.galnotec.gui;

import javax.swing.JButton;

final class ToolbarButton extends
      JButton {
   final WF owner;

   ToolbarButton(WF owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void setText(String s) {
      super.setText("");
   }
}
