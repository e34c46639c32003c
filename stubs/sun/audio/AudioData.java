/*
 * Stand-in for the JDK's removed sun.audio package: the decoded sound of an AudioStream, its
 * format and sample bytes, for javax.sound.sampled to play.
 */
package sun.audio;

import javax.sound.sampled.AudioFormat;

public class AudioData {
	final AudioFormat format;
	final byte[] buffer;

	AudioData(AudioFormat format, byte[] buffer) {
		this.format = format;
		this.buffer = buffer;
	}
}
