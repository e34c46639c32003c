/*
 * Edits a CustomCodeResources in a dialog with two tabs, one for library files and one for
 * resource files. Each tab holds Add and Remove buttons above a JList backed by its own
 * FileListModel. actionPerformed sends each button's action command to the matching add or remove
 * handler. The models change their vectors in place. applySelected passes both vectors back
 * through setJarDependencies and setResFiles.
 */
package wobs.java;

import com.galnotec.gui.misc.GalnoTecDialog;
import com.galnotec.utils.MyFileFilter;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class CustomCodeResources$ResourcesDialog extends GalnoTecDialog
	implements ActionListener
{

	public CustomCodeResources$ResourcesDialog(CustomCodeResources resources, JDialog jdialog)
	{
		super(jdialog, Messages.getString(decode("")), false);
		this.resources = resources;
		// getLibraryFiles builds a new vector from stored names, but getResourceFiles returns the
		// live resFiles vector. Resource edits therefore reach CustomCodeResources at once, while
		// library edits wait for applySelected.
		libraryModel = new CustomCodeResources$ResourcesDialog$FileListModel(this, resources.getLibraryFiles());
		resourceModel = new CustomCodeResources$ResourcesDialog$FileListModel(this, resources.getResourceFiles());
		Container container = getContentPane();
		container.setLayout(new BorderLayout());
		JTabbedPane jtabbedpane = new JTabbedPane();
		jtabbedpane.add(Messages.getString(decode("")), createLibraryPanel());
		jtabbedpane.add(Messages.getString(decode("")), createResourcePanel());
		container.add(decode(""), jtabbedpane);
	}

	private JComponent createLibraryPanel()
	{
		JPanel jpanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		// The button row gets weight 1 against the scroll pane's 10000, so nearly all extra space
		// on resize goes to the list.
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.insets = new Insets(5, 5, 5, 5);
		JButton jbutton = new JButton(CustomCodeResources.ADD_STRING);
		jbutton.setActionCommand(decode("")); //$NON-NLS-1$
		jbutton.addActionListener(this);
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		jpanel.add(jbutton, gridbagconstraints);
		JButton jbutton1 = new JButton(CustomCodeResources.REMOVE_STRING);
		// Remove starts disabled. The selection listener turns it on once a row is selected.
		jbutton1.setEnabled(false);
		jbutton1.setActionCommand(decode("")); //$NON-NLS-1$
		jbutton1.addActionListener(this);
		gridbagconstraints.gridx = 1;
		gridbagconstraints.gridy = 0;
		jpanel.add(jbutton1, gridbagconstraints);
		libraryList = new JList(libraryModel);
		libraryList.addListSelectionListener(new CustomCodeResources$ResourcesDialog$LibrarySelectionListener(this, jbutton1));
		JScrollPane jscrollpane = new JScrollPane(libraryList);
		jscrollpane.setPreferredSize(new Dimension(200, 200));
		gridbagconstraints.weightx = 10000D;
		gridbagconstraints.weighty = 10000D;
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 1;
		gridbagconstraints.fill = GridBagConstraints.BOTH;
		// Spanning two columns puts the list under both buttons.
		gridbagconstraints.gridwidth = 2;
		jpanel.add(jscrollpane, gridbagconstraints);
		return jpanel;
	}

	private JComponent createResourcePanel()
	{
		JPanel jpanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.insets = new Insets(5, 5, 5, 5);
		JButton jbutton = new JButton(CustomCodeResources.ADD_STRING);
		jbutton.setActionCommand(decode("")); //$NON-NLS-1$
		jbutton.addActionListener(this);
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		jpanel.add(jbutton, gridbagconstraints);
		JButton jbutton1 = new JButton(CustomCodeResources.REMOVE_STRING);
		jbutton1.setEnabled(false);
		jbutton1.setActionCommand(decode("")); //$NON-NLS-1$
		jbutton1.addActionListener(this);
		gridbagconstraints.gridx = 1;
		gridbagconstraints.gridy = 0;
		jpanel.add(jbutton1, gridbagconstraints);
		resourceList = new JList(resourceModel);
		resourceList.addListSelectionListener(new CustomCodeResources$ResourcesDialog$ResourceSelectionListener(this, jbutton1));
		JScrollPane jscrollpane = new JScrollPane(resourceList);
		jscrollpane.setPreferredSize(new Dimension(200, 200));
		gridbagconstraints.weightx = 10000D;
		gridbagconstraints.weighty = 10000D;
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 1;
		gridbagconstraints.fill = GridBagConstraints.BOTH;
		gridbagconstraints.gridwidth = 2;
		jpanel.add(jscrollpane, gridbagconstraints);
		return jpanel;
	}

	private void addLibraryFiles()
	{
		java.io.File file = WFUtils.getDefaultFolder(decode(""), WFConstants.USER_RESOURCES_FOLDER); //$NON-NLS-1$
		JFileChooser jfilechooser = new JFileChooser(file);
		jfilechooser.setMultiSelectionEnabled(true);
		// Only the library chooser sets a file filter. The resource chooser accepts any file.
		jfilechooser.setFileFilter(new MyFileFilter(decode(""), decode(""))); //$NON-NLS-1$ //$NON-NLS-2$
		if(jfilechooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			WFUtils.saveDefaultFolder(decode(""), jfilechooser.getSelectedFile());
			java.io.File files[] = jfilechooser.getSelectedFiles();
			// Files already in the model are skipped, and one error is shown after the loop. For
			// example, if three files are chosen and one is listed, two are added and the plural
			// message appears. The singular message appears only when exactly one file was chosen.
			boolean alreadyListed = false;
			for(int i = 0; i < files.length; i++)
				if(!libraryModel.contains(files[i]))
					libraryModel.addFile(files[i]);
				else
					alreadyListed = true;

			if(alreadyListed)
			{
				String message;
				if(files.length == 1)
					message = CustomCodeResources.ALREADY_DEP1_STRING;
				else
					message = CustomCodeResources.ALREADY_DEP2_STRING;
				JOptionPane.showMessageDialog(this, message, WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void addResourceFiles()
	{
		java.io.File file = WFUtils.getDefaultFolder(decode(""), WFConstants.USER_RESOURCES_FOLDER); //$NON-NLS-1$
		JFileChooser jfilechooser = new JFileChooser(file);
		jfilechooser.setMultiSelectionEnabled(true);
		// Resources follow the same skip-duplicates rule and messages as libraries.
		if(jfilechooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			WFUtils.saveDefaultFolder(decode(""), jfilechooser.getSelectedFile());
			java.io.File files[] = jfilechooser.getSelectedFiles();
			boolean alreadyListed = false;
			for(int i = 0; i < files.length; i++)
				if(!resourceModel.contains(files[i]))
					resourceModel.addFile(files[i]);
				else
					alreadyListed = true;

			if(alreadyListed)
			{
				String message;
				if(files.length == 1)
					message = CustomCodeResources.ALREADY_DEP1_STRING;
				else
					message = CustomCodeResources.ALREADY_DEP2_STRING;
				JOptionPane.showMessageDialog(this, message, WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void removeLibraryFiles()
	{
		if(libraryList.isSelectionEmpty())
			return;
		int selected[] = libraryList.getSelectedIndices();
		// The File objects are gathered before any removal, because each removal shifts later
		// indices. With indices 1 and 3 selected, removing row 1 would move the old row 3 to row
		// 2.
		Vector selectedFiles = new Vector();
		for(int i = 0; i < selected.length; i++)
			selectedFiles.addElement(libraryModel.getFile(selected[i]));

		Enumeration enumeration = selectedFiles.elements();
		do
		{
			if(!enumeration.hasMoreElements())
				break;
			java.io.File file = (java.io.File)enumeration.nextElement();
			libraryModel.removeFile(file);
		} while(true);
	}

	private void removeResourceFiles()
	{
		if(resourceList.isSelectionEmpty())
			return;
		int selected[] = resourceList.getSelectedIndices();
		// Files are collected first for the same index-shift reason as in removeLibraryFiles.
		Vector selectedFiles = new Vector();
		for(int i = 0; i < selected.length; i++)
			selectedFiles.addElement(resourceModel.getFile(selected[i]));

		Enumeration enumeration = selectedFiles.elements();
		do
		{
			if(!enumeration.hasMoreElements())
				break;
			java.io.File file = (java.io.File)enumeration.nextElement();
			resourceModel.removeFile(file);
		} while(true);
	}

	@Override
	protected boolean applySelected()
	{
		// setJarDependencies registers the library files again under fresh ids. setResFiles stores
		// the vector and marks resources as changed.
		resources.setJarDependencies(libraryModel.getFiles());
		resources.setResFiles(resourceModel.getFiles());
		return true;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		// Commands are tested in order, and only the first match runs. A command that matches none
		// is ignored.
		if(actionevent.getActionCommand().equals(decode(""))) //$NON-NLS-1$
			addLibraryFiles();
		else
		if(actionevent.getActionCommand().equals(decode(""))) //$NON-NLS-1$
			removeLibraryFiles();
		else
		if(actionevent.getActionCommand().equals(decode(""))) //$NON-NLS-1$
			addResourceFiles();
		else
		if(actionevent.getActionCommand().equals(decode(""))) //$NON-NLS-1$
			removeResourceFiles();
	}

	// Reverses the XOR masking applied to string literals
	private static String decode(String s)
	{
		// Each character is XORed with one of five fixed keys chosen by its position modulo 5. The
		// length stays the same, and applying the method twice gives back its input.
		char ac[] = s.toCharArray();
		int length = ac.length;
		for(int i = 0; i < length; i++)
		{
			int key;
			switch(i % 5)
			{
			case 0:
				key = 9;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 74;
				break;
			}
			ac[i] = (char)(ac[i] ^ key);
		}
		return new String(ac);
	}

	/**
	 * These fields are package-visible so the selection listeners can read the selection state.
	 */
	JList resourceList;
	JList libraryList;
	private CustomCodeResources$ResourcesDialog$FileListModel libraryModel;
	private CustomCodeResources$ResourcesDialog$FileListModel resourceModel;
	final CustomCodeResources resources;
}
