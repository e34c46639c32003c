/*
 * File-chooser filter that shows every directory plus files whose lower-cased names end with the
 * given extension.
 */
package com.galnotec.gui.textimage;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter{
	String extension, description;
	final TextImageDialog editor;
	public ExtensionFileFilter(TextImageDialog ref,String ext,String desc){
		super();
		editor=ref;
		description=desc;
		extension=ext;
	}
	@Override
	public boolean accept(File f){
		// Accepting directories lets the user browse into folders.
		if(f.isDirectory())
			return true;
		// Only the file name is lower-cased, so an extension containing capitals never matches.
		if(f.getName().toLowerCase().endsWith(extension))
			return true;
		return false;
	}
	@Override
	public String getDescription(){return description;}
}
