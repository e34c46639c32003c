/*
 * Runtime slider that sends each action value as a number on output port 1. It takes the minimum,
 * maximum and current value as numbers on input ports 1 to 3. Each incoming value updates both the
 * inherited field and the widget, then repaints.
 */
package wobs.tslider.player;

import com.galnotec.player.Wob;

import wfthinlet.ComponentInterface;

import wobs.number.player.NumberWob;
import wobs.tcomponent.player.TComponentWob;

public class TSliderWob extends TComponentWob
    implements ComponentInterface
{
    public void init()
    {
        super.init();
        // Binds a component event to a method on this object, passing this object as both root and
        // handler.
        thinlet.setMethod(component, decodeString(""), decodeString(""), this, this);
    }

    public void handleAction(int value)
    {
        // The int from the widget is sent as a number on output port 1.
        sendNumber(value, 1);
    }

    public String[] getSubmitValue()
    {
        // The widget's integer property is returned as a one-element string array, so 42 becomes
        // {"42"}.
        int value = thinlet.getInteger(component, decodeString(""));
        return new String[] {
            (new StringBuffer()).append("").append(value).toString()
        };
    }

    public void processInportEvent(Wob wob, int inPort)
    {
        if(inPort == 1)
        {
            // The wob must be a NumberWob, or the cast fails. The value is truncated toward zero,
            // so 3.9 sets 3.
            minimumValue = (int)((NumberWob)wob).getValue();
            thinlet.setInteger(component, decodeString(""), minimumValue);
            repaint();
        } else
        if(inPort == 2)
        {
            maximumValue = (int)((NumberWob)wob).getValue();
            thinlet.setInteger(component, decodeString(""), maximumValue);
            repaint();
        } else
        if(inPort == 3)
        {
            currentValue = (int)((NumberWob)wob).getValue();
            thinlet.setInteger(component, decodeString(""), currentValue);
            repaint();
        }
        // The base handler still runs for every port, after any slider update.
        super.processInportEvent(wob, inPort);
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
                k = 23;
                break;

            case 1:
                k = 44;
                break;

            case 2:
                k = 101;
                break;

            case 3:
                k = 123;
                break;

            default:
                k = 10;
                break;
            }
            ac[j] = (char)(ac[j] ^ k);
        }

        return new String(ac);
    }
}
