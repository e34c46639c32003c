package wobs.slider;

import static org.junit.Assert.assertEquals;

import com.galnotec.player.Core;
import com.galnotec.player.Wob;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

import wobs.number.player.NumberWob;
import wobs.slider.player.SliderWob;

/**
 * The block SliderProperties writes is read by the player's SliderWob, which then sends the
 * number that comes in on inport 1, kept within its range, on outport 1.
 */
public class SliderPropertiesTest {

	/** Records the numbers that arrive. */
	static class Receiver extends Wob {
		Vector numbers = new Vector();

		public void processInportEvent(Wob sender, int inport) {
			numbers.addElement(new Double(((NumberWob) sender).getValue()));
		}
	}

	private static void set(Object o, String field, Object value) throws Exception {
		Field f = Core.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}

	@Test
	public void sliderWobReadsTheBlockAndSendsItsNumber() throws Exception {
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		new SliderProperties().writeData(new DataOutputStream(block));

		Core core = new Core();
		SliderWob slider = new SliderWob();
		Receiver receiver = new Receiver();
		slider.core = core;
		receiver.core = core;
		receiver.index = 1;
		set(core, "wobs", new Wob[] {slider, receiver});
		set(core, "dispatching", Boolean.TRUE);

		// wob record: name, no files, no area, no refs, one wire outport 1 -> receiver inport 5, the block, no children
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(record);
		out.writeUTF("slider");
		out.writeFloat(0);
		out.writeBoolean(false);
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(1);
		out.writeShort(1);
		out.writeShort(5);
		out.writeBoolean(false);
		out.write(block.toByteArray());
		out.writeShort(0);
		slider.load(new DataInputStream(new ByteArrayInputStream(record.toByteArray())), core, null);

		assertEquals(1, receiver.numbers.size());
		assertEquals(0.0, ((Double) receiver.numbers.lastElement()).doubleValue(), 0);

		slider.processInportEvent(new NumberWob(150), 1);
		assertEquals(100.0, ((Double) receiver.numbers.lastElement()).doubleValue(), 0);
		slider.processInportEvent(new NumberWob(42.5), 1);
		assertEquals(42.5, ((Double) receiver.numbers.lastElement()).doubleValue(), 0);
	}
}
