/*
 * Supplies a Swing file chooser with display names, type descriptions and icons, all chosen from a
 * file's lowercased extension. getFileExtension feeds both getTypeDescription and getIcon, which
 * walk if-else chains of decoded markers. The first match wins, and anything unmatched yields
 * null, so the chooser falls back to its own default. Every literal passes through xorDecodeMarker
 * before use.
 */
package com.galnotec.utils;

import com.galnotec.project.FileDependency;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

public class FileTypeView extends FileView {
	
	/**
	 * The six icons are loaded once, when each view is constructed, not on every lookup.
	 */
	ImageIcon javaIcon =     WFUtils.getImageIcon(xorDecodeMarker("")); 
	ImageIcon projectIcon =  WFUtils.getImageIcon(xorDecodeMarker(""));
	ImageIcon documentIcon = WFUtils.getImageIcon(xorDecodeMarker(""));
	ImageIcon imageIcon =    WFUtils.getImageIcon(xorDecodeMarker("")); 
	ImageIcon audioIcon =    WFUtils.getImageIcon(xorDecodeMarker("")); 
	ImageIcon videoIcon =    WFUtils.getImageIcon(xorDecodeMarker("")); 
	
	public static final String PROJECT_EXTENSION = "";
	public static final String SCHEMATIC_EXTENSION = "";
	public static final String IMAGE_EXTENSION = "";
	public static final String TEXT_EXTENSION = "";
	public static final String ARCHIVE_EXTENSION = "";
	public static final String AUDIO_EXTENSION = "";
	public static final String VIDEO_EXTENSION = "";
	public static final String HTML_EXTENSION = "";
	public static final String JAVA_EXTENSION = "";
	public static final String XML_EXTENSION = "";
	public static final String PDF_EXTENSION = "";

	/**
	 * Returns the text after the last dot, lowercased, or null. A leading or trailing dot gives
	 * null: ".profile" has i == 0 and "notes." has i == length-1, while "A.JPG" yields "jpg".
	 */
	public String getFileExtension(File f) {
		String ext = null;
		String s = f.getName();
		
		int i = s.lastIndexOf('.');
		
		if (i > 0 &&  i < s.length() - 1)	{	
			ext = s.substring(i+1).toLowerCase();	
		}
		
		return ext;
	}
	
	@Override
	public String getName(File f) {
		// Only a regular file whose absolute path contains the decoded marker and whose direct
		// parent is the temporary-files folder gets its name passed through
		// FileDependency.removeCheckSum. Every other file returns null and keeps its normal name.
		if (f.getAbsolutePath().indexOf(xorDecodeMarker("")) != -1 && f.isFile()) {
			// getParentFile is null for a root or a bare name, so it is tested before equals.
			if (f.getParentFile() != null && f.getParentFile().equals(WFConstants.TMPFILES_FOLDER)) {
				return FileDependency.removeCheckSum(f.getName());
			}
		}
		
		return null;
	}
	
	@Override
	public String getDescription(File f) { 
		return null; 
	}
	
	/**
	 * Returning null leaves traversal to the chooser UI's own directory check.
	 */
	@Override
	public Boolean isTraversable(File f) {
		return null; 
	}

	@Override
	public String getTypeDescription(File f) {
		String extension = getFileExtension(f);
		String type = null;

		// With no extension every comparison is skipped, so the file gets no custom description.
		if (extension != null) {
			// The first equal decoded extension picks the localized string. The later branches
			// group several extensions under one shared description.
			if (extension.equals(xorDecodeMarker("")))    {	
				type = Messages.getString(xorDecodeMarker(""));	
			} else if (extension.equals(xorDecodeMarker("")))    {	
				type = Messages.getString(xorDecodeMarker(""));	
			} else if (extension.equals(xorDecodeMarker(""))) 	{	
				type = Messages.getString(xorDecodeMarker(""));	
			} else if (extension.equals(xorDecodeMarker("")) || extension.equals(xorDecodeMarker(""))) 	{	
				type = Messages.getString(xorDecodeMarker(""));	
			} else if (extension.equals(xorDecodeMarker("")) 		|| 
					   extension.equals(xorDecodeMarker("")) 		|| 
	                   extension.equals(xorDecodeMarker("")) 		|| 
	                   extension.equals(xorDecodeMarker("")) 		|| 
	                   extension.equals(xorDecodeMarker("")) 		|| 
	                   extension.equals(xorDecodeMarker("")))	 {	
				type = Messages.getString(xorDecodeMarker(""));	
			} 
		}
		
		return type;
	}
	
	@Override
	public Icon getIcon(File f) {
		String extension = getFileExtension(f);
		ImageIcon icon = null;
		
		// This is the same first-match scheme as getTypeDescription, but with its own order. The
		// last branch maps several extensions to documentIcon.
		if (extension != null) {
			if (extension.equals(xorDecodeMarker(""))) 	{	
				icon = javaIcon;	
			} else if (extension.equals(xorDecodeMarker(""))) 	{	
				icon = projectIcon;	
			} else if (extension.equals(xorDecodeMarker("")))     {	
				icon = videoIcon;	
			} else if (extension.equals(xorDecodeMarker("")))     {	
				icon = imageIcon;	
			} else if (extension.equals(xorDecodeMarker("")))     {	
				icon = audioIcon;	
			} else if (extension.equals(xorDecodeMarker(""))        || 
					   extension.equals(xorDecodeMarker("")) 		|| 
					   extension.equals(xorDecodeMarker("")) 		|| 
					   extension.equals(xorDecodeMarker("")) 		|| 
					   extension.equals(xorDecodeMarker("")) 		|| 
					   extension.equals(xorDecodeMarker(""))) 	{	
				icon = documentIcon;	
			}
		}
		
		return icon;
	}
	
	/**
	 * XORs each char with a five-value key that cycles by index (41, 82, 48, 65, 50), so index 5
	 * reuses the key of index 0. Applying it twice returns the input.
	 */
	private static String xorDecodeMarker(String input) {
		char[] chars = input.toCharArray();
		int len = chars.length;
		
		for (int ii = 0; ii < len; ii++) {	
			switch (ii % 5) {
				case 0: 
					chars[ii] = (char) (((int) chars[ii]) ^ 41);
					break;
				case 1:
					chars[ii] = (char) (((int) chars[ii]) ^ 82);
					break;
				case 2:
					chars[ii] = (char) (((int) chars[ii]) ^ 48);
					break;
				case 3:
					chars[ii] = (char) (((int) chars[ii]) ^ 65);
					break;
				default:
					chars[ii] = (char) (((int) chars[ii]) ^ 50);
					break;
			}
		}
		
		return new String(chars);
	}
}
