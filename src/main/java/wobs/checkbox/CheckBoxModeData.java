package wobs.checkbox;

import com.galnotec.gui.textimage.TextImage;

import java.io.Externalizable;
import java.io.File;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class CheckBoxModeData implements Externalizable{
	static final long serialVersionUID = 2643172473425453L;
	
	private CheckBoxProperties checkBoxProperties;
	
	private String iconFileName = ""; //empty string if not set yet
	private String labelFileName = ""; //empty string if not set yet
	private TextImage textImageData; //null content if not set yet
	private boolean isEnabled;
	
	private int index;
	
	public CheckBoxModeData(CheckBoxProperties checkBoxProperties, boolean isEnabled, int index){
		this.isEnabled = isEnabled;
		this.checkBoxProperties = checkBoxProperties;
		this.index = index;
	}

	public CheckBoxModeData(){	}

	public TextImage getTextImage(){
		return textImageData;
	}

	public void setTextImage(TextImage textImageData){
		this.textImageData = textImageData;
	}	

	public void setEnabled(boolean isEnabled){
		this.isEnabled = isEnabled;		
	}
	
	public boolean isEnabled(){
		return isEnabled;
	}

	public String getIconFileName(){
		return iconFileName;
	}

	public String getLabelFileName(){
		return labelFileName;
	}
	
	public void setIconFile(File iconFile){
		if (iconFile != null) {
			iconFileName = checkBoxProperties.addPlayerResource(iconFile, new StringBuffer().append("").append(index + 1).toString(), true,
					1).getName();
		} else {
			checkBoxProperties.removePlayerResourceById(new StringBuffer().append("").append(index + 1).toString());
			iconFileName = "";
		}
	}
	
	public void setLabelFile(File labelFile){
		if (labelFile != null) {
			labelFileName = checkBoxProperties.addPlayerResource(
					labelFile, new StringBuffer().append("").append(index + 10).toString(), true, 1).getName();

		} else {
			checkBoxProperties.removePlayerResourceById(new StringBuffer().append("").append(index + 10).toString());
			labelFileName = "";
		}
	}
	
	public void writeExternal(ObjectOutput out) {
		try {
			ObjectOutputStream oos = (ObjectOutputStream) out;
			oos.writeObject(checkBoxProperties);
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
			ObjectInputStream ois = (ObjectInputStream) in;
			checkBoxProperties = (CheckBoxProperties)ois.readObject();
			iconFileName = ois.readUTF();
			labelFileName = ois.readUTF();
			textImageData = (TextImage)ois.readObject();
			isEnabled = ois.readBoolean();
			index = ois.readInt();
		} catch (Exception e) {
			if (!decodeString("").equals(e.getMessage()))
				e.printStackTrace();
		}
	}
	
	private static String decodeString(String txt) {
		final String seed = "3\"\u0007\u000Fq";
		char[] chrs = txt.toCharArray();
		for (int i = 0, n = chrs.length; i < n; i++) {
			chrs[i] ^= seed.charAt(i % 5);
		}
		return new String(chrs);
	}

}
