/*
 * Renders folder-tree nodes that hold a WobModel with open or closed folder icons, using a second
 * icon pair for type 3. Nodes holding anything else get the plain default rendering. For selected
 * rows, selection colors are set on the shared renderer before default painting: the stored
 * focused colors when the row has focus, otherwise colors looked up from UIManager. A node is
 * drawn open when it is expanded or is the WOB its owner's view reports as opened.
 */
package com.galnotec.gui;

import com.galnotec.project.WobModel;
import com.galnotec.utils.WFUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class WobTreeCellRenderer extends DefaultTreeCellRenderer {

  /**
   * Text color of a focused selection.
   */
  private final Color textSelectionColor = UIManager.getColor(WobTreeCellRenderer.decode(""));
  
  /**
   * Background color of a focused selection.
   */
  private final Color backgroundSelectionColor = UIManager.getColor(WobTreeCellRenderer.decode(""));
  
  /**
   * Closed icon.
   */
  private ImageIcon closedIcon = WFUtils.getImageIcon(WobTreeCellRenderer.decode(""));

  /**
   * Open icon.
   */
  private ImageIcon openIcon = WFUtils.getImageIcon(WobTreeCellRenderer.decode(""));

  /**
   * Closed icon for folders of type 3.
   */
  private ImageIcon altClosedIcon = WFUtils.getImageIcon(WobTreeCellRenderer.decode(""));
  
  /**
   * Open icon for folders of type 3. 
   */
  private ImageIcon altOpenIcon = WFUtils.getImageIcon(WobTreeCellRenderer.decode(""));

  /**
   * Panel that owns this renderer.
   */
  final FoldersViewPanel owner;

  /**
   * Class constructor.
   */
  public WobTreeCellRenderer(final FoldersViewPanel owner) {
    super();
    this.owner = owner;
  }
  
  /* (non-Javadoc)
   * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
    // These nodes skip the color setup, so if selected they paint with whatever selection colors
    // the last WobModel row left on this shared renderer.
    if (!(node.getUserObject() instanceof WobModel)) return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    
    // The colors are changed only for selected rows, because the default renderer uses selection
    // colors only when a row is selected.
    if(sel) {
  		if(hasFocus) {
	      setBackgroundSelectionColor(backgroundSelectionColor);
	      setTextSelectionColor(textSelectionColor);
  		} else {
        setBackgroundSelectionColor(UIManager.getColor(WobTreeCellRenderer.decode("")));
  	    setTextSelectionColor(UIManager.getColor(WobTreeCellRenderer.decode("")));
  		}
    } 
    
    // This must run after the color setup so this row paints with the colors just chosen.
    JLabel renderer = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    
    WobModel wm = (WobModel)((DefaultMutableTreeNode)value).getUserObject();
    
    ImageIcon icon = null;
    // For example, a collapsed node that is the view's opened WOB still counts as open and gets
    // the open icon.
    boolean showopened = (expanded || wm == owner.view.getOpenedWobModel()) ? true : false;
    // Type 3 uses the alternate pair; every other type, such as 4, uses the standard pair.
    if(wm.getType() == 3) {
      icon = showopened ? altOpenIcon : altClosedIcon;      
    } else {
      icon = showopened ? openIcon : closedIcon;
    }

    // Every branch sets the same icon chosen above, so the result does not depend on this type
    // check.
    if (wm.getType() == 3) { 
      renderer.setIcon(icon);
    } else if (wm.getType() == 4) {
      renderer.setIcon(icon);
    } else {
      renderer.setIcon(icon);
    }
    return renderer;
  }
  
  /**
   * Flips each character with one of five fixed values picked by index modulo 5; for example,
   * index 5 gives 0 and uses the first value again.
   */
  private static String decode(String st) {
char[] chars = st.toCharArray();
char z;
int i = 0, max = chars.length;
for (; i < max; i++) {
    z = chars[i];
    switch (i % 5) {
        case 0: z ^= 8;
                break;
        case 1: z ^= 78;
                break;
        case 2: z ^= 84;
                break;
        case 3: z ^= 11;
                break;
        default: z ^= 124;
    }
    chars[i] = z;
}
       return new String(chars);
    }
}
