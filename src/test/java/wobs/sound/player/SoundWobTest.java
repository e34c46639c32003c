package wobs.sound.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.sound.sampled.Clip;

import com.galnotec.player.Core;
import com.galnotec.project.ProjectTestSupport;

import org.junit.Test;

/**
 * The wob is allocated without its constructor (its field initializer reads System.getProperty with a hidden
 * empty key); the playing legacy player is one that counts its stops, as no sound device is here.
 */
public class SoundWobTest {

	static class Playing extends OldPlayer {
		int stops;

		Playing() {
			super(null, null, false);
		}

		public void stop() {
			stops++;
		}
	}

	@Test
	public void startingAgainInLegacyModeStopsThePlayingSound() throws Exception {
		SoundWob wob = (SoundWob) ProjectTestSupport.allocate(SoundWob.class);
		Playing playing = new Playing();
		playing.stops = 0; // OldPlayer's constructor calls stop() once
		ProjectTestSupport.set(wob, SoundWob.class, "legacyAudio", true);
		ProjectTestSupport.set(wob, SoundWob.class, "oldPlayer", playing);
		wob.core = new Core();
		wob.processInportEvent(null, 1);
		assertEquals(1, playing.stops);
	}

	@Test
	public void stoppingClosesTheClip() throws Exception {
		SoundWob wob = (SoundWob) ProjectTestSupport.allocate(SoundWob.class);
		boolean[] closed = { false };
		Clip clip = (Clip) Proxy.newProxyInstance(Clip.class.getClassLoader(), new Class[] { Clip.class },
				(proxy, method, args) -> closed[0] |= method.getName().equals("close"));
		WFSound sound = new WFSound(null);
		ProjectTestSupport.set(sound, WFSound.class, "clip", clip);
		ProjectTestSupport.set(wob, SoundWob.class, "wfSound", sound);
		wob.processInportEvent(null, 3);
		assertTrue(closed[0]);
	}
}
