/*
 * Keeps the file name of a wob's sound, registered as a player resource, and persists it.
 * writeExternal and readExternal store the name after the superclass state, and writeData writes
 * it as UTF for the player. init registers the wob's bundled sound only while no name is set, so a
 * deserialized or chosen file is kept. setFile replaces the name with that of a newly registered
 * file.
 */
package wobs.sound;

import com.galnotec.WobHandler;
import com.galnotec.project.WobProperties;

import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class SoundProperties extends WobProperties implements Externalizable {

	static final long serialVersionUID = 8560439599735277890L;
	private String fileName = null;
	
	@Override
	public void init() {
		if (fileName == null) {
			//add the wob's sound resource to player resources
			fileName = addPlayerResource(WobHandler.getWobResourceAsFile(_getWobModel().getId(), decode("")),"", true, 1).getName();
		}
	}
			
	@Override
	public void writeExternal(ObjectOutput out) {
		try {
			ObjectOutputStream oos = (ObjectOutputStream)out;
			super.writeExternal(oos);
			oos.writeObject(fileName);		
		} catch (Exception e) {
			System.out.println(decode("") + e);
		}
	}
	
	/**
	 * Reads in the order writeExternal wrote; errors are printed and leave fileName unchanged.
	 */
	@Override
	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream ois = (ObjectInputStream)in;
			super.readExternal(ois);
			fileName = (String)ois.readObject();
		} catch (Exception e) {
			System.out.println(decode("") + e);
			if (! decode("").equals(e.getMessage())) {
				e.printStackTrace();
			}
		}
	}
	
	public void setFile(File f) {
		fileName = addPlayerResource(f,"",true,1).getName();
	}
	
	@Override
	public void writeData(DataOutputStream dos) {
		try {
			dos.writeUTF(fileName);
		} catch (IOException e) {
			System.out.println(e);
		}
	}
	
	public String getFileName() {
		return this.fileName;
	}

	private static String decode(String s) {
		char[] c = s.toCharArray();
		for(int i=0, l=c.length; i<l; i++)
			c[i] ^= new int[]{17,37,67,12,66}[i%5];
		return new String(c);
	}
}
