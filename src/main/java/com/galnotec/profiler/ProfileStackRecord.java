/*
 * Reads one stack record as an id, a depth, a frame count and then that many method ids. A read
 * failure is printed and leaves methodIds null or partly filled.
 */
package com.galnotec.profiler;

import java.io.DataInputStream;

class ProfileStackRecord {
	public int id;
	public int depth;
	public int[] methodIds;
	final ProfileDataReader owner;

	public ProfileStackRecord( ProfileDataReader a, DataInputStream reader ) {
		super();
		owner = a;
		try {
			id = reader.readInt();
			depth = reader.readInt();
			int num = reader.readInt();
			methodIds = new int[num];
			for( int i = 0; i < num; i++ )
				methodIds[i] = reader.readInt();

		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
}
