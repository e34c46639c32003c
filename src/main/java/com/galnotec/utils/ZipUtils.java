/*
 * Static helpers for zip archives. They extract all or part of an archive into a folder, add files
 * and folder trees to an open ZipOutputStream, copy one archive's entries into another and measure
 * a file's compressed size. Every transfer goes through copyBuffered. Extraction skips any entry
 * whose canonical target falls outside the target folder. Errors are printed rather than thrown,
 * and the add methods only close entries, leaving the stream for the caller to finish.
 */
package com.galnotec.utils;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.ProgressMonitor;

public class ZipUtils
{
	/**
	 * Copies 1 KB at a time until end of stream. It closes neither stream, and an I/O error is
	 * printed and ends the copy early.
	 */
	public static void copyBuffered(InputStream in, OutputStream out)
	{
		try {
			BufferedInputStream din = new BufferedInputStream(in);
			BufferedOutputStream dout = new BufferedOutputStream(out);
			byte[] buffer = new byte[1024];
			
			while (true) {
				int n = din.read(buffer);
				
				if (n == -1)	{	
					break;	
				}
				
				dout.write(buffer, 0, n);
			}
			
			// The buffered wrapper is never closed, so this flush is what pushes the last buffered
			// bytes into out.
			dout.flush();
		} catch (Exception e)	{	
			e.printStackTrace();	
		} 
	}

	public static long getCompressedSize(File file)
	{
		try {
			// Compresses the file into an in-memory zip as a single entry and discards the bytes.
			// It returns the compressed size that closeEntry records on the entry, or 0 on any
			// error.
			ZipOutputStream zout = new ZipOutputStream(new BufferedOutputStream(new ByteArrayOutputStream()));
			ZipEntry entry = new ZipEntry(xorDecodeEntryPath(""));
			zout.putNextEntry(entry);
			FileInputStream fin = new FileInputStream(file);
			BufferedInputStream din = new BufferedInputStream(fin);
			copyBuffered(din, zout);
			zout.closeEntry();
			zout.flush();
			zout.close();
			din.close();
			return entry.getCompressedSize();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public static void extractZip(File zipFile, File dir)
	{
		extractZipWithProgress(zipFile, dir, (Component)null);
	}
	
	/**
	 * When a component is given, a ProgressMonitor from 1 to the entry count advances once per
	 * entry. For example, a 40-entry archive reports 1 through 40.
	 */
	public static void extractZipWithProgress(File zipFile, File dir, Component messageComponent)
	{
		try {
			ZipFile zip = new ZipFile(zipFile);
			FileOutputStream fos;
			ProgressMonitor mon = null;
			int count = zip.size();
			int index = 0;
			
			if (messageComponent != null)	{	
				mon = new ProgressMonitor(messageComponent, "", Messages.getString(xorDecodeEntryPath("")), 1, count);	
			}
			
			for (Enumeration e = zip.entries(); e.hasMoreElements();)  {
				index++;
				
				if (mon != null)	{	
					mon.setProgress(index);	
				}
				
				ZipEntry entry = (ZipEntry) e.nextElement();
				// Both separator styles map to the local one, so entries written on either
				// platform land in the right subfolder.
				String name = entry.getName().replace('\\', File.separatorChar).replace('/', File.separatorChar);
				
				File file = new File(dir, name);
				
				// Entries whose target escapes dir, such as "../x", are skipped without notice.
				if (!isWithinDirectory(dir, file)) {
					continue;
				}
				
				if (entry.isDirectory()) { 
					file.mkdirs();
				} else {	 
					// Parent folders are created first, because an archive need not list directory
					// entries before its files.
					file.getParentFile().mkdirs(); 
					
					try {
						fos = new FileOutputStream(file);
						InputStream in = zip.getInputStream(entry);
						copyBuffered(in, fos);
						fos.flush();
						fos.close();
						in.close();
					} catch (Exception fe) {	
						fe.printStackTrace();   
					}
				}
			}
			
			zip.close();
			if (mon != null)	{	
				mon.close();	
			}
			
		} catch (Exception e)	{	
			e.printStackTrace();	
		}   
	}

	/**
	 * Extracts only entries whose names start with prefix, keeping their full paths under dir.
	 */
	public static void extractZipPrefix(File zipFile, File dir, String prefix)
	{
		extractZipEntries(zipFile, dir, prefix, null);
	}
	
	/**
	 * With strip set, that leading text is cut from each matching name. For example, prefix "a/b/"
	 * with strip "a/" writes "a/b/c.txt" to dir/b/c.txt. A match not starting with strip throws,
	 * and the outer catch ends the whole extraction. No parent folders are created here.
	 */
	public static void extractZipEntries(File zipFile, File dir, String prefix, String strip)
	{
		try {
			ZipFile zip = new ZipFile(zipFile);
			FileOutputStream fo;
			File file = null;
			
			for (Enumeration e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				if (entry.getName().startsWith(prefix)) {
					if (strip != null) {
						if (entry.getName().startsWith(strip)) {
							file = new File(dir, entry.getName().substring(strip.length()));
						} else {
							throw new Exception(xorDecodeEntryPath(""));
						}
					} else {
						file = new File(dir, entry.getName());
					}
					
					if (!isWithinDirectory(dir, file)) {
						continue;
					}
					
					if (entry.getName().endsWith("")) {
						file.mkdirs();  
					} else { 
						fo = new FileOutputStream(file);
						InputStream in = zip.getInputStream(entry);
						copyBuffered(in, fo);
						fo.flush(); 
						fo.close();
						in.close();
					}
				}
			}
			
			zip.close();
		} catch (Exception e)	{	
			e.printStackTrace();	
		}
	}

	/**
	 * Adds every file under directory, recursing into subfolders, with entry names relative to
	 * zipAbsPath.
	 */
	public static void addDirectoryToZip(File zipAbsPath, File directory, ZipOutputStream zout)
	{
		addFolderToZip(zipAbsPath, directory, zout, (String) null);
	}
	
	/**
	 * The exclusion only applies to directory's own files, because recursion goes through
	 * addDirectoryToZip, which passes null. directory must lie under zipAbsPath.
	 */
	public static void addFolderToZip(File zipAbsPath, File directory, ZipOutputStream zout, String exceptionFileName)
	{
		try {
			File[] files = directory.listFiles();
			
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					if (!files[i].getName().equals(exceptionFileName)) {
						FileInputStream fin = new FileInputStream(files[i]);
						BufferedInputStream din = new BufferedInputStream(fin);
						
						// entry path relative to zipAbsPath
						String relativePath = "";
						File current = new File(directory.getPath());
						
						// Climbs from directory up to zipAbsPath, prepending each folder name.
						// compareTo compares path strings, so both paths must be written in the
						// same form.
						while (current.compareTo(zipAbsPath) != 0) { 
							relativePath = current.getName() + "" + relativePath;
							current = current.getParentFile();
						}
						
						zout.putNextEntry(new ZipEntry(relativePath + files[i].getName()));
						
						copyBuffered(din, zout);
						zout.closeEntry();
						din.close();
						fin.close();
					}
				} else {	 
					addDirectoryToZip(zipAbsPath, files[i], zout); 
				}
			}
		} catch (Exception e)	{	
			e.printStackTrace();	
		}
	}
	
