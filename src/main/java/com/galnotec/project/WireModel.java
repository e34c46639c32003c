package com.galnotec.project;

import com.galnotec.SelectionListener;
import com.galnotec.ValueChangeEvent;
import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.ComboBoxPropertyEditor;
import com.galnotec.propertyeditor.EditorListTabs;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.propertyeditor.PropertyEditorList;
import com.galnotec.undo.UndoableBooleanEdit;
import com.galnotec.undo.UndoableIntegerEdit;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.Timer;
import javax.swing.event.EventListenerList;

/**
 * A wire from an out port (port 1) to an in port (port 2), with an optional
 * constant parameter that is sent instead of the sender's value.
 */
public class WireModel implements Externalizable, SelectionListener, PropertyEditorCollectionFactory {
	static final long serialVersionUID = 4727180640375719522L;

	/** Colour ids in the order of the colour menu; id 6 is not drawn. */
	private static final int[] colorIds = { 1, 0, 2, 3, 4, 5, 6 };

	public static final String[] colorNames = { Messages.getString(""), Messages.getString(""),
			Messages.getString(""), Messages.getString(""), Messages.getString(""), Messages.getString(""),
			Messages.getString("") };

	public static final String[] iconFileNamesAtIndex = { "", "", "", "", "", "", "" };

	/** Colour id given to new wires (set by the wire colour menu). */
	public static int defaultColorID = 1;

	private Port port1;
	private Port port2;
	private WireParameter wireParameter;
	private boolean enabled = true;
	private boolean breakPoint = false;
	private int colorID = defaultColorID;

	/** 0: single wire, 1: first wire of a bundle, 2: hidden inside a bundle */
	private int viewMode = 0;
	private Point point1 = new Point();
	private Point point2 = new Point();
	private boolean loopbackEndToggle = false;

	public boolean blinkStateDescreet = false;
	private Timer blinkTimer = null;
	private int colorBeforeBlinking;

	private PropertyEditorCollection propertyEditorCollection;

	private EventListenerList listenerList = new EventListenerList();
	private ValueChangeEvent changeEvent;

	public static int colorIdAt(int index) {
		return colorIds[index];
	}

	/** The index in the colour menu and the colour editor of a colour id. */
	private static int colorIndexOf(int colorID) {
		for (int i = 0; i < colorIds.length; i++) {
			if (colorIds[i] == colorID) {
				return i;
			}
		}
		return 0;
	}

	public WireModel() {
	}

	public WireModel(Port port1, Port port2, boolean enabled, WireParameter wireParameter) {
		this.port1 = port1;
		this.port2 = port2;
		this.enabled = enabled;
		this.wireParameter = wireParameter;
		if (wireParameter != null) {
			wireParameter.setWireModel(this);
		}

		Project project = getPort1WobModel().getProject();
		if (project != null) {
			project.getUndoManager().startCompound(Messages.getString(""));
		}
		port1.addWireModel(this);
		port2.addWireModel(this);
		getPort1WobModel().addWireModel(this);
		getPort2WobModel().addWireModel(this);
		if (project != null) {
			project.getUndoManager().endCompound();
		}
	}

	public Port getPort1() {
		return port1;
	}

	public Port getPort2() {
		return port2;
	}

	public WobModel getPort1WobModel() {
		return port1.getWobModel();
	}

	public WobModel getPort2WobModel() {
		return port2.getWobModel();
	}

	public WobModel getOtherWobModel(WobModel wob) {
		return wob == getPort1WobModel() ? getPort2WobModel() : getPort1WobModel();
	}

	public boolean isOnPort1Side(WobModel wob) {
		return getPort1WobModel() == wob;
	}

	public boolean isOnPort2Side(WobModel wob) {
		return getPort2WobModel() == wob;
	}

	public boolean isLoopback() {
		return getPort1WobModel() == getPort2WobModel();
	}

	public WireParameter getWireParameter() {
		return wireParameter;
	}

	/**
	 * Removes the wire from both ports and both wob models.
	 */
	public void delete() {
		WobModel wob1 = getPort1WobModel();
		WobModel wob2 = getPort2WobModel();
		Project project = wob1.getProject();
		if (project != null) {
			project.getUndoManager().startCompound(Messages.getString(""));
			if (project.getSelectionManager() != null) {
				project.getSelectionManager().setSelected(this, false);
			}
		}
		setBlinking(false);
		port1.removeWireModel(this);
		port2.removeWireModel(this);
		wob1.removeWireModel(this);
		wob2.removeWireModel(this);
		if (wob1.getParent() != null) {
			wob1.getParent().childWireWasRemoved(this);
		}
		firePropertyChange("", this);
		if (project != null) {
			project.getUndoManager().endCompound();
		}
	}

