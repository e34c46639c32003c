package wobs.externallink;

import com.galnotec.gui.misc.NumberTextField;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class XPC_LocationValueConfigurator extends XPC_ValueConfigurator {

  private NumberTextField xField;
  private NumberTextField yField;

  public XPC_LocationValueConfigurator(String value) {
    super();
    String xS = value.substring(0, value.indexOf(""));
    String yS = value.substring(value.indexOf("")+1);
    double x = Double.parseDouble(xS);
    double y = Double.parseDouble(yS);

    JPanel panel = new JPanel();
    this.setLayout(new FlowLayout());
    this.add(panel);
    GridBagConstraints c = new GridBagConstraints();
    panel.setLayout(new GridBagLayout());
    c.weightx = 1.0d;
    c.weighty = 1.0d;
    c.insets = new Insets(5, 5, 5, 5);
    c.gridx = 0; c.gridy = 0;
    c.anchor = c.WEST;
    panel.add(new JLabel(Messages.getString(unscramble(""))), c);
    c.anchor = c.WEST;
    c.gridx = 1;
    c.weightx = 4.0d;
    xField = new NumberTextField(new Double(x), 16);
    panel.add(xField, c);
    c.gridx = 0; c.gridy = 1;
    panel.add(new JLabel(Messages.getString(unscramble(""))), c);
    c.gridx = 1;
    c.weightx = 4.0d;
    yField = new NumberTextField(new Double(y), 16);
    panel.add(yField, c);
  }

  @Override
  public boolean validateInput() {
    return xField.check() && yField.check();
  }

  public String getValue() {
    return ""+xField.getDouble()+""+yField.getDouble();
  }

  private static String unscramble(String scrambled) {
    char[] c = scrambled.toCharArray();
    for (int i = 0, m = c.length; i < m; i++)
      c[i] = (char) (c[i] ^ "K\u0003pG.".charAt(i % 5));
    return new String(c);
  }

}
