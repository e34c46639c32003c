/*
 * A modal dialog for entering a name, picking a favorite folder and choosing a 32x32 image. The
 * image is either the file passed in (favorite option) or a file the user browses to (custom
 * option). Radio clicks and Browse go through actionPerformed into refreshControls, which keeps
 * the file field in step with imageFile and the radio state. After the modal call returns, the
 * caller reads isConfirmed, getName, getFolderPath and getSelectedFile. OK also stores the folder
 * path in Preferences.properties.
 */
package com.galnotec.gui;

import com.galnotec.WobHandler;
import com.galnotec.gui.misc.ImageFileChooser;
import com.galnotec.project.FileDependency;
import com.galnotec.project.Preferences;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings("serial")
class ImageSelectDialog extends JDialog implements ActionListener {
	private boolean confirmed = false;
	private JTextField nameField;
	private JComboBox<Object> folderCombo;
	/**
	 * The file shown and returned in custom mode. It starts as the passed default or a fallback in
	 * the application image folder, and changes only when chooseImage accepts an image.
	 */
	private File imageFile;
	/**
	 * Holds the caller's original file, possibly null; getSelectedFile returns it in favorite
	 * mode.
	 */
	private File initialFile;
	private JRadioButton favoriteRadio;
	private JRadioButton customRadio;
	private JTextField fileNameField;
	private JButton browseButton;
	final DiagramWindow owner;

