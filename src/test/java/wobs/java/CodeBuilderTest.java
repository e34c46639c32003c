/*
 * Compiles custom code wob sources with CodeBuilder and checks the results. Valid source with an
 * inner class gives two class files, the main class first, and the main class loads with its
 * inport methods. Comments before the class do not change which class file is listed first. Source
 * that does not compile makes build return false and leaves the class list empty.
 */
package wobs.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import org.junit.Test;

/**
 * CodeBuilder compiles the source of a custom code wob, with its port methods, into class files.
 */
public class CodeBuilderTest {

	/**
	 * The inner Helper class gives the second class file. The number in the class name matches the
	 * 4711 passed to the constructor.
	 */
	private static final String SOURCE =
		"public class CustomCode4711 {\n"
		+ "  public int value;\n"
		+ "  public void inport_set_value(double d) { value = (int) d; }\n"
		+ "  public void inport_reset() { value = 0; }\n"
		+ "  class Helper {}\n"
		+ "}\n";

	@Test
	public void buildsClassesWithTheGivenPorts() throws Exception {
		CodeBuilder builder = new CodeBuilder(null, new Vector(), null, 4711, false, null);
		assertTrue(builder.build(SOURCE));

		Vector classes = builder.getClasses();
		assertEquals(2, classes.size());
		File main = (File) classes.firstElement();
		assertEquals("CustomCode4711.class", main.getName());

		// A null parent loader means the class can only come from the build output folder, not
		// from the test class path.
		URLClassLoader loader = new URLClassLoader(new URL[] {main.getParentFile().toURI().toURL()}, null);
		Class c = loader.loadClass("CustomCode4711");
		// getMethod throws NoSuchMethodException if a port method is missing, so these lines are
		// the check.
		c.getMethod("inport_set_value", new Class[] {double.class});
		c.getMethod("inport_reset", new Class[0]);
	}

	@Test
	public void aCommentBeforeTheClassDoesNotNameIt() {
		CodeBuilder builder = new CodeBuilder(null, null, null, 4711, false, null);
		// Both leading comments contain the word class before the real declaration.
		assertTrue(builder.build("/* This class counts clicks. */\n// the class below\n" + SOURCE));
		assertEquals("CustomCode4711.class", ((File) builder.getClasses().firstElement()).getName());
	}

	@Test
	public void codeWithErrorsDoesNotBuild() {
		CodeBuilder builder = new CodeBuilder(null, null, null, 4711, false, null);
		// The call to undefined() cannot be resolved, so compilation fails.
		assertFalse(builder.build("public class CustomCode4711 { void inport_x() { undefined(); } }"));
		assertTrue(builder.getClasses().isEmpty());
	}
}
