/*
 * Finds an install path by reading two Windows local-machine registry values in turn, and uses the
 * first one that is non-empty. isInstalled reports whether a path was found. runInstaller shows
 * the modal process dialog for a file and returns its exit code, falling back to RESULT_FAILED if
 * showing the dialog throws. The RESULT constants are the codes the dialog records.
 */
package wobs.scene3d.util;

import com.galnotec.utils.WFUtils;

import java.awt.Frame;
import java.io.File;

public class SimplygonManager {
	public static final int RESULT_FAILED = -1;
	public static final int RESULT_OK = 0;
	public static final int RESULT_PARTIAL = 1;
	
	public static boolean isInstalled() {		
		return (readRegistryInstallPath() != null);
	}
	
	/**
	 * An exception from the first lookup is ignored and the second lookup is tried; an exception
	 * or an empty value from the second gives null.
	 */
	private static String readRegistryInstallPath() {		
		String regpath = null;
		
		try {
			regpath = WFUtils.getWindowsLocalMachineRegistryValue(decodeText(""), decodeText(""));
			if(regpath != null && regpath.length() > 0) {
				return regpath;
			}						
		} 
		catch(Exception e) {
		}

		
		try {
			regpath = WFUtils.getWindowsLocalMachineRegistryValue(decodeText(""), decodeText(""));
			if(regpath != null && regpath.length() > 0) {
				return regpath;
			}			
		}
		catch(Exception e) {
			return null;
		}
		
		return null;
	}	
	
	public static int runInstaller(File f, Frame parent) {		
		try {			
			SimplygonManager$DummyDialog dial = new SimplygonManager$DummyDialog(parent, f);
			WFUtils.showCenteredWindow(dial);
			// Reached only after the modal dialog has closed, so this returns the code the
			// background runner stored.
			return dial.getExitCode();			
		}
		catch(Exception e) {
			e.printStackTrace();			
		}
		
		return RESULT_FAILED;		
	}
	
	/**
	 * Reads the registry again on every call, with no caching.
	 */
	static String getInstallPath() {
		return readRegistryInstallPath();
	}
    private static String decodeText(String s) { char[] ca = s.toCharArray(); int len = ca.length; for (int i = 0; i < len; ++i) { int k; switch (i % 5) { case 0: k = 20; break; case 1: k = 63; break; case 2: k = 28; break; case 3: k = 16; break; default: k = 123; break; } ca[i] ^= k; } return new String(ca); }

}
