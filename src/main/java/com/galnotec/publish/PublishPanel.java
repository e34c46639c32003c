package com.galnotec.publish;

import com.galnotec.gui.WF;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The main output mode selector panel.
 */
public class PublishPanel
	extends
		JPanel
	implements
		ActionListener
	{
	/**
	 * Creates the panel for <code>owner</code>, restoring the selected mode
	 * from the project properties.
	 */
	public PublishPanel(PublishDialog _owner)
		{
		
		owner = _owner;
		
		// set up mode selector
		modeCombo = new JComboBox(new String[] {
		  Messages.getString(decode("")), Messages.getString(decode(""))}); //$NON-NLS-1$ //$NON-NLS-2$
		
		String modeStr = (String)owner.getProject().getProperties().get(decode("")); //$NON-NLS-1$
		if (modeStr == null)
			modeStr = ""; //$NON-NLS-1$
		int value = 0;
		try {value = Integer.parseInt(modeStr);}
		catch (Exception e) {e.printStackTrace();}
		
		if (value == MODE_DIRECT)
			modeCombo.setSelectedIndex(0);
		else
			modeCombo.setSelectedIndex(1);
		modeCombo.addActionListener(this);
		
		optionsPanel = new JPanel();
		optionsPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		optionsPanel.setLayout(new BorderLayout());
		
		// set up option panels
		directPanel = new DirectSettingsPanel(owner);
		streamPanel = new PublishSettingsPanel(owner);
		
		// perform overall layout
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(3,5,3,5);
		
		JLabel itemLabel = new JLabel(Messages.getString(decode(""))); //$NON-NLS-1$
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		add(itemLabel, c);
		
		c.gridx = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		add(modeCombo, c);
				
		c.insets = new Insets(3,5,3,5);
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.weighty = 1000000;
		c.fill = GridBagConstraints.BOTH;
		add(optionsPanel, c);
		
		refreshPanel();
		
		}

	/**
	 * Shows the option panel of the currently selected mode.
	 */
	private void refreshPanel()
		{
		
		optionsPanel.removeAll();
		if (getMode() == MODE_DIRECT)
			optionsPanel.add(decode(""), directPanel); //$NON-NLS-1$
		else
			optionsPanel.add(decode(""), streamPanel); //$NON-NLS-1$
	
		revalidate();
		
		}
		
	/**
	 * Publishes into a subfolder of the target folder.
	 * @return the folder, or null if the user cancelled
	 */
	public  File publish(String name)
		{
		// create target dir
		File handle = new File(
		  owner.getTargetFolder(), decode("")); //$NON-NLS-1$
		handle.mkdirs(); // doesn't care if it already exists 
		
		// format dependent publish call
		if (getMode() == MODE_DIRECT)
			{
			AnimationExportTask task = new AnimationExportTask(directPanel, handle, name);
			
			ProgressDialog pd = new ProgressDialog(task, WF.mainFrame);
				
			WF.showCenteredWindow(pd);
				// blocks until done
				
			if (pd.isCancelled())
				return null;
			}
		else
			{
			ImageExportTask pt = new ImageExportTask(streamPanel, handle, name);
	
			ProgressDialog pd = new ProgressDialog(pt, WF.mainFrame);
			WF.showCenteredWindow(pd);
				// blocks until done	
			
			if (pd.isCancelled())
				return null;
			}
				
		return handle;
		
		}
	
	/**
	 * @return currently selected output mode - see MODE_xxx
	 */
	public int getMode()
		{
		if (modeCombo.getSelectedIndex() == 0)
			return MODE_DIRECT;
		else
			return MODE_STREAM;
		}
	
	/**
	 * @return true if settings are valid for publishing
	 */
	public boolean hasValidInput()
		{
		
		if (getMode() == MODE_DIRECT)
			return directPanel.hasValidInput();
		else
			return streamPanel.validateInput();
		
		}

	/**
	 * Saves the current mode and the settings of its panel into the project
	 * properties.
	 */
	public void saveSettings()
		{
		owner.getProject().getProperties().put(decode(""), getMode() + ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (getMode() == MODE_DIRECT)
			directPanel.saveSettings();
		else
			streamPanel.saveSettings();
		}
		
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent _arg0)
		{
		refreshPanel();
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
					key = 56;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 84;
					break;
				}
			chars[pos] = (char)(ch ^ key);
			}
		return new String(chars);
		}
	
	// GUI components
	private PublishDialog owner;
	private JComboBox modeCombo;
	private JPanel optionsPanel;
	
	// Mode constants
	private static final int MODE_DIRECT = 0;
	private static final int MODE_STREAM = 1;
	
	// Subpanels
	private DirectSettingsPanel directPanel;
	private PublishSettingsPanel streamPanel;
	}
