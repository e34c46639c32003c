/*
 * Holds the label's text and writes it out in two forms. writeExternal and readExternal handle the
 * superclass fields first and then the text as UTF. writeData writes only the text, which is the
 * form LabelWob.readData reads back with readUTF. The default text is looked up through Messages.
 */
package wobs.label;

import com.galnotec.project.WobProperties;

import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Class including all the properties for the label wob.
 */
public class LabelProperties extends WobProperties implements Externalizable {

	static final long serialVersionUID = -3545604636541156L;

	private String text = Messages.getString(xorDecode(""));

	/**
	 * Get the text.
	 * @return text
	 */
	public String getText() {
		return text;
	}

	/**
	 * Set the text.
	 * @param aText
	 */
	public void setText(String aText) {
		text = aText;
	}

	/**
	 * 
	 * @see com.galnotec.project.WobProperties#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) {
		try {
			// The cast needs an ObjectOutputStream; any other ObjectOutput throws
			// ClassCastException, which is caught and printed.
			ObjectOutputStream oos = (ObjectOutputStream) out;
			super.writeExternal(oos);
			oos.writeUTF(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @see com.galnotec.project.WobProperties#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream ois = (ObjectInputStream) in;
			super.readExternal(ois);
			// The text must be read after the superclass fields, mirroring the order in
			// writeExternal.
			text = ois.readUTF();
		} catch (Exception e) {
			// An exception whose message equals the decoded string is not printed; whenever the
			// read fails, text keeps its previous value.
			if (!xorDecode("").equals(e.getMessage()))
				e.printStackTrace();
		}
	}

	public void writeData(DataOutputStream dos) {
		try {
			// No superclass fields are written here, only the text.
			dos.writeUTF(text);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String xorDecode(String e)
	  {
	    char[] str = e.toCharArray();
	    int[] key = {105, 90, 50, 59, 81};
	    int len = str.length;

	    for (int i = 0; i < len; i++)
	    {
	      str[i] = (char) (str[i] ^ key[(i % key.length)]);
	    }

	    return new String(str);
	  }
}
