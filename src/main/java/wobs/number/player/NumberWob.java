package wobs.number.player;

import com.galnotec.player.Wob;

/** Carries a number; receivers read it from the sending wob. */
public class NumberWob extends Wob {

	public double _value;

	public NumberWob() {}

	public NumberWob(double value) {
		_value = value;
	}

	public double getValue() {
		return _value;
	}
}
