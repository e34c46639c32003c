/*
 * Shows a non-modal dialog that collects a type choice and a name, then inserts a code template
 * into the given text pane at the caret. Layout and ButtonHandler work as in the inport dialog:
 * the six combo entries map to kind codes 0 and 10 to 14, blank names are rejected, and OK inserts
 * and then disposes. Here insertTemplate picks both a start piece and an end piece for each kind.
 * It inserts the text with a named document style instead of replacing the selection, then selects
 * a range inside the new text through the properties panel.
 */
package wobs.java;

import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Style;

public class OutportInsertDialog extends JDialog {
    /**
     * Package-private so ButtonHandler can read the selected index.
     */
    JComboBox comboBox;
    private JTextPane editor;
    private CustomCodePropertiesPanel propertiesPanel;

    public OutportInsertDialog(JDialog parent, JTextPane editor,
            CustomCodePropertiesPanel panel) {
        // The false argument makes the dialog non-modal, so the caller goes on and the editor
        // stays usable while it is open.
        super(parent, Messages
                .getString(decode("")), false); //$NON-NLS-1$
        propertiesPanel = panel;

        // Closing the window disposes it without inserting anything, the same as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        this.editor = editor;

        Container pane = getContentPane();

        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(new CompoundBorder(new BevelBorder(
                BevelBorder.RAISED), new EmptyBorder(10, 5, 10, 5)));

        GridBagLayout gridbag = new GridBagLayout();
        // Reused for every cell, so later adds keep these insets, weights and anchor.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        mainPanel.setLayout(gridbag);

        c.weightx = .5;
        c.weighty = .5;
        c.anchor = GridBagConstraints.EAST;
        /*
         * create data type combo box
         */
        comboBox = new JComboBox();
        comboBox.setEditable(false);
        // Entry order matters because ButtonHandler maps indexes 1 to 5 to kinds 10 to 14.
        comboBox.addItem(Messages.getString(decode(""))); //$NON-NLS-1$
        comboBox.addItem(Messages.getString(decode(""))); //$NON-NLS-1$
        comboBox.addItem(Messages.getString(decode(""))); //$NON-NLS-1$
        comboBox.addItem(Messages.getString(decode(""))); //$NON-NLS-1$
        comboBox.addItem(Messages.getString(decode(""))); //$NON-NLS-1$
        comboBox.addItem(Messages.getString(decode(""))); //$NON-NLS-1$
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        // Labels go in column 0 without fill and are anchored right, while controls in column 1
        // fill horizontally.
        mainPanel.add(new JLabel(Messages.getString(decode(""))), //$NON-NLS-1$
                c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(comboBox, c);

        /*
         * create name text field
         */
        JTextField nameField = new JTextField(15);
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.NONE;
        mainPanel
                .add(new JLabel(Messages.getString(decode(""))), c); //$NON-NLS-1$
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(nameField, c);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());

        // One handler serves both buttons and tells them apart by action command.
        ButtonHandler buttonHandler = new ButtonHandler(this, nameField);
        JButton okButton = new JButton(WFStrings.OK_BUTTON_STRING);
        okButton.addActionListener(buttonHandler);
        // Makes Enter in the dialog trigger OK.
        SwingUtilities.getRootPane(this).setDefaultButton(okButton);
        // ButtonHandler compares against this command using its own decode method, which has a
        // different key.
        okButton.setActionCommand(decode("")); //$NON-NLS-1$
        buttonPanel.add(okButton);
        SwingUtilities.getRootPane(this).setDefaultButton(okButton);

        JButton closeButton = new JButton(WFStrings.CANCEL_BUTTON_STRING);
        closeButton.addActionListener(buttonHandler);
        closeButton.setActionCommand(decode("")); //$NON-NLS-1$
        buttonPanel.add(closeButton);

        pane.setLayout(new BorderLayout());
        // The string is passed to BorderLayout as the constraint that picks the region.
        pane.add(decode(""), mainPanel); //$NON-NLS-1$
        pane.add(decode(""), buttonPanel); //$NON-NLS-1$
    }

