/*
 * Models one input or output connection point of a WobModel, the wires attached to it, and a chain
 * of exported copies of it in ancestor wobs. Each export is created in the parent wob's PortBundle
 * and linked from its predecessor through nextExport. All ports in a chain reach one shared wire
 * Vector through original. Changes to names, export links and wires are recorded as undo edits on
 * the project's undo manager. The static port1 holds the first clicked port while connection mode
 * is active, and a second selected() call joins the two ports through connectPorts. Ports persist
 * through Externalizable, converting older file formats on read and finishing a deferred id
 * conversion in init().
 */
package com.galnotec.project;

import com.galnotec.PortConfig;
import com.galnotec.WobConfiguration;
import com.galnotec.WobHandler;
import com.galnotec.gui.WF;
import com.galnotec.gui.PortTablePanel;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class Port implements WobPort, Externalizable, java.awt.event.ActionListener {
	static final long serialVersionUID = 6512626666848746572L;
	
	private String name = null;
	private String path = "";
	/**
	 * Serves both as the port's position and as the index used to look up its PortConfig;
	 * readExternal may reassign it when converting older files.
	 */
	private int portNo;
	/**
	 * A null argID means no argument is attached; argsAreEqual treats two nulls as equal, and
	 * writeExternal stores null as an empty string, which readExternal turns back into null for
	 * format 51 and later.
	 */
	private String argID;
	private String info = "";
	private boolean isInport;
	/*
	* Allways points to the port that is exported from the wob(or one of the exported ones). Will point to itself if this is not an export.
	*/
	Port original;
	
	/*
	* Wires is only valid for original ports
	*/
	Vector wires;
	/**
	 * Forms a singly linked chain starting at original; delete, getSource and
	 * repaintWobsOfChildPorts all walk it from the original forward.
	 */
	public Port nextExport = null;	//May be null of course
	
	/*
	* This may be null.
	*/
	private PortBundle portBundle;
	
	/**
	 * Shared by every port: a non-null value means connection mode is active and holds the first
	 * picked port until the second pick or cancelConnectionMode clears it.
	 */
	public static Port port1 = null;
	/**
	 * A non-null id marks the port as config-specified and is the key for the PortConfig lookup.
	 */
	private String id = null;
	/**
	 * Format arguments substituted into the config name pattern by updateFromConfigXml.
	 */
	private Object[] externalArgs = null;
	/**
	 * Used as both name and info when updateFromConfigXml finds no configuration for the wob.
	 */
	private static final String UNABLE_TO_FIND_STRING = Messages.getString(decodeString(""));
	
	public static final int NUMBER_ID = 10;
	public static final int BOOLEAN_ID = 11;
	public static final int TEXT_ID = 12;
	public static final int NUMBER2D_ID = 13;
	public static final int COLOR_ID = 14;
	
	/**
	 * Set by readExternal only for files older than format 51 that carry an id; init() consumes it
	 * once and clears it.
	 */
	private String oldIdToConvertToNew = null;

	/**
	 * Null-safe equality: two nulls are equal, while null paired with non-null is unequal from
	 * either side.
	 */
	public static boolean argsAreEqual(String s1, String s2) {
		if (s1==null) {
			return s1 == s2;
		} else {
			return s1.equals(s2);
		}
	}

	/**
	 * True for a null argID or for any of a fixed set of argument ids; arePortsCompatible consults
	 * it only when usageOrderMatters is set.
	 */
	private boolean hasBasicArg() {
		String s = getArgID();
		return s==null || s.equals(decodeString("")) || s.equals(decodeString("")) || s.equals(decodeString("")) || s.equals(decodeString("")) || s.equals(decodeString(""));
	}

	/**
	 * Two inports or two outports are never compatible. After the swap, outPort always holds
	 * whichever argument reports isInport() true, and inPort holds the other. The result is true
	 * when both args are equal, when outPort's arg is null, or when usage order matters and
	 * outPort's arg is basic. For example, args "a" and "b" give false, but "a" on inPort with
	 * null on outPort gives true.
	 */
	public static boolean arePortsCompatible(final Port portA, final Port portB, final boolean usageOrderMatters) {
		if (portA.isInport() == portB.isInport()) {
			return false;
		}

		Port inPort = portA;
		Port outPort = portB;
		if (portA.isInport()) {
			inPort = portB;
			outPort = portA;
		}
		
		String inArgID = inPort.getArgID();
		String outArgID = outPort.getArgID();
		
		if (argsAreEqual(inArgID, outArgID)) {
			return true;
		}
		
		if (outArgID == null || (usageOrderMatters && outPort.hasBasicArg())) {
			return true;
		} else {
			return false;
		}
	}

	/** 
	 * Init for config(xml) specified ports.
	 */
	public void init() {
		// For ports loaded from pre-51 files, the old id is replaced by the config's name id for
		// this portNo, taken from the inport or the outport configs depending on which marker the
		// old id contains. If the lookup fails, the wob name, wob id and portNo are printed and
		// the id is kept. The marker is then cleared so the conversion runs only once.
		if (oldIdToConvertToNew!=null) {
			if (oldIdToConvertToNew.indexOf(decodeString(""))!=-1) {
				try {
					id = WobHandler.getFastAccessData(portBundle.getWobModel().getId()).getInportConfig(portNo).getNameID();
				} catch (Exception e) {
					System.err.println(portBundle.getWobModel().getName()+""+portBundle.getWobModel().getId()+""+portNo);
					e.printStackTrace();
				}
			} else if (oldIdToConvertToNew.indexOf(decodeString(""))!=-1) {
				try {
					id = WobHandler.getFastAccessData(portBundle.getWobModel().getId()).getOutportConfig(portNo).getNameID();
				} catch (Exception e) {
					System.err.println(portBundle.getWobModel().getName()+""+portBundle.getWobModel().getId()+""+portNo);
					e.printStackTrace();
				}
			}
			oldIdToConvertToNew = null;
		}
			
		// This flag is assigned only in readExternal, so the refresh here applies to ports that
		// were loaded from a stream.
		if (portSpecifiedInConfigXml) {
			updateFromConfigXml();
		}
	}

	/**
	* Gets all WireModels from sourceWobModel to destWobModel.
	* 
	* @param sourceWobModel
	* @param destWobModel
	* @return Vector with all WireModels from sourceWobModel to destWobModel.
	*/

	public static Vector getWiresFromSourceToDest(final WobModel sourceWobModel, final WobModel destWobModel) {
		Vector ret = new Vector();
		// Only the source's outports are scanned, so a wire is found only when it leaves source
		// through one of those ports' local wires.
		if (sourceWobModel==null || destWobModel==null) {
			return ret;
		}
		for (Enumeration e1 = sourceWobModel.getOutPorts().getPorts().elements(); e1.hasMoreElements();) {
			Port port = (Port) e1.nextElement();
			for (Enumeration e2 = port.getLocalWires().elements(); e2.hasMoreElements();) {
				WireModel wire = (WireModel) e2.nextElement();
				if (wire.getOtherWobModel(sourceWobModel)==destWobModel) {
					ret.addElement(wire);
				}
			}
		}
		
		return ret;
	}

	/**
	 * Returns the config id, which is null for ports that are not config-specified.
	 */
	public String getId() {
		return id;
	}

	/**
	* Marks this port as one of the config(xml) specified ports.
	*/
	public void setId(final String id) {
		this.id = id;
	}

	public void setExternalPortInfo(final String[] externalArgs) {
		// The array is copied element by element, so later changes to the caller's array do not
		// alter the stored arguments; a null array leaves the previous arguments in place.
		if (externalArgs!=null) {
			String[] copy = new String[externalArgs.length];
			for (int i = 0 ; i<copy.length ; i++) {
				copy[i] = externalArgs[i];
			}
			setNamePatternArguments(copy);
		}
	}
	
	/** 
	* Only for ports specified in a config xml
	 */
	
	public void setNamePatternArguments(Object[] args) {
		// Stores the array itself and rebuilds the name at once; this has no effect when id is
		// null.
		externalArgs = args;
		updateFromConfigXml();
	}
	

	public boolean isSpecifiedInConfigXml() {
		return id != null;
	}
	
	public String toString() {
		return getName();
	}
	
	public void createExport(final Component parent) {
		// The dialog is prefilled with the full name; Cancel returns null and aborts, and a blank
		// entry is replaced with a default message string.
		String s = (String) JOptionPane.showInputDialog(parent, Messages.getString(decodeString("")), Messages
			.getString(decodeString("")), JOptionPane.PLAIN_MESSAGE, null, null, getFullName());
		if (s==null) {
			return;
		}
		if (s.trim().equals("")) {
			s = Messages.getString(decodeString(""));
		}
		
		createExport(s);
	}
	
	public void createExport(String portName) {
		// A root wob has no parent bundle to export into, so no export is made.
		if (getWobModel().isRoot()) {
			return;
		}
		
		Port newExport = null;
		// The export goes into the parent's bundle of the same direction. The Port constructor
		// links it as this port's nextExport, replacing any earlier link.
		if (isInport()) {
			PortBundle portBundle = getWobModel().getParent().getInPorts();
			newExport = new Port(this, portName, portBundle);
			portBundle.addExportedPort(newExport);
		} else {
			PortBundle portBundle = getWobModel().getParent().getOutPorts();
			newExport = new Port(this, portName, portBundle);
			portBundle.addExportedPort(newExport);
		}
	}
	
	/**
	 * Requires a non-null next export. A confirmation is asked only when the export is itself
	 * exported further or has its own wires; confirming deletes the whole chain from the next
	 * export onward.
	 */
	public void removeExports() {
		boolean showPrompt = false;
		if (getNextExport().getNextExport() != null) {
			showPrompt = true;
		}
		
		if (!getNextExport().getLocalWires().isEmpty()) {
			showPrompt = true;
		}
		
		if (showPrompt) {
		  int retVal = JOptionPane.showConfirmDialog(WF.mainFrame,
					Messages.getString(decodeString("")),
				Messages.getString(decodeString("")), JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if (retVal == 0) {
				getNextExport().delete();
			}
		} else {
			removeExportsWithoutPrompt();
		}
	}
	
	public void removeExportsWithoutPrompt() {
		if (getNextExport() != null) {
			getNextExport().delete();
		}
	}
	
	/**
	* Deletes itself and all exported ports.
	*/
	public void delete() {
		// Connection and pick modes are ended first, so neither is left holding a port that is
		// being deleted.
		cancelConnectionMode();
		PortTablePanel.cancelPickMode();
		// Exports further down the chain are deleted recursively before this port, so the chain
		// unwinds from its far end.
		if (getNextExport() != null) {
			getNextExport().delete();
		}
		// getLocalWires returns a fresh Vector, so this loop walks a snapshot rather than the
		// shared list.
		for (Enumeration e = getLocalWires().elements(); e.hasMoreElements();) {
			WireModel wire = (WireModel) e.nextElement();
			wire.delete();
		}
		portBundle.portHasBeenRemoved(this);
		// For an export, the chain is walked from original to this port's predecessor, and that
		// link is cleared through setNextExport so the unlink can be undone. This relies on the
		// port being reachable from original.
		if (this != original) {
			Port chaser = original;
			while(chaser.getNextExport()!=this) {
				chaser = chaser.getNextExport();
			}
			chaser.setNextExport(null);
		}
	}
	
	public PortBundle getPortBundle() {
		return portBundle;
	}
	
	public WobModel getWobModel() {
		return getPortBundle().getWobModel();
	}

	public void actionPerformed(java.awt.event.ActionEvent e) {
		selected();
	}

	public int getPortNumber() {
		return portNo;
	}

	public int getPortNr() {
		return portNo;
	}

	/**
	 * Encodes direction as 0 for an inport and 1 for an outport.
	 */
	public int getDirection() {
		if (isInport()) {
			return 0;
		}
		return 1;
	}

	public void setPortNumber(int i) {
		portNo = i;
	}

	public void setPortNr(int i) {
		portNo = i;
	}

	public String getArgID() {
		return argID;
	}

	public void setArgID(String argID) {
		this.argID = argID;
	}

	public String getFullName() {
		return path + name;
	}

	public String getName() {
		return name;
	}

	public void removeWireModel(WireModel w) {
		// The index is taken before removal so WireInsertEdit can put the wire back at the same
		// position in the shared list.
		int idx = original.wires.indexOf(w);
		original.wires.removeElement(w);
		WireInsertEdit e = new WireInsertEdit(this, w, idx);
		portBundle.getWobModel().getProject().getUndoManager().addEdit(e);
		repaintWobsOfChildPorts();
	}

	final void repaintWobsOfChildPorts() { // package local
		// Every wob in the chain is repainted, because each of them draws wires from the same
		// shared list.
		Port p = getOriginal();
		while (p != null) {
			(p.getWobModel()).repaintView();
			p = p.getNextExport();
		}
	}

	public void addWireModel(WireModel w) {
		// Adding a wire that is already present does nothing; an undo edit is recorded only when
		// the wob belongs to a project.
		if (!original.wires.contains(w)) {
			original.wires.addElement(w);
			if (portBundle.getWobModel().getProject() != null) {
				WireAddEdit e = new WireAddEdit(this, w);
				portBundle.getWobModel().getProject().getUndoManager().addEdit(e);
			}
			repaintWobsOfChildPorts();
		}
	}
	
	/**
	 * Public no-argument constructor required by Externalizable; readExternal fills in the fields.
	 */
	public Port() {
		
	}

	/**
	* Constructor for ports that are exported
	*/
	public Port(Port orig, String name2, PortBundle portBundle) {
		// Exports always point at the chain head, even when created from another export; wires
		// stays null because only the original holds the list.
		original = orig.getOriginal();
		// portBundle is still null at this point, so setFullName records no name edit for the new
		// export. The setNextExport call below records its edit through orig's bundle.
		setFullName(name2);
		portNo = orig.getPortNumber();
		argID = orig.getArgID();
		isInport = orig.isInport();
		orig.setNextExport(this);
		this.portBundle = portBundle;
	}
	
	boolean portSpecifiedInConfigXml = false;
	
	private void updateFromConfigXml() {
		if (isSpecifiedInConfigXml()) {
			if (portBundle==null) {
				// Null bundle or wob is only reported here, and execution continues to the lookup
				// below.
				new Exception(decodeString("")+getFullName()).printStackTrace();
			} else if (portBundle.getWobModel()==null) {
				new Exception(decodeString("")+getFullName()).printStackTrace();
			}
			WobConfiguration wobConfig = WobHandler.getFastAccessData(portBundle.getWobModel().getId());
			if (wobConfig!=null) {
				Port p = null;
					PortConfig pc = wobConfig.getPortConfig(id);
					String s = pc.getName();
					if (externalArgs!=null) {
						// The config name is used as a pattern filled with externalArgs; the
						// result goes through setFullName, so an undo edit may be recorded.
						s = WFUtils.format(s, externalArgs);
					}
					this.setFullName(s);
					info = pc.getInfo();
			} else {
				this.name = info = UNABLE_TO_FIND_STRING;
			}
		}
	}

	public Port(String n, int type, String argID, String info, boolean inport, PortBundle portBundle) {
		
		// A port built this way starts its own chain, with a fresh wire list.
		original = this;
		this.portBundle = portBundle;
		isInport = inport;
		setFullName(n);
		portNo = type;
		this.argID = argID;
		this.info = info;
		wires = new Vector();
	}
	
	public boolean isOriginal() {
		return original == this;
	}	
	
	public Port getOriginal() {
		return original;
	}
	
	public Port getNextExport() {
		return nextExport;
	}
	
	/**
	* Use this instead of setting the variable. Will make undo possible.
	*/
	public void setNextExport(Port nextExport) {
		// The edit captures both the old and the new link before the assignment; this needs the
		// bundle's wob to have a project.
		NextExportEdit e = new NextExportEdit(this, this.nextExport, nextExport, Messages.getString(decodeString("")));
		portBundle.getWobModel().getProject().getUndoManager().addEdit(e);
		this.nextExport = nextExport;
	}

	public boolean isInport() {
		return isInport;
	}
	
	public boolean isExporting() {
		return nextExport != null;
	}
	
	public String getPath() {
		return path;
	}
	
	/**
	 * Filters the shared list down to wires whose either end is this port. For example, with wire
	 * A on the original and wire B on its export, original.getLocalWires() gives [A], while
	 * getAllWires() gives [A, B] for both ports.
	 */
	public Vector getLocalWires() {
		Vector ret = new Vector();
		for (Enumeration e = original.getAllWires().elements() ; e.hasMoreElements() ; ) {
			WireModel w = (WireModel) e.nextElement();
			if (w.getPort1() == this || w.getPort2() == this) {
				ret.addElement(w);
			}
		}
		return ret;
	}
	
	public Vector getAllWires() {
		return original.wires;
	}
	
	/**
	 * True when any port in the chain has a wire, not only this one.
	 */
	public boolean isConnected() {
		return getAllWires().size() > 0;
	}
	
	public boolean isLocallyConnected() {
		// Unlike isConnected, this tolerates a null list and counts only wires that end at this
		// port.
		if (original.wires != null && original.wires.size() > 0) {
			for (Enumeration e = original.wires.elements() ; e.hasMoreElements() ; ) {
				WireModel w = (WireModel) e.nextElement();
				if (w.getPort1() == this || w.getPort2() == this) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void setFullName(String n) {
		// The old full name is captured before any change so PortNameEdit can restore it; no edit
		// is recorded without a bundle or project.
		String oldName = getFullName();
		if (portBundle!=null && portBundle.getWobModel().getProject()!=null) {
			PortNameEdit PA = new PortNameEdit(this, oldName, n);
			portBundle.getWobModel().getProject().getUndoManager().addEdit(PA);
		}
		
		path = "";
		
		// An empty name clears the path but leaves name unchanged.
		if (n.equals("")) {
			return;
		}
		
		StringTokenizer st = new StringTokenizer(n, "");
		
		// Every token except the last is appended to path; the last token becomes name.
		String s = st.nextToken();
		while (st.hasMoreTokens()) {
			path += s + "";
			s = st.nextToken();
		}
		name = s;
	}

	public String getArgName() {
		if (argID==null) {
			return "";
		} else {
			return WobHandler.getName(argID);
		}
	}

	/**
	 * For the original, this returns a fixed message. For an export, it walks from original to
	 * this port's predecessor and combines that port's wob name with its port name.
	 */
	public String getSource() {
		if (this == original) {
			return Messages.getString(decodeString(""));
		}
		Port p = original;
		while (p.getNextExport() != this) {
			p = p.getNextExport();
		}
		return p.getWobModel().getName()+""+p.getName();
	}

	public JMenuItem getMenuItem() {
		JMenuItem mi = new javax.swing.JMenuItem("");
		mi.setUI(new PortMenuItemUI(this));
		mi.setActionCommand(
			decodeString(""));
		mi.addActionListener(this);
		
		
		// Empty info falls back to a default tooltip message.
		if (info.equals("")) {
			mi.setToolTipText(Messages.getString(decodeString("")));
		} else {
			mi.setToolTipText(info);
		}
		String s = "";
		
		if (argID != null) {
			s = decodeString("")+WobHandler.getName(argID);
		}

		String name1 = name;
		mi.setText(name1+s);

		boolean cswm = port1!=null;
		
		// Outside connection mode every item is enabled; inside it, only ports compatible with
		// port1, with usage order taken into account, are enabled.
		if (port1==null) {
			mi.setEnabled(true);
		} else {
			boolean compatible = arePortsCompatible(port1, this, true);
			mi.setEnabled(compatible);
		}
		
		return mi;
	}
	
	public static boolean isConnectionMode() {
		return port1 != null;
	}
	
	/**
	 * Does nothing when connection mode is not active; tool slot 5 is the one that selected()
	 * activates.
	 */
	public static void cancelConnectionMode() {
		if (port1 != null) {
			port1 = null;
			WF.mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			WF.deactivateTool(5);
			WF.showStatus(Messages.getString(decodeString("")));
		}
	}
	
	/**
	 * Searches the whole chain's shared list of from for the first wire whose port2 is to; the
	 * port1 end is not checked. Returns null when no wire matches.
	 */
	public static WireModel getWire(final Port from, final Port to) {
		for (Enumeration e = from.getAllWires().elements() ; e.hasMoreElements() ;) {
			WireModel i = (WireModel) e.nextElement();
			if (i.getPort2() == to) {
				return i;
			}
		}
		return null;
	}
	
	public static WireModel connectPorts(Port p1, Port p2, final WireParameter forcedWireTag, final Window parent) {
		// An existing wire between the two ports is returned unchanged, so nothing new is created.
		if (getWire(p1, p2)!=null) {
			return getWire(p1, p2);
		}
		// Ports in different wobs are first exported up to their common ancestor
		if (p1.getWobModel().getParent() != p2.getWobModel().getParent()) {
			// Climbs from p1's parent until p2's wob is a descendant of it.
			WobModel commonAncestor = p1.getWobModel().getParent();
			while (!p2.getWobModel().isDescendantOf(commonAncestor)) {
				commonAncestor = commonAncestor.getParent();
			}
			
			String name = p1.getFullName();
			// Each step reuses an existing export or creates one that carries the current full
			// name, then moves up to it. The loop ends when the port's wob is a direct child of
			// the common ancestor.
			while (p1.getWobModel().getParent() != commonAncestor) {
				if (p1.getNextExport() == null) {
					p1.createExport(name);
				}
				p1 = p1.getNextExport();
				name = p1.getFullName();
			}
			
			name = p2.getFullName();
			while (p2.getWobModel().getParent() != commonAncestor) {
				if (p2.getNextExport() == null) {
					p2.createExport(name);
				}
				p2 = p2.getNextExport();
				name = p2.getFullName();
			}
		}
		
		Port inPort = p1;
		Port outPort = p2;
		// As in arePortsCompatible, outPort ends up holding whichever port reports isInport()
		// true, so the fallback parameter below takes that port's argument.
		if (inPort.isInport()) {
			inPort = p2;
			outPort = p1;
		}
		
		/* 
		 * A wire gets a wire parameter if one was passed,
		 * or else if the args of the ports are not compatible.
		  */
		
		WireParameter wireParameter = forcedWireTag;
		if (wireParameter==null && !arePortsCompatible(inPort, outPort, false)) {
			wireParameter = WireParameter.create(outPort.getArgID(), null);
		}
		
		// The WireModel always receives the non-inport as its first port.
		if (p1.isInport()) {
			return new WireModel(p2, p1, true, wireParameter);
		} else {
			return new WireModel(p1, p2, true, wireParameter);
		}
	}
	
	public void selected() {
		// This is the second click. A first port in a wob without a parent is rejected with an
		// error. Ports with different parents connect only after a YES answer, and ports with the
		// same parent connect at once. In every case connection mode ends.
		if (port1 != null) {
			if (port1.getWobModel().getParent() == null) {
				JOptionPane.showMessageDialog(WF.mainFrame, Messages.getString(decodeString("")), WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
			} else if (port1.getWobModel().getParent() != getWobModel().getParent()) {
				int val = JOptionPane.showConfirmDialog(WF.mainFrame, Messages.getString(decodeString("")), WFStrings.INFORMATION_STRING, JOptionPane.YES_NO_CANCEL_OPTION);
				if (val==JOptionPane.YES_OPTION) {
					connectPorts(port1, this, null, null);
				}
			} else {
				connectPorts(port1, this, null, null);
			}
			
			port1 = null;
			WF.mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			WF.deactivateTool(5);
			WF.showStatus("");
		} else {
			// This is the first click: it ends pick mode, remembers this port, and sets the status
			// text according to the port's direction.
			PortTablePanel.cancelPickMode();
			
			port1 = this;
			WF.showStatus(isInport() ? Messages.getString(decodeString("")) : Messages.getString(decodeString("")));
 			WF.activateTool(5, new CancelConnectionListener(this));
			String w = "";	
			// One cursor image is used when the platform supports 32-pixel cursors and is not a
			// Mac, and another otherwise.
			if (Toolkit.getDefaultToolkit().getBestCursorSize(32, 32).width >= 32 && !WFConstants.isMac()) {
				w = decodeString("");
			} else {
				w = decodeString("");
			}
			WF.mainFrame.setCursor(Toolkit.getDefaultToolkit()
					.createCustomCursor(
							new javax.swing.ImageIcon(getClass().getResource(decodeString("") + w)).getImage(),
							new Point(0, 0), decodeString("")));
			
		}
	}
	

	/**
	 * The write order must match readExternal exactly. The cast assumes standard Java
	 * serialization streams. Exceptions are printed and not passed on.
	 */
	public void writeExternal(ObjectOutput out) {
	  try {
			ObjectOutputStream objectOut = (ObjectOutputStream) out;
			objectOut.writeUTF(name);
			objectOut.writeUTF(path);
			objectOut.writeInt(portNo);
			objectOut.writeUTF(argID==null ? "" : argID);
			objectOut.writeUTF(info);
			
			objectOut.writeBoolean(isSpecifiedInConfigXml());
			// id and externalArgs are written only for config-specified ports, matching the flag
			// written just before.
			if (isSpecifiedInConfigXml()) {
				objectOut.writeUTF(id);
				objectOut.writeObject(externalArgs);
			}
			objectOut.writeBoolean(isInport);
			objectOut.writeObject(original);
			boolean parentIsRoot = getPortBundle().getWobModel().isRoot();
			// Only the original writes the wire list, and it leaves out every wire on the chain
			// from the first port in a root wob onward. For example, in the chain original, then
			// e1 in a root wob, e1's wires are left out and the original's are kept. Exports write
			// null.
			if (this == original) {
				Vector allWires = new Vector(wires);
				boolean afterRootPort = false;
				Vector containedWires = new Vector();
				Port p = this;
				while (p!=null) {
					if (p.getPortBundle().getWobModel().isRoot()) {
						afterRootPort = true;
					}
					if (afterRootPort) {
						containedWires.addAll(p.getLocalWires());
					}
					p = p.getNextExport();
					
				}
				allWires.removeAll(containedWires); // Remove all wires that will/should be inherited
				objectOut.writeObject(allWires);
			} else {
				objectOut.writeObject(null);
			}
			// The chain is cut where the bundle's wob is root, so the export link is not written
			// past that port.
			objectOut.writeObject(parentIsRoot?null:nextExport);
			objectOut.writeObject(portBundle);
			if (portBundle == null) {
				new Exception(decodeString("")+getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	 
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		try {
			// Reads the fields in the same order as writeExternal. Files older than format 51
			// store argID as a MessageTable index and get portNo and id remapped by name and
			// argument.
			ObjectInputStream objectIn = (ObjectInputStream) in;
			name = objectIn.readUTF();
			path = objectIn.readUTF();
			portNo = objectIn.readInt();
			if (Project.fileFormatVersion < 51) {
				argID = MessageTable.getMessage(objectIn.readInt());
			} else {
				argID = objectIn.readUTF();
				if (argID.equals("")) {
					argID = null;
				}
			}
			info = objectIn.readUTF();
			
			if (Project.fileFormatVersion < 51) {
				if (name.equals(decodeString(""))) {
					id = decodeString("");
					portNo = 20;
				}
				
				if (name.equals(decodeString(""))) {
					if (argID.equals(decodeString(""))) {
						portNo = 20;
					} else if (argID.equals(decodeString(""))) {
						portNo = 21;
					} else if (argID.equals(decodeString(""))) {
						portNo = 22;
					} else if (argID.equals(decodeString(""))) {
						portNo = 23;
					} else if (argID.equals(decodeString(""))) {
						portNo = 24;
					}
				}
				
				if (name.equals(decodeString(""))) {
					if (argID == null) {
						portNo = 0;
					} else if (argID.equals(decodeString(""))) {
						portNo = 1;
					} else if (argID.equals(decodeString(""))) {
						portNo = 2;
					} else if (argID.equals(decodeString(""))) {
						portNo = 3;
					} else if (argID.equals(decodeString(""))) {
						portNo = 4;
					} else if (argID.equals(decodeString(""))) {
						portNo = 5;
					}
				}				
				
				if (name.equalsIgnoreCase(decodeString(""))) {
					if (argID == null) {
						portNo = 30;
					} else if (argID.equals(decodeString(""))) {
						portNo = 31;
					} else if (argID.equals(decodeString(""))) {
						portNo = 32;
					} else if (argID.equals(decodeString(""))) {
						portNo = 33;
					}
				}
			}
			
			// Files older than format 46 carry no config data, so the flag stays false and id is
			// left untouched.
			if (Project.fileFormatVersion >= 46) {
				portSpecifiedInConfigXml = objectIn.readBoolean();
				
				if (portSpecifiedInConfigXml) {
					id = objectIn.readUTF();
					if (Project.fileFormatVersion < 51) {
						if (id.equals(decodeString(""))) {
							if (argID == null) {
								id = decodeString("");
								portNo = 0;
							} else if (argID.equals(decodeString(""))) {
								id = decodeString("");
								portNo = 1;
							} else if (argID.equals(decodeString(""))) {
								id = decodeString("");
								portNo = 2;
							} else if (argID.equals(decodeString(""))) {
								id = decodeString("");
								portNo = 3;
							} else if (argID.equals(decodeString(""))) {
								id = decodeString("");
								portNo = 4;
							} else if (argID.equals(decodeString(""))) {
								id = decodeString("");
								portNo = 5;
							}
						}
						
						if (id.equals(decodeString(""))) {
							if (argID.equals(decodeString(""))) {
								id = decodeString("");
								portNo = 20;
							} else if (argID.equals(decodeString(""))) {
								id = decodeString("");
								portNo = 21;
							} else if (argID.equals(decodeString(""))) {
								id = decodeString("");
								portNo = 22;
							} else if (argID.equals(decodeString(""))) {
								id = decodeString("");
								portNo = 23;
							} else if (argID.equals(decodeString(""))) {
								id = decodeString("");
								portNo = 24;
							}
						}
						
						if (id.equals(decodeString(""))) {
							if (argID == null) {
								id = decodeString("");
								portNo = 30;
							} else if (argID.equals(decodeString(""))) {
								id = decodeString("");
								portNo = 31;
							} else if (argID.equals(decodeString(""))) {
								id = decodeString("");
								portNo = 32;
							} else if (argID.equals(decodeString(""))) {
								id = decodeString("");
								portNo = 33;
							}
						}
						if (id.equals(decodeString(""))) {
							id = decodeString("");
						} else if (id.equals(decodeString(""))) {
							id = decodeString("");
						} 
						
						if (id.equals(decodeString(""))) {
							id = decodeString("");
						}
						
						if (id.equals(decodeString(""))) {
							id = decodeString("");
						}
						
						if (id.equals(decodeString(""))) {
							id = decodeString("");
						}
						
						if (id.equals(decodeString(""))) {
							id = decodeString("");
						}
						
						if (id.equals(decodeString(""))) {
							id = decodeString("");
						}
					}
					
					externalArgs = (String[]) objectIn.readObject();
				}
			}

			isInport = objectIn.readBoolean();
			original = (Port) objectIn.readObject();
			wires = (Vector) objectIn.readObject();
			nextExport = (Port) objectIn.readObject();
			portBundle = (PortBundle) objectIn.readObject();
			// The converted id is saved for init(), which can only resolve it once the wob's
			// configuration is reachable.
			if (Project.fileFormatVersion < 51) {
				if (id!=null) {
					oldIdToConvertToNew = id;
				}
			}


			// Exports drop any wire list that was read, while an original without one gets an
			// empty list, so the rule that only originals hold wires is restored.
			if (original != this) {
				wires = null;
			}
			if (wires == null && original == this) {
				wires = new Vector();
			}
		} catch (Exception e) {
			// Exceptions are printed and then thrown again, so the caller still sees the failure.
			e.printStackTrace();
			if (!decodeString("").equals(e.getMessage())) {	
				e.printStackTrace();
			}
			throw e;
		}
	}


	/**
	 * Each character is XORed with a key chosen by its index modulo 5 from a cycle of five values;
	 * applying the method twice returns the input, since XOR undoes itself.
	 */
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		
		for (int i = 0, len = chars.length ; i < len ; i++){
			int key;
			switch (i % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 60;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
