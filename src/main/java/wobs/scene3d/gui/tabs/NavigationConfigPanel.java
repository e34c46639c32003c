/*
 * Chooses which navigation settings sub-panel to show by comparing the string in field 3 of node 2
 * with two decoded values. It builds an examine panel on the first match and a walk panel on the
 * second. If neither value matches, the panel stays empty and both references remain null. refresh
 * forwards to whichever sub-panel was built, and getTitle looks up its text through Messages.
 */
package wobs.scene3d.gui.tabs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import wobs.scene3d.GBC;
import wobs.scene3d.Messages;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.util.Utils;

public class NavigationConfigPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  private ExamineNavigationConfigPanel examinePanel;
  private WalkNavigationConfigPanel walkPanel;

  public NavigationConfigPanel(final Scene3DDataModel model) {
    super();

    Utils.enterScope();

    setLayout(new GridBagLayout());

    // The two values are tested in order, so at most one sub-panel is created.
    if (model.getGuiScene().getNode(2).getString(3)
        .equals(decode(""))) {
      examinePanel = new ExamineNavigationConfigPanel(model);
      add(examinePanel, GBC.create(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE, 0, 0, 0, 0));
    } else if (model.getGuiScene().getNode(2).getString(3)
        .equals(decode(""))) {
      walkPanel = new WalkNavigationConfigPanel(model);
      add(walkPanel, GBC.create(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, 0, 0, 0, 0));
    }

    Utils.exitScope();

  }

  public String getTitle() {
    // The decoded string serves as a lookup key passed to Messages, not as the title text itself.
    return Messages.getString(decode(""));
  }

  public void onHide() {
  }

  public boolean canApply() {
    return true;
  }

  public void refresh() {
    // The null checks are needed because at most one sub-panel exists, and none exists when the
    // stored string matched neither value.
    if (examinePanel != null) {
      examinePanel.reloadKeyField21();
    }
    if (walkPanel != null) {
      walkPanel.syncField21();
    }
  }

  /**
   * Decodes an encoded string literal by XOR-ing each character with a
   * repeating five-value key.
   */
  private static String decode(final String s) {
    final char[] chars = s.toCharArray();

    for (int i = 0; i < chars.length; i++) {
      final int key;

      // Uses the same position-based XOR as the other panels but with its own five keys, so the
      // same input yields different text here.
      switch (i % 5) {
        case 0:
          key = 29;
          break;
        case 1:
          key = 10;
          break;
        case 2:
          key = 20;
          break;
        case 3:
          key = 9;
          break;
        default:
          key = 26;
          break;
      }

      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars);
  }

}
