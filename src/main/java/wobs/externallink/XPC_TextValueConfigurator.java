/*
 * Edits a text value in a single labelled text field and accepts any input as valid.
 */
package wobs.externallink;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class XPC_TextValueConfigurator extends XPC_ValueConfigurator {

  private JTextField textField;

  public XPC_TextValueConfigurator(String value) {
    super();
    JPanel panel = new JPanel();
    this.setLayout(new FlowLayout());
    this.add(panel);
    GridBagConstraints c = new GridBagConstraints();
    panel.setLayout(new GridBagLayout());
    c.weightx = 1.0d;
    c.weighty = 1.0d;
    c.insets = new Insets(5, 5, 5, 5);
    c.gridx = 0; c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(Messages.getString("")), c);
    c.gridx = 1;
    c.weightx = 4.0d;
    // The 16 columns only set the preferred width; longer text still fits and scrolls.
    textField = new JTextField(value, 16);
    panel.add(textField, c);
  }

  @Override
  public boolean validateInput() {
    return true;
  }

  public String getValue() {
    // Returns the text untrimmed, so leading and trailing spaces are kept.
    return textField.getText();
  }

}
