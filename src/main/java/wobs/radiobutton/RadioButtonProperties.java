/*
 * Holds the editable state of a radio button element: its group name, basic or advanced mode,
 * basic label, selected flag and five per-state mode data objects indexed by the state constants.
 * setSelected keeps buttons that share a parent and group consistent: selecting one deselects the
 * selected sibling, deselecting one tries to select another sibling, and each change records an
 * undoable edit and fires a property change. The editor collection shows the selected flag and
 * sends edits back through setSelected. writeExternal and readExternal store the fields in a fixed
 * order, while writeData writes a compact form that also lists the names of the other buttons in
 * the group.
 */
package wobs.radiobutton;

import com.galnotec.project.Project;
import com.galnotec.project.WobModel;
import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.propertyeditor.WfPropertyEditor;
import com.galnotec.undo.UndoableBooleanEdit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class RadioButtonProperties extends WobProperties implements Externalizable, PropertyEditorCollectionFactory {
	static final long serialVersionUID = 2962530332823251L;
	private String group = Messages.getString(decodeString5("")); //$NON-NLS-1$
	private int mode = BASIC_MODE;
	private String basicLabel = Messages.getString(decodeString5("")); //$NON-NLS-1$
	private boolean selected = false;
	/**
	 * One slot per state constant, DESELECTED through DISABLED (indices 0 to 4); the constructor
	 * fills all five, and readExternal may replace them when loading.
	 */
	private RadioButtonModeData[] advancedModeData = new RadioButtonModeData[5];
	
	public static final int DESELECTED = 0;
	public static final int SELECTED = 1;
	public static final int OVER_DESELECTED = 2;
	public static final int OVER_SELECTED = 3;
	public static final int DISABLED = 4;
	
	public static final int BASIC_MODE = 0;
	public static final int ADVANCED_MODE = 1;
	
	/**
	 * Passes true only for the DESELECTED and SELECTED states and false for the hover and disabled
	 * states.
	 */
	public RadioButtonProperties() {
		advancedModeData[DESELECTED] = new RadioButtonModeData(this, true, DESELECTED);
		advancedModeData[SELECTED] = new RadioButtonModeData(this, true, SELECTED);
		advancedModeData[OVER_DESELECTED] = new RadioButtonModeData(this, false, OVER_DESELECTED);
		advancedModeData[OVER_SELECTED] = new RadioButtonModeData(this, false, OVER_SELECTED);
		advancedModeData[DISABLED] = new RadioButtonModeData(this, false, DISABLED);
	}
	
	
	/**
	 * The guard that returns when the value is unchanged is what ends the mutual calls between
	 * siblings. Example: A is selected and B.setSelected(true) runs, so B becomes selected and
	 * then calls A.setSelected(false). A then finds B as a group member and calls
	 * B.setSelected(true), which returns at once because B is already selected.
	 */
	public void setSelected(boolean newSelected) {
		if (selected != newSelected) {
			// Needs a parent model; the child list includes this button itself, which the identity
			// check below skips.
			Vector siblings = _getWobModel().getParent().getChildren();	
			RadioButtonProperties otherButtonInGroup = null;
			RadioButtonProperties selectedButtonInGroup = null;
			for (Enumeration en = siblings.elements(); en.hasMoreElements();) {
				WobModel current = (WobModel) en.nextElement();
				// Only siblings with the matching element id count, and the cast on the next line
				// relies on each of them carrying RadioButtonProperties.
				if (current.getId().equals(decodeString5("")) && current != _getWobModel()) {
					RadioButtonProperties currentProperties = (RadioButtonProperties) current.getWobProperties();
					// Group names are compared ignoring case, so "Main" and "main" form one group;
					// otherButtonInGroup ends up as the last matching sibling in child order.
					if (((RadioButtonProperties)current.getWobProperties()).getGroup().equalsIgnoreCase(this.group)) {
						otherButtonInGroup = currentProperties;
						if (currentProperties.isSelected()) {
							selectedButtonInGroup = currentProperties;
						}
					}
				}
			}
			// Undo and redo call setSelected again, so the group is kept consistent on every
			// replay and not just on the first change.
			UndoableBooleanEdit ube = new UndoableBooleanEdit(this.selected, newSelected) {
				public void setValue(boolean value) {
					RadioButtonProperties.this.setSelected(value);
				}
			};
			getUndoManager().addEdit(ube);
			// The field is assigned before the sibling calls, because those calls read this
			// button's state; the example above relies on this order to stop.
			selected = newSelected;
			if (newSelected) { // select only this button, deselect all others
				if (selectedButtonInGroup != null) {
					selectedButtonInGroup.setSelected(false);
				}
			} else { // (try to) select last button
				// When this is the only button in its group, deselecting leaves the group with
				// nothing selected.
				if (otherButtonInGroup != null) {
					otherButtonInGroup.setSelected(true);
				}
			}
			// The old value is passed as null; the editor collection registered in
			// createPropertyEditorCollection hears this event and updates its checkbox.
			firePropertyChange(decodeString5(""), null, new Boolean(newSelected)); //$NON-NLS-1$
		}
	}

	public void deselect() {
		setSelected(false);
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * The boolean editor starts with the current selection, and its listener sends user changes
	 * into setSelected so group rules apply. The collection is also added as a listener on this
	 * object, so every call adds one more listener.
	 */
	public PropertyEditorCollection createPropertyEditorCollection() {
		PropertyEditorCollection editors = new PropertyEditorCollection(this);
		WfPropertyEditor wpe = new BooleanPropertyEditor(decodeString5(""), Messages.getString(decodeString5("")), isSelected()); //$NON-NLS-1$ //$NON-NLS-2$
		wpe.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {
				boolean newSelection = ((Boolean)evt.getNewValue()).booleanValue();
				RadioButtonProperties.this.setSelected(newSelection);
				
			}
		});
		editors.addPropertyEditor(wpe);
		this.addPropertyChangeListener(editors);
		return editors;
	}
	
	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public RadioButtonModeData getModeData(int stateId) {
		return advancedModeData[stateId];
	}
	
	/**
	 * Only the SELECTED and DESELECTED slots supply images here; the hover and disabled slots are
	 * not consulted.
	 */
	public String getImageName() {
		if (isSelected()) {
			return advancedModeData[SELECTED].getIconFileName();
		} else {
			return advancedModeData[DESELECTED].getIconFileName();
		}
	}
	
	public String getOverlayImageName() {
		if (isSelected()) {
			return advancedModeData[SELECTED].getLabelFileName();
		} else {
			return advancedModeData[DESELECTED].getLabelFileName();
		}
	}

	public String getBasicLabel() {
		return basicLabel;
	}

	/**
	 * The cast requires an ObjectOutputStream. The write order is superclass data, basicLabel,
	 * selected, group, mode, then the five mode data objects, and readExternal must read in the
	 * same order. Failures are printed, not thrown.
	 */
	public void writeExternal(ObjectOutput out) {
		try {
			ObjectOutputStream oos = (ObjectOutputStream) out;
			super.writeExternal(oos);
			oos.writeUTF(basicLabel);
			oos.writeBoolean(selected);
			oos.writeUTF(group);
			oos.writeInt(mode);
			for (int i=0; i<5; i++) {			
				oos.writeObject(advancedModeData[i]);
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Projects saved with a version below 2.0 stop after the group, so mode and mode data keep the
	 * values the constructor set (BASIC_MODE and fresh data objects).
	 */
	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream ois = (ObjectInputStream) in;
			super.readExternal(ois);
			basicLabel = ois.readUTF();
			selected = ois.readBoolean();
			group = ois.readUTF();
			if(Project.getLoadingWobVersion(decodeString5("")) >= 2.0) {
				mode = ois.readInt();
				for (int i=0; i<5; i++) {
					advancedModeData[i] = (RadioButtonModeData)ois.readObject();
				}
			}
		} catch (Exception ex) {
			// An exception whose message equals this one fixed string is dropped silently; any
			// other is printed.
			if (!decodeString5("").equals(ex.getMessage())) {
				ex.printStackTrace();
			}
		}
	}


	public void setBasicLabel(String newBasicLabel) {
		basicLabel = newBasicLabel;
	}


	/**
	 * The layout is a basic-mode flag, then either the basic label or ten strings (icon then label
	 * file for states 0 to 4), then a short count of the other group members, their names, and the
	 * selected flag. Example: two other buttons in the group give the count 2 followed by two
	 * names.
	 */
	public void writeData(DataOutputStream os) {
		try {
			os.writeBoolean(mode == BASIC_MODE);
			if(mode == BASIC_MODE) {
				os.writeUTF(basicLabel);
			} else {
				for(int i=0; i<5; i++) {
					os.writeUTF(advancedModeData[i].getIconFileName());
					os.writeUTF(advancedModeData[i].getLabelFileName());
				}
			}
			Vector siblings = _getWobModel().getParent().getChildren();		
			Vector buttonsInGroup = new Vector();
			for (Enumeration en = siblings.elements(); en.hasMoreElements();) {
				WobModel current = (WobModel) en.nextElement();
				if (current.getId().equals(decodeString5("")) && current != _getWobModel()) {
					if (((RadioButtonProperties)current.getWobProperties()).getGroup().equalsIgnoreCase(this.group)) {
						buttonsInGroup.addElement(current);
					}
				}
			}
			os.writeShort(buttonsInGroup.size());
			for (Enumeration en = buttonsInGroup.elements(); en.hasMoreElements();) {
				WobModel wm = (WobModel) en.nextElement();
				os.writeUTF(wm.getName());
			}
			os.writeBoolean(selected);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	

    /**
     * Each character is XORed with one of five fixed values chosen by its index modulo 5. The
     * length is unchanged, and applying the method twice returns the input.
     */
    private static String decodeString5(String str) {
        char[] chars = str.toCharArray();
        int len = chars.length;
        for (int i=0; i < len; i++ ){
            switch(i % 5) {
            case 0: chars[i] ^= 'A'; break;
            case 1: chars[i] ^= 0x16; break;
            case 2: chars[i] ^= 0x11; break;
            case 3: chars[i] ^= 0x08; break;
            default: chars[i] ^= 0x17; break;
            }
        }
        return new String(chars);
    }
}
