/*
 * Builds a small wob tree with ProjectTestSupport, attaches a project with a working undo manager
 * and makes one edit. It then calls _undo and _redo on the project's WfUndoManager and checks that
 * names, positions and wire links come back each way. In each test the tree and its ports are
 * built first and the project is attached last, just before the edit. One test drives the private
 * ActionHost.reconnectWires by reflection, and another checks that an undo with nothing to undo
 * does not stop later edits from being recorded.
 */
package com.galnotec.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import org.junit.Test;

import com.galnotec.ActionHost;

/** Undo and redo through the project's WfUndoManager restore the model (see ProjectTestSupport for the project). */
public class UndoTest {

	@Test
	public void nameChangeIsUndoneAndRedone() throws Exception {
		WobModel root = ProjectTestSupport.wob(null, "root", 0, 0);
		WobModel a = ProjectTestSupport.wob(root, "a", 0, 0);
		Project project = ProjectTestSupport.project(root);
		a.setName("b");
		// The rename is the latest edit, so one undo reverses it and one redo applies it again.
		project.getUndoManager()._undo();
		assertEquals("a", a.getName());
		project.getUndoManager()._redo();
		assertEquals("b", a.getName());
	}

	@Test
	public void positionChangeIsUndoneAndRedone() throws Exception {
		WobModel root = ProjectTestSupport.wob(null, "root", 0, 0);
		WobModel a = ProjectTestSupport.wob(root, "a", 10, 20);
		Project project = ProjectTestSupport.project(root);
		a.setPosition(new Point(50, 60), true);
		project.getUndoManager()._undo();
		// Undo restores the position given when the wob was built, (10, 20); redo returns it to
		// (50, 60).
		assertEquals(new Point(10, 20), a.getPosition());
		project.getUndoManager()._redo();
		assertEquals(new Point(50, 60), a.getPosition());
	}

	@Test
	public void wireRemovalIsUndoneAndRedone() throws Exception {
		WobModel root = ProjectTestSupport.wob(null, "root", 0, 0);
		WobModel a = ProjectTestSupport.wob(root, "a", 0, 0);
		WobModel b = ProjectTestSupport.wob(root, "b", 100, 0);
		Port out = ProjectTestSupport.port(a, 1, false);
		Port in = ProjectTestSupport.port(b, 2, true);
		Project project = ProjectTestSupport.project(root);
		// Constructing the WireModel connects a's outport 1 to b's inport 2; delete then takes it
		// out of the ports and wobs.
		WireModel wire = new WireModel(out, in, true, null);
		wire.delete();
		assertNull(Port.getWire(out, in));

		project.getUndoManager()._undo();
		// assertSame requires undo to put back the same WireModel object, not an equal copy.
		assertSame(wire, Port.getWire(out, in));
		assertTrue(in.getLocalWires().contains(wire));
		// The same wire must be listed on both wobs: on a, the outport side, under true, and on b,
		// the inport side, under false.
		assertTrue(a.getWires(true).contains(wire));
		assertTrue(b.getWires(false).contains(wire));
		// The private wire counter must follow the links: 1 after undo, 0 after redo.
		assertEquals(1, wiresOf(a));

		project.getUndoManager()._redo();
		assertNull(Port.getWire(out, in));
		assertFalse(in.getLocalWires().contains(wire));
		assertEquals(0, wiresOf(a));
	}

	/** Reconnecting copies an incoming wire that has no wire parameter, as one undo step. */
	@Test
	public void reconnectedWireWithoutParameterIsUndone() throws Exception {
		WobModel root = ProjectTestSupport.wob(null, "root", 0, 0);
		WobModel a = ProjectTestSupport.wob(root, "a", 0, 0);
		WobModel b = ProjectTestSupport.wob(root, "b", 100, 0);
		WobModel c = ProjectTestSupport.wob(root, "c", 200, 0);
		Port out = ProjectTestSupport.port(a, 1, false);
		Port wired = ProjectTestSupport.port(b, 2, true);
		Port in = ProjectTestSupport.port(c, 2, true);
		Project project = ProjectTestSupport.project(root);
		// Only b's inport is wired at first; c's inport has the same number, 2, so a copy of the
		// incoming wire can land on it.
		new WireModel(out, wired, true, null);
		// ActionHost is allocated and given only the fields reconnectWires reads: the project, b
		// as the single wob whose wires are copied, and c as the selection that receives them.
		ActionHost host = (ActionHost) ProjectTestSupport.allocate(ActionHost.class);
		ProjectTestSupport.set(host, ActionHost.class, "project", project);
		ProjectTestSupport.set(host, ActionHost.class, "singleWob", b);
		ProjectTestSupport.set(host, ActionHost.class, "selection", new java.util.Vector(java.util.Arrays.asList(c)));
		java.lang.reflect.Method reconnect = ActionHost.class.getDeclaredMethod("reconnectWires");
		reconnect.setAccessible(true);
		reconnect.invoke(host);
		// The copied wire out to in exists; a single undo must remove it, so the copy counts as
		// one undo step.
		assertTrue(Port.getWire(out, in) != null);
		project.getUndoManager()._undo();
		assertNull(Port.getWire(out, in));
	}

	/** The number of wires the wob model keeps for its diagram. */
	private static int wiresOf(WobModel wob) throws Exception {
		// noOfWires is private, so it is read by reflection.
		java.lang.reflect.Field f = WobModel.class.getDeclaredField("noOfWires");
		f.setAccessible(true);
		return f.getInt(wob);
	}

	/** An undo that cannot be done (nothing to undo) leaves the history recording later edits. */
	@Test
	public void editAfterAFailedUndoIsRecorded() throws Exception {
		WobModel root = ProjectTestSupport.wob(null, "root", 0, 0);
		WobModel a = ProjectTestSupport.wob(root, "a", 0, 0);
		Project project = ProjectTestSupport.project(root);
		try {
			// The history is empty, so javax.swing.undo.UndoManager throws CannotUndoException
			// here.
			project.getUndoManager()._undo();
		} catch (javax.swing.undo.CannotUndoException e) {
			// as the undo action does: report and go on
		}
		// This edit must still be recorded after the failed undo, so that the next undo turns "b"
		// back into "a".
		a.setName("b");
		project.getUndoManager()._undo();
		assertEquals("a", a.getName());
	}
}
