/*
 * Edits one check-box mode in a Swing panel with a tick box that enables the mode, a button to
 * pick an icon image, a button that opens a text-image editor for the label, and a preview of icon
 * and label. The constructor clones the mode data's text image and resolves its icon and label
 * names inside the temporary files folder. Edits stay in this panel's fields until save writes
 * them back to the CheckBoxModeData. Every control event goes through actionPerformed, and a label
 * edit can be copied to every configurator of the properties panel.
 */
package wobs.checkbox;

import com.galnotec.gui.misc.ImageFileChooser;
import com.galnotec.gui.textimage.TextImage;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CheckBoxModeConfigurator extends JPanel implements ActionListener{
	
	private CheckBoxModeData checkBoxModeData;
	
	private JButton chooseFileButton;
	private JButton editTextButton;
	private JCheckBox enabledBox;
	
	private File iconFile;
	private File labelFile;
	
	private TextImage textImage;
	private CheckBoxPreview preview;
	
	private CheckBoxPropertiesPanel propertiesPanel;
	private String key;
	
	public CheckBoxModeConfigurator(CheckBoxModeData checkBoxModeData, CheckBoxPropertiesPanel propertiesPanel, String key, File iconFile, boolean disableModel){
		super();
		this.checkBoxModeData = checkBoxModeData;
		this.propertiesPanel = propertiesPanel;
		this.key = key;
		// Work on a clone so editor changes reach the mode data only through save.
		if (checkBoxModeData.getTextImage() != null)
			textImage = checkBoxModeData.getTextImage().getClone();
		// A stored icon name wins over the passed file, which is used only while no name is set.
		if (checkBoxModeData.getIconFileName().equals("")) {
			this.iconFile = iconFile;
		} else {
			this.iconFile = new File(WFConstants.TMPFILES_FOLDER, checkBoxModeData.getIconFileName());
		}
		
		if (!checkBoxModeData.getLabelFileName().equals("")){
			this.labelFile = new File(WFConstants.TMPFILES_FOLDER, checkBoxModeData.getLabelFileName());
		}

		//		 CheckBox
		enabledBox = new JCheckBox(Messages.getString(decodeString("")), checkBoxModeData.isEnabled());
		enabledBox.setActionCommand(decodeString(""));
		enabledBox.addActionListener(this);

		//		 Select file button
		chooseFileButton = new JButton(Messages.getString(decodeString("")));
		chooseFileButton.setActionCommand(decodeString(""));
		chooseFileButton.addActionListener(this);

		//		 Edit text button
		editTextButton = new JButton(Messages.getString(decodeString("")));
		editTextButton.setActionCommand(decodeString(""));
		editTextButton.addActionListener(this);

		//		 Preview
		preview = new CheckBoxPreview(this);
		// The preview reads getIconFile and getLabelFile, so both fields must be set before this
		// call.
		preview.refresh();

		//		 Main layout
		this.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(3, 5, 3, 5);

		//		 Check box
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// With disableModel the tick box is hidden, but a blank panel of its size keeps row 0 so
		// the buttons stay in place.
		if (disableModel == false)
			this.add(enabledBox, gridBagConstraints);
		else {
			JPanel tmp = new JPanel();
			tmp.setPreferredSize(enabledBox.getPreferredSize());
			this.add(tmp, gridBagConstraints);
		}			
		

		//		 Choose button
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.add(chooseFileButton, gridBagConstraints);

		//		 Edit Text button
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		// A column takes the largest weight of its cells, so column 0 gets 1000000 against the
		// preview's 1.0 and takes nearly all extra width.
		gridBagConstraints.weightx = 1000000;
		this.add(editTextButton, gridBagConstraints);

		//		 Preview
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;

		JPanel tmpPanel = new JPanel();
		tmpPanel.setMinimumSize(new Dimension(100, 80));
		tmpPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), Messages.getString(decodeString("")))); 
		tmpPanel.add(preview);
		this.add(tmpPanel, gridBagConstraints);

		updateEnabled();
	}
	
	public String getKey() {
		return key;
	}
	
	/**
	 * Unticked modes report a zero size, so they add nothing to sizes built from the previews.
	 */
	public Dimension getPreviewSize(){
		if (enabledBox.isSelected())
			return preview.getContentSize();
		return new Dimension(0,0);
	}
	
	//	 Saves changes
	public void save(boolean saveLabel){
		
		// These writes are overwritten below. The label is kept only when the box is ticked and
		// saveLabel is true; with saveLabel false, icon, label and text image are all cleared even
		// for a ticked mode.
		checkBoxModeData.setIconFile(iconFile);
		checkBoxModeData.setEnabled(enabledBox.isSelected());
		checkBoxModeData.setTextImage(textImage);
		
		if (enabledBox.isSelected() && saveLabel) { //enabled is set
			//set file to enable checkBox
			checkBoxModeData.setIconFile(iconFile);
			// Blank label text counts as no label and clears both the label resource and the text
			// image.
			if (labelFile == null || textImage.getPlainText().trim().equals("")){
				checkBoxModeData.setLabelFile(null);
				checkBoxModeData.setTextImage((TextImage)null);

			} else {
				checkBoxModeData.setLabelFile(labelFile);
				checkBoxModeData.setTextImage(textImage.getClone());
			}
		} else { // enabled not set 
			//set null file or text to disable checkBox
			checkBoxModeData.setIconFile((File)null);
			checkBoxModeData.setLabelFile(null);
			checkBoxModeData.setTextImage((TextImage)null);
		}

		checkBoxModeData.setEnabled(enabledBox.isSelected());
	}
	
	//	 Opens image chooser
	private File chooseIconFile(){
		// The folder is remembered even when the dialog is cancelled, and null on cancel lets the
		// caller keep the current icon.
		File defaultFolder = WFUtils.getDefaultFolder(decodeString(""), new File(WFConstants.USER_RESOURCES_FOLDER, decodeString("")));
		ImageFileChooser fc = new ImageFileChooser(defaultFolder);
		fc.setImageFileFilters(new String[] { decodeString(""), decodeString(""), decodeString("") });
		int returnVal = fc.showOpenDialog((JDialog) SwingUtilities.getRoot(this));
		WFUtils.saveDefaultFolder(decodeString(""), fc.getSelectedFile());
		if (returnVal == JFileChooser.APPROVE_OPTION) { //Checks if user clicked approve button
			return fc.getSelectedFile();
		}
		return null;
	}

	//	 Enables/disables the
	//	 controls
	private void updateEnabled(){
		// Runs from the constructor and on every tick-box event, so the buttons and preview follow
		// the box.
		boolean enabled = enabledBox.isSelected();
		chooseFileButton.setEnabled(enabled);
		editTextButton.setEnabled(enabled);
		preview.setEnabled(enabled);
	}
	
	public File getIconFile(){
		return iconFile;
	}
	
	private void setLabelFile(File labelFile){
		this.labelFile = labelFile;
		preview.refresh();
	}
	public File getLabelFile(){
		return labelFile;
	}
	
    public void actionPerformed(ActionEvent e) {
		// Assumes the panel's root is a JDialog; any other root throws ClassCastException.
		JDialog frame = (JDialog) SwingUtilities.getRoot(this);
		//		 Events from check box
		if (e.getActionCommand().startsWith(decodeString(""))) {
			updateEnabled();
		} else if (e.getActionCommand().startsWith(decodeString(""))) {
			File result = chooseIconFile();
			if (result != null) {
				iconFile = result;
				preview.refresh();
				// The dialog is resized because the new icon can change the preview's preferred
				// size.
				WFUtils.updateWindowSize(frame);
				validate();
				repaint();
			}
		} else if (e.getActionCommand().startsWith(decodeString(""))) {
			//			label edit
			if (textImage == null){
				// A new text image gets a 100 by 16 canvas and a name made of the model name plus
				// the key with spaces removed, so key "Mode 1" adds "Mode1".
				textImage = new TextImage(3);
				textImage.setImageDimension(new Dimension(100,16));
				textImage.setImageName(propertiesPanel.getProperties()._getWobModel().getName() + "" + key.replaceAll(" ", "")); 
			}

			File result = textImage.openEditor(frame);
			if (result != null) {
				// A result with blank text becomes null, so the label is removed rather than saved
				// empty.
				if (textImage.getPlainText().trim().equals("")){
					result = null;
				}
				labelFile = result;
				preview.refresh();
				
				boolean applyToAll = false;
				if (JOptionPane.showConfirmDialog(frame, 
						Messages.getString(decodeString("")),
						"", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) { 
					applyToAll = true;
				}
				
				// Yes gives the same label file and a separate text-image clone to every
				// configurator; no updates only this one.
				CheckBoxModeConfigurator[] updateConfigurators = new CheckBoxModeConfigurator[]{this};
				if (applyToAll)
					updateConfigurators = propertiesPanel.getConfigurators();
				
				for (int i = 0; i < updateConfigurators.length; i++) {
					updateConfigurators[i].setLabelFile(result);
					updateConfigurators[i].textImage = textImage.getClone();
				}
				
				WFUtils.updateWindowSize(frame);
				validate();
				repaint();
			}
		}
	}

	private static String decodeString(String txt) {
		final String seed = "ms+RJ";
		char[] chrs = txt.toCharArray();
		for (int i = 0, n = chrs.length; i < n; i++) {
			chrs[i] ^= seed.charAt(i % 5);
		}
		return new String(chrs);
	}

}
