/*
 * Turns a byte array of palette indices into GIF image data: a code size byte, then LZW codes
 * packed low bit first into sub-blocks of at most 255 bytes, then an empty block. encode extends
 * the current prefix while the (prefix, byte) pair is in an open-addressed hash table, and
 * otherwise emits the prefix and gives the pair the next free code. output widens the code width
 * as codes are used up, and addByte batches the bytes.
 */
package com.galnotec.player.codec;

import java.io.IOException;
import java.io.OutputStream;

/** Compresses the colour indices of a GIF image with variable-length-code LZW, written as GIF data sub-blocks. */
public class LZWEncoder {

	private static final int MAX_BITS = 12;
	private static final int MAX_CODES = 1 << MAX_BITS;
	private static final int TABLE_SIZE = 5003; // prime, 80% occupancy

	private byte[] pixels;
	private int initCodeSize;

	// code table: hashed (prefix code << 8 | byte) -> code
	private int[] hashKeys = new int[TABLE_SIZE];
	private int[] hashCodes = new int[TABLE_SIZE];

	private int bits, maxCode, freeCode, clearCode, endCode;
	private int bitBuffer, bitCount;
	private byte[] block = new byte[256];
	private int blockSize;

	public LZWEncoder(byte[] pixels, int colorDepth) {
		this.pixels = pixels;
		// A depth of 1 still uses code size 2, so clear is 4, end is 5 and codes start at 3 bits.
		initCodeSize = Math.max(2, colorDepth);
	}

	public void encode(OutputStream out) throws IOException {
		out.write(initCodeSize);
		clearCode = 1 << initCodeSize;
		endCode = clearCode + 1;
		resetTable();
		bitBuffer = bitCount = blockSize = 0;
		output(clearCode, out);
		if (pixels.length > 0) {
			int prefix = pixels[0] & 0xFF;
			for (int i = 1; i < pixels.length; i++) {
				int c = pixels[i] & 0xFF;
				int key = (prefix << 8) | c;
				int h = ((c << 4) ^ prefix) % TABLE_SIZE;
				int found = -1;
				// Probes linearly; -1 marks a free slot, and no key can equal it because keys are
				// never negative.
				while (hashKeys[h] != -1) {
					if (hashKeys[h] == key) {
						found = hashCodes[h];
						break;
					}
					h = (h + 1) % TABLE_SIZE;
				}
				if (found != -1) {
					prefix = found;
					continue;
				}
				output(prefix, out);
				if (freeCode < MAX_CODES) {
					hashKeys[h] = key;
					hashCodes[h] = freeCode++;
				} else {
					// With all 4096 codes taken, a clear code makes the decoder restart its table
					// in step with this one.
					output(clearCode, out);
					resetTable();
				}
				prefix = c;
			}
			output(prefix, out);
		}
		output(endCode, out);
		// Pushes out the last partial byte; its unused high bits stay zero.
		if (bitCount > 0) addByte(bitBuffer & 0xFF, out);
		flushBlock(out);
		out.write(0);
	}

	private void resetTable() {
		java.util.Arrays.fill(hashKeys, -1);
		bits = initCodeSize + 1;
		maxCode = (1 << bits) - 1;
		freeCode = clearCode + 2;
	}

	private void output(int code, OutputStream out) throws IOException {
		bitBuffer |= code << bitCount;
		bitCount += bits;
		while (bitCount >= 8) {
			addByte(bitBuffer & 0xFF, out);
			bitBuffer >>>= 8;
			bitCount -= 8;
		}
		if (code == clearCode) {
			bits = initCodeSize + 1;
			maxCode = (1 << bits) - 1;
		} else if (freeCode > maxCode && bits < MAX_BITS) {
			bits++;
			maxCode = (1 << bits) - 1;
		}
	}

	private void addByte(int b, OutputStream out) throws IOException {
		block[blockSize++] = (byte) b;
		if (blockSize == 255) flushBlock(out);
	}

	private void flushBlock(OutputStream out) throws IOException {
		if (blockSize == 0) return;
		out.write(blockSize);
		out.write(block, 0, blockSize);
		blockSize = 0;
	}
}
