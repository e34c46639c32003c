/*
 * Renders port tree rows. Folder nodes get fixed open and closed icons, and leaves and the default
 * icon are set to none. When dimming is on, Port nodes that the owning panel reports as
 * incompatible are drawn in light gray. The icons are set once in the constructor, and each paint
 * call lets the default renderer set colors and text before any dimming is applied.
 */
package com.galnotec.gui;

import com.galnotec.gui.treetable.TreeTable;
import com.galnotec.project.Port;
import com.galnotec.utils.WFUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class PortTreeCellRenderer extends DefaultTreeCellRenderer {

  private boolean dimUnmatched;

  /**
   * Panel that owns this renderer.
   */
  final PortTablePanel owner;

  /**
   * Class constructor.
   */
  public PortTreeCellRenderer(final PortTablePanel owner, TreeTable ptt, boolean dimUnmatched) {
    super();
    this.owner = owner;
    this.dimUnmatched = dimUnmatched;
    setOpenIcon(WFUtils.getImageIcon(PortTreeCellRenderer.decode("")));
    setClosedIcon(WFUtils.getImageIcon(PortTreeCellRenderer.decode("")));
    // Clearing the default and leaf icons draws leaf rows as text only.
    setIcon(null);
    setLeafIcon(null);
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // The superclass call comes first because it resets the foreground on this shared component
    // each time, so a light gray left from an earlier dimmed row does not carry over.
    super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
    DefaultMutableTreeNode n = (DefaultMutableTreeNode)value;
    // A row of -1 returns the default rendering without the compatibility check.
    if (row == -1) return this;
    if (n.getUserObject() instanceof Port && dimUnmatched) {
      if (!owner.isCompatible((Port)n.getUserObject())) setForeground(Color.LIGHT_GRAY);
    }
    return this;
  }

  /**
   * Flips each character with one of five fixed values picked by its index modulo 5 and returns a
   * new string; for example, index 7 gives 7 % 5 = 2, which uses the third value.
   */
  private static String decode(String st) {
char[] chars = st.toCharArray();
char z;
int i = 0, max = chars.length;
for (; i < max; i++) {
    z = chars[i];
    switch (i % 5) {
        case 0: z ^= 64;
                break;
        case 1: z ^= 113;
                break;
        case 2: z ^= 46;
                break;
        case 3: z ^= 97;
                break;
        default: z ^= 122;
    }
    chars[i] = z;
}
       return new String(chars);
    }

}
