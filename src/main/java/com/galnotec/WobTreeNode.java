package com.galnotec;

import java.util.Enumeration;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Class used for constructing Wob trees - each node corresponds either to a
 * folder or a single Wob item, where the label is used for comparison.
 */
public class WobTreeNode extends DefaultMutableTreeNode implements Comparable
{
    private String label;

    private boolean prefixed;

    public WobTreeNode(Object userObject, String label, boolean prefixed)
    {
        super(userObject);
        this.label = label;
        this.prefixed = prefixed;
    }

    /**
     * Convert the menu node to a JMenu or JMenuItem, depending on whether
     * this is a leaf or a branch node.
     *
     * @param handler whether to use handler items for non-folders
     */
    public JMenuItem toMenuItem(boolean handler)
    {
        JMenuItem jmi;
        if (isLeaf() && this != WobHandler.getFavoriteFolder())
        {
            WobAction action = (WobAction)getUserObject();
            jmi = new JMenuItem(handler ? action.getHandler() : action);
        }
        else
        {
            jmi = new JMenu(toString());
            Enumeration e = children();
            while (e.hasMoreElements())
            {
                jmi.add( ( (WobTreeNode)e.nextElement()).toMenuItem(handler));
            }

            // disable empty favorites
            if (isLeaf()
                && this == WobHandler.getFavoriteFolder())
            {
                jmi.setEnabled(false);
            }

        }
        return jmi;
    }

    /**
     * Create the key that will be used for comparison - if there is a label, use
     * it, otherwise use the user object's text, and if the node is flagged,
     * prefix it with a '#'.
     *
     * @return the sort key
     */
    private String sortKey()
    {
        String key = getUserObject().toString();
        if (label != null)
        {
            key = label;
        }
        if (prefixed)
        {
            key = '#' + key;
        }
        return key;
    }

    /**
     * Compares nodes by their sort keys.
     */
    public int compareTo(Object o)
    {
        WobTreeNode node = (WobTreeNode)o;
        return sortKey().compareTo(node.sortKey());
    }
}// end class com.galnotec.WobTreeNode
