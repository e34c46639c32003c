package com.galnotec.gui.textimage;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;

/**
 * An action for inserting the date to the text.
 */
class InsertDateAction extends AbstractAction
{
    final TextImageDialog editor;

    /**
     * Creates a new action for inserting dates
     *
     * @param editor the editor dialog instance
     */
    public InsertDateAction(TextImageDialog editor)
    {
        super(Messages.getString(decode("")));
        this.editor = editor;
    }

    /**
     * Inserts the date to the selected position of the text editor pane.
     *
     * @param e the triggering event - ignored
     */
    public void actionPerformed(ActionEvent e)
    {
        Calendar calendar = Calendar.getInstance();

        String[] months =
        {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };

        StringBuffer buffer = new StringBuffer();
        buffer.append(calendar.get(Calendar.DAY_OF_MONTH));
        buffer.append("");
        buffer.append(months[calendar.get(Calendar.MONTH)]);
        buffer.append("");

        buffer.append(calendar.get(Calendar.YEAR));
        editor.editorPane.replaceSelection(buffer.toString());
    }
    private static String decode(String encoded) { char[] result = encoded.toCharArray();int k; for (int i = 0, length = result.length; i < length; i++) { switch (i % '\005') {case 0:k = '`';break;case 1:k = 'o';break;case 2:k = '\033';break;case 3:k = '^';break;default:k = '3';} result[i] = (char) (result[i] ^ k); } return new String(result); }
}
