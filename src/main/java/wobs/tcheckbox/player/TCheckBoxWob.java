/*
 * Connects a thinlet checkbox widget to the wob pulse system. init binds a widget method to this
 * object through thinlet.setMethod. User actions and inport events 3 and 4 all go through
 * setSelected, which updates the widget, sends pulse 1 on select or 2 on deselect, and repaints.
 * getSubmitValue returns submitValue only while the widget reads as selected.
 */
package wobs.tcheckbox.player;

import com.galnotec.player.Wob;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.player.TComponentWob;

/**
 * Checkbox component.
 *
 */
public class TCheckBoxWob extends TComponentWob implements ComponentInterface{

    public void init() {
        super.init();
        thinlet.setMethod(component, decodeString(""), decodeString(""), this, this);
    }

    public String[] getSubmitValue(){
        // Reads the live widget flag rather than the checked field, so the result follows whatever
        // the widget currently shows.
        boolean selected = thinlet.getBoolean(component, decodeString(""));
        if(selected) {
            return new String[]{submitValue};
        }else{
            // Returns null, not an empty array, when unchecked, so callers must handle null.
            return null;
        }
    }

    public void setSelected(boolean selected) {
        // A call with an unchanged value does nothing: no widget write, no pulse and no repaint,
        // so the same state never produces a duplicate pulse.
        if(checked != selected){
            checked = selected;
            thinlet.setBoolean(component, decodeString(""), checked);
            if(selected) {
                sendPulse(1);
            }
            else {
                sendPulse(2);
            }
            repaint();
        }
    }

    public void handleAction(boolean selected) {
        setSelected(selected);
    }

    public void processInportEvent(Wob inport, int event) {
        // Events 3 and 4 set the state before the superclass sees the event, and every event still
        // reaches the superclass.
        if(event==3)
            setSelected(true);
        else if(event==4)
            setSelected(false);
        super.processInportEvent(inport, event);
    }

    private static String decodeString(String s){
        char[] chars=s.toCharArray();int i=0;int n=chars.length;
        // XORs each char with a key chosen by its index mod 5, so the key repeats every five chars
        // and applying the method twice gives back the input.
        for(;i<n;i++){char c=chars[i];c^=i%5==0?1:i%5==1?16:i%5==2?122:i%5==3?19:119;chars[i]=c;}
        s=new String(chars);return s;}
}
