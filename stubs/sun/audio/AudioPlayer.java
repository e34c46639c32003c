/*
 * Stand-in for the JDK's removed sun.audio package: the player that plays AudioDataStreams, here
 * through a javax.sound.sampled Clip for each stream. Where the machine has no sound device,
 * start reports the failure and plays nothing.
 */
package sun.audio;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public class AudioPlayer {
	public static final AudioPlayer player = new AudioPlayer();

	private final Map<InputStream, Clip> clips = new HashMap<InputStream, Clip>();

	private AudioPlayer() {
	}

	public synchronized void start(InputStream in) {
		try {
			Clip clip = AudioSystem.getClip();
			AudioData data = ((AudioDataStream) in).data;
			clip.open(data.format, data.buffer, 0, data.buffer.length);
			clip.loop(((AudioDataStream) in).loops() ? Clip.LOOP_CONTINUOUSLY : 0);
			clips.put(in, clip);
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	public synchronized void stop(InputStream in) {
		Clip clip = clips.remove(in);
		if (clip != null) {
			clip.stop();
			clip.close();
		}
	}
}
