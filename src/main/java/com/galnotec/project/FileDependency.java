package com.galnotec.project;

import com.galnotec.WobHandler;
import com.galnotec.gui.WF;
import com.galnotec.utils.FileCopy;
import com.galnotec.utils.WFConstants;

import java.io.Externalizable;
import java.io.File;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Stores a file dependency of a project. The dependency itself may physically exist on the HDD but this is not required.
 * Determine the existence of a dependency file by calling <code>getFile().exists()</code>.
 * 
 */
public class FileDependency implements Externalizable {
	// change UID value on changing ANY of its members!
	static final long serialVersionUID = -640005872540609955L;

	/**
	 * This is a dependency that is generated at runtime. Used for generating dummy dependencies which contents
	 * dynamically.
	 */
	public static final int TEMP_DEPENDENCY = 0;

	/**
	 * This kind of dependency references files found in a plugin.
	 */
	public static final int PLUGIN_DEPENDENCY = 1;

	/**
	 * This is the most common file dependency type. Files stored internally in the project.
	 */
	public static final int DYNAMIC_DEPENDENCY = 2;

	/**
	 * This kind of dependency references files found in WOB packages.
	 */
	public static final int SEMIDYNAMIC_DEPENDENCY = 3;

	/**
	 * This kind of dependency is for files that will be used only by the project in its temporary dir and not during
	 * generation of customizations.
	 */
	public static final int PROJECT_ONLY_DEPENDENCY = 4;

	public static final int NON_RESOURCE_MANAGED_DEPENDENCY = 5;

	public static final int NO_LONGER_USED____JAR_ARCHIVE_DEPENDENCY = 6;

	// the type of the dependency; use one of the predefined constants
	private int type;

	// the name of the file of this dependency; the file is considered internally in the project
	private String fileName;

	// the wob id that this dependency resides in (or null if solely internal)
	private String wobID;

	// the wob that contains this file
	private String locationWobID = null;

	// the ID of the file inside this wob
	private String depID;

	private static final int VERSION = 4;

	private boolean isJarDependency = false;

	private String folder = "";

	/**
	 * Modifies this file dependency so that during generation it will be un-archived if instructed.
	 * 
	 * @param isJarDependency
	 */
	public void setJarDependency(boolean isJarDependency) {
		this.isJarDependency = isJarDependency;
	}

	/**
	 * @return true if the content of the file this dependency points should be un-archived during generation.
	 */
	public boolean isJarDependency() {
		return isJarDependency;
	}

	/**
	 * @return the destination folder of this dependency. where should the file be located in the customization bundle.
	 */
	public String getDestFolder() {
		return folder;
	}

	/**
	 * @param folder
	 *            the destination folder of this dependency. where should the file be located in the customization
	 *            bundle.
	 */
	public void setDestFolder(String folder) {
		if (folder == null) {
			folder = "";
		}
		this.folder = folder;
	}

	/**
	 * @return the name of this dependency. The file this name references may not be physically backed on HDD.
	 */
	public String getFileName() {
		return fileName;
	}

	private File tempFile;

	/**
	 * Changes the type of this dependency. Use one of the constants provided for specifying actual type.
	 * 
	 * @param type
	 *            <b>Note:</b> The type is set mainly from the ctors of this class.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the type of this dependency; one of the constants
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the ID associated with this dependency inside its WOB manifest.
	 */
	public String getDepID() {
		return depID;
	}

	/**
	 * @param depID
	 *            the new ID that will associate this dependency with a manifest item tag. This ID represents this
	 *            dependency inside a manifest file.
	 */
	public void setDepID(String depID) {
		this.depID = depID;
	}

	/**
	 * @return the wob ID that this dependency belongs to. This is null if dependency is internal.
	 */
	public String getWobID() {
		return wobID;
	}

	/**
	 * @return the hash of this dependency; the hash of the file name in lower case, as equals ignores its case.
	 */
	@Override
	public int hashCode() {
		return fileName.toLowerCase(java.util.Locale.ROOT).hashCode();
	}

