package wobs.imagearray;

import com.galnotec.project.OperatorAreaModel;
import com.galnotec.project.WobProperties;
import com.galnotec.utils.WFConstants;

import java.awt.Rectangle;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Properties of the image flipper (image array) wob: the file names of its images, in order,
 * and the number of the image shown first.
 */
public class ImageFlipperProperties extends WobProperties implements Externalizable {

	static final long serialVersionUID = 6011972883302157418L;

	private Vector fileNames = new Vector();
	private double number = 0;

	/** The file names of the images. */
	public Vector a() {
		return fileNames;
	}

	public void a(Vector fileNames) {
		this.fileNames = fileNames;
	}

	public double b() {
		return number;
	}

	public void a(double number) {
		this.number = number;
	}

	/**
	 * Fits the operator area to the size of the first image and redraws it.
	 */
	public void c() {
		OperatorAreaModel area = _getWobModel().getOperatorAreaModel();
		if (area == null || fileNames.isEmpty())
			return;
		ImageIcon icon = new ImageIcon(new File(WFConstants.TMPFILES_FOLDER, fileNames.firstElement().toString()).getPath());
		if (icon.getIconWidth() > 0 && icon.getIconHeight() > 0) {
			Rectangle r = area.getOperatorArea();
			area.setOperatorArea(new Rectangle(r.x, r.y, icon.getIconWidth(), icon.getIconHeight()));
		}
		area.forceOperatorAreaViewUpdate();
	}

	public void writeExternal(ObjectOutput out) {
		try {
			ObjectOutputStream oos = (ObjectOutputStream) out;
			super.writeExternal(oos);
			oos.writeObject(fileNames);
			oos.writeDouble(number);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream ois = (ObjectInputStream) in;
			super.readExternal(ois);
			fileNames = (Vector) ois.readObject();
			number = ois.readDouble();
		} catch (Exception e) {
			if (!"".equals(e.getMessage()))
				e.printStackTrace();
		}
	}

	/**
	 * Writes the count and the names of the image files, then the number of the image shown
	 * first, as the player's ImageArrayWob reads them.
	 */
	public void writeData(DataOutputStream dos) {
		try {
			dos.writeShort(fileNames.size());
			for (Enumeration en = fileNames.elements(); en.hasMoreElements();)
				dos.writeUTF(en.nextElement().toString());
			dos.writeDouble(number);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