	/**
	 * Makes the same wire between the copies of its two wobs.
	 */
	public void copyBetween(WobModel copyOfWob1, WobModel copyOfWob2) {
		int index1 = getPort1WobModel().getOutPorts().getPorts().indexOf(port1);
		int index2 = getPort2WobModel().getInPorts().getPorts().indexOf(port2);
		Port copyOfPort1 = (Port) copyOfWob1.getOutPorts().getPorts().elementAt(index1);
		Port copyOfPort2 = (Port) copyOfWob2.getInPorts().getPorts().elementAt(index2);
		WireModel copy = new WireModel(copyOfPort1, copyOfPort2, enabled,
				wireParameter == null ? null : (WireParameter) wireParameter.clone());
		copy.colorID = colorID;
		copy.breakPoint = breakPoint;
	}

	/* the wire order of port 1: the order in which the player fires the wires */

	private Vector getWiresOfPort1() {
		return port1.getLocalWires();
	}

	public boolean hasPrecedingWire() {
		return getWiresOfPort1().indexOf(this) > 0;
	}

	public boolean hasFollowingWire() {
		Vector wires = getWiresOfPort1();
		return wires.indexOf(this) < wires.size() - 1;
	}

	public void moveUp() {
		Vector wires = getWiresOfPort1();
		int index = wires.indexOf(this);
		if (index > 0) {
			swapInPortOrder((WireModel) wires.elementAt(index - 1));
		}
	}

	public void moveDown() {
		Vector wires = getWiresOfPort1();
		int index = wires.indexOf(this);
		if (index >= 0 && index < wires.size() - 1) {
			swapInPortOrder((WireModel) wires.elementAt(index + 1));
		}
	}

	private void swapInPortOrder(WireModel other) {
		Vector all = port1.getAllWires();
		int mine = all.indexOf(this);
		int theirs = all.indexOf(other);
		all.setElementAt(other, mine);
		all.setElementAt(this, theirs);
		port1.repaintWobsOfChildPorts();
		firePropertyChange("", this);
		other.firePropertyChange("", other);
	}

	/**
	 * The wires drawn as one bundle with this one: the wires between the same two wobs, this one first.
	 */
	public Vector getSameWobWires() {
		Vector result = new Vector();
		result.addElement(this);
		Vector others = getPort1WobModel().getWiresOnSameEndpoints(this);
		if (others != null) {
			for (int i = 0; i < others.size(); i++) {
				if (!result.contains(others.elementAt(i))) {
					result.addElement(others.elementAt(i));
				}
			}
		}
		return result;
	}

	/* diagram geometry */

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public Point getPoint1() {
		return point1;
	}

	public Point getPoint2() {
		return point2;
	}

	/**
	 * Sets the end point of the wire at the given wob. A loopback wire has both
	 * ends on one wob, which places it twice: the first call sets point 1, the next point 2.
	 */
	public void setEndPoint(int x, int y, WobModel wob) {
		if (isLoopback()) {
			if (loopbackEndToggle) {
				point2.setLocation(x, y);
			} else {
				point1.setLocation(x, y);
			}
			loopbackEndToggle = !loopbackEndToggle;
		} else if (wob == getPort1WobModel()) {
			point1.setLocation(x, y);
		} else {
			point2.setLocation(x, y);
		}
		firePropertyChange("", this);
	}

	/**
	 * Gives the side of the given wob that the wire leaves from, and the place along that side,
	 * from the direction of the other wob: right 10..25, top 30..45, left 50..65, bottom 70..85.
	 * Along each side the value grows downwards or rightwards, the order in which
	 * WobModel.updateWirePositions spreads the wires.
	 */
	public double getLabelOffset(WobModel wob) {
		if (isLoopback()) {
			return 57.5;
		}
		Point from = wob.getPosition();
		Point to = getOtherWobModel(wob).getPosition();
		double dx = to.x - from.x;
		double dy = to.y - from.y;
		if (dx == 0 && dy == 0) {
			return 17.5;
		}
		int side;
		double t;
		if (Math.abs(dx) >= Math.abs(dy)) {
			side = dx > 0 ? 0 : 2;
			t = (dy / Math.abs(dx) + 1) / 2;
		} else {
			side = dy < 0 ? 1 : 3;
			t = (dx / Math.abs(dy) + 1) / 2;
		}
		t = Math.max(0, Math.min(1, t));
		return 10 + side * 20 + t * 14.9;
	}

