/*
 * JButton holding a WF reference; its setText override discards any text, so it never shows a text
 * label.
 */
package com.galnotec.gui;

import javax.swing.JButton;

final class HeaderButton extends
      JButton {
   final WF owner;

   HeaderButton(WF owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void setText(String s) {
      super.setText("");
   }
}
