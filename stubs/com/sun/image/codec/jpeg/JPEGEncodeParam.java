/*
 * Stand-in for the JDK's removed com.sun.image.codec.jpeg package: the settings of a JPEG
 * encoding (its quality), handed to javax.imageio by JPEGImageEncoder.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
	float quality = 0.75f;

	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}
