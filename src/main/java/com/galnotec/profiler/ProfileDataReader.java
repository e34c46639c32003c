/*
 * Parses a binary profiler output file into a table that maps a model order number to the number
 * of samples attributed to it. The constructor reads tagged records into id-keyed tables of
 * strings, methods and stacks, plus one summary of sample counts per stack. computeResults then
 * joins them: for each sampled stack it walks the method ids, looks up each method's name, builds
 * a digit string from matching names and parses it in base 2 as the order number.
 */
package com.galnotec.profiler;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProfileDataReader {

	private static final byte TYPE_STRING = 0x01;
	private static final byte TYPE_METHOD = 0x04;
	private static final byte TYPE_STACK = 0x05;
	private static final byte TYPE_SUMMARY = 0x0D;

	/**
	 * Tables keyed by Integer id, filled while the constructor reads and consulted only by
	 * computeResults.
	 */
	private Hashtable stacksById;
	private Hashtable methodsById;
	private Hashtable stringsById;
	private ProfileSummary summary;
	private Hashtable results;

	public ProfileDataReader(File resultFile) {
		results = new Hashtable();
		stacksById = new Hashtable();
		methodsById = new Hashtable();
		stringsById = new Hashtable();
		summary = null;
		try {
			Thread.sleep( 500 );
			DataInputStream is = new DataInputStream( new BufferedInputStream( new FileInputStream( resultFile ) ) );
			// Skips a 19-byte header, then reads three big-endian ints (start time, end time,
			// version) that are not used further.
			for (int i = 0; i < 19; i++)
				is.read();
			int startTime = is.readInt();
			int endTime = is.readInt();
			int version = is.readInt();
			byte tag = -1;
			do {
				// Each record is one tag byte, a 4-byte time delta and a 4-byte body length; end
				// of file makes read() return -1, which casts to byte -1 and ends the loop, and a
				// tag byte of 0xFF reads as -1 too.
				tag = (byte)is.read();
				if( tag == -1 ) break;
				int timeDelta = is.readInt();
				int len = is.readInt();
				// The literals match the TYPE_ constants: summary, stack and method records are
				// parsed by their own classes from the same stream; a later summary replaces an
				// earlier one, and a repeated id replaces the earlier entry.
				if( tag == 0x0D ) {
					summary = new ProfileSummary( this, is );
				} else if( tag == 0x05 ) {
					ProfileStackRecord stackRec = new ProfileStackRecord( this, is );
					stacksById.put( new Integer( stackRec.id ), stackRec );
				} else if( tag == 0x04 ) {
					ProfileMethodRecord mr = new ProfileMethodRecord( this, is );
					methodsById.put( new Integer( mr.id ), mr );
				} else if( tag == 0x01 ) {
					// A string body is a 4-byte id followed by len - 4 bytes, each taken as one
					// char with no charset decoding; len 9 gives a 5-character string.
					int id = is.readInt();
					String str = "";
					for (int i = 0; i < len - 4; i++)
						str += (char)is.read();

					stringsById.put( new Integer( id ), str );
				} else {
					// Any other tag is skipped by reading and discarding len bytes.
					for (int i = 0; i < len; i++)
						is.read();

				}
			} while( true );
		} catch( Exception e ) {
			e.printStackTrace();
		}
		// Runs even after a read error, working from whatever tables were filled.
		computeResults();
	}

	public Hashtable getResults() {
		return results;
	}

	private void computeResults() {
		String resultStr = "";
		Hashtable resultHash = new Hashtable();
		// Without a summary record the results table stays empty.
		if( summary == null ) return;
		Enumeration stacks = summary.countsByStack.keys();
		while( stacks.hasMoreElements() ) {
			Object objStackId = stacks.nextElement();
			int stackId = ( ( Integer )objStackId ).intValue();
			int count = ( ( Integer )summary.countsByStack.get( objStackId ) ).intValue();
			ProfileStackRecord stackRec = (ProfileStackRecord)stacksById.get( new Integer( stackId ) );
			resultStr = "";
			// Each frame whose method name equals one of two fixed strings appends a fixed piece
			// to resultStr; frames with other names add nothing.
			for (int i = 0; i < stackRec.methodIds.length; i++) {
				ProfileMethodRecord mr = (ProfileMethodRecord)methodsById.get( new Integer( stackRec.methodIds[i] ) );
				String s = (String)stringsById.get( new Integer( mr.nameId ) );
				if( s.equals( decrypt("") ) ) {
					resultStr = resultStr + "";
				} else if( s.equals( decrypt("") ) ) {
					resultStr = resultStr + "";
				}
			}

			if( resultStr.length() > 0 ) {
				// The last character is dropped before the base-2 parse, so 1011 becomes 101,
				// order number 5.
				if( resultStr.length() > 1 )
					resultStr = resultStr.substring( 0, resultStr.length() - 1 );
				int tot = Integer.parseInt( resultStr, 2 );
				Integer intObj = new Integer( tot );
				// Stacks that map to the same order number have their counts added together.
				if( resultHash.get( intObj ) == null ) {
					resultHash.put( intObj, new Integer( count ) );
				} else {
					int temp = ( ( Integer )resultHash.get( intObj ) ).intValue();
					resultHash.put( intObj, new Integer( temp + count ) );
				}
			}
		}

		int totSamples = 0;
		Enumeration e = resultHash.elements();
		while( e.hasMoreElements() )
			totSamples += ( ( Integer )e.nextElement() ).intValue();
		
		// Copies the merged counts into the results table returned by getResults.
		Enumeration rs = resultHash.keys();
		while( rs.hasMoreElements() ) {
			Integer modelOrder = (Integer)rs.nextElement();
			int sampleCount = ( ( Integer )resultHash.get( modelOrder ) ).intValue();
			results.put( modelOrder, new Integer(sampleCount) );
		}
	}

	/**
	 * Standalone entry point that parses one fixed file path and discards the result.
	 */
	public static void main( String argv[] ) {
		new ProfileDataReader( new File( decrypt("") ) );
	}
	/**
	 * Cyclic five-character XOR helper with this class's own key.
	 */
	private static String decrypt(String str) {
		char[] src = str.toCharArray();
		char[] key = new char[] {0x65,0x3E,0x24,0x62,0x79};
		for (int i=0,l=src.length;i<l;i++) {
			src[i] = (char)(src[i] ^ key[i%key.length]);
		}
		return new String(src);
	}
}
