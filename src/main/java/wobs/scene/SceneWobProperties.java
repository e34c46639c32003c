package wobs.scene;

import com.galnotec.project.WobProperties;

import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Properties of the scene wob: its mode, its operator mode (1: the scene's operator area is
 * locked in its parent scene) and the level of detail the editor shows it in.
 */
public class SceneWobProperties extends WobProperties implements Externalizable {

	static final long serialVersionUID = -1960451370213548921L;

	private int mode = 0;
	private int operatorMode = 0;
	private int levelOfDetail = 0;

	public int getMode() {
		return mode;
	}

	public int getOperatorMode() {
		return operatorMode;
	}

	public int getLevelOfDetail() {
		return levelOfDetail;
	}

	/**
	 * Sets the level of detail; if <code>notify</code> the listeners are told and the
	 * operator area is redrawn.
	 */
	public void setLevelOfDetail(int levelOfDetail, boolean notify) {
		int old = this.levelOfDetail;
		this.levelOfDetail = levelOfDetail;
		if (notify)
			firePropertyChange("", new Integer(old), new Integer(levelOfDetail));
	}

	public void writeExternal(ObjectOutput out) {
		try {
			ObjectOutputStream oos = (ObjectOutputStream) out;
			super.writeExternal(oos);
			oos.writeInt(mode);
			oos.writeInt(operatorMode);
			oos.writeInt(levelOfDetail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream ois = (ObjectInputStream) in;
			super.readExternal(ois);
			mode = ois.readInt();
			operatorMode = ois.readInt();
			levelOfDetail = ois.readInt();
		} catch (Exception e) {
			if (!"".equals(e.getMessage()))
				e.printStackTrace();
		}
	}

	/**
	 * The player's scene (SceneWobBase) reads no block of its own.
	 */
	public void writeData(DataOutputStream dos) {
	}
}
