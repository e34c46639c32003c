/*
 * Modal dialog for editing a plain-text tooltip. The constructor seeds a foreground and a
 * background color button, a three-entry style combo box and a scrollable text area from the
 * caller's values, and lays them out on a grid above an OK and a Cancel button. Both buttons set
 * the confirmed flag and dispose the dialog. The caller then reads isConfirmed and the getters for
 * type, text and colors, which read the components directly.
 */
package wobs.tooltip;

import com.galnotec.gui.misc.ColorButton;
import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ToolTipPropertiesPanel$TextTipEditor extends JDialog implements ActionListener {

  private JTextArea textArea;
  private JLabel foreColorLabel;
  private JLabel backColorLabel;
  private JComboBox tipTypeBox;
  private JLabel tipTypeLabel;
  private ColorButton foreColorButton, backColorButton;

  /**
   * Stays true unless the first action-command branch runs, so a dialog closed through its window
   * frame reports true.
   */
  private boolean confirmed = true;
  final ToolTipPropertiesPanel owner;

  public boolean isConfirmed() {
    return confirmed;
  }

  /**
   * Returns the combo index 0 to 2; because Font.BOLD is 1 and Font.ITALIC is 2, indices 1 and 2
   * equal those style constants and index 0 equals Font.PLAIN.
   */
  public int getTipType() {
    return tipTypeBox.getSelectedIndex();
  }

  public String getText() {
    return textArea.getText();
  }

  public Color getForeColor() {
    return foreColorButton.getColor();
  }

  public Color getBackColor() {
    return backColorButton.getColor();
  }

  public ToolTipPropertiesPanel$TextTipEditor(ToolTipPropertiesPanel parent, JDialog parent2, int tipType, String text, Color foreColor, Color backColor) {
    // The third argument makes the dialog modal, so showing it blocks the caller until
    // actionPerformed disposes it.
    super(parent2, Messages.getString(decrypt("")), true);
    this.owner = parent;
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    // The same constraints object is reused for every cell, so each field set here carries over
    // until a later line overwrites it.
    c.weightx = 1;
    c.weighty = 1;
    c.insets = new Insets(3, 5, 3, 5);
    foreColorLabel = new JLabel(Messages.getString(decrypt("")));
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1;
    c.anchor = GridBagConstraints.EAST;
    mainPanel.add(foreColorLabel, c);
    foreColorButton = new ColorButton(foreColor);
    c.gridx = 1;
    // A weight of 10000 against 1 for the label column gives nearly all extra horizontal space to
    // the control column, keeping the labels compact and right-aligned.
    c.weightx = 10000;
    c.anchor = GridBagConstraints.WEST;
    mainPanel.add(foreColorButton, c);
    backColorLabel = new JLabel(Messages.getString(decrypt("")));
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 1;
    c.anchor = GridBagConstraints.EAST;
    mainPanel.add(backColorLabel, c);
    backColorButton = new ColorButton(backColor);
    c.gridx = 1;
    c.weightx = 10000;
    c.anchor = GridBagConstraints.WEST;
    mainPanel.add(backColorButton, c);
    tipTypeLabel = new JLabel(Messages.getString(decrypt("")));
    c.weightx = 1;
    // The wider left inset separates the style label in column 2 from the color controls in
    // columns 0 and 1; the normal inset is restored right after for the combo box.
    c.insets = new Insets(3, 15, 3, 5);
    c.gridx = 2;
    c.gridy = 0;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    mainPanel.add(tipTypeLabel, c);
    c.insets = new Insets(3, 5, 3, 5);
    tipTypeBox = new JComboBox(new Object[] { Messages.getString(decrypt("")), Messages.getString(decrypt("")), Messages.getString(decrypt("")) });
    // Fixes the preferred width at 100 pixels while keeping the combo box's natural height.
    tipTypeBox.setPreferredSize(new Dimension(100, tipTypeBox.getPreferredSize().height));
    // Maps a java.awt.Font style to a combo index: Font.BOLD (1) selects 1, Font.ITALIC (2)
    // selects 2, and anything else, such as PLAIN (0) or BOLD|ITALIC (3), falls back to 0.
    switch (tipType) {
    case Font.BOLD:
      tipTypeBox.setSelectedIndex(1);
      break;
    case Font.ITALIC:
      tipTypeBox.setSelectedIndex(2);
      break;
    default:
      tipTypeBox.setSelectedIndex(0);
      break;
    }
    c.gridx = 3;
    c.weightx = 10000;
    c.anchor = GridBagConstraints.WEST;
    mainPanel.add(tipTypeBox, c);
    textArea = new JTextArea(text);
    textArea.setTabSize(0);
    JScrollPane scrollPane = new JScrollPane(textArea);
    scrollPane.setPreferredSize(new Dimension(350, 200));
    c.gridx = 0;
    c.gridy = 2;
    // The text area spans all four columns of row 2 and fills both directions, so it grows with
    // the dialog beyond its 350x200 preferred size.
    c.gridwidth = 4;
    c.fill = GridBagConstraints.BOTH;
    mainPanel.add(scrollPane, c);
    JPanel buttonPanel = new JPanel();
    JButton ok = new JButton(WFStrings.OK_BUTTON_STRING);
    // Registers OK as the root pane's default button, so the look and feel's default-button key
    // activates it unless the focused component consumes that key.
    SwingUtilities.getRootPane(this).setDefaultButton(ok);
    buttonPanel.add(ok);
    ok.setActionCommand(decrypt(""));
    ok.addActionListener(this);
    JButton cancel = new JButton(WFStrings.CANCEL_BUTTON_STRING);
    buttonPanel.add(cancel);
    cancel.setActionCommand(decrypt(""));
    cancel.addActionListener(this);
    // The BorderLayout regions are picked by the string constraints passed to add below.
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(decrypt(""), mainPanel);
    getContentPane().add(decrypt(""), buttonPanel);
  }

  public void actionPerformed(ActionEvent e) {
    // Both branches close the dialog and differ only in the confirmed value left for the caller; a
    // command matching neither string leaves the dialog open.
    if (e.getActionCommand().equals(decrypt(""))) {
      confirmed = false;
      dispose();
    } else if (e.getActionCommand().equals(decrypt(""))) {
      confirmed = true;
      dispose();
    }
  }

  /**
   * XORs each character with one of five constants chosen by its index modulo 5, so the result has
   * the same length as the input, and a second call returns the original input.
   */
  private static String decrypt(String text) {
    final char[] chars = text.toCharArray();
    final int size = chars.length;
    for (int i=0; i < size; i++) {
      final int index = i; {
        final int value = (int) (chars[index]);
        switch (i % 5) {
          case 0:
            chars[index] = (char) (value ^ 9);
            break;
          case 1:
            chars[index] = (char) (value ^ 41);
            break;
          case 2:
            chars[index] = (char) (value ^ 53);
            break;
          case 3:
            chars[index] = (char) (value ^ 12);
            break;
          default:
            chars[index] = (char) (value ^ 14);
            break;
        }
      }
    }
    return new String(chars);
  }

}
