/*
 * Disposes the given TextImageDialog when its window is closed, rather than leaving it open.
 */
package com.galnotec.gui.textimage;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DisposeOnCloseListener extends WindowAdapter{
	final TextImageDialog editor;
	DisposeOnCloseListener(TextImageDialog ref){ editor=ref;}
	@Override
	public void windowClosing(WindowEvent we){
		editor.dispose();
	}
}
