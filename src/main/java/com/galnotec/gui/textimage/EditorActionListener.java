package com.galnotec.gui.textimage;

import com.galnotec.gui.WF;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A mundane class whose sole purpose is to provide ActionListeners
 * for the ok, cancel and help buttons.
 */
final class EditorActionListener implements ActionListener
{
    final TextImageDialog editor;

    /**
     * Creates a new instance
     *
     * @param editor the editor dialog whose buttons we listen
     */
    EditorActionListener(TextImageDialog editor)
    {
	super();
	this.editor = editor;
    }

    /**
     * Saves the edited text back to the image, closes the dialog
     * or shows the help.
     *
     * @param ae the button press event
     */
    public void actionPerformed(ActionEvent ae)
    {
	if (ae.getActionCommand().equals(decode(""))) {
	    if (editor.validateInput()) {
		editor.saveToImage();
	    }
	} else if (ae.getActionCommand().equals(decode(""))) {
	    editor.dispose();
	} else if (ae.getActionCommand().equals(decode(""))) {
	    WF.showModalMainHelp(editor, decode(""));
	}
    }
    private static String decode(String encoded) { char[] result = encoded.toCharArray();int k; for (int i = 0, length = result.length; i < length; i++) { switch (i % '\005') {case 0:k = '1';break;case 1:k = 'H';break;case 2:k = '\037';break;case 3:k = '@';break;default:k = 'Y';} result[i] = (char) (result[i] ^ k); } return new String(result); }
}
