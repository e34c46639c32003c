/*
 * Acts as a Swing file chooser filter that accepts directories and files whose lowercased
 * extension is in a configured list. Constructors fill the list through addExtension and set an
 * optional description through setDescription. getDescription builds a display string from both
 * and caches it, and each mutator clears that cache so the next call rebuilds it.
 */
package com.galnotec.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

public class MyFileFilter extends FileFilter {
	/**
	 * Holds extensions lowercased and without the dot; duplicates are kept.
	 */
	private ArrayList extensions = null;
	
	private String description = null;
	
	/**
	 * Null means the description must be rebuilt on the next getDescription call.
	 */
	private String cachedDescription = null;
	
	private boolean extensionListInDescription = true;
	
	public MyFileFilter() {
		extensions = new ArrayList();
	}
	
	public MyFileFilter(String extension) {
		this(extension, null);
	}
	
	public MyFileFilter(String extension, String description) {
		this();
		
		if(extension!=null)
			addExtension(extension);
		
		if(description!=null)
			setDescription(description);
	}
	
	public MyFileFilter(String[] filters) {
		this(filters, null);
	}
	
	public MyFileFilter(String[] filters, String description) {
		this();
		
		for(int i = 0; i < filters.length; i++) {
			addExtension(filters[i]);
		}
		
		if(description!=null)
			setDescription(description);
	}
	
	@Override
	public boolean accept(File f) {
		// Directories always pass so the chooser can still navigate. A file passes only when it
		// has an extension and that extension is in the list.
		if(f!=null) {
			if(f.isDirectory())
				return true;
			String extension = getExtension(f);
			if(extension!=null && extensions.contains(getExtension(f)))
				return true;
		}
		return false;
	}
	
	public String getExtension(File f) {
		if(f!=null) {
			String filename = f.getName();
			int i = filename.lastIndexOf('.');
			
			// Requires the dot to be neither first nor last: Report.PDF gives pdf, while .bashrc
			// and file. give null.
			if(i>0 && i<filename.length()-1)
				return filename.substring(i+1).toLowerCase();
		}
		return null;
	}
	
	public void addExtension(String extension) {
		if(extensions==null)
		{
			extensions = new ArrayList();
		}
		// Lowercasing here matches getExtension, so matching ignores case; a null extension
		// throws.
		extensions.add(extension.toLowerCase());
		cachedDescription = null;
	}
	
	@Override
	public String getDescription() {
		if(cachedDescription==null) {
			// The list is appended when there is no description or when listing is enabled.
			// Without a description the text opens with a bare parenthesis, then each extension
			// follows with a leading dot and a fixed separator between entries.
			if(description==null || isExtensionListInDescription()) {
				cachedDescription = description==null ? "(" : description + decrypt("");
				
				if(extensions!=null && extensions.size() > 0) {
					boolean isfirst=true;
					Iterator extensionsIterator = extensions.iterator();
					while(extensionsIterator.hasNext())
					{
						if(!isfirst)
							cachedDescription += decrypt("");
						
						cachedDescription += "." + (String) extensionsIterator.next();
						
						isfirst = false;
					}
				}
				cachedDescription += ")";
			}else {
				// With a description and listing switched off, only the description is shown.
				cachedDescription = description;
			}
		}
		return cachedDescription;
	}

	public void setDescription(String description) {
		this.description = description;
		cachedDescription = null;
	}

	public void setExtensionListInDescription(
		boolean extensionListInDescription) {
		this.extensionListInDescription = extensionListInDescription;
		cachedDescription = null;
	}

	public boolean isExtensionListInDescription() {
		return extensionListInDescription;
	}
	
	// Decodes an obfuscated string literal with a repeating five-character XOR key.
	private static String decrypt(String str) {
		char[] a = str.toCharArray();
		char key = 12;
		
		for(int i=0; i < a.length; i++) {
			switch(i % 5) {
			case 0: key = 'Q'; break;
			case 1: key = ')'; break;
			case 2: key = '\003'; break;
			case 3: key = '4'; break;
			default: key = 12; break;
			}
			int x = a[i] ^ key;
			a[i] = (char) x;
		}
		return new String(a);
	}
}