	public static void addNamedFileToZip(File file, String zipPath, ZipOutputStream zout)
	{
		addFileToZipAs(file, zipPath, zout, file.getName());
	}
	
	public static void addFileToZipAs(File file, String zipPath, ZipOutputStream zout, String newname)
	{
		try {
			// A null zipPath means the archive root, so the entry is named newname alone.
			if (zipPath == null) 	{	
				zipPath = "";	
			} else if (!zipPath.equals("") && !zipPath.endsWith(""))   {	
				zipPath += "";	
			}
			
			FileInputStream fin = new FileInputStream(file);
			zout.putNextEntry(new ZipEntry(zipPath + newname));
			copyBuffered(fin, zout);
			zout.closeEntry();
			fin.close();
		} catch (Exception e)	{	
			e.printStackTrace();	
		}
	}

	public static void addFileToZip(File file, ZipOutputStream zout)
	{
		// Stores the file at the archive root under its own name.
		addNamedFileToZip(file, (String) null, zout);
	}

	/**
	 * Each entry is rebuilt from its name only, so source timestamps and comments are not carried
	 * over. A failing entry, such as a duplicate name, is handled inside the loop, and the rest
	 * are still copied.
	 */
	public static void copyZipContents(File source, ZipOutputStream zout) 
	{
		try {
			ZipFile infile = new ZipFile(source);

			for (Enumeration e = infile.entries(); e.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				InputStream in = infile.getInputStream(entry);
				
				try {
					zout.putNextEntry(new ZipEntry(entry.getName()));
					copyBuffered(in, zout);
					zout.closeEntry(); 
				} catch (Exception ze) {	
					// a failure on one expected entry name is only reported, not traced
					if (!entry.getName().equalsIgnoreCase(xorDecodeEntryPath(""))) {  
						ze.printStackTrace();
					} else {
						System.out.println(xorDecodeEntryPath("") + source.getName() + xorDecodeEntryPath(""));
					}
				}
				
				// The entry stream is closed after every entry, whether or not writing it
				// succeeded.
				in.close();
			}
			
			infile.close();
		} catch (Exception e)	{	
			e.printStackTrace();	
		}
	}


	/**
	 * Writes in as the given entry; in is not closed here.
	 */
	public static void writeZipEntry(InputStream in, ZipEntry entry, ZipOutputStream zout)
	{
		try {
			zout.putNextEntry(entry);
			copyBuffered(in, zout);
			zout.closeEntry(); 
		} catch (Exception ze)	{	
			ze.printStackTrace();	
		}
	}
	
	/**
	 * Works like addFileToZipAs, but the caller supplies the full entry name directly.
	 */
	public static void addFileAsEntry(File inputFile, ZipOutputStream zout, String resultantPathName)
	{
		try {
			FileInputStream fin = new FileInputStream(inputFile);
			zout.putNextEntry(new ZipEntry(resultantPathName));
			copyBuffered(fin, zout);
			zout.closeEntry();
			fin.close();
		} catch (Exception ze)	{	
			ze.printStackTrace();	
		} 
	}
	
	/**
	 * Canonical paths resolve ".." and symlinks. The trailing separator keeps a sibling such as
	 * /out2 from counting as inside /out, and dir itself counts as within.
	 */
	private static boolean isWithinDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		if (path.equals(base)) {
			return true;
		}
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}
	
	/**
	 * Keys here are 89, 88, 72, 112 and 93, cycling by index modulo 5.
	 */
	private static String xorDecodeEntryPath(String input) {
		char[] chars = input.toCharArray();
		int len = chars.length;
		
		for (int ii = 0; ii < len; ii++) {	
			switch (ii % 5) {
				case 0: 
					chars[ii] = (char) (((int) chars[ii]) ^ 89);
					break;
				case 1:
					chars[ii] = (char) (((int) chars[ii]) ^ 88);
					break;
				case 2:
					chars[ii] = (char) (((int) chars[ii]) ^ 72);
					break;
				case 3:
					chars[ii] = (char) (((int) chars[ii]) ^ 112);
					break;
				default:
					chars[ii] = (char) (((int) chars[ii]) ^ 93);
					break;
			}
		}
		
		return new String(chars);
	}
}
