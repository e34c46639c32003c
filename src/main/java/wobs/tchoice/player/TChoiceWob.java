package wobs.tchoice.player;

import com.galnotec.player.Wob;

import wfthinlet.ComponentInterface;

import wobs.tcombobox.player.TComboBoxWob;
import wobs.tcomponent.player.TComponentWob;

/**
 * TChoice player implementation.
 *
 */
public class TChoiceWob extends TComponentWob implements ComponentInterface{

    TComboBoxWob comboBox=null;

    public void init() {
    }

	public Object getChoiceComponent() {
		return component;
	}

    public void setTComboBox(TComboBoxWob comboBox) {
        this.comboBox=comboBox;
    }

    // send a pulse to which the TComboBox is connected
    public void sendGotSelectionEvent() {
        sendPulse(2);
    }

    public void sendLostSelectionEvent() {
        sendPulse(3);
    }

    // on inport event 2, send event 1 if there's no combobox connected
    // on inport event 3, let the connected combobox select this choice
    public void processInportEvent(com.galnotec.player.Wob inport, int event) {
        if(event==2) {
            if(comboBox==null)
                send(this, 1);
        } else if(event==3) {
            if(comboBox!=null)
                comboBox.selectChoice(this);
        }
        super.processInportEvent(inport, event);
    }
}
