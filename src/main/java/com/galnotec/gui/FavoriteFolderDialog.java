/*
 * A modal dialog that lets the user pick one favorite folder from an editable combo box. The
 * entries come from the favorite-folder tree and are drawn indented by FolderCellRenderer. The
 * constructor builds the form and preselects the entry whose text matches a stored preference, but
 * does not show the dialog. The caller shows it and, once the modal call returns, reads
 * isConfirmed and getFolderPath. OK writes the normalized path to Preferences.properties and
 * disposes, Cancel disposes with confirmed left false, and Help opens the main help without
 * closing.
 */
package com.galnotec.gui;

import com.galnotec.WobHandler;
import com.galnotec.project.Preferences;
import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings("serial")
class FavoriteFolderDialog extends JDialog implements ActionListener {
	/**
	 * Set to true only by the OK branch of actionPerformed; it stays false after Cancel or after
	 * closing from the window frame.
	 */
	private boolean confirmed = false;
	/**
	 * Editable, so the selection may be text the user typed rather than a FolderItem;
	 * getFolderPath relies only on the selection's toString.
	 */
	private JComboBox<Object> folderCombo;
	final DiagramWindow owner;

	FavoriteFolderDialog(DiagramWindow owner) {
		// The final true makes the dialog modal, so setVisible(true) blocks the caller until
		// dispose runs.
		super(WF.mainFrame, Messages.getString(decode("")), true); //$NON-NLS-1$
		this.owner = owner;
		
		String defaultPath = Preferences.properties.getProperty(decode(""), ""); //$NON-NLS-1$ //$NON-NLS-2$

		JPanel dgPanel = new JPanel(new GridBagLayout());
		dgPanel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(10, 10, 10, 10)));
		GridBagConstraints dgConstraints = new GridBagConstraints();

		dgConstraints.weightx = 0.5;
		dgConstraints.weighty = 0.5;
		dgConstraints.insets = new Insets(3, 5, 3, 5);
		dgConstraints.gridx = 0;
		dgConstraints.gridy = 1;
		dgConstraints.anchor = GridBagConstraints.EAST;
		dgConstraints.fill = GridBagConstraints.NONE;

		dgPanel.add(new JLabel(DiagramWindow.importTitle), dgConstraints);
		Vector<FolderItem> favoriteFolders = getFavoriteFolders();
		folderCombo = new JComboBox<Object>(favoriteFolders.toArray());
		folderCombo.setRenderer(new FolderCellRenderer(owner));
		folderCombo.setEditable(true);
		// The match ignores case and setSelectedItem runs on every hit, so when two items match,
		// the later one in breadth-first order stays selected. With no match the combo keeps its
		// first item.
		Enumeration<FolderItem> e = favoriteFolders.elements();
		while (e.hasMoreElements()) {
			FolderItem item = e.nextElement();
			if (defaultPath.equalsIgnoreCase(item.toString())) {
				folderCombo.setSelectedItem(item);
			}
		}
		
		dgConstraints.gridx = 1;
		dgConstraints.fill = GridBagConstraints.HORIZONTAL;
		dgPanel.add(folderCombo, dgConstraints);

		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton(WFStrings.OK_BUTTON_STRING);
		// Makes Enter anywhere in the dialog fire the OK button.
		SwingUtilities.getRootPane(this).setDefaultButton(okButton);
		buttonPanel.add(okButton);
		okButton.setActionCommand(decode("")); //$NON-NLS-1$
		okButton.addActionListener(this);
		JButton cancelButton = new JButton(WFStrings.CANCEL_BUTTON_STRING);
		buttonPanel.add(cancelButton);
		cancelButton.setActionCommand(decode("")); //$NON-NLS-1$
		cancelButton.addActionListener(this);
		JButton helpButton = new JButton(WFStrings.HELP_BUTTON_STRING);
		buttonPanel.add(helpButton);
		helpButton.setActionCommand(decode("")); //$NON-NLS-1$
		helpButton.addActionListener(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(decode(""), dgPanel);  //$NON-NLS-1$
		getContentPane().add(decode(""), buttonPanel); //$NON-NLS-1$
	}

	/**
	 * Walks the favorite-folder tree breadth first, so every first-level folder comes before any
	 * deeper one. It wraps each node that has children and is not the root. A folder node without
	 * children is a leaf to DefaultMutableTreeNode and is left out, so a tree holding only its
	 * root yields an empty vector.
	 */
	public Vector<FolderItem> getFavoriteFolders() {
		Vector<FolderItem> result = new Vector<FolderItem>();
		Enumeration<?> e = (Enumeration<?>) WobHandler.getFavoriteFolder().breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (!node.isLeaf() && !node.isRoot() && node.isNodeAncestor(WobHandler.getFavoriteFolder())) {
				result.add(new FolderItem(owner, node));
			}
		}
		return result;
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	/**
	 * Starts from the combo's current text, trimmed; a null selection gives an empty starting
	 * path.
	 */
	public String getFolderPath() {
		String path = ""; //$NON-NLS-1$
		if (this.folderCombo.getSelectedItem() != null) {
			path = this.folderCombo.getSelectedItem().toString().trim();
		}
		// Each pass deletes the single character at the first match position and searches the
		// shortened path again from the start, until indexOf reports no match.
		while (path.indexOf(decode("")) != -1) { //$NON-NLS-1$
			int index = path.indexOf(decode("")) ; //$NON-NLS-1$
			path = path.substring(0, index) + path.substring(index + 1);
		}
		
		// After that, at most one character is dropped from each end, each only when its end test
		// succeeds.
		if (path.endsWith("")) { //$NON-NLS-1$
			path = path.substring(0, path.length() - 1);
		}
		if (path.startsWith("")) { //$NON-NLS-1$
			path = path.substring(1);
		}
		return path;
	}

	/**
	 * Dispatches on the command strings given to the buttons in the constructor. The OK branch
	 * writes the path to preferences before dispose, so it is saved even if the caller never calls
	 * getFolderPath.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			confirmed = true;
			Preferences.properties.put(decode(""), getFolderPath()); //$NON-NLS-1$
			dispose();
		} else if (evt.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			confirmed = false;
			dispose();
		} else if (evt.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			WF.showModalMainHelp(this, decode("")); //$NON-NLS-1$
		}
	}

	// Decodes an obfuscated string literal.
	private static String decode(String s) {
		// XORs every character with a key chosen by its index mod 5. For example, index 7 uses 7 %
		// 5 = 2, key 116, and index 10 cycles back to key 77. Because XOR undoes itself, running
		// the method twice returns the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 9;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
