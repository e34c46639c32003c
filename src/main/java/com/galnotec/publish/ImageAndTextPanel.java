/*
 * A Swing form panel for a custom-text option with title, subtitle and footer fields and an image
 * chosen through a browse button. The constructor fills each widget from the owner dialog's
 * project properties and lays them out in a four-column-wide grid of five rows. Clicking the
 * browse button opens an image chooser, and the approved file replaces imageFile and its label.
 * The getters read the live widgets. saveSettings writes the values back to the project
 * properties, and also writes the title to the global Preferences when it was edited.
 */
package com.galnotec.publish;

import com.galnotec.gui.misc.ImageFileChooser;
import com.galnotec.project.FileDependency;
import com.galnotec.project.Preferences;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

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
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ImageAndTextPanel extends JPanel implements ActionListener {

    /**
     * Built where it is declared, so the label already exists when the constructor places it in
     * row 4, column 0.
     */
    private JLabel browseLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
    private JCheckBox customCheckBox;
    private PublishDialog owner;
    private JTextField titleField;
    private JTextField subtitleField;
    private JTextField footerField;
    private JLabel fileNameLabel;
    private JButton browseButton;
    /**
     * The title shown when the panel was built. saveSettings compares the edited title with it to
     * decide whether the global preference changes.
     */
    private String originalTitle;
    /**
     * The image currently chosen. It starts as a file in the application image folder and is
     * replaced only when the browse dialog is approved.
     */
    private File imageFile;

    public ImageAndTextPanel(PublishDialog owner) {
        this.imageFile = new File(WFConstants.APPLICATION_DATA_IMAGE_FOLDER, decodeString(""));
        this.owner = owner;
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        setLayout(gridBagLayout);

        // One constraints object is reused for every component, and its fields carry over between
        // add calls. Each block therefore resets gridx, gridwidth, fill and anchor before adding,
        // and any field it skips keeps the previous value.
        gridBagConstraints.weightx = .5;
        gridBagConstraints.weighty = .5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 5, 3, 5);

        // The two-argument getProperty returns the default when the key is absent, so use_custom
        // is never null and the equals call below cannot throw.
        String use_custom = owner.getProject().getProperties().getProperty(decodeString(""), decodeString(""));
        customCheckBox = new JCheckBox(Messages.getString(decodeString("")), use_custom.equals(decodeString("")));
        // An action command is set but no listener is added here, so the checkbox state is only
        // read through isCustomEnabled and saveSettings.
        customCheckBox.setActionCommand(decodeString(""));
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // gridwidth 3 spans the label, field and button columns, so the checkbox sits alone across
        // the top row.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        add(customCheckBox, gridBagConstraints);

        JLabel titleLabel = new JLabel(Messages.getString(decodeString("")));
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(titleLabel, gridBagConstraints);

        // The title has a three-step fallback: the project property, then the global Preferences
        // entry, then a localized message. For example, a new project with no saved title but a
        // global title set starts with the global title.
        originalTitle = owner.getProject().getProperties().getProperty(decodeString(""));
        if (originalTitle == null) {
            String defaultTitle = (String) Preferences.properties.get(decodeString(""));
            if (defaultTitle != null) {
                originalTitle = defaultTitle;
            } else {
                originalTitle = Messages.getString(decodeString(""));
            }
        }
        titleField = new JTextField(originalTitle);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(titleField, gridBagConstraints);

        JLabel subtitleLabel = new JLabel(Messages.getString(decodeString("")));
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(subtitleLabel, gridBagConstraints);

        // Subtitle and footer fall back straight to a localized message, with no global-preference
        // step as the title has.
        String subtitle = owner.getProject().getProperties().getProperty(decodeString(""),
                Messages.getString(decodeString("")));
        subtitleField = new JTextField(subtitle);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(subtitleField, gridBagConstraints);

        JLabel footerLabel = new JLabel(Messages.getString(decodeString("")));
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(footerLabel, gridBagConstraints);

        String footer = owner.getProject().getProperties().getProperty(decodeString(""),
                Messages.getString(decodeString("")));
        footerField = new JTextField(footer);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(footerField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        add(browseLabel, gridBagConstraints);

        fileNameLabel = new JLabel(decodeString(""));
        gridBagConstraints.gridx = 1;
        // The very large weight makes the file-name column take almost all extra width. It is
        // reset to .5 right after, so the browse button does not inherit it.
        gridBagConstraints.weightx = 10000;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(fileNameLabel, gridBagConstraints);
        gridBagConstraints.weightx = .5;

        browseButton = new JButton(Messages.getString(decodeString("")));
        browseButton.setActionCommand(decodeString(""));
        browseButton.addActionListener(this);
        gridBagConstraints.gridx = 2;
        // The button keeps gridy 4, gridwidth 1, anchor EAST and horizontal fill from the label's
        // settings; only the column changes.
        add(browseButton, gridBagConstraints);

        // Must run after fileNameLabel is created, because it writes into that label.
        updateFileName();
    }

    /**
     * The getters read the widgets directly, so they return unsaved edits as well.
     */
    public File getImageFile() {
        return imageFile;
    }

    public boolean isCustomEnabled() {
        return customCheckBox.isSelected();
    }

    public String getSubtitle() {
        return subtitleField.getText();
    }

    public String getFooter() {
        return footerField.getText();
    }

    public String getTitle() {
        return titleField.getText();
    }

    public void actionPerformed(ActionEvent e) {
        // This listener is registered only on the browse button here, and any command other than
        // the one tested is ignored.
        if (e.getActionCommand().equals(decodeString(""))) {
            // The starting folder is the remembered one, or a folder under the user resources
            // folder when none is remembered.
            File initialDir = WFUtils.getDefaultFolder(
                    decodeString(""),
                    new File(WFConstants.USER_RESOURCES_FOLDER, decodeString("")));

            ImageFileChooser fc = new ImageFileChooser(initialDir); // Create
            // a
            // temporary
            // image
            // file
            // chooser
            fc.setImageFileFilters(new String[]{decodeString("")});
            // showOpenDialog is modal and blocks until the chooser closes.
            int result = fc.showOpenDialog(owner);

            // Save the directory
            WFUtils.saveDefaultFolder(decodeString(""),
                    fc.getSelectedFile());

            if (result != JFileChooser.APPROVE_OPTION) {
                return;
            }

            // The file returned by FileDependency.prepareFile, not the raw selection, becomes
            // imageFile. The label is refreshed from it.
            imageFile = FileDependency.prepareFile(fc.getSelectedFile(), true);
            updateFileName();

            // Shows the owner dialog centered again after the chooser closes.
            WFUtils.showCenteredWindow(owner);
        }
    }

    public void saveSettings() {
        // Each value is stored as a String. "" + boolean gives "true" or "false".
        owner.getProject().getProperties().put(decodeString(""), "" + isCustomEnabled());
        owner.getProject().getProperties().put(decodeString(""), "" + titleField.getText());
        owner.getProject().getProperties().put(decodeString(""), "" + subtitleField.getText());
        owner.getProject().getProperties().put(decodeString(""), "" + footerField.getText());
        // Only an edit causes a global write. For example, if originalTitle is "A", leaving the
        // field as "A" writes nothing, while changing it to "B" stores "B" as the global default
        // title.
        if (!originalTitle.equals(titleField.getText())) {
            // User changed the default title, save it for the global
            // application
            Preferences.properties.put(decodeString(""), titleField.getText());
        }
    }

    private void updateFileName() {
        // The label shows only the file name with the checksum part removed by FileDependency,
        // never the folder path.
        fileNameLabel.setText(FileDependency.removeCheckSum(imageFile.getName()));
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(String str) {
        // toCharArray gives a fresh array, so the argument is untouched. The key cycles by
        // position i % 5; for example, index 7 uses the case-2 key. XOR applied twice with the
        // same key returns the input, and a zero-length input skips the loop.
        char[] strArray = str.toCharArray();
        int strLen = strArray.length;
        for (int i = 0; i < strLen; i++) {
            char c = strArray[i];
            int keyAdd;
            switch (i % 5) {
                case 0:
                    keyAdd = 0x72;
                    break;
                case 1:
                    keyAdd = 0x61;
                    break;
                case 2:
                    keyAdd = 0x15;
                    break;
                case 3:
                    keyAdd = 0x43;
                    break;
                default:
                    keyAdd = 0x08;
                    break;
            }
            c ^= keyAdd;
            strArray[i] = c;
        }
        return new String(strArray);
    }
}
