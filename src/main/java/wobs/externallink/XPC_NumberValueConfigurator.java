/*
 * Edits a numeric value in a labelled number field, parsing the initial text and returning the
 * value as text.
 */
package wobs.externallink;

import com.galnotec.gui.misc.NumberTextField;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class XPC_NumberValueConfigurator extends XPC_ValueConfigurator {

  private NumberTextField numberField;

  public XPC_NumberValueConfigurator(String value) {
    super();
    // Blank or whitespace-only text starts the field at 0; any other text must parse as a double,
    // or NumberFormatException escapes the constructor.
    double number = 0;
    if (value.trim().length() > 0)
      number = Double.parseDouble(value.trim());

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
    numberField = new NumberTextField(new Double(number), 16);
    panel.add(numberField, c);
  }

  @Override
  public boolean validateInput() {
    return numberField.check();
  }

  public String getValue() {
    // Returns the string form of a double, so an entry of 3 comes back as 3.0, not as typed.
    return "" + numberField.getDouble();
  }

}
