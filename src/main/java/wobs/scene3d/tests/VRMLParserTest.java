/*
 * Regression test for the VRML parser. It parses a scene file, prints the resulting node tree into
 * an in-memory stream and saves that text to a file. It then compares the text with a stored
 * expected text. The file path is joined from four decoded segments with the platform separator,
 * and a TestBrowser is handed to the parser. The three empty test methods contain no code and pass
 * whenever they run.
 */
package wobs.scene3d.tests;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;

import junit.framework.TestCase;

import wobs.scene3d.io.VRMLParser;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.X3DScene;
import wobs.scene3d.playertests.TestBrowser;
import wobs.scene3d.util.Utils;

public class VRMLParserTest extends TestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testEmptyCaseOne() throws Exception {
	}
	
	public void testEmptyCaseTwo() throws Exception {
	}
	
	public void testEmptyCaseThree() throws Exception {
	}
	
	public void testParsedOutputMatchesExpected() throws Exception {
		/* Arrange */
		File f = new File(decodeText("") + File.separator + 
				decodeText("") + File.separator + 
				decodeText("") + File.separator + 
				decodeText("")); 
		URL url = f.toURL();
		
		/* Act */
		X3DScene scene = VRMLParser.parseScene(url, false, false, new TestBrowser());
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(outputStream);		
		NodeUtils.printNode("", scene, ps, false, false, true);		
		
		String actual = outputStream.toString();
		// Saving the actual output before the assertion keeps a copy even when the comparison
		// fails, so it can be inspected or taken as the new expected text.
		Utils.writeTextFile(decodeText(""), actual);
		
		/* Assert */
		String expected = Utils.readTextFile(decodeText(""));
		// The comparison is exact, so any change in spacing or line endings in the printed tree
		// fails the test.
		assertEquals(expected, actual);				
	}
    /**
     * XORs each character with a key picked by its index modulo 5, so index 0 and index 5 both use
     * 113. Running it twice on a string gives back the input.
     */
    private static String decodeText(String s) { char[] ca = s.toCharArray(); int len = ca.length; for (int i = 0; i < len; ++i) { int k; switch (i % 5) { case 0: k = 113; break; case 1: k = 41; break; case 2: k = 56; break; case 3: k = 103; break; default: k = 25; break; } ca[i] ^= k; } return new String(ca); }
}
