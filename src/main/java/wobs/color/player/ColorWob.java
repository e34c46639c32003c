package wobs.color.player;

import com.galnotec.player.Wob;

/** Carries a colour as RGB int; receivers read it from the sending wob. */
public class ColorWob extends Wob {

	public int _color;

	public ColorWob() {}

	public ColorWob(int color) {
		_color = color;
	}

	public int getValue() {
		return _color;
	}
}
