package com.galnotec.player.codec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the compressed image data of a PNG stream: the payloads of its IDAT chunks, one after the other. */
public class IdatIs extends InputStream {

	private static final int IDAT = ('I' << 24) | ('D' << 16) | ('A' << 8) | 'T';
	private static final int IEND = ('I' << 24) | ('E' << 16) | ('N' << 8) | 'D';

	private DataInputStream in;
	private int remaining;
	private boolean ended;

	/** The stream must stand after the PNG signature, at the start of a chunk. */
	public IdatIs(InputStream in) {
		this.in = new DataInputStream(in);
	}

	/** Moves to the next IDAT chunk, skipping the others; false at IEND. */
	private boolean nextChunk() throws IOException {
		while (!ended) {
			int length = in.readInt();
			int type = in.readInt();
			if (type == IDAT) {
				remaining = length;
				if (length > 0) return true;
				in.readInt(); // crc
				continue;
			}
			in.skipBytes(length + 4);
			if (type == IEND) ended = true;
		}
		return false;
	}

	public int read() throws IOException {
		while (remaining == 0) {
			if (!nextChunk()) return -1;
		}
		int b = in.read();
		if (--remaining == 0) in.readInt(); // crc
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) return 0;
		while (remaining == 0) {
			if (!nextChunk()) return -1;
		}
		int n = in.read(b, off, Math.min(len, remaining));
		if (n > 0 && (remaining -= n) == 0) in.readInt(); // crc
		return n;
	}
}
