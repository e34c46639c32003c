package com.galnotec.gui.textimage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * An action for inserting images into the text image
 */
class InsertImageAction extends AbstractAction
{
    final TextImageDialog editor;

    /**
     * Creates a new action for inserting an image
     *
     * @param editor the editor dialog instance
     */
    public InsertImageAction(TextImageDialog editor)
    {
	super(Messages.getString(decode("")));
	this.editor = editor;
    }

    /**
     * Inserts the image to the text editor pane.
     *
     * @param e the triggering event - ignored
     */
    public void actionPerformed(ActionEvent e)
    {
	ImageIcon icon = editor.loadIcon(decode(""));
	editor.editorPane.insertIcon(icon);
    }
    private static String decode(String encoded) { char[] result = encoded.toCharArray();int k; for (int i = 0, length = result.length; i < length; i++) { switch (i % '\005') {case 0:k = '\030';break;case 1:k = '\024';break;case 2:k = 'H';break;case 3:k = '"';break;default:k = 'o';} result[i] = (char) (result[i] ^ k); } return new String(result); }
}
