/*
 * Plays a resource through a javax.sound Clip. start first stops any previous clip and then polls
 * every 10 ms until the resource is complete. It opens an audio stream, converts anything that is
 * not signed PCM, then opens a fresh clip and either starts or loops it. stop halts and closes the
 * clip, and because start calls it first, an instance keeps at most one open clip.
 */
package wobs.sound.player;

import com.galnotec.player.Resource;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

public class WFSound {
	
	private Clip clip;
	Resource resource;
	
	public WFSound(Resource resource) {
		this.resource = resource;
	}
	
    /**
     * The line class passed to DataLine.Info, resolved by name on first use and cached in this
     * static field for all instances.
     */
    static Class clipInfoClass;
    
    public void start(boolean loop) {
    	stop();
    	
    	try {
    		// wait until resource is loaded
    		while (!resource.isComplete()) {
    			try {
    				Thread.sleep(10);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}

    		AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(resource.getInputStream());
    		AudioFormat audioFormat = audioInputStream.getFormat();
    		
    		// convert anything that is not PCM_SIGNED to PCM_SIGNED
    		if (audioFormat.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) {
    			// The target format keeps the sample rate, channels and frame rate but doubles the
    			// sample size and frame size and is big-endian. AudioSystem then supplies the
    			// converting stream.
    			audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
    					audioFormat.getSampleRate(),
    					audioFormat.getSampleSizeInBits() * 2,
    					audioFormat.getChannels(),
    					audioFormat.getFrameSize() * 2,
    					audioFormat.getFrameRate(),
    					true);
    			audioInputStream = AudioSystem.getAudioInputStream(audioFormat, audioInputStream);
    		}

    		clip = (Clip) AudioSystem.getLine(new DataLine.Info(
    				clipInfoClass == null ? (clipInfoClass = loadClass(xorDecode(""))) : clipInfoClass,
    								audioInputStream.getFormat(), (int)audioInputStream.getFrameLength() * audioFormat.getFrameSize()));
        	clip.open(audioInputStream);

        	if (loop) {
        		// Plays the clip once and then repeats it 100000000 more times.
        		clip.loop(100000000);
        	} else {
        		clip.start();
        	}
    	} catch (Exception e1) {
    		e1.printStackTrace();
    	}
    }
    
    public void stop() {
    	if (clip != null) {
    		clip.stop();
    		clip.close();
    	}
    }
    
    static Class loadClass(String name) {
    try {
        return Class.forName(name);
	    } catch (ClassNotFoundException e) {
	        // A missing class is rethrown as an Error, which the Exception handler in start does
	        // not catch.
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}

    private static String xorDecode(String y) {
    	char[] x = y.toCharArray();
    	int l = x.length;
    	for (int i = 0; i < l; i++) {
    		int key;
    		switch (i % 5) {
    			case 0:
    				key = 108;
    				break;
    			case 1:
    				key = 108;
    				break;
    			case 2:
    				key = 4;
    				break;
    			case 3:
    				key = 61;
    				break;
    			default:
    				key = 116;
    				break;
    		}
    		x[i] = (char) (x[i] ^ key);
    	}
    	return new String(x);
    }
}
