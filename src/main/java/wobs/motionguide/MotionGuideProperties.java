/*
 * Holds a motion guide's path and motion settings and writes them in two forms. One form is Java
 * object serialisation, whose read order must mirror the write order after the superclass's data.
 * The other is a compact binary block from writeData. The getters return the stored Vectors
 * themselves, so callers edit the path in place; the setters store the given Vectors by reference.
 * Exceptions are caught and printed, so a failed read can leave fields only partly restored.
 */
package wobs.motionguide;

import com.galnotec.project.WobProperties;

import java.awt.geom.Point2D;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Properties of the motion guide wob: the path (anchor points, and two Bezier control points
 * per segment, relative to the operator area), whether it is curved, and the threshold, mode
 * and style of the motion along it.
 */
public class MotionGuideProperties extends WobProperties implements Externalizable {

	/**
	 * Explicit for an Externalizable class; changing it makes previously serialised streams
	 * unreadable.
	 */
	static final long serialVersionUID = 1737702384421790165L;

	private Vector anchorPoints = new Vector();
	private Vector controlPoints = new Vector();
	private boolean curved = false;
	private double threshold = 1.0;
	private int mode = 0;
	private int style = 0;

	public Vector getAnchorPoints() {
		return anchorPoints;
	}

	public void setAnchorPoints(Vector anchorPoints) {
		this.anchorPoints = anchorPoints;
	}

	public Vector getControlPoints() {
		return controlPoints;
	}

	public void setControlPoints(Vector controlPoints) {
		this.controlPoints = controlPoints;
	}

	public boolean isCurved() {
		return curved;
	}

	public void setCurved(boolean curved) {
		this.curved = curved;
	}

	public double getThreshold() {
		return threshold;
	}

	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void writeExternal(ObjectOutput out) {
		try {
			// The cast requires an ObjectOutputStream. Any other ObjectOutput causes an exception,
			// which is caught and printed, and nothing is written.
			ObjectOutputStream oos = (ObjectOutputStream) out;
			super.writeExternal(oos);
			oos.writeObject(anchorPoints);
			oos.writeObject(controlPoints);
			oos.writeBoolean(curved);
			oos.writeDouble(threshold);
			oos.writeInt(mode);
			oos.writeInt(style);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream ois = (ObjectInputStream) in;
			super.readExternal(ois);
			// Fields are read in exactly the order writeExternal writes them.
			anchorPoints = (Vector) ois.readObject();
			controlPoints = (Vector) ois.readObject();
			curved = ois.readBoolean();
			threshold = ois.readDouble();
			mode = ois.readInt();
			style = ois.readInt();
		} catch (Exception e) {
			if (!"".equals(e.getMessage()))
				e.printStackTrace();
		}
	}

	/**
	 * Writes curved, threshold, mode, style, then the anchor points and the control points.
	 */
	public void writeData(DataOutputStream dos) {
		try {
			dos.writeBoolean(curved);
			dos.writeDouble(threshold);
			// Mode and style are written as 16-bit shorts, so only values from -32768 to 32767
			// survive. For example, 70000 is written as 4464.
			dos.writeShort(mode);
			dos.writeShort(style);
			writePoints(dos, anchorPoints);
			writePoints(dos, controlPoints);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void writePoints(DataOutputStream dos, Vector points) throws IOException {
		// The count is a short, so it holds true only for up to 32767 points.
		dos.writeShort(points.size());
		for (Enumeration en = points.elements(); en.hasMoreElements();) {
			Point2D.Double p = (Point2D.Double) en.nextElement();
			// Each point takes 16 bytes: x, then y, as doubles.
			dos.writeDouble(p.x);
			dos.writeDouble(p.y);
		}
	}
}
