package com.galnotec.project;

/**
 * When run, asks the panel's focusComponent for focus; as a Runnable it can be queued and run
 * later.
 */
final class FocusRequestTask implements Runnable
{

	final ResourceListPanel panel;

	FocusRequestTask(ResourceListPanel resourcelistpanel)
	{
		super();
		this.panel = resourcelistpanel;
	}

	public void run()
	{
		panel.focusComponent.requestFocus();
	}
}
