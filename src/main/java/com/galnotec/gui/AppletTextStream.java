package com.galnotec.gui;

import java.io.OutputStream;

import javax.swing.JTextArea;

/**
 * This output stream writes to a JTextArea when output is
 * streamed to it.
 */
final class AppletTextStream extends OutputStream
{
	final AppletView view;

	final JTextArea area;

	AppletTextStream(AppletView view, JTextArea area)
	{
		this.view = view;
		this.area = area;
	}
	public void write(int c)
	{
		area.append("" + (char) c);
	}
}
