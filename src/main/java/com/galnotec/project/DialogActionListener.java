/*
 * Handles the preferences dialog's button commands by comparing the action command with four
 * decoded strings in turn, and the first match wins. Two of them hide the dialog, setting its
 * confirmed flag to false or true. One opens the file chooser, and one shows modal help with the
 * dialog as its parent. A command that matches none of them is ignored.
 */
package com.galnotec.project;

import com.galnotec.gui.WF;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener
  implements ActionListener
{
  final PreferencesDialog dialog;

  DialogActionListener(PreferencesDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    if (actionevent.getActionCommand().equals(decode("")))
    {
      // The flag is set before the dialog is hidden, so code that resumes when the dialog closes
      // already sees the outcome.
      dialog.confirmed = false;
      dialog.setVisible(false);
    }
    else
    {
        if (actionevent.getActionCommand().equals(decode("")))
        {
          dialog.confirmed = true;
          dialog.setVisible(false);
        }
        else
        {
            if (actionevent.getActionCommand().equals(decode("")))
            {
              dialog.chooseFile();
            }
            else
            {
                if (actionevent.getActionCommand().equals(decode("")))
                {
                  WF.showModalMainHelp(dialog,decode(""));
                }
            }
        }
    }
  }

  // XORs each character with a five-step repeating key
  private static String decode(String s)
  {
    final char[] result = s.toCharArray();
    final int size = result.length;
    for (int i=0;i<size;i++)
    {
      result[i]^=(i%5==0)?0x42:(i%5==1)?0x1D:(i%5==2)?0x32:(i%5==3)?0x60:0x4A;
    }
    return new String(result);
  }
}
