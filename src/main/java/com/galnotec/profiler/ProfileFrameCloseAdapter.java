/*
 * Hides and disposes the profile results frame when its window is closing.
 */
package com.galnotec.profiler;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ProfileFrameCloseAdapter extends WindowAdapter {
	final ProfileResultsFrame dialog;

	ProfileFrameCloseAdapter(ProfileResultsFrame arg0) {
		super();
		dialog = arg0;
	}

	@Override
	public void windowClosing( WindowEvent event ) {
		dialog.setVisible( false );
		dialog.dispose();
	}
}
