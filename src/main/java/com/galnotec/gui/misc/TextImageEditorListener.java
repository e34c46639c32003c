/*
 * Opens the text image editor from the preview panel's button. When the editor returns a file, it
 * selects that file in the owner's image file chooser and approves the selection.
 */
package com.galnotec.gui.misc;

import com.galnotec.gui.textimage.TextImage;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

final class TextImageEditorListener implements ActionListener {
    final JButton button;
    final ImagePreviewPanel owner;
    final ImageFileChooser chooser;

    TextImageEditorListener(ImagePreviewPanel owner, ImageFileChooser chooser, JButton button) {
        this.owner = owner;
        this.chooser = chooser;
        this.button = button;
    }

    public void actionPerformed(ActionEvent event) {
        // The dialog containing the button parents the editor; this local name hides the owner
        // field, hence this.owner below.
        Dialog owner = (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, button);
        TextImage textImage = new TextImage(0);
        // The editor takes its image size from the chooser's image dimension.
        textImage.setImageDimension(this.owner.chooser.imageDimension);
        File file = textImage.openEditor(owner);
        // short pause after the editor returns
        try {
            Thread.sleep(200);
        } catch (Exception e) {}
        // A null result leaves the chooser untouched.
        if (file != null) {
            // Switches to the file's folder, selects the file, then approves, in that order.
            this.owner.chooser.setCurrentDirectory(file.getParentFile());
            this.owner.chooser.setSelectedFile(file);;
            this.owner.chooser.approveSelection();
        } // end if      
    }
}
