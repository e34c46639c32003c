/*
 * Writes a copy of one file, passed through an XorOutputStream, into a new file in the same
 * directory. The new name is part of the input name plus a suffix. Any failure, including a
 * missing argument, is printed and the program ends.
 */
package com.galnotec.sdk;

import com.galnotec.XorOutputStream;
import com.galnotec.utils.ZipUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileEncoder
{
	public static void main(String[] args)
	{
		
		try
		{
			File f = new File(args[0]);
			InputStream is = new BufferedInputStream(new FileInputStream(f));
		
			String fileName = f.getName();
			
			String extension = fileName.substring(0, fileName.lastIndexOf(""));
			
			//set output encoder stream
			OutputStream os = new XorOutputStream(
							  new BufferedOutputStream(
							  new FileOutputStream(
							  new File(f.getParentFile(),extension + decode("")))));
			// The copy must finish before the flush; the flush pushes buffered bytes to the file
			// before the streams close.
			ZipUtils.copyBuffered(is,os);
			
			os.flush();
			os.close();
			is.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static String decode(String s)
	{
		char[] ca = s.toCharArray();
		int len = ca.length;
		for(int i=0;i<len;++i)
		{
			char c = ca[i];
			switch(i%5)
			{
				case 0: c^=' '; break;
				case 1: c^='n'; break;
				case 2: c^='\017'; break;
				case 3: c^='\016'; break;
				default: c^='('; break;
			}
			ca[i] = c;
		}
		return (new String(ca));
	}

}
