/*
 * Holds one composition: a root wob model plus project data, properties, a resource manager, undo
 * and selection managers, and a view that is built on first request. Saving writes the referenced
 * resource files and then the serialized ProjectData and Project into a zip archive. Loading
 * extracts that archive and reads ProjectData first, keeping it in the static loadingProjectData
 * so version lookups work while the Project is read; it then initializes each wob model and clears
 * that field. cloneProject runs the same serialization round trip in memory. Old-format Java wobs
 * stop saving and publishing.
 */
package com.galnotec.project;

import com.galnotec.LicenseManager;
import com.galnotec.LogOutput;
import com.galnotec.PortConfig;
import com.galnotec.ResolvingObjectInputStream;
import com.galnotec.ActionHost;
import com.galnotec.WobConfiguration;
import com.galnotec.WobHandler;
import com.galnotec.gui.WireTablePanel;
import com.galnotec.gui.PortTablePanel;
import com.galnotec.gui.ProjectView;
import com.galnotec.gui.WF;
import com.galnotec.publish.PublishDialog;
import com.galnotec.undo.WfUndoManager;
import com.galnotec.utils.MyFileFilter;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;
import com.galnotec.utils.ZipUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitorInputStream;

import wobs.scene.SceneWobProperties;

/**
 * The main container for a GalnoTec composition.
 * 
 */
public class Project implements Externalizable {
	/**
	 * Fixes the serialization identity of the class, so streams written with this value stay
	 * readable after the class changes.
	 */
	static final long serialVersionUID = -3772744721763733543L;

	/**
	 * Static and mutable: readExternal overwrites it with the version read from the stream and
	 * restores the previous value afterwards in some cases, so its value can differ while a load
	 * is running.
	 */
	public static int fileFormatVersion = 54;

	/**
	 * Written twice per save, once before the Project and once inside writeExternal; in one
	 * ObjectOutputStream the second write is a back-reference to the same object.
	 */
	public ProjectData projectData = new ProjectData();
	
	/**
	 * Root wob model of the scene.
	 */
	public WobModel rootWobModel;
	
	/**
	 * Null until getWobExplorer builds it; hasWobExplorer tests this field without creating a
	 * view.
	 */
	public ProjectView explorer;
	
	/**
	 * Null for a new or cloned project, which makes saveProject fall through to the file prompt;
	 * set by loadProject, saveProjectPrompt and saveProject(File, boolean).
	 */
	private File loadedFrom = null;

	/**
	 * Created in the constructor and replaced by the instance read in readExternal.
	 */
	private WobResourceManager resourceManager;

	private ActionHost selectionManager = new ActionHost(this);

	private Properties properties = new Properties();
	

	private WfUndoManager undoManager = new WfUndoManager(this);

	/**
	 * Enables the content-pane tools and one action of the selection manager; deactivated undoes
	 * both.
	 */
	public void activated() {
		getWobExplorer().getWobContentsPane().activateTools(true);
		getSelectionManager().getAction(decodeString("")).setEnabled(true);
	}
	
	public void deactivated() {
		// Clears the selection first, so no selected item stays bound while the tools are switched
		// off.
		getSelectionManager().clearSelection();
		getWobExplorer().getWobContentsPane().activateTools(false);
		
		// The wire and port panels are shared singletons that may not exist yet, so each is
		// checked for null before it is reset.
		if (WireTablePanel.getInstance() != null)
			WireTablePanel.getInstance().unbind();
		
		if (PortTablePanel.getInstance() != null) {
			PortTablePanel.getInstance().clearSource();
			PortTablePanel.getInstance().clearDest();
		}
		
		// Pick and connection modes are static, so they are cancelled even when no panel instance
		// exists.
		PortTablePanel.cancelPickMode();
		
		Port.cancelConnectionMode();
		
		getSelectionManager().getAction(decodeString("")).setEnabled(false);
	}
	
	public WfUndoManager getUndoManager() {
		return undoManager;
	}
	
	/** Used to keep the ProjectData information when a Project is loaded */
	public static ProjectData loadingProjectData = null;
	
	public ProjectData getProjectData() {
		return projectData;
	}
	
