/*
 * Helpers for locating classes and resources, either on disk or inside jars, and for copying
 * streams. listResources and toLocalFile branch on whether a URL points into a jar, and use
 * JarURLConnection to reach the archive. The class-location methods read a class's code source,
 * and toLocalFile turns such a URL into a File. Most methods catch every exception, print it and
 * return null, so callers must check for null.
 */
package com.galnotec.utils;

import com.galnotec.launcher.Launcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class ResourceUtils {
	
	private static final int BUFFER_SIZE = 512;
	
	/**
	 * Lists the direct children of the URL's location by name. A non-jar URL lists the directory
	 * on disk. A jar URL scans every archive entry and keeps those whose parent path equals the
	 * prefix.
	 */
	public static Enumeration listResources(URL url) {
		try {
			Vector results = new Vector();
			
			if (url.getProtocol().indexOf(xorDecodePath("")) == -1) {
				// If the path is not a readable directory, listFiles gives null; the loop then
				// throws, and the catch returns null.
				File[] entries = new File(url.getFile().replaceAll(xorDecodePath(""), " ")).listFiles();
				for (int ii = 0; ii < entries.length; ii++) {
					String path = entries[ii].getName().replace('\\','/');
					if (entries[ii].isDirectory() && !path.endsWith(""))	{	
						path += "";	
					}
					results.add(path);
				}
			} else 		{	
				JarURLConnection jc = (JarURLConnection)url.openConnection();
				JarFile jf = jc.getJarFile();
				
				// lastIndexOf finds the start of the decoded separator, and + 2 moves past two
				// characters. This leaves the in-jar directory part as prefix.
				String prefix = url.getPath().substring(url.getPath().lastIndexOf(xorDecodePath("")) + 2, url.getPath().length());
				Enumeration entries = jf.entries();
				
				while (entries.hasMoreElements())	{	
					ZipEntry entry = (ZipEntry) entries.nextElement();
					
					String name = entry.getName();
					if (name.endsWith(""))	{	
						name = name.substring(0, name.lastIndexOf(""));	
					}
					
					String parentName = name.substring(0, name.lastIndexOf("") + 1);
					String baseName = name.substring(name.lastIndexOf("") + 1, name.length());
					
					if (entry.isDirectory())		{	
						baseName += "";	
					}
					
					// Only an exact parent match counts, so entries in deeper folders are left
					// out.
					if (prefix.equals(parentName))	{	
						results.add(baseName);	
					}
				}
			}
			
			return results.elements();
		} catch (Exception e)	{	
			e.printStackTrace();	
		}
		
		return null;
	}

	/**
	 * Resolves the jar or folder the class was loaded from. A missing code source (null for
	 * bootstrap classes) or a nonexistent file gives null.
	 */
	public static File getClassFile(Class c) {
		try {
			File f = toLocalFile(c.getProtectionDomain().getCodeSource().getLocation());
			
			if (f != null && f.exists())
			{	
				return f;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static File getClassFileByName(String className) {
		try {
			// Loads through ResourceUtils' class loader, so the named class must be visible to it.
			return getClassFile(ResourceUtils.class.getClassLoader().loadClass(className));
		} catch (Exception e)	{	
			e.printStackTrace();	
		}
		
		return null;
	}
	
	public static URL getClassLocationByName(String className) {
		try {
			// Uses Launcher's class loader, and catches Throwable so that linkage errors also
			// yield null.
			return getClassLocation(Launcher.class.getClassLoader().loadClass(className));
		} catch (Throwable t){
			t.printStackTrace();
		}
		
		return null;
	}
	
	public static URL getClassLocation(Class c) {
		try {
			return c.getProtectionDomain().getCodeSource().getLocation();
		} catch (Throwable t)	{	
			t.printStackTrace();	
		}
		
		return null;
	}
	
	/**
	 * A jar URL is first reduced to the URL of the jar file itself. Then either the file part or
	 * the whole URL string, with the decoded pattern replaced by a space, becomes the path.
	 */
	public static File toLocalFile(URL url) {
		try {
			String urlString = url.toString();
			
			if (urlString.startsWith(xorDecodePath("")))	{	
				url = ((JarURLConnection) url.openConnection()).getJarFileURL(); 
				urlString = url.toString();
			}
			
			if (urlString.startsWith(xorDecodePath(""))) {	
				return new File(url.getFile().replaceAll(xorDecodePath(""), " "));	
			} else		{	
				return new File(url.toString().replaceAll(xorDecodePath(""), " "));	
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The nested finally closes out even when in.close throws. An exception from a later close
	 * replaces an earlier one.
	 */
	public static void copyAndClose(InputStream in, OutputStream out) throws IOException {
		try {
			copyStream(in, out);
		} finally {
			try { 
				in.close(); 
			} finally { 
				out.close(); 
			}
		}
	}

	/**
	 * Copies in 512-byte chunks until read returns -1, then flushes. It closes neither stream, so
	 * the caller keeps ownership.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int bytesRead = 0;

		while ((bytesRead = in.read(buffer)) != - 1)
		{	
			out.write(buffer, 0, bytesRead);	
		}

		out.flush();
	}
	
	/**
	 * The same cyclic five-key XOR is used here, with keys 80, 57, 119, 41 and 107. Changing a key
	 * changes every literal decoded through it.
	 */
	private static String xorDecodePath(String input) {
		char[] chars = input.toCharArray();
		int len = chars.length;
		
		for (int ii = 0; ii < len; ii++)		{	
			switch (ii % 5) {
				case 0: 
					chars[ii] = (char) (((int) chars[ii]) ^ 80);
					break;
				case 1:
					chars[ii] = (char) (((int) chars[ii]) ^ 57);
					break;
				case 2:
					chars[ii] = (char) (((int) chars[ii]) ^ 119);
					break;
				case 3:
					chars[ii] = (char) (((int) chars[ii]) ^ 41);
					break;
				default:
					chars[ii] = (char) (((int) chars[ii]) ^ 107);
					break;
			}
		}
		
		return new String(chars);
	}
}
