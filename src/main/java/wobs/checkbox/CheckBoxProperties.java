/*
 * Holds the check box wob's editor settings: the mode, the basic label and five per-state data
 * objects indexed by the state constants. Java serialization stores all of them, while writeData
 * writes only what the current mode needs: a flag, then either the label or ten file names.
 */
package wobs.checkbox;

import com.galnotec.project.WobProperties;

import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Properties of the check box wob: a text label (basic mode) or an image and a text image
 * for each state of the box (advanced mode).
 */
public class CheckBoxProperties extends WobProperties implements Externalizable {

	static final long serialVersionUID = 5385617716282309925L;

	/**
	 * State ids double as indexes into advancedModeData, so they must stay 0 to 4 and match its
	 * length of five.
	 */
	public static final int UNCHECKED = 0;
	public static final int CHECKED = 1;
	public static final int OVER_UNCHECKED = 2;
	public static final int OVER_CHECKED = 3;
	public static final int DISABLED = 4;

	public static final int BASIC_MODE = 0;
	public static final int ADVANCED_MODE = 1;

	private int mode = BASIC_MODE;
	private String basicLabel = Messages.getString("");
	private CheckBoxModeData[] advancedModeData = new CheckBoxModeData[5];

	public CheckBoxProperties() {
		// Only the unchecked and checked states get true as the second argument; the other three
		// get false.
		advancedModeData[UNCHECKED] = new CheckBoxModeData(this, true, UNCHECKED);
		advancedModeData[CHECKED] = new CheckBoxModeData(this, true, CHECKED);
		advancedModeData[OVER_UNCHECKED] = new CheckBoxModeData(this, false, OVER_UNCHECKED);
		advancedModeData[OVER_CHECKED] = new CheckBoxModeData(this, false, OVER_CHECKED);
		advancedModeData[DISABLED] = new CheckBoxModeData(this, false, DISABLED);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * No bounds check is made, so a stateId outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	public CheckBoxModeData getModeData(int stateId) {
		return advancedModeData[stateId];
	}

	public String getBasicLabel() {
		return basicLabel;
	}

	public void setBasicLabel(String basicLabel) {
		this.basicLabel = basicLabel;
	}

	/**
	 * Field order here must match readExternal: parent fields, then label, mode and the five state
	 * objects.
	 */
	public void writeExternal(ObjectOutput out) {
		try {
			ObjectOutputStream oos = (ObjectOutputStream) out;
			super.writeExternal(oos);
			oos.writeUTF(basicLabel);
			oos.writeInt(mode);
			for (int i = 0; i < 5; i++)
				oos.writeObject(advancedModeData[i]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream ois = (ObjectInputStream) in;
			super.readExternal(ois);
			basicLabel = ois.readUTF();
			mode = ois.readInt();
			for (int i = 0; i < 5; i++)
				advancedModeData[i] = (CheckBoxModeData) ois.readObject();
		} catch (Exception e) {
			if (!"".equals(e.getMessage()))
				e.printStackTrace();
		}
	}

	/**
	 * Writes whether the box is in basic mode, then the label (basic mode) or the icon and
	 * label image file of every state (advanced mode).
	 */
	public void writeData(DataOutputStream os) {
		try {
			os.writeBoolean(mode == BASIC_MODE);
			if (mode == BASIC_MODE) {
				os.writeUTF(basicLabel);
			} else {
				// Advanced mode writes ten strings: an icon file name and then a label file name
				// for each state, in state order 0 to 4.
				for (int i = 0; i < 5; i++) {
					os.writeUTF(advancedModeData[i].getIconFileName());
					os.writeUTF(advancedModeData[i].getLabelFileName());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
