package com.galnotec.gui;

import com.galnotec.WobAction;
import com.galnotec.WobHandler;
import com.galnotec.XorInputStream;
import com.galnotec.XorOutputStream;
import com.galnotec.gui.misc.HelpTextHolder;
import com.galnotec.gui.misc.LowHighBorder;
import com.galnotec.project.Preferences;
import com.galnotec.project.Project;
import com.galnotec.project.WobModel;
import com.galnotec.utils.MyFileFilter;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;
import com.galnotec.utils.ZipUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Displays the Wob tree (local library)<p>
 * 
 *
 */
public class DiagramWindow extends ToolPanel implements HelpTextHolder, ActionListener
{
	/**
	 * Component that displays the wob tree
	 */
	JTree tree;
	
	int pendingCount = 0;
	
	/**
	 * Keeps track of the state of the checkbox menu item
	 */
	boolean checkboxState = false;
	private Vector expandedPaths = new Vector(); //Stores all of the expanded Wob tree paths
	
	private static final String emptyValue = "";  //$NON-NLS-1$
	
	/*
	 * Description used by the Wob file filter
	 */
	private static final String wobFileFilterDesc = Messages.getString(decodeString(""));   //$NON-NLS-1$
	
	static final String exportTitle = Messages.getString(decodeString("")); //$NON-NLS-1$
	
