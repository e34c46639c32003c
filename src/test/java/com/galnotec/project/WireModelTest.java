/*
 * Round-trips a wire in two formats. The editor format writes the WobModel tree with Java
 * serialization and reads it back through ResolvingObjectInputStream; the enabled flag,
 * breakpoint, colour and parameter must survive, and the wire must link the loaded wobs. The
 * player format writes one wob record with WobModel.writeWobData and reads it with Wob.load. A
 * pulse sent afterwards must reach the receiving wob's port and carry the wire parameter.
 */
package com.galnotec.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import com.galnotec.ResolvingObjectInputStream;
import com.galnotec.player.Core;
import com.galnotec.player.Wob;

import wobs.number.player.NumberWob;

public class WireModelTest {

	/**
	 * Two wobs and a wire with a parameter are saved and loaded the way Project saves its root wob
	 * (object stream out, ResolvingObjectInputStream in). The Project around them cannot be made
	 * (see ProjectTestSupport), so the root wob model is written in its place.
	 */
	@Test
	public void savedWobsKeepWireParameterAndState() throws Exception {
		WobModel root = ProjectTestSupport.wob(null, "root", 0, 0);
		WobModel a = ProjectTestSupport.wob(root, "a", 0, 0);
		WobModel b = ProjectTestSupport.wob(root, "b", 100, 0);
		Port out = ProjectTestSupport.port(a, 3, false);
		Port in = ProjectTestSupport.port(b, 5, true);
		// Every wire setting is given a value that can be told apart after loading: parameter 2.5,
		// disabled, breakpoint on and colour 4.
		WireModel wire = new WireModel(out, in, true, new WireParameter.NumberParameter(2.5));
		wire.setEnabled(false);
		wire.setBreakPoint(true);
		wire.setColorID(4);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream objectOut = new ObjectOutputStream(bytes);
		// Only the root is written; its children, ports and wires reach the stream through it.
		objectOut.writeObject(root);
		objectOut.close();
		ObjectInputStream objectIn = new ResolvingObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		WobModel loaded = (WobModel) objectIn.readObject();

		// Children are found by position, so the load must keep their order: a at 0, b at 1.
		WobModel loadedA = (WobModel) loaded.getChildren().elementAt(0);
		WobModel loadedB = (WobModel) loaded.getChildren().elementAt(1);
		// Ports are found by the numbers they were created with, 3 and 5.
		Port loadedOut = loadedA.getOutPorts().getOriginalPort(3);
		WireModel loadedWire = Port.getWire(loadedOut, loadedB.getInPorts().getOriginalPort(5));
		// The loaded wire must point to the loaded b, not to the wob it was saved from.
		assertSame(loadedB, loadedWire.getPort2WobModel());
		assertEquals(2.5, ((WireParameter.NumberParameter) loadedWire.getWireParameter()).getValue(), 0);
		assertFalse(loadedWire.isEnabled());
		assertTrue(loadedWire.isBreakPoint());
		assertEquals(4, loadedWire.getColorID());
		assertTrue(loadedB.getWires(false).contains(loadedWire));
	}

	/**
	 * Keeps the sender and port number of the last inport event so the test can check where a
	 * pulse arrived.
	 */
	static class Receiver extends Wob {
		Wob sender;
		int inport = -1;

		public void processInportEvent(Wob sender, int inport) {
			this.sender = sender;
			this.inport = inport;
		}
	}

	/** The wob record written by WobModel.writeWobData carries the wire as the player's Wob.load reads it. */
	@Test
	public void playerReadsPublishedWire() throws Exception {
		WobModel root = ProjectTestSupport.wob(null, "root", 0, 0);
		WobModel a = ProjectTestSupport.wob(root, "a", 0, 0);
		WobModel b = ProjectTestSupport.wob(root, "b", 100, 0);
		new WireModel(ProjectTestSupport.port(a, 3, false), ProjectTestSupport.port(b, 5, true), true,
				new WireParameter.NumberParameter(2.5));
		// numerate(0) gives root, a and b their numbers before writing. The core's wob array below
		// matches them: sender at index 1 for a and receiver at index 2 for b.
		root.numerate(0);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		a.writeWobData(new DataOutputStream(bytes), root);

		Core core = new Core();
		Wob sender = new Wob();
		Receiver receiver = new Receiver();
		// The core is used without loading a project, so its wob table and dispatching flag are
		// set by reflection.
		ProjectTestSupport.set(core, Core.class, "wobs", new Wob[] { new Wob(), sender, receiver });
		ProjectTestSupport.set(core, Core.class, "dispatching", Boolean.TRUE);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		sender.load(in, core, null);
		// A read of -1 shows Wob.load used up exactly the record, neither less nor more.
		assertEquals(-1, in.read());

		// A pulse on outport 3 must arrive at the receiver's inport 5, and the sender it sees is a
		// NumberWob holding the wire parameter's 2.5, not the wob that sent the pulse.
		sender.sendPulse(3);
		assertEquals(5, receiver.inport);
		assertEquals(2.5, ((NumberWob) receiver.sender)._value, 0);
	}
}
