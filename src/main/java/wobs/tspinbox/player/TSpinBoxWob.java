/*
 * Runtime spin box that pushes a saved value into its widget during setup. It sends each action as
 * a number on output port 1 and takes the minimum, maximum and a new text value as numbers on
 * input ports 1 to 3. The saved value comes from readData, so it reaches the widget only if
 * readData runs before init; otherwise 0 is set.
 */
package wobs.tspinbox.player;

import com.galnotec.player.Wob;

import java.io.DataInputStream;

import wfthinlet.ComponentInterface;

import wobs.number.player.NumberWob;
import wobs.tcomponent.player.TComponentWob;

public class TSpinBoxWob extends TComponentWob
    implements ComponentInterface
{
    public void init()
    {
        super.init();
        // Binds a component event to a method on this object, passing this object as both root and
        // handler.
        thinlet.setMethod(component, decodeString(""), decodeString(""), this, this);
        thinlet.setInteger(component, decodeString(""), savedValue);
    }

    public String[] getSubmitValue()
    {
        // The widget's text is returned unparsed, as a one-element array.
        String s = thinlet.getString(component, decodeString(""));
        return (new String[] {
            s
        });
    }

    public void handleAction(String actionCommand)
    {
        try
        {
        	// The action text is parsed as a double, so "2.5" is sent as 2.5. Unparseable text is
        	// printed as an error and nothing is sent.
        	double value = Double.parseDouble(actionCommand);
            sendNumber(value, 1);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }

    public void processInportEvent(Wob wob, int inPort)
    {
        if(inPort == 1)
        {
            // The wob must be a NumberWob, and its value is truncated to an int before it is
            // stored.
            minimumValue = (int)((NumberWob)wob).getValue();
            thinlet.setInteger(component, decodeString(""), currentValue);
            repaint();
        } else
        if(inPort == 2)
        {
            maximumValue = (int)((NumberWob)wob).getValue();
            thinlet.setInteger(component, decodeString(""), currentValue);
            repaint();
        } else
        if(inPort == 3)
        {
            // The incoming number is truncated and shown as text, so 7.8 displays as "7".
            int f = (int)((NumberWob)wob).getValue();
            thinlet.setString(component, decodeString(""), (new StringBuffer()).append("").append(f).toString());
            repaint();
        }
        super.processInportEvent(wob, inPort);
    }

    public void readData(DataInputStream in)
    {
        try
        {
            super.readData(in);
            // The value is read after the base class's fields, so the stream must hold it in that
            // position.
            savedValue = in.readInt();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }

    private static String decodeString(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
        {
            int k;
            switch(j % 5)
            {
            case 0:
                k = 27;
                break;

            case 1:
                k = 29;
                break;

            case 2:
                k = 42;
                break;

            case 3:
                k = 123;
                break;

            default:
                k = 98;
                break;
            }
            ac[j] = (char)(ac[j] ^ k);
        }

        return new String(ac);
    }

    /**
     * Value read from the stream; init sets it on the widget.
     */
    private int savedValue;
}
