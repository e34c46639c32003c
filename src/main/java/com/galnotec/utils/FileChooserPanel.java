package com.galnotec.utils;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel with a source file, a target file and a folder field, filled through
 * a file chooser by FileChooserActionListener.
 */
class FileChooserPanel extends JPanel
{
    JTextField sourceField = new JTextField(30);
    JTextField targetField = new JTextField(30);
    JTextField folderField = new JTextField(30);

    void resetPanel()
    {
        sourceField.setText("");
        targetField.setText("");
        folderField.setText("");
    }

    File selectFile()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            return chooser.getSelectedFile();
        return null;
    }
}
