package com.galnotec.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProgressTickListener
	implements
		ActionListener
	{
	final ProgressDialog dialog;

	ProgressTickListener(ProgressDialog pd)
		{
		dialog = pd;
		}

	/**
	 * Invoked when the Timer action occurs.
	 */
	public void actionPerformed(ActionEvent e)
		{
		dialog.progressBar.setValue(dialog.task.getProgress());
		dialog.messageLabel.setText(dialog.task.getMessage());
		if (dialog.task.isDone())
			{
			// stop timer, close the dialog
			dialog.timer.stop();
			dialog.dispose();
			}
		}
	}
