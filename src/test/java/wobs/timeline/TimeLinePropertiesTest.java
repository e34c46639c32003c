/*
 * Builds TimeLineProperties inside a WobModel and checks the pulse ports that applying its events
 * creates. It then drives the player's TimelineWob by hand on a bare Core: private Core fields are
 * set by reflection, and the player clock is moved by rewriting playerTime between calls. Play
 * records the start time. A system event makes the wob compare the elapsed time with its pulse
 * times and send the ones that are due over its wires.
 */
package wobs.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnotec.player.Core;
import com.galnotec.player.Wob;
import com.galnotec.project.Port;
import com.galnotec.project.PortBundle;
import com.galnotec.project.WobModel;
import com.galnotec.project.WobProperties;

import java.awt.Event;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

import wobs.timeline.player.TimelineWob;

/**
 * The events applied to TimeLineProperties become pulse out-ports in time order, and the block
 * it writes makes the player's TimelineWob send the pulses at the set times once it is played.
 */
public class TimeLinePropertiesTest {

	/** Records the inports pulses arrive on. */
	static class Receiver extends Wob {
		/**
		 * Holds one Integer per pulse, in arrival order, so a test can check both how many pulses
		 * came and on which inport.
		 */
		Vector inports = new Vector();

		public void processInportEvent(Wob sender, int inport) {
			inports.addElement(new Integer(inport));
		}
	}

	/**
	 * Looks the field up on Core.class itself, so it reaches only fields Core declares and not
	 * ones inherited from a superclass; a wrong name throws NoSuchFieldException.
	 */
	private static void set(Object o, String field, Object value) throws Exception {
		Field f = Core.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}

	/**
	 * setWobProperties is called through reflection so that the properties have a model with an
	 * out-port bundle to put their ports into. The events are added late before early, so any time
	 * order in the ports must come from applyChanges.
	 */
	private static TimeLineProperties propertiesWithEvents() throws Exception {
		WobModel model = new WobModel();
		model.setOutPorts(new PortBundle(model));
		TimeLineProperties props = new TimeLineProperties();
		Method m = WobModel.class.getDeclaredMethod("setWobProperties", new Class[] {WobProperties.class});
		m.setAccessible(true);
		m.invoke(model, new Object[] {props});

		props.beginEdit();
		Vector events = props.getEvents();
		events.addElement(new TimeLineEvent("late", 0.5));
		events.addElement(new TimeLineEvent("early", 0.2));
		props.applyChanges(events, 1, null); // seconds
		return props;
	}

	@Test
	public void appliedEventsBecomePulsePortsInTimeOrder() throws Exception {
		TimeLineProperties props = propertiesWithEvents();
		// Ports are numbered from 0 in time order: early (0.2) gets 0 and late (0.5) gets 1,
		// whatever order they were added in.
		Vector ports = props._getWobModel().getOutPorts().getOriginalPorts();
		assertEquals(2, ports.size());
		assertEquals("early", ((Port) ports.elementAt(0)).getName());
		assertEquals(0, ((Port) ports.elementAt(0)).getPortNumber());
		assertEquals("late", ((Port) ports.elementAt(1)).getName());
		assertEquals(1, ((Port) ports.elementAt(1)).getPortNumber());
	}

	@Test
	public void timelineWobSendsThePulsesAtTheSetTimes() throws Exception {
		// The block holds the events at 0.2 s and 0.5 s, which the assertions below expect to fire
		// 200 ms and 500 ms after play.
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		propertiesWithEvents().writeData(new DataOutputStream(block));

		Core core = new Core();
		TimelineWob timeline = new TimelineWob();
		Receiver receiver = new Receiver();
		timeline.core = core;
		receiver.core = core;
		set(core, "wobs", new Wob[] {timeline, receiver});
		set(core, "dispatching", Boolean.TRUE);
		// The core's event buckets are supplied by hand because this Core is never initialized.
		Vector[] buckets = new Vector[4];
		for (int i = 0; i < buckets.length; i++)
			buckets[i] = new Vector();
		set(core, "eventBuckets", buckets);

		// wob record with wires outport 0 -> inport 10 and outport 1 -> inport 11
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(record);
		out.writeUTF("timeline");
		out.writeFloat(0);
		out.writeBoolean(false);
		out.writeShort(0);
		// Two wires follow. Each is written as outport i, wob 1 (the receiver's slot in the core's
		// wobs array), inport 10 + i, and a false flag, so pulse port 0 reaches inport 10 and port
		// 1 reaches inport 11.
		out.writeShort(2);
		for (int i = 0; i < 2; i++) {
			out.writeShort(i);
			out.writeShort(1);
			out.writeShort(10 + i);
			out.writeBoolean(false);
		}
		// The properties block follows the wires, and the final 0 is the child count.
		out.write(block.toByteArray());
		out.writeShort(0);
		timeline.load(new DataInputStream(new ByteArrayInputStream(record.toByteArray())), core, null);

		set(core, "playerTime", new Long(1000));
		// Play at player time 1000, which becomes the timeline's start time.
		timeline.processInportEvent(null, 1); // play
		set(core, "playerTime", new Long(1250));
		// At 1250 the elapsed time is 250 ms. That passes the 200 ms pulse but not the 500 ms one,
		// so only inport 10 gets a pulse.
		timeline._handleSysEv(new Event(null, 0, null));
		assertEquals(1, receiver.inports.size());
		assertEquals(new Integer(10), receiver.inports.elementAt(0));

		set(core, "playerTime", new Long(1600));
		// At 1600 the elapsed time is 600 ms, which passes 500, so inport 11 gets the second
		// pulse.
		timeline._handleSysEv(new Event(null, 0, null));
		assertEquals(2, receiver.inports.size());
		assertEquals(new Integer(11), receiver.inports.elementAt(1));
	}

	@Test
	public void pauseBeforeAnyPlayLeavesPlayToStartTheTimeline() throws Exception {
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(block);
		out.writeShort(0); // mode
		out.writeShort(1); // one pulse, at 100 ms
		out.writeInt(100);
		Core core = new Core();
		TimelineWob timeline = new TimelineWob();
		timeline.core = core;
		// readData is called directly, without load, so the wob has no wires; this test looks only
		// at the buckets.
		timeline.readData(new DataInputStream(new ByteArrayInputStream(block.toByteArray())));
		Vector[] buckets = new Vector[] {new Vector(), new Vector(), new Vector(), new Vector()};
		set(core, "eventBuckets", buckets);

		set(core, "playerTime", new Long(1000));
		// Pausing at 1000 before any play must not prevent the play at 1200 from registering the
		// wob.
		timeline.processInportEvent(null, 4); // pause
		set(core, "playerTime", new Long(1200));
		timeline.processInportEvent(null, 1); // play
		assertTrue(buckets[0].contains(timeline)); // gets the frame events that fire its pulses
	}
}
