/*
 * Tests the VRML reading layer: token splitting by the stream tokenizer, conversion of field text
 * into fixed-point vectors and packed colours by the parser, and recognising a gzip-compressed
 * VRML file read through a plain file stream.
 */
package wobs.scene3d.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class VRMLReaderTest {

	@Test
	public void tokenizerSplitsVrmlText() throws Exception {
		// The text mixes comma and space separators, a comment running to the end of the line, and
		// a quoted string with escaped quotes.
		VRMLStreamTokenizer tok = new VRMLStreamTokenizer(new ByteArrayInputStream(
				"DEF a Transform{ # comment\n translation 1,2 3 children[] url \"x \\\"y\\\" z\" }".getBytes()));

		assertEquals("DEF", tok.next());
		assertEquals("a", tok.peek());
		assertEquals("a", tok.next());
		assertEquals("Transform", tok.next());
		assertEquals("{", tok.next());
		// nextCount does not advance the stream: the next call still returns "translation".
		assertEquals(10, tok.nextCount());
		assertEquals("translation", tok.next());
		assertEquals("1", tok.next());
		assertEquals("2", tok.next());
		assertEquals("3", tok.next());
		assertEquals("children", tok.next());
		assertEquals("[", tok.next());
		assertEquals("]", tok.next());
		assertEquals("url", tok.next());
		assertEquals("x \"y\" z", tok.next());
		assertEquals("}", tok.next());
		assertFalse(tok.hasNext());
		// Past the end, next returns null.
		assertNull(tok.next());
	}

	@Test
	public void fieldTextBecomesTypedValues() throws Exception {
		// SFVec3f: fixed point 1.0 = 32768
		assertArrayEquals(new int[] { 32768, 81920, -98304 }, (int[]) VRMLParser.parseFieldString(10, "1 2.5 -3"));
		// MFColor: packed RGB
		assertArrayEquals(new int[] { 0xff007f, 0x00ff00 }, (int[]) VRMLParser.parseFieldString(17, "1 0 0.5, 0 1 0"));
	}

	@Test
	public void aGzippedVrmlFileIsVrml() throws Exception {
		File file = File.createTempFile("scene", ".wrz");
		file.deleteOnExit();
		// Closing the stream through try-with-resources writes the gzip trailer before the file is
		// checked.
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(file))) {
			out.write("#VRML V2.0 utf8\nShape {}\n".getBytes());
		}
		// as the scene loader passes it: a plain file stream
		assertTrue(VRMLParser.isVrmlStream(new FileInputStream(file)));
	}
}
