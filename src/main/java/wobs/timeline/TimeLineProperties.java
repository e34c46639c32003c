package wobs.timeline;

import com.galnotec.project.Port;
import com.galnotec.project.PortBundle;
import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.ComboBoxPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.utils.WFStrings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Properties of the timeline wob: the pulses (name and time) it sends, the unit of their
 * times and whether it starts by itself when the player starts.
 */
public class TimeLineProperties extends WobProperties implements Externalizable, PropertyEditorCollectionFactory {

	static final long serialVersionUID = 3069211640395521843L;

	/** Milliseconds per unit, by the index of the unit combo box. */
	static final int[] UNIT_MILLIS = {1, 1000, 60000};

	public static final int START_NONE = 0;

	private Vector events = new Vector();
	private int unit = 0;
	private int mode = START_NONE;

	/** Copy of the events the properties panel works on. */
	private transient Vector editedEvents;

	/**
	 * Starts an edit in the properties panel: the panel works on a copy of the events,
	 * which becomes the timeline's only when applied.
	 */
	public void beginEdit() {
		editedEvents = new Vector();
		for (Enumeration en = events.elements(); en.hasMoreElements();) {
			TimeLineEvent event = (TimeLineEvent) en.nextElement();
			editedEvents.addElement(new TimeLineEvent(event.getName(), event.getValue()));
		}
	}

	public Vector getEvents() {
		return editedEvents != null ? editedEvents : events;
	}

	public int getUnit() {
		return unit;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Takes the edited events and unit, and gives the wob one pulse out-port per event,
	 * numbered in the order of the times. Out-ports of events that are gone are deleted;
	 * if wires were attached to them the user is told so.
	 */
	public void applyChanges(Vector newEvents, int newUnit, JDialog dialog) {
		Vector sorted = new Vector(newEvents);
		Collections.sort(sorted);
		events = sorted;
		unit = newUnit;
		editedEvents = null;

		PortBundle bundle = _getWobModel().getOutPorts();
		Vector oldPorts = (Vector) bundle.getOriginalPorts().clone();
		Vector keptPorts = new Vector();
		for (int i = 0; i < events.size(); i++) {
			String name = ((TimeLineEvent) events.elementAt(i)).getName();
			Port port = null;
			for (Enumeration en = oldPorts.elements(); en.hasMoreElements();) {
				Port p = (Port) en.nextElement();
				if (!keptPorts.contains(p) && p.getName().equals(name)) {
					port = p;
					break;
				}
			}
			if (port == null) {
				port = new Port(name, i, null, "", false, bundle);
				bundle.addOriginalPort(port);
			} else {
				port.setPortNumber(i);
			}
			keptPorts.addElement(port);
		}

		boolean wiresLost = false;
		for (Enumeration en = oldPorts.elements(); en.hasMoreElements();) {
			Port p = (Port) en.nextElement();
			if (!keptPorts.contains(p)) {
				if (p.getAllWires().size() > 0)
					wiresLost = true;
				p.delete();
			}
		}
		if (wiresLost)
			JOptionPane.showMessageDialog(dialog, Messages.getString(""), WFStrings.INFORMATION_STRING,
					JOptionPane.INFORMATION_MESSAGE);
	}

	public PropertyEditorCollection createPropertyEditorCollection() {
		PropertyEditorCollection editors = new PropertyEditorCollection(this);
		ComboBoxPropertyEditor modeEditor = new ComboBoxPropertyEditor("", Messages.getString(""),
				new String[] {
					Messages.getString(""),
					Messages.getString(""),
					Messages.getString("")},
				getMode());
		modeEditor.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				setMode(((Integer) evt.getNewValue()).intValue());
			}
		});
		editors.addPropertyEditor(modeEditor);
		addPropertyChangeListener(editors);
		return editors;
	}

	@Override
	public void writeExternal(ObjectOutput out) {
		try {
			ObjectOutputStream oos = (ObjectOutputStream) out;
			super.writeExternal(oos);
			oos.writeObject(events);
			oos.writeInt(unit);
			oos.writeInt(mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream ois = (ObjectInputStream) in;
			super.readExternal(ois);
			events = (Vector) ois.readObject();
			unit = ois.readInt();
			mode = ois.readInt();
		} catch (Exception e) {
			if (!"".equals(e.getMessage()))
				e.printStackTrace();
		}
	}

	/**
	 * Writes the block read by the player's TimelineWob.readData: the start mode, then the
	 * pulse times in milliseconds in ascending order.
	 */
	@Override
	public void writeData(DataOutputStream dos) {
		try {
			dos.writeShort(mode);
			dos.writeShort(events.size());
			for (Enumeration en = events.elements(); en.hasMoreElements();) {
				TimeLineEvent event = (TimeLineEvent) en.nextElement();
				dos.writeInt((int) Math.round(event.getValue() * UNIT_MILLIS[unit]));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
