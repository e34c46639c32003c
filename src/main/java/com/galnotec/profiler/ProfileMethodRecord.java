/*
 * Holds one method record read from the profiler data stream: six consecutive big-endian ints give
 * id, name string id, file string id, line number, self time and total time. A read failure is
 * printed and leaves the remaining fields at 0.
 */
package com.galnotec.profiler;

import java.io.DataInputStream;

class ProfileMethodRecord {
	public int flags;
	public int id;
	public int nameId;
	public int fileId;
	public int lineNumber;
	public int selfTime;
	public int totalTime;

	final ProfileDataReader owner;

	public ProfileMethodRecord( ProfileDataReader a, DataInputStream reader ) {
		super();
		owner = a;
		try {
			id = reader.readInt();
			nameId = reader.readInt();
			fileId = reader.readInt();
			lineNumber = reader.readInt();
			selfTime = reader.readInt();
			totalTime = reader.readInt();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
}
