/*
 * When the profiler dialog's window is closing, kills the profiler process if one is set, then
 * hides and disposes the dialog and clears its process field.
 */
package com.galnotec.profiler;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ProcessDialogCloseAdapter extends WindowAdapter {
	final ProfilerDialog dialog;
	ProcessDialogCloseAdapter(ProfilerDialog arg0) {
		super();
		dialog = arg0;
	}

	@Override
	public void windowClosing( WindowEvent e ) {
		if( dialog.process != null ) dialog.process.destroy();
		dialog.closeDialog();
	}
}
