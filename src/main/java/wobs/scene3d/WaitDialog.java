/*
 * Non-modal dialog that shows one text label in a padded, raised-bevel panel and appears as soon
 * as it is constructed; the caller removes it with closeDialog.
 */
package wobs.scene3d;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import wobs.scene3d.util.Utils;

public class WaitDialog extends JDialog {
   public WaitDialog(JDialog dialog, String wait) {
      super(dialog, false);
      Utils.enterScope();
      getContentPane().removeAll();
      getContentPane().setLayout(new BorderLayout());
      JPanel panel=new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(new Insets(10,
            30, 10, 30))));
      panel.add(new JLabel(wait));
      getContentPane().add(decodeString(""), panel); //$NON-NLS-1$
      pack();
      setVisible(true);
      // Paints the contents at once instead of waiting for a queued repaint, so the text shows
      // even while the calling thread stays busy.
      this.paint(this.getGraphics());
      Utils.exitScope();

   }

   public void closeDialog() {
      setVisible(false);
      // dispose releases the window's native resources once it is hidden.
      dispose();
   }

   private static String decodeString(String in) {
      int i;
      int n;
      char[] keys = {0x33, 0x62, 0x68, 0x7e, 0x67};
      char[] ca = in.toCharArray();
      for (i = 0, n = ca.length; i < n; i++) {
         ca[i] = (char) (ca[i] ^ keys[i % keys.length]);
      }
      return new String(ca);
   }

}
