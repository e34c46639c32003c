/*
 * Prepares the application before the main window is built. It strips space-key bindings from
 * buttons and trees, deletes a leftover flag file, and publishes the frame as WF.mainFrame with
 * its update checker. It exits when a system property has a rejected value; otherwise it shows the
 * splash.
 */
package com.galnotec.gui;

import com.galnotec.gui.misc.SplashWindow;
import com.galnotec.liveupdate.UpdateChecker;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTree;

final class MainStartupTask implements Runnable {

	final SplashWindow splash;
	final WF frame;

	MainStartupTask(WF a, SplashWindow s) {
		frame = a;
		splash = s;
	}

	public void run() {
		// Passing fresh components presumably changes the shared bindings that all buttons and
		// trees use.
		frame.removeSpaceKeyStroke( new JButton() );
		frame.removeSpaceKeyStroke( new JTree() );

		final File flagfile = new File( "" );
		// File.delete reports failure by returning false, so the catch here only handles
		// unexpected runtime errors.
		if (flagfile.exists()) {
			try {
				flagfile.delete();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// MainFrameInitializer reads WF.mainFrame and frame.updateManager, so both must be set
		// before it runs.
		WF.mainFrame = frame;

		frame.updateManager = new UpdateChecker( WF.mainFrame );

		// Refuse to run when the system property matches one of the rejected values.
		String propertyValue = System.getProperty( "" );

		// Three exact matches and one prefix match lead to the warning and exit.
		if (propertyValue.equals( "" ) || propertyValue.equals( "" ) || propertyValue.equals( "" ) || propertyValue.startsWith( "" )) {
			// The message key differs on macOS, but both branches show a warning that includes the
			// property value.
			if (WFConstants.isMac()) {
				String box = WFUtils.format( Messages.getString( "" ), new Object[]{propertyValue} );
				JOptionPane.showMessageDialog( frame, box, WFStrings.WARNING_STRING, JOptionPane.WARNING_MESSAGE );
			}
			else {
				String box = WFUtils.format( Messages.getString( "" ), new Object[]{propertyValue} );
				JOptionPane.showMessageDialog( frame, box, WFStrings.WARNING_STRING, JOptionPane.WARNING_MESSAGE );
			}
			// Exits with status 0 once the warning is closed, so the splash is never shown.
			System.exit( 0 );
		}

		WFUtils.showCenteredWindow( splash );
	}

}
