/*
 * Shows a modal dialog listing update items in a four-column table, with a description pane, an
 * option checkbox and OK/cancel buttons. The table model and the constructor share the caller's
 * Vector. The constructor prunes that Vector to the items that report an update available, so the
 * table, the OK button state and the caller all see only those items. Selecting a row drives
 * ItemSelectionListener, which updates the description pane. Once the modal dialog returns,
 * isConfirmed and isAutoUpdateSelected report the user's choices.
 */
package com.galnotec.liveupdate;

import com.galnotec.gui.misc.HelpPane;
import com.galnotec.project.Preferences;
import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class UpdateSelectionDialog extends JDialog implements ActionListener {
	/**
	 * This starts true, and only the first branch of actionPerformed clears it. Closing through
	 * the other branches or the window's close box leaves it true.
	 */
	private boolean confirmed = true;

	/**
	 * This is the caller's own Vector, not a copy, so the pruning in the constructor is visible to
	 * the caller.
	 */
	private Vector items;

	private JButton okButton;
	private JCheckBox autoUpdateCheckBox;

	/**
	 * @param frame The parent for the dialog.
	 */
	public UpdateSelectionDialog(Frame frame, Vector items) {

		// Modal: the caller's setVisible call blocks until dispose runs in actionPerformed or the
		// window is closed.
		super(frame, Messages.getString(localize("")), true);
		this.items = items;

		JPanel contentPane = new JPanel();
		contentPane.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(10, 10, 10, 10)));

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(localize(""), contentPane);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		contentPane.setLayout(gridbag);

		// Both weights are 1.0, so extra space is shared among all rows instead of collecting at
		// the edges.
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);

		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		JLabel txt1 = new JLabel(Messages.getString(localize("")));
		contentPane.add(txt1, c);


		// The model reads the Vector by index on every call, so items removed further down
		// disappear from the rows without a separate model event.
		UpdateTableModel dataModel = new UpdateTableModel(items);
		final JTable table = new JTable(dataModel);

		table.setPreferredScrollableViewportSize(new Dimension(500, 120));
		final JScrollPane scrollPane = new JScrollPane(table);

		// Indexes 0 to 3 match the model's four columns; column 0 holds the checkbox, so it gets
		// the narrowest width.
		table.getColumnModel().getColumn(0).setPreferredWidth(20);
		table.getColumnModel().getColumn(1).setPreferredWidth(200);
		table.getColumnModel().getColumn(2).setPreferredWidth(40);
		table.getColumnModel().getColumn(3).setPreferredWidth(40);

		table.setShowGrid(false);

		c.gridy = 1;
		c.gridx = 0;
		contentPane.add(scrollPane, c);


		// Help text
		c.gridy = 2;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(20, 5, 5, 5);
		JLabel helpLabel = new JLabel(Messages.getString(localize("")));
		contentPane.add(helpLabel, c);


		c.insets = new Insets(5, 5, 5, 5);

		HelpPane description = new HelpPane();
		description.setOpaque(true);
		description.setBackground(Color.WHITE);

		c.gridy = 3;
		c.gridx = 0;

		// BOTH fill lets the description scroll pane grow with the dialog; fill is reset to NONE
		// right after so later rows keep their natural size.
		c.fill = GridBagConstraints.BOTH;
		final JScrollPane scrollPane2 = new JScrollPane(description);
		scrollPane2.setPreferredSize(new Dimension(500, 200));

		contentPane.add(scrollPane2, c);
		c.fill = GridBagConstraints.NONE;

		// Add listener to the table selection so the displayed text changes as the user selects different items.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Single selection means the listener only ever has to describe one item.
		table.getSelectionModel().addListSelectionListener(new ItemSelectionListener(this, description, dataModel, scrollPane2));

		// Iterator.remove is used so that removing during the loop does not throw
		// ConcurrentModificationException. For example, items [A available, B not, C available]
		// becomes [A, C].
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			UpdateItem updateItem = (UpdateItem) iterator.next();

			if (!updateItem.isUpdateAvailable()) {
				iterator.remove();
			}
		}

		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets(25, 5, 5, 5);

		autoUpdateCheckBox = new JCheckBox(Messages.getString(localize("")), Preferences.isShowStatusBar());
		contentPane.add(autoUpdateCheckBox, c);

		JPanel bpane = new JPanel();

		this.getContentPane().add(localize(""), bpane);
		okButton = new JButton(Messages.getString(localize("")));
		// Registered as the default button, so pressing Enter fires the OK command.
		SwingUtilities.getRootPane(this).setDefaultButton(okButton);
		bpane.add(okButton);
		okButton.setActionCommand(localize(""));
		okButton.addActionListener(this);

		JButton cancel = new JButton(WFStrings.CANCEL_BUTTON_STRING);
		bpane.add(cancel);
		cancel.setActionCommand(localize(""));
		cancel.addActionListener(this);

		// After pruning, every remaining item has an update available, so OK is enabled exactly
		// when the list is non-empty. The row selection that follows requires at least one row;
		// JTable throws IllegalArgumentException on an empty table.
		updateOkButtonState();

		//Select the first item in the list.
		table.setRowSelectionInterval(0, 0);
	}

	/**
	 * Scans every item and enables OK if any one of them reports an update available.
	 */
	private void updateOkButtonState() {
		boolean updateable = false;
		for (Enumeration e = items.elements(); e.hasMoreElements();) {
			UpdateItem item = (UpdateItem) e.nextElement();
			if (item.isUpdateAvailable()) {
				updateable = true;
			}
		}

		okButton.setEnabled(updateable);
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public boolean isAutoUpdateSelected() {
		return autoUpdateCheckBox.isSelected();
	}

	public void actionPerformed(ActionEvent e) {
		// The branches are checked in order and the first match wins. Only the first branch clears
		// confirmed; the third leaves the dialog open and re-evaluates the OK button.
		if (e.getActionCommand().equals(localize(""))) {
			confirmed = false;
			this.dispose();
		} else if (e.getActionCommand().equals(localize(""))) {
			this.dispose();
		} else if (e.getActionCommand().equals(localize(""))) {
			updateOkButtonState();
		}
	}

	// Reverses the XOR obfuscation of string constants.
	private static String localize(final String s) {
		final char[] charArray = s.toCharArray();
		// Each character is XORed with a key chosen by index modulo 5, cycling through five fixed
		// characters. This is the same scheme as the other dialogs but with different keys.
		for (int i = 0; i < charArray.length; i++) {
			char key;
			switch (i % 5) {
				case 0:
					key = '0';
					break;
				case 1:
					key = 's';
					break;
				case 2:
					key = 'J';
					break;
				case 3:
					key = 'q';
					break;
				default:
					key = 'a';
					break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
		}
		return new String(charArray);
	}


}
