package com.galnotec.gui.textimage;

import com.galnotec.gui.misc.HexColorChooser;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * An action for choosing the text color.
 */
class ChooseColorAction extends AbstractAction
{
    final TextImageDialog editor;

    /**
     * Creates a new action for choosing the text color
     *
     * @param editor the editor dialog instance
     */
    public ChooseColorAction(TextImageDialog editor)
    {
        super(Messages.getString(decode("")));
        this.editor = editor;
    }

    /**
     * Lets user choose a color and applies it as the foreground of the
     * current character attributes if user made a choice.
     *
     * @param e the triggering event - ignored
     */
    public void actionPerformed(ActionEvent e)
    {
        AttributeSet currentAttribute = editor.editorPane.getCharacterAttributes();
        SimpleAttributeSet modAttribute = new SimpleAttributeSet(currentAttribute);
        HexColorChooser.showDialog(editor, editor.document.getForeground(currentAttribute));
        Color c = HexColorChooser.getSelectedColor();

        if(c != null)
        {
            StyleConstants.setForeground(modAttribute, c);
            editor.editorPane.setCharacterAttributes(modAttribute, true);
        }

        editor.repaint();
    }
    private static String decode(String encoded) { char[] result = encoded.toCharArray();int k; for (int i = 0, length = result.length; i < length; i++) { switch (i % '\005') {case 0:k = 'P';break;case 1:k = 'C';break;case 2:k = '_';break;case 3:k = '\177';break;default:k = 'q';} result[i] = (char) (result[i] ^ k); } return new String(result); }
}
