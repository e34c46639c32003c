package com.galnotec.player;

/** A connection from an outport to an inport; sender, if set, is the wob whose value the wire carries. */
public class Wire implements Cloneable {
	public Port from;
	public Port to;
	public Wob sender;

	public Wire(Port from, Port to) {
		this.from = from;
		this.to = to;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
