package com.galnotec.propertyeditor;

import com.galnotec.gui.misc.ImageFileChooser;
import com.galnotec.utils.MyFileFilter;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the name of a file and lets the user choose another one; hands on
 * the chosen File. Image files are chosen in the image file chooser (with
 * preview and text image editor, whose new images get the default text
 * dimension), other files in a file chooser filtered by the given extensions
 * and descriptions. The chooser opens in the folder last used under the
 * given folder key, at first in the given default folder.
 */
public class FilePropertyEditor extends WfPropertyEditor implements ActionListener {

    private final String[] extensions;
    private final String[] descriptions;
    private final File defaultDirectory;
    private final String folderKey;
    private final boolean imageFile;
    private Dimension defaultTextDimension;

    private final JPanel panel = new JPanel(new BorderLayout());
    private final JTextField nameField = new JTextField(10);
    private final JButton chooseButton = new JButton("...");

    public FilePropertyEditor(String propertyName, String label, File file, String[] extensions, String[] descriptions, File defaultDirectory, String folderKey, boolean imageFile) {
        super(propertyName, label, file, File.class);
        this.extensions = extensions;
        this.descriptions = descriptions;
        this.defaultDirectory = defaultDirectory;
        this.folderKey = folderKey;
        this.imageFile = imageFile;
        nameField.setEditable(false);
        panel.setOpaque(false);
        panel.add(nameField, BorderLayout.CENTER);
        panel.add(chooseButton, BorderLayout.EAST);
        chooseButton.addActionListener(this);
        showValue();
    }

    public void setDefaultTextDimension(Dimension dimension) {
        defaultTextDimension = dimension;
    }

    JComponent getEditorComponent() {
        return panel;
    }

    void showValue() {
        nameField.setText(value == null ? null : ((File) value).getName());
    }

    public void actionPerformed(ActionEvent e) {
        File folder = WFUtils.getDefaultFolder(folderKey, defaultDirectory);
        JFileChooser chooser;

        if (imageFile) {
            ImageFileChooser imageChooser = new ImageFileChooser(folder);
            imageChooser.setImageFileFilters(extensions);
            if (defaultTextDimension != null)
                imageChooser.imageDimension = defaultTextDimension;
            chooser = imageChooser;
        } else {
            chooser = new JFileChooser(folder);
            for (int i = 0; i < extensions.length; i++) {
                MyFileFilter filter = descriptions != null && i < descriptions.length
                        ? new MyFileFilter(extensions[i], descriptions[i])
                        : new MyFileFilter(extensions[i]);
                chooser.addChoosableFileFilter(filter);
                if (i == 0)
                    chooser.setFileFilter(filter);
            }
        }
        int rc = chooser.showOpenDialog(panel);
        WFUtils.saveDefaultFolder(folderKey, chooser.getSelectedFile());
        if (rc == JFileChooser.APPROVE_OPTION)
            valueEdited(chooser.getSelectedFile());
    }
}
