/*
 * Stand-in for the JDK's removed sun.audio package: an AudioDataStream that AudioPlayer plays
 * in a loop until it is stopped.
 */
package sun.audio;

public class ContinuousAudioDataStream extends AudioDataStream {
	public ContinuousAudioDataStream(AudioData data) {
		super(data);
	}

	boolean loops() {
		return true;
	}
}
