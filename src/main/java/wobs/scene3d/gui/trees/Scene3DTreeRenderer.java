/*
 * Renders tree cells with icons chosen by GUINode type, and renders type-39 shapes with a composed
 * label. Selection colours depend on whether the tree has focus and are set before the superclass
 * reads them. Icons and focused colours are loaded once in the constructor, and any text key or
 * resource path comes from decodeText.
 */
package wobs.scene3d.gui.trees;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUIShape;
import wobs.scene3d.player.Math3D;
import wobs.scene3d.util.Utils;

/**
 * Sets the node icons and other visual settings of the tree.
 */
public class Scene3DTreeRenderer extends DefaultTreeCellRenderer {
    private static final long serialVersionUID = -516608468840237063L;

	/**
	 * Looked up once from UIManager when the renderer is created; used only while the tree has
	 * focus.
	 */
	private final Color focusedTextSelectionColor = UIManager.getColor(decodeText("")); //$NON-NLS-1$
	private final Color focusedBackgroundSelectionColor = UIManager.getColor(decodeText("")); //$NON-NLS-1$

	private Icon unknownTypeIcon;
	private Icon type48Icon;
	private ImageIcon shapeIcon;
	private ImageIcon nodeIcon;
	private ImageIcon rootNodeIcon;
	private ImageIcon type33Icon;
	private ImageIcon type54Icon;

	/** Create renderer. */
	public Scene3DTreeRenderer() {
		// Clearing the leaf, open and closed icons keeps the superclass from showing its defaults;
		// the type branches below set each icon explicitly.
		Utils.enterScope();
		setOpaque(false);
		setLeafIcon(null);
		setOpenIcon(null);
		setClosedIcon(null);
		shapeIcon = new ImageIcon(Utils.getResourceUrl(decodeText(""))); //$NON-NLS-1$
		nodeIcon = new ImageIcon(Utils.getResourceUrl(decodeText(""))); //$NON-NLS-1$
		rootNodeIcon = new ImageIcon(Utils.getResourceUrl(decodeText(""))); //$NON-NLS-1$
		type33Icon = new ImageIcon(Utils.getResourceUrl(decodeText(""))); //$NON-NLS-1$
		type54Icon = new ImageIcon(Utils.getResourceUrl(decodeText(""))); //$NON-NLS-1$
		unknownTypeIcon = (Icon)new ImageIcon(Utils.getResourceUrl(decodeText(""))); //$NON-NLS-1$
		type48Icon = new ImageIcon(Utils.getResourceUrl(decodeText(""))); //$NON-NLS-1$
		Utils.exitScope();
	}

    
	/**
     * Overrides the method to set icons by node type and to format shape labels.
     */
	@Override
	public Component getTreeCellRendererComponent(JTree tree,
			Object value, boolean isSelected, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		// Must run before super, which reads the selection colours; the last values set stay on
		// the renderer across calls.
		if (isSelected) {
		   if (tree.hasFocus()) {
			   setBackgroundSelectionColor(focusedBackgroundSelectionColor);
			   setTextSelectionColor(focusedTextSelectionColor);
		   } else {
			   setBackgroundSelectionColor(UIManager.getColor(decodeText(""))); //$NON-NLS-1$
			   setTextSelectionColor(UIManager.getColor(decodeText(""))); //$NON-NLS-1$
		   }
		}      
	
		JLabel c = (JLabel)super.getTreeCellRendererComponent(tree, value, isSelected, expanded,
				leaf, row, hasFocus);
				
		if (((DefaultMutableTreeNode)value).getUserObject() instanceof GUINode) {
			GUINode node = (GUINode)((DefaultMutableTreeNode)value).getUserObject();
			if (node.getType() == 39) {
				c.setIcon(shapeIcon);

				// Text and background colours are mixed through Math3D.blend with weight 128.
				// Masking with 0x00FFFFFF drops the alpha byte, and toHexString does not pad, so
				// 0x0000FF00 gives "ff00".
				int color = isSelected?getTextSelectionColor().getRGB():getTextNonSelectionColor().getRGB();
				int bgcolor = isSelected?getBackgroundSelectionColor().getRGB():getBackgroundNonSelectionColor().getRGB();
				String bld = Integer.toHexString(Math3D.blend(128,color,bgcolor) & 0x00FFFFFF);

				// Type-39 nodes are cast to GUIShape to get the description, so any type-39 node
				// here must be a GUIShape.
				c.setText(decodeText("")+ node.getGUIName() + decodeText("")+bld+decodeText("")+((GUIShape)node).getDescription() + decodeText("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			} else if (node.getType() == 14) {
				// The scene's getNode(4) entry gets the root icon, and other type-14 nodes get the
				// plain node icon.
				if (node.equals(node.getScene().getNode(4))) {
					c.setIcon(rootNodeIcon);
				} else c.setIcon(nodeIcon);
			} else if (node.getType() == 33) {
				c.setIcon(type33Icon);
			} else if (node.getType() == 54) {
				c.setIcon(type54Icon);
			} else if (node.getType() == 48) {
				c.setIcon(type48Icon);
			} else if (node.getType() == 51) {
				c.setIcon(unknownTypeIcon);
			} else if (expanded) {
				c.setIcon(getDefaultOpenIcon());
			} else {
				c.setIcon(getDefaultClosedIcon());
			}
		} else {
			// Calls setIcon on the renderer itself, which is the same component the superclass
			// returned as c.
			setIcon(getDefaultLeafIcon());
		}
		return c;
	}
    private static String decodeText(String in) {
	char[] chars = in.toCharArray();
	int len = chars.length;
	// Each char is XORed with one of five constants chosen by index mod 5; the length is kept.
	for (int i = 0; i < len; i++) {
	    int code;
	    switch(i%5) {
		case 0: code = 13; break;
		case 1: code = 52; break;
		case 2: code = 33; break;
		case 3: code = 2; break;
		default: code = 8;
	    }
	    chars[i] = (char)(chars[i] ^ code);
	}
	return new String(chars);
    }

}
