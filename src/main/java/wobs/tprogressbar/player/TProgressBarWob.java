/*
 * Player part of the progress bar that updates its thinlet component when numbers arrive on
 * inports 1 to 3, then hands every event on to the superclass. init adds nothing beyond the
 * superclass call.
 */
package wobs.tprogressbar.player;

import com.galnotec.player.Wob;

import wfthinlet.ComponentInterface;

import wobs.number.player.NumberWob;
import wobs.tcomponent.player.TComponentWob;

/**
 * The player part of the progress bar WOB.
 * 
 */
public class TProgressBarWob extends TComponentWob implements ComponentInterface {

    public void init() {
        super.init();
    }

    /**
     * Sets a new value
     */
    public void processInportEvent(Wob source, int inportIndex) {
        // Inport 1 stores a new minimum, inport 2 a new maximum and inport 3 a new current value;
        // each branch then pushes currentValue to the component and repaints. Other indices only
        // reach the superclass call.
        if(inportIndex == 1){
            // The source is cast to NumberWob, so a source of any other type throws
            // ClassCastException; its value is converted to int by the cast.
            minimumValue = (int)((NumberWob)source).getValue();
            thinlet.setInteger(component,decrypt(""),currentValue);
            repaint();
        }else if(inportIndex == 2){
            maximumValue = (int)((NumberWob)source).getValue();            
            thinlet.setInteger(component,decrypt(""),currentValue);
            repaint();
        }else if(inportIndex == 3){
            currentValue = (int)((NumberWob)source).getValue();
            thinlet.setInteger(component,decrypt(""),currentValue);
            repaint();
        }
        // Runs for every index after any local update, so the superclass sees the event with the
        // new value already stored.
        super.processInportEvent(source,inportIndex);
    }    

    // decrypts a string with a fixed repeating XOR key.
    private static String decrypt(String data) {
        char[] chars = data.toCharArray();
        int l = chars.length;
        for(int i = 0; i < l; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 51;
                    break;
                case 1:
                    chars[i] ^= 30;
                    break;
                case 2:
                    chars[i] ^= 10;
                    break;
                case 3:
                    chars[i] ^= 76;
                    break;
                default:
                    chars[i] ^= 77;
            }
        }
        return new String(chars);
    }
}
