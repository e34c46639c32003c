/*
 * Plays one loaded resource through the shared sun.audio player. The constructor looks the
 * resource up by id, polls every 10 ms until it is complete, reads it fully into memory and starts
 * either a one-shot or an endlessly repeating stream. stop hands that stream back to the same
 * player.
 */
package wobs.sound.player;

import com.galnotec.player.Resource;
import com.galnotec.player.ResourceInputStream;
import com.galnotec.player.Wob;

import java.io.InputStream;

import sun.audio.AudioData;
import sun.audio.AudioDataStream;
import sun.audio.AudioPlayer;
import sun.audio.AudioStream;
import sun.audio.ContinuousAudioDataStream;

@SuppressWarnings("deprecation")
public class OldPlayer {
	/**
	 * Null until playback has been started, and stop does nothing while it is null.
	 */
	InputStream audioStream;

	public OldPlayer(Wob wob, String resourceId, boolean continuouslyLooping) {
		try {
    		// stop audio if it's already playing
    		stop();

    		// retrieve the resource
    		Resource resource = wob.getCore()._getResourceManager().getResource(resourceId);

    		// wait until resource is loaded
    		while (!resource.isComplete()) {
    			try {
    				Thread.sleep(10);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    		}

    		ResourceInputStream resourceStream = resource.getInputStream();

    		AudioData audioData =  new AudioStream(resourceStream).getData();
    		// A ContinuousAudioDataStream restarts at the end of the data, so looping needs no
    		// further calls.
    		if (!continuouslyLooping) {
    			audioStream = new AudioDataStream(audioData);
    		} else {
    			audioStream = new ContinuousAudioDataStream(audioData);
    		}
    		AudioPlayer.player.start(audioStream);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
    
    public void stop() {
		if (audioStream != null) {
			AudioPlayer.player.stop(audioStream);
		}
	}
}
