/*
 * A Swing panel for choosing an image, with a use-default checkbox, a keep-aspect checkbox and a
 * browse button. Both checkboxes and the button send their events to this panel's actionPerformed.
 * Through refreshState, that method keeps the file controls and the keep-aspect box disabled while
 * use-default is checked. The constructor reads both checkbox states from the owner's project
 * properties. saveSettings writes only those two states back; the chosen file is exposed through
 * getImageFile.
 */
package com.galnotec.publish;

import com.galnotec.gui.misc.ImageFileChooser;
import com.galnotec.project.FileDependency;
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

public class ImagePickerPanel extends JPanel implements ActionListener {

    /**
     * Built where it is declared so refreshState can enable or disable it along with the other
     * file controls.
     */
    private JLabel fileLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
    private JCheckBox useDefaultCheckBox;
    private JCheckBox keepAspectCheckBox;
    private JLabel fileNameLabel;
    private JButton browseButton;
    private PublishDialog owner;
    /**
     * The image currently chosen. It starts as a file in the application image folder and changes
     * only on an approved browse.
     */
    private File imageFile;

    public ImagePickerPanel(PublishDialog owner) {
        this.imageFile = new File(WFConstants.APPLICATION_DATA_IMAGE_FOLDER, decodeString("")); //$NON-NLS-1$
        this.owner = owner;
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        setLayout(gridBagLayout);

        // The shared constraints carry over between add calls, so each block resets gridx, gridy,
        // gridwidth, anchor and fill.
        gridBagConstraints.weightx = .5;
        gridBagConstraints.weighty = .5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 5, 3, 5);

        // The two-argument getProperty never returns null, so the equals test below is always safe
        // to call.
        String use_default = owner.getProject().getProperties().getProperty(decodeString(""), decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
        useDefaultCheckBox = new JCheckBox(Messages.getString(decodeString("")), //$NON-NLS-1$
                use_default.equals(decodeString(""))); //$NON-NLS-1$
        useDefaultCheckBox.setActionCommand(decodeString("")); //$NON-NLS-1$
        // Registered so that toggling the checkbox reaches actionPerformed. Which branch it takes
        // depends on its action command.
        useDefaultCheckBox.addActionListener(this);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        add(useDefaultCheckBox, gridBagConstraints);

        String keep_aspect = owner.getProject().getProperties().getProperty(decodeString(""), decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
        keepAspectCheckBox = new JCheckBox(Messages.getString(decodeString("")), //$NON-NLS-1$
                keep_aspect.equals(decodeString(""))); //$NON-NLS-1$
        keepAspectCheckBox.setActionCommand(decodeString("")); //$NON-NLS-1$
        keepAspectCheckBox.addActionListener(this);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Unlike row 0, this checkbox spans one column.
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        add(keepAspectCheckBox, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        add(fileLabel, gridBagConstraints);

        fileNameLabel = new JLabel(decodeString("")); //$NON-NLS-1$
        gridBagConstraints.gridx = 1;
        // The very large weight gives the file-name column nearly all spare width. It is reset to
        // .5 so the browse button does not inherit it.
        gridBagConstraints.weightx = 10000;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(fileNameLabel, gridBagConstraints);
        gridBagConstraints.weightx = .5;

        browseButton = new JButton(Messages.getString(decodeString(""))); //$NON-NLS-1$
        browseButton.setActionCommand(decodeString(""));
        browseButton.addActionListener(this);
        gridBagConstraints.gridx = 2;
        add(browseButton, gridBagConstraints);

        // Runs last because it needs the label, the button and both checkboxes to exist, and it
        // sets their initial enabled state from the loaded checkbox value.
        refreshState();
    }

    public File getImageFile() {
        return imageFile;
    }

    public boolean isUseDefault() {
        return useDefaultCheckBox.isSelected();
    }

    public boolean isKeepAspect() {
        return keepAspectCheckBox.isSelected();
    }

    public void actionPerformed(ActionEvent e) {
        // The first branch handles browsing, and the second only re-applies the enabled state. Any
        // other command does nothing.
        if (e.getActionCommand().equals(decodeString(""))) {
            File initialDir = WFUtils.getDefaultFolder(
                    decodeString(""),
                    new File(WFConstants.USER_RESOURCES_FOLDER, decodeString("")));

            ImageFileChooser fc = new ImageFileChooser(initialDir); // Create
            // a
            // temporary
            // image
            // file
            // chooser
            fc.setImageFileFilters(new String[]{decodeString("")}); //$NON-NLS-1$
            int result = fc.showOpenDialog(owner);

            // Save the directory
            WFUtils.saveDefaultFolder(decodeString(""),
                    fc.getSelectedFile());

            if (result != JFileChooser.APPROVE_OPTION) {
                return;
            }

            // imageFile takes the file returned by FileDependency.prepareFile, not the raw
            // selection.
            imageFile = FileDependency.prepareFile(fc.getSelectedFile(), true);

            refreshState();
            // Shows the owner dialog centered again once the chooser is gone.
            WFUtils.showCenteredWindow(owner);
        } else if (e.getActionCommand().equals(decodeString(""))) {
            refreshState();
        }
    }

    public void saveSettings() {
        // Booleans are stored as "true" or "false". imageFile is not written to the properties
        // here.
        owner.getProject().getProperties().put(decodeString(""),"" + isUseDefault()); //$NON-NLS-1$ //$NON-NLS-2$
        owner.getProject().getProperties().put(decodeString(""),"" + isKeepAspect()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void refreshState() {
        // The name text is updated on every call, even while the controls are disabled.
        fileNameLabel.setText(FileDependency.removeCheckSum(imageFile.getName()));
        // All four enabled flags follow the negation of isUseDefault. Checked disables the name
        // label, browse button, file label and keep-aspect box; unchecked enables them all.
        fileNameLabel.setEnabled(!isUseDefault());
        browseButton.setEnabled(!isUseDefault());
        fileLabel.setEnabled(!isUseDefault());
        keepAspectCheckBox.setEnabled(!isUseDefault());
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(String str) {
        // Each char is XORed with one of five keys chosen by i % 5; for example, index 5 reuses
        // the case-0 key. XOR is its own inverse, and a zero-length input leaves the loop unrun.
        char[] strArray = str.toCharArray();
        int strLen = strArray.length;
        for (int i = 0; i < strLen; i++) {
            char c = strArray[i];
            int keyAdd;
            switch (i % 5) {
                case 0:
                    keyAdd = 0x2b;
                    break;
                case 1:
                    keyAdd = 0x4e;
                    break;
                case 2:
                    keyAdd = 0x5b;
                    break;
                case 3:
                    keyAdd = 0x0e;
                    break;
                default:
                    keyAdd = 0x05;
                    break;
            }
            c ^= keyAdd;
            strArray[i] = c;
        }
        return new String(strArray);
    }
}
