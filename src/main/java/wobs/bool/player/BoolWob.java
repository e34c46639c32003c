package wobs.bool.player;

import com.galnotec.player.Wob;

/** Carries a boolean; receivers read it from the sending wob. */
public class BoolWob extends Wob {

	public boolean _value;

	public BoolWob() {}

	public BoolWob(boolean value) {
		_value = value;
	}
}