	public Properties getProperties() {
		return properties;
	}
	/**
	 * Looks up a wob version in the project data being loaded and falls back to 1 when nothing is
	 * loading or the lookup gives a negative value. Example: with no load running, wobVersion
	 * stays -1 and the result is 1; a lookup of 2.5 returns 2.5.
	 */
	public static double getLoadingWobVersion(String wobId) {
		double wobVersion = -1;
		if (loadingProjectData != null) {
			wobVersion = loadingProjectData.getVersionOf(wobId);
		} 
		return (wobVersion >= 0 ? wobVersion : 1);
	}


	public ActionHost getSelectionManager() {
		return selectionManager;
	}


	public WobResourceManager getResourceManager() {
		return resourceManager;
	}


	public File getLoadedFrom() {
		return loadedFrom;
	}


	public void editProperties() {
		// Only a root of type 3, which saveProjectPrompt also treats as a scene, has a properties
		// dialog; other roots do nothing.
		if (rootWobModel.getType() == 3) {
			rootWobModel.openScenePropertiesDialog();
		}
	}
	
	
	/**
     * sets the project name to the current filename
     */
    public void setNameToFilename() {
        if (loadedFrom != null) {
            String name = loadedFrom.getName();
            
            // Each matching check removes the last four characters. The two checks run in turn, so
            // a name ending in both suffixes loses both before it becomes the root name.
            if (name.toLowerCase().endsWith(decodeString(""))) {
                name = name.substring(0, name.length()-4);
            }
            if (name.toLowerCase().endsWith(decodeString(""))) {
                name = name.substring(0, name.length()-4);
            }

            getRootWobModel().setName(name);
        }
    }

	
	/**
	 * Returns true if a project view has been created
	 */
	public boolean hasWobExplorer() {
		return explorer != null;
	}

	
	/**
	 * Returns the designed frame rate of the scene.
	 */
	public double getFrameRate() {
		return projectData.frameRate;
	}
	
	/**
	 * Sets the frame rate of the scene.
	 * 
	 * @param aFrameRate
	 */
	public void setFrameRate(double aFrameRate) {
		// Records an undo edit only when the value changes; the field is assigned either way.
		// Example: changing 25 to 30 adds FrameRateEdit(25, 30), and setting 30 again adds
		// nothing.
		if (projectData.frameRate != aFrameRate) {
            //
			// Register edit
			//
			FrameRateEdit frameRateEdit = new FrameRateEdit(this, projectData.frameRate, aFrameRate);
			getUndoManager().addEdit(frameRateEdit);
		}
		projectData.frameRate = aFrameRate;
	}
	
	/**
	 * Sets the name of the scene.
	 * 
	 * @param n name
	 */
	public void setName(String n) {
		getRootWobModel().setName(n);
	}
	
	
	/**
	 * Returns the name of the scene
	 * 
	 * @return name of the scene
	 */
	public String getName() {
		return (getRootWobModel().getName());
	}
	
	public WobModel getRootWobModel() {
		return rootWobModel;
	}

	/**
	 * Save this scene.
	 */
	public void saveProject(File saveToFile) {
		saveProject(saveToFile, true);
	}

	/**
	 * Save this scene
	 */
	public void saveProject(File saveToFile, boolean saveResources) {		
		// Points the project at the new file before saving, so later plain saves use it too.
		loadedFrom = saveToFile;
		saveProject(saveResources);
	}
	
	/**
	 * Save this scene
	 */
	public boolean saveProject() {
		return saveProject(true);
	}
	
