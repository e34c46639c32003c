/*
 * Editor-side settings for a texture array: a list of image names, a fade time in seconds and a
 * push-at-startup flag. writeExternal and readExternal persist them in one fixed order.
 * reloadImages registers the named files as player resources, and writeData streams the same
 * values to the player.
 */
package wobs.texturearray;

import com.galnotec.project.WobProperties;
import com.galnotec.utils.WFConstants;

import java.io.DataOutputStream;
import java.io.File;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class TextureArrayProperties extends WobProperties {
	static final long serialVersionUID = -324325461730446652L;
	
	/**
	 * Elements are used only through toString, as file names in the temporary files folder.
	 */
	private Vector images = new Vector();
	private double fadeTime;
	private boolean pushAtStartup=true;
	
	public boolean getPushAtStartup() {
		return pushAtStartup;
	}
	
	public void setPushAtStartup(boolean b) {
		pushAtStartup=b;
	}

	/**
	 * Returns the images.
	 * @return Vector
	 */
	public Vector getImages() {
		return images;
	}

	/**
	 * Sets the images.
	 * @param images The images to set
	 */
	public void setImages(Vector images) {
		this.images = images;
	}

	/**
	 * Returns the fadeTime in seconds
	 * @return double
	 */
	public double getFadeTime() {
		return fadeTime;
	}

	/**
	 * Sets the fadeTime in seconds
	 * @param fadeTime The fadeTime to set
	 */
	public void setFadeTime(double fadeTime) {
		this.fadeTime = fadeTime;
	}

	
	public void writeExternal(ObjectOutput out) {
		try{
			ObjectOutputStream o=(ObjectOutputStream) out;
			super.writeExternal(o);
			o.writeObject(images);
			o.writeDouble(fadeTime);
			o.writeBoolean(pushAtStartup);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	public void readExternal(ObjectInput in) {
		try{
			ObjectInputStream i=(ObjectInputStream) in;
			super.readExternal(i);
			// Fields are read in the order writeExternal writes them; on an exception the trace is
			// printed and fields read so far keep their new values.
			images=(Vector)i.readObject();
			fadeTime=i.readDouble();
			pushAtStartup=i.readBoolean();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removes resource IDs 0 to 399, then registers image i under ID i+1, so the first image gets
	 * "1" and "0" stays unused.
	 */
	public void reloadImages() {
		for(int i=0; i<400;i++)
			removePlayerResourceById(""+i);
		removePlayerResourceById("0");
		for(int i=0;i<images.size();i++) {
			String itemName=images.elementAt(i).toString();

			addPlayerResource(new File(WFConstants.TMPFILES_FOLDER,itemName),""+(i+1),false,1);
		}
	}
	public void writeData(DataOutputStream out) {
		try{
			out.writeInt(images.size());
			Enumeration enu=images.elements();
			while (enu.hasMoreElements()) {
				out.writeUTF(enu.nextElement().toString());
			}
			// Sent as whole milliseconds, truncated toward zero: 1.25 s becomes 1250, and 0.0004 s
			// becomes 0.
			out.writeInt((int) (fadeTime * 1000));
			out.writeBoolean(pushAtStartup);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
