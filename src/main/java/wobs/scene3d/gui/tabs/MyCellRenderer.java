/*
 * Renders each entry of the loading panel's node list as one formatted line built from the 1-based
 * row number, a type label and the node's own toString. The type label comes from NodeUtils,
 * except that type 39 and interpolator nodes get fixed message texts, and the interpolator check
 * wins when both apply.
 */
package wobs.scene3d.gui.tabs;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import wobs.scene3d.Messages;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.nodes.NodeUtils;

class MyCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1346838602838574730L;

    final LoadingConfigPanel owner;

    public MyCellRenderer(LoadingConfigPanel panel) {
        super();

        this.owner = panel;
    }

    @Override
	public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass call applies the selection colours and focus border to this label, and
        // only its text is replaced afterwards.
        super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);

        String original = "";

        String indexStr;
        if ((index + 1) < 10) {
            indexStr = "" + (index + 1);
        } else {
            indexStr = "" + (index + 1);
        }

        // Each list value must be a GUINode, or the cast throws ClassCastException.
        String nodeName = NodeUtils.getTypeName(((GUINode) value).getType());

        if (((GUINode) value).getType() == 39) {
            nodeName = Messages.getString(decodeString(""));
        }

        // interpolators get a common label
        if (NodeUtils.isInterpolator(((GUINode) value))) {
            nodeName = Messages.getString(decodeString(""));
        }

        // The array order decides what the format key's placeholders receive: row number, type
        // label, then the node text.
        String[] parms = new String[] {
                indexStr, nodeName, ((GUINode) value).toString()};

        setText(Messages.formatKey(decodeString(""), parms));

        return (this);
    }

	/**
	 * Uses the same position-cycled XOR as the loading panel's helper but with its own five
	 * constants, so the two helpers map the same input to different outputs.
	 */
	private static String decodeString(String value) {
		// de-obfuscate
		char[] chars = value.toCharArray();
		for (int i = 0, max = chars.length; i < max; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 0x30;
				break;
			case 1:
				chars[i] ^= 0x73;
				break;
			case 2:
				chars[i] ^= 0x15;
				break;
			case 3:
				chars[i] ^= 0x76;
				break;
			default:
				chars[i] ^= 0x62;
				break;
			}
		}

		return new String(chars);
	}

}
