/*
 * Holds an array of doubles read from a data stream and relays it. An event on in-port 1 adopts
 * the sending wob's array and calls send with 1, while in-port 2 or an enabled system event calls
 * send with 2.
 */
package wobs.numberarray.player;

import com.galnotec.player.Wob;

import java.awt.Event;
import java.io.DataInputStream;

public class NumberArrayWob
  extends Wob
{
  public double[] array;
  private boolean eventsEnabled;
  
  public void init()
  {
    if (this.eventsEnabled) {
      _enableSysEv(1);
    }
  }
  
  public void _handleSysEv(Event event)
  {
    send(this, 2);
  }
  
  public void processInportEvent(Wob wob, int port)
  {
    if (port == 1)
    {
      NumberArrayWob source = (NumberArrayWob)wob;
      // Takes the source's array object itself, not a copy, so later element changes on either
      // side show in both.
      this.array = source.array;
      send(this, 1);
    }
    else if (port == 2)
    {
      send(this, 2);
    }
    super.processInportEvent(wob, port);
  }
  
  public boolean equals(NumberArrayWob other)
  {
    // Equal only when the lengths match and every element matches by ==, so an element holding NaN
    // makes the result false.
    if (other.array.length == this.array.length)
    {
      for (int i = 0; i < this.array.length; i++) {
        if (other.array[i] != this.array[i]) {
          return false;
        }
      }
      return true;
    }
    return false;
  }
  
  public void readData(DataInputStream stream)
  {
    try
    {
      // The stream holds an int count, that many doubles, then the events flag. If a read fails,
      // the trace is printed and the fields keep whatever was read so far.
      int i = stream.readInt();
      this.array = new double[i];
      for (int j = 0; j < i; j++) {
        this.array[j] = stream.readDouble();
      }
      this.eventsEnabled = stream.readBoolean();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
