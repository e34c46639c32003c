package wobs.externallink;

import com.galnotec.project.WobProperties;

import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Properties of the external link wob. The mode says what the wob links to:
 * <ul>
 * <li>0: an external message with an ID, sent on as a number and a text</li>
 * <li>1: JavaScript code, run on a pulse</li>
 * <li>2: a JavaScript function, called with the value that comes in</li>
 * <li>3: a parameter / player property ({@link ReadParameterProperties})</li>
 * <li>4: an action event to the component player's listeners</li>
 * </ul>
 */
public class JSLinkProperties extends WobProperties implements Externalizable {

	static final long serialVersionUID = 1480329962286471303L;

	private int mode = 0;

	private ExternalTypeProperties[] typeProperties = {
		new ExternalTypeProperties(new int[0], new int[] {1, 2}),
		new ExternalTypeProperties(new int[] {10}, new int[0]),
		new ExternalTypeProperties(new int[] {30, 31, 32, 33}, new int[0]),
		new ReadParameterProperties(),
		new ExternalTypeProperties(new int[] {1, 2, 3, 4, 5}, new int[0])
	};

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public ExternalTypeProperties[] getTypeProperties() {
		return typeProperties;
	}

	public void writeExternal(ObjectOutput out) {
		try {
			ObjectOutputStream oos = (ObjectOutputStream) out;
			super.writeExternal(oos);
			oos.writeInt(mode);
			for (int i = 0; i < typeProperties.length; i++)
				typeProperties[i].saveState(oos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream ois = (ObjectInputStream) in;
			super.readExternal(ois);
			mode = ois.readInt();
			for (int i = 0; i < typeProperties.length; i++)
				typeProperties[i].loadState(ois);
		} catch (Exception e) {
			if (!"".equals(e.getMessage()))
				e.printStackTrace();
		}
	}

	/**
	 * Writes the mode, then the block of that mode, as the player's ExternalLinkWob reads them.
	 */
	public void writeData(DataOutputStream stream) {
		try {
			stream.writeInt(mode);
			typeProperties[mode].writeData(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
