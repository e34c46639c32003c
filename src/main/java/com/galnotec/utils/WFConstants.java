package com.galnotec.utils;

import com.galnotec.LicenseManager;
import com.galnotec.gui.WF;
import com.galnotec.player.ComponentPlayer;
import com.galnotec.player.ServerRendererPlayer;
import com.galnotec.project.Preferences;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileSystemView;

/**
* Central storage of various constants
*
*/
public class WFConstants {
				
	/** URL of the folder that is used to check for updates */
	public static URL updateFolderURL;
		
	/** The default Wire Objects */
	public static final String[] defaultWobs;
			
	/** The GalnoTec version */
	public static String version = "";
	
	/** The application file format version */
	public static final int fileFormatVersion = 54;
			
/* ============================== FILES AND FOLDERS ============================== */
				
	/** The application data folder, passed as a startup argument */
	public static File APPLICATION_DATA_FOLDER;
	
	/** The folder for classes related to the application data, passed as a startup argument */
	public static File APPLICATION_DATA_CLASSES_FOLDER;
			
	/** The image folder within the application data folder */
	public static File APPLICATION_DATA_IMAGE_FOLDER;
	
	/** The temp files folder, passed as a startup argument */
	public static File TMPFILES_FOLDER;
	
	/** The installation directory used to start GalnoTec (the application data 
	 * folder when loaded through webstart) */
	public static File INSTALL_FOLDER;
	
	/**
	 * The addons folder within the application data folder
	 */
	public static File ADDONS_FOLDER;
	
	/**
	 * The GalnoTec log files folder within the application data folder
	 */
	public static File LOGFILES_FOLDER;
	
	/**
	 * The favorites folder within the application data folder
	 */
	public static File FAVORITES_FOLDER;
	
	/**
	 * The resources that GalnoTec interacts with either on startup or 
	 * during runtime. This folder resides within the application data folder.
	 */
	public static File PROGRAM_RESOURCES_FOLDER;
	
	/**
	 * The user visible resources of GalnoTec, within the user's default directory.
	 */
	public static File USER_RESOURCES_FOLDER;
			
	/** 
	 * The file used for the date check, created if it does not exist.
	 */
	public static File DATE_CHECK_FILE;
			
	/* ============================== RUNTIME TESTS ============================== */
	
	/** Whether GalnoTec is used via jar or not */
	public static boolean isGalnoTecInJar;
		        
	/** An empty icon */
	public static final ImageIcon emptyIcon;
	
	/** The URL of the class path root that contains the GalnoTec classes */
	public static URL MAIN_CLASS_PATH_URL;
	
	/** Whether GalnoTec is loaded through webstart */
	public static boolean LOADED_THROUGH_WEBSTART;
	
	/** Whether the application is being used as an SDK */
	public static boolean SDK_USAGE = false;
	
	/* ============================== END OF CONSTANTS ============================== */		
	
