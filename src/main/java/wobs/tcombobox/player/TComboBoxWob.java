package wobs.tcombobox.player;

import com.galnotec.player.Wob;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import wfthinlet.ComponentInterface;
import wfthinlet.Thinlet;

import wobs.tchoice.player.TChoiceWob;
import wobs.tcomponent.player.TComponentWob;

/**
 * A Thinlet combo box wob. Its choices are read from the choices property or added as choice wobs through
 * an inport.
 */
public class TComboBoxWob extends TComponentWob implements ComponentInterface {

	private String choicesText;

	private int selectedIndex;

	private Vector choices = new Vector();

	private int selected = -1;

	public void init() {
		super.init();
		thinlet.setMethod(component, "", "", this, this);
		int count = 0;
		if (choicesText.trim().length() > 0) {
			StringTokenizer tok = new StringTokenizer(choicesText, "");
			while (tok.hasMoreTokens()) {
				Object c = Thinlet.create("");
				thinlet.setString(c, "", tok.nextToken());
				thinlet.add(component, c);
				count++;
			}
		}
		if (selectedIndex != -1 && selectedIndex < count) thinlet.setInteger(component, "", selectedIndex);
		selected = thinlet.getSelectedIndex(component);
	}

	/** The text of the combo box. */
	public String[] getSubmitValue() {
		return new String[] { thinlet.getString(component, "") };
	}

	/**
	 * Called by the Thinlet when the selection changes: tells the choice wobs that lost and got the selection
	 * and sends the selected index.
	 */
	public void handleAction() {
		int index = thinlet.getSelectedIndex(component);
		if (index != selected) {
			TChoiceWob lost = choiceAt(selected);
			if (lost != null) lost.sendLostSelectionEvent();
			selected = index;
			TChoiceWob got = choiceAt(index);
			if (got != null) got.sendGotSelectionEvent();
			sendNumber(index, 1);
		}
		repaint();
	}

	/** Selects the given choice wob of this combo box. */
	public void selectChoice(TChoiceWob choice) {
		Object[] items = thinlet.getItems(component);
		for (int i = 0; i < items.length; i++) {
			if (items[i] == choice.getChoiceComponent()) {
				thinlet.setInteger(component, "", i);
				handleAction();
				return;
			}
		}
	}

	private TChoiceWob choiceAt(int index) {
		if (index < 0) return null;
		Object item = thinlet.getItem(component, index);
		for (Enumeration e = choices.elements(); e.hasMoreElements();) {
			TChoiceWob choice = (TChoiceWob) e.nextElement();
			if (choice.getChoiceComponent() == item) return choice;
		}
		return null;
	}

	public void processInportEvent(Wob sender, int portIndex) {
		if (portIndex == 2) {
			// a choice wob is added to the combo box
			TChoiceWob choice = (TChoiceWob) sender;
			choice.init(thinlet);
			thinlet.add(component, choice.getChoiceComponent());
			choices.addElement(choice);
			choice.setTComboBox(this);
			repaint();
		}
		super.processInportEvent(sender, portIndex);
	}

	public void readData(DataInputStream in) {
		try {
			super.readData(in);
			choicesText = in.readUTF();
			selectedIndex = in.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
