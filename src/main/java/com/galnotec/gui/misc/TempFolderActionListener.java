/*
 * When the action fires, points the image file chooser owned by the preview panel at the temporary
 * files folder.
 */
package com.galnotec.gui.misc;

import com.galnotec.utils.WFConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TempFolderActionListener implements ActionListener {
    final ImagePreviewPanel owner;
    final ImageFileChooser chooser;

    TempFolderActionListener(ImagePreviewPanel owner, ImageFileChooser chooser) {
        this.owner = owner;
        this.chooser = chooser;
    }

    public void actionPerformed(ActionEvent event) {
        owner.chooser.setCurrentDirectory(WFConstants.TMPFILES_FOLDER);
    }
}
