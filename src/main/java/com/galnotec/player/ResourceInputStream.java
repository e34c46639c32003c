/*
 * Serves bytes either from a fixed array or from a Resource that is still being filled by another
 * thread. In the second mode, read polls every 15 ms until the next byte has arrived, reading the
 * resource's bytesLoaded, data and completion state. Once it has had to wait, it keeps sleeping
 * until bufferSize bytes are ready or the resource completes, and isBuffering reports that phase.
 * close hands the stream back to the resource.
 */
package com.galnotec.player;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceInputStream  extends InputStream {

    private Resource resource;
    private int  position = 0;
    private ByteArrayInputStream byteStream = null;
    /**
     * Left at 0 unless set, in which case read never waits to refill.
     */
    protected int bufferSize;
    private boolean buffering;


    protected ResourceInputStream( Resource resource) {
        this.resource = resource;
    }

    protected ResourceInputStream( byte[] bytes) {
        byteStream = new ByteArrayInputStream( bytes);
    }

    public int available() {
        if( byteStream != null) return byteStream.available();
        // Counts only bytes already loaded past the read position.
        return resource.bytesLoaded - position;
    }

    public boolean isBuffering() {
        if( byteStream != null) return false;
        return buffering;
    }

    public void setBufferSize( int bufferSize) {
        this.bufferSize = bufferSize;
    }


    public void close() {
        try
          {
            // A stream made from a byte array has no resource, so closing it only closes the array
            // stream.
            if( byteStream != null) byteStream.close();
            else resource.releaseStream( this);
          }
        catch( Exception e) {}
    }



    public int read () throws IOException
    {
      if( byteStream != null) return byteStream.read();

      // End of stream is reported only when every byte has been read and the resource is complete.
      if( (position >= resource.data.length) && resource.isComplete()) return -1;
      // Loops while the next byte is not loaded yet, returning -1 if loading ends first.
      while( position > resource.bytesLoaded - 1) {
        if( resource.isComplete()) return -1;
        try {
          Thread.sleep( 15);
        }
        catch( InterruptedException ie) {}

        // Refills up to bufferSize before continuing, so playback resumes with a margin instead of
        // stalling byte by byte.
        while( (available() < bufferSize) && !resource.isComplete()) {
          buffering = true;
          try {
            Thread.sleep( 15);
          }
          catch( InterruptedException ie) {}
        }
        buffering = false;
      }
      return (resource.data[ position++] & 0xFF);
    }
  }
