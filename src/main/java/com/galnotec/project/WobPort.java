/*
 * Declares a port with an IN or OUT direction, a settable number, an id, a connection state,
 * deletion and name-pattern arguments.
 */
package com.galnotec.project;

public interface WobPort {
	public final static int IN = 0;
	public final static int OUT = 1;
	
	public int getDirection();
	
	public int getPortNumber();
	
	public void setPortNumber(int number);
	
	public String getId();
	
	public boolean isConnected();
	
	public void delete();
	
	public void setNamePatternArguments(Object args[]);
}
