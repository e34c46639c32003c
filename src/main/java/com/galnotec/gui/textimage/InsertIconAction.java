package com.galnotec.gui.textimage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * An action for inserting one of a set of icons into the text.
 */
class InsertIconAction extends AbstractAction
{
    protected int index;

    protected String[] iconNames =
    {
        decode(""),
        decode(""),
        decode("")
    };
    final TextImageDialog editor;

    /**
     * Creates a new action for inserting icons
     *
     * @param editor the editor dialog instance
     * @param index icon index
     * @param name a user visible name for this operation
     */
    public InsertIconAction(TextImageDialog editor, int index, String name)
    {
	super(name);
	this.editor = editor;
	this.index = index;
	putValue(decode(""), editor.loadIcon(iconNames[index]));
    }

    /**
     * Inserts the icon to the text editor pane.
     *
     * @param ae the triggering event - ignored
     */
    public void actionPerformed(ActionEvent ae)
    {
	ImageIcon icon = editor.loadIcon(iconNames[index]);
	editor.editorPane.insertIcon(icon);
	editor.editorPane.replaceSelection(" ");
    }
    private static String decode(String encoded) { char[] result = encoded.toCharArray();int k; for (int i = 0, length = result.length; i < length; i++) { switch (i % '\005') {case 0:k = '\004';break;case 1:k = 'Y';break;case 2:k = 'c';break;case 3:k = 'w';break;default:k = '\027';} result[i] = (char) (result[i] ^ k); } return new String(result); }
}
