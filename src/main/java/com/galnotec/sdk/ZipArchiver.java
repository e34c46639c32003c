/*
 * Command-line tool that zips a directory into a file whose bytes pass through an XorOutputStream.
 * main reads a source and a destination from flag-and-value argument pairs. It checks how the
 * destination name ends and that both values are set, then calls zipFile. The class extends
 * JFrame, but the shown code opens no window.
 */
package com.galnotec.sdk;

import com.galnotec.XorOutputStream;
import com.galnotec.utils.ZipUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;

public class ZipArchiver extends JFrame
{

	/**
	 * Closing the ZipOutputStream writes out the rest of the archive and closes the stream it
	 * wraps; any failure is printed.
	 */
	private static void zipFile(File sourceDir, File destinationZipFile)
	{
		try
		{
			//set output encoder/archiver stream
			XorOutputStream os = new XorOutputStream(
							  new BufferedOutputStream(
							  new FileOutputStream(destinationZipFile)));
							  
			ZipOutputStream zos = new ZipOutputStream(os);
			ZipUtils.addDirectoryToZip(sourceDir,sourceDir,zos);
			zos.flush();
			zos.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		File zipSource = null;
		File zipDestination = null;
		
		//read arguments
		for(int i=0;i<args.length;++i)
		{
			String token = args[i];
			if(token.equalsIgnoreCase(decode("")))
				zipSource = new File(args[i+1]);
			if(token.equalsIgnoreCase(decode("")))
				zipDestination = new File(args[i+1]);
		}
		//check based arguments.
		if(zipDestination != null && !zipDestination.getName().endsWith(decode("")))
		{
			System.out.println(decode(""));
			System.exit(0);
		}
		else
		if(zipDestination == null || zipSource == null)
		{
			System.out.println(decode(""));
			System.exit(0);
		}
		zipFile(zipSource,zipDestination);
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
				case 0: c^='g'; break;
				case 1: c^='|'; break;
				case 2: c^='\027'; break;
				case 3: c^='\177'; break;
				default: c^='\b'; break;
			}
			ca[i] = c;
		}
		return (new String(ca));
	}

}
