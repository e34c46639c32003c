/*
 * A Swing panel for choosing a color. The constructor parses the incoming value with Color.decode
 * and shows a label next to a ColorButton that starts with that color. getValue turns the button's
 * current background back into uppercase hex after a prefix from unscramble. validateInput accepts
 * any state.
 */
package wobs.externallink;

import com.galnotec.gui.misc.ColorButton;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class XPC_ColorValueConfigurator extends XPC_ValueConfigurator {

  private ColorButton colorButton;

  public XPC_ColorValueConfigurator(String value, ReadParameterPropertiesPanel propertiesPanel) {
    super();
    Color color =  Color.decode(value);
    JPanel panel = new JPanel();
    this.setLayout(new FlowLayout());
    this.add(panel);
    panel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 1.0d;
    c.weighty = 1.0d;
    c.gridx = 0; c.gridy = 0;
    c.anchor = c.WEST;
    panel.add(new JLabel(Messages.getString(unscramble(""))), c);
    colorButton = new ColorButton(color);
    c.gridx = 1;
    panel.add(colorButton, c);
  }

  @Override
  public boolean validateInput() {
    return true;
  }

  public String getValue() {
    // getRGB returns ARGB, and substring(2) drops the alpha byte of an opaque color; for example,
    // red gives 0xFFFF0000, then "ffff0000", then "FF0000".
    String colorStr = Integer.toHexString(colorButton.getBackground().getRGB()).substring(2);
    return unscramble("")+colorStr.toUpperCase();
  }
  /**
   * XORs each character with a five-character key that repeats, so applying it twice restores the
   * input.
   */
  private static String unscramble(String scrambled) {
    char[] c = scrambled.toCharArray();
    for (int i = 0, m = c.length; i < m; i++)
      c[i] = (char) (c[i] ^ "Z*Bnq".charAt(i % 5));
    return new String(c);
  }

}
