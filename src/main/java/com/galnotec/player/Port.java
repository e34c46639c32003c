package com.galnotec.player;

/** One end of a wire: a wob and the number of its port. */
public class Port {
	public Wob wob;
	public int portIndex;

	public Port(Wob wob, int portIndex) {
		this.wob = wob;
		this.portIndex = portIndex;
	}
}
