/*
 * Turns a scene model into runnable player output and web publish folders. writeWobFile serializes
 * a model's header, resource list, frame timing and wob data into one binary file.
 * exportPlayerFiles gathers dependencies through a DependencyCollector. It then either packs them
 * into a jar whose manifest depends on the player mode, or copies and extracts them into a folder.
 * publishWob zips dependency groups, writes a scene data archive that can be XOR-encoded, and
 * produces readme and HTML pages through buildHtmlPage and buildParamTag. publish drives a preview
 * through one of these two paths and shares the static appletView so that an earlier preview
 * window is closed first.
 */
package com.galnotec.publish;

import com.galnotec.BreakpointPanel;
import com.galnotec.LicenseManager;
import com.galnotec.gui.AppletView;
import com.galnotec.gui.WF;
import com.galnotec.player.ComponentPlayer;
import com.galnotec.player.ComponentPlayerFrameStarter;
import com.galnotec.player.ComponentPlayerManager;
import com.galnotec.player.FullScreenPlayer;
import com.galnotec.player.ServerRendererPlayer;
import com.galnotec.project.FileDependency;
import com.galnotec.project.OperatorAreaModel;
import com.galnotec.project.Preferences;
import com.galnotec.project.WobModel;
import com.galnotec.project.WobProperties;
import com.galnotec.utils.FileCopy;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;
import com.galnotec.utils.ZipUtils;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import wobs.scene.SceneWobProperties;

/**
 * Has only static members. Literal text is produced through decryptString and looked up through
 * Messages, so the visible code carries no readable keys or file names.
 */
public class WobPublisher {
	/**
	 * Publish types read by publishWob and buildHtmlPage to pick the HTML template and the
	 * parameter tag format; STANDALONE also sets the flag passed to DependencyCollector.
	 */
	public static final int PUBLISH_TYPE_STANDALONE = 0;
	public static final int PUBLISH_TYPE_DEFAULT = 1;
	public static final int PUBLISH_TYPE_EMBEDDED = 2;
	/**
	 * The current preview window; publish closes it and sets it to null before building a new one.
	 */
	public static AppletView appletView;
	/**
	 * Both texts are resolved once, when the class is initialised; ERROR_MESSAGE is shown when the
	 * player jar cannot be opened or the scene data cannot be written.
	 */
	public final static String TITLE = Messages.getString(decryptString(""));
	private final static String ERROR_MESSAGE= Messages.getString(decryptString("")); 
	private final static int DEFAULT_BUFFER_SIZE = 8;
	private final static int DEFAULT_CHUNK_SIZE = 8;
	/**
	 * Player modes choose the manifest main class, the jar name suffix and any extra archive in
	 * exportPlayerFiles; any value other than 1 to 4 falls into the last branch of each choice.
	 */
	public final static int PLAYER_COMPONENT_FRAME = 1;
	public final static int PLAYER_FULL_SCREEN = 2;
	public final static int PLAYER_COMPONENT = 3;
	public final static int PLAYER_SERVER_RENDERER = 4;
	public final static int PLAYER_FIVE = 5;
	/**
	 * Passed by publishWob as the player mode for DependencyCollector.
	 */
	public final static int MODE_DEFAULT = 6;
	
	/**
	 * Pairs the file behind a class's resource URL with a folder path built from the class name,
	 * so the file can be placed under that path inside an archive. A name without a dot (char code
	 * 46) keeps an empty path.
	 */
	static FileDependency getClassResourceDependency(Class clazz) {
		File cls = WFUtils.getResourceAsFile(getClassResourceUrl(clazz));
		String packageName = "";
		if (clazz.getName().indexOf(46) != -1) {
			packageName = clazz.getName().substring(0, clazz.getName().lastIndexOf(""));
		}
		
		// Turns a dotted package name into a slash path, e.g. a.b becomes a/b, which is the layout
		// archive entries use.
		packageName = packageName.replace('.', '/');
		return new FileDependency(cls, packageName);
	}
	
	/**
	 * Takes the tail of the class name after the position that lastIndexOf returns, appends a
	 * suffix, and resolves it with Class.getResource, which looks relative to the class's own
	 * package.
	 */
	static URL getClassResourceUrl(Class clazz) {
		String s = clazz.getName().substring(clazz.getName().lastIndexOf("") + 1, clazz.getName().length());
		return clazz.getResource(s + decryptString(""));
	}
	
