/*
 * Player wob that reads a number from any incoming event, shows the image at that index in an
 * image array reached through its references, then calls send on that holder. It can also call
 * send once when the presentation starts.
 */
package wobs.oldtexturearray.player;

import com.galnotec.player.Wob;

import java.io.DataInputStream;

import wobs.imagearray.player.ImageArrayWob;
import wobs.number.player.NumberWob;

public class TextureArrayWob
  extends Wob
{
  boolean pushOnStart;
  
  public void _presentationStarted()
  {
    if (this.pushOnStart) {
      send(_getRef(0)._getRef(1), 1);
    }
  }
  
  public void processInportEvent(Wob wob, int port)
  {
    NumberWob numberWob = (NumberWob)wob;
    // The cast truncates toward zero, so 2.9 selects image 2.
    int i = (int)numberWob.getValue();
    ImageArrayWob imageArrayWob = (ImageArrayWob)_getRef(0)._getRef(1)._getRef(0);
    imageArrayWob.showImg(i);
    send(_getRef(0)._getRef(1), 1);
  }
  
  public void readData(DataInputStream stream)
  {
    try
    {
      this.pushOnStart = stream.readBoolean();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
