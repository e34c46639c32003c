package com.galnotec.project;

import com.galnotec.WobHandler;
import com.galnotec.gui.WF;
import com.galnotec.utils.WFUtils;

import java.awt.Insets;
import java.awt.Toolkit;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Handles the port related stuff in the WobModel class.
 */
public class PortBundle implements Externalizable {
	static final long serialVersionUID = 1731247299823532480L;

	/**
	 * Contains the original Port objects of the model.
	 */
	Vector originalPortVector;

	/**
	 * Contains exported port objects, in the same way the original ports are
	 * handled.
	 */
	Vector exportedPortVector;

	/**
	 * Gets the WobModel class.
	 * 
	 * @return the <code>WobModel</code> class that holds this class.
	 */
	public WobModel getWobModel() {
		return wobModel;
	}

	/**
	 * The WobModel class that holds this PortBundle instance. The
	 * wobModel variable can be fetched using the getWobModel method.
	 */
	private WobModel wobModel;

	/**
	 * Loops through all ports and calls init().
	 * 
	 * @see com.galnotec.project.Port#init()
	 */
	public void init() {
		for (Enumeration e = originalPortVector.elements(); e.hasMoreElements();) {
			((Port) e.nextElement()).init();
		}

		for (Enumeration e = exportedPortVector.elements(); e.hasMoreElements();) {
			((Port) e.nextElement()).init();
		}
	}

	/**
	 * Removes ALL exports from the original and exported ports without
	 * prompting.
	 */
	public void removeAllExportsFromPorts() {
		Port currPort = null;
		if (originalPortVector != null) {
			for (Enumeration e = originalPortVector.elements(); e
					.hasMoreElements();) {
				currPort = (Port) e.nextElement();
				currPort.removeExportsWithoutPrompt();
			}
		}

		if (exportedPortVector != null) {
			for (Enumeration e = exportedPortVector.elements(); e
					.hasMoreElements();) {
				currPort = (Port) e.nextElement();
				currPort.removeExportsWithoutPrompt();
			}
		}
	}

	/**
	 * Gets the original ports that are visible.
	 * 
	 * @param aShowHiddenPorts
	 *            if <code>true</code> all vector items are returned, even the
	 *            hidden ones.
	 * 
	 * @return a vector containig <code>Port<code> objects that are visible.
	 */
	private Vector getVisibleOriginalPorts(boolean aShowHiddenPorts) {
		Vector visibleVector = new Vector();
		Port currPort = null;
		for (Enumeration e = getOriginalPorts().elements(); e.hasMoreElements();) {
			currPort = (Port) e.nextElement();

			// Some ports are hidden.
			if (!aShowHiddenPorts) {
				if (!WF.demicronMode) {
					if (wobModel.getId().equals(decryptString(""))
							&& ((currPort.isInport() && currPort.getPortNumber() == 3) || (!currPort.isInport() && currPort.getPortNumber() == 3))) {
						continue;
					} else if (wobModel.getId().equals(decryptString(""))
							&& !currPort.isInport() && (currPort.getPortNumber() == 30 || currPort.getPortNumber() == 31)) {
						continue;
					}
				}
			}

			visibleVector.add(currPort);
		}

		return visibleVector;
	}

	/**
	 * Creates a hierarchical tree containing ports to show in a menu.
	 * The tree is supposed to be the source when creating menu structures
	 * for showing in ports and import/export menus.
	 * 
	 * @return the root node of the menu tree
	 */
	public DefaultMutableTreeNode createTree() {
		Vector allPorts = new Vector();
		allPorts.addAll(getVisibleOriginalPorts(false));
		allPorts.addAll(exportedPortVector);

		DefaultMutableTreeNode portRootNode = new DefaultMutableTreeNode(decryptString(""));
		for (Enumeration e = allPorts.elements(); e.hasMoreElements();) {
			Port currPort = (Port) e.nextElement();

			StringTokenizer st = new StringTokenizer(currPort.getPath(), "");
			DefaultMutableTreeNode currNode = portRootNode;
			while (st.hasMoreTokens()) {
				String currToken = st.nextToken();
				DefaultMutableTreeNode matchedNode = null;
				for (Enumeration e2 = currNode.children(); e2.hasMoreElements();) {
					DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) e2.nextElement();
					if (childNode.getUserObject() instanceof String && ((String) childNode.getUserObject()).equalsIgnoreCase(currToken)) {
						matchedNode = childNode;
					}
				}

				if (matchedNode == null) {
					// we need to create a new node
					DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(currToken);
					currNode.add(newNode);
					currNode = newNode;
				} else {
					currNode = matchedNode;
				}
			}

			// add port to node
			currNode.add(new DefaultMutableTreeNode(currPort));
		}

