/*
 * JButton holding a ToolPanel owner; because setText is overridden to pass an empty string, no
 * action or caller can give it a label.
 */
package com.galnotec.gui;

import javax.swing.JButton;

final class PopupMenuButton extends
         JButton {
   final ToolPanel owner;

   PopupMenuButton(ToolPanel owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void setText(String s) {
      super.setText("");
   }
}
