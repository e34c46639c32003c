/*
 * Sends a patterned buffer through XorOutputStream and back through XorInputStream, checking that
 * the encoded bytes differ and decode unchanged.
 */
package com.galnotec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Test;

public class XorStreamTest {
	/** A wob file is written through XorOutputStream and read back through XorInputStream. */
	@Test
	public void encodedFileReadsBack() throws Exception {
		byte[] plain = new byte[3000];
		for (int i = 0; i < plain.length; i++) {
			// i*7 cast to a byte gives a varying pattern: i=40 gives 280, stored as 24.
			plain[i] = (byte) (i * 7);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XorOutputStream out = new XorOutputStream(bytes);
		out.write(plain);
		out.close();
		byte[] encoded = bytes.toByteArray();
		assertFalse(Arrays.equals(plain, encoded));

		byte[] read = new byte[plain.length];
		// readFully keeps reading until all 3000 bytes arrive, where one read may return fewer.
		new DataInputStream(new XorInputStream(new ByteArrayInputStream(encoded))).readFully(read);
		assertArrayEquals(plain, read);
	}
}
