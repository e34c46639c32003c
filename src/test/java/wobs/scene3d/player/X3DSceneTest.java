/*
 * Exercises the player scene on nodes built straight from X3DField arrays. Covered are route
 * cascades and route deletion, TimeSensor fraction and stop, orientation, colour and normal
 * interpolation, the sequencer, the boolean and trigger utilities, and Transform matrices. Routes
 * are added on the scene, events start by setting a field, and time passes only through newFrame.
 * Some tests build a scene around their nodes without keeping it, before setting any field.
 */
package wobs.scene3d.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class X3DSceneTest {

	/** A TimeSensor (type 48) with the field layout of its prototype: cycleInterval, enabled, loop, ... */
	private static X3DNode timeSensor(double cycle) {
		// Fields 5 to 8 start empty and are filled by the scene; the tests below read 5 as the
		// start of the current cycle, 6 as the fraction and 7 as the running flag.
		return new X3DDefaultNode("clock", 48, new X3DField[] {
				new X3DField(8, 3, new double[] { cycle }), new X3DField(0, 3, new boolean[] { true }),
				new X3DField(0, 3, new boolean[] { true }), new X3DField(8, 3, new double[] { 0 }),
				new X3DField(8, 3, new double[] { 0 }), new X3DField(8, 2, new double[0]),
				new X3DField(7, 2, new float[0]), new X3DField(0, 2, new boolean[0]),
				new X3DField(8, 2, new double[0]), new X3DField(2, 0, new int[0]) });
	}

	private static X3DNode sphere(String name) {
		// Type 41 with one float field of 1; the route tests use it as both source and target.
		return new X3DDefaultNode(name, 41, new X3DField[] { new X3DField(7, 0, new float[] { 1 }) });
	}

	/** A node of the type with fields holding the values (SFBool, SFInt32, SFFloat or SFTime by the array). */
	private static X3DNode node(int type, Object... values) {
		X3DField[] fields = new X3DField[values.length];
		for (int i = 0; i < values.length; i++)
			fields[i] = new X3DField(values[i] instanceof boolean[] ? 0 : values[i] instanceof int[] ? 2
					: values[i] instanceof float[] ? 7 : 8, 3, values[i]);
		return new X3DDefaultNode("", type, fields);
	}

	private static X3DScene scene(X3DNode[] children) {
		// The scene's only field is its children list, of type 14.
		return new X3DScene("", new X3DField[] { new X3DField(14, 3, children) });
	}

	@Test
	public void routeCarriesEventAlongTheCascade() {
		X3DNode a = sphere("a"), b = sphere("b"), c = sphere("c");
		X3DScene scene = scene(new X3DNode[] { a, b, c });
		scene.addRoute(a.getField(0), b.getField(0));
		scene.addRoute(b.getField(0), c.getField(0));
		scene.addRoute(c.getField(0), a.getField(0)); // a loop ends after one round
		scene.endOfFrame();

		// 0.25 goes from a to b, then to c, then back to a, where the loop stops.
		a.getField(0).set(0.25f);

		assertEquals(0.25f, b.getFloat(0), 0);
		assertEquals(0.25f, c.getFloat(0), 0);
		assertTrue(scene.needsRendering());
		int triggered = 0;
		for (Hash.Enum e = scene.getTriggeredFields(); e.hasNext(); e.next())
			triggered++;
		// a, b and c each count once, although a was reached twice.
		assertEquals(3, triggered);
		assertFalse(scene.getTriggeredFields().hasNext()); // read once, so no outport sends them twice
	}

	@Test
	public void deletedRouteNoLongerCarriesEvents() {
		X3DNode a = sphere("a"), b = sphere("b");
		X3DScene scene = scene(new X3DNode[] { a, b });
		scene.addRoute(a.getField(0), b.getField(0));
		scene.deleteRoute(a.getField(0), b.getField(0));

		a.getField(0).set(3f);

		// b keeps its initial 1, and the scene's routed-field table is empty once the only route
		// is deleted.
		assertEquals(1f, b.getFloat(0), 0);
		assertEquals(0, scene.routedFields.size());
	}

	@Test
	public void timeSensorSendsFractionOnNewFrame() {
		X3DNode clock = timeSensor(2);
		X3DNode target = sphere("target");
		X3DScene scene = scene(new X3DNode[] { clock, target });
		scene.addRoute(clock.getField(6), target.getField(0));

		// Time 5 with a cycle of 2 from start 0 is 2.5 cycles, so the fraction is 0.5 and the
		// current cycle began at 4.0.
		scene.newFrame(5.0, new EventState());

		assertEquals(0.5f, target.getFloat(0), 1e-6);
		assertTrue(clock.getBoolean(7));
		assertEquals(4.0, clock.getDouble(5), 0);
	}

	@Test
	public void stoppedTimeSensorEndsWithFractionOne() {
		X3DNode clock = timeSensor(2);
		// Turning loop off makes the sensor stop after one cycle.
		clock.getField(2).set(false);
		X3DScene scene = scene(new X3DNode[] { clock });
		scene.newFrame(1.0, new EventState());

		// The frame at 3 s comes a full 2-second cycle after the frame at 1 s, so the sensor stops
		// with fraction 1 instead of wrapping to 0.
		scene.newFrame(3.0, new EventState());

		assertFalse(clock.getBoolean(7));
		assertEquals(1f, clock.getFloat(6), 0);
	}

	@Test
	public void orientationInterpolatorTurnsAlongTheShorterArc() {
		// q is 135°, so the keys go from no turn to +135° about x and then to -135° about x.
		float q = (float) Math.PI * 3 / 4;
		X3DNode turn = node(30, new float[0], new float[] { 0, 1, 2 },
				new float[] { 0, 0, 1, 0, 1, 0, 0, q, 1, 0, 0, -q }, new float[0]);
		scene(new X3DNode[] { turn });

		turn.getField(0).set(0.5f);
		// Half way to the second key gives half of q about x.
		assertArrayEquals(new float[] { 1, 0, 0, q / 2 }, turn.getFloatArray(3), 1e-5f);
		turn.getField(0).set(1.5f); // through a half turn, not back through no turn
		// Between +135° and -135°, the shorter arc is 90° wide and passes through 180°, which is
		// its midpoint.
		assertArrayEquals(new float[] { 1, 0, 0, (float) Math.PI }, turn.getFloatArray(3), 1e-5f);
	}

	@Test
	public void colorsInterpolateByChannelAndNormalsStayUnitLength() {
		// The colour keys are packed ints. The normal keys are the unit x and y axes in fixed
		// point, with 32768 standing for 1.
		X3DNode color = node(8, new float[0], new float[] { 0, 1 }, new int[] { 0xff0000, 0x0000ff }, new int[0]);
		X3DNode normal = node(29, new float[0], new float[] { 0, 1 }, new int[] { 32768, 0, 0, 0, 32768, 0 }, new int[0]);
		scene(new X3DNode[] { color, normal });

		color.getField(0).set(0.5f);
		normal.getField(0).set(0.5f);

		// Each channel is halved: 0xff gives 0x7f for red and blue, and green stays 0.
		assertEquals(0x7f007f, color.getInt(3));
		// The plain midpoint (16384, 16384) is scaled back to unit length: 32768 / √2 ≈ 23170.
		assertArrayEquals(new int[] { 23170, 23170, 0 }, normal.getIntArray(3));
	}

	@Test
	public void sequencerStepsByKeyAndWrapsOnNextAndPrevious() {
		// Fields 0 and 1 step forward and back, 2 takes a fraction, 3 holds the keys and 4 the key
		// values, and 5 receives the output.
		X3DNode sequencer = node(62, new boolean[0], new boolean[0], new float[0], new float[] { 0, 0.5f, 1 },
				new int[] { 10, 20, 30 }, new int[0]);
		scene(new X3DNode[] { sequencer });

		// 0.75 lies between keys 0.5 and 1, so the value of key 0.5, which is 20, is sent without
		// blending.
		sequencer.getField(2).set(0.75f);
		assertEquals(20, sequencer.getInt(5));
		sequencer.getField(0).set(true);
		assertEquals(30, sequencer.getInt(5));
		sequencer.getField(0).set(true);
		// Stepping past 30 wraps around to the first value, 10.
		assertEquals(10, sequencer.getInt(5));
		sequencer.getField(1).set(false); // only TRUE steps
		sequencer.getField(1).set(true);
		// Stepping back from 10 wraps around to the last value, 30.
		assertEquals(30, sequencer.getInt(5));
	}

	@Test
	public void eventUtilitiesAnswerTheirInputs() {
		X3DNode filter = node(58, new boolean[0], new boolean[0], new boolean[0], new boolean[0]);
		X3DNode toggle = node(60, new boolean[0], new boolean[] { false });
		X3DNode booleanTrigger = node(61, new double[0], new boolean[0]);
		X3DNode integerTrigger = node(63, new boolean[0], new int[] { 7 }, new int[0]);
		X3DNode timeTrigger = node(64, new boolean[0], new double[0]);
		X3DScene scene = scene(new X3DNode[] { filter, toggle, booleanTrigger, integerTrigger, timeTrigger });
		// Time 3.0 is the time the time trigger sends on its output below.
		scene.newFrame(3.0, new EventState());

		filter.getField(0).set(false);
		toggle.getField(0).set(true);
		// The toggle starts false. Ending true after a true then a false input shows that only the
		// true input flipped it.
		toggle.getField(0).set(false);
		booleanTrigger.getField(0).set(1.0);
		integerTrigger.getField(0).set(true);
		timeTrigger.getField(0).set(false);

		// A false input gives false on field 1 and its negation, true, on field 2, while field 3
		// gets no value.
		assertFalse(filter.getBoolean(1));
		assertTrue(filter.getBoolean(2));
		assertEquals(0, filter.getValuesCount(3));
		assertTrue(toggle.getBoolean(1));
		assertTrue(booleanTrigger.getBoolean(1));
		// The integer trigger sends its stored 7, and the time trigger sends the frame time 3.0.
		assertEquals(7, integerTrigger.getInt(2));
		assertEquals(3.0, timeTrigger.getDouble(1), 0);
	}

	@Test
	public void transformPlacesChildren() {
		X3DNode child = sphere("child");
		// Field 2 turns a quarter about z, field 3 scales by 2 (65536 in fixed point) and field 5
		// moves by 1 in x (32768).
		X3DNode transform = new X3DDefaultNode("t", 50, new X3DField[] {
				new X3DField(10, 3, new int[] { 0, 0, 0 }), new X3DField(14, 3, new X3DNode[] { child }),
				new X3DField(5, 3, new float[] { 0, 0, 1, (float) Math.PI / 2 }),
				new X3DField(10, 3, new int[] { 65536, 65536, 65536 }), new X3DField(5, 3, new float[] { 0, 0, 1, 0 }),
				new X3DField(10, 3, new int[] { 32768, 0, 0 }), new X3DField(10, 0, new int[0]),
				new X3DField(10, 0, new int[0]) });
		X3DScene scene = scene(new X3DNode[] { transform });

		// scene.transform fills child.matrix, which is read below.
		scene.transform();

		// (1, 0, 0) is scaled by 2, turned a quarter about z and moved by (1, 0, 0)
		Math3D.transformPoint(1, 0, 0, child.matrix, true);
		// (1, 0, 0) scales to (2, 0, 0), turns to (0, 2, 0) and moves to (1, 2, 0). The test reads
		// x from matrix entry 12 and y from entry 13.
		assertEquals(1f, child.matrix[12], 1e-5);
		assertEquals(2f, child.matrix[13], 1e-5);
	}
}