	/**
	 * Writes, in this order: version string, modified serial, two tryout flags, one license code
	 * byte, resource count and names, frame interval, scene version, wob ID, wob data, and a
	 * trailing appendSceneData flag. A reader must consume the fields in exactly this order.
	 */
	public static void writeWobFile(File destination, boolean appendSceneData, WobModel model) {
		// Computed before any output so the value written later reflects the model as it was on
		// entry.
		int sceneVersion = model.numerate(0);
		DataOutputStream out = null;
		try {
			// If opening fails, the exception is printed and out stays null; the later writes then
			// fail in their own catch blocks.
			out = new DataOutputStream(new FileOutputStream(destination));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The cast requires the model's properties to be SceneWobProperties. Level of detail is
		// forced to 0 for serialization and set back at the restore step.
		SceneWobProperties sceneProperties = (SceneWobProperties) model.getWobProperties();
		int oldLevelOfDetail = sceneProperties.getLevelOfDetail();
		sceneProperties.setLevelOfDetail(0, false);
		 
		try {			
			out.writeUTF(WFConstants.getFullGalnoTecVersion(true));			
			out.writeUTF(LicenseManager.getModifiedSerialID(model));
			out.writeBoolean(LicenseManager.isTryout());
			out.writeBoolean(LicenseManager.isNotForResaleTryout());
			
			// map the license type to the code stored in the file
			int licenseCode = 0;
			// Maps license type 23 to 0, 24 to 1, 25 to 2 and 26 to 3. Any other type keeps the
			// initial 0, so it is stored the same as type 23.
			switch (LicenseManager.getLicenseType()) {
				case 23:
					licenseCode = 0;
					break; 
				case 24:
					licenseCode = 1;
					break;
				case 25:
					licenseCode = 2;
					break;
				case 26:
					licenseCode = 3;
					break;
			}
			// DataOutputStream.write(int) stores only the low 8 bits, which is enough for codes 0
			// to 3.
			out.write(licenseCode);			
			
			Vector resources = new Vector();
			resources.addAll(model.getProject().getResourceManager().getPreloadResources());
			resources.addAll(model.getProject().getResourceManager().getDynaloadResources());
			// The count is written as 16 bits, so a reader sees it modulo 65536; preload resources
			// come before dynaload ones.
			out.writeShort(resources.size());
			for (Enumeration e = resources.elements(); e.hasMoreElements();) {
				out.writeUTF(e.nextElement().toString());				
			}
			// Frame interval in milliseconds, truncated: 25 fps gives 1000/25 = 40, and 30 fps
			// gives 33.33, stored as 33.
			out.writeLong((long) (1000.0 / model.getProject().getFrameRate()));
			out.writeInt(sceneVersion);			
 
			model.writeWobID(out);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// clear scene operatorareamodel for the duration of the writeWobData() call
		OperatorAreaModel oaModel = model.getOperatorAreaModel();
		model.setOperatorAreaModel(null, false);
		model.writeWobData(out, model);
		// restore scene operatorareamodel
		sceneProperties.setLevelOfDetail(oldLevelOfDetail, false);
		model.setOperatorAreaModel(oaModel, false);
		 
		try {
		    // The trailing flag is written after the wob data, so a reader learns it only at the
		    // end of the stream.
		    out.writeBoolean(appendSceneData);
		} catch (Exception e) { e.printStackTrace(); }
		
		try {
			// Closing the DataOutputStream also closes the underlying FileOutputStream.
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a table that holds the player jar under one key when createJar is set, an empty
	 * table in folder mode, and null if the jar stream cannot be opened. Every dependency set of
	 * the collector is combined into the output.
	 */
	public static Hashtable exportPlayerFiles(File targetFolder, String playerFileBaseName, boolean createJar, int playerMode, boolean isInEmbeddedMode, boolean useFinaleDependencies, WobModel model, File backgroundImage, Properties launcherProperties) { 
		// The collector exposes several dependency sets (getMaximum, getProgress, cancel, isDone,
		// getMessage, getFileDependencies, getJarDependencies, and start in publishWob). Files
		// added here to cancel() or getFileDependencies() end up in the output together with the
		// collected ones.
		DependencyCollector d = new DependencyCollector(model, false, null, null, useFinaleDependencies, playerMode);
		
		Hashtable returnTable = new Hashtable();
		
		// create player folder if necessary
		try {
			targetFolder.mkdirs();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// The frame player gets a background image, a default one when none is given. It is copied
		// into a temp subfolder under a fixed name so the packed entry name never depends on the
		// source file name.
		if (playerMode == PLAYER_COMPONENT_FRAME) {
			if (backgroundImage == null) {
				backgroundImage = new File(WFConstants.APPLICATION_DATA_IMAGE_FOLDER, decryptString("")); 				
			} 
			File tmpFile = new File(WFConstants.TMPFILES_FOLDER, decryptString(""));
			tmpFile.mkdir();
			File bg = new File(tmpFile, decryptString(""));
			try {
				FileCopy.copy(backgroundImage, bg);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			FileDependency bgDependency = new FileDependency(bg, null);
			d.cancel().add(bgDependency);
		}
		
		// Builds a properties file of license lines from every model in the tree, which is the
		// root plus its descendants, whose id matches a fixed id.
		File licensePropertiesFile = new File(WFConstants.TMPFILES_FOLDER, decryptString(""));
		Vector subwobs = new Vector();
		subwobs.addElement(model);
		model.addDescendants(subwobs);		
		try {
			FileOutputStream outputStream = new FileOutputStream(licensePropertiesFile);
			DataOutputStream out = new DataOutputStream(outputStream);
			
			Properties props = new Properties();
			
			for (Enumeration e = subwobs.elements(); e.hasMoreElements();) {
				WobModel m = (WobModel) e.nextElement();				
				// For matching models, four no-argument getters are called by reflection: a
				// Boolean gate, then label, serial and identifier. A failure on one model is
				// printed and the loop goes on with the next.
				if (m.getId().equals(decryptString(""))) {
					WobProperties wp = m.getWobProperties();
					Method method;
					try {
						method = wp.getClass().getMethod(decryptString(""), null);
						if (((Boolean) method.invoke(wp, null)).booleanValue()) {
							method = wp.getClass().getMethod(decryptString(""), null);
							String label = (String) method.invoke(wp, null);
							
							method = wp.getClass().getMethod(decryptString(""), null);
							String serial = (String) method.invoke(wp, null);
							
							method = wp.getClass().getMethod(decryptString(""), null);
							String identifier = (String) method.invoke(wp, null);							
							
							
							String messageType1 = Messages.getString(decryptString(""));
							// The serial fills placeholder {0} of the message, and the property
							// value becomes the identifier, a space and that text.
							String licString = MessageFormat.format(messageType1, serial);																																											
							props.setProperty(label, identifier + " " + licString);
						}						
					} catch (Exception e2) {
						e2.printStackTrace();
					}					
				}
			}
			
			props.store(out, "");
			out.flush();
			out.close();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Added even if writing failed, so the packing step still tries to include the file.
		d.cancel().add(new FileDependency(licensePropertiesFile, null));		
		
		// player properties
		Properties pub = new Properties();
		
		// Player properties: display width and height, a data folder setting (empty for a jar, the
		// temp folder's absolute path otherwise), serial, base name and embedded flag. They are
		// stored in a temp file that is packed with the other files.
		pub.setProperty(decryptString(""), "" + model.getDisplayDimension().width);
		pub.setProperty(decryptString(""), "" + model.getDisplayDimension().height);
		if (createJar) {
			pub.setProperty(decryptString(""), "");
		} else {
			pub.setProperty(decryptString(""), WFConstants.TMPFILES_FOLDER.getAbsolutePath());
		}
		pub.setProperty(decryptString(""), Messages.getString(decryptString("")));
		pub.setProperty(decryptString(""), LicenseManager.getModifiedSerialID(model));
		pub.setProperty(decryptString(""), decryptString(""));
		pub.setProperty(decryptString(""), playerFileBaseName);
		pub.setProperty(decryptString(""), "" + isInEmbeddedMode);
		
		File statisticsFile = new File(WFConstants.TMPFILES_FOLDER, decryptString(""));
		try {
			FileOutputStream fos = new FileOutputStream(statisticsFile);
			OutputStream out = new BufferedOutputStream(fos);
			pub.store(out, "");
			out.flush();
			out.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		d.getFileDependencies().add(new FileDependency(statisticsFile, null));
		
		// Jar mode packs everything into one jar. Frame, full screen and server renderer set
		// Main-Class; component mode sets two other attributes instead. Any other mode gets no
		// main class entry.
		if (createJar) {
			String mode = null;
			if(playerMode == PLAYER_COMPONENT_FRAME) {
				mode = Messages.getString(decryptString(""));
			} else if(playerMode == PLAYER_FULL_SCREEN) {
				mode = Messages.getString(decryptString("")); 
			} else if(playerMode == PLAYER_COMPONENT) {
				mode = Messages.getString(decryptString("")); 
			} else {
				mode = Messages.getString(decryptString("")); 
			}
			
			File playerJar = new File(targetFolder, playerFileBaseName + "" + mode + decryptString(""));
			JarOutputStream jarout = null;
			FileOutputStream outputStream = null;
			try {
				Manifest manifest = new Manifest();
				Attributes mainAttributes = manifest.getMainAttributes();
				mainAttributes.putValue(Attributes.Name.MANIFEST_VERSION.toString(), decryptString(""));
				if (playerMode == PLAYER_COMPONENT_FRAME) {
					mainAttributes.putValue(Attributes.Name.MAIN_CLASS.toString(), ComponentPlayerFrameStarter.class.getName());
				} else if (playerMode == PLAYER_FULL_SCREEN) {
					mainAttributes.putValue(Attributes.Name.MAIN_CLASS.toString(), FullScreenPlayer.class.getName());
				} else if (playerMode == PLAYER_SERVER_RENDERER) {
					mainAttributes.putValue(Attributes.Name.MAIN_CLASS.toString(), ServerRendererPlayer.class.getName());
				} else if (playerMode == PLAYER_COMPONENT) {					
					mainAttributes.putValue(decryptString(""), ComponentPlayer.class.getName());
					mainAttributes.putValue(decryptString(""), decryptString(""));
				}
				
				// Embedded players get a Class-Path attribute so the jar can load jars that sit
				// beside it.
				if (isInEmbeddedMode) {
					mainAttributes.putValue(Attributes.Name.CLASS_PATH.toString(),
					        decryptString(""));
				}

			    outputStream = new FileOutputStream(playerJar); 
				
				jarout = new JarOutputStream(new BufferedOutputStream(outputStream), manifest);
				 
			} catch (Exception e2) {
				// Shows an error dialog and returns null, so callers must handle a null table.
				JOptionPane.showMessageDialog(null, ERROR_MESSAGE, WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			// A HashSet merges all collector sets and drops entries that FileDependency treats as
			// equal, so a file named by two sets is packed once.
			HashSet portfolioDependencies = new HashSet();
			portfolioDependencies.addAll(d.getMaximum());
			portfolioDependencies.addAll(d.getProgress());
			portfolioDependencies.addAll(d.cancel());
			portfolioDependencies.addAll(d.isDone());
			portfolioDependencies.addAll(d.getMessage());
			portfolioDependencies.addAll(d.getFileDependencies());
			portfolioDependencies.addAll(d.getJarDependencies());		
			
			for (Iterator iterator = portfolioDependencies.iterator(); iterator.hasNext();) {
				FileDependency fileDepencency = (FileDependency) iterator.next();
				
				// add the dependency to the jar
				File file = fileDepencency.getFile();		
				// Jar dependencies are merged entry by entry into the player jar; plain files are
				// added under their destination folder.
				if (fileDepencency.isJarDependency()) {
					ZipUtils.copyZipContents(file, jarout);
				} else {
					ZipUtils.addNamedFileToZip(file, fileDepencency.getDestFolder(), jarout);
				}
			}
		    
			try {				
				jarout.flush();
				jarout.close();
				outputStream.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
			returnTable.put(decryptString(""), playerJar);
			
			try {
				// After the jar is closed, component mode writes a second archive holding
				// ComponentPlayerManager's class resource. Server renderer mode wraps the jar in a
				// bundle with CSS and HTML.
				if (playerMode == PLAYER_COMPONENT_FRAME || playerMode == PLAYER_FULL_SCREEN) {					
					// nothing to be done here, we are ready
				}
				else if (playerMode == PLAYER_COMPONENT) {
					File authFile = WFUtils.getResourceAsFile(getClassResourceUrl(ComponentPlayerManager.class));
					 File jsFile = new File(targetFolder, decryptString(""));
					 FileOutputStream fileoutputStream = new FileOutputStream(jsFile);
					OutputStream outputStream2 = new BufferedOutputStream(fileoutputStream);
					ZipOutputStream zos = new ZipOutputStream(outputStream2);
					ZipUtils.addNamedFileToZip(authFile, decryptString(""), zos);
					zos.flush();
					zos.close();
					outputStream2.close();
					fileoutputStream.close();
				}
				else if (playerMode == PLAYER_SERVER_RENDERER) {
					File cssDirectory = new File(WFConstants.PROGRAM_RESOURCES_FOLDER, decryptString(""));
					File htmlFile = new File(targetFolder, playerFileBaseName + decryptString(""));
					 
					FileOutputStream zipfis = new FileOutputStream(htmlFile);
					OutputStream out = new BufferedOutputStream(zipfis);
					ZipOutputStream zos = new ZipOutputStream(out);
					
					// The CSS directory is added relative to itself, so entries keep paths below
					// that folder.
					ZipUtils.addDirectoryToZip(cssDirectory, cssDirectory, zos);
					
					// create html as string and add to zip					
					String htmlcode = WFUtils.getFileAsString(new File(WFConstants.PROGRAM_RESOURCES_FOLDER, decryptString("")), decryptString(""));					
					
					// A launcher property, when present, replaces a pattern in the HTML template
					// through String.replaceAll, so regex and '$' rules apply to both pattern and
					// value.
					if (launcherProperties != null) {						
						if (launcherProperties.getProperty(decryptString("")) != null) {
							htmlcode = htmlcode.replaceAll(decryptString(""), launcherProperties.getProperty(decryptString("")));	
						}
					}
					
					// The current time in milliseconds names the temp file, so repeated exports do
					// not reuse one file while the HTML is staged for the zip.
					File tmpFile = new File(WFConstants.TMPFILES_FOLDER, "" + System.currentTimeMillis()); 
					FileWriter fileWriter = new FileWriter(tmpFile);
					fileWriter.write(htmlcode);
					fileWriter.flush();
					fileWriter.close();					
					ZipUtils.addFileToZipAs(tmpFile, decryptString(""), zos, decryptString(""));
					tmpFile.delete();
					
					ZipUtils.addNamedFileToZip(playerJar, decryptString(""), zos);
					// The standalone jar is deleted once it is inside the bundle, so in this mode
					// the File returned in the table no longer exists on disk.
					playerJar.delete();
					
					zos.flush();
					zos.close(); 
					out.close(); 
					zipfis.close();
				}
			} catch (Exception e) { 
				e.printStackTrace();
			}				
		} else { // not in jar mode: copy files to target directory and extract all jar files
						
			HashSet portfolioDependencies = new HashSet();			
			portfolioDependencies.addAll(d.getMaximum());
			portfolioDependencies.addAll(d.getProgress());
			portfolioDependencies.addAll(d.cancel());
			portfolioDependencies.addAll(d.isDone());
			for (Iterator iterator = d.getMessage().iterator(); iterator.hasNext();) {
				FileDependency fileDepencency = (FileDependency) iterator.next();
				portfolioDependencies.add(fileDepencency);								
			}
			portfolioDependencies.addAll(d.getFileDependencies());
			portfolioDependencies.addAll(d.getJarDependencies());		
			
			for (Iterator iterator = portfolioDependencies.iterator(); iterator.hasNext();) {
				FileDependency fileDepencency = (FileDependency) iterator.next();
				
				try {
					if (fileDepencency.isJarDependency()) {					
						ZipUtils.extractZip(fileDepencency.getFile(), targetFolder);
					} else {
						// add file to target folder if necessary
						File folder = new File(targetFolder, fileDepencency.getDestFolder());
						if (!folder.exists()) {
							folder.mkdirs();
						}
						FileCopy.copy(fileDepencency.getFile(), folder);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return returnTable;
	}

	/**
	 * Writes every dependency into a new zip under its destination folder. On any failure it shows
	 * an error dialog and returns null instead of the file.
	 */
	private static File zipDependencies(File outputfolder, HashSet portfolioDependencies, String zipName) {
		File returnFile = new File(outputfolder, zipName);
				
		try {
			try {
				outputfolder.mkdirs(); 
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			 
			FileOutputStream fos = new FileOutputStream(returnFile);
			ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
			
			for (Iterator iterator = portfolioDependencies.iterator(); iterator.hasNext();) {
				FileDependency fileDepencency = (FileDependency) iterator.next();
				
				// add the dependency to the zip
				File file = fileDepencency.getFile();
				ZipUtils.addNamedFileToZip(file, fileDepencency.getDestFolder(), zos);
			}
			
			zos.flush();
			zos.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();	
			JOptionPane.showMessageDialog(null, Messages.getString(decryptString("")), WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
			returnFile = null;
		}
		return returnFile;
	}

	/**
	 * Fills outputfolder with a dependencies subfolder and a folder named influxFolderName holding
	 * zipped dependency groups, scene data, readme text and HTML pages. It returns true on every
	 * path; failures are only printed or shown in dialogs.
	 */
	public static boolean publishWob(File outputfolder, String playerJarName, String influxFolderName, int publishType, boolean encodeData, File leftImage, File rightImage, Color bgColor, boolean isAppendSceneData, WobModel model) {
		Vector multipleJarFiles = new Vector();
		
		File dependenciesFolder = new File(outputfolder, decryptString(""));
		File wobOutputFolder = new File(outputfolder, influxFolderName);
		
		try {
			outputfolder.mkdirs();
			dependenciesFolder.mkdirs();
			wobOutputFolder.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The standalone flag and the side images decide which files the collector gathers;
		// MODE_DEFAULT marks this as a publish rather than a player export.
		DependencyCollector d = new DependencyCollector(model, true, leftImage, rightImage, publishType == PUBLISH_TYPE_STANDALONE, MODE_DEFAULT);
		// The isDone set is zipped only when it has entries, while the getMaximum and getProgress
		// zips are always made, even when empty.
		if (!d.isDone().isEmpty()) {			
			multipleJarFiles.addElement(zipDependencies(wobOutputFolder, d.isDone(), decryptString(""))); 
		}
		File imgDepZip = zipDependencies(dependenciesFolder, d.getMaximum(), decryptString(""));
		multipleJarFiles.addElement(imgDepZip);		
		File physicsDepZip = zipDependencies(dependenciesFolder, d.getProgress(), decryptString("")); 
		multipleJarFiles.addElement(physicsDepZip);
		
		Hashtable freeDemosHash = new Hashtable();
		// start() maps each demo id to its own dependency set. Each set becomes a zip named by the
		// id and is remembered for the per-demo readme lines.
		for (Enumeration e = d.start().keys(); e.hasMoreElements();) {
			String demoID =  (String) e.nextElement();
			
			HashSet freeDemos_fileDepencencies = (HashSet) d.start().get(demoID);
			File demoZip = zipDependencies(dependenciesFolder, freeDemos_fileDepencencies, demoID);
			multipleJarFiles.addElement(demoZip);
			
			freeDemosHash.put(demoID, demoZip);
		}
		
		File resourcesZip = null;
		if (!d.getMessage().isEmpty()) {			
			resourcesZip = zipDependencies(wobOutputFolder, d.getMessage(), decryptString("")); 
			multipleJarFiles.addElement(resourcesZip);	
		}
	 
		// Jar dependencies are copied into the dependencies folder, but the list keeps the source
		// file, so later size sums read the original.
		for (Iterator iterator = d.getJarDependencies().iterator(); iterator.hasNext();) {
			FileDependency jarFileDependency = (FileDependency) iterator.next();
			
			if (jarFileDependency.isJarDependency()) {				
				try {
					FileCopy.copy(jarFileDependency.getFile(), dependenciesFolder);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				multipleJarFiles.addElement(jarFileDependency.getFile());
			}
		}
		
		// The cancel() set is zipped into memory first, so the bytes can be encoded before
		// anything reaches disk.
		ZipOutputStream dataZipStream = null;
		File scenesData = new File(wobOutputFolder, decryptString(""));
		ByteArrayOutputStream dataZipOut = new ByteArrayOutputStream();
		try {
			dataZipStream = new ZipOutputStream(dataZipOut);
		} catch (Exception e4) {	
			e4.printStackTrace();
		}	
		for (Iterator iterator = d.cancel().iterator(); iterator.hasNext();) {
			FileDependency dependency = (FileDependency) iterator.next();
			ZipUtils.addFileToZip(dependency.getFile(), dataZipStream);
		}
		try {
			// finish writes the zip's central directory into the buffer, so toByteArray returns a
			// complete archive.
			dataZipStream.finish();
			dataZipStream.flush();
			dataZipStream.close();
			
			byte[] bytes = dataZipOut.toByteArray();
			
			// encode data
			if (encodeData) {
				// XOR with 0xAA undoes itself, so a reader applies the same loop: 0x50 becomes
				// 0xFA, and 0xFA becomes 0x50 again.
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = (byte) (bytes[i] ^ 0xAA);
				}
			}
			
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(scenesData));
			out.write(bytes);
			out.flush();
			out.close();
		} catch (Exception e4) {
			JOptionPane.showMessageDialog(null, ERROR_MESSAGE, WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
			e4.printStackTrace();
		}
		
		// copy the file dependencies into the output folder and sum up their sizes
		long scenesDataLength = scenesData.length();
		long resourcesLength = 0;
		for (Iterator iterator = d.getFileDependencies().iterator(); iterator.hasNext();) {
			FileDependency dep = (FileDependency) iterator.next();
			try {
				// The size is added before the copy, so a failed copy still counts toward
				// resourcesLength.
				resourcesLength += dep.getFile().length();
				FileCopy.copy(dep.getFile(), wobOutputFolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// build the list of archive files
		String readmeBuf = "";
		boolean isFirstFile = true;
		for (Enumeration i = multipleJarFiles.elements(); i.hasMoreElements();) {
			File file = (File) i.nextElement();
			if (isFirstFile == false) {
				readmeBuf += "";
			}
			isFirstFile = false;
			if (file.getName().equals(decryptString(""))) {
				readmeBuf += playerJarName + decryptString("");
			} else if (file.getName().equals(decryptString(""))) {
				readmeBuf += playerJarName + decryptString("");
			} else {							
				readmeBuf += decryptString("") + file.getName();
			}
		}
 
		File readme = new File(wobOutputFolder, decryptString(""));
		try {
			readme.createNewFile();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		// Without a resources zip the term is 0, so the sums below still work.
		long resBytes = resourcesZip == null ? 0 : resourcesZip.length();		
		
		// Portfolio size is the scene data, the resources zip and every listed archive;
		// filesLength also adds the plain file dependencies.
		long portfolioLength = scenesDataLength + resBytes;
		for (Enumeration i = multipleJarFiles.elements(); i.hasMoreElements();) {
			File jarFile = (File) i.nextElement();
			portfolioLength += jarFile.length();			
		}
		
		long filesLength = resourcesLength + portfolioLength;
		
		long physicsZipLength = physicsDepZip.length();
		long imgDepZipLength = imgDepZip.length();
		// Resources zip and scene data together form the demo files size shown in the readme.
		long demoFilesLength = resBytes + scenesDataLength;
		
		// sizes in kilobytes, rounded to one decimal
		Object readmeMsgPar[] = {
			"" + resourcesLength * 10L / 1024L / 10.0,
			"" + (physicsZipLength + imgDepZipLength) * 10L / 1024L / 10.0,
			"" + demoFilesLength * 10L / 1024L / 10.0,
			"" + portfolioLength * 10L / 1024L / 10.0,
			"" + filesLength * 10L / 1024L / 10.0
		};
			
		String small = Messages.getString(decryptString(""));
		
		String smallArialCss = decryptString("") + small + decryptString("");

			String readMsg1 = MessageFormat.format(Messages.getString(decryptString("")), readmeMsgPar);
			String readMsg2 = MessageFormat.format(Messages.getString(decryptString("")), readmeMsgPar);
			String readMsg3 = MessageFormat.format(Messages.getString(decryptString("")), readmeMsgPar);
			String readMsg7 = Messages.getString(decryptString(""));
		
			// a font that can display all of the messages
			String readmeFont = WFUtils.getCompatibleFontName(decryptString(""), readMsg1 + readMsg2 + readMsg3 + readMsg7);
		
			String text1 = smallArialCss + decryptString("") + readmeFont + decryptString("") + readMsg1 + decryptString("");
			
			String text2 = text1 + decryptString("") + readMsg2 + decryptString("");
			String text3 = text2 + decryptString("") + readMsg7 + decryptString("");
			String text4 = text3 + readMsg3 + decryptString("");
			
			for (Enumeration e = freeDemosHash.keys(); e.hasMoreElements();) {
				String demoID =  (String) e.nextElement();
				
				File file = ((File) freeDemosHash.get(demoID));
				long fileLength = file.length();
				
				// Same truncating kilobyte form as the shared sizes, filled into the message with
				// the demo id.
				String size = "" + fileLength * 10L / 1024L / 10.0; 
				String licString = MessageFormat.format(Messages.getString(decryptString("")), demoID, size);										
				
				text4 += licString + decryptString("");
			}
						
			String text9 = text4 + MessageFormat.format(Messages.getString(decryptString("")), readmeMsgPar) + decryptString("");
			String text10 = text9 + MessageFormat.format(Messages.getString(decryptString("")), readmeMsgPar) + decryptString("");
			String text11 = text10 + decryptString("") + Messages.getString(decryptString("")) + decryptString(""); 
			// download times for several line speeds
			String text12 = text11 + MessageFormat.format(Messages.getString(decryptString("")), "" + portfolioLength * 80L / 56000L / 10.0) + decryptString("");
			String text13 = text12 + MessageFormat.format(Messages.getString(decryptString("")), "" + portfolioLength * 80L / 128000L / 10.0) + decryptString("");
			String text14 = text13 + MessageFormat.format(Messages.getString(decryptString("")), "" + portfolioLength * 80L / 512000L / 10.0) + decryptString("");
			String text15 = text14 + MessageFormat.format(Messages.getString(decryptString("")), "" + portfolioLength * 80L / 2000000L / 10.0) + decryptString("");			
			
			text15 += decryptString("");

		try {
			FileOutputStream out = new FileOutputStream(new File(wobOutputFolder, decryptString("")));
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(out));
			// writeBytes keeps only the low 8 bits of each char, so characters beyond that range
			// are not written intact.
			dos.writeBytes(text15);
			dos.flush();
			dos.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// MessageFormat fills {0} with playerJarName; quotes or braces in the joined pattern
		// follow MessageFormat syntax.
		String htmlHeader = MessageFormat.format(decryptString("") + small + decryptString("")
					+ readmeFont + decryptString("")
					+ Messages.getString(decryptString(""))
					+ decryptString(""), playerJarName);
		
		String htmlCode = null;
		// Standalone writes a full page to the temp folder and discards the returned code. Other
		// types also wrap the returned code block into a second page in the wob folder.
		if (publishType == PUBLISH_TYPE_STANDALONE) {
			buildHtmlPage(new File(WFConstants.TMPFILES_FOLDER, decryptString("")), playerJarName, readmeBuf, "", playerJarName, PUBLISH_TYPE_STANDALONE, null, null, Color.WHITE, false, model);
		} else {
			htmlCode = buildHtmlPage(new File(outputfolder, playerJarName + decryptString("")), playerJarName, readmeBuf, "", playerJarName, publishType, leftImage, rightImage, bgColor, isAppendSceneData, model);		
			htmlCode = htmlCode.replaceAll("", decryptString("")); 
			htmlCode = htmlCode.replaceAll("", decryptString(""));
			htmlCode = htmlCode.replaceAll(decryptString(""), decryptString(""));
			
			text15 = htmlHeader + decryptString("");
			text15 += htmlCode;
			text15 += decryptString("");
			text15 += decryptString("");
			
			try {
				FileOutputStream out = new FileOutputStream(new File(wobOutputFolder,decryptString("")));
				DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(out));
				dos.writeBytes(text15);
				dos.flush();
				dos.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		 
		try {
			// The fixed image is copied even when earlier steps failed.
			FileCopy.copy(new File(WFConstants.APPLICATION_DATA_IMAGE_FOLDER, decryptString("")), dependenciesFolder);
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		
		return true;
		
	}
	 
	/**
	 * Fills an HTML template and writes it to htmlFile. For the embedded type it also fills and
	 * writes a single-page template into a subfolder named winTitle. It returns the part of the
	 * page from startToken through endToken.
	 */
	private static String buildHtmlPage(File htmlFile, String playerJarName, String influxFolderName, String streamingServerUrl, String winTitle, int publishType, File leftImage, File rightImage, Color bgColor, boolean isAppendSceneData, WobModel model) {
		Hashtable replacements = new Hashtable();
		
		// Start and end tokens mark the code block returned at the end, and are also inserted into
		// the page as replacements.
		String startToken = decryptString("") + Messages.getString(decryptString("")) + decryptString("");
		String endToken = decryptString("") + Messages.getString(decryptString("")) + decryptString("");
		String windowTitleOrig = playerJarName + decryptString(""); 
		
		String sceneSource = decryptString("") + windowTitleOrig + decryptString("") + decryptString("") + decryptString("") + decryptString("");
		
		
		replacements.put(decryptString(""), playerJarName); 
		replacements.put(decryptString(""), "" + model.getDisplayDimension().width);
		replacements.put(decryptString(""), "" + model.getDisplayDimension().height);
		replacements.put(decryptString(""), streamingServerUrl); 
		replacements.put(decryptString(""), influxFolderName); 		
		replacements.put(decryptString(""), "" + WFConstants.getFullGalnoTecVersion(true)); 
		replacements.put(decryptString(""), LicenseManager.getModifiedSerialID(model));
		replacements.put(decryptString(""), startToken);
		replacements.put(decryptString(""), endToken);
		// With appended scene data the page references the scene source; otherwise that
		// placeholder is cleared.
		if (isAppendSceneData) {
			replacements.put(decryptString(""), sceneSource);
		} else {
			replacements.put(decryptString(""), "");
		}
		
		String type = "";
		// Picks the type value: an empty modified serial gives one value, license type 26 another,
		// and any other case a third.
		if (LicenseManager.getModifiedSerialID(model).equals("")) {
			type = decryptString("");
		} else if (LicenseManager.getLicenseType() == 26) {
			type = decryptString("");
		} else {
			type = decryptString("");
		}
		replacements.put(decryptString(""), type);
		
		if (!winTitle.equals("") && !winTitle.endsWith("")) {
			winTitle += "";
		}
		replacements.put(decryptString(""), winTitle);
		replacements.put(decryptString(""), decryptString(""));
		
		String leftImageAppletParameter = "";
		// A left image requires a right image as well, because both names are read; a null
		// rightImage would throw here.
		if (leftImage != null) {
			leftImageAppletParameter += buildParamTag(decryptString(""), leftImage.getName(), publishType);
			leftImageAppletParameter += buildParamTag(decryptString(""), rightImage.getName(), publishType);		
		}
		if (isAppendSceneData) {
			leftImageAppletParameter += buildParamTag(decryptString(""), windowTitleOrig, publishType);
		}
		// Only the low 24 RGB bits are compared, so pure white adds no tag. toHexString drops
		// leading zeros: red gives ff0000, blue gives ff.
		if ((bgColor.getRGB() & 0x00FFFFFF) != 0x00FFFFFF) {
			String rgb = Integer.toHexString(bgColor.getRGB() & 0x00FFFFFF);			
			leftImageAppletParameter += buildParamTag(decryptString(""), rgb, publishType);
		}
		
		Vector subwobs = new Vector();
		subwobs.addElement(model);
		model.addDescendants(subwobs);
		
		String metaDataTable = "";
		
		// Same reflective pattern as the license properties. The label and value become a
		// parameter tag, and a non-blank trimmed text adds a line to the about table.
		for (Enumeration certificates = subwobs.elements(); certificates.hasMoreElements();) {
			WobModel m = (WobModel) certificates.nextElement();				
			if (m.getId().equals(decryptString(""))) { 
				WobProperties wp = m.getWobProperties();
				Method method;
				try {
					method = wp.getClass().getMethod(decryptString(""), null);
					if (((Boolean) method.invoke(wp, null)).booleanValue()) {
						method = wp.getClass().getMethod(decryptString(""), null);
						String label = (String) method.invoke(wp, null);
						
						method = wp.getClass().getMethod(decryptString(""), null);						
						String value = (String) method.invoke(wp, null);
						
						method = wp.getClass().getMethod(decryptString(""), null);						
						String anonText = (String) method.invoke(wp, null);										
						anonText = anonText.trim();						
										
						leftImageAppletParameter += buildParamTag(label, value, publishType);

						if (!anonText.equals("")) {	
							metaDataTable += label + decryptString("") + anonText + decryptString("");
						}
					}					
				} catch (Exception e) { 
					e.printStackTrace();
				}
			}
		}
		
		replacements.put(decryptString(""), leftImageAppletParameter);
		
		// SimpleDateFormat with no pattern uses the default locale's short date and time form.
		String applyChangesDate = new SimpleDateFormat().format(new Date());
		replacements.put(decryptString(""), applyChangesDate);
		
		String about = "";
		if (!metaDataTable.equals("")) {
			about += decryptString("")
					+ Messages.getString(decryptString("")) 
					+ decryptString(""); 
			about += metaDataTable; 
			about += decryptString("");
		}
		
		String htmlTemplate = "";
		// Collects the HTML fragments that each model's properties produce for this jar name; null
		// results are skipped.
		for (Enumeration certificates = subwobs.elements(); certificates.hasMoreElements();) {
			WobModel m = (WobModel) certificates.nextElement();				
			if (m.getWobProperties() != null) { 				
				String wobProperty = m.getWobProperties()._createHtmlCode(playerJarName);
				
				if (wobProperty != null) { 
					htmlTemplate += wobProperty;
				}
			}
		}
		
		if (!htmlTemplate.equals("")) {
			about += decryptString("");
			about += htmlTemplate;
			about += decryptString("");
		}
		
		replacements.put(decryptString(""), about);
		
		String sourceHtmlTemplate = null;
		String singlepageTemplate = null;
		
		// Standalone, default and embedded each have their own template; only embedded also fills
		// a single-page template.
		if(publishType == PUBLISH_TYPE_STANDALONE) {
			sourceHtmlTemplate = decryptString("");
		} else if(publishType == PUBLISH_TYPE_DEFAULT) {
			sourceHtmlTemplate = decryptString("");
		} else {			
			sourceHtmlTemplate = decryptString("");
			singlepageTemplate = decryptString("");
		}
		String htmlcode = WFUtils.getFileAsString(new File(WFConstants.PROGRAM_RESOURCES_FOLDER, sourceHtmlTemplate), decryptString(""));
		String singlePageHtmlCode = null;
		if (singlepageTemplate != null) {
			singlePageHtmlCode = WFUtils.getFileAsString(new File(WFConstants.PROGRAM_RESOURCES_FOLDER, singlepageTemplate), decryptString(""));
		}
		
		// Every key is used as a regex and every value as a replacement pattern, so '$' or '\' in
		// values is interpreted. Hashtable enumeration order is unspecified, so a value that
		// contains another key may or may not be replaced again.
		for (Enumeration placeholder = replacements.keys(); placeholder.hasMoreElements();) {
			String s = (String) placeholder.nextElement();
			String replacement = (String) replacements.get(s);
			 
			htmlcode = htmlcode.replaceAll(s, replacement);
			if(singlePageHtmlCode != null) {
				singlePageHtmlCode = singlePageHtmlCode.replaceAll(s, replacement);
			}			 
		}		 		
		
		try {
			FileOutputStream out = new FileOutputStream(htmlFile);
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(out)); 
			dos.writeBytes(htmlcode);
			dos.flush();
			dos.close();
			out.close();
		} catch (IOException ex) {
			// Write errors are printed to standard output, and the code block is still returned
			// from the in-memory text.
			System.out.println(ex);
		}
		
		if(singlePageHtmlCode != null) {
			try {
				File file = new File(htmlFile.getParentFile().getAbsolutePath() + File.separator + winTitle, singlepageTemplate);
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(out)); 
				dos.writeBytes(singlePageHtmlCode);
				dos.flush();
				dos.close();
				out.close();
			} catch (IOException ex) {
				System.out.println(ex);
			} 
		}		
		
		// cut out the code between the start and end tokens
		String codelet = htmlcode.substring(htmlcode.indexOf(startToken));
		codelet = codelet.substring(0, codelet.indexOf(endToken) + endToken.length());
		return codelet; 
	}

	/**
	 * Builds one key/value parameter line; the embedded type uses a different markup form from the
	 * others.
	 */
	private static String buildParamTag(String k, String v, int publishType) { 
		if (publishType == PUBLISH_TYPE_EMBEDDED) {
			return decryptString("") + k + decryptString("") + v + decryptString(""); 
		} else {
			return decryptString("") + k + decryptString("") + v + decryptString("");
		}
	}
	
	/**
	 * Previews the model. Raw mode publishes a standalone page into the temp folder and opens it
	 * in a browser. Otherwise it exports an unpacked frame player into the temp folder and runs it
	 * in an AppletView. A project holding old Java wobs stops the call before anything is written.
	 */
	public static void publish(boolean rawJava, boolean useAppletViewWindow, WobModel model) {
		if (model.getProject().isContainingOldJavaWobs(true)) {
			return;
		}
		
		System.gc();
		
		// Only one preview stays open: the earlier window is closed before the temp folder is
		// rewritten.
		if (appletView != null) {
			appletView.close();
			appletView = null;
		}
		
		File outputFolder = WFConstants.TMPFILES_FOLDER;
		String jarName = decryptString("");
		if (rawJava) {			
			try {				
				publishWob(outputFolder, jarName, decryptString(""), PUBLISH_TYPE_STANDALONE, false, null, null, Color.WHITE, false, model);
				Preferences.openUrl(new File(WFConstants.TMPFILES_FOLDER, decryptString("")).toURL());														
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {				
				// Folder mode with PLAYER_COMPONENT_FRAME, so the files land unpacked in the temp
				// folder that the AppletView loads from.
				exportPlayerFiles(outputFolder, decryptString(""), false, PLAYER_COMPONENT_FRAME, false, true, model, null, null);
				
				appletView = new AppletView(WF.mainFrame);				 
				BreakpointPanel breakpointPanel = null; 
				if (useAppletViewWindow) { 
					// The breakpoint panel exists only for the window variant and is handed to
					// init before the view is shown.
					breakpointPanel = new BreakpointPanel(model, appletView);
				}
				appletView.init(breakpointPanel);
				
				// The first preview is centred; later ones reuse the last stored location after
				// pack sets the preferred size.
				if (AppletView.lastLocation == null) {
					WF.showCenteredWindow(appletView);
				} else {						
					appletView.pack();
					appletView.setSize(appletView.getPreferredSize());
					appletView.setLocation(AppletView.lastLocation.x, AppletView.lastLocation.y);
					appletView.validate();
					appletView.setVisible(true);
				}
				
				if (breakpointPanel != null) {
					breakpointPanel.showDialog(); 							
				}
				// Starts only after any breakpoint dialog returns from showDialog, so the dialog
				// is set up before the player runs.
				appletView.startApplet(); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * XORs each char with one of five constants, chosen by its index modulo 5. For example index 7
	 * uses the third constant, 0x41. XOR undoes itself, so the same call maps text both ways.
	 */
	private static String decryptString(String encrypted) {
		char[] encryptedArray = encrypted.toCharArray();
		for (int i = 0, max = encryptedArray.length; i < max; i++) {
			switch (i % 5) {
				case 0:
					encryptedArray[i] ^= 0x25;
					break;
				case 1:
					encryptedArray[i] ^= 0x69;
					break;
				case 2:
					encryptedArray[i] ^= 0x41;
					break;
				case 3:
					encryptedArray[i] ^= 0x2e;
					break;
				default:
					encryptedArray[i] ^= 0x4c;
					break;
			}
		}
		return new String(encryptedArray);
	}
}
