/*
 * JButton whose setText always passes an empty string, so it never displays text.
 */
package com.galnotec.gui;

import javax.swing.JButton;

final class BlankTextButton extends
         JButton {
   @Override
   public void setText(String s) {
      super.setText("");
   }
}
