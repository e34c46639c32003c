package wobs.sound.player;

import static org.junit.Assert.assertEquals;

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
}
