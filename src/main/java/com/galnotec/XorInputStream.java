package com.galnotec;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
* Creates an input stream capable of "decrypting" files encrypted with XOR using
* a stupid fixed key
*/
public class XorInputStream extends FilterInputStream {
	
	// fixed seed, so every stream uses the same key sequence
	Random random = new Random(789310461904720265L);
	
	public XorInputStream(InputStream in) {
		super(in);
	}
	
	@Override
	public int read() throws IOException {
		int b = in.read();
		if (b < 0) return b;
		return (b ^random.nextInt(256));	
	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		int length = in.read(buf,off,len);
		for (int i=off; i<off+length; ++i)
			buf[i] = (byte)(buf[i]^random.nextInt(256));
		return length;
	}
	

}
