/*
 * Displays a view's model name centered just below that view, and swaps in a text field for
 * renaming in place. updateFont picks a bold-italic font for data objects and a plain one
 * otherwise, at 12 points for view type 0 and 9 points for other types. It then calls
 * updateBounds, which refreshes the text and recomputes position and size from the owner's current
 * bounds. startEditing replaces the label with a JTextField, and the attached listener objects
 * take over from there.
 */
package com.galnotec.gui;

import com.galnotec.project.WobModel;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class WobNameLabel extends JComponent {

	/**
	 * The view this label belongs to; its location, size, model and diagram drive everything the
	 * label shows.
	 */
	WobView owner;
	JLabel label;

	private static final Font FONT_PLAIN_SMALL = new Font(decodeString(""), Font.PLAIN, 9);
	private static final Font FONT_PLAIN_LARGE = new Font(decodeString(""), Font.PLAIN, 12);
	private static final Font FONT_BOLD_ITALIC_SMALL = new Font(decodeString(""), Font.BOLD | Font.ITALIC, 9);
	private static final Font FONT_BOLD_ITALIC_LARGE = new Font(decodeString(""), Font.BOLD | Font.ITALIC, 12);

	boolean hovered = false;
	
	public void setHovered(boolean b) {
		hovered = b;
		repaint();
	}

	/**
	 * While the diagram is panning, this reports no hit, so the label does not take mouse events
	 * during the pan.
	 */
	public boolean contains(int x, int y) {
		if (owner.getDiagram().isPanning())
			return false;

		return super.contains(x, y);
	}

	public void updateFont() {
		Font fontCopy = null;

		if (owner.getDiagram().getViewType() == 0) {
			fontCopy = owner.getModel().isDataObject() ? FONT_BOLD_ITALIC_LARGE
					: FONT_PLAIN_LARGE;
		} else
		{
			fontCopy = owner.getModel().isDataObject() ? FONT_BOLD_ITALIC_SMALL
					: FONT_PLAIN_SMALL;
		}

		label.setFont(WFUtils.getCompatibleFont(fontCopy, owner.getModel().getName()));

		updateBounds();
	}

	public boolean isFocusable() {
		return true;
	}

	/**
	 * Centers on the label's own preferred width but sizes itself with getPreferredSize, which is
	 * 4 pixels wider. Example: an owner at x=100 with width 32 and a label 40 wide gives x =
	 * 100+16-20 = 96, and y is the owner's bottom edge.
	 */
	public void updateBounds() {
		label.setText(owner.getModel().getName());

		this.setBounds(owner.getLocation().x + owner.getWidth() / 2
				- label.getPreferredSize().width / 2,
				owner.getLocation().y + owner.getHeight(),
				getPreferredSize().width, getPreferredSize().height);

		doLayout();
	}

	public Dimension getPreferredSize() {
		return new Dimension(label.getPreferredSize().width + 4, label
				.getPreferredSize().height);
	}

	/**
	 * Deselects every other model in the selection manager, leaving the owner's own state
	 * untouched. It then replaces the label with a field 10 pixels wider than its preferred width.
	 * Selecting all the text means the first keystroke replaces the old name.
	 */
	public void startEditing() {
		Enumeration i = owner.getModel().getSelectionManager().getWobModels()
				.elements();

		while (i.hasMoreElements()) {
			WobModel im = (WobModel) i.nextElement();

			if (im != owner.getModel())
				im.setSelected(false);
		}
		
		remove(label);

		final JTextField field = new JTextField(owner.getModel().getName());

		setSize(new Dimension(field.getPreferredSize().width + 10, field
				.getPreferredSize().height));

		add(decodeString(""), field);

		validate();
		doLayout();

		field.requestFocus();
		field.selectAll();

		field.addFocusListener(new NameFieldFocusListener(this, field));
		field.addActionListener(new NameFieldActionListener(this));
	}

	/**
	 * The label must exist before updateFont runs, and the owner must already hold its model and
	 * diagram, because updateFont and updateBounds read both.
	 */
	public WobNameLabel(WobView owner) {
		this.owner = owner;

		label = new HighlightLabel(this, "", HighlightLabel.CENTER);
		label.addMouseListener(new SingleSelectionMouseListener(this));

		setLayout(new BorderLayout());
		add(decodeString(""), label);

		updateFont();
	}

	/**
	 * XORs each character with a key chosen by position modulo five; the same call reverses
	 * itself.
	 */
	private static String decodeString(String encoded) {
        char[] result = encoded.toCharArray();

        int ch_len = result.length;

        for (int i = 0; i < ch_len; i++) {
            int xor = 0;

            switch (i % 5) {
            case 0:
                xor = 96;
                break;
            case 1:
                xor = 37;
                break;
            case 2:
                xor = 69;
                break;
            case 3:
                xor = 67;
                break;
            default:
                xor = 81;
                break;
            }

            result[i] = (char) (result[i] ^ xor);
        }

        return new String(result);
    }
}