		return portRootNode;
	}

	private static final String morePortsString = Messages.getString(decryptString(""));

	/**
	 * Adds the given JMenuItem to the menu. If there is less than 30 pixels vertical 
	 * empty space the item will be put in a submenu whose name is morePortsString.
	 * The method will look for an existing morePortsString menu to reuse before it
	 * adds a new one.
	 * 
	 * @param menu a menu where item is to be added.
	 * @param item a menu item that is to be added.
	 */
	private void addMenuItemWithOverflow(JMenu menu, JMenuItem item) {
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(WF.mainFrame.getGraphicsConfiguration());
		int availableHeight = Toolkit.getDefaultToolkit().getScreenSize().height - ((insets.top + insets.bottom));

		int miniumVerticalSpace = 30;
		int menuSize = menu.getItemCount() * (item.getPreferredSize().height + 1); 
		if (menuSize > availableHeight - miniumVerticalSpace) {

			// menu will not fit on the screen.
			// put item in a submenu
			JMenu moreMenu = null;
			// try to find existing submenu named morePortsString
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem currItem = menu.getItem(i);
				if (currItem != null && currItem.getText().equals(morePortsString)) {
					moreMenu = (JMenu) currItem;
					break;
				}
			}

			if (moreMenu == null) {
				// create new submenu
				moreMenu = new JMenu(morePortsString);
				menu.add(moreMenu);
			}

			// add menu item recursively
			addMenuItemWithOverflow(moreMenu, item);
		} else {
			// item will fit the current menu
			menu.add(item);
		}
	}

	/**
	 * Returns only the submenus located in the menu that get passed. Submenus
	 * inside the morePortsString overflow menus are returned as well.
	 * 
	 * @param menu a menu with submenus and normal menu items.
	 * @return a vector containing the submenus.
	 */
	private Vector getSubMenus(JMenu menu) {
		// expand the 'more ports' menu
		Vector returnVector = new Vector();
		MenuElement[] menuElements = menu.getPopupMenu().getSubElements();
		for (int i = 0; i < menuElements.length; i++) {

			if (menuElements[i] instanceof JMenu) {
				JMenu submenu = (JMenu) menuElements[i];
				if (submenu.getText().equals(morePortsString)) {
					// expand the more menu
					returnVector.addAll(getSubMenus(submenu));
				} else {
					returnVector.add(submenu);
				}
			}
		}


		return returnVector;
	}

	/**
	 * Adds an item to the specified menu path.
	 * 
	 * @param st the StringTokenizer used to split the path string.
	 * @param menu the path root node that should be traversed.
	 * @param item the item to add.
	 * 
	 * @see PortBundle#getMenu(String)
	 */
	void addItemToMenuPath(StringTokenizer st, JMenu menu, JMenuItem item) {
		if (st.hasMoreTokens()) {
			// we need more menu elements
			JMenu subMenu = null;
			String currToken = st.nextToken();

			// check if current path exists as sub path and add sub path if needed
			for (Enumeration e = getSubMenus(menu).elements(); e.hasMoreElements();) {
				JMenu currSubMenu = (JMenu) e.nextElement();
				if (currSubMenu.getText().equals(currToken)) {
					subMenu = currSubMenu;
				}
			}

			if (subMenu == null) {
				// create new submenu
				subMenu = new JMenu(currToken);
				addMenuItemWithOverflow(menu, subMenu);
			}

			// traverse submenu recursively
			addItemToMenuPath(st, subMenu, item);

		} else {
			// add last item to the menu
			addMenuItemWithOverflow(menu, item);
		}
	}

	/**
	 * Creates a menu that can be used in a menubar.
	 * 
	 * @param aString the label text
	 * 
	 * @return JMenu the generated menu. Caller should care about adding this
	 *         menu to another menu or adding it to the menu bar.
	 */
	public JMenu getMenu(String aString) {
		JMenu portMenu = new JMenu(aString);

		Port currPort = null;
		for (Enumeration e = getVisibleOriginalPorts(false).elements(); e
				.hasMoreElements();) {
			currPort = (Port) e.nextElement();

			StringTokenizer st = new StringTokenizer(currPort.getPath(), "");
			addItemToMenuPath(st, portMenu, currPort.getMenuItem());
		}

		// create a separator between original ports and exported ports
		if (!exportedPortVector.isEmpty()) {
			portMenu.addSeparator();

			for (Enumeration e = exportedPortVector.elements(); e
					.hasMoreElements();) {
				currPort = (Port) e.nextElement();

				StringTokenizer st = new StringTokenizer(currPort.getPath(), "");
				addItemToMenuPath(st, portMenu, currPort.getMenuItem());
			}
		}

		// only enable the menu if we have a possible connection from port1.
		if (currPort == null || Port.port1 != null
				&& !(Port.port1.isInport() ^ currPort.isInport())) {
			portMenu.setEnabled(false);
		}

		portMenu.setIcon(WFUtils.getImageIcon(wobModel.getInPorts() == this ? decryptString("") : decryptString("")));

		return portMenu;
	}

	/**
	 * Adds the specified port to Port vector of original ports.
	 * 
	 * @param aNewPort the port to add.
	 */
	public void addOriginalPort(Port aNewPort) {
		originalPortVector.addElement(aNewPort);

		// add edit
		OriginalPortEdit varEdit = new OriginalPortEdit(this, aNewPort);

		// the model may not belong to a project
		if (wobModel.getProject() != null) {
			wobModel.getProject().getUndoManager().addEdit(varEdit);
		}
	}

	/**
	 * Adds the specified port to Port vector of exported ports.
	 * 
	 * @param aNewPort
	 *            The port to add.
	 */
	public void addExportedPort(Port aNewPort) {
		exportedPortVector.addElement(aNewPort);

		// add edit
		ExportedPortEdit varEdit = new ExportedPortEdit(this, aNewPort);
		wobModel.getProject().getUndoManager().addEdit(varEdit);
	}

	/**
	 * Gets a Vector with original ports and exported ports.
	 * 
	 * @return a vector that contains all Port objects. The vector itself is a
	 *         brand new instance, it is NOT the target of the internal
	 *         Vector "originalPortVector" and "exportedPortVector". However, the
	 *         Port objects in this returned vector point to the same port
	 *         objects as the vectors within this PortBundle class.
	 */
	public Vector getPorts() {
		Vector returnVector = new Vector();
		returnVector.addAll(originalPortVector);
		returnVector.addAll(exportedPortVector);
		return returnVector;
	}

	/**
	 * Checks if any reference to an exported port is connected to another Port.
	 * 
	 * @return boolean true if any exported port reference is connected to
	 *         another port, otherwise false.
	 */
	public boolean isExportedPortsConnected() {
		Port currPort;
		for (Enumeration e = originalPortVector.elements(); e.hasMoreElements();) {
			currPort = (Port) e.nextElement();

			// loop through all exported references
			while (currPort.getNextExport() != null) {
				currPort = currPort.getNextExport();
				if (currPort.isLocallyConnected()) {
					return true;
				}
			}
		}

		for (Enumeration e = exportedPortVector.elements(); e.hasMoreElements();) {
			currPort = (Port) e.nextElement();

			// loop through all exported references
			while (currPort.getNextExport() != null) {
				currPort = currPort.getNextExport();
				if (currPort.isLocallyConnected()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Finds an original Port with the specified name.
	 * 
	 * @param aString
	 *            the name of the port, provides by the getName() method of the
	 *            Port object.
	 * @param argId
	 *            the argument id to look for. 
	 * 
	 * @return the Port object for the specified name, or <code>null</code> if no
	 *         port is available with the specified name.
	 */
	public Port getOriginalPortFromName(String aString, String argId) {
		for (Enumeration e = originalPortVector.elements(); e.hasMoreElements();) {
			Port currPort = (Port) e.nextElement();
			if (aString.equals(currPort.getName()) 
					&& Port.argsAreEqual(currPort.getArgID(), argId)) {
				return currPort;
			}
		}
		return null;
	}

	public Port getOriginalPortFromConfigXmlId(String id) {
		for (Enumeration<Port> e = originalPortVector.elements(); e.hasMoreElements();) {
			Port currPort = e.nextElement();
			if (currPort.getId() != null && currPort.getId().equals(id)) {
				return currPort;
			}
		}
		return null;
	}

	/**
	 * Finds an original Port with the specified number.
	 * 
	 * @param aNumber the number of the port to find.
	 * 
	 * @return the Port object for the specified number, or
	 *         <code>null</code> if no port is available with the specified
	 *         number.
	 */
	public Port getOriginalPort(int aNumber) {
		for (Enumeration e = originalPortVector.elements(); e.hasMoreElements();) {
			Port currPort = (Port) e.nextElement();
			if (currPort.getPortNumber() == aNumber) {
				return currPort;
			}
		}
		return null;
	}

	/**
	 * Checks if a original port with the specified number exist.
	 * 
	 * @param aNumber
	 *            the port number.
	 * @return boolean true if the original port exists, otherwise false.
	 */
	public boolean originalPortExists(int aNumber) {
		for (Enumeration e = originalPortVector.elements(); e.hasMoreElements();) {
			if (((Port) e.nextElement()).getPortNumber() == aNumber) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Gets the original ports.
	 * 
	 * @return a Vector containig the original Port objects for this PortBundle.
	 */
	public Vector getOriginalPorts() {
		return originalPortVector;
	}

	/**
	 * Gets the exported ports.
	 * 
	 * @return a Vector containig the exported Port objects for this PortBundle.
	 */
	public Vector getExportedPorts() {
		return exportedPortVector;
	}

	/**
	 * Port has been removed from the PortBundle. This method will add a
	 * PortRemovalEdit to the undo manager to allow undoing this operation.
	 * @param aPort
	 *            the port that has disappeared
	 */
	public void portHasBeenRemoved(Port aPort) {
		Vector portVector = originalPortVector;
		if (!originalPortVector.contains(aPort)) {
			portVector = exportedPortVector;
		}
		PortRemovalEdit varEdit = new PortRemovalEdit(this, portVector, aPort);
		wobModel.getProject().getUndoManager().addEdit(varEdit);
		portVector.removeElement(aPort);
	}

	/**
	 * Tries to remove a port specified by the port number. It loops through all
	 * Port objects to check if it's the right one. The method uses
	 * port.delete() for the removal.
	 * 
	 * @param aPortNumber
	 *            the port number of the object to seek up and destroy.
	 * @see com.galnotec.project.Port#delete()
	 */
	public void removePort(int aPortNumber) {
		for (Enumeration e = originalPortVector.elements(); e.hasMoreElements();) {
			Port currPort = (Port) e.nextElement();

			if (currPort.getPortNumber() == aPortNumber) {
				currPort.delete();
			}
		}

		// we need to check for exported also!
		for (Enumeration e = exportedPortVector.elements(); e.hasMoreElements();) {
			Port currPort = (Port) e.nextElement();

			if (currPort.getPortNumber() == aPortNumber) {
				currPort.delete();
			}
		}
	}

	/**
	 * Creates a new instance of PortBundle. Default constructor needed when
	 * implementing Externalizable.
	 */
	public PortBundle() {
	}

	/**
	 * Creates an instance of PortBundle.
	 * 
	 * @param aWobModel
	 *            the <code>WobModel</code> main model.
	 */
	public PortBundle(WobModel aWobModel) {
		wobModel = aWobModel;
		originalPortVector = new Vector();
		exportedPortVector = new Vector();
	}

	/**
	 * Writes data for object serialization. This method saves the state of this
	 * object to an object output stream.
	 * 
	 * @param aOutputStream
	 *            output stream.
	 * 
	 * @see java.io.ObjectOutputStream
	 * @see java.io.ObjectOutput
	 * @see java.io.Externalizable
	 */
	public void writeExternal(ObjectOutput aOutputStream) throws IOException {
		try {
			ObjectOutputStream outStream = (ObjectOutputStream) aOutputStream;
			outStream.writeObject(wobModel);
			outStream.writeObject(originalPortVector);
			outStream.writeObject(exportedPortVector);
		} catch (Exception e) {
			System.out.println(decryptString("") + e);
			throw new IOException(e);
		}
	}

	/**
	 * Reads objects from a previous stored object output stream,
	 * for object serialization.
	 * 
	 * @param aInputStream
	 *            input stream.
	 * 
	 * @see java.io.ObjectOutputStream
	 * @see java.io.ObjectOutput
	 * @see java.io.Externalizable
	 */
	public void readExternal(ObjectInput aInputStream) throws IOException, ClassNotFoundException {
		try {
			ObjectInputStream inStream = (ObjectInputStream) aInputStream;
			wobModel = (WobModel) inStream.readObject();
			originalPortVector = (Vector) inStream.readObject();
			exportedPortVector = (Vector) inStream.readObject();
		} catch (Exception e) {
			System.out.println(decryptString("") + e);
			if (e.getMessage() == null || !e.getMessage().equals(decryptString(""))) {
				e.printStackTrace();
			}
			throw e;
		}
	}

	/**
	 * Checks if any port is exporting.
	 * 
	 * @return boolean true if export, otherwise false.
	 */
	public boolean isExporting() {
		for (Enumeration e = originalPortVector.elements(); e.hasMoreElements();) {
			if (((Port) e.nextElement()).isExporting()) {
				return true;
			}
		}

		for (Enumeration e = exportedPortVector.elements(); e.hasMoreElements();) {
			if (((Port) e.nextElement()).isExporting()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Removes ports related to target area.
	 * 
	 * @param anAngleAware
	 *            selects which group of target area ports is removed
	 * @param anOnCurrentWob
	 *            decides if two further ports are removed as well, only used
	 *            together with anAngleAware
	 */
	public void removeTargetAreaPorts(boolean anAngleAware,
			boolean anOnCurrentWob) {

		if (anAngleAware) {
			removePort(30002);
			removePort(30003);
			removePort(29004);
			removePort(29006);
			removePort(29014);
			removePort(29015);
			removePort(29016);
			removePort(29017);
			if (anOnCurrentWob) {
				removePort(30001);
				removePort(29013);
			}
		} else {
			removePort(29101);
			removePort(29102);
			removePort(29103);
			removePort(29104);
			removePort(29105);
			removePort(29106);
			removePort(29107);
			removePort(29115);
			removePort(29116);
			removePort(29117);
			removePort(29120);
		}

	}
	
	/**
	 * Creates a port from the configuration of this model's WOB type and adds
	 * it as an original port.
	 * 
	 * @param portNumber
	 *            the number of the port to create
	 * @param isInport
	 *            <code>true</code> to use the inport configuration, otherwise
	 *            the outport configuration
	 */
	private void addPortFromConfig(int portNumber, boolean isInport) {
		Port newPort = null;
		if (isInport) {
			newPort = WobHandler.getFastAccessData(getWobModel().getId())
					.getInportConfig(portNumber).createPort(wobModel, null);
		} else {
			newPort = WobHandler.getFastAccessData(getWobModel().getId())
					.getOutportConfig(portNumber).createPort(wobModel, null);
		}
		addOriginalPort(newPort);

	}
	

	/**
	 * 
	 * Adds ports related to target area with a configuration file.
	 * 
	 * @param anAngleAware
	 *            selects which group of target area ports is added
	 * @param anOnCurrentWob
	 *            decides if two further ports are added as well, only used
	 *            together with anAngleAware
	 * 
	 */
	public void addTargetAreaPorts(boolean anAngleAware, boolean anOnCurrentWob) {
		if (anAngleAware) {
			
			addPortFromConfig(30002, true);
			addPortFromConfig(30003, true);
			addPortFromConfig(29004, true);
			addPortFromConfig(29006, true);
			addPortFromConfig(29014, true);
			addPortFromConfig(29015, true);
			addPortFromConfig(29016, true);
			addPortFromConfig(29017, true);
			if (anOnCurrentWob) {
				addPortFromConfig(30001, true);
				addPortFromConfig(29013, true);

			}
		} else {
			
			addPortFromConfig(29101, false);
			addPortFromConfig(29102, false);
			addPortFromConfig(29103, false);
			addPortFromConfig(29104, false);
			addPortFromConfig(29105, false);
			addPortFromConfig(29106, false);
			addPortFromConfig(29107, false);
			addPortFromConfig(29115, false);
			addPortFromConfig(29116, false);
			addPortFromConfig(29117, false);

		}

	}

	/**
	 * Decodes an embedded string by XOR-ing each character with a key value
	 * chosen by its position modulo 5.
	 */
	private static String decryptString(String arg) {
		char[] newString = arg.toCharArray();
		for (int i = 0; i < newString.length; i++) {
			int keyValue;
			switch (i % 5) {
				case 0:
					keyValue = 51;
					break;
				case 1:
					keyValue = 7;
					break;
				case 2:
					keyValue = 107;
					break;
				case 3:
					keyValue = 68;
					break;
				default:
					keyValue = 110;
					break;
			}
			newString[i] = (char) (newString[i] ^ keyValue);
		}
		return new String(newString);
	}

}
