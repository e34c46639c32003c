package com.galnotec;

import java.io.DataOutputStream;

/**
 * Implemented by objects that can write their state to a data stream.
 */
public interface DataWritable
{

    /**
     * Write the state to the given stream.
     */
    public void writeTo(DataOutputStream dataOutputStream);
    
}// end interface com.galnotec.DataWritable