    static {
    	SDK_USAGE = WF.argMap.get(decodeConstant("")) == null;

    	if (!SDK_USAGE) {
	    	try {
	    		TMPFILES_FOLDER = new File((String) WF.argMap.get(decodeConstant("")));
	    		if (!SDK_USAGE)
	    			LOADED_THROUGH_WEBSTART = WF.argMap.get(decodeConstant("")).equals(decodeConstant(""));
	    		
	    		if (!SDK_USAGE)
	    			version = (String) WF.argMap.get(decodeConstant(""));
	    		
	    		String s = WFConstants.class.getName();
	    		String s2 = s.substring(s.lastIndexOf('.') + 1, s.length()) + decodeConstant("");
	    		String s1 = WFConstants.class.getResource(s2).toExternalForm();
	    		MAIN_CLASS_PATH_URL = new URL(s1.substring(0, s1.length() - (s + decodeConstant("")).length()));
	    			
	    		if (!SDK_USAGE)
	    			APPLICATION_DATA_FOLDER = new File((String) WF.argMap.get(decodeConstant("")));
	    		
	    		if (!SDK_USAGE)
	    			APPLICATION_DATA_CLASSES_FOLDER = new File((String) WF.argMap.get(decodeConstant("")));
	    		
	    		INSTALL_FOLDER = APPLICATION_DATA_FOLDER;
	    		
	    		if (!LOADED_THROUGH_WEBSTART){
					File file = ResourceUtils.getClassFile(WF.class);
	    			if (file.isDirectory())
	    				INSTALL_FOLDER = file.getParentFile();
	    			else
	    				INSTALL_FOLDER = file.getParentFile().getParentFile();
	    		}

	    		// used to not depend on the user's language
	    		FileSystemView fsv = FileSystemView.getFileSystemView();
	    		File myDocuments = fsv.getDefaultDirectory();
	    		USER_RESOURCES_FOLDER = new File(myDocuments, decodeConstant(""));
	    	}
	        catch (Exception exc) { exc.printStackTrace(); } 
	    			
	        // is been used through a jar file            
	        isGalnoTecInJar = WFConstants.class.getResource(decodeConstant("")).getProtocol().equals(decodeConstant(""));

	        // extract resources from jar if needed
	        int localVersion = 0;
	        File inf = new File(APPLICATION_DATA_FOLDER, decodeConstant("") + File.separator + decodeConstant(""));			
	        Properties fusionVersionReader = new Properties();
	        if(inf.exists()){                   
	        	try {
		        	FileInputStream fis = new FileInputStream(inf);
		        	fusionVersionReader.load(fis);
		        	fis.close();
		        	localVersion = Integer.parseInt(fusionVersionReader.getProperty(decodeConstant("")));
		        }
	        	catch(Exception exc){ exc.printStackTrace(); }
	        }
	    
	        int jarVersion = 0;
	        
	        if (isGalnoTecInJar) {
	        	try {
	            	File galnoTecJar = ResourceUtils.getClassFile(WFConstants.class);
	    			URL inf2 = new URL(decodeConstant("") + galnoTecJar.toURI().toURL().toExternalForm() + decodeConstant(""));
	            	Properties jarProperties = new Properties();
	            	InputStream is = inf2.openStream();
	            	jarProperties.load(is);
	            	jarVersion = Integer.parseInt(jarProperties.getProperty(decodeConstant("")));                        
	        		is.close();
	        	} catch (Exception e) { e.printStackTrace(); }
	        } 
	        else {
	        	try {
	                File installedInf = new File(INSTALL_FOLDER, decodeConstant("") + File.separator
	                		+ decodeConstant("") + File.separator
	                		+ decodeConstant("") + File.separator
	                		+ decodeConstant(""));
	                Properties installedVersionReader = new Properties();
	                FileInputStream fis = new FileInputStream(installedInf);
	                installedVersionReader.load(fis);
	                jarVersion = Integer.parseInt(installedVersionReader.getProperty(decodeConstant("")));
	                fis.close();        		
	        	}
	        	catch(Exception exc){ exc.printStackTrace();}        	
	        }

	        if (localVersion != jarVersion) {
	        	System.out.println(decodeConstant(""));
	        	APPLICATION_DATA_FOLDER.mkdirs(); 	        		
	        	StartupProgressWindow sw = new StartupProgressWindow();
	        	sw.setPreferredSize(new Dimension(300,100));
	        	WFUtils.showCenteredWindow(sw);
	        	
	        	if(isGalnoTecInJar){
	    			File galnoTecJar = ResourceUtils.getClassFile(WFConstants.class);
	    			ZipUtils.extractZipEntries(galnoTecJar, APPLICATION_DATA_FOLDER, decodeConstant(""), decodeConstant(""));      
	    			ZipUtils.extractZipEntries(galnoTecJar, USER_RESOURCES_FOLDER, decodeConstant(""), decodeConstant(""));      
	        	} 
	    		else {
	        		try {
	        			FileCopy.copy(new File(INSTALL_FOLDER, decodeConstant("") + File.separator + decodeConstant("")), APPLICATION_DATA_FOLDER);
	        			FileCopy.copy(new File(INSTALL_FOLDER, decodeConstant("") + File.separator + decodeConstant("")), USER_RESOURCES_FOLDER);
	        		} catch (Exception e) {e.printStackTrace();}      
	    	    }	            	        		
	            sw.setVisible(false);
	            sw.dispose();        	
	        } 
	        APPLICATION_DATA_IMAGE_FOLDER = new File(APPLICATION_DATA_FOLDER, decodeConstant(""));
	        PROGRAM_RESOURCES_FOLDER = new File(APPLICATION_DATA_FOLDER, decodeConstant(""));
	        
	        ADDONS_FOLDER = new File(APPLICATION_DATA_FOLDER, decodeConstant(""));
	        LOGFILES_FOLDER = new File(APPLICATION_DATA_FOLDER, decodeConstant(""));
	        FAVORITES_FOLDER = new File(APPLICATION_DATA_FOLDER, decodeConstant(""));

	        DATE_CHECK_FILE = new File(PROGRAM_RESOURCES_FOLDER, decodeConstant(""));
	        try {
	        	if (!DATE_CHECK_FILE.exists()) {
	        		DATE_CHECK_FILE.getParentFile().mkdirs();
	        		DATE_CHECK_FILE.createNewFile();
	        	}
	        }
	        catch (Exception exc) {	exc.printStackTrace(); }
	        
	        try{
	            // update folder URL
	            updateFolderURL = new URL(new URL(Messages.getString(decodeConstant(""))), decodeConstant("")+version);
	        }
	    	catch (Exception exc) { exc.printStackTrace(); }
    	}

    	emptyIcon = new ImageIcon(WFConstants.class.getResource(decodeConstant("")));
    	    	
        defaultWobs = new String[]{decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant(""), decodeConstant(""), decodeConstant(""),
        		decodeConstant("")};

        ComponentPlayer.TMPFILES_FOLDER = TMPFILES_FOLDER;
        ServerRendererPlayer.TMPFILES_FOLDER = TMPFILES_FOLDER;
    }
    
