/*
 * Shows viewpoint settings, choosing between a camera panel and an avatar panel by comparing the
 * string in field 3 of node 2 with one decoded value. Unlike the navigation panel, any
 * non-matching value falls to the avatar branch, so exactly one sub-panel is built. Both choices
 * receive the main properties panel and the viewpoint tree, and getTitle delegates to whichever
 * was built.
 */
package wobs.scene3d.gui.tabs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import wobs.scene3d.GBC;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.Scene3DPropertiesPanel;
import wobs.scene3d.gui.trees.ViewpointTreePanel;
import wobs.scene3d.util.Utils;

public class ViewpointConfigPanel extends JPanel {

  private static final long serialVersionUID = -8659833396163220962L;

  private CameraConfigPanel cameraPanel;
  private AvatarConfigPanel avatarPanel;

  public ViewpointConfigPanel(final Scene3DDataModel model,
      final Scene3DPropertiesPanel mainPanel,
      final ViewpointTreePanel viewpointTreePanel) {
    super();

    Utils.enterScope();

    setLayout(new GridBagLayout());

    // An if/else rather than two separate tests, so exactly one of cameraPanel and avatarPanel is
    // assigned and the other stays null.
    if (model.getGuiScene().getNode(2).getString(3)
        .equals(decode(""))) {
      cameraPanel = new CameraConfigPanel(model, mainPanel, viewpointTreePanel);
      // HORIZONTAL fill lets the sub-panel take the full width while staying pinned to the
      // top-left corner.
      add(cameraPanel, GBC.create(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                  GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
    } else {
      avatarPanel = new AvatarConfigPanel(model, mainPanel,
                                          viewpointTreePanel);
      add(avatarPanel, GBC.create(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                  GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
    }

    Utils.exitScope();

  }

  public String getTitle() {
    // Relies on the constructor having set exactly one sub-panel: when cameraPanel is null,
    // avatarPanel is the one that was built.
    return (cameraPanel != null) ? cameraPanel.getTitle() : avatarPanel
        .getTitle();
  }

  public void onHide() {
  }

  public boolean canApply() {
    return true;
  }

  /**
   * Decodes an encoded string literal by XOR-ing each character with a
   * repeating five-value key.
   */
  private static String decode(final String s) {
    final char[] chars = s.toCharArray();

    for (int i = 0; i < chars.length; i++) {
      final int key;

      // The character's position modulo 5 picks one of this class's own five keys.
      switch (i % 5) {
        case 0:
          key = 102;
          break;
        case 1:
          key = 18;
          break;
        case 2:
          key = 37;
          break;
        case 3:
          key = 8;
          break;
        default:
          key = 28;
          break;
      }

      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars);
  }

}
