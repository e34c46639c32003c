/*
 * Reads the summary record: an id, an entry count, then that many pairs of sample count and stack
 * id, stored as stack id to count. A repeated stack id keeps its last count; a read error is
 * printed and stops filling the table.
 */
package com.galnotec.profiler;

import java.io.DataInputStream;
import java.util.Hashtable;

class ProfileSummary {
	public int id;

	public int entryCount;
	public Hashtable countsByStack;
	final ProfileDataReader owner;

	public ProfileSummary( ProfileDataReader a, DataInputStream reader ) {
		owner = a;
		countsByStack = new Hashtable();
		try {
			id = reader.readInt();
			entryCount = reader.readInt();
			for( int i = 0; i < entryCount; i++ ) {
				int count = reader.readInt();
				int stacksId = reader.readInt();
				countsByStack.put( new Integer( stacksId ), new Integer( count ) );
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
}
