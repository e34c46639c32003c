/*
 * Builds the loading-bar section of the publish dialog and moves its settings between a Project
 * and the Swing controls. The constructor reads the project's properties and data to set three
 * plain option boxes, a custom-bar box, foreground and background image rows, an enable box and a
 * color button. It then refreshes the file labels and the enabled states. actionPerformed replaces
 * bgFile or fgFile from a file chooser and re-applies the enabled states. saveSettings writes the
 * current control state back to the same project properties and data. The constructor reads those
 * values the next time the panel is built.
 */
package com.galnotec.publish;

import com.galnotec.LicenseManager;
import com.galnotec.gui.WF;
import com.galnotec.gui.misc.ColorButton;
import com.galnotec.gui.misc.ImageFileChooser;
import com.galnotec.project.FileDependency;
import com.galnotec.project.Project;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LoadingBarOptionsPanel extends JPanel implements ActionListener {
	private JLabel bgLabel = new JLabel(Messages.getString(decode("")));
	private JLabel fgLabel = new JLabel(Messages.getString(decode("")));
	private JLabel bgFileLabel;
	private JLabel fgFileLabel;
	private JButton bgChangeButton;
	private JButton fgChangeButton;
	private File bgFile = new File(WFConstants.APPLICATION_DATA_FOLDER,
	    decode(""));
	private File fgFile = new File(WFConstants.APPLICATION_DATA_FOLDER,
	    decode(""));

	private JCheckBox customBarBox;
	private JCheckBox secondOptionBox;
	private JCheckBox thirdOptionBox;
	private JCheckBox firstOptionBox;

	private ColorButton colorButton;
	private JLabel colorLabel;
	private JLabel enableLabel;
	private JCheckBox enableBox;

	private PublishDialog owner;

	private Project project;

	public LoadingBarOptionsPanel(Project p, final PublishDialog owner) {
		this.project = p;
		this.owner = owner;

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(gbl);
		gbc.weightx = 0.5;
		gbc.weighty = 0.5;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3, 5, 3, 5);

		String firstOptionString = project.getProperties().getProperty(
		    decode(""), decode(""));
		firstOptionBox = new JCheckBox(Messages.getString(decode("")),
		    firstOptionString.equals(decode("")));
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		add(firstOptionBox, gbc);

		String secondOptionString = project.getProperties().getProperty(
		    decode(""), decode(""));
		secondOptionBox = new JCheckBox(Messages.getString(decode("")),
		    secondOptionString.equals(decode("")));
		// With license type 23 the box is forced off and disabled, so isSecondOption returns false
		// and saveSettings stores "false" for it whatever the saved property held.
		if (LicenseManager.getLicenseType() == 23) {
			secondOptionBox.setEnabled(false);
			secondOptionBox.setSelected(false);
		}
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		add(secondOptionBox, gbc);

		String thirdOptionString = project.getProperties().getProperty(
		    decode(""), decode(""));
		thirdOptionBox = new JCheckBox(Messages.getString(decode("")),
		    thirdOptionString.equals(decode("")));
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 3;
		add(thirdOptionBox, gbc);

		// Custom settings
		customBarBox = new JCheckBox(Messages.getString(decode("")), project
		    .getProjectData().loadingBarBg != null);
		if (LicenseManager.getLicenseType() == 23) {
			customBarBox.setSelected(false);
			customBarBox.setEnabled(false);
		}
		customBarBox.setActionCommand(decode(""));
		customBarBox.addActionListener(this);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 3;
		add(customBarBox, gbc);
		// Requires loadingBarFg to be non-null whenever loadingBarBg is. Otherwise the default
		// files in the application data folder stay in use, so bgFile and fgFile are never null.
		if (isCustomBarEnabled()) {
			bgFile = project.getProjectData().loadingBarBg.getAbsoluteFile();
			fgFile = project.getProjectData().loadingBarFg.getAbsoluteFile();
		}

		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(3, 30, 3, 5);
		add(fgLabel, gbc);

		gbc.insets = new Insets(3, 5, 3, 5);
		fgFileLabel = new JLabel(decode(""));
		gbc.gridx = 1;
		// The very large weight makes the file-name column take almost all the extra width. The
		// shared constraints object is reset to 0.5 right after, because every later add reuses
		// it.
		gbc.weightx = 10000f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(fgFileLabel, gbc);
		gbc.weightx = 0.5;

		fgChangeButton = new JButton(WFStrings.CHANGE_BUTTON_STRING);
		fgChangeButton.setActionCommand(decode(""));
		fgChangeButton.addActionListener(this);
		gbc.gridx = 2;
		add(fgChangeButton, gbc);

		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(3, 30, 3, 5);
		add(bgLabel, gbc);

		gbc.insets = new Insets(3, 5, 3, 5);
		bgFileLabel = new JLabel(decode(""));
		gbc.gridx = 1;
		gbc.weightx = 10000f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(bgFileLabel, gbc);
		gbc.weightx = 0.5;

		bgChangeButton = new JButton(WFStrings.CHANGE_BUTTON_STRING);
		bgChangeButton.setActionCommand(decode(""));
		bgChangeButton.addActionListener(this);
		gbc.gridx = 2;
		add(bgChangeButton, gbc);

		enableLabel = new JLabel(Messages.getString(decode("")));
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(3, 30, 3, 5);
		add(enableLabel, gbc);

		gbc.insets = new Insets(3, 5, 3, 5);
		String enableString = project.getProperties().getProperty(
		    decode(""));
		// Falls back to a default when the property has never been saved, for example on a new
		// project.
		if (enableString == null) {
			enableString = decode("");
		}
		enableBox = new JCheckBox(WFStrings.ENABLE_CHECKBOX_STRING, enableString
		    .equals(decode("")));
		enableBox.setActionCommand(decode(""));
		enableBox.addActionListener(this);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		add(enableBox, gbc);
		gbc.gridwidth = 1;

		// Background Color
		colorLabel = new JLabel(Messages.getString(decode("")));
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(3, 30, 3, 5);
		add(colorLabel, gbc);

		gbc.insets = new Insets(3, 5, 3, 5);
		String colorString = project.getProperties().getProperty(
		    decode(""));
		if (colorString == null) {
			colorString = decode("");
		}
		// The stored text is the signed int from Color.getRGB, so parseInt throws if the property
		// holds anything else. For example, white is saved as "-1" and new Color(-1) gives white
		// again, with the alpha bits ignored.
		Color color = new Color(Integer.parseInt(colorString));
		colorButton = new ColorButton(color);
		gbc.gridx = 1;
		gbc.weightx = 10000f;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		add(colorButton, gbc);

		// Both calls must come after every component exists, because they touch the file labels,
		// buttons, enable box and color button.
		updateFileLabels();
		setControlsEnabled(isCustomBarEnabled());
	}

	public boolean isFirstOption() {
		return firstOptionBox.isSelected();
	}

	public boolean isSecondOption() {
		return secondOptionBox.isSelected();
	}

	public boolean isThirdOption() {
		return thirdOptionBox.isSelected();
	}

	public Color getBackgroundColor() {
		// Returns the picked color only when the custom bar is on and the enable box is off. In
		// every other case white is returned, so saveSettings then overwrites the stored color
		// with white's RGB.
		if (isCustomBarEnabled() && !isEnableChecked()) {
			return colorButton.getColor();
		}
		return Color.WHITE;
	}

	/**
	 * Returns null when the custom bar is off. Storing that null through saveSettings is what
	 * makes the custom box start unchecked next time.
	 */
	public File getBackgroundFile() {
		if (isCustomBarEnabled()) {
			return bgFile;
		}
		return null;
	}

	public File getForegroundFile() {
		if (isCustomBarEnabled()) {
			return fgFile;
		}
		return null;
	}

	public boolean isEnableChecked() {
		if (isCustomBarEnabled()) {
			return enableBox.isSelected();
		}
		return false;
	}

	public boolean isCustomBarEnabled() {
		return customBarBox.isSelected();
	}

	/**
	 * Dispatches on the action commands set in the constructor. The first two branches pick an
	 * image and the last two recompute enabled states.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(decode(""))) {
			File defaultFolder = WFUtils.getDefaultFolder(
			    decode(""), new File(
			        WFConstants.USER_RESOURCES_FOLDER, decode("")
			            + File.separator + decode("")));

			ImageFileChooser fileChooser = new ImageFileChooser(defaultFolder);
			fileChooser
			    .setImageFileFilters(new String[] { decode(""), decode("") });
			int response = fileChooser.showOpenDialog(owner);
			// The default folder is saved before the response is checked, so this call runs
			// whether or not the user approves.
			WFUtils.saveDefaultFolder(decode(""),
			    fileChooser.getSelectedFile());
			if (response != JFileChooser.APPROVE_OPTION) {
				return;
			}
			// The file returned by FileDependency.prepareFile becomes bgFile, not the chosen file
			// itself. The label is refreshed to show it.
			bgFile = FileDependency.prepareFile(fileChooser.getSelectedFile(), true);
			updateFileLabels();
		} else if (e.getActionCommand().equals(decode(""))) {
			File defaultFolder = WFUtils.getDefaultFolder(
			    decode(""), new File(
			        WFConstants.USER_RESOURCES_FOLDER, decode("")
			            + File.separator + decode("")));
			ImageFileChooser fileChooser = new ImageFileChooser(defaultFolder);
			fileChooser.setImageFileFilters(new String[] { decode(""), decode("") });
			int response = fileChooser.showOpenDialog(owner);
			WFUtils.saveDefaultFolder(decode(""),
			    fileChooser.getSelectedFile());
			if (response != JFileChooser.APPROVE_OPTION) {
				return;
			}
			fgFile = FileDependency.prepareFile(fileChooser.getSelectedFile(), true);
			updateFileLabels();
		} else if (e.getActionCommand().equals(decode(""))) {
			// Both remaining branches recompute from the custom box's state. setControlsEnabled
			// also re-reads the enable box, which keeps the color controls in step with it.
			setControlsEnabled(customBarBox.isSelected());
		} else if (e.getActionCommand().equals(decode(""))) {
			setControlsEnabled(isCustomBarEnabled());
		}
	}

	/**
	 * Booleans are stored as "true" or "false" through string concatenation. The color is stored
	 * as its signed RGB int in text, which matches what the constructor parses back.
	 */
	public void saveSettings() {
		project.getProperties().put(decode(""),
		    "" + isSecondOption());
		project.getProperties().put(decode(""),
		    "" + isThirdOption());
		project.getProperties().put(decode(""),
		    "" + isFirstOption());
		project.getProperties().put(decode(""),
		    "" + getBackgroundColor().getRGB());
		project.getProperties().put(decode(""),
		    "" + isEnableChecked());

		project.getProjectData().loadingBarBg = getBackgroundFile();
		project.getProjectData().loadingBarFg = getForegroundFile();
	}

	private void updateFileLabels() {
		// Shows each file name with the checksum part removed by FileDependency. This relies on
		// bgFile and fgFile never being null.
		bgFileLabel.setText(FileDependency.removeCheckSum(bgFile.getName()));
		fgFileLabel.setText(FileDependency.removeCheckSum(fgFile.getName()));
	}

	private void setControlsEnabled(boolean enabled) {
		fgLabel.setEnabled(enabled);
		bgLabel.setEnabled(enabled);
		bgFileLabel.setEnabled(enabled);
		fgFileLabel.setEnabled(enabled);
		bgChangeButton.setEnabled(enabled);
		fgChangeButton.setEnabled(enabled);
		enableBox.setEnabled(enabled);
		enableLabel.setEnabled(enabled);
		// The color controls follow the same rule as getBackgroundColor: usable only when the
		// custom bar is on and the enable box is off.
		colorButton.setEnabled(enabled && !isEnableChecked());
		colorLabel.setEnabled(enabled && !isEnableChecked());
	}

	/**
	 * Returns false only when the third option is on and the user presses Cancel. Closing the
	 * warning with the window button returns CLOSED_OPTION, which is not CANCEL_OPTION, so the
	 * method returns true.
	 */
	public boolean confirmClose() {
		if (isThirdOption()) {
			int confirm = JOptionPane.showConfirmDialog(
			    WF.mainFrame,
			    Messages.getString(decode("")),
			    "",
			    JOptionPane.OK_CANCEL_OPTION,
			    JOptionPane.WARNING_MESSAGE );
			if (confirm == JOptionPane.CANCEL_OPTION) {
				return false;
			}
		}
		return true;
	}

	// Decodes an obfuscated string literal with a repeating five-value XOR key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key repeats every five characters. For example, index 7 uses the key for 7 % 5 =
			// 2.
			switch (index % 5) {
			case 0:
				key = 23;
				break;
			case 1:
				key = 117;
				break;
			case 2:
				key = 49;
				break;
			case 3:
				key = 72;
				break;
			default:
				key = 22;
				break;
			}
			// XOR is its own inverse, so running the same key sequence again restores the input.
			// An empty input returns an empty string.
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars);
	}
}
