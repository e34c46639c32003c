/*
 * Modal dialog that runs a ProgressTask and shows its progress. The constructor builds a progress
 * bar sized to the task's step count, a message label and a cancel button. It then starts the task
 * and a 200 ms Swing timer whose ProgressTickListener copies progress and message into these
 * widgets and disposes the dialog once the task reports done. Cancel sets the cancelled flag and
 * calls task.cancel(), and callers read isCancelled() after the dialog closes.
 */
package com.galnotec.publish;

import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ProgressDialog
	extends
		JDialog
	implements
		ActionListener
	{

	public ProgressDialog(ProgressTask _task, Frame frame)
		{
		
		// The true argument makes the dialog modal, so showing it blocks the caller until the tick
		// listener disposes it.
		super(frame, Messages.getString(decode("")), true); //$NON-NLS-1$
		task = _task;
		
		// The bar runs from 0 to getMaximum(), so getProgress() must count in the same steps, e.g.
		// a maximum of 50 with progress 25 shows the bar half full.
		progressBar = new JProgressBar(0, task.getMaximum());
		progressBar.setValue(0);
		
		JPanel panel = new JPanel();
		panel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(10,10,10,10)));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(decode(""), panel); //$NON-NLS-1$
		
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(layout);
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,5,5,5);
		
		c.gridx = 0;
		c.gridy = 0;
		panel.add(progressBar, c);
		
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		messageLabel = new JLabel(Messages.getString(decode(""))); //$NON-NLS-1$
		// A fixed preferred width of 250 keeps the layout steady as messages change length; the
		// height stays the label's own.
		messageLabel.setPreferredSize(new Dimension(250,messageLabel.getPreferredSize().height));
		messageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		panel.add(messageLabel, c);
		
		c.gridx = 0;
		c.gridy = 2;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(15,5,5,5);
		JButton cancelButton = new JButton(WFStrings.CANCEL_BUTTON_STRING);
		cancelButton.setActionCommand(decode("")); //$NON-NLS-1$
		cancelButton.addActionListener(this);
		panel.add(cancelButton, c);
			
		// The task and the timer both start in the constructor, before the dialog is shown. Every
		// field the tick listener reads is assigned by this point.
		timer = new Timer(200, new ProgressTickListener(this));
		task.start();
		timer.start();
		
		}

	public boolean isCancelled()
		{
		return cancelled;
		}
		
	public void actionPerformed(ActionEvent arg0)
		{
		if (arg0.getActionCommand().equals(decode(""))) //$NON-NLS-1$
			{
			// The flag is what callers read after the dialog closes; the dialog itself closes only
			// when the task reports done.
			cancelled = true;
			task.cancel();
			}
		}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String _s)
		{
		char[] chars = _s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
			{
			int pos = i;
			char ch = chars[pos];
			int key;
			switch (i % 5)
				{
				case 0:
					key = 87;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 45;
					break;
				}
			chars[pos] = (char)(ch ^ key);
			}
		return new String(chars);
		}

	/**
	 * These fields are package-private so that ProgressTickListener can update the bar and label
	 * and stop the timer on each tick.
	 */
	JProgressBar progressBar;
	Timer timer;
	ProgressTask task;
	JLabel messageLabel;
	private boolean cancelled = false;
	}
