/*
 * Tree cell renderer for the diagram window. Nodes whose user object is a WobAction show that
 * action's small icon and enabled state. All other nodes get open and closed icons chosen by
 * whether they are the favorite folder node, and then the default rendering runs. The icons are
 * fields of the one shared renderer, so each call sets them again before the superclass reads
 * them.
 */
package com.galnotec.gui;

import com.galnotec.WobAction;
import com.galnotec.WobHandler;
import com.galnotec.utils.WFUtils;

import java.awt.Component;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

// Klasse "TreeIconRenderer": public class extends DefaultTreeCellRenderer
public class TreeIconRenderer extends DefaultTreeCellRenderer 
{
    final DiagramWindow treePanel;

    /**
     * Built once per renderer: the loaded icon's image is passed through
     * GrayFilter.createDisabledImage to make a gray copy. That copy is set as the leaf icon when
     * the favorite folder node is rendered.
     */
    private ImageIcon grayedLeafIcon = new ImageIcon(GrayFilter.createDisabledImage(WFUtils.getImageIcon(decryptString("")).getImage()));

    public TreeIconRenderer(DiagramWindow mainPanel)
    {
        super();
        
        treePanel = mainPanel;
    }
    
    // Methode "getTreeCellRendererComponent": overrides DefaultTreeCellRenderer
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                           boolean sel, boolean expanded, boolean leaf, 
                           int row, boolean hasFocus) 
    {
        // Every tree value is expected to be a DefaultMutableTreeNode; any other type fails this
        // cast with ClassCastException.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

        if (node.getUserObject() instanceof WobAction)
        {
            // The superclass call sets the text, the selection colors and the focus state first.
            // The icon and the enabled flag are overridden afterwards, so they replace the
            // defaults it chose.
            JLabel cmpnt = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
           
            WobAction action = (WobAction)node.getUserObject();
            cmpnt.setEnabled(action.isEnabled());
            cmpnt.setIcon(action.getSmallIcon());        
            
            return cmpnt;
        }
        else
        {
            // This is a reference comparison, so only the exact node returned by
            // WobHandler.getFavoriteFolder gets these icons.
            if (value == WobHandler.getFavoriteFolder())
            {
                this.setOpenIcon(WFUtils.getImageIcon(decryptString("")));
                this.setClosedIcon(WFUtils.getImageIcon(decryptString("")));
                this.setLeafIcon(grayedLeafIcon);
            }
            else
            {
                // Every other non-action node gets the ordinary pair of open and closed icons.
                this.setOpenIcon(WFUtils.getImageIcon(decryptString("")));
                this.setClosedIcon(WFUtils.getImageIcon(decryptString("")));
            }
        
            // The icons have to be set before this call, because DefaultTreeCellRenderer picks the
            // open, closed or leaf icon from its fields while it configures the label.
            return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        }
    }

    // Lokale Hilfsroutine
    private static String decryptString(String encryptedText)
    {
        // Each character is XORed with one of this class's five values, chosen by its index modulo
        // 5. For example, index 6 uses the second value. Applying the method twice restores the
        // input.
        var charArray = encryptedText.toCharArray();
        for (int i = 0, n = charArray.length; i<n; i++)
            switch (i%5) {
                case 0: charArray[i] ^= 39; break;
                case 1: charArray[i] ^= 4; break;
                case 2: charArray[i] ^= 119; break;
                case 3: charArray[i] ^= 23; break;
                default: charArray[i] ^= 47;
            }
        return new String(charArray);
    }

}
