/*
 * JButton tied to a WF owner; its setText override blanks every text it receives.
 */
package com.galnotec.gui;

import javax.swing.JButton;

final class NoTextButton extends JButton {
   final WF owner;

   NoTextButton(WF owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void setText(String s) {
      super.setText("");
   }
}