	/**
	 * @return the name of this dependency.
	 */
	@Override
	public String toString() {
		return fileName;
	}

	/**
	 * @return the file backing this dependency: a WOB resource for plugin and semidynamic dependencies, the temp file
	 *         for temp dependencies, otherwise the file inside the temporary files folder.
	 */
	public File getFile() {
		if (type == PLUGIN_DEPENDENCY || type == SEMIDYNAMIC_DEPENDENCY) {
			return WobHandler.getWobResourceAsFile(locationWobID != null ? locationWobID : wobID, fileName);
		} else if (type == TEMP_DEPENDENCY) {
			return tempFile;
		} else {
			return new File(WFConstants.TMPFILES_FOLDER, fileName);
		}
	}

	/**
	 * Equality is checked by the names of the file that this dependency represents.
	 * 
	 * @return true if the compared object is the same as this dependency
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof FileDependency) {
			FileDependency dep = (FileDependency) o;
			return getFileName().equalsIgnoreCase(dep.getFileName());
		}
		return false;
	}

	/**
	 * Creates an empty file dependency. Should only be called by deSerialization functions.
	 * 
	 */
	public FileDependency() {
	}

	/**
	 * Removes a numeric checksum prefix separated by '-' if there is one.
	 */
	public static String removeCheckSum(String fileName) {
		int pos = fileName.indexOf('-');
		if (pos == -1) {
			return fileName;
		}
		// the prefix must be numeric
		String chk = fileName.substring(0, pos);
		try {
			Long.parseLong(chk);
			return fileName.substring(pos + 1, fileName.length());
		}
		catch (Exception e) {
			return fileName;
		}
	}

	/**
	 * Creates a dynamic file dependency.
	 * 
	 * @param depFile
	 *            the file that this dependency will represent
	 * @param folder
	 *            the destination folder of this dependency. The folder where the file will be located inside the
	 *            customization bundle.
	 * @param usedFilesID
	 *            the manifest item ID under which this resource will be saved
	 * @param copyInTemp
	 *            whether the copy in the temp files folder gets a checksum name
	 */
	public FileDependency(File depFile, String folder, String usedFilesID, boolean copyInTemp) {
		this(depFile, folder, usedFilesID, copyInTemp, DYNAMIC_DEPENDENCY);
	}

	public static String createCheckSumName(File depFile) {
		String name = depFile.getName();
		long fileSum = WF.getCheckSum(depFile);
		String sum = Long.toString(fileSum);
		if (!name.startsWith(sum)) {
			// maybe its already there
			name = sum + "" + depFile.getName();
		}
		if (name.indexOf(" ") != -1) {
			name = name.replaceAll(" ", "");
		}
		if (name.toLowerCase().endsWith(decodeString(""))) {
			name += decodeString("");
		}
		return name;
	}

	// prepares a dependency file and returns the file
	public static File prepareFile(File dependency, boolean createCheckSum) {
		String fileName = dependency.getName();
		if (createCheckSum) {
			fileName = createCheckSumName(dependency);
		}
		File storeFile = new File(WFConstants.TMPFILES_FOLDER, fileName);
		try {
			FileCopy.copy(dependency, storeFile);
		}
		catch (Exception doe) {
			doe.printStackTrace();
		}
		return storeFile;
	}

	/**
	 * Creates a file dependency.
	 * 
	 * @param depFile
	 *            the file that this dependency will represent
	 * @param folder
	 *            the destination folder of this dependency. The folder where the file will be located inside the
	 *            customization bundle.
	 * @param usedFilesID
	 *            the manifest item ID under which this resource will be saved
	 * @param copyInTemp
	 *            whether the copy in the temp files folder gets a checksum name
	 * @param type
	 *            the type of this dependency. Use one of the constants.
	 */
	public FileDependency(File depFile, String folder, String usedFilesID, boolean copyInTemp, int type) {
		this.depID = usedFilesID;
		this.type = type;
		setDestFolder(folder);
		File fileRef = prepareFile(depFile, copyInTemp);
		fileName = fileRef.getName();
	}

