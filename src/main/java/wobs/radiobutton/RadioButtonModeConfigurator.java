/*
 * Provides a panel that edits one radio button mode. The constructor copies the icon file, the
 * label file and a clone of the text image out of a RadioButtonModeData into working fields. The
 * checkbox and the two buttons then change only those fields, and RadioButtonPreview reads them
 * back through getIconFile and getLabelFile. Nothing reaches the mode data until applyChanges is
 * called. A text edit can be pushed to every configurator that the owning
 * RadioButtonPropertiesPanel returns.
 */
package wobs.radiobutton;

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

public class RadioButtonModeConfigurator extends JPanel implements ActionListener {
	
	private JButton chooseButton;
	private JButton editTextButton;
	private JCheckBox enableCheckBox;
	private RadioButtonPreview preview;
	/**
	 * Working copies shown by the preview. They are written into modeData only by applyChanges.
	 */
	private File iconFile;
	private File labelFile;
	private TextImage textImage;
	private RadioButtonPropertiesPanel propertiesPanel;
	private String title;
	private RadioButtonModeData modeData;
	
	public RadioButtonModeConfigurator(RadioButtonModeData modeData, RadioButtonPropertiesPanel propertiesPanel, String title, File defaultIconFile, boolean hideCheckbox) {
		
		this.modeData = modeData;
		this.propertiesPanel = propertiesPanel;
		this.title = title;
		
		// Work on a copy of the stored text image
		if (modeData.getTextImage() != null)
			this.textImage = modeData.getTextImage().getClone();
		
		// Without a stored icon use the default icon file
		if (modeData.getIconFileName().equals(""))
			this.iconFile = defaultIconFile;
		else
			this.iconFile = new File(WFConstants.TMPFILES_FOLDER, modeData.getIconFileName());
		// A label file is set only when a name is stored. Otherwise it stays null, and the preview
		// draws no right-hand image.
		if (!modeData.getLabelFileName().equals(""))
			this.labelFile = new File(WFConstants.TMPFILES_FOLDER, modeData.getLabelFileName());
		
		// Create a checkbox for enabling disabling the mode config
		enableCheckBox = new JCheckBox(Messages.getString(decrypt("")), modeData.isEnabled());
		// Each control gets its own action command, and this panel listens to all three.
		// actionPerformed tells them apart by a prefix match on that command.
		enableCheckBox.setActionCommand(decrypt(""));
		enableCheckBox.addActionListener(this);
		
		// Create a button for setting the icon file
		chooseButton = new JButton(Messages.getString(decrypt("")));
		chooseButton.setActionCommand(decrypt(""));
		chooseButton.addActionListener(this);
		
		// Create a button for editing the text label
		editTextButton = new JButton(Messages.getString(decrypt("")));
		editTextButton.setActionCommand(decrypt(""));
		editTextButton.addActionListener(this);
		
		// Create a preview component
		preview = new RadioButtonPreview(this);
		// The preview pulls both files back through this configurator's getters, so iconFile and
		// labelFile must already be assigned at this point.
		preview.reloadImages();
		
		setLayout(new GridBagLayout());

		// Add toggle button
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.insets = new Insets(3, 5, 3, 5);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		if (!hideCheckbox)
			this.add(enableCheckBox, constraints);
		else {
			// With the checkbox hidden, an empty panel of the same preferred size takes its cell,
			// so the buttons stay in rows 1 and 2.
			JPanel spacePanel = new JPanel();
			spacePanel.setPreferredSize(enableCheckBox.getPreferredSize());
			this.add(spacePanel, constraints);
		}
		
		// Add choose radiobutton icon button
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(chooseButton, constraints);

		// Add edit text button
		constraints.gridx = 0;
		constraints.gridy = 2;
		// GridBagLayout gives a column the largest weightx of its components. Column 0 therefore
		// gets a weight of 1000000 against 1.0 for the preview column and takes nearly all the
		// extra width.
		constraints.weightx = 1000000;
		add(editTextButton, constraints);
		
		// Create a panel for our preview
		constraints.gridheight = 3;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		JPanel previewPanel = new JPanel();
		previewPanel.setMinimumSize(new Dimension(100, 80));
		previewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), Messages.getString(decrypt(""))));
		
		// Add preview panel to the properties panel
		previewPanel.add(preview);
		add(previewPanel, constraints);
		
		// Brings the buttons and the preview in line with the checkbox's initial state.
		updateEnabledState();
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Reports zero size for a disabled mode, whatever images the preview holds.
	 */
	public Dimension getPreviewSize() {
		if (enableCheckBox.isSelected())
			return preview.getContentSize();
		return new Dimension(0, 0);
	}
		
	/**
	 * First stores the working icon, the enabled flag and the text image unconditionally. Then, if
	 * the checkbox is on and applyTextEdit is true, the label is kept only when a label file
	 * exists and the text is not blank. The stored text image is a clone, so later edits here do
	 * not reach modeData. In every other case, including checkbox on with applyTextEdit false, the
	 * icon, label and text image are cleared, which also removes their player resources in
	 * RadioButtonModeData.
	 */
	public void applyChanges(boolean applyTextEdit) {

		modeData.setIconFile(iconFile);
		modeData.setEnabled(enableCheckBox.isSelected());
		modeData.setTextImage(textImage);
		
		if (enableCheckBox.isSelected() && applyTextEdit) {
			modeData.setIconFile(iconFile);
			if (labelFile != null && !textImage.getPlainText().trim().equals("")) {
				// Set label file
				modeData.setLabelFile(labelFile);
				// Store a copy, not a reference to the edited text image
				modeData.setTextImage(textImage.getClone());
			} else {
				modeData.setLabelFile(null);
				modeData.setTextImage((TextImage)null);
			}
		} else {
			modeData.setIconFile((File)null);
			modeData.setLabelFile(null);
			modeData.setTextImage((TextImage)null);
		}
		
		modeData.setEnabled(enableCheckBox.isSelected());
	}

	private File chooseIconFile() {
		// Opens in the remembered folder for this chooser key, falling back to a subfolder of the
		// user resources folder.
		File folder = WFUtils.getDefaultFolder(decrypt(""), new File(WFConstants.USER_RESOURCES_FOLDER, decrypt("")));
		ImageFileChooser imageFileChooser = new ImageFileChooser(folder);
		imageFileChooser.setImageFileFilters(new String[]{decrypt(""), decrypt(""), decrypt("")});
		int returnVal = imageFileChooser.showOpenDialog((JDialog)SwingUtilities.getRoot(this));

		// The folder is saved before the dialog result is checked, so this runs on cancel as well.
		WFUtils.saveDefaultFolder(decrypt(""), imageFileChooser.getSelectedFile());

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File f = imageFileChooser.getSelectedFile();
			return f;
		} 
		
		return null;
		
	}

	/**
	 * The two buttons and the preview follow the checkbox.
	 */
	private void updateEnabledState() {
		boolean enabled = enableCheckBox.isSelected();
		chooseButton.setEnabled(enabled);
		editTextButton.setEnabled(enabled);
		preview.setEnabled(enabled);
	}

	public File getIconFile() {
		return iconFile;
	}

	/**
	 * Private, but the loop in actionPerformed calls it on other configurators of this same class
	 * to share one label.
	 */
	private void setLabelFile(File labelFile) {
		this.labelFile = labelFile;
		preview.reloadImages();
	}

	public File getLabelFile() {
		return labelFile;
	}
	
	public void actionPerformed(ActionEvent e) {
		
		if (e.getActionCommand().startsWith(decrypt(""))) {
			
			updateEnabledState();
			
		} else if (e.getActionCommand().startsWith(decrypt(""))) {
			
			File newIconFile = chooseIconFile();
			if (newIconFile != null) {
				iconFile = newIconFile;
				preview.reloadImages();
				// Resizes the enclosing dialog to the preview's new preferred size, which
				// reloadImages has just updated.
				WFUtils.updateWindowSize((JDialog)SwingUtilities.getRoot(this));
				validate();
				repaint();
			}
				
		} else if (e.getActionCommand().startsWith(decrypt(""))) {
			
			// Create textImage if it is null
			if (textImage == null) {
				// A new text image is 100 by 16. Its name is the wob model name followed by this
				// title with its spaces removed, so "Mode 1" adds "Mode1".
				textImage = new TextImage(3);
				textImage.setImageDimension(new Dimension(100, 16));
				textImage.setImageName(propertiesPanel.getProperties()._getWobModel().getName() + "" + title.replaceAll(" ", ""));
			}
			
			// Open text editor
			File newTextFile = textImage.openEditor((JDialog)SwingUtilities.getRoot(this));
			
			// When the editor returns no file, nothing changes.
			if (newTextFile != null) {
				
				// An empty text means no label file
				if (textImage.getPlainText().trim().equals(""))
					newTextFile = null;
				
				// A blank text was turned into a null file above, so this clears the label and the
				// preview drops the right image.
				labelFile = newTextFile;
				preview.reloadImages();

				// Ask whether the new text label should be applied to the other radiobutton modes
				int confirm = 0;
				// JOptionPane.OK_OPTION and YES_OPTION are both 0, so pressing Yes counts as
				// confirming.
				if (JOptionPane.showConfirmDialog((JDialog)SwingUtilities.getRoot(this), Messages.getString(decrypt("")), "", JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
					confirm = 1;
				}
				
				RadioButtonModeConfigurator[] configs;
				if (confirm == 1)
					configs = propertiesPanel.getModeConfigurators();
				else
					configs = new RadioButtonModeConfigurator[] {this};
				
				// Every target gets its own clone, so a later edit in one configurator cannot
				// change another's text image. When the user confirms, this configurator is in the
				// list too.
				for (int i = 0; i < configs.length; i++) {
					configs[i].setLabelFile(newTextFile);
					configs[i].textImage = textImage.getClone();
				}
				
				WFUtils.updateWindowSize((JDialog) SwingUtilities.getRoot(this));
				validate();
				repaint();
				
			}
		}
		
	}
	
	/**
	 * XORs each character with one of five keys, chosen by its index modulo 5. Running it twice
	 * returns the input.
	 */
	private static String decrypt(String enc) {
		char c[] = enc.toCharArray();
		for(int i=0, length=c.length; i < length; i++) {
			switch(i % 5) {
				case 0: c[i] ^= 51; break;
				case 1: c[i] ^= 35; break;
				case 2: c[i] ^= 49; break;
				case 3: c[i] ^= 34; break;
				default: c[i] ^= 98;
				}
			}
		return new String(c);
		}
}
