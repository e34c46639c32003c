/*
 * Drains an input stream on its own thread and copies each line to standard output until the
 * stream ends. An IOException is printed and ends the thread.
 */
package com.galnotec.player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler extends Thread
{
    InputStream	stream;
    String		name;
    
    public StreamGobbler(InputStream stream, String name)
    {
        this.stream	= stream;
        this.name	= name;
    }

    public void run()
    {
        try
          {InputStreamReader isr= new InputStreamReader(stream);
           BufferedReader	br	= new BufferedReader(isr);
           String				line	=	null;
        
           // readLine blocks until a whole line or end of stream arrives, so the thread lives as
           // long as the stream stays open.
           while ((line = br.readLine()) != null)
             System.out.println(line);
          } catch (IOException exp) {exp.printStackTrace();}	
    }
}