	public FileDependency(File depFile, String folder) {
		this.depID = "";
		type = TEMP_DEPENDENCY;
		fileName = depFile.getName();
		setDestFolder(folder);
		this.tempFile = depFile;
	}

	/**
	 * Creates a file dependency that references a file residing solely in a WOB.
	 * 
	 * @param wobID
	 *            the ID of the WOB archive
	 * @param locationWobID
	 *            the ID of the WOB archive where the file resides physically
	 * @param filenameInWob
	 *            the filename of the file that this dependency represents
	 * @param depID
	 *            the ID of the dependency inside the master manifest file
	 */
	public FileDependency(String wobID, String locationWobID, String filenameInWob,
			String depID) {
		this.type = SEMIDYNAMIC_DEPENDENCY;
		this.depID = depID;
		this.wobID = wobID;
		this.locationWobID = locationWobID;
		this.fileName = filenameInWob;
	}

	public void writeExternal(ObjectOutput oos) {
		try {
			ObjectOutputStream o = (ObjectOutputStream) oos;
			o.writeInt(VERSION);
			o.writeObject(fileName);
			o.writeInt(type);
			o.writeUTF(wobID == null ? "" : wobID);
			o.writeUTF(depID);
			if (locationWobID == null) {
				o.writeUTF("");
			} else {
				o.writeUTF(locationWobID);
			}
			o.writeBoolean(isJarDependency);

			o.writeUTF(folder);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readExternal(ObjectInput ois) {
		try {
			ObjectInputStream o = (ObjectInputStream) ois;
			int version = 1;
			if (Project.fileFormatVersion >= 0x30) {
				version = o.readInt();
			}
			fileName = (String) o.readObject();
			type = o.readInt();
			if (Project.fileFormatVersion < 0x33) {
				wobID = MessageTable.getMessage(o.readInt());
			} else {
				wobID = o.readUTF();
				if (wobID.equals("")) {
					wobID = null;
				}
			}
			if (Project.fileFormatVersion < 0x34) {
				depID = "" + o.readInt();
			} else {
				depID = o.readUTF();
			}
			if (version >= 2) {
				if (Project.fileFormatVersion < 0x33) {
					int location = o.readInt();
					if (location == -1) {
						locationWobID = "";
					} else {
						locationWobID = MessageTable.getMessage(location);
					}
				} else {
					locationWobID = o.readUTF();
				}
				if (locationWobID.equals("")) {
					locationWobID = null;
				}
			}
			if (Project.fileFormatVersion < 0x2D) {
				// check if the type is PROJECT_ONLY_DEPENDENCY
				if (depID.equals(decodeString("")) && type == DYNAMIC_DEPENDENCY) {
					type = PROJECT_ONLY_DEPENDENCY;
				}
			}
			if (version >= 3) {
				isJarDependency = o.readBoolean();
			} else {
				if (type == NO_LONGER_USED____JAR_ARCHIVE_DEPENDENCY) {
					// For projects saved in the past as version 2(!) having this type must be converted.
					type = NON_RESOURCE_MANAGED_DEPENDENCY;
					isJarDependency = true;
				}
			}
			if (version >= 4) {
				folder = o.readUTF();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println(decodeString("") + e);
			if (!decodeString("").equals(e.getMessage())) {
				e.printStackTrace();
			}
		}
	}

	private static String decodeString(String arg) {
		char[] xorKey = { 107, 102, 0x10, 0x58, 111 };
		char[] buff = arg.toCharArray();
		final int len = buff.length;
		for (int i = 0; i < len; i++) {
			char cx = buff[i];
			buff[i] = (char) (cx ^ xorKey[i % xorKey.length]);
		}
		return new String(buff);
	}
}