	/**
	 * Save this scene
	 */
	public boolean saveProject(boolean saveResources) {
		
		// Old-format Java wobs block the save; the check also shows the error dialog.
		if (isContainingOldJavaWobs(true)) {
			return false;
		}
		
		if (loadedFrom == null) {
			// A project with no file yet goes through the prompt, which sets loadedFrom and calls
			// back into this method.
			return saveProjectPrompt();
		} else {
            try {
            	if (saveResources) {
            		// Refreshes resources before the file dependencies are gathered, so the
            		// archive holds their current state.
            		getResourceManager().refreshResources();
            	}
            	
            	WF.mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

    			FileOutputStream out = new FileOutputStream(loadedFrom);
    			BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
    			ZipOutputStream zipOut = new ZipOutputStream(bufferedOut);
    			// The archive comment holds the program version, the format number 54, the license
    			// registration name and the edition name.
    			zipOut.setComment(decodeString("") + WFConstants.getFullGalnoTecVersion(true) + decodeString("") + 54 
    					+ decodeString("") + LicenseManager.getRegName() + decodeString("") + WFConstants.getGalnoTecEditionName());
                

    			// Make sure the parent of rootWobModel is null while saving
                WobModel parent = rootWobModel.getParent();
                // The original parent is kept in a local and restored after the stream is written.
                rootWobModel.setParent(null);
                
                // A set, so a file that several wobs depend on is added to the archive only once.
                HashSet allFileDeps = new HashSet();
                rootWobModel.addFileDeps(allFileDeps, false);
                if (saveResources) {
	                for (Iterator i = allFileDeps.iterator(); i.hasNext();) {
	                    FileDependency fd = (FileDependency) i.next();
	                    try {
	                        // A failing file is logged and skipped, so one unreadable resource
	                        // does not stop the save.
	                        ZipUtils.addFileToZip(fd.getFile(), zipOut);
	                    } catch (Exception ex) {
	                        ex.printStackTrace();
	                    }
	                }
    
    				// The foreground image is added only when the background image is set.
    				if (projectData.loadingBarBg != null) {
    					try {
    						ZipUtils.addFileToZip(projectData.loadingBarBg, zipOut);
    						ZipUtils.addFileToZip(projectData.loadingBarFg, zipOut);
    					} catch (Exception ex) {
    						ex.printStackTrace();
    					}
    				}
    
                }

                // The serialized data goes in its own entry after all resource files.
                zipOut.putNextEntry(new ZipEntry(decodeString("")));
    			ObjectOutputStream objOut = new ObjectOutputStream(zipOut);

    			// Links the project data back to this project before it is written.
    			projectData.setProject(this);
    			
    			// ProjectData is written before the Project because loadProject reads it first to
    			// check the version.
    			objOut.writeObject(projectData);

    			objOut.writeObject(this);
    			objOut.flush();
    			zipOut.closeEntry();
    			zipOut.flush();
    			zipOut.close();

    			bufferedOut.close();
    			out.close();
                
                // add the old parent again
                rootWobModel.setParent(parent);
                
                WF.mainFrame.repaint();
                LogOutput.logfile.println(decodeString("") + loadedFrom.getName() + decodeString("") + rootWobModel.getName());
            } catch(Exception e) {
    			e.printStackTrace();
                // On failure the wait cursor is reset here, because this path returns before the
                // reset at the end.
                WF.mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				return false;
            }

        }
        WF.mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return true;
	}
	
	/**
	 * Makes a deep copy by serializing the project data and this project to a byte array and
	 * reading them back.
	 */
	public Project cloneProject() {
		try {
			projectData.setProject(this);
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
			
			objOut.writeObject(projectData);
			objOut.writeObject(this);
			objOut.flush();
			byteOut.close();

			byte[] serializedProject = byteOut.toByteArray();
			
			ByteArrayInputStream byteIn = new ByteArrayInputStream(serializedProject);
			ObjectInputStream objIn = new ResolvingObjectInputStream(byteIn);
	
			// Made visible in the static field so wob version lookups work while the copy is read,
			// like a load from disk.
			loadingProjectData = (ProjectData) objIn.readObject();
			
			Project newProject = (Project) objIn.readObject();
			objIn.close();
			byteIn.close();

            // initialize wobs
            Vector allWobModels = new Vector();
            // Collects the descendants and appends the root, so the root is initialized last.
            newProject.getRootWobModel().addDescendants(allWobModels);
            allWobModels.addElement(newProject.getRootWobModel());
            for(Enumeration e = allWobModels.elements(); e.hasMoreElements();) {
                WobModel currentWobModel = (WobModel) e.nextElement();
                currentWobModel.init();
            }
            
			// Cleared only after initialization, since init may still look up wob versions.
			loadingProjectData = null;


			return newProject;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}		
	}

