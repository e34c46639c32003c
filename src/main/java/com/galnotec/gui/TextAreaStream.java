package com.galnotec.gui;

import java.io.OutputStream;

import javax.swing.JTextArea;

/**
 * This output stream writes to a JTextArea when output is
 * streamed to it.
 */
final class TextAreaStream extends OutputStream
{
	final JTextArea area;

	TextAreaStream(JTextArea area)
	{
		this.area = area;
	}
	public void write(int c)
	{
		area.append("" + (char) c);
	}
}
