package wobs.thiddenvalue.player;

import com.galnotec.player.Wob;

import java.io.DataInputStream;

/** A form value that is submitted without being shown. */
public class HiddenValueWob extends Wob {

	private String submitKey;
	private String submitValue;

	/** Reads the submit key and value (UTF, UTF). */
	public void readData(DataInputStream in) {
		try {
			submitKey = in.readUTF();
			submitValue = in.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSubmitKey() {
		return submitKey;
	}

	public String[] getSubmitValue() {
		return new String[] { submitValue };
	}
}