    /**
     * Inserts Custom Code for Port based on template
     */
    final void insertTemplate(int kind, String name) {
        // Any kind not listed below leaves both pieces empty, so only the name is inserted.
        String templateStart = ""; //$NON-NLS-1$
        String end = ""; //$NON-NLS-1$
        // Unlike the inport dialog, kind 0 gets its own pieces here and the name is used as given,
        // spaces included.
        if (kind == 0) {
            templateStart = decode(""); //$NON-NLS-1$
            end = decode(""); //$NON-NLS-1$
        } else if (kind == 10) {
            templateStart = decode(""); //$NON-NLS-1$
            end = decode(""); //$NON-NLS-1$
        } else if (kind == 11) {
            templateStart = decode(""); //$NON-NLS-1$
            end = decode(""); //$NON-NLS-1$
        } else if (kind == 12) {
            templateStart = decode(""); //$NON-NLS-1$
            end = decode(""); //$NON-NLS-1$
        } else if (kind == 13) {
            templateStart = decode(""); //$NON-NLS-1$
            end = decode(""); //$NON-NLS-1$
        } else if (kind == 14) {
            templateStart = decode(""); //$NON-NLS-1$
            end = decode(""); //$NON-NLS-1$
        }
        end = templateStart + name + end;
        try {
            // Fetches a style by name from the pane's document, and the inserted text takes that
            // style's attributes.
            Style style = editor.getStyledDocument().getStyle(decode("")); //$NON-NLS-1$
            // The text is inserted at the caret and any selected text stays in place.
            int selectEnd = editor.getCaretPosition();
            editor.getDocument().insertString(selectEnd, end, style);
            // For example, caret 50 with a 10-character start piece, a 4-character name and an
            // 8-character end piece inserts 22 characters and selects 67 to 70, which runs from 3
            // characters into the end piece to 2 before its end.
            propertiesPanel.setSelection(selectEnd + templateStart.length()
                    + name.length() + 3, selectEnd + end.length() - 2, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * XORs character i with key entry i mod 5, so applying it twice returns the input.
	 */
	private static String decode(String encoded) {
		final char[] hash = {0x6, 0x3E, 0x77, 0x57, 0x16};
		char[] result = encoded.toCharArray();
		for (int i = 0, length = result.length; i < length; i++) {
			result[i] ^= hash[i % hash.length];
		}
		return new String(result);
	}

    /**
     * ButtonHandler for OK and CANCEL
     */
    private static final class ButtonHandler implements ActionListener {
        final JTextField field;

        ButtonHandler(OutportInsertDialog dialog, JTextField field) {
            super();
            this.dialog = dialog;
            this.field = field;
        }

        public void actionPerformed(ActionEvent ae) {
            // Calls ButtonHandler's own decode, which hides the dialog's and uses a different key.
            if (ae.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
                // Only names that are blank after trimming are rejected, and the untrimmed text is
                // passed on.
                if (field.getText().trim().equals("")) { //$NON-NLS-1$
                    JOptionPane.showMessageDialog(dialog, Messages
                            .getString(decode("")), //$NON-NLS-1$
                            WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
                    // Returns with the dialog still open so the user can correct the name.
                    field.requestFocus();
                    return;
                }
                // type code: 0 for the first entry, 10 to 14 for the others
                int type = 0;
                // Any index other than 1 to 5 leaves type 0.
                if (dialog.comboBox.getSelectedIndex() == 1)
                    type = 10;
                if (dialog.comboBox.getSelectedIndex() == 2)
                    type = 11;
                if (dialog.comboBox.getSelectedIndex() == 3)
                    type = 12;
                if (dialog.comboBox.getSelectedIndex() == 4)
                    type = 13;
                if (dialog.comboBox.getSelectedIndex() == 5)
                    type = 14;

                dialog.insertTemplate(type, field.getText());

                // Runs after the insert attempt, even if insertTemplate caught an error.
                dialog.dispose();
            } else if (ae.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
                dialog.dispose();
            }
        }

		/**
		 * The handler reads this dialog's combo box and calls its insertTemplate and dispose.
		 */
		final OutportInsertDialog dialog;

		private static String decode(String encoded) {
			final char[] hash = {0x54, 0x74, 0x56, 0xC, 0x21};
			char[] result = encoded.toCharArray();
			for (int i = 0, length = result.length; i < length; i++) {
				result[i] ^= hash[i % hash.length];
			}
			return new String(result);
		}
    }
}
