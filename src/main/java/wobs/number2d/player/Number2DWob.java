package wobs.number2d.player;

import com.galnotec.player.Wob;

/** Carries a pair of numbers; receivers read them from the sending wob. */
public class Number2DWob extends Wob {

	public double _x, _y;

	public Number2DWob() {}

	public Number2DWob(double x, double y) {
		_x = x;
		_y = y;
	}
}