	/**
	 * Show a dialog, letting the user decide where to save the scene.
	 */
	public boolean saveProjectPrompt() {
		
		if (isContainingOldJavaWobs(true)) {
			return false;
		}
		
		// Type 3 selects the scene suffix and filter; any other type uses the object suffix and
		// filter.
		boolean isScene = getRootWobModel().getType() == 3;
		
        try {
            // Starts in the folder last remembered under this key, or a folder under the install
            // folder.
            File defaultFolder = WFUtils.getDefaultFolder(decodeString(""), new File(WFConstants.INSTALL_FOLDER, decodeString("")));
            JFileChooser fc = new JFileChooser(defaultFolder);

            String nameToSave = getName();
            
            if (isScene) {
                String defaultFilename = WFUtils.getValidFilename(nameToSave, decodeString(""));
                fc.setSelectedFile(new File(defaultFilename));
                fc.setSelectedFile(new File(defaultFolder, defaultFilename));
            } else {
                String defaultFilename = WFUtils.getValidFilename(nameToSave, decodeString(""));
                fc.setSelectedFile(new File(defaultFilename));
                fc.setSelectedFile(new File(defaultFolder, defaultFilename));
            }
                    
    		//
    		// Show only project or object files
    		//
            if (isScene) {
    		    MyFileFilter extensionFilter = new MyFileFilter(decodeString(""), WFStrings.GALNOTEC_PROJECT);		
    		    fc.setFileFilter(extensionFilter);
            } else {
    		    MyFileFilter extensionFilter = new MyFileFilter(decodeString(""), WFStrings.GALNOTEC_OBJECT);		
    		    fc.setFileFilter(extensionFilter);
    
            }
    		fc.setFileView(WFUtils.getFileView());
    
    		int returnVal = fc.showSaveDialog(WF.mainFrame);
    		
    		// Runs before the approval check, so the folder is remembered even when the dialog is
    		// cancelled.
    		WFUtils.saveDefaultFolder(decodeString(""), fc.getSelectedFile());
    		
    		if (returnVal != JFileChooser.APPROVE_OPTION) {
                WF.mainFrame.repaint();
    			return false;
    		}
    
    		File file = fc.getSelectedFile();
    		String extension = null;
            if (isScene) {
                // The suffix is appended only when the chosen name does not already end with it.
                extension = file.getName().toLowerCase().endsWith(decodeString("")) ? "" : decodeString("");
            } else {
                extension = file.getName().toLowerCase().endsWith(decodeString("")) ? "" : decodeString("");
            }
    		File absoluteFile = new File(file.getAbsolutePath() + extension);
    		
    		if (absoluteFile.exists()) {
    			String message = WFUtils.format(
    				Messages.getString(decodeString("")), new Object[] { absoluteFile.getPath() });
    			int reply = JOptionPane.showConfirmDialog(
    				WF.mainFrame, message, Messages.getString(decodeString("")),
    				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    			// The dialog uses OK/Cancel buttons; in Swing OK_OPTION and YES_OPTION are both 0,
    			// so OK continues the save.
    			if (reply != JOptionPane.YES_OPTION) {
    				return false;
    			}
    		}
    
    		loadedFrom = absoluteFile;
            // loadedFrom is now set, so this call writes the file instead of prompting again.
            return saveProject(true);
    
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return false;

	}

	/**
	 * 
	 * @return an empty project
	 */
	public static Project createNewProject() {
		// A new project is built from the wob configuration found at this path.
		return loadProject(decodeString(""));
	}

	/**
	 * Creates a new project from the wob at the given path.
	 */
	public static Project loadProject(String path) {
		try {
	        WobModel rootWobModel = new WobModel();
			
	        // Builds the root model from the wob configuration of the path instead of from a saved
	        // stream.
	        WobConfiguration wobConfig = WobHandler.getFastAccessData(path);

			if (wobConfig.getWobPropertiesClassName() != null) {
                // The properties class is named in the configuration and created through its
                // no-argument constructor.
                Class wobPropsClass = Class.forName(wobConfig.getWobPropertiesClassName());
                WobProperties wp = (WobProperties) wobPropsClass.newInstance();
                rootWobModel.setWobProperties(wp);
			}
	        rootWobModel.setId(wobConfig.getNameId());
	        rootWobModel.setName(wobConfig.getBirthName());
	        rootWobModel.setType(wobConfig.getType());		
	        rootWobModel.setInPorts(new PortBundle(rootWobModel));
	        rootWobModel.setOutPorts(new PortBundle(rootWobModel));	
	
	        for(Enumeration e = wobConfig.getInportConfigurations(); e.hasMoreElements();) {
	            PortConfig portConfig = (PortConfig) e.nextElement();
	            // Only ports marked for auto-creation are added; each becomes an original port of
	            // the root's bundle.
	            if (portConfig.isAutoCreate()) {
	                Port port = portConfig.createPort(rootWobModel, null);
	                rootWobModel.getInPorts().addOriginalPort(port);
	            }
	        }
	
	        for(Enumeration e = wobConfig.getOutportConfigurations(); e.hasMoreElements();) {
	            PortConfig portConfig = (PortConfig) e.nextElement();
	            if (portConfig.isAutoCreate()) {
	                Port port = portConfig.createPort(rootWobModel, null);
	                rootWobModel.getOutPorts().addOriginalPort(port);
	            }
	        }
	
	        // Scene operators get an operator area, set as a pixel changer when the configuration
	        // says so.
	        if (wobConfig.isSceneOperator()) {
	          OperatorAreaModel operatorArea = null;
	          operatorArea = new OperatorAreaModel(rootWobModel);
	          operatorArea.setToPixelChanger(wobConfig.isPixelModifier());
	          rootWobModel.setOperatorAreaModel(operatorArea, true);
	        }
	
	        if (wobConfig.getType() == 3) {
	            // Scene roots take their display size from preferences, defaulting to 400 by 300.
	            rootWobModel.setDisplayDimension(new Dimension(Preferences.getIntProperty(decodeString(""), 400), Preferences.getIntProperty(decodeString(""), 300)));
	        }
	
	        Project project = new Project(rootWobModel);
			project.setName(WobHandler.getName(path));
			// No file yet, so the first save asks for a location.
			project.loadedFrom = null;
	
			rootWobModel.updateTreeNodeChildren();
	
			rootWobModel.init();
	
			LogOutput.logfile.println(decodeString("") + project.getRootWobModel().getName());		
			return project;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Load a scene from disk.
	 */
	public static Project loadProject(File file, boolean returnLatestVersionIfMissing) {
		
		// Removes help texts before the load begins.
		WF.removeHelpTexts();
		
		try {
			File tempFolder = WFConstants.TMPFILES_FOLDER;
			
			//
			// Extract all files to the temp folder
			//
	        ZipUtils.extractZipWithProgress(file, tempFolder, WF.mainFrame);
	        			
			File sceneFile = new File(tempFolder, decodeString(""));

			FileInputStream in = new FileInputStream(sceneFile);			
			BufferedInputStream bufferedIn = new BufferedInputStream(in);
			ProgressMonitorInputStream progressMonitorIn = new ProgressMonitorInputStream(
	                WF.mainFrame, Messages.getString(decodeString("")), bufferedIn);
	        // The progress dialog is considered after 500 ms and appears only for reads that run
	        // longer.
	        progressMonitorIn.getProgressMonitor().setMillisToDecideToPopup(500);
	        progressMonitorIn.getProgressMonitor().setMillisToPopup(500);
			ObjectInputStream objIn = new ResolvingObjectInputStream(progressMonitorIn);

			

			ProjectData projectData = (ProjectData) objIn.readObject();
			// The flag is set before any wob is read, so version lookups during deserialization
			// already follow it.
			projectData.returnLatestVersionIfVersionMissing = returnLatestVersionIfMissing;
			
			loadingProjectData = projectData;
			// check version, return if not ok.
			//
			if (!projectData.isOkToLoad()) {
				progressMonitorIn.close();
				in.close();
				return null;
			}
			
			//
			// Read the scene
			//
			Project loadedProject = (Project) objIn.readObject();

			objIn.close();
			in.close();
			
			if (loadedProject == null) return null;
			
			loadedProject.loadedFrom = file;
						
			// The project takes the name of the archive file, minus the suffixes removed there.
			loadedProject.setNameToFilename();

            WF.mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// The tree nodes are rebuilt before each wob model is initialized.
			loadedProject.getRootWobModel().updateTreeNodeChildren();
			
			
			// init all wobModels
            Vector allWobModels = new Vector();
            loadedProject.getRootWobModel().addDescendants(allWobModels);
            allWobModels.addElement(loadedProject.getRootWobModel());
            for (Enumeration e = allWobModels.elements(); e.hasMoreElements();) {
               WobModel currentWobModel = (WobModel) e.nextElement();
                currentWobModel.init();
            }

            
			// Cleared only after all init calls, which may still look up wob versions.
			loadingProjectData = null;

			LogOutput.logfile.println(decodeString("") + file.getName() + decodeString("") + loadedProject.getRootWobModel().getName());		
			// Only shows the error dialog if old-format Java wobs are present; the result does not
			// stop the load.
			loadedProject.isContainingOldJavaWobs(true);
			return loadedProject;
		} catch(Exception e) {
			e.printStackTrace();
			// Also cleared on failure, so no later lookup sees stale project data.
			loadingProjectData = null;
			return null;
		} finally {
			// Resets the cursor on every path, including the early returns and exceptions.
			WF.mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}	
	
	/**
	 * Returns true and shows an error listing them if the project contains
	 * Java wobs in the old code format.
	 */
	public boolean isContainingOldJavaWobs(boolean displayMessage) {
        // Checks every descendant and the root; only models with one given id are tested.
        Vector allWobModels = new Vector();
        getRootWobModel().addDescendants(allWobModels);
        allWobModels.addElement(getRootWobModel());
        Vector oldJavaWobs = new Vector();
        for(Enumeration e = allWobModels.elements(); e.hasMoreElements();) {
            WobModel currentWobModel = (WobModel) e.nextElement();
            if (currentWobModel.getId().equals(decodeString(""))) {
            	WobProperties p = currentWobModel.getWobProperties();
				try {
					// The flag comes from a no-argument method called by reflection on the wob
					// properties; if the lookup or call fails, that wob is skipped and not counted
					// as old.
					Method m = p.getClass().getMethod(decodeString(""), new Class[] {} );
					if  ( (Boolean) m.invoke(p, new Object[] {} ) ) {
						oldJavaWobs.add(currentWobModel);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
            }
        }
        if (oldJavaWobs.size() > 0) {
        	String wobs = "";
            for(Enumeration e = oldJavaWobs.elements(); e.hasMoreElements();) {
                WobModel currentWobModel = (WobModel) e.nextElement();
                // Each entry joins the wob's path, its name and a separator into the error
                // message.
                wobs += currentWobModel.getPath() + currentWobModel.getName() + decodeString("");
            }
            
			String message = WFUtils.format(
				Messages.getString(decodeString("")), new Object[] { wobs });			

			JOptionPane.showMessageDialog(WF.mainFrame, message, "", JOptionPane.ERROR_MESSAGE);
			return true;
        }
        
        return false;
	}
	
	public static Project loadProjectPrompt(boolean isScene, File defaultFolderA) {
        File defaultFolder = defaultFolderA;
        // A null folder falls back to the remembered default, as in saveProjectPrompt.
        if (defaultFolder == null) {
            defaultFolder = WFUtils.getDefaultFolder(decodeString(""), new File(WFConstants.INSTALL_FOLDER, decodeString("")));
        }
			

        JFileChooser fc = new JFileChooser(defaultFolder);
		
		//
		// Create file filter
		//
		if (isScene) {
			MyFileFilter fileFilter =  new MyFileFilter(decodeString(""), WFStrings.GALNOTEC_PROJECT);		
			fc.setFileFilter(fileFilter);
		} else {
			// The combined filter accepts both suffixes plus one more extension and is selected
			// first; the object-only and project-only filters are extra choices.
			MyFileFilter fileFilter =  new MyFileFilter(decodeString(""), WFStrings.GALNOTEC_PROJECT + 
					WFStrings.GALNOTEC_OBJECT);		
			fileFilter.addExtension(decodeString(""));
			MyFileFilter extensionFilterObjects =  new MyFileFilter(decodeString(""), WFStrings.GALNOTEC_OBJECT);		
			MyFileFilter extensionFilterProjects =  new MyFileFilter(decodeString(""), WFStrings.GALNOTEC_PROJECT);		
			fc.addChoosableFileFilter(fileFilter);
			fc.addChoosableFileFilter(extensionFilterObjects);
			fc.addChoosableFileFilter(extensionFilterProjects);
			fc.setFileFilter(fileFilter);
		}

		fc.setFileView(WFUtils.getFileView());

		File selectedFile = null;
		int returnVal = fc.showOpenDialog(WF.mainFrame);
		//
		// Load project if selected
		//
		if (returnVal == JFileChooser.APPROVE_OPTION) {
	        WFUtils.saveDefaultFolder(decodeString(""), fc.getSelectedFile());
			selectedFile = fc.getSelectedFile();
			// Saved files always load with the version fallback flag set to false.
			return loadProject(selectedFile, false);	
		} else {
			// Cancelling only resets the cursor, and null is returned.
			WF.mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		return null;
	}

	@Override
	public String toString() {
		// Adds one of two suffixes to the name, chosen by whether the root is a scene (type 3).
		if (getRootWobModel().getType() == 3) {
			return (getName() + decodeString(""));
		} else {
			return (getName() + decodeString(""));
		}
			
	}

	public ProjectView getWobExplorer() {
		// Built on first call and reused afterwards, so all callers share one view.
		if (explorer == null) {
			explorer = new ProjectView(this);
		}
		return explorer;
	}
	
	/**
	 * Required for Externalizable: deserialization calls this constructor, then readExternal
	 * replaces the root model, project data and resource manager it set up.
	 */
	public Project() {
		this(new WobModel());
		
		rootWobModel.setWobProperties(new SceneWobProperties());
	}

	public Project(WobModel rootWobModel) {
		this.rootWobModel = rootWobModel;
		// Links the root to this project and clears its parent before the resource manager, which
		// receives this project, is created.
		rootWobModel.setProject(this);
		rootWobModel.setParent(null);
		
		resourceManager = new WobResourceManager(this);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		
		try {
			ObjectOutputStream oos = (ObjectOutputStream) out;
            // The format number is written as the literal 54, not the current value of
            // fileFormatVersion.
            oos.writeInt(54);
			// The order here must match readExternal: version, properties, project data, resource
			// manager, root model.
			oos.writeObject(properties);
			oos.writeObject(projectData);
			oos.writeObject(getResourceManager());
			oos.writeObject(rootWobModel);
		} catch(Exception e) {
			System.out.println(decodeString("") + e);
			e.printStackTrace();
			// Any failure is wrapped in an IOException, so the caller's save fails and returns
			// false.
			throw new IOException(e);
		}
		
	}

	public void readExternal(ObjectInput in) {
		// Keeps the current format version so it can be put back after reading.
		int tmpFileVersion = fileFormatVersion;
		try {
			ObjectInputStream ois = (ObjectInputStream) in;
			fileFormatVersion = ois.readInt();
	        // Streams older than version 39 carry no properties, so the default empty Properties
	        // stays.
	        if (fileFormatVersion >= 39) {	            
	        	properties = (Properties) ois.readObject();
	        }
			projectData = (ProjectData) ois.readObject();
			resourceManager = (WobResourceManager) ois.readObject();
			rootWobModel = (WobModel) ois.readObject();
			// Restores the previous static version only when the root has a name; otherwise the
			// version read from the stream stays in force.
			if (rootWobModel.getName() != null) {
				fileFormatVersion = tmpFileVersion;
			}
		} catch(Exception e) {
			// Read errors are logged, not thrown, so a partly filled project can be returned.
			fileFormatVersion = tmpFileVersion;
			e.printStackTrace();
		}
	}

	public void publish() {
		// The dialog is created before the check, but it publishes only when no old-format Java
		// wobs are present.
		PublishDialog dialog = new PublishDialog(WF.mainFrame, this);
		if (!isContainingOldJavaWobs(true)) {
			dialog.publish();
		}
	}
	 
	/**
	 * Decodes a string by XOR-ing each character with a repeating five-value key.
	 */
	private static String decodeString(String text) {
		// Works on a copy of the characters, so the argument string itself is unchanged.
		char[] chars = text.toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			char c = chars[i];

            int t;
			// The key repeats every five characters: positions 0 to 4 use 14, 69, 84, 38 and 57.
			// Example: index 7 gives 7 % 5 = 2 and uses 84.
			switch (i % 5) {
                case 0 : t = 14; break;
                case 1 : t = 69; break;
                case 2 : t = 84; break;
                case 3 : t = 38; break;
                default : t = 57; break;
			}

			// XOR with the same key reverses itself, so running the result through again returns
			// the input.
			chars[i] = (char) (c ^ t);
		}

		return new String(chars);
	}




}
