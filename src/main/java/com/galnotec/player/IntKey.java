package com.galnotec.player;

/** A mutable int key for hashtables. */
public class IntKey {
	public int key;

	public IntKey(int key) {
		this.key = key;
	}

	public int hashCode() {
		return key;
	}

	public boolean equals(Object o) {
		return o instanceof IntKey && ((IntKey) o).key == key;
	}
}
