/*
 * Static pass-throughs that give element code the file format version, the user resources folder,
 * and the WFUtils window-size and default-folder helpers.
 */
package com.galnotec.project;

import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.Window;
import java.io.File;

public class WobUtilities
{

	/**
	 * Holds the same File as WFConstants.USER_RESOURCES_FOLDER, fixed when this class is
	 * initialized.
	 */
	public static final File USER_RESOURCES_FOLDER = WFConstants.USER_RESOURCES_FOLDER;

	public static int _getFileFormatVersion()
	{
		return Project.fileFormatVersion;
	}

	public static void updateWindowSize(Window dialog)
	{
		WFUtils.updateWindowSize(dialog);
	}

	public static File getDefaultFolder(String id, File userDir)
	{
		return WFUtils.getDefaultFolder(id, userDir);
	}

	/**
	 * Stores the folder under id by calling WFUtils.saveDefaultFolder.
	 */
	public static void setDefaultFolder(String id, File file)
	{
		WFUtils.saveDefaultFolder(id, file);
	}
}
