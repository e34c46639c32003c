package com.galnotec.gui;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A ScrollToBottomWatcher makes sure that the JTextArea contents are
 * kept scrolled down at all times.
 */
final class ScrollToBottomWatcher implements Runnable
{
	final AppletView view;

	final JDialog dialog;

	final JTextArea area;

	final JScrollPane scrollPane;

	ScrollToBottomWatcher(AppletView view, JDialog d, JTextArea area, JScrollPane p)
	{
		this.view = view;
		dialog = d;
		this.area = area;
		this.scrollPane = p;
	}
	/**
	 * Watch textarea and scroll appropriately, 5 times per second.
	 */
	public void run()
	{
		int newValue = 0;
		int oldValue = 0;

		while (view.consoleDialog != null && view.consoleDialog == dialog)
		{
			try
			{
				Thread.sleep(200);
			} catch (Exception ex) { }

			newValue = area.bounds().height;

			if (oldValue != newValue)
			{
				oldValue = newValue;

				try
				{
					SwingUtilities.invokeLater(new ScrollToBottomTask(this));
				} catch (Exception ex) { ex.printStackTrace(); }
			}
		}
	}
}
