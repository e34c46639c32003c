package com.galnotec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * <p>XOR OutputStream filter</p>
 *
 * <p>Takes an {@link OutputStream} and XORs all bytes written to it with a
 * {@link Random} byte source.</p>
 */
public class XorOutputStream extends FilterOutputStream
{
    Random random = new Random(789310461904720265L);

    public XorOutputStream(OutputStream os)
    {
        super(os);
    }


    /**
     * Combine the byte with the next random byte using XOR and write it.
     */
    @Override
    public void write(int i) throws IOException
    {
        super.write(i ^ random.nextInt(256));
    }

}
