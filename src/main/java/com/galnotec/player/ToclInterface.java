package com.galnotec.player;

/** The corner logo that the core draws over each frame. */
public interface ToclInterface {
	public void draw();

	public void updateBounds();
}