	ImageSelectDialog(DiagramWindow owner, String defaultName, File defaultImageFile) {
		super(WF.mainFrame, Messages.getString(decode("")), true); //$NON-NLS-1$
		this.owner = owner;

		imageFile = defaultImageFile;
		// The fallback lets refreshControls call imageFile.getName() without a null check.
		if (imageFile == null) {
			imageFile = new File(WFConstants.APPLICATION_DATA_IMAGE_FOLDER, decode("")); //$NON-NLS-1$
		}
		initialFile = defaultImageFile;
		
		String defaultPath = Preferences.properties.getProperty(decode(""), ""); //$NON-NLS-1$ //$NON-NLS-2$

		JPanel dgPanel = new JPanel(new GridBagLayout());
		dgPanel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(10, 10, 10, 10)));
		GridBagConstraints dgConstraints = new GridBagConstraints();

		dgConstraints.weightx = 0.5;
		dgConstraints.weighty = 0.5;
		dgConstraints.insets = new Insets(3, 5, 3, 5);
		
		dgConstraints.gridx = 0;
		dgConstraints.gridy = 0;
		dgConstraints.anchor = GridBagConstraints.EAST;
		dgConstraints.fill = GridBagConstraints.NONE;
		dgPanel.add(new JLabel(DiagramWindow.exportTitle), dgConstraints);
		nameField = new JTextField(25);
		nameField.setText(defaultName);
		dgConstraints.gridx = 1;
		dgConstraints.fill = GridBagConstraints.HORIZONTAL;
		dgPanel.add(nameField, dgConstraints);
		
		dgConstraints.gridx = 0;
		dgConstraints.gridy = 1;
		dgConstraints.anchor = GridBagConstraints.EAST;
		dgConstraints.fill = GridBagConstraints.NONE;
		dgPanel.add(new JLabel(DiagramWindow.importTitle), dgConstraints);
		Vector<FolderItem> favoriteFolders = getFavoriteFolders();
		folderCombo = new JComboBox<Object>(favoriteFolders.toArray());
		folderCombo.setRenderer(new FolderCellRenderer(owner));
		folderCombo.setEditable(true);
		// Same preselection as the folder dialog: a case-insensitive match on the item text, with
		// the last match winning.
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

		dgConstraints.gridx = 0;
		dgConstraints.gridy = 2;
		dgConstraints.anchor = GridBagConstraints.EAST;
		dgConstraints.fill = GridBagConstraints.NONE;
		dgPanel.add(new JLabel(Messages.getString(decode(""))), dgConstraints); //$NON-NLS-1$
		favoriteRadio = new JRadioButton(Messages.getString(decode("")));  //$NON-NLS-1$
		favoriteRadio.setActionCommand(decode(""));  //$NON-NLS-1$
		favoriteRadio.addActionListener(this);
		dgConstraints.gridx = 1;
		dgConstraints.gridy = 2;
		// A zero bottom inset keeps the two radio rows close together.
		dgConstraints.insets = new Insets(3, 5, 0, 5);
		dgConstraints.anchor = GridBagConstraints.WEST;
		dgConstraints.fill = GridBagConstraints.NONE;
		dgPanel.add(favoriteRadio, dgConstraints);

		customRadio = new JRadioButton(Messages.getString(decode(""))); //$NON-NLS-1$
		customRadio.setActionCommand(decode("")); //$NON-NLS-1$
		customRadio.addActionListener(this);
		dgConstraints.gridy = 3;
		dgConstraints.insets = new Insets(3, 5, 0, 5);
		dgPanel.add(customRadio, dgConstraints);

		// The group makes the radios mutually exclusive. Favorite starts selected, so the file
		// field and Browse start disabled.
		ButtonGroup bg = new ButtonGroup();
		bg.add(favoriteRadio);
		bg.add(customRadio);
		favoriteRadio.setSelected(true);

		JPanel fp = new JPanel();
		fp.setLayout(new BorderLayout());
		fileNameField = new JTextField(10);
		fileNameField.setHorizontalAlignment(JTextField.LEFT);
		fp.add(decode(""), fileNameField); //$NON-NLS-1$
		browseButton = new JButton(decode("")); //$NON-NLS-1$
		browseButton.setActionCommand(decode("")); //$NON-NLS-1$
		browseButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		browseButton.setMargin(new Insets(1, 2, 1, 2));
		browseButton.addActionListener(this);
		fp.add(decode(""), browseButton); //$NON-NLS-1$
		dgConstraints.gridx = 1;
		dgConstraints.gridy = 4;
		dgConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The 25-pixel left inset sets the file row under the radio options; the next line
		// restores the usual spacing.
		dgConstraints.insets = new Insets(3, 25, 3, 5);
		dgPanel.add(fp, dgConstraints);
		dgConstraints.insets = new Insets(3, 5, 3, 5);
		// Must run after fileNameField, browseButton, customRadio and imageFile are all set, since
		// it reads each of them.
		refreshControls();

		// Create the buttonpanel
		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton(WFStrings.OK_BUTTON_STRING);
		SwingUtilities.getRootPane(this).setDefaultButton(okButton);
		buttonPanel.add(okButton);
		okButton.setActionCommand(decode(""));  //$NON-NLS-1$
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
		getContentPane().add(decode(""), buttonPanel);  //$NON-NLS-1$
	}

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

	private void refreshControls() {
		// Enables the file field and Browse only in custom mode. It always shows imageFile's name
		// with its checksum part removed by FileDependency.removeCheckSum.
		fileNameField.setEnabled(customRadio.isSelected());
		browseButton.setEnabled(customRadio.isSelected());
		fileNameField.setText(FileDependency.removeCheckSum(imageFile.getName()));
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	public String getFolderPath() {
		String path = ""; //$NON-NLS-1$
		if (this.folderCombo.getSelectedItem() != null) {
			path = this.folderCombo.getSelectedItem().toString().trim();
		}
		while (path.indexOf(decode("")) != -1) { //$NON-NLS-1$
			int index = path.indexOf(decode("")) ; //$NON-NLS-1$
			path = path.substring(0, index) + path.substring(index + 1);
		}
		
		if (path.endsWith("")) { //$NON-NLS-1$
			path = path.substring(0, path.length() - 1);
		}
		if (path.startsWith("")) { //$NON-NLS-1$
			path = path.substring(1);
		}
		return path;
	}

	/**
	 * Overrides Component.getName, so any code asking this dialog for its component name gets the
	 * user's typed text.
	 */
	@Override
	public String getName() {
		return this.nameField.getText();
	}

	/**
	 * In favorite mode this returns initialFile, which is null when no default was passed, even
	 * though imageFile then holds the fallback.
	 */
	public File getSelectedFile() {
		if (this.favoriteRadio.isSelected()) {
			return initialFile;
		}
		return this.imageFile;
	}
	
	/**
	 * Opens the chooser in a remembered folder, falling back to a subfolder of the user resources
	 * folder. The folder is saved before the result is checked, so that call is made whatever the
	 * chooser returned. An image is accepted only at exactly 32 by 32 pixels; a 32x48 file shows
	 * an error and leaves imageFile unchanged.
	 */
	private void chooseImage() {
		decode(""); //$NON-NLS-1$
		File defaultFolder = WFUtils.getDefaultFolder(decode(""), new File(WFConstants.USER_RESOURCES_FOLDER, decode("") + File.separator + decode(""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ImageFileChooser chooser = new ImageFileChooser(defaultFolder);
		chooser.setImageFileFilters(new String[]{decode("")}); //$NON-NLS-1$
		int rc = chooser.showOpenDialog(this);
		WFUtils.saveDefaultFolder(decode(""), chooser.getSelectedFile()); //$NON-NLS-1$
		if (rc == JFileChooser.APPROVE_OPTION) {
			// ImageIcon loads the file to read its size. An image that fails to load reports a
			// width of -1 and so also fails the size check.
			ImageIcon icon = new ImageIcon(chooser.getSelectedFile().getAbsolutePath());
			if (icon.getIconWidth() != 32 || icon.getIconHeight() != 32) {
				JOptionPane.showMessageDialog(this, Messages.getString(decode("")), WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			} else {
				imageFile = chooser.getSelectedFile();
				refreshControls();
			}
		}
	}

	/**
	 * OK stores the folder path and closes, and Cancel closes. Help, Browse and the last branch
	 * leave the dialog open; the last branch only re-syncs the file controls with the radio state.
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
		} else if (evt.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			chooseImage();
		} else if (evt.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			refreshControls();
		}
	}

	// Decodes an obfuscated string literal.
	private static String decode(String s) {
		// Position-keyed XOR with keys 21, 1, 113, 76 and 74 for index mod 5 from 0 to 4; e.g.
		// index 6 takes key 1. Running it twice restores the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 74;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
