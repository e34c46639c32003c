/*
 * JButton used as a table header cell renderer in one of two modes. The no-argument constructor
 * gives sort mode, where the icon follows the public sortState using static icons shared by all
 * instances. The icon constructor gives a fixed-icon header whose height matches a plain text
 * button. Each render copies the header's colours and font, then sets a platform-dependent border.
 */
package com.galnotec.gui.misc;

import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class SortHeaderRenderer extends JButton implements TableCellRenderer {

	private boolean sortMode;
	private ImageIcon icon = null;
	public static ImageIcon descIcon = null;
    public static ImageIcon noSortIcon;
    public static ImageIcon ascIcon;
    /**
     * Serves only to measure a standard button's preferred height for icon headers.
     */
    private static JButton measureButton = new JButton(xorText(""));
    /**
     * Set by callers: -1 shows the descending icon, 0 no icon, 1 the ascending icon; any other
     * value keeps the previous icon.
     */
    public int sortState = 0;

	public SortHeaderRenderer() {
		sortMode = true;
		setHorizontalAlignment(CENTER);
		// The first sort-mode renderer loads the shared icons; later instances reuse them.
		if (descIcon == null) {
			descIcon = WFUtils.getImageIcon(xorText(""));
			noSortIcon = null;
			ascIcon = WFUtils.getImageIcon(xorText(""));
		}
	}

	public SortHeaderRenderer(ImageIcon icon) {
		sortMode = false;
		setMargin(new Insets(0, 0, 0, 0));
		setHorizontalAlignment(CENTER);
		setVerticalAlignment(CENTER);
		this.icon = icon;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The table may be null, in which case header colours and font are not copied.
		JTableHeader header = ((table != null) ? table.getTableHeader() : null);
		if (header != null) {
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		setText((value == null) ? "" : value.toString());
		// On Mac a fixed light grey opaque background and raised bevel replace the header
		// background copied above.
		if (WFConstants.isMac()) {
            setBackground(new Color(233,233,233));
            setOpaque(true);
			setBorder(BorderFactory.createRaisedBevelBorder());
		} else {
			setBorder(UIManager.getBorder(xorText("")));
		}
		if (sortMode) {
			if (sortState == -1)
				setIcon(descIcon);
			if (sortState == 0)
				setIcon(noSortIcon);
			if (sortState == 1)
				setIcon(ascIcon);
		} else {
			setIcon(icon);
			// Keeps the width computed for icon and text but takes the height from measureButton,
			// so an icon header is as tall as a header with text.
			setPreferredSize(new Dimension(getPreferredSize().width, measureButton.getPreferredSize().height));
		}
		// The same instance is returned for every cell and is reconfigured on each call.
		return this;
	}
	
	/**
	 * Same per-character XOR scheme as the other classes, with its own five key values.
	 */
	private static String xorText(String value) { char[] chars = value.toCharArray(); char x = (char) 0; for (int i = 0; i < chars.length; i++) { switch (i % 5) { case 0: x = (char) 0x47; break; case 1: x = (char) 0xf; break; case 2: x = (char) 0x28; break; case 3: x = (char) 0x19; break; default: x = (char) 0x33; break; } chars[i] ^= x; } return new String(chars); }
}
