/*
 * Non-modal dialog showing a local HTML page from the program resources folder, with a
 * show-on-startup checkbox and a Close button. The checkbox starts from a value in
 * Preferences.properties. saveAndClose writes the checkbox state back before disposing, so the
 * preference changes only on that path. Window events go to a WindowCloseListener built with this
 * dialog and utils.
 */
package com.galnotec.utils;

import com.galnotec.gui.misc.HelpPane;
import com.galnotec.project.Preferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

public class WelcomeDialog extends JDialog implements ActionListener
{
	private JEditorPane htmlPane;
	private JCheckBox showOnStartupBox;
	final WFUtils utils;
	
	public WelcomeDialog(WFUtils utils, Frame parentFrame)
	{
		// Passing false makes the dialog non-modal, so the parent frame stays usable while it is
		// open.
		super(parentFrame, false);
		this.utils = utils;
		setTitle(Messages.getString(xorDecodeText("")));
		
		JPanel container = new JPanel(new BorderLayout(3, 3));
		container.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		htmlPane = new HelpPane();
		// The path is two decoded segments joined by the platform separator under the resources
		// folder.
		File initialFile = new File(WFConstants.PROGRAM_RESOURCES_FOLDER, xorDecodeText("") + File.separator + xorDecodeText(""));
		htmlPane.setEditable(false);
		
		// A missing or unreadable page only prints a trace; the dialog is still built.
		try {
			htmlPane.setPage(initialFile.toURI().toURL());
		} catch (Exception e)	{	
			e.printStackTrace();	
		}
		
		htmlPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// This preferred size of 502 by 303 drives the dialog's size when AboutDialogLauncher
		// calls pack.
		htmlPane.setPreferredSize(new Dimension(502, 303));
		
		JPanel wrapper = new JPanel(new BorderLayout(0, 1));
		wrapper.setOpaque(true);
		wrapper.setBackground(UIManager.getColor(xorDecodeText("")));
		wrapper.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		wrapper.add(xorDecodeText(""), htmlPane);
		
		container.add(xorDecodeText(""), wrapper);

		// The box is checked only when the stored property, read with a decoded default, equals
		// one decoded value. Any other stored text leaves it unchecked.
		showOnStartupBox = new JCheckBox(Messages.getString(xorDecodeText("")), Preferences.properties.getProperty(xorDecodeText(""), xorDecodeText("")).equals(xorDecodeText("")));
		
		JButton closeButton = new JButton(WFStrings.CLOSE_BUTTON_STRING);
		// As the default button, Close fires on Enter and reaches saveAndClose through
		// actionPerformed.
		SwingUtilities.getRootPane(this).setDefaultButton(closeButton);
		closeButton.setActionCommand(xorDecodeText(""));
		closeButton.addActionListener(this);
		
		JPanel bottom = new JPanel(new GridBagLayout());
		// One constraints object serves both cells. The checkbox goes in column 0 anchored west;
		// then gridx and anchor change so the button panel lands in column 1 anchored east.
		// GridBagLayout copies constraints on add, so the later edits leave the checkbox in place.
		GridBagConstraints gbc0 = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);
		
		bottom.add(showOnStartupBox, gbc0);
		
		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPane.add(closeButton);
		
		gbc0.gridx = 1;
		gbc0.anchor = GridBagConstraints.EAST;
		bottom.add(buttonPane, gbc0);
		container.add(bottom, xorDecodeText(""));
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(xorDecodeText(""), container);
		
		addWindowListener(new WindowCloseListener(this, utils));
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		// Only the Close button's command is acted on; any other command is ignored.
		if (evt.getActionCommand().equals(xorDecodeText("")))   {	
			saveAndClose();	
		}
	}
	
	protected void saveAndClose()
	{
		// Stores one of two decoded values according to the checkbox, then disposes. This method
		// does not save the properties anywhere itself.
		Preferences.properties.setProperty(xorDecodeText(""), showOnStartupBox.isSelected() ? xorDecodeText("") : xorDecodeText(""));
		dispose();
	}
	
	/**
	 * Keys here are 109, 30, 106, 22 and 54, cycling by index modulo 5.
	 */
	private static String xorDecodeText(String input) {
		char[] chars = input.toCharArray();
		int len = chars.length;
		
		for (int ii = 0; ii < len; ii++) {	
			switch (ii % 5) {
				case 0: 
					chars[ii] = (char) (((int) chars[ii]) ^ 109);
					break;
				case 1:
					chars[ii] = (char) (((int) chars[ii]) ^ 30);
					break;
				case 2:
					chars[ii] = (char) (((int) chars[ii]) ^ 106);
					break;
				case 3:
					chars[ii] = (char) (((int) chars[ii]) ^ 22);
					break;
				default:
					chars[ii] = (char) (((int) chars[ii]) ^ 54);
					break;
			}
		}
		
		return new String(chars);
	}
}
