/*
 * Holds the slider wob's editor settings (orientation, minimum, maximum, start value and step) and
 * writes them to two streams. writeExternal and readExternal store them after the superclass
 * state, and writeData writes them alone for the player. Each stream carries the five values in
 * one order with no names: a boolean, then four doubles. A writer and its reader must therefore
 * change together.
 */
package wobs.slider;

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

/**
 * Properties of the slider wob: orientation, range, start value and step.
 * The track image is player resource "1", the thumb image player resource "2".
 */
public class SliderProperties extends WobProperties implements Externalizable {

	static final long serialVersionUID = 4410537029146573301L;

	private boolean horizontal = true;
	private double min = 0;
	private double max = 100;
	private double value = 0;
	private double step = 0;

	/**
	 * Each default image is added only while no player resource with its id exists, so an image
	 * already set survives a repeated init.
	 */
	@Override
	public void init() {
		// add the wob's default track and thumb images to the player resources
		if (getTrackFile() == null)
			addPlayerResource(WobHandler.getWobResourceAsFile(_getWobModel().getId(), ""), String.valueOf("1"), true, 1);
		if (getThumbFile() == null)
			addPlayerResource(WobHandler.getWobResourceAsFile(_getWobModel().getId(), ""), String.valueOf("2"), true, 1);
	}

	public File getTrackFile() {
		return getPlayerResourceById(String.valueOf("1"));
	}

	public File getThumbFile() {
		return getPlayerResourceById(String.valueOf("2"));
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	@Override
	public void writeExternal(ObjectOutput out) {
		try {
			ObjectOutputStream oos = (ObjectOutputStream) out;
			super.writeExternal(oos);
			oos.writeBoolean(horizontal);
			oos.writeDouble(min);
			oos.writeDouble(max);
			oos.writeDouble(value);
			oos.writeDouble(step);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream ois = (ObjectInputStream) in;
			super.readExternal(ois);
			// Read in the order writeExternal writes them; an exception midway leaves the later
			// fields at their defaults.
			horizontal = ois.readBoolean();
			min = ois.readDouble();
			max = ois.readDouble();
			value = ois.readDouble();
			step = ois.readDouble();
		} catch (Exception e) {
			if (!"".equals(e.getMessage()))
				e.printStackTrace();
		}
	}

	/**
	 * Writes the block read by the player's SliderWob.readData.
	 */
	@Override
	public void writeData(DataOutputStream dos) {
		try {
			// Same layout as the tail of writeExternal: 1 byte for the boolean and 8 bytes per
			// double, 33 bytes in all.
			dos.writeBoolean(horizontal);
			dos.writeDouble(min);
			dos.writeDouble(max);
			dos.writeDouble(value);
			dos.writeDouble(step);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
