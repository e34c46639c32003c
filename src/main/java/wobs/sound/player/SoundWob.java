/*
 * Plays a named sound resource when a low-numbered inport fires, and stops it on a higher port or
 * on system event 2. The back end is fixed per instance: either an OldPlayer rebuilt on each
 * start, or one WFSound made on the first start and then reused. readData supplies the resource
 * name.
 */
package wobs.sound.player;

import com.galnotec.player.Wob;

import java.awt.Event;
import java.io.DataInputStream;
import java.io.InputStream;

import sun.audio.AudioPlayer;

public class SoundWob extends Wob {
	private String resourceName;
	/**
	 * Chosen once per instance by testing a system property value against a prefix, and it fixes
	 * which of the two players every later call uses.
	 */
	private boolean legacyAudio = System.getProperty(xorDecode("")).startsWith(xorDecode(""));
	private OldPlayer oldPlayer;
	private WFSound wfSound;

	public void init() {
		_enableSysEv(2); // system event 2 stops playback
		try {
			if (legacyAudio) {
				AudioPlayer.player.stop((InputStream)null); // triggers the static initialization of AudioPlayer early
			}
		} catch (Exception ex) {
		}
	}

	public void _handleSysEv(Event e) {
		stopPlayback();
	}

	private void stopPlayback() {
		if (legacyAudio) {
			if (oldPlayer != null) {
				oldPlayer.stop();
			}
		} else {
			stopWfSound();
		}
	}

	public void processInportEvent(Wob fromWob, int port) {
		// Ports 0 and 1, and any lower number, start a single play, while ports above 2 fall
		// through to stop.
		if (port <= 2) { // start playback, port 2 loops
			boolean loop = port == 2;

    		// pause the whole scene while the resource is loaded
    		getCore()._pause(true);

        	if (legacyAudio) {
    			stopPlayback();
    			this.oldPlayer = new OldPlayer(this, this.resourceName, loop);
        	} else {
        		// Created only once, so later starts replay the resource named at the first start
        		// even if readData has changed the name since.
        		if (wfSound == null) {
        			wfSound = new WFSound(getCore()._getResourceManager().getResource(resourceName));
        		}
        		wfSound.start(loop);
        	}

    		getCore()._pause(false);
    		
		} else { // stop playback
			stopPlayback();
		}
	}

    private void stopWfSound() {
    	if (wfSound != null) {
    		wfSound.stop();
    	}
    }
	
	public void readData(DataInputStream d) {
		try {
			resourceName = d.readUTF();
		} catch (Exception ignored) {
			System.out.println(ignored);
		}	
	}
	
    private static String xorDecode(String y) {
    	char[] x = y.toCharArray();
    	int l = x.length;
    	for (int i = 0; i < l; i++) {
    		int key;
    		switch (i % 5) {
    			case 0:
    				key = 16;
    				break;
    			case 1:
    				key = 65;
    				break;
    			case 2:
    				key = 56;
    				break;
    			case 3:
    				key = 75;
    				break;
    			default:
    				key = 126;
    				break;
    		}
    		x[i] = (char) (x[i] ^ key);
    	}
    	return new String(x);
    }
}
