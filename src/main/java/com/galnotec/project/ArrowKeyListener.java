/*
 * Moves the selection one unit per key event while an arrow key is held, and wraps the whole hold
 * in a single compound undo step. keyPressed records the first arrow key and opens the compound.
 * Auto-repeated keyPressed events then move the selection again in that direction. keyReleased
 * closes the compound and resets the state, so startCompound and endCompound always come in pairs.
 */
package com.galnotec.project;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ArrowKeyListener
  implements KeyListener
{
  final TargetAreaView view;
  /**
   * -1 while no arrow hold is in progress; otherwise the key code of the arrow that started the
   * hold.
   */
  private int pressedKey;

  ArrowKeyListener(TargetAreaView targetAreaViewParam)
  {
    super();
    view = targetAreaViewParam;
    pressedKey = -1;
  }

  public void keyTyped(KeyEvent keyeventParam)
  {
  }

  public void keyPressed(KeyEvent keyeventParam)
  {
    // the first arrow key pressed opens one compound undo step until it is released
    if ((pressedKey == -1) && ((keyeventParam.getKeyCode() == KeyEvent.VK_UP) || (keyeventParam.getKeyCode() == KeyEvent.VK_LEFT) || (keyeventParam.getKeyCode() == KeyEvent.VK_DOWN)
      || (keyeventParam.getKeyCode() == KeyEvent.VK_RIGHT)))
    {
      pressedKey = keyeventParam.getKeyCode();
      view._getWobModel().getProject().getUndoManager().startCompound(Messages.getString(decode("")));
    }
    // Dispatches on the stored key, not the event's key, so any key pressed during a hold, another
    // arrow included, keeps moving the selection in the first direction.
    if (pressedKey == KeyEvent.VK_UP)
    {
      view._getModel().getWobModel().getSelectionManager().translateSelection(0, -1);
    }
    else
    if (pressedKey == KeyEvent.VK_LEFT)
    {
      view._getModel().getWobModel().getSelectionManager().translateSelection(-1, 0);
    }
    else
    if (pressedKey == KeyEvent.VK_DOWN)
    {
      view._getModel().getWobModel().getSelectionManager().translateSelection(0, 1);
    }
    else
    if (pressedKey == KeyEvent.VK_RIGHT)
    {
      view._getModel().getWobModel().getSelectionManager().translateSelection(1, 0);
    }
  }

  public void keyReleased(KeyEvent keyeventParam)
  {
    // Any key release ends the hold, not only the arrow that started it, and the -1 check stops a
    // second endCompound for the same hold.
    if (pressedKey != -1)
    {
      view._getWobModel().getProject().getUndoManager().endCompound();
      pressedKey = -1;
    }
  }

  // XORs each character with a five-step repeating key
  private static String decode(String s)
  {
    final char[] result = s.toCharArray();
    final int size = result.length;
    for (int i=0;i<size;i++)
    {
      result[i]^=(i%5==0)?0x3F:(i%5==1)?0x1E:(i%5==2)?0x0A:(i%5==3)?0x45:0x42;
    }
    return new String(result);
  }
}
