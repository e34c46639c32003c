/*
 * Modal dialog that shows a padded, raised-bevel column of checkboxes, each created selected,
 * above OK and Cancel buttons. Showing it blocks the caller until a button handler sets confirmed
 * and hides it. The caller then reads isConfirmed and the is...Selected getters. The title, labels
 * and layout constraints all come from decodeString, and all but the constraints pass through
 * Messages.getString.
 */
package wobs.scene3d;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import wobs.scene3d.util.Utils;

class Replace3DSceneDialog extends JDialog implements ActionListener {
   private JPanel checkboxPanel;
   private JCheckBox firstOption;
   private JCheckBox secondOption;
   private JCheckBox thirdOption;
   private JCheckBox fourthOption;
   private JCheckBox fifthOption;
   /**
    * Set to true only by the OK branch of actionPerformed and to false by Cancel; closing the
    * window any other way leaves it unchanged, false for a fresh dialog.
    */
   private boolean confirmed=false;
   private JButton okButton;
   private JButton cancelButton;

   public Replace3DSceneDialog(JDialog dialog) {
      // The true argument makes the dialog modal, so a caller's setVisible(true) does not return
      // until a button handler hides it.
      super(dialog, Messages.getString(decodeString("")), true); //$NON-NLS-1$
      Utils.enterScope();
      checkboxPanel=new JPanel();
      checkboxPanel.setLayout(new BoxLayout(checkboxPanel, BoxLayout.Y_AXIS));
      checkboxPanel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(
            new Insets(10, 30, 10, 30))));
      getContentPane().setLayout(new BorderLayout());

      firstOption=new JCheckBox(Messages.getString(decodeString("")), true); //$NON-NLS-1$
      secondOption=new JCheckBox(Messages.getString(decodeString("")), true); //$NON-NLS-1$
      thirdOption=new JCheckBox(Messages.getString(decodeString("")), true); //$NON-NLS-1$
      fourthOption=new JCheckBox(Messages.getString(decodeString("")), true); //$NON-NLS-1$
      fifthOption=new JCheckBox(Messages.getString(decodeString("")), true); //$NON-NLS-1$

      // the second option is created but not shown
      checkboxPanel.add(firstOption);
      checkboxPanel.add(thirdOption);
      checkboxPanel.add(fourthOption);
      checkboxPanel.add(fifthOption);

      JPanel panel=new JPanel();
      okButton=new JButton(Messages.getString(decodeString("")));
      // Making OK the root pane's default button lets the Enter key fire it, which reaches
      // actionPerformed just like a click.
      SwingUtilities.getRootPane(this).setDefaultButton(okButton);
      panel.add(okButton);
      okButton.addActionListener(this);
      cancelButton=new JButton(Messages.getString(decodeString("")));
      panel.add(cancelButton);
      cancelButton.addActionListener(this);
      // The strings from decodeString are the BorderLayout constraints that place the checkbox
      // column and the button row.
      getContentPane().add(decodeString(""), checkboxPanel); //$NON-NLS-1$
      getContentPane().add(decodeString(""), panel); //$NON-NLS-1$

      pack();
      Utils.exitScope();
   }

   public boolean isConfirmed() {
      return confirmed;
   }

   public boolean isFirstOptionSelected() {
      return firstOption.isSelected();
   }

   /**
    * secondOption is never added to a panel, and no shown code changes it, so the user cannot
    * toggle it and this returns its initial state, true.
    */
   public boolean isSecondOptionSelected() {
      return secondOption.isSelected();
   }

   public boolean isThirdOptionSelected() {
      return thirdOption.isSelected();
   }

   public boolean isFourthOptionSelected() {
      return fourthOption.isSelected();
   }

   public boolean isFifthOptionSelected() {
      return fifthOption.isSelected();
   }

   public void actionPerformed(ActionEvent event) {
      // JButton inherits Object.equals, so this compares by identity; events from any other source
      // fall through both branches and are ignored.
      if (event.getSource().equals(okButton)) {
         confirmed=true;
         setVisible(false);
         // Hiding the dialog releases the blocked caller; the checkboxes are then removed from the
         // panel, but the fields still hold them, so the getters keep reporting the user's
         // choices.
         checkboxPanel.setVisible(false);
         clearPanel();
      } else if (event.getSource().equals(cancelButton)) {
         confirmed=false;
         setVisible(false);
         checkboxPanel.setVisible(false);
         clearPanel();
      }
   }

   public void clearPanel() {
      checkboxPanel.removeAll();
   }

    /**
     * XORs the char at index i with keys[i % 5], cycling through the five keys so that index 5
     * reuses keys[0]; running it twice on a string returns the same string.
     */
    private static String decodeString( String in ){
        char[] keys = {0x50, 0x7b, 0x57, 0x10, 0x3a};
        int i, n;
        char[] ca = in.toCharArray();
        for (i=0, n=ca.length; i<n; i++)
             ca[i] = (char) (ca[i] ^ keys[i % keys.length]);
        return new String(ca);
     }



}
