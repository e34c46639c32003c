/*
 * Copies a single file or a whole directory tree to a target path and creates missing target
 * folders along the way. copy first works out where the target should be. It then returns early if
 * source and target look identical or resolve to the same absolute path. Otherwise it streams one
 * file through writeInputStreamToFile, or walks the directory listing, recursing into
 * subdirectories and streaming each plain file. writeInputStreamToFile creates missing parent
 * folders before writing, so nested target paths need no setup from the caller.
 */
package com.galnotec.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileCopy {
	
	private FileCopy() {}
	
	/**
	 * Two paths count as the same when both are existing regular files with equal name, length and
	 * last-modified time. Contents and folders are not compared, so matching files in different
	 * folders also count.
	 */
	private static boolean isSameFile(File source, File target) {
		if(source.isFile() && target.isFile() && source.getName().equals(target.getName()) && source.length() == target.length() && source.lastModified() == target.lastModified())
			return true;
		
		return false;
	}
	
	public static void copy(File source, File target) throws IOException {
		// Returns without touching the file system when the pair already matches by isSameFile.
		if(isSameFile(source, target))
			return;
		
		if(!source.exists())
			throw new IOException(decrypt("") + source);
		else if(!source.canRead())
			throw new IOException(decrypt("") + source);
		
		if(source.isFile()) {
			if(!target.exists()) {
				if(target.isDirectory())
					target.mkdirs();
				else {
					// For a missing target only the immediate parent is created here; any deeper
					// missing folders are created later by writeInputStreamToFile.
					File parent = FileCopy.getParentFolder(target);
					if(!parent.exists())
						parent.mkdir();
				}
			}
			else if(target.isDirectory())
				target = new File(target + File.separator + source.getName());
		}
		else if(source.isDirectory()) {
			if(target.isFile())
				throw new IOException(decrypt("") + source + decrypt("") + target);
			else if(!target.exists())
				target.mkdir();
		}
		
		// Stops a path from being copied onto itself, because opening the output stream would
		// truncate the source before it is read.
		if(source.getAbsolutePath().equals(target.getAbsolutePath()))
			return;
		
		if(source.isFile()) {
			// Checked again because the target may have been redirected into a directory above.
			if(isSameFile(source, target))
				return;
			
			try {
				FileInputStream in = new FileInputStream(source);
				FileCopy.writeInputStreamToFile(in, target);
				in.close();
				in = null;
			}
			catch(Exception e) {e.printStackTrace(); throw e;}
		}
		else if(source.isDirectory()) {
			// Each entry is rebuilt as a path under both roots. Subdirectories recurse through
			// copy, while plain files are streamed directly without the isSameFile check.
			String str[] = source.list();
			for(int i = 0; i < str.length; i++) {
				String sourcePath = source + File.separator + str[i];
				String targetPath = target + File.separator + str[i];
				
				if(new File(sourcePath).isDirectory()) {
					FileCopy.copy(new File(sourcePath), new File(targetPath));
				}
				else {
					try {
						FileInputStream in = new FileInputStream(sourcePath);
						FileCopy.writeInputStreamToFile(in, new File(targetPath));
						in.close();
						in = null;
					}catch(Exception e) {e.printStackTrace(); throw e;}
				}
			}
		}
	}
	
	/**
	 * Reads in 1024-byte chunks until read returns -1, and opening the output replaces any
	 * existing content. The input stream is left open, so the caller still owns it and must close
	 * it.
	 */
	public static void writeInputStreamToFile(InputStream in, File file) throws IOException {
		FileOutputStream out = null;
		
		if(file.getParentFile() != null)
			if(!file.getParentFile().exists())
				file.getParentFile().mkdirs();
		
		try {
			out = new FileOutputStream(file);
			byte buf[] = new byte[1024];
			int len;
			while((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			out = null;
		}
		catch(Exception e) {e.printStackTrace(); throw e;}
	}
	
	/**
	 * When the path has no parent component, it falls back to the root separator for an absolute
	 * path, or otherwise to a folder named by a system property.
	 */
	private static File getParentFolder(File file)	{
		String filename = file.getParent();
		
		if(filename == null)
		{
			if(file.isAbsolute())
				return new File(File.separator);
			else
				return new File(System.getProperty(decrypt("")));
		}else
			return new File(filename);
	}
	
	// Decodes an obfuscated string literal with a repeating five-character XOR key.
	private static String decrypt(String str) {
		char[] a = str.toCharArray();
		char key = 5;
		
		for(int i=0; i < a.length; i++) {
			switch(i % 5) {
			case 0: key = '|'; break;
			case 1: key = 'G'; break;
			case 2: key = '_'; break;
			case 3: key = 'C'; break;
			default: key = 5; break;
			}
			int x = a[i] ^ key;
			a[i] = (char) x;
		}
		
		return new String(a);
	}
}
