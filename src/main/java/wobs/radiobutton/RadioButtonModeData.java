/*
 * Holds one radio button mode: an enabled flag, the icon and label resource names and a text
 * image. Setting a file registers it as a player resource on the owning RadioButtonProperties
 * under an id derived from index, and keeps the returned resource's name. A null file removes that
 * resource and resets the name to empty. Serialization writes and reads the fields in one fixed
 * order.
 */
package wobs.radiobutton;

import com.galnotec.gui.textimage.TextImage;

import java.io.Externalizable;
import java.io.File;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class RadioButtonModeData implements Externalizable {
	
	private RadioButtonProperties radioButtonProperties;
	static final long serialVersionUID = 10346329441153243L;
	private int index;
	private boolean isEnabled;
	private String iconFileName = "";
	private String labelFileName = "";
	private TextImage textImageData;
	
	public RadioButtonModeData(RadioButtonProperties radioButtonProperties, boolean enabled, int index) {
		
		isEnabled = enabled;
		this.radioButtonProperties = radioButtonProperties;
		this.index = index;
	}

	/**
	 * Externalizable needs a public no-argument constructor; readExternal fills the fields
	 * afterwards.
	 */
	public RadioButtonModeData() {}

	public TextImage getTextImage() {
		return textImageData;
	}

	public void setTextImage(TextImage textImageData) {
		this.textImageData = textImageData;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public String getLabelFileName() {
		return labelFileName;
	}

	public void setIconFile(File iconFile) {
	
		if (iconFile != null) {
			// Java evaluates index + 1 first, then appends "", so index 2 gives the icon id "3".
			iconFileName = radioButtonProperties.addPlayerResource(iconFile, index + 1 + "", true, 1).getName();
		} else {
			radioButtonProperties.removePlayerResourceById(index + 1 + "");
			iconFileName = "";
		}
		
	}

	public void setLabelFile(File labelFile) {
		
		if (labelFile != null) {
			// The label id is offset by 10, so index 2 gives "12".
			labelFileName = radioButtonProperties.addPlayerResource(labelFile, index + 10 + "", true, 1).getName();
		} else {
			radioButtonProperties.removePlayerResourceById(index + 10 + "");
			labelFileName = "";
		}
		
	}

	/**
	 * The fields must be written in exactly the order readExternal reads them.
	 */
	public void writeExternal(ObjectOutput out) {
		
		try {
			
			ObjectOutputStream oos = (ObjectOutputStream)out;
			
			// Write radiobutton properties
			oos.writeObject(radioButtonProperties);
			oos.writeUTF(iconFileName);
			oos.writeUTF(labelFileName);
			oos.writeObject(textImageData);
			oos.writeBoolean(isEnabled);
			oos.writeInt(index);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void readExternal(ObjectInput in) {
		
		try {
			
			ObjectInputStream ois = (ObjectInputStream)in;
			
			// Read radiobutton properties
			radioButtonProperties = (RadioButtonProperties)ois.readObject();
			iconFileName = ois.readUTF();
			labelFileName = ois.readUTF();
			textImageData = (TextImage)ois.readObject();
			isEnabled = ois.readBoolean();
			index = ois.readInt();
			
		} catch (Exception e) {
			// An exception whose message equals the decrypt result is ignored quietly. Any field
			// not yet read keeps its previous value.
			if (!decrypt("").equals(e.getMessage()))
				e.printStackTrace();
		}
	}
	private static String decrypt(String enc) {
		char c[] = enc.toCharArray();
		for(int i=0, length=c.length; i < length; i++) {
			switch(i % 5) {
				case 0: c[i] ^= 98; break;
				case 1: c[i] ^= 73; break;
				case 2: c[i] ^= 75; break;
				case 3: c[i] ^= 99; break;
				default: c[i] ^= 106;
				}
			}
		return new String(c);
		}
}
