/*
 * Builds a player project byte by byte with the TComponentWobTest helpers: a scene that holds one
 * Counted button. It loads the project into a Core, disables the button, presses it, moves player
 * time a second ahead and renders one frame. No pulse may be counted. Counted overrides sendPulse
 * to count pulses instead of sending them.
 */
package wobs.button.player;

import static org.junit.Assert.assertEquals;

import com.galnotec.player.Core;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;

import wobs.tcomponent.player.TComponentWobTest;

public class ButtonWobTest {

	/** The button wob, counting the pulses it sends. */
	public static class Counted extends ButtonWob {
		/**
		 * Counts sendPulse calls; nothing is passed on.
		 */
		int pulses;
		public void sendPulse(int outport) {
			pulses++;
		}
	}

	/** A disabled button held down sends no pulses on the player ticks while time passes. */
	@Test
	public void disabledHeldButtonSendsNoTickPulses() throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(data);
		TComponentWobTest.header(out, new String[] { "wobs.scene.player.SceneWob", Counted.class.getName() });
		TComponentWobTest.wobHead(out, "scene");
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(1);
		TComponentWobTest.wobHead(out, "button");
		out.writeShort(0);
		// At this rate, the second added below would give about ten pulses if the button were
		// enabled.
		out.writeDouble(10); // frame rate: a pulse every 100 ms while held
		out.writeBoolean(true);
		out.writeUTF("OK");
		out.writeShort(0);
		out.writeBoolean(false);
		out.close();
		Core core = TComponentWobTest.load(data.toByteArray(), new TComponentWobTest.TestDisplay());
		Counted button = (Counted) core._getRootScene().getChildren().nextElement();
		button.processInportEvent(null, 5); // disable
		// The press goes straight to the button's mouse handler, with a bare Container as the
		// event source.
		button.processMouseEvent(new MouseEvent(new Container(), MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		Field playerTime = Core.class.getDeclaredField("playerTime");
		playerTime.setAccessible(true);
		// Moving the private player time by 1000 ms lets renderFrame see a second pass without the
		// test waiting.
		playerTime.setLong(core, core.getPlayerTime() + 1000);
		TComponentWobTest.call(core, "renderFrame", new Class[0], new Object[0]); // the tick
		assertEquals(0, button.pulses);
		// The core is disposed so the loaded project does not outlive the test.
		TComponentWobTest.call(core, "dispose", new Class[0], new Object[0]);
	}
}
