/*
 * Editor panel for MenuProperties that edits a private copy of the menu tree shown in a JTree,
 * with three buttons that add a child, insert a sibling or remove a node, and a checkbox for the
 * activated flag. init copies the stored tree into rootNode and builds the controls;
 * actionPerformed edits the copy through treeModel so the JTree updates; apply copies the result
 * back. init must run first, since it creates the tree, model and checkbox the other methods use.
 * The edits keep each node's code equal to its index among its siblings.
 */
package wobs.tree;

import com.galnotec.WobHandler;
import com.galnotec.project.WobProperties;
import com.galnotec.project.WobPropertiesPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class MenuPropertiesPanel extends WobPropertiesPanel implements ActionListener {

    /**
     * Working copy that the JTree edits; the stored properties tree changes only when apply runs.
     */
    private ItemTreeNode rootNode = new ItemTreeNode(MenuProperties.MENU_STRING, 0);
    private JTree tree;
    private JCheckBox activatedBox;    
    private DefaultTreeModel treeModel;
    private MenuProperties properties;
    
    /**
	 * {@inheritDoc}
	 */
    @Override
    public void init(WobProperties props){
        properties = (MenuProperties)props;
        JPanel panel = new JPanel();
        setLayout(new BorderLayout());
        add(decrypt(""), panel);
        // Copying before the model is built makes the JTree open on the stored menu.
        copyTree(properties.getRoot(), rootNode);
        panel.setLayout(new GridBagLayout());
        panel.setPreferredSize(new Dimension(500, 600));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5,5,5,5);
        gbc.weightx = 1;
        gbc.weighty = 1;
        treeModel = new DefaultTreeModel(rootNode);
        tree = new JTree(treeModel);        
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        
        // Leaf, open and closed nodes each take an icon from the WOB's own resources, looked up by
        // the model id.
        renderer.setLeafIcon(new ImageIcon(WobHandler.getWobResource(getWobModel().getId(), decrypt(""))));
        renderer.setOpenIcon(new ImageIcon(WobHandler.getWobResource(getWobModel().getId(), decrypt(""))));
        renderer.setClosedIcon(new ImageIcon(WobHandler.getWobResource(getWobModel().getId(), decrypt(""))));
        tree.setCellRenderer(renderer);
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        // These weights far exceed the weight of 1 used for the other rows, so the tree receives
        // nearly all spare height and width.
        gbc.weightx = 1e7;
        gbc.weighty = 1e7;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(new JScrollPane(tree,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), gbc);

        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.NONE;
        JButton button = new JButton(Messages.getString(decrypt("")));
        button.setActionCommand(decrypt(""));
        button.addActionListener(this);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        panel.add(button, gbc);
        
        button = new JButton(Messages.getString(decrypt("")));
        button.setActionCommand(decrypt(""));
        button.addActionListener(this);
        gbc.gridx = 1;
        panel.add(button, gbc);

        button = new JButton(Messages.getString(decrypt("")));
        button.setActionCommand(decrypt(""));
        button.addActionListener(this);
        gbc.gridx = 2;
        panel.add(button, gbc);

        activatedBox = new JCheckBox(Messages.getString(decrypt("")), properties.isActivated());
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(activatedBox, gbc);
    }
    
    /**
     * Clears the destination first, so a copy replaces rather than merges; init uses it to load
     * the panel and apply to store it back.
     */
    private final void copyTree(ItemTreeNode treeSrc, ItemTreeNode treeDst) {
        treeDst.removeAllChildren();
        copyNodes(treeSrc.children(), treeDst);
    }
    
    private final void copyNodes(Enumeration e, ItemTreeNode tn) {
        while(e.hasMoreElements()) {
            ItemTreeNode nc = (ItemTreeNode)e.nextElement();
            // DefaultMutableTreeNode.clone yields a node with no parent or children that shares
            // the user object; the code field is copied along with it, and children are copied
            // recursively below.
            ItemTreeNode nt = (ItemTreeNode)nc.clone();
            Enumeration ne = nc.children();
            if(nc.getChildCount() != 0) {
                copyNodes(ne, nt);
            }
            // The copy is attached only after its own subtree is filled in; having no parent, it
            // can be added directly.
            tn.add(nt);
        }
    }

    /**
	 * {@inheritDoc}
	 */
    public void actionPerformed(ActionEvent ev) {
        String command = ev.getActionCommand();
        TreePath tp;
        // First command appends a child to the selected node, or to the root when nothing is
        // selected.
        if(command.equals(decrypt(""))) {
            tp = tree.getSelectionPath();
            ItemTreeNode tn;
            if(tp == null) {
                tn = rootNode;
            } else {
                tn = (ItemTreeNode)tp.getLastPathComponent();
            }
            // The new code is the old child count, so with children 0 and 1 the new node gets code
            // 2 and label formatItemName(2).
            int i = tn.getChildCount();
            treeModel.insertNodeInto(new ItemTreeNode(MenuProperties.formatItemName(i), i), tn, tn.getChildCount());
            // Expanding row 0 and the selected path makes the new node visible.
            tree.expandRow(0);
            if(tp != null)
                tree.expandPath(tp);
        } else if(command.equals(decrypt(""))) {
            // Second command inserts a new sibling at the selected node's index and renumbers from
            // there; selecting index 1 of codes 0, 1, 2 inserts code 1 there and shifts the old
            // nodes to 2 and 3. The root has no parent, so selecting it does nothing.
            tp = tree.getSelectionPath();
            if(tp != null) {
                ItemTreeNode tn = (ItemTreeNode)tp.getLastPathComponent();
                MutableTreeNode parent = (MutableTreeNode)tn.getParent();
                if(parent != null) {
                    int i = parent.getIndex(tn); 
                    treeModel.insertNodeInto(new ItemTreeNode(MenuProperties.formatItemName(i), i), parent, i);  
                    Enumeration e = parent.children();
                    // Skips the first i siblings, which keep their codes.
                    for(int y = 0; y < i; y++)
                        e.nextElement();
                    while(e.hasMoreElements()) {
                        ((ItemTreeNode)e.nextElement()).update(MenuProperties.formatItemName(i), i);
                        i++;
                    }
                }
            }
        } else if(command.equals(decrypt(""))) {
            // Third command removes the selected node and renumbers all remaining siblings from 0,
            // so removing index 1 of 0, 1, 2 leaves 0, 1; the root cannot be removed.
            tp = tree.getSelectionPath();
            if(tp != null) {
                ItemTreeNode tn = (ItemTreeNode)tp.getLastPathComponent();
                MutableTreeNode parent = (MutableTreeNode)tn.getParent();
                if(parent != null) {
                    treeModel.removeNodeFromParent(tn);   
                    Enumeration e = parent.children();
                    int i = 0;
                    while(e.hasMoreElements()) {
                        ((ItemTreeNode)e.nextElement()).update(MenuProperties.formatItemName(i), i);
                        i++;
                    }
                }
            }
        }
    }
    
    /**
	 * {@inheritDoc}
	 */
    @Override
    public void apply(){
        // Replaces the stored tree's children with copies of the edited ones, so later panel edits
        // reach the properties only when apply runs again.
        copyTree(rootNode, properties.getRoot());  
        properties.setActivated(activatedBox.isSelected());
    }
    
    // decrypts a string with a fixed repeating XOR key.
    private static String decrypt(String data) {
        char[] chars = data.toCharArray();
        int l = chars.length;
        for(int i = 0; i < l; i++) {
            // As in the other files, the key character repeats every five positions.
            switch(i % 5) {
                case 0:
                    chars[i] ^= 109;
                    break;
                case 1:
                    chars[i] ^= 53;
                    break;
                case 2:
                    chars[i] ^= 78;
                    break;
                case 3:
                    chars[i] ^= 24;
                    break;
                default:
                    chars[i] ^= 19;
            }
        }
        return new String(chars);
    }    
}