	static final String importTitle = Messages.getString(decodeString("")); //$NON-NLS-1$
	
	
	/**
	 * Constructor
	 */
	public DiagramWindow()
	{
		super(new JScrollPane(), Messages.getString(decodeString("")), Messages.getString(decodeString("")), Messages.getString(decodeString("")), true, true, true);  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
		JScrollPane scrollPane = (JScrollPane) getContent();
		
		tree = new JTree(new DefaultTreeModel(WobHandler.getWobRoot()));
		tree.addTreeWillExpandListener(new TreeExpandListener(this));
		tree.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0));
		tree.setCellRenderer(new TreeIconRenderer(this));
		
		TreeMouseHandler handler = new TreeMouseHandler(this);
		tree.addMouseListener(handler);
		tree.addMouseListener(new MainMouseListener(this));
		tree.addMouseMotionListener(handler);
		
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		scrollPane.setViewportView(tree);
		
		JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(Messages.getString(decodeString("")), checkboxState);   //$NON-NLS-1$
		menuItem.setActionCommand(decodeString(""));   //$NON-NLS-1$
		menuItem.addActionListener(this);
		getPopupMenu().add(menuItem);
		
		JMenuItem item = new JMenuItem(Messages.getString(decodeString("")));
		item.setActionCommand(decodeString(""));
		item.addActionListener(this);
		getPopupMenu().add(item);
		
		item = new JMenuItem(Messages.getString(decodeString("")));
		item.setActionCommand(decodeString(""));
		item.addActionListener(this);
		getPopupMenu().add(item);

		item = new JMenuItem(Messages.getString(decodeString("")));
		item.setActionCommand(decodeString(""));
		item.addActionListener(this);
		getPopupMenu().add(item);
		
		setBorder(new LowHighBorder(true, false, false, false, false));
	}

	/**
	 * Shows/Hides the popup menu
	 * @param e Mouse event that occurred
	 */
	void showPopupMenu(MouseEvent e)
	{
		int row = tree.getRowForLocation(e.getX(), e.getY());
		TreePath tp = tree.getPathForLocation(e.getX(), e.getY());

		if (row != -1)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();
			
			tree.setSelectionPath(tp);
			
			JPopupMenu popupMenu = new JPopupMenu();
			boolean isFavorite = node.isNodeAncestor(WobHandler.getFavoriteFolder()) && node != WobHandler.getFavoriteFolder();
			
			if (isFavorite) {   
				JMenuItem item = new JMenuItem(Messages.getString(decodeString("")));   //$NON-NLS-1$
				item.addActionListener(new RenameItemListener(this, node));
				popupMenu.add(item);
			}
			
			if (isFavorite) {    
				JMenuItem item = new JMenuItem(Messages.getString(decodeString("")));   //$NON-NLS-1$
				item.addActionListener(new CopyItemListener(this, node));
				popupMenu.add(item);
			}
			
			if (isFavorite) {
				JMenuItem item = new JMenuItem(Messages.getString(decodeString("")));   //$NON-NLS-1$
				item.addActionListener(new DeleteItemListener(this, node));
				popupMenu.add(item);
			}
			
			if (isFavorite) {
				popupMenu.addSeparator();
			}
			
			if (node.getUserObject() instanceof WobAction)
			{
				JMenuItem item = new JMenuItem(WFStrings.HELP_BUTTON_STRING);
				WobAction action = (WobAction)node.getUserObject();
				item.addActionListener(new HelpItemListener(this, action));
				popupMenu.add(item);
			}
			
			popupMenu.show(tree, e.getX(), e.getY());
		}
	}
	
	/**
	 * Prompts the user for a new name for the node and the contains the node
	 * @param node Tree node to be renamed
	 */
	void renameNode(DefaultMutableTreeNode node)
	{
		final NameEntryDialog nameDialog = new NameEntryDialog(this, node.toString());
		WFUtils.showCenteredWindow(nameDialog);
		
		if (nameDialog.isConfirmed()) {
			if (node.getUserObject() instanceof WobAction) {
				setWobName((WobAction)node.getUserObject(), nameDialog.getName());
			}
			else {
				String newPrefix = emptyValue;
				
				//Cycle through the parents of the node being renamed, note the parent's names
				Enumeration nodeEnum = node.pathFromAncestorEnumeration(WobHandler.getFavoriteFolder());
				while (nodeEnum.hasMoreElements()) {
					DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)nodeEnum.nextElement();
					if ((currentNode != WobHandler.getFavoriteFolder()) && (currentNode != node)) {
						newPrefix += currentNode.toString() + emptyValue; //$NON-NLS-1$
					}
				}
				newPrefix += nameDialog.getName();
				
				//Perform the rename operation on all of the nodes children
				nodeEnum = node.depthFirstEnumeration();
				while (nodeEnum.hasMoreElements()) {
					DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)nodeEnum.nextElement();
					if (currentNode.getUserObject() instanceof WobAction) {
						String currentPrefix = emptyValue;
						
						//Cycle through the parents of the current node
						Enumeration parentEnum = currentNode.pathFromAncestorEnumeration(node);
						while (parentEnum.hasMoreElements()) {
							DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)parentEnum.nextElement();
							if ((parentNode != node) && (parentNode != currentNode)) {
								currentPrefix += emptyValue + parentNode.toString();
							}
						}
						setWobPrefix((WobAction)currentNode.getUserObject(), newPrefix + currentPrefix);
					}
				}
			}
		}
		WobHandler.instance.updateWobTree();
		refreshTree();
	}
	
	/**
	 * Sets the prefix in all of the Wobs contained within the tree node
	 * @param node - Tree node whose Wobs will be cleared
	 */
	void prefixNode(DefaultMutableTreeNode node)
	{
		final FavoriteFolderDialog nameDialog = new FavoriteFolderDialog(this);
		WFUtils.showCenteredWindow(nameDialog);
		
		if (nameDialog.isConfirmed())
		{
			if (node.getUserObject() instanceof WobAction) {
				setWobPrefix((WobAction)node.getUserObject(), nameDialog.getFolderPath());
			}
			else {
				//Iterate through the node's children
				Enumeration nodeEnum = node.depthFirstEnumeration();
				
				while (nodeEnum.hasMoreElements()) {
					DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)nodeEnum.nextElement();
					if (currentNode.getUserObject() instanceof WobAction) {
						String currentPrefix = emptyValue + nameDialog.getFolderPath();
						
						//Cycle through all of the current nodes parents
						Enumeration parentEnum = currentNode.pathFromAncestorEnumeration(node);
						while (parentEnum.hasMoreElements()) {
							DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)parentEnum.nextElement();
							if (parentNode != currentNode) {
								currentPrefix += emptyValue + parentNode.toString(); 
							}
						}
						setWobPrefix((WobAction)currentNode.getUserObject(), currentPrefix);
					}
				}
			}
			
			WobHandler.instance.updateWobTree();
			refreshTree();
		}
	}
	
	/**
	 * Sets the name of the provided Wob action
	 * @param wobAction Wob action to rename
	 * @param name New name to assign
	 */
	private void setWobName(WobAction wobAction, String name)
	{
		File wobSettings = new File(wobAction.getFile(), decodeString(""));   //$NON-NLS-1$

		Properties settings = WFUtils.loadProperties(wobSettings);
		settings.setProperty(decodeString(""), name);   //$NON-NLS-1$
		WFUtils.saveProperties(settings, wobSettings);
	}
	/**
	 * Sets the prefix of the provided Wob action
	 * @param wobAction Wob action to change
	 * @param prefix New prefix to assign
	 */
	private void setWobPrefix(WobAction wobAction, String prefix)
	{
		File wobSettings = new File(wobAction.getFile(), decodeString(""));    //$NON-NLS-1$

		Properties settings = WFUtils.loadProperties(wobSettings);
		settings.setProperty(decodeString(""), prefix);  //$NON-NLS-1$
		WFUtils.saveProperties(settings, wobSettings);
	}
	
	/**
	 * Deletes the specified node and its children
	 * @param node Folder or Wob tree node containing the Wobs you wish to delete
	 */
	final void deleteNode(DefaultMutableTreeNode node)
	{
		String confirmMessage = Messages.getString(decodeString(""));    //$NON-NLS-1$
		if (!node.isLeaf())
			confirmMessage += Messages.getString(decodeString(""));   //$NON-NLS-1$
		
		confirmMessage = WFUtils.format(confirmMessage, new Object[] { node.toString() });
		int res = JOptionPane.showConfirmDialog(WF.mainFrame, confirmMessage, WFStrings.DELETE_MENUITEM_STRING, JOptionPane.OK_CANCEL_OPTION);
		if (res != JOptionPane.OK_OPTION)
			return;
		
		HashSet wobSet = new HashSet();
		if (node.getUserObject() instanceof WobAction)
			wobSet.add((WobAction)node.getUserObject());
		else
		{
			Enumeration nodeEnum = node.depthFirstEnumeration();
			while (nodeEnum.hasMoreElements())
			{
				DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)nodeEnum.nextElement();
				if (currentNode.getUserObject() instanceof WobAction)
					wobSet.add((WobAction)currentNode.getUserObject());
			}
		}
		
		Iterator i = wobSet.iterator();
		while (i.hasNext()) {
			WobAction wob = (WobAction)i.next();
			
			File files[] = wob.getFile().listFiles();
			for (int j = 0; j < files.length; j++) {
				files[j].delete();
			}
			
			wob.getFile().delete();
		}
		WobHandler.instance.updateWobTree();
		refreshTree();
	}
	
	
	/**
	 * Deletes the contents of all the selected wobs
	 */
	public void deleteSelected()
	{
		HashSet wobSet = getSelectedWobs();
		if ((wobSet == null) || (wobSet.size() == 0)) {
			JOptionPane.showMessageDialog(WF.mainFrame, Messages.getString(decodeString("")), WFStrings.DELETE_MENUITEM_STRING, JOptionPane.INFORMATION_MESSAGE);  //$NON-NLS-1$
			return;
		}
		
		//Check to see if a folder was deleted as well
		boolean foldersDeleted = false;
		
		TreePath treePathList[] = tree.getSelectionPaths();
		for (int i = 0; i < treePathList.length; i++) {
			TreeNode node = (TreeNode)treePathList[i].getLastPathComponent();
			if (!node.isLeaf()) {
				foldersDeleted = true;
			}
		}

		//Confirm
		String confirmMessage = Messages.getString(decodeString(""));    //$NON-NLS-1$
		if (foldersDeleted)
			confirmMessage += Messages.getString(decodeString(""));   //$NON-NLS-1$
		
		int res = JOptionPane.showConfirmDialog(WF.mainFrame, confirmMessage, WFStrings.DELETE_MENUITEM_STRING, JOptionPane.OK_CANCEL_OPTION);
		if (res != JOptionPane.OK_OPTION)
			return;
			
		//Delete the files
		Iterator i = wobSet.iterator();
		while (i.hasNext()) {
			WobAction wob = (WobAction)i.next();
			
			File folder = wob.getFile();
			File files[] = folder.listFiles();
			for (int j = 0; j < files.length; j++) {
				files[j].delete();
			}
			folder.delete();
		}
		WobHandler.instance.updateWobTree();
		refreshTree();
	}

	/**
	 * Gets a list of the selected wobs in the tree
	 * @return HashSet containing a list of the selected Wob nodes in the tree (null if none are selected)
	 */
	private HashSet getSelectedWobs()
	{
		TreePath treePathList[] = tree.getSelectionPaths();
		if (treePathList == null)
			return null;
		
		if (treePathList.length == 0)
			return null; 
		
		HashSet wobSet = new HashSet();
		
		//Cycle through the selected tree path array
		for (int i = 0; i < treePathList.length; i++) {
			
			//Get the current node
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePathList[i].getLastPathComponent();
			if (node.isLeaf() && (node != WobHandler.getFavoriteFolder())) {
				if (!wobSet.contains(node.getUserObject()))
					wobSet.add(node.getUserObject());
			}
			else {
				//Cycle through child nodes
				Enumeration nodeEnum = node.breadthFirstEnumeration();
				while (nodeEnum.hasMoreElements()) {
					DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)nodeEnum.nextElement();
					if (currentNode.isLeaf() && (currentNode != WobHandler.getFavoriteFolder()) && !wobSet.contains(currentNode.getUserObject())) {
						
						wobSet.add(currentNode.getUserObject());
					}
				} //End loop through child nodes
			}
		} //End loop through selected paths
		
		//Remove unavailable wobs
		Iterator i = wobSet.iterator();
		while (i.hasNext()) {
			WobAction wob = (WobAction)i.next();
			
			if (!wob.isAvailable())
				i.remove();
		}
			
		return wobSet;
	}
	
	/**
	 * Exports all of the selected wobs to a Zip file
	 */
	public void exportSelected()
	{
		HashSet wobSet = getSelectedWobs();
		if ((wobSet == null) || (wobSet.size() == 0)) {
			JOptionPane.showMessageDialog(WF.mainFrame, Messages.getString(decodeString("")), Messages.getString(decodeString("")), JOptionPane.INFORMATION_MESSAGE);  //$NON-NLS-1$  //$NON-NLS-2$
			return;
		}
		
		ProtectionDialog protectionDialog = new ProtectionDialog(this, WF.mainFrame);
		WFUtils.showCenteredWindow(protectionDialog);
		if (protectionDialog.isCanceled())
			return;
		
		//File save dialog
		File selectedFile = null;
		try	{
			
			File startFolder = WFUtils.getDefaultFolder(decodeString(""), WFConstants.INSTALL_FOLDER); //$NON-NLS-1$
			JFileChooser fileChooser = new JFileChooser();
			String fileName = Messages.getString(decodeString(""));   //$NON-NLS-1$
			
			if (wobSet.size() == 1) {
				fileName = ((Object)wobSet.toArray()[0]).toString();
			}
			fileName = WFUtils.getValidFilename(fileName, decodeString(""));  //$NON-NLS-1$
	
			fileChooser.setSelectedFile(new File(startFolder, fileName));
			fileChooser.setFileFilter(new MyFileFilter(decodeString(""), wobFileFilterDesc)); //$NON-NLS-1$
			fileChooser.setFileView(WFUtils.getFileView());
			final int retVal = fileChooser.showSaveDialog(WF.mainFrame);
			WFUtils.saveDefaultFolder(decodeString(""), fileChooser.getSelectedFile());   //$NON-NLS-1$
			if (retVal != JFileChooser.APPROVE_OPTION)
				return;

			selectedFile = fileChooser.getSelectedFile();
			// Verify file extension
			final String fileExt = selectedFile.getName().toLowerCase().endsWith(decodeString("")) ? emptyValue : decodeString("");  //$NON-NLS-1$  //$NON-NLS-2$

			// Make sure filename is proper
			selectedFile = new File(selectedFile.getAbsolutePath() + fileExt);
	
			// Check if file exists
			if (selectedFile.exists()) {
				String replaceMsg = WFUtils.format(Messages.getString(decodeString("")), new Object[] { selectedFile.getPath() });   //$NON-NLS-1$
				int res = JOptionPane.showConfirmDialog(WF.mainFrame, replaceMsg, Messages.getString(decodeString("")), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);  //$NON-NLS-1$
				if (res != JOptionPane.OK_OPTION)
					return;
			}
			
		} catch (Exception e) {
    		e.printStackTrace();
	    }
	    
		try
		{
			FileOutputStream finalOut = new FileOutputStream(selectedFile);
			BufferedOutputStream finalBuffer = new BufferedOutputStream(finalOut);
			ZipOutputStream finalZip = new ZipOutputStream(finalOut);
			
			//Cycle through each Wob Action and zip it up
			Iterator i = wobSet.iterator();
			while (i.hasNext()) {
				WobAction action = (WobAction)i.next();
				
				File currentWobFolder = action.getFile();
				File currentWobZip = new File(WFConstants.TMPFILES_FOLDER, currentWobFolder.getName() + decodeString(""));   //$NON-NLS-1$
				
				FileOutputStream wobOut = new FileOutputStream(currentWobZip);
				BufferedOutputStream wobBuffer = new BufferedOutputStream(wobOut);
				ZipOutputStream wobZip = new ZipOutputStream(wobOut);

				File tempProject = null;
				File fileList[] = currentWobFolder.listFiles();
				boolean invalidPassword = false;
				for (int j = 0; j < fileList.length; j++) {
					if (fileList[j].getName().equals(decodeString("")) &&   //$NON-NLS-1$
						protectionDialog.isProtected()) {
						Project project = Project.loadProject(new File(action.getFile(), decodeString("")), false);   //$NON-NLS-1$
						boolean isChanged = project.getRootWobModel().setSecretKey(protectionDialog.getPassword());
						if (!isChanged) {
							invalidPassword = true;
						}
						tempProject = new File(WFConstants.TMPFILES_FOLDER, decodeString(""));   //$NON-NLS-1$
						project.saveProject(tempProject);
						fileList[j] = tempProject;
					}
					ZipUtils.addFileToZip(fileList[j], wobZip);
				}
				if (invalidPassword) {
					String message = Messages.getString(decodeString(""));    //$NON-NLS-1$
					JOptionPane.showMessageDialog(WF.mainFrame, message, WFStrings.WARNING_STRING, JOptionPane.WARNING_MESSAGE);
				}
				if (tempProject != null) {
					try {
						tempProject.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				wobZip.close();
				wobBuffer.flush();
				wobBuffer.close();
				wobOut.close();
				
				ZipUtils.addFileToZip(currentWobZip, finalZip);
				currentWobZip.delete();
			}
			
			//Save the protection settings in a separate properties file
			if (protectionDialog.isProtected() || !protectionDialog.getNotes().equals(emptyValue)) {
				Properties currentWobProperties = new Properties();
				currentWobProperties.setProperty(decodeString(""), protectionDialog.getHint());    //$NON-NLS-1$
				currentWobProperties.setProperty(decodeString(""), protectionDialog.getPassword());     //$NON-NLS-1$
				currentWobProperties.setProperty(decodeString(""), protectionDialog.getNotes());   //$NON-NLS-1$
				
				File currentWobFile = new File(WFConstants.TMPFILES_FOLDER, decodeString(""));   //$NON-NLS-1$
				FileOutputStream settingsOutStream = new FileOutputStream(currentWobFile);
				OutputStream os = new XorOutputStream(settingsOutStream);
				currentWobProperties.store(os, emptyValue);
				os.close();
				settingsOutStream.close();
					
				//Insert the properties file into the export zip
				ZipUtils.addFileToZip(currentWobFile, finalZip);
					
				//Delete the temporary properties file
				currentWobFile.delete();
			}
			
			finalZip.close();
			finalBuffer.flush();
			finalBuffer.close();
			finalOut.close();
			
		}
		catch (Exception e)	{
    		e.printStackTrace();
    		JOptionPane.showMessageDialog(WF.mainFrame, e, WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
	    }
	}
	
	/**
	 * Saves the root Wob of the project into an archive and imports it into the library
	 * @param project Project to save as a Wob
	 * @return true if the Wob was saved
	 */
	public boolean saveAsWob(Project project)
	{
		WobModel rootModel = project.getRootWobModel();
		File iconFile = null;
		if (rootModel.getCustomIconFileName() != null) {
			iconFile = new File(WFConstants.TMPFILES_FOLDER, rootModel.getCustomIconFileName());
		}
		ImageSelectDialog saveDialog = new ImageSelectDialog(this, rootModel.getName(), iconFile);
		WFUtils.showCenteredWindow(saveDialog);
		if (!saveDialog.isConfirmed())
			return false;
		
		String previousIconName = rootModel.getCustomIconFileName();
		rootModel.setCustomIconFile(saveDialog.getSelectedFile());
		try {
			Properties wobProperties = new Properties();
			wobProperties.put(decodeString(""), saveDialog.getName());   //$NON-NLS-1$
			wobProperties.put(decodeString(""), saveDialog.getFolderPath());   //$NON-NLS-1$
			Preferences.properties.put(decodeString(""), saveDialog.getFolderPath());   //$NON-NLS-1$
			wobProperties.put(decodeString(""), emptyValue + rootModel.isSceneOperator());   //$NON-NLS-1$
			if (rootModel.getCustomIconFileName() != null) {
				wobProperties.put(decodeString(""), rootModel.getCustomIconFileName());   //$NON-NLS-1$
			}
			wobProperties.put(decodeString(""), emptyValue + rootModel.getId());   //$NON-NLS-1$
			wobProperties.put(decodeString(""), saveDialog.getName());   //$NON-NLS-1$
			boolean isType3 = rootModel.getType() == 3;
			wobProperties.put(decodeString(""), emptyValue + isType3);   //$NON-NLS-1$
			
			File settingsFile = new File(WFConstants.TMPFILES_FOLDER, decodeString(""));   //$NON-NLS-1$
			WFUtils.saveProperties(wobProperties, settingsFile);
			File projectFile = new File(WFConstants.TMPFILES_FOLDER, decodeString(""));   //$NON-NLS-1$
			project.saveProject(projectFile);
			
			//Zip up the settings, icon and project into a single Wob
			File wobZipFile = new File(WFConstants.TMPFILES_FOLDER, decodeString(""));   //$NON-NLS-1$
			FileOutputStream wobOut = new FileOutputStream(wobZipFile);
			BufferedOutputStream wobBuffer = new BufferedOutputStream(wobOut);
			ZipOutputStream wobZip = new ZipOutputStream(wobOut);
			ZipUtils.addFileToZip(settingsFile, wobZip);
			if (rootModel.getCustomIconFileName() != null) {
				ZipUtils.addFileToZip(new File(WFConstants.TMPFILES_FOLDER, rootModel.getCustomIconFileName()), wobZip);
			}
			ZipUtils.addFileToZip(projectFile, wobZip);
			wobZip.close();
			wobBuffer.close();
			wobOut.close();
			
			//Restore the previous icon
			if (previousIconName != null) {
				rootModel.setCustomIconFile(new File(WFConstants.TMPFILES_FOLDER, previousIconName));
			}
			else {
				rootModel.setCustomIconFile(null);
			}
			
			//Wrap the Wob into an archive and import it
			File archiveFile = new File(WFConstants.TMPFILES_FOLDER, decodeString(""));   //$NON-NLS-1$
			FileOutputStream archiveOut = new FileOutputStream(archiveFile);
			BufferedOutputStream archiveBuffer = new BufferedOutputStream(archiveOut);
			ZipOutputStream archiveZip = new ZipOutputStream(archiveOut);
			ZipUtils.addFileToZip(wobZipFile, archiveZip);
			archiveZip.close();
			archiveBuffer.close();
			archiveOut.close();
			importArchive(archiveFile);
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Imports the Wobs contained in the specified archive into the favorites folder.
	 * @param archive ZIP-compressed Wob file
	 */
	public void importArchive(File archive)
	{
		//Open the archive
		File temporaryFolder = new File(WFConstants.TMPFILES_FOLDER, decodeString(""));   //$NON-NLS-1$
		temporaryFolder.mkdirs();
		
		File[] list = temporaryFolder.listFiles();
		for (int j = 0; j < list.length; j++) {
			try {
				list[j].delete();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		ZipUtils.extractZip(archive, temporaryFolder);
		
		//Check for licensing information
		File[] tmpList = temporaryFolder.listFiles();
		for (int j = 0; j < tmpList.length; j++) {
			try {
				
				if (!tmpList[j].getName().equals(decodeString("")))   //$NON-NLS-1$
					continue;
					
				Properties licenseProps = new Properties();
				FileInputStream propertiesStream = new FileInputStream(tmpList[j]);
	
				licenseProps.load(new XorInputStream(propertiesStream));
				propertiesStream.close();
	
				LicenseDialog dialog = new LicenseDialog(this, WF.mainFrame, licenseProps);
				WFUtils.showCenteredWindow(dialog);
				if (dialog.isCanceled())
					return;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		int numImported = 0;
		File[] fileList = temporaryFolder.listFiles();
		for (int j = 0; j < fileList.length; j++) {
			File currentWobFile = fileList[j];
			try {
				if (currentWobFile.getName().equals(decodeString(""))) { //$NON-NLS-1$
					currentWobFile.delete();
					continue;
				}
				
				ZipFile zipFile = new ZipFile(currentWobFile);
				ZipEntry entry = zipFile.getEntry(decodeString(""));   //$NON-NLS-1$
				Properties importWobProperties = new Properties();
				importWobProperties.load(zipFile.getInputStream(entry));
				zipFile.close();
				
				// If the wob is a duplicate, delete, then continue on
				File fileList2[] = WFConstants.FAVORITES_FOLDER.listFiles();
				File duplicateFolder = null;
				for (int i = 0; i < fileList2.length; i++)	{
					
					File currentWobFolder = fileList2[i];
					Properties currentWobProperties = WFUtils.loadProperties(new File(currentWobFolder, decodeString("")));   //$NON-NLS-1$
					
					if (importWobProperties.getProperty(decodeString("")).equalsIgnoreCase(currentWobProperties.getProperty(decodeString(""))) &&  //$NON-NLS-1$  //$NON-NLS-2$
						importWobProperties.getProperty(decodeString("")).equalsIgnoreCase(currentWobProperties.getProperty(decodeString("")))) {   //$NON-NLS-1$  //$NON-NLS-2$
						
						duplicateFolder = currentWobFolder;
						break;
					}
				}
				
				if (duplicateFolder != null) {
					String prefix = importWobProperties.getProperty(decodeString(""));  //$NON-NLS-1$
					String message = null;
					
					if (prefix.trim().equals(emptyValue))
						message = Messages.getString(decodeString(""));   //$NON-NLS-1$
					else
						message = Messages.getString(decodeString(""));   //$NON-NLS-1$
					
					message = WFUtils.format(message, new Object[] { importWobProperties.getProperty(decodeString("")), prefix });  //$NON-NLS-1$
					
					int res = JOptionPane.showConfirmDialog(WF.mainFrame, message, emptyValue, JOptionPane.OK_CANCEL_OPTION);
					if (res == JOptionPane.CANCEL_OPTION) {
						continue;
					}
					else {
						WFUtils.recursiveDelete(duplicateFolder);
					}
				}
				
				//Extract the Wob into a new favorites folder
				File finalFolder = new File(WFConstants.FAVORITES_FOLDER, String.valueOf(System.currentTimeMillis()));
				
				Thread.sleep(10);
				finalFolder.mkdir();
				ZipUtils.extractZip(currentWobFile, finalFolder);
				
				numImported++;
				
				//Extract the additional files
				String fileString = importWobProperties.getProperty(decodeString(""));   //$NON-NLS-1$
				if (fileString != null) {
					File additionalArchive = new File(finalFolder, decodeString(""));   //$NON-NLS-1$
					ZipUtils.extractZipPrefix(additionalArchive, finalFolder, fileString);
				}
			}
			catch (Exception e)	{
	    		e.printStackTrace();
		    }
		    currentWobFile.delete();
		}
		
		if (numImported == 1)
			JOptionPane.showMessageDialog(WF.mainFrame, Messages.getString(decodeString("")), WFStrings.INFORMATION_STRING, JOptionPane.INFORMATION_MESSAGE);   //$NON-NLS-1$
		else
			JOptionPane.showMessageDialog(WF.mainFrame, Messages.getString(decodeString("")), WFStrings.INFORMATION_STRING, JOptionPane.INFORMATION_MESSAGE);   //$NON-NLS-1$
			
		WobHandler.instance.updateWobTree();
		refreshTree();
	}
	
	/*
	 * Displays the import dialog to import a wob file
	 */
	public void showImportDialog()
	{
		final File startFolder = WFUtils.getDefaultFolder(decodeString(""), WFConstants.INSTALL_FOLDER); //$NON-NLS-1$
		JFileChooser fileChooser = new JFileChooser(startFolder);
		fileChooser.setFileFilter(new MyFileFilter(decodeString(""), wobFileFilterDesc));   //$NON-NLS-1$
		fileChooser.setFileView(WFUtils.getFileView());
		File selectedFile = null;
		final int retVal = fileChooser.showOpenDialog(WF.mainFrame);
		if (retVal == JFileChooser.APPROVE_OPTION)
		{
			WFUtils.saveDefaultFolder(decodeString(""), fileChooser.getSelectedFile());   //$NON-NLS-1$
			selectedFile = fileChooser.getSelectedFile();
		}
		else
		return;
		importArchive(selectedFile);
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(160, 0);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals(decodeString("")))   //$NON-NLS-1$
			checkboxState = ((JCheckBoxMenuItem)e.getSource()).isSelected();
		else if (e.getActionCommand().equals(decodeString("")))  //$NON-NLS-1$
			showImportDialog();
		else if (e.getActionCommand().equals(decodeString("")))  //$NON-NLS-1$
			exportSelected();
		else if (e.getActionCommand().equals(decodeString("")))  //$NON-NLS-1$
			deleteSelected();
	}
	
	@Override
	public void onClose() 
	{
		WF.mainFrame.toggleWobLibrary();
	}

	@Override
	public void onOpen() 
	{
		WF.showMainHelp(decodeString(""));  //$NON-NLS-1$
	}
	
	/**
	 * Reloads the tree, preserving the expanded paths
	 */
	private void refreshTree() {
		saveExpandedPaths();
		((DefaultTreeModel)tree.getModel()).reload();
		restoreExpandedPaths();
	}
	
	/**
	 * Saves the currently expanded tree paths so that they can be restored 
	 * after the tree is reloaded.
	 *
	 */
	private void saveExpandedPaths() {
		if (tree != null) {
			expandedPaths.removeAllElements();
			
			//Cycle through the expanded paths
			Enumeration pathsEnum = tree.getExpandedDescendants(new TreePath(WobHandler.getWobRoot().getPath()));
			if (pathsEnum != null) {
				while (pathsEnum.hasMoreElements()) {
					TreePath currentPath = (TreePath)pathsEnum.nextElement();
					expandedPaths.add(currentPath.toString());
				}
			} //End checking null
			
		} //End checking null
	}
	
	/**
	 * Restores the previously saved expanded paths
	 *
	 */
	private void restoreExpandedPaths() {
		Enumeration pathsEnum = expandedPaths.elements();
		while (pathsEnum.hasMoreElements()) {
			if (pathsEnum != null) {
				String pathStr = (String)pathsEnum.nextElement();
				
				//Cycle through all nodes
				Enumeration nodeEnum = WobHandler.getWobRoot().preorderEnumeration();
				while (nodeEnum.hasMoreElements()) {
					DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)nodeEnum.nextElement();
					
					//Check for expanded status
					if (!currentNode.isLeaf()) {
						TreeNode[] path = currentNode.getPath();
						
						TreePath aPath = new TreePath(path);
						if (pathStr.equals(aPath.toString())) {
							tree.expandPath(aPath);
						}
					} //End checking if node is a directory
				} //End looping through all nodes
			} //End checking null
		} //End looping through paths
	}

	private static String decodeString(String what)
	{
		char[] output = what.toCharArray();
		int len = output.length;
		
		for (int i = 0; i < len;i++)
		{
			int val = 0;
			switch (i % 5)
			{
				case 0:val=27;break;
				case 1:val=85;break;
				case 2:val=46;break;
				case 3:val=34;break;
				case 4:val=10;break;
			}
			output[i] = (char)(output[i] ^ val);
		}
		
		return (new String(output));
	}
}