    // gets the full version of GalnoTec
    public static String getFullGalnoTecVersion(boolean fullProductName){	    	
    	String wfVersion = WFConstants.version + "" + Preferences.properties.getProperty(decodeConstant(""));

    	if (fullProductName){
    		wfVersion += "" + Preferences.properties.getProperty(decodeConstant(""));
    	}
		return wfVersion;    			
    }
    
    public static String getGalnoTecEditionName(){
    	
    	String productName = Messages.getString(decodeConstant(""));
    	if (LicenseManager.getLicenseType() == 23){
    		productName = Messages.getString(decodeConstant(""));
    	}
    	else if (LicenseManager.getLicenseType() == 24){
    		productName = Messages.getString(decodeConstant(""));
    	}
    	else if (LicenseManager.getLicenseType() == 25){
    		productName = Messages.getString(decodeConstant(""));
    	}
    	else if (LicenseManager.getLicenseType() == 26){
    		productName = Messages.getString(decodeConstant(""));
    	}
    	
    	return productName;
    }
    
// ============================= SOME SYSTEM METHODS =============================
    
	/**
	 * Returns <code> true </code> if the current operating system is Mac OS X.
	 */
    public static final boolean isMac() {
    	return System.getProperty(decodeConstant("")).toLowerCase().startsWith(decodeConstant(""));
	}
	
    public static final boolean isWindows() {
    	return System.getProperty(decodeConstant("")).toLowerCase().contains(decodeConstant(""));
	}
    
	public static final boolean noHardwareLock()
	{
		return isMac();
	}
    
	/**
	 * Gets the command key suited for the operating system.
	 */ 
	public static final int getCmdKey() {
		return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	}
	
	public static final KeyStroke getUndoKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_Z, getCmdKey());
	}
	
	public static final KeyStroke getRedoKeyStroke(){
		if (isMac())
			return KeyStroke.getKeyStroke(KeyEvent.VK_Z, getCmdKey()+1);
		else
			return KeyStroke.getKeyStroke(KeyEvent.VK_Y, getCmdKey());
	}
	
	public static final KeyStroke getCutKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_X, getCmdKey());
	}

	public static final KeyStroke getCopyKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_C, getCmdKey());
	}

	public static final KeyStroke getPasteKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_V, getCmdKey());
	}

	public static final KeyStroke getSelectAllKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_A, getCmdKey());
	}

	public static final KeyStroke getDeleteKeyStroke() {
		if (isMac())
			return KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.META_MASK);
		else
			return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
	}
	
	/**
	 * Decodes and returns the given {@code String}, by applying
	 * XOR operation on every character, with different keys.
	 */
	private static String decodeConstant(String str) {
		char[] charArray = str.toCharArray();
		final int keyCount = 5;
		int key = 0;
		for (int i = 0, keyIndex = 0, len = charArray.length; i < len; ++i) {
			// select next key
			keyIndex = i % keyCount;
			switch (keyIndex) {
			case 0:
				key = 0x1C;
				break;
			case 1:
				key = 0x74;
				break;
			case 2:
				key = 0x23;
				break;
			case 3:
				key = 0x7D;
				break;
			default:
				key = 0x46;
				break;
			}
			
			// modify each character
			charArray[i] = (char) (charArray[i] ^ key);
		}
		return new String(charArray);
	}
}
