/*
 * Swing panel base for string-value editors with input checking.
 */
package wobs.externallink;

import javax.swing.JPanel;

public abstract class XPC_ValueConfigurator extends JPanel {

  public abstract boolean validateInput();
  public abstract String getValue();
}
