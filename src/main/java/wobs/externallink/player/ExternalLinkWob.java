/*
 * A player component that links the scene to the outside world, with its behavior chosen by a mode
 * read in readData. In mode 3, readData also reads a property name, a value type, a default value
 * and a listen flag, and seeds the core property; the other modes read an ID. processInportEvent
 * then dispatches on the mode. Mode 4 forwards the incoming value to a display whose class name
 * matches, mode 1 evaluates ID as script or replaces ID, mode 2 calls the function named ID, and
 * mode 3 re-sends the stored value. Mode 0 reacts only to GUI events in processPlayerEvent.
 */
package wobs.externallink.player;

import com.galnotec.player.ComponentPlayer;
import com.galnotec.player.Display;
import com.galnotec.player.PlayerEvent;
import com.galnotec.player.Wob;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;

import netscape.javascript.JSObject;

import wobs.bool.player.BoolWob;
import wobs.color.player.ColorWob;
import wobs.number.player.NumberWob;
import wobs.number2d.player.Number2DWob;
import wobs.text.player.TextWob;

public class ExternalLinkWob extends Wob {
  public String ID="";
  private String value;
  private int type;
  private String propertyName;
  private int mode;
  private boolean listening;

  public void init() {
    // init relies on mode and listening having been set by readData, and only a listening mode-3
    // instance registers for the system event.
    if(mode == 3 && listening) {
      _enableSysEv(1); // system event 1 makes _handleSysEv push the stored value
    }
    enableEvents(-2147483648L);
  }

  // Inherited methods ---------------------------------------------------------------
  public void _handleSysEv(Event evt) {
    pushStoredValue();
  }


  public String toString() {
    return ID;
  }

  public void processPlayerEvent(PlayerEvent evt) {
    // Event 2002 carries a String pair of GUI ID and value. It is handled only by a mode-0
    // instance whose ID matches. The text is always sent with code 2, and it is also sent as a
    // number with code 1 if it parses; "3.5" sends both, while "abc" sends only the text.
    if (evt.getID() == 2002) {
      String[] se = (String[])evt.getArg();
      String guiID = se[0];
      String guiValue = se[1];
      if(guiID.equals(ID) && mode==0) {
        sendText(guiValue,2);
        try {
          double value = Double.valueOf(guiValue).doubleValue();
          sendNumber(value,1);
        } catch(Exception ex) {}
      }
    }
  }

  public void readData(DataInputStream in) {
    try {
      mode = in.readInt();
      if(mode == 3) {
        propertyName = in.readUTF();
        type  = in.readShort();
        value = in.readUTF();
        listening = in.readBoolean();
        // Seeding the core property gives pushStoredValue a value to find before anything else
        // writes it.
        getCore().setProperty(propertyName,value);
      } else
        ID = in.readUTF();      
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  // Private methods ------------------------------------------------------------------
  private void pushStoredValue() {
    // A value in the core property replaces the stored one, and a missing property keeps the last
    // value.
    String newValue = (String)getCore().getProperty(propertyName);
    if(newValue != null) {
      value = newValue;
    }
    // The type selects both the parser and the send code. A value that does not parse for its type
    // throws out of this method.
    switch(type) {
      case 0:
        sendNumber(Double.valueOf(value).doubleValue(),20);
        break;
      case 1:
        sendBoolean(Boolean.valueOf(value).booleanValue(),21);
        break;
      case 2:
        sendText(value,22);
        break;
      case 3:
        String xS = value.substring(0, value.indexOf(""));
        String yS = value.substring(value.indexOf("")+1);
        sendNumber2D(Double.valueOf(xS).doubleValue(),Double.valueOf(yS).doubleValue(),23);
        break;
      case 4:
        Color col = Color.decode(value);
        sendColor(col.getRGB(),24);
        break;
    }
  }

  public void processInportEvent(Wob wob, int type) {
    Display display = getCore().getDisplay();
    try {
      if(mode == 4) {
        if(display.getClass().getName().equals(unscramble(""))) {
          ActionEvent e;
          Object value = null;
          if(type == 1)
            value = new Double(((NumberWob)wob)._value);
          else if(type == 2)
            value = new Boolean(((BoolWob)wob)._value);
          else if(type == 3)
            value = (((TextWob)wob)._value);
          else if(type == 4) {
            Number2DWob n = (Number2DWob)wob;
            // The two coordinates travel as a two-element array, x first.
            double[] v = {n._x, n._y};
            value = v;
          }
          else if(type == 5)
            value = new Color(((ColorWob)wob)._color);
          // The value becomes the event source and ID becomes the command. If the type is not 1 to
          // 5, the source is null and the constructor throws, which the catch below prints.
          e = new ActionEvent(value,0,ID);
          ((ComponentPlayer)display).processActionEvent(e);
        }
      } else if(mode == 1) {
        // Any other type, or a display that is not an applet, stores the incoming text as the new
        // ID, which changes the script or function that later events use.
        if(type == 10 && display instanceof java.applet.Applet) {
          JSObject win = com.galnotec.player.AppletPlayer.getWindow((java.applet.Applet)display);
          win.eval(ID);
        } else
          ID = ((TextWob)wob)._value;
      } else if(mode == 2) {
        Object[] args = new Object[1];
        // Type 30 calls with no arguments; an unlisted type passes a single null argument.
        if(type == 30) args = null;
        else if(type == 31) args[0] = new Double(((NumberWob)wob)._value);
        else if(type == 32) args[0] = new Boolean(((BoolWob)wob)._value);
        else if(type == 33) args[0] = ((TextWob)wob)._value;
        if(display instanceof java.applet.Applet) {
          JSObject win = com.galnotec.player.AppletPlayer.getWindow((java.applet.Applet)display);
          win.call(ID,args);
        }
      } else if(mode == 3) {
        pushStoredValue();
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  private static String unscramble(String scrambled) {
    char[] c = scrambled.toCharArray();
    for (int i = 0, m = c.length; i < m; i++)
      c[i] = (char) (c[i] ^ "f\u001c3<8".charAt(i % 5));
    return new String(c);
  }

}