	/* state */

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			addEdit(new UndoableBooleanEdit(this.enabled, enabled) {
				public void setValue(boolean value) {
					setEnabled(value);
				}
			});
			this.enabled = enabled;
			firePropertyChange("", Boolean.valueOf(enabled));
		}
	}

	public boolean isBreakPoint() {
		return breakPoint;
	}

	public void setBreakPoint(boolean breakPoint) {
		if (this.breakPoint != breakPoint) {
			addEdit(new UndoableBooleanEdit(this.breakPoint, breakPoint) {
				public void setValue(boolean value) {
					setBreakPoint(value);
				}
			});
			this.breakPoint = breakPoint;
			firePropertyChange("", Boolean.valueOf(breakPoint));
		}
	}

	public int getColorID() {
		return colorID;
	}

	/**
	 * Sets the colour id. While the wire blinks the colour changes are not user edits and are not recorded.
	 */
	public void setColorID(int colorID) {
		if (this.colorID != colorID) {
			if (blinkTimer == null) {
				addEdit(new UndoableIntegerEdit(this.colorID, colorID) {
					public void setValue(int value) {
						setColorID(value);
					}
				});
			}
			this.colorID = colorID;
			firePropertyChange("", Integer.valueOf(colorIndexOf(colorID)));
		}
	}

	public void setColorIndex(int index) {
		setColorID(colorIdAt(index));
	}

	/**
	 * Starts or stops the blinking that shows the wire a breakpoint stopped at.
	 */
	public void setBlinking(boolean blinking) {
		if (blinking && blinkTimer == null) {
			colorBeforeBlinking = colorID;
			blinkStateDescreet = true;
			blinkTimer = new Timer(500, new WireBlinkToggleListener(this));
			blinkTimer.start();
		} else if (!blinking && blinkTimer != null) {
			blinkTimer.stop();
			blinkTimer = null;
			colorID = colorBeforeBlinking;
			firePropertyChange("", Integer.valueOf(colorIndexOf(colorID)));
		}
	}

	private void addEdit(javax.swing.undo.UndoableEdit edit) {
		Project project = getPort1WobModel().getProject();
		if (project != null) {
			project.getUndoManager().addEdit(edit);
		}
	}

	/* selection */

	private com.galnotec.ActionHost getSelectionManager() {
		Project project = getPort1WobModel().getProject();
		return project == null ? null : project.getSelectionManager();
	}

	public boolean isSelected() {
		return getSelectionManager() != null && getSelectionManager().isSelected(this);
	}

	public void setSelected(boolean selected) {
		getSelectionManager().setSelected(this, selected);
	}

	public void setSelected2(boolean selected) {
		setSelected(selected);
	}

	public void selectionChanged() {
		firePropertyChange("", this);
	}

	/**
	 * Shows the wire's property editors in the properties view while it is the single selection.
	 */
	public void singleSelectionChanged() {
		firePropertyChange("", this);
		Project project = getPort1WobModel().getProject();
		if (project == null || !project.hasWobExplorer()) {
			return;
		}
		if (project.getSelectionManager().getSingleSelection() == this) {
			EditorListTabs tabs = new EditorListTabs();
			PropertyEditorList list = new PropertyEditorList("", false);
			propertyEditorCollection = createPropertyEditorCollection();
			list.addCollection(propertyEditorCollection);
			list.finishedAddingCollections();
			tabs.createPanelTab(Messages.getString(""), list);
			tabs.enableTabSelectionSystem();
			project.getWobExplorer().getPropertiesViewPanel().showTabs(tabs);
		} else if (propertyEditorCollection != null) {
			project.getWobExplorer().getPropertiesViewPanel().clearTabs();
			propertyEditorCollection.destroy();
			propertyEditorCollection = null;
		}
	}

	public boolean deleteRequest() {
		delete();
		return true;
	}

	public void translate(int x, int y) {
	}

	/* the context menu of the wire views and wire tables */

	public void showContextMenu(MouseEvent event, Component invoker) {
		Vector wires = new Vector();
		if (invoker instanceof com.galnotec.gui.WireLinkView && viewMode == 1) {
			wires = getSameWobWires();
		} else {
			wires.addElement(this);
		}

		JPopupMenu menu = new JPopupMenu();
		JMenu colorMenu = new JMenu(Messages.getString(""));
		for (int i = 0; i < colorNames.length; i++) {
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(colorNames[i]);
			item.setSelected(colorIdAt(i) == colorID);
			item.setActionCommand("" + colorIdAt(i));
			item.addActionListener(new WireCommandListener(this, wires));
			colorMenu.add(item);
		}
		menu.add(colorMenu);

		JCheckBoxMenuItem enabledItem = new JCheckBoxMenuItem(Messages.getString(""), enabled);
		enabledItem.addActionListener(new WireFlagOneListener(this, enabledItem));
		menu.add(enabledItem);

		JCheckBoxMenuItem breakPointItem = new JCheckBoxMenuItem(Messages.getString(""), breakPoint);
		breakPointItem.addActionListener(new WireFlagTwoListener(this, breakPointItem));
		menu.add(breakPointItem);

		menu.show(invoker, event.getX(), event.getY());
	}

	/* property editors */

	public PropertyEditorCollection createPropertyEditorCollection() {
		PropertyEditorCollection collection = new PropertyEditorCollection(this);

		ComboBoxPropertyEditor colorEditor = new ComboBoxPropertyEditor("", Messages.getString(""), colorNames,
				colorIndexOf(colorID));
		colorEditor.addPropertyChangeListener(new WireIntPropertyListener(this));
		collection.addPropertyEditor(colorEditor);

		BooleanPropertyEditor enabledEditor = new BooleanPropertyEditor("", Messages.getString(""), enabled);
		enabledEditor.addPropertyChangeListener(new WireEnabledListener(this));
		collection.addPropertyEditor(enabledEditor);

		BooleanPropertyEditor breakPointEditor = new BooleanPropertyEditor("", Messages.getString(""), breakPoint);
		breakPointEditor.addPropertyChangeListener(new WireVisibleListener(this));
		collection.addPropertyEditor(breakPointEditor);

		if (wireParameter != null) {
			wireParameter.addToPropertyEditorCollection(collection);
		}
		addPropertyChangeListener(collection);
		return collection;
	}

	public void destroyPropertyEditorCollection(PropertyEditorCollection collection) {
		removePropertyChangeListener(collection);
	}

	/* listeners */

	public void addPropertyChangeListener(PropertyChangeListener l) {
		listenerList.add(PropertyChangeListener.class, l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		listenerList.remove(PropertyChangeListener.class, l);
	}

	public void firePropertyChange(String propertyName, Object newValue) {
		Object[] listeners = listenerList.getListenerList();
		if (changeEvent == null) {
			changeEvent = new ValueChangeEvent(this);
		}
		changeEvent.setPropertyName(propertyName);
		changeEvent.setNewValue(newValue);
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PropertyChangeListener.class) {
				((PropertyChangeListener) listeners[i + 1]).propertyChange(changeEvent);
			}
		}
	}

	/* published presentation */

	/**
	 * Writes the wire record that the player's Wob.load reads, inside the record of the wob
	 * that owns port 1 (WobModel.writeWobData):
	 * short out port number, short order number of the receiving wob (the wob of port 2's
	 * original port, numbered by WobModel.numerate), short in port number,
	 * boolean has parameter, and if so the parameter block of WireParameter.writeData
	 * (byte type, then the value).
	 */
	public void writeWireData(DataOutputStream dos) throws IOException {
		dos.writeShort(port1.getPortNumber());
		dos.writeShort(port2.getOriginal().getWobModel().getOrderNr());
		dos.writeShort(port2.getPortNumber());
		dos.writeBoolean(wireParameter != null);
		if (wireParameter != null) {
			wireParameter.writeData(dos);
		}
	}

	/* project file */

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(port1);
		out.writeObject(port2);
		out.writeObject(wireParameter);
		out.writeBoolean(enabled);
		out.writeBoolean(breakPoint);
		out.writeInt(colorID);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		port1 = (Port) in.readObject();
		port2 = (Port) in.readObject();
		wireParameter = (WireParameter) in.readObject();
		enabled = in.readBoolean();
		breakPoint = in.readBoolean();
		colorID = in.readInt();
	}
}
