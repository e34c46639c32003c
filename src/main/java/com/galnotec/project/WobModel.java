/*
 * Models one node, called a wob, in a tree of wobs: it keeps the node's name, id, type, position,
 * in and out port bundles, the wires attached to it, its children, an optional operator area for
 * scene layers and an optional WobProperties object. Changes go through setters that record an
 * undoable edit with the project's undo manager, which getProject finds by walking up to the root,
 * and then announce themselves through firePropertyChange to listeners added with
 * addNamedChangeListener. updateWirePositions lays out the attached wires around the icon and is
 * rerun after moves and wire changes. writeExternal and readExternal must keep the same field
 * order, with readExternal branching on Project.fileFormatVersion, while writeWobData and
 * writeWobID write a separate recursive binary record of the subtree.
 */
package com.galnotec.project;

import com.galnotec.SelectionListener;
import com.galnotec.ActionHost;
import com.galnotec.ValueChangeEvent;
import com.galnotec.WobHandler;
import com.galnotec.gui.PortExportDialog;
import com.galnotec.gui.PropertiesDialog;
import com.galnotec.gui.WF;
import com.galnotec.gui.WireTablePanel;
import com.galnotec.propertyeditor.ComponentPropertyEditor;
import com.galnotec.propertyeditor.EditorListTabs;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.propertyeditor.PropertyEditorList;
import com.galnotec.propertyeditor.StringPropertyEditor;
import com.galnotec.undo.UndoableObjectEdit;
import com.galnotec.undo.UndoableWobRemovalOrAdd;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import wobs.scene.SceneWobProperties;

/**
 * WobModel
 *
 */
public class WobModel implements Externalizable, SelectionListener, PropertyEditorCollectionFactory {
    /**
     * Ties written Externalizable streams to this class; if it changes, ObjectInputStream rejects
     * streams written under the old value with an InvalidClassException.
     */
    static final long serialVersionUID = -4244942093950084060L;

    /**
     * FOLDER
     */

    public static final int FOLDER = 4;

    /**
     * SCENE
     */
    public static final int SCENE = 3;

    /**
     * COMPLEX
     */
    public static final int COMPLEX = 2;

    /**
     * dropped
     *
     * @param forced boolean
     * @param copy   boolean
     * @return boolean
     */
    public boolean dropped(boolean forced, boolean copy) {
        // Returns true unless the properties veto the drop; the veto is asked for only on a plain
        // drop, so a forced drop or a copy is never cancelled here, and neither is a wob without
        // properties.
        boolean cancelled = false;

        if (getWobProperties() != null && !copy && !forced)
            cancelled = !getWobProperties()._dropped();

        // Wob creation runs through WobModelDeferredTask on the Swing event queue after the
        // current event finishes, so the caller gets its answer before that task runs.
        if (!cancelled) {

            // ** Create invokelater-strategy for wob-creation
            SwingUtilities.invokeLater(new WobModelDeferredTask(this));

        }

        return !cancelled;
    }

    /**
     * Icon width and height in pixels; updateWirePositions resets them to these minimums and grows
     * them by 9 pixels per wire on the crowded side.
     */
    public int totalWidth = 32;
    public int totalHeight = 41;
    private Project project;
    private String name;
    /**
     * Wob class id; used for license lookups, help, the property editor list and writeWobID.
     */
    private String nameId = null;
    /**
     * Data number, -1 meaning the wob is not a data object; isDataObject, delete, moveToThisFolder
     * and writeWobData all test for -1.
     */
    private int dataNr = -1;
    /**
     * Position in the depth-first numbering set by numerate; writeWobData and locateWireModel use
     * it to identify wobs.
     */
    private int orderNr;

    /**
     * Count of live entries in wires; only indexes 0 to noOfWires-1 are read, and removeWireModel
     * keeps them packed at the front.
     */
    private int noOfWires = 0;
    /**
     * Wires that end on this wob, in the order updateWirePositions sorts them into; the array is
     * allocated once with 500 slots and addWireModel writes at noOfWires without growing it.
     */
    private WireModel[]       wires;
    private PortBundle outPorts;
    private PortBundle inPorts;
    private OperatorAreaModel operatorAreaModel;

    /**
     * Scene display settings; the setters below record undo edits for them, and writeExternal
     * stores them only for SCENE wobs.
     */
    private int displayGridSize = 10;
    private boolean showDisplayGrid = true;
    private Dimension displayDimension;
    private Color displayColor = Color.white;

    /**
     * Only children, wire storage and position are created here; the port bundles and properties
     * come later through setInPorts, setOutPorts and setWobProperties or readExternal, and init
     * must not run before both bundles are set. Externalizable requires this public no-argument
     * constructor, which runs before readExternal fills the fields.
     */
    public WobModel() {
        children = new Vector();
        wires = new WireModel[500];
        position = new Point();
    }

    /**
     * Child wobs in insertion order; addChild appends and removeChild removes, and this order is
     * what numerate, writeWobData and the recursive walks follow.
     */
    private Vector children;
    /**
     * Null only at the root; getProject, checkPassword and getPath all walk this link upwards.
     */
    private WobModel parent;
    /**
     * Mutable point updated in place by setPosition, so anyone holding the object from getPosition
     * sees later moves.
     */
    private Point position;
    /**
     * File dependencies keyed by dependency id, created on first use by createFileDep or
     * createFileDep2 and otherwise null, so every reader checks for null.
     */
    private Hashtable dynamicFileDependencies;
    private WobProperties wobProperties;
    /**
     * A single event object reused for every firePropertyChange call and created on first use.
     */
    private ValueChangeEvent namedChangeEvent;
    private EventListenerList listenerList = new EventListenerList();

    private int type;

    /**
     * layerList
     */
    Vector childrenLayerOrder;

    /**
     * init
     */
    public void init() {
        // Initialises the in ports, then the out ports, then the properties if any.
        inPorts.init();
        outPorts.init();

        if (wobProperties != null)
            wobProperties.init();
    }

    /**
     * writeWobData
     *
     * @param dos DataOutputStream
     * @param pw  WobModel
     */
    public void writeWobData(DataOutputStream dos, WobModel pw) {
        // Holds the children in the order they are written at the end: non-operators first, then
        // scene operators sorted by LayerComparator.
        Vector orig = null;

        if (isSceneOperator())
            for (WobModel parent = getParent(); parent != null; parent = parent
                   .getParent())
                if (((SceneWobProperties) parent.getWobProperties()).getMode() !=
                      1)
                    break;

        // Record layout in order: name, dependency count and id/file-name pairs, a scene-operator
        // flag with its area block, data children as number pairs, the outgoing wires, the
        // properties data, and then every child preceded by its order number and written
        // recursively.
        try {
            dos.writeUTF(getName());

            if (dynamicFileDependencies != null) {
                // The dependency count goes out with writeFloat, not as an integer, so a reader
                // must read a float here; when the table is null a zero float is written in its
                // place.
                dos.writeFloat(dynamicFileDependencies.size());

                // Hashtable enumeration order is not specified, so the order of id and file-name
                // pairs can differ between tables holding the same entries.
                Enumeration e = dynamicFileDependencies.keys();

                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    FileDependency fd = (FileDependency) dynamicFileDependencies
                      .get(key);

                    dos.writeUTF(key);
                    dos.writeUTF(fd.getFileName());
                }
            } else
                dos.writeFloat(0);

            // This flag tells the reader whether the operator block below follows.
            dos.writeBoolean(isSceneOperator());

            if (isSceneOperator()) {
                Rectangle rect = getOperatorAreaModel().getOperatorArea();

                // writeShort keeps only the low 16 bits, so area coordinates and sizes must fit a
                // short to survive; the opacity is narrowed to a float.
                dos.writeShort(rect.x);
                dos.writeShort(rect.y);
                dos.writeShort(rect.width);
                dos.writeShort(rect.height);
                dos.writeFloat(
                  (float) getOperatorAreaModel().getOpacity());
                dos.writeBoolean(
                  getOperatorAreaModel().isActiveAtStartup());
                dos.writeBoolean(
                  getOperatorAreaModel().isStampAtStartup());
                dos.writeShort((short) getOperatorAreaModel().getFixPoint());
                dos.writeShort((short) getOperatorAreaModel().getCursorType());
            }

            // Only children with a data number other than -1 are listed here, each as its data
            // number then its order number.
            Vector children = getChildren();
            Vector dataChildren = new Vector();
            Enumeration e = children.elements();

            while (e.hasMoreElements()) {
                WobModel wm = (WobModel) e.nextElement();

                if (wm.getDataNo() != -1)
                    dataChildren.addElement(wm);
            }

            dos.writeShort(dataChildren.size());

            Enumeration e2 = dataChildren.elements();

            while (e2.hasMoreElements()) {
                WobModel wm = (WobModel) e2.nextElement();

                dos.writeShort(wm.getDataNo());
                dos.writeShort(wm.getOrderNr());
            }

            // Outgoing wires are filtered by getTrueOutWires against pw, the same pw passed down
            // to every child, and each wire writes its own record.
            Vector wires = getTrueOutWires(pw);
            dos.writeShort(wires.size());

            Enumeration e3 = wires.elements();

            while (e3.hasMoreElements()) {
                WireModel wire = (WireModel) e3.nextElement();

                wire.writeWireData(dos);
            }

            // The properties write their data straight after the wires when they exist; no flag is
            // written for their absence.
            if (getWobProperties() != null)
                getWobProperties().writeData(dos);

            Vector operators = new Vector();
            Enumeration e4 = getChildren().elements();

            while (e4.hasMoreElements()) {
                WobModel wm = (WobModel) e4.nextElement();

                if (wm.isSceneOperator())
                    operators.addElement(wm);
            }

            // Sorts the operator children with a LayerComparator built on this wob, which owns the
            // childrenLayerOrder list.
            Collections.sort(operators, new LayerComparator(this));

            // removeAll then addAll moves the sorted operators to the end while non-operators keep
            // their child order; for children A, X, B, Y with X and Y scene operators the list
            // becomes A, B followed by X and Y in comparator order.
            orig = new Vector(children);

            orig.removeAll(operators);
            orig.addAll(operators);

            dos.writeShort(orig.size());

            Enumeration e5 = orig.elements();

            while (e5.hasMoreElements()) {
                WobModel wm = (WobModel) e5.nextElement();

                // The order number before each child record identifies which wob the record
                // belongs to.
                dos.writeShort(wm.getOrderNr());
                wm.writeWobData(dos, pw);
            }
        } catch (IOException ioe) {
            // An IOException stops writing at that point, is printed and is not passed on, so the
            // caller gets no signal and the stream may end mid-record.
            ioe.printStackTrace();
        }
    }

    /**
     * doubleClick
     */
    public void doubleClick() {
        // Any FOLDER or SCENE, or any wob with children, has contents to explore.
        boolean hasFolderContent =
          (getType() == WobModel.FOLDER) || (getType() == WobModel.SCENE) ||
          (getChildren().size() > 0);
        boolean hasProperties =
          (getWobProperties() != null) &&
          getWobProperties()._hasWobPropertiesPanel();

        // When both apply the user picks through ConfirmDialog: confirmed explores, not confirmed
        // opens properties, and a still-pending dialog does neither.
        if (hasFolderContent && hasProperties) {
            ConfirmDialog newContentorProps =
              new ConfirmDialog(this,
                                WF.mainFrame);

            WFUtils.showCenteredWindow(newContentorProps);

            if (!newContentorProps.isPending()) {
                if (newContentorProps.isConfirmed())
                    explore();
                else
                    showProperties(null);
            }
        } else if (hasFolderContent)
            explore();
        else if (hasProperties)
            showProperties(null);
    }

    /**
     * Set after the user enters the right password once, so checkPassword skips the dialog for
     * this wob afterwards; openPasswordDialog clears it.
     */
    private boolean passwordHasBeenSpecified = false;

    /**
     * @return boolean
     */
    public boolean checkPassword() {
        // A wob passes only if it and every ancestor pass: a wob with no password or an already
        // accepted one defers to its parent, and the root with nothing to ask returns true.
        if (password.equals("") || passwordHasBeenSpecified) {
            if (getParent() != null)
                return getParent().checkPassword();

            return true;
        } else {
            PasswordDialog pwDia =
              new PasswordDialog(this, password);

            WFUtils.showCenteredWindow(pwDia);

            // PasswordDialog checks the entry against the password it was given; the outcome is
            // remembered before the parent is asked, so a correct entry here is not asked for
            // again even if an ancestor then fails.
            boolean correct = pwDia.checkPassword();

            passwordHasBeenSpecified = correct;

            if (getParent() == null)
                return correct;
            else
                return correct && getParent().checkPassword();
        }
    }

    /**
     * Stores the entered text as the new password unless cancelled; clearing
     * passwordHasBeenSpecified makes the next checkPassword ask for it.
     */
    public void openPasswordDialog() {
        ConfirmNameDialog pwDia =
          new ConfirmNameDialog(this, password);

        WFUtils.showCenteredWindow(pwDia);

        if (!pwDia.isCanceled()) {
            password = pwDia.getEnteredText();
            passwordHasBeenSpecified = false;
        }
    }

    /**
     * @param checkDescendants boolean
     * @return boolean
     */
    public boolean isTryout(boolean checkDescendants) {
        // With checkDescendants the set holds the ids and license keys of the whole subtree,
        // otherwise only this wob's id and its key when it has one; the HashSet drops duplicates.
        HashSet keys = new HashSet();

        if (checkDescendants) {
            addDescendentIDs(keys);
            collectLicenseKeys(keys);
        } else {
            if (!getLicenseKey().equals(""))
                keys.add(getLicenseKey());

            keys.add(getId());
        }

        Iterator it = keys.iterator();
        boolean tryout = false;

        // Each collected key is looked up through WobHandler.getLicense and compared with a fixed
        // string; one match makes tryout true and later keys cannot reset it.
        while (it.hasNext()) {
            if (WobHandler.getLicense(it.next().toString()).equals(decode("")))
                tryout = true;
        }

        return tryout;
    }

    /**
     * @return String
     */
    private String getLicenseKey() {
        return licenseKey;
    }

    /**
     * Adds this wob's key when it has one, then recurses through children in order, so the set
     * ends up with every non-empty key in the subtree.
     */
    protected void collectLicenseKeys(HashSet set) {
        if (!getLicenseKey().equals(""))
            set.add(getLicenseKey());

        Enumeration e = getChildren().elements();

        while (e.hasMoreElements())
            ((WobModel) e.nextElement()).collectLicenseKeys(set);
    }

    /**
     * @param key String
     * @return boolean
     */
    public boolean setSecretKey(String key) {
        // A wob takes the key when it has none or already has the same one; a different existing
        // key is kept and counts as failure. The recursion still runs into every child, so for a
        // wob without a key whose child holds K2, calling with K1 gives the wob K1, leaves the
        // child at K2 and returns false.
        boolean success = true;

        if (!licenseKey.equals("") && !licenseKey.equals(key))
            success = false;
        else
            licenseKey = key;

        Enumeration e = getChildren().elements();

        while (e.hasMoreElements()) {
            if (!((WobModel) e.nextElement()).setSecretKey(key))
                success = false;
        }

        return success;
    }

    /**
     * Name of the icon file dependency created by setCustomIconFile, null when no custom icon is
     * set; readExternal turns a stored empty string back into null.
     */
    private String customIconFileName = null;
    /**
     * Tree node for the folder view, rebuilt by updateTreeNodeChildren; addChild and setName only
     * touch the view when it is set.
     */
    private DefaultMutableTreeNode treeNode;
    /**
     * Numeric class id written by writeWobID for wobs whose id matches the marker compared there.
     */
    private int customClassID;
    private String comment = "";
    /**
     * Every editor collection built by setPropertyEditorsVisible(true) that must be destroyed when
     * the editors are hidden again.
     */
    private Vector propertyEditorCollections = new Vector();

    /**
     * @return String
     */
    public String getCustomIconFileName() {
        return customIconFileName;
    }

    /**
     * @param file File
     */
    public void setCustomIconFile(File file) {
        // A file becomes a type 4 dependency with overwrite on and its name is remembered; null
        // removes that dependency and forgets the name, so the dependency and the field change
        // together.
        if (file != null)
            customIconFileName =
              createFileDep(file, decode(""), true,
                            4).getName();
        else {
            removeFileDep(decode(""));
            customIconFileName = null;
        }
    }

    /**
     * Empty means no license key and no password; setSecretKey, collectLicenseKeys and
     * checkPassword treat the empty value that way.
     */
    private String licenseKey = "";
    private String password = "";
    public Properties viewProperties = new Properties();

    /**
     * getSelectionManager
     *
     * @return SelectionManager
     */
    public ActionHost getSelectionManager() {
        // Resolved through getProject, so every wob in one tree shares the root project's
        // selection manager.
        return (getProject().getSelectionManager());
    }

    /**
     * getPath
     *
     * @return String
     */
    public String getPath() {
        // Walks from the parent up to the root and prepends each name, so ancestors come root
        // first and this wob's own name is left out; a root gets an empty string.
        String title = "";
        WobModel wm;

        wm = getParent();

        while (wm != null) {
            title = wm.getName() + "" + title;
            wm = wm.getParent();
        }

        return title;
    }

    /**
     * @param movingLayer OperatorAreaModel
     * @param toLayer     OperatorAreaModel
     * @param afterTarget boolean
     */
    public void moveLayer(OperatorAreaModel movingLayer,
                          OperatorAreaModel toLayer, boolean afterTarget) {
        // Moving a layer onto itself does nothing and records no edit.
        if (movingLayer != toLayer) {
            // oldIndex is read before removal but newIndex after it, so the target index already
            // reflects the shift: in a, b, c, d moving a after c gives oldIndex 0, c at 1 in b, c,
            // d, newIndex 2 and the result b, c, a, d.
            int oldIndex = childrenLayerOrder.indexOf(movingLayer);

            childrenLayerOrder.removeElement(movingLayer);

            int newIndex = afterTarget
                             ? childrenLayerOrder.indexOf(toLayer) + 1 :
                             childrenLayerOrder.indexOf(toLayer);

            childrenLayerOrder.insertElementAt(movingLayer, newIndex);

            // Both indexes go into LayerMoveEdit so undo can put the layer back; listeners are
            // told after the edit is recorded.
            LayerMoveEdit move = new LayerMoveEdit(this, movingLayer,
                                   oldIndex, newIndex);

            getProject().getUndoManager().addEdit(move);
            firePropertyChange(decode(""), null);
        }
    }

    /**
     * getChildrenLayerOrder
     *
     * @return Vector
     */
    public Vector getChildrenLayerOrder() {
        // Returns the live list, so changes made through it bypass the undo manager and the events
        // that moveLayer fires.
        return childrenLayerOrder;
    }

    /**
     * getStringRepresentation
     *
     * @return String
     */
    public String getStringRepresentation() {
        // Delegates to the properties' toString; a wob without properties gives an empty string.
        WobProperties props = getWobProperties();

        if (props != null)
            return props.toString();

        return "";
    }

    /**
     * openScenePropertiesDialog
     */
    public void openScenePropertiesDialog() {
        // Only scenes have display settings, so other types return without a dialog.
        if (getType() != SCENE)
            return;

        WobSettingsDialog wsd =
          new WobSettingsDialog(this, getDisplayDimension(),
                                getDisplayGridSize(), isShowDisplayGrid(),
            getProject().getFrameRate(),
              WF.mainFrame);

        WF.showCenteredWindow(wsd);

        // Cancel returns before the undo compound starts, so nothing is recorded.
        if (wsd.isCanceled())
            return;

        // The compound makes all the setters' edits one undo step; the colour, grid size and grid
        // flag setters add an edit only when the value differs, while setDisplayDimension always
        // adds one.
        getProject().getUndoManager().startCompound(
          Messages.getString(decode("")));
        setDisplayGridSize(wsd.getCount());
        setDisplayDimension(wsd.getSize());
        setDisplayColor(wsd.getColor());
        setShowDisplayGrid(wsd.isChecked());
        getProject().setFrameRate(wsd.getScale());
        firePropertyChange(decode(""), null);

        getProject().getUndoManager().endCompound();
    }

    /**
     * @param dataNo int
     * @return WobModel
     */
    public WobModel getDataWob(int dataNo) {
        // Searches only direct children and returns the first with the given data number, or null.
        Enumeration e = getChildren().elements();

        while (e.hasMoreElements()) {
            WobModel child = (WobModel) e.nextElement();

            if (child.getDataNo() == dataNo)
                return child;
        }

        return null;
    }

    /**
     * setType
     *
     * @param i int
     */
    protected void setType(int i) {
        // The layer list is created only for a SCENE and only when missing, so an existing order
        // survives a repeated call; other types leave the field as it is.
        type = i;

        if ((type == SCENE) && (childrenLayerOrder == null)) {
            childrenLayerOrder = new Vector();
        }
    }

    /**
     * setWobProperties
     *
     * @param props WobProperties
     */
    protected void setWobProperties(WobProperties props) {
        // props must not be null; the back-link lets the properties reach this model.
        wobProperties = props;
        wobProperties._setWobModel(this);
    }

    /**
     * setParent
     *
     * @param pm WobModel
     */
    public void setParent(WobModel pm) {
        parent = pm;
    }

    /**
     * Scratch array shared by every instance; updateWirePositions fills it with the visible wires
     * when bundling is on, so its contents only mean something during one such call.
     */
    private static WireModel[] tempWireModels = new WireModel[500];

    /**
     * getTreeNode
     *
     * @return DefaultMutableTreeNode
     */
    public DefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }

    /**
     * updateTreeNodeChildren: builds the tree nodes of this wob and its descendants
     */
    public void updateTreeNodeChildren() {
        // Creates a fresh node on each call and rebuilds the whole subtree depth-first, attaching
        // each child's new node, so nodes from an earlier call are no longer linked here.
        treeNode = new DefaultMutableTreeNode(this);

        Enumeration e = getChildren().elements();

        while (e.hasMoreElements()) {
            WobModel child = (WobModel) e.nextElement();

            child.updateTreeNodeChildren();
            treeNode.add(child.getTreeNode());
        }
    }

    /**
     * getDescendantWiresWithBreakpoints
     *
     * @return Vector
     */
    public Vector getDescendantWiresWithBreakpoints() {
        // Starts from this wob and all its descendants in depth-first order and collects, for
        // each, the breakpoint wires among the out-port wires of its children.
        Vector all = new Vector();

        all.addElement(this);
        addDescendants(all);

        Vector breakPoints = new Vector();
        Enumeration e = all.elements();

        while (e.hasMoreElements()) {
            WobModel wm = (WobModel) e.nextElement();
            Enumeration e2 = wm.getWireChildren().elements();

            while (e2.hasMoreElements()) {
                WireModel wire = (WireModel) e2.nextElement();

                if (wire.isBreakPoint())
                    breakPoints.addElement(wire);
            }
        }

        return breakPoints;
    }

    /**
     * @param srcWobNo  int
     * @param outPortNo int
     * @param destWobNo int
     * @param inPortNo  int
     * @return WireModel
     */
    public WireModel locateWireModel(int srcWobNo, int outPortNo, int destWobNo,
                                int inPortNo) {
        // Matches the source wob by order number among this wob and its descendants, then the out
        // port by port number, then the wire whose destination port's original wob and port number
        // match; an unmatched wire gives null, but the source wob and port must exist.
        Vector all = new Vector();

        all.addElement(this);
        addDescendants(all);

        WobModel srcWob = null;
        Enumeration e = all.elements();

        while (e.hasMoreElements()) {
            WobModel wm = (WobModel) e.nextElement();

            if (wm.getOrderNr() == srcWobNo) {
                srcWob = wm;

                break;
            }
        }

        Port srcPort = null;
        Enumeration e2 = srcWob.getOutPorts().getPorts().elements();

        while (e2.hasMoreElements()) {
            Port port = (Port) e2.nextElement();

            if (port.getPortNumber() == outPortNo) {
                srcPort = port;

                break;
            }
        }

        Vector wires = srcPort.getAllWires();
        WireModel wire = null;
        Enumeration e3 = wires.elements();

        while (e3.hasMoreElements()) {
            WireModel wm2 = (WireModel) e3.nextElement();
            Port destPort = wm2.getPort2();

            if ((destPort.getOriginal().getWobModel().getOrderNr() == destWobNo) &&
                  (destPort.getPortNumber() == inPortNo)) {
                wire = wm2;

                break;
            }
        }

        return wire;
    }

    /**
     * setDisplayDimension
     *
     * @param displayDimension Dimension
     */
    protected void setDisplayDimension(Dimension displayDimension) {
        // Only scenes accept a new size; other types return at once.
        if (getType() != SCENE)
            return;

        // The edit copies both the old and new sizes, so displayDimension must already be set; the
        // field itself then keeps the caller's object, not a copy.
        if (getProject() != null) {
            DisplayDimensionEdit edit =
              new DisplayDimensionEdit(this,
                                       new Dimension(
                                         this.displayDimension),
                                       new Dimension(
                                         displayDimension),
                                       Messages.getString(decode("")));

            getProject().getUndoManager().addEdit(edit);
        }

        this.displayDimension = displayDimension;
        firePropertyChange(decode(""), null);

        // Scene-operator children recompute their display bounds against the new size, and this
        // wob's own operator area, if any, is resized to it.
        Enumeration e = getChildren().elements();

        while (e.hasMoreElements()) {
            WobModel operator = (WobModel) e.nextElement();

            if (operator.isSceneOperator())
                operator.getOperatorAreaModel().updateDisplayBounds();
        }

        if (getOperatorAreaModel() != null) {
            Rectangle r = getOperatorAreaModel().getOperatorArea();

            r.setSize(displayDimension);
            getOperatorAreaModel().setOperatorArea(r);
        }

        WF.mainFrame.repaint();
    }

    /**
     * getDisplayDimension
     *
     * @return Dimension
     */
    public Dimension getDisplayDimension() {
        return displayDimension;
    }

    /**
     * getDisplayColor
     *
     * @return Color
     */
    public Color getDisplayColor() {
        return displayColor;
    }

    /**
     * @param displayColor Color
     */
    public void setDisplayColor(Color displayColor) {
        // Records an edit and stores the colour only when it differs; the colour starts white so
        // the field is not null here, and no event is fired.
        if (!this.displayColor.equals(displayColor)) {
            DisplayColorEdit edit =
              new DisplayColorEdit(this, this.displayColor,
                                   displayColor);

            getProject().getUndoManager().addEdit(edit);
            this.displayColor = displayColor;
        }
    }

    /**
     * addToFavorites
     */
    public void addToFavorites() {
        // Swaps in a temporary Project built around this wob so the library saves it as a
        // standalone wob, then restores the original project and parent whatever the temporary
        // project did to them.
        Project pr = project;
        WobModel parent = this.parent;

        project = new Project(this);
        WF.mainFrame.getWobLibrary().saveAsWob(project);
        project = pr;
        this.parent = parent;
    }

    /**
     * savePrompt
     */
    public void savePrompt() {
        // Same swap as addToFavorites, but the temporary project runs its own save prompt.
        Project pr = project;
        WobModel parent = this.parent;

        project = new Project(this);
        project.saveProjectPrompt();
        project = pr;
        this.parent = parent;
    }

    /**
     * getDisplayGridSize
     *
     * @return int
     */
    public int getDisplayGridSize() {
        return displayGridSize;
    }

    /**
     * @param gridSize int
     */
    public void setDisplayGridSize(int gridSize) {
        // Only a real change records an edit and repaints.
        if (gridSize != displayGridSize) {
            DisplayGridSizeEdit edit =
              new DisplayGridSizeEdit(this, displayGridSize,
                                      gridSize);

            getProject().getUndoManager().addEdit(edit);
            displayGridSize = gridSize;
            WF.mainFrame.repaint();
        }
    }

    /**
     * isShowDisplayGrid
     *
     * @return boolean
     */
    public boolean isShowDisplayGrid() {
        return showDisplayGrid;
    }

    /**
     * @param showDisplayGrid boolean
     */
    public void setShowDisplayGrid(boolean showDisplayGrid) {
        // Records an edit only on change, but repaints in every case.
        if (this.showDisplayGrid != showDisplayGrid) {
            ShowDisplayGridEdit edit =
              new ShowDisplayGridEdit(this, this.showDisplayGrid,
                                      showDisplayGrid);

            getProject().getUndoManager().addEdit(edit);
            this.showDisplayGrid = showDisplayGrid;
        }

        WF.mainFrame.repaint();
    }

    /**
     * selectionChanged
     */
    public void selectionChanged() {
        // Tells listeners first, then passes the change on to the operator area if this wob has
        // one.
        firePropertyChange(decode(""), this);

        if (getOperatorAreaModel() != null)
            getOperatorAreaModel().selectionChanged();
    }

    /**
     * updatePropertyEditors
     */
    public void updatePropertyEditors() {
        // Rebuilds the editors by hiding, which destroys the old collections, and showing again;
        // only the single selected wob does this.
        if (isSingleSelected()) {
            setPropertyEditorsVisible(false);
            setPropertyEditorsVisible(true);
        }
    }

    /**
     * @param visible boolean
     */
    private void setPropertyEditorsVisible(boolean visible) {
        // Showing builds the tabs and hands them to the properties view; hiding clears the view,
        // destroys every tracked collection and empties the list.
        if (visible) {
            // Tab one holds this wob's name editor, a button opening the properties dialog, and
            // the properties' own editors when the properties are a
            // PropertyEditorCollectionFactory.
            EditorListTabs tabs = new EditorListTabs();
            PropertyEditorList mainList =
              new PropertyEditorList(getId(), true);

            PropertyEditorCollection mainCollection =
              createPropertyEditorCollection();

            mainList.addCollection(mainCollection);
            propertyEditorCollections.addElement(mainCollection);

            PropertyEditorCollection showPropertieseditor =
              new PropertyEditorCollection(null);
            JButton openDialogButton =
              new JButton(
                Messages.getString(decode("")));

            openDialogButton.setAlignmentY(Component.TOP_ALIGNMENT);
            openDialogButton.setMargin(new Insets(1, 5, 1, 1));

            ComponentPropertyEditor cpe =
              new ComponentPropertyEditor(Messages.getString(decode("")), openDialogButton);

            // The button works only when the properties can build a panel; otherwise it is shown
            // disabled.
            if ((getWobProperties() != null) &&
                  getWobProperties()._hasWobPropertiesPanel())
                openDialogButton.addActionListener(
                  new ShowPropertiesListener(this));
            else
                openDialogButton.setEnabled(false);

            showPropertieseditor.addPropertyEditor(cpe);
            mainList.addCollection(showPropertieseditor);

            if (getWobProperties() instanceof PropertyEditorCollectionFactory) {
                PropertyEditorCollection wobCollection =
                  ((PropertyEditorCollectionFactory) getWobProperties())
                    .createPropertyEditorCollection();

                mainList.addCollection(wobCollection);
                propertyEditorCollections.addElement(wobCollection);
            }

            mainList.finishedAddingCollections();
            tabs.createPanelTab(
              Messages.getString(decode("")), mainList);

            // Scene operators get a second tab with the operator area's editors.
            if (isSceneOperator()) {
                PropertyEditorList operatorList =
                  new PropertyEditorList(decode(""), false);

                PropertyEditorCollection operatorColllection =
                  getOperatorAreaModel()
                    .createPropertyEditorCollection();

                operatorList.addCollection(operatorColllection);
                propertyEditorCollections.addElement(operatorColllection);
                operatorList.finishedAddingCollections();
                tabs.createPanelTab(
                  Messages.getString(decode("")),
                  operatorList);
            }

            // The last tab comes from WobPropertyEditorFactory; every collection built here except
            // the button's is tracked so hiding can destroy it.
            PropertyEditorCollectionFactory factory =
              new WobPropertyEditorFactory(this);
            PropertyEditorList wobList = new PropertyEditorList(decode(""), false);
            PropertyEditorCollection wobCollection =
              factory.createPropertyEditorCollection();

            wobList.addCollection(wobCollection);
            propertyEditorCollections.addElement(wobCollection);
            wobList.finishedAddingCollections();
            tabs.createPanelTab(
              Messages.getString(decode("")), wobList);
            tabs.enableTabSelectionSystem();
            getProject().getWobExplorer()
              .getPropertiesViewPanel().showTabs(tabs);
        } else {
            getProject().getWobExplorer()
              .getPropertiesViewPanel().clearTabs();

            Enumeration e = propertyEditorCollections.elements();

            while (e.hasMoreElements()) {
                PropertyEditorCollection pec =
                  (PropertyEditorCollection) e.nextElement();

                pec.destroy();
            }

            propertyEditorCollections.removeAllElements();
        }
    }

    /**
     * singleSelectionChanged
     */
    public void singleSelectionChanged() {
        // A single-selected wob points the wire table at itself and shows its editors; losing
        // single selection hides them.
        firePropertyChange(decode(""), this);

        if (getOperatorAreaModel() != null)
            getOperatorAreaModel().singleSelectionChanged();

        if (isSingleSelected()) {
            if (WireTablePanel.getInstance() != null)
                WireTablePanel.getInstance().setModel(this);

            setPropertyEditorsVisible(true);
        } else {
            setPropertyEditorsVisible(false);
        }
    }

    /**
     * @param selected boolean
     */
    public void setSelected(boolean selected) {
        getSelectionManager().setSelected(this, selected);
    }

    /**
     * setSingleSelection
     */
    public void setSingleSelection() {
        // An already single-selected wob is left alone, so repeated calls do not clear and
        // reselect.
        if (!isSingleSelected()) {
            getSelectionManager().clearSelection();
            setSelected(true);
        }
    }

    /**
     * deleteRequest
     *
     * @return boolean
     */
    public boolean deleteRequest() {
        // Deletes without the confirmation dialog and without the data-object message, which
        // delete shows only when asked to include descendants.
        return delete(false);
    }

    /**
     * removedFromProject
     */
    public void removedFromProject() {
        // Fires on this wob and then on every descendant depth-first, so listeners attached
        // anywhere in the removed subtree hear of it.
        firePropertyChange(decode(""), this);

        Enumeration e = getChildren().elements();

        while (e.hasMoreElements()) {
            WobModel child = (WobModel) e.nextElement();

            child.removedFromProject();
        }
    }

    /**
     * @param dx int
     * @param dy int
     */
    public void translate(int dx, int dy) {
        // Passes ignoreSnaps so a relative move is not rounded to the grid; translating a wob at
        // (14, 20) by (3, 0) puts it at (17, 20).
        setPosition(new Point(getPosition().x + dx,
                              getPosition().y + dy), true);
    }

    /**
     * @param project Project
     */
    public void setProject(Project project) {
        // Only the root's field is read by getProject; addChild clears it on children.
        this.project = project;
    }

    /**
     * isFolder
     *
     * @return boolean
     */
    public boolean isFolder() {
        // Any non-COMPLEX type is a folder; a COMPLEX wob is one only while it has children.
        return (getType() != WobModel.COMPLEX) || (getChildren().size() > 0);
    }

    /**
     * explore
     */
    public void explore() {
        if (!isFolder())
            return;

        // Non-folders return above, so the explorer only opens wobs with contents.
        getProject().getWobExplorer().openWobContents(this, false);
    }

    /**
     * showPortManager
     */
    public void showPortManager() {
        // Edits added while the compound is open become one undo step, so changes the port dialog
        // records before showCenteredWindow returns are grouped.
        getProject().getUndoManager().startCompound(
          Messages.getString(decode("")));
        WF.showCenteredWindow(new PortExportDialog(
          WF.mainFrame, this));
        getProject().getUndoManager().endCompound();
    }

    /**
     * isSelected
     *
     * @return boolean
     */
    public boolean isSelected() {
        return getSelectionManager().isSelected(this);
    }

    /**
     * isSingleSelected
     *
     * @return boolean
     */
    public boolean isSingleSelected() {
        return getSelectionManager().getSingleSelection() == this;
    }

    /**
     * isSceneOperator
     *
     * @return boolean
     */
    public boolean isSceneOperator() {
        // A wob is a scene operator exactly when it has an operator area.
        return operatorAreaModel != null;
    }

    /**
     * getOutPorts get all out ports
     *
     * @return PortBundle
     */
    public PortBundle getOutPorts() {
        return outPorts;
    }

    /**
     * setOutPorts
     *
     * @param bundle PortBundle
     */
    public void setOutPorts(PortBundle bundle) {
        outPorts = bundle;
    }

     /**
      * getInPorts get all in ports
      *
      * @return PortBundle
      */
     public PortBundle getInPorts() {
         return inPorts;
     }

     /**
      * inPorts
      *
      * @param bundle PortBundle
      */
     public void setInPorts(PortBundle bundle) {
         inPorts = bundle;
     }

     /**
      * orderNr
      *
      * @return int
      */
     public int getOrderNr() {
         return orderNr;
     }

     /**
      * getType get type of wob as int
      *
      * @return int
      */
     public int getType() {
         return type;
     }

     /**
      * getChildren
      *
      * @return Vector
      */
    public Vector getChildren() {
        return children;
    }

    /**
     * addDescendants
     *
     * @param all Vector
     * @return Vector
     */
    public Vector addDescendants(Vector all) {
        // Appends descendants depth-first, each before its own children, to the given vector and
        // returns that same vector; this wob itself is not added.
        WobModel wm;
        Enumeration e;

        if (getChildren() != null) {
            e = getChildren().elements();

            while (e.hasMoreElements()) {
                wm = (WobModel) e.nextElement();
                all.addElement(wm);
                wm.addDescendants(all);
            }
        }

        return all;
    }

    /**
     * getParent
     *
     * @return WobModel
     */
    public WobModel getParent() {
        return parent;
    }

    /**
     * getProject
     */
    public Project getProject() {
        // Only the root stores a project; every other wob asks its parent, so the answer follows
        // the tree after moves.
        if (isRoot())
            return project;
        else
            return getParent().getProject();
    }

    /**
     * isRoot
     *
     * @return boolean
     */
    protected boolean isRoot() {
        return (parent == null);
    }

    /**
     * isDescendant
     *
     * @param wm WobModel
     * @return boolean
     */
    public boolean isDescendant(WobModel wm) {
        // Counts this wob itself as a descendant and searches children depth-first.
        if (wm == this) {
            return true;
        } else {
            Enumeration e = getChildren().elements();

            while (e.hasMoreElements()) {
                if (((WobModel) e.nextElement()).isDescendant(wm)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * isDescendantOf
     *
     * @param pm WobModel
     * @return boolean
     */
    public boolean isDescendantOf(WobModel pm) {
        // Strict ancestry test walking up the parents; because the root's parent is null,
        // isDescendantOf(null) is true for every wob, which also ends the ancestor walk in
        // moveToThisFolder at the root.
        if (getParent() == pm) {
            return true;
        } else if (isRoot()) {
            return false;
        } else {
            return (getParent().isDescendantOf(pm));
        }
    }

    /**
     * getTrueOutWires
     *
     * @param parentWithoutExport WobModel
     * @return Vector
     */
    public Vector getTrueOutWires(WobModel parentWithoutExport) {
        // Takes every wire on the original out ports and keeps those that are enabled and whose
        // port1 wob lies strictly below parentWithoutExport.
        Vector wires = new Vector();
        Vector ports = outPorts.getOriginalPorts();
        Enumeration e = ports.elements();

        while (e.hasMoreElements()) {
            Port port = (Port) e.nextElement();
            Vector portWires = port.getAllWires();
            Enumeration e2 = portWires.elements();

            while (e2.hasMoreElements()) {
                WireModel w = (WireModel) e2.nextElement();

                if (w.getPort1WobModel().isDescendantOf(parentWithoutExport) &&
                      w.isEnabled())
                    wires.addElement(w);
            }
        }

        return wires;
    }

    /**
     * @param getOutPorts boolean
     * @return Vector
     */
    public Vector getWires(boolean getOutPorts) {
        // Collects the local wires of every port in the chosen bundle, the out ports when the flag
        // is true.
        Vector wires = new Vector();
        PortBundle pb = getOutPorts ? outPorts : inPorts;
        Vector ports = pb.getPorts();
        Enumeration e = ports.elements();

        while (e.hasMoreElements()) {
            Port port = (Port) e.nextElement();
            Vector portWires = port.getLocalWires();
            Enumeration e2 = portWires.elements();

            while (e2.hasMoreElements()) {
                WireModel theWire = (WireModel) e2.nextElement();

                wires.addElement(theWire);
            }
        }

        return wires;
    }

    /**
     * getWireChildren
     *
     * @return Vector
     */
    public Vector getWireChildren() {
        return getWireChildren(true);
    }

    /**
     * @param getAllWires boolean, not used; the children's out-port wires are always collected
     * @return Vector
     */
    public Vector getWireChildren(boolean getAllWires) {
        // Gathers the out-port wires of each direct child; null is returned only when children is
        // null.
        Vector wires = null;

        if (children == null)
            return null;

        wires = new Vector();

        Enumeration e = children.elements();

        while (e.hasMoreElements()) {
            WobModel child = (WobModel) e.nextElement();

            wires.addAll(child.getWires(true));
        }

        return wires;
    }

    /**
     * @param wob WobModel
     */
    public void addChild(WobModel wob) {
        addChild(wob, -1);
    }

    /**
     * @param wob   WobModel
     * @param index int
     */
    public void addChild(WobModel wob, int index) {
        // The compound groups the add edit with the name edit setName records, so one undo
        // reverses both.
        getProject().getUndoManager().startCompound(
          Messages.getString(decode("")));

        // The edit is built before the change and carries the requested index.
        UndoableWobRemovalOrAdd add =
          new UndoableWobRemovalOrAdd(wob, this, false, index);

        children.addElement(wob);

        // Scene operators also enter the layer list, so this wob must have one: -1 appends, any
        // other index is clamped to the list size, so index 5 in a two-entry list inserts at 2.
        if (wob.isSceneOperator()) {
            if (index == -1) {
                childrenLayerOrder.addElement(wob
                    .getOperatorAreaModel());
            } else {
                int layerIndex = Math
                  .min(childrenLayerOrder.size(), index);

                childrenLayerOrder
                  .insertElementAt(wob.getOperatorAreaModel(),
                                   layerIndex);
            }
        }

        // Clearing the child's own project makes getProject resolve through this parent.
        wob.setParent(this);
        wob.setProject(null);

        // The view is updated only for a child that already has a tree node, and this wob's node
        // must then exist.
        if (wob.getTreeNode() != null) {
            treeNode.add(wob.getTreeNode());
            getProject().getWobExplorer()
              .getFoldersViewPanel().addWobNode(wob);
        }

        firePropertyChange(decode(""), wob);
        getProject().getUndoManager().addEdit(add);
        // Setting the same name again runs the sibling check, so a second "Box" added next to a
        // "Box" becomes "Box 1".
        wob.setName(wob.getName());
        getProject().getUndoManager().endCompound();
    }

    /**
     * @param wob WobModel
     */
    public void removeChild(WobModel wob) {
        // The wob is deselected and its exports and wires removed while it is still a child, then
        // it leaves children and the layer list, and the undo edit is recorded last, after all
        // state has changed.
        wob.firePropertyChange(decode(""), wob);

        // deselect wob
        getSelectionManager().setSelected(wob, false);
        wob.getSelectionManager().setSelected(wob, false);

        // remove exports to/from wob
        wob.getInPorts().removeAllExportsFromPorts();
        // Exports on both bundles go before the wires; the loop that follows keeps deleting the
        // first wire and stops only once wob.noOfWires reaches zero.
        wob.getOutPorts().removeAllExportsFromPorts();

        // remove all wire to/from wob's ports
        while (wob.noOfWires > 0)
            wob.wires[0].delete();

        children.removeElement(wob);

        // The layer index is taken before removal so the undo edit can put the operator area back
        // at its old place; it stays -1 for other wobs.
        int modelIndex = -1;

        if (wob.isSceneOperator()) {
            modelIndex = childrenLayerOrder.indexOf(wob
                .getOperatorAreaModel());
            childrenLayerOrder.removeElement(wob.getOperatorAreaModel());
        }

        if (wob.getTreeNode() != null)
            getProject().getWobExplorer().getFoldersViewPanel().removeWobNode(wob);

        if (wob.isSceneOperator())
            wob.getOperatorAreaModel().delete();

        firePropertyChange(decode(""), wob);
        // removedFromProject runs while the wob's parent link still points here, so the subtree
        // can still reach the project.
        wob.removedFromProject();
        wob.firePropertyChange(decode(""), wob);
        UndoableWobRemovalOrAdd add = new UndoableWobRemovalOrAdd(wob, this, true, modelIndex);

        getProject().getUndoManager().addEdit(add);
    }

    /**
     * @param number int
     * @return int
     */
    public int numerate(int number) {
        // Numbers depth-first, each wob before its children, and returns the next free number:
        // numerate(0) on a root with children A, holding A1, and B gives 0, 1, 2, 3 and returns 4.
        orderNr = number;
        number++;

        Enumeration e = getChildren().elements();

        while (e.hasMoreElements()) {
            WobModel child = (WobModel) e.nextElement();

            number = child.numerate(number);
        }

        return number;
    }

    /**
     * @param wire WireModel
     */
    public void removeWireModel(WireModel wire) {
        try {
            // Finds the wire by identity, nulls its slot, shifts the tail down by one and lowers
            // the count; removing index 1 of 4 copies slots 2 and 3 into 1 and 2.
            int index = 0;

            while (wires[index] != wire)
                index++;

            wires[index] = null;
            System.arraycopy(wires, index + 1, wires, index,
                             noOfWires - index - 1);
            noOfWires--;
            // The remaining wires are laid out again before the undo edit is recorded.
            updateWirePositions();

            WireRemovalEdit remove = new WireRemovalEdit(this, wire);

            getProject().getUndoManager().addEdit(remove);
        } catch (Exception e) {
            // Any exception, such as a search that runs off the array for a wire not in it, is
            // printed here with the wire count and not passed on.
            System.out.println(noOfWires);
            e.printStackTrace();
        }
    }

    /**
     * @param wire WireModel
     */
    public void addWireModel(WireModel wire) {
        // Appends at noOfWires; with 500 slots a further add throws
        // ArrayIndexOutOfBoundsException.
        wires[noOfWires] = wire;
        noOfWires++;

        // The parent is told first so listeners on the containing wob see the new wire; layout,
        // this wob's event and the wire table update follow.
        if (getParent() != null)
            getParent().childWireWasAdded(wire);

        updateWirePositions();
        firePropertyChange(decode(""), wire);

        if ((WireTablePanel.getInstance() != null) &&
              (WireTablePanel.getInstance().getModel() == this))
            WireTablePanel.getInstance().onWireChanged(wire);

        // The undo edit is recorded only when a project is reachable.
        if (getProject() != null) {
            WireAddEdit2 add = new WireAddEdit2(this, wire);

            getProject().getUndoManager().addEdit(add);
        }
    }

    /**
     * isDataObject
     *
     * @return boolean
     */
    public boolean isDataObject() {
        // Any data number other than -1 marks a data object.
        return (dataNr != -1);
    }

    /**
     * showPopup
     *
     * @param x       int
     * @param y       int
     * @param theView Component
     */
    public void showPopup(int x, int y, Component theView) {

        // select this for sure, especially in sub-sub-wobs.
        setSingleSelection();

        JPopupMenu menu = new JPopupMenu();

        // The menu lists the out and in port menus first, then a folder item, then an open item
        // for each data child.
        menu.add(getOutPorts().getMenu(
          Messages.getString(decode(""))));
        menu.add(getInPorts().getMenu(
          Messages.getString(decode(""))));

        // The empty branch skips the folder item for a COMPLEX wob without children, which is the
        // same test as !isFolder().
        if ((getType() == WobModel.COMPLEX) &&
              (getChildren().size() <= 0))
            ;
        else
            menu.add(getSelectionManager()
              .getMenuItem(decode("")));

        JMenuItem openDataObject;
        Enumeration e = getChildren().elements();

        while (e.hasMoreElements()) {
            WobModel child = (WobModel) e.nextElement();

            if (child.isDataObject()) {
                openDataObject =
                  new JMenuItem(WFUtils
                    .format(Messages
                      .getString(decode("")),
                              new Object[]{
                        child.getName()}));

                openDataObject.setIcon(WFConstants
                  .emptyIcon);
                openDataObject
                  .addActionListener(new OpenWobContentsListener(
                    this, child));
                menu.add(openDataObject);
            }
        }

        menu.add(new JSeparator());
        menu.add(getSelectionManager().getMenuItem(decode("")));
        menu.add(getSelectionManager().getMenuItem(decode("")));
        menu.add(getSelectionManager().getMenuItem(decode("")));
        menu.add(new JSeparator());
        menu.add(getSelectionManager().getMenuItem(
          decode("")));
        menu.add(getSelectionManager().getMenuItem(
          decode("")));
        menu.add(getSelectionManager()
          .getMenuItem(decode("")));
        menu.add(new JSeparator());

        // && binds tighter than ||, so this item appears for any folder or for a wob whose
        // properties can build a panel.
        if (isFolder() || (getWobProperties() != null) &&
              getWobProperties()._hasWobPropertiesPanel()) {
            menu.add(getSelectionManager()
              .getMenuItem(decode("")));
        }

        if ((getWobProperties() != null) &&
              getWobProperties()._hasWobPropertiesPanel()) {
            // The properties item shows Enter as its accelerator.
            JMenuItem showProperties = new JMenuItem(
                                         getSelectionManager().getAction(decode("")));

            showProperties.setIcon(WFConstants.emptyIcon);
            showProperties.setAccelerator(KeyStroke.getKeyStroke(
              KeyEvent.VK_ENTER, 0));

            menu.add(showProperties);
        }

        menu.add(
          getSelectionManager().getMenuItem(decode("")));

        // Checks where the menu's far corner would fall on screen; past the right or bottom edge
        // the menu opens left of or above the click instead. On a 1920-pixel-wide screen a click
        // at screen x 1800 with a 200-pixel menu reaches 2000, so the menu is shown 201 pixels
        // further left.
        Point point = new Point(x, y);

        point.translate(menu.getPreferredSize().width,
                        menu.getPreferredSize().height);
        SwingUtilities.convertPointToScreen(point, theView);

        boolean displaceX =
          (point.x -
            Toolkit.getDefaultToolkit().getScreenSize().width) > 0;
        boolean displaceY =
          (point.y -
            Toolkit.getDefaultToolkit().getScreenSize().height) > 0;

        menu.show(theView, x - (displaceX
                                ? menu.getPreferredSize().width + 1 : 0),
                  y - (displaceY
                       ? menu.getPreferredSize().height + 1 : 0));
    }

    /**
     * @param includingDescendants boolean
     * @return boolean
     */
    public boolean delete(boolean includingDescendants) {
        // Data objects are never deleted; only the including-descendants path explains why, the
        // other returns false silently.
        if (dataNr != -1) {
            if (includingDescendants)
                JOptionPane.showMessageDialog(
                  WF.mainFrame,
                  Messages.getString(decode("")),
                  WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);

            return (false);
        }

        // Only the including-descendants path asks for confirmation; anything but Yes cancels.
        if (includingDescendants)
            if (JOptionPane.showConfirmDialog(WF.mainFrame,
                  Messages.getString(decode("")),
                  WFStrings.DELETE_MENUITEM_STRING,
                  JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) !=
                  JOptionPane.YES_OPTION)
                return (false);
        try {
            // Removal goes through the parent's removeChild; any exception is logged with some
            // state and printed, and the method still returns true.
            getParent().removeChild(this);
        } catch (Exception e) {
            try {
                System.out.println(getName() + "" + getParent() + "" +
                                   System.currentTimeMillis() +
                                   "" + isSelected() + "" +
                                   getSelectionManager()
                                     .getWobModels().size() + "" +
                                     Thread.currentThread().getName());
            } catch (Exception ee) {
                System.out.println(ee);
            }

            e.printStackTrace();
        }

        return true;
    }

    /**
     * getOperatorAreaModel
     *
     * @return OperatorAreaModel
     */
    public OperatorAreaModel getOperatorAreaModel() {
        return operatorAreaModel;
    }

    /**
     * removeOperatorAreaModel
     */
    public void removeOperatorAreaModel() {
        // Detaches the area from the parent's layer list, deletes it and records the removal;
        // events go to this wob and then its parent.
        if (this.operatorAreaModel != null) {
            OperatorAreaModel oam = this.operatorAreaModel;

            if ((getParent() != null) &&
                  getParent().childrenLayerOrder.contains(
                    this.operatorAreaModel))
                getParent().childrenLayerOrder.remove(
                  this.operatorAreaModel);

            this.operatorAreaModel.delete();
            this.operatorAreaModel = null;

            OperatorAreaRemovalEdit oare =
              new OperatorAreaRemovalEdit(this, oam);

            getProject().getUndoManager().addEdit(oare);
            firePropertyChange(decode(""), this);

            if (getParent() != null)
                getParent().firePropertyChange(decode(""), this);
        }
    }

    /**
     * @param operatorAreaModel OperatorAreaModel
     * @param addToUndoManager  boolean
     */
    public void setOperatorAreaModel(OperatorAreaModel operatorAreaModel,
                                     boolean addToUndoManager) {
        // With addToUndoManager false the area is only assigned: no back-link, layer list entry,
        // edit or event.
        if (addToUndoManager) {
            // A null area with undo tracking becomes a removal.
            if (operatorAreaModel == null) {
                removeOperatorAreaModel();

                return;
            }

            this.operatorAreaModel = operatorAreaModel;
            operatorAreaModel.setWobModel(this);

            // A new area is appended to the parent's layer list unless already there, so it starts
            // at the end of the stacking order.
            if ((getParent() != null) &&
                  !getParent().childrenLayerOrder.contains(
                    operatorAreaModel)) {
                getParent().childrenLayerOrder.add(
                  operatorAreaModel);
            }

            if (getProject() != null) {
                OperatorAreaAddEdit oaae =
                  new OperatorAreaAddEdit(this, operatorAreaModel);

                getProject().getUndoManager().addEdit(oaae);
            }

            firePropertyChange(decode(""), this);

            if (getParent() != null)
                getParent().firePropertyChange(decode(""), this);
        } else
            this.operatorAreaModel = operatorAreaModel;
    }

    public WobProperties getWobProperties() {
        return wobProperties;
    }

    /**
     * childWireWasAdded
     *
     * @param wire WireModel
     */
    public void childWireWasAdded(WireModel wire) {
        // Forwards a child's wire addition to this wob's listeners.
        firePropertyChange(decode(""), wire);
    }

    /**
     * childWireWasRemoved
     *
     * @param wire WireModel
     */
    public void childWireWasRemoved(WireModel wire) {
        firePropertyChange(decode(""), wire);
    }

    /**
     * getWiresOnSameEndpoints
     *
     * @param newWire WireModel
     * @return Vector
     */
    protected Vector getWiresOnSameEndpoints(WireModel newWire) {
        // Collects other wires that run from the same port1 wob to the same port2 wob, direction
        // included; null rather than an empty vector means none.
        Vector v = null;

        for (int i = 0; i < noOfWires; i++) {
            WireModel wire = wires[i];

            if ((newWire != wire) &&
                  (newWire.getPort1WobModel() == wire.getPort1WobModel()) &&
                  (newWire.getPort2WobModel() == wire.getPort2WobModel())) {
                if (v == null)
                    v = new Vector();

                v.addElement(wire);
            }
        }

        return v;
    }

    /**
     * hasWireOnSameEndpoints
     *
     * @param newWire WireModel
     * @return boolean
     */
    protected boolean hasWireOnSameEndpoints(WireModel newWire) {
        // Same test as getWiresOnSameEndpoints but stops at the first match.
        for (int i = 0; i < noOfWires; i++) {
            WireModel wire = wires[i];

            if ((newWire != wire) &&
                  (newWire.getPort1WobModel() == wire.getPort1WobModel()) &&
                  (newWire.getPort2WobModel() == wire.getPort2WobModel()))
                return true;
        }

        return false;
    }

    /**
     * updateWirePositions
     */
    public void updateWirePositions() {

        // ##Sort in steps and place wires in corresponding array
        for (int i = noOfWires - 1; i > 0; i--)
            for (int j = 0; j < i; j++)
                if (wires[j].getLabelOffset(this) > wires[j + 1]
                  .getLabelOffset(this)) {
                    // Swapping adjacent entries leaves the live wires sorted by getLabelOffset
                    // ascending, which the side assignment below depends on.
                    WireModel tmp = wires[j];

                    wires[j] = wires[j + 1];
                    wires[j + 1] = tmp;
                }

        // view mode 0: single wire, 1: first wire of a bundle, 2: hidden inside a bundle
        for (int i = 0; i < noOfWires; i++)
            wires[i].setViewMode(0);

        // A wire keeps mode 0 unless bundling finds another wire between the same two wobs.
        WireModel wire1, wire2;
        WireModel[] useTheseWires = null;
        int noOfTheseWires = 0;

        // ##Should we use bundles or not?
        if (WF.bundleWires) {
            // Each still-unbundled wire marks every later wire with the same port1 wob and port2
            // wob as hidden (2) and itself as bundle head (1); three wires from A to B get modes
            // 1, 2, 2.
            for (int i = 0; i < noOfWires; i++) {
                wire1 = wires[i];

                if (wire1.getViewMode() == 0) {
                    boolean bBundlesFound = false;

                    for (int j = i + 1; j < noOfWires; j++) {
                        wire2 = wires[j];

                        if ((wire1.getPort1().getWobModel() ==
                              wire2.getPort1().getWobModel()) &&
                              (wire1.getPort2().getWobModel() ==
                                wire2.getPort2().getWobModel())) {
                            wire2.setViewMode(2);
                            bBundlesFound = true;
                        }
                    }

                    if (bBundlesFound) {
                        wire1.setViewMode(1);
                    }

                }
            }

            // Visible wires, modes 0 and 1, are copied in sorted order into the shared scratch
            // array; hidden wires get no endpoint below.
            useTheseWires = tempWireModels;

            int counter = 0;

            for (int i = 0; i < noOfWires; i++)
                if (wires[i].getViewMode() != 2) {
                    tempWireModels[counter] = wires[i];
                    counter++;
                }

            noOfTheseWires = counter;
        } else {
            // Without bundling every live wire is placed.
            useTheseWires = wires;
            noOfTheseWires = noOfWires;
        }

        // placing wire on wirecollection[0,1,2,3]
        int treshold = 25;
        // Splits the sorted wires into four sides by offset thresholds 25, 45, 65 and 85: offsets
        // 10, 30, 30, 50 and 90 give counts 1, 2, 1, 0, and the wire at 90 gets no side and keeps
        // its old endpoint.
        int[] pos = new int[4];
        int wi = 0;

        for (int i = 0; i < 4; i++) {
            pos[i] = 0;

            while ((wi < noOfTheseWires) &&
                     (useTheseWires[wi].getLabelOffset(this) < treshold)) {
                pos[i]++;
                wi++;
            }

            treshold += 20;
        }

        // resizing wob
        int oldWidth = totalWidth;
        // Width covers 9 pixels per wire on sides 1 and 3 and height 9 per wire on sides 0 and 2,
        // never below 32 by 41; five wires on side 0 make the height 45. Listeners hear of any
        // size change.
        int oldHeight = totalHeight;
        int wirePadding = 9;

        totalWidth = 32;
        totalWidth = Math.max(totalWidth, wirePadding * pos[1]);
        totalWidth = Math.max(totalWidth, wirePadding * pos[3]);
        totalHeight = 41;
        totalHeight = Math.max(totalHeight, wirePadding * pos[0]);
        totalHeight = Math.max(totalHeight, wirePadding * pos[2]);

        if ((totalWidth != oldWidth) || (totalHeight != oldHeight))
            firePropertyChange(decode(""), null);

        // spreading wires on each side
        wi = 0;

        // Side 0 sits on the right edge, 1 on the top, 2 on the left and 3 fifteen pixels below
        // the bottom; wire i of n lands at (i + 1) * (size + 12) / (n + 1) - 6, so on a 41-pixel
        // height one wire sits at 20 and three sit at 7, 20 and 33.
        int endPointAreaPadding = 12;
        int heightPadding = endPointAreaPadding;
        int widthPadding = endPointAreaPadding;

        for (int i = 0; i < pos[0]; i++) {
            useTheseWires[wi].setEndPoint(
              getPosition().x + totalWidth,
              getPosition().y +
              (i + 1) * (totalHeight + heightPadding) / (pos[0] + 1) -
              (heightPadding / 2), this);
            wi++;
        }

        for (int i = 0; i < pos[1]; i++) {
            useTheseWires[wi].setEndPoint(
              getPosition().x +
              (i + 1) * (totalWidth + widthPadding) / (pos[1] + 1) -
              (widthPadding / 2), getPosition().y, this);
            wi++;
        }

        for (int i = 0; i < pos[2]; i++) {
            useTheseWires[wi].setEndPoint(
              getPosition().x,
              getPosition().y +
              (i + 1) * (totalHeight + heightPadding) / (pos[2] + 1) -
              (heightPadding / 2), this);
            wi++;
        }

        for (int i = 0; i < pos[3]; i++) {
            useTheseWires[wi].setEndPoint(
              getPosition().x +
              (i + 1) * (totalWidth + widthPadding) / (pos[3] + 1) -
              (widthPadding / 2),
              getPosition().y + totalHeight + 15, this);

            wi++;
        }

    }

    /* Interface PropertyEditorCollectionFactory */

    /**
     * createPropertyEditorCollection
     *
     * @return PropertyEditorCollection
     */
    public PropertyEditorCollection createPropertyEditorCollection() {
        // Builds the collection holding the name editor; WobNameListener reacts to edits, and the
        // collection is registered as a listener so it hears this wob's events until
        // destroyPropertyEditorCollection removes it.
        PropertyEditorCollection result = new PropertyEditorCollection(this);

        StringPropertyEditor namePropertyEditor =
          new StringPropertyEditor(decode(""),
                                   Messages.getString(decode("")),
                                   getName());

        namePropertyEditor.addPropertyChangeListener(
          new WobNameListener(this));
        result.addPropertyEditor(namePropertyEditor);

        addNamedChangeListener(result);

        return result;
    }

    /**
     * Unregisters a collection built above; without this it keeps receiving this wob's events.
     */
    public void destroyPropertyEditorCollection(PropertyEditorCollection collection) {
        removeNamedChangeListener(collection);
    }

    /**
     * @param tabName String
     */
    public void showProperties(String tabName) {
        // Nothing opens unless the properties can build a panel and the password checks pass up
        // the tree.
        if ((getWobProperties() == null) ||
              !getWobProperties()._hasWobPropertiesPanel())
            return;

        if (!checkPassword())
            return;

        // The wait cursor covers building the dialog and is reset before it is shown.
        WF.mainFrame
          .setCursor(new Cursor(Cursor.WAIT_CURSOR));

        PropertiesDialog propertiesDialog =
          new PropertiesDialog(this);

        if (getWobProperties() != null) {
            WobPropertiesPanel panel =
              getWobProperties()._createWobPropertiesPanel();

            // The panel is linked to this wob and added to the dialog before init loads the
            // properties into it.
            if (panel != null) {
                panel._setWobModel(this);
                propertiesDialog.addPropertiesPanel(panel);
                panel.init(getWobProperties());
            }
        }

        propertiesDialog.lastPropertiesPanelAdded();

        if (tabName != null)
            propertiesDialog.selectPropertiesPanel(tabName);

        WF.mainFrame
          .setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        WF.showCenteredWindow(propertiesDialog);

        // After the dialog returns a new RepaintManager is installed, the dialog disposed and the
        // editors rebuilt so they show any values changed there.
        RepaintManager.setCurrentManager(new RepaintManager());
        propertiesDialog.dispose();
        System.gc();

        updatePropertyEditors();
        WF.mainFrame.repaint();
    }

    /**
     * @param newName String
     */
    public void setName(String newName) {
        // newName must not be null; surrounding spaces are dropped and an empty name becomes a
        // default message string.
        String theName = newName.trim();

        if (theName.equals(""))
            theName = Messages.getString(decode(""));

        // A root has no siblings, so only wobs with a parent go through the uniqueness check.
        if (getParent() != null) {
            boolean nameAvail = true;
            Object[] otherObjects = getParent().getChildren().toArray();

            for (int i = 0; i < otherObjects.length; i++) {
                WobModel wob = (WobModel) otherObjects[i];

                if ((wob != this) && wob.getName().equals(theName)) {
                    nameAvail = false;

                    break;
                }
            }

            if (!nameAvail) {
                // Finds the first free "base n" counting from 1, replacing a numeric last word:
                // with siblings "Box" and "Box 1", a new "Box" tries "Box 1" and takes "Box 2",
                // and "Box 1" itself also becomes "Box 2"; a clashing "My Box" has a non-numeric
                // last word and becomes "My Box 1".
                String namePart = theName + " ";
                int i = 1;

                // a trailing number is replaced by the first free one
                try {
                    int pos = theName.lastIndexOf(' ');

                    if (pos != -1) {
                        Integer
                          .parseInt(theName.substring(pos + 1));

                        namePart = theName.substring(0, pos) + " ";
                    }
                } catch (Exception e) {}

                while (true) {
                    String newEndName = namePart + i;

                    nameAvail = true;

                    for (int j = 0; j < otherObjects.length; j++) {
                        WobModel wob = (WobModel) otherObjects[j];

                        if ((wob != this) &&
                              wob.getName().equals(newEndName))
                            nameAvail = false;
                    }

                    if (nameAvail) {
                        theName = newEndName;

                        break;
                    }

                    i++;
                }
            }
        }

        // The old name goes into the edit, which is recorded only when a project is reachable.
        if (getProject() != null) {
            NameChangeEdit nce = new NameChangeEdit(this, name, theName);

            getProject().getUndoManager().addEdit(nce);
        }

        name = theName;

        // The folder view updates only when a tree node and explorer exist; the parent's entry is
        // updated first, then this node refreshed.
        if (treeNode != null && getProject() != null && getProject().hasWobExplorer()) {
            if (getParent() != null) {
                getProject().getWobExplorer()
                  .getFoldersViewPanel().updateWobNode(this);
            }

            getProject().getWobExplorer()
              .getFoldersViewPanel().refreshNode((TreeNode) treeNode);
        }

        firePropertyChange(decode(""), name);
    }

    /**
     * @param comment String
     */
    public void setComment(String comment) {
        // Only a changed comment records an edit and fires; the comment starts empty, not null.
        if (!this.comment.equals(comment)) {
            CommentChangeEdit cce =
              new CommentChangeEdit(this, this.comment, comment);

            getProject().getUndoManager().addEdit(cce);
            this.comment = comment;
            firePropertyChange(decode(""), comment);
        }
    }

    /**
     * repaintView
     */
    public void repaintView() {
        // Fires an event with no value, asking listeners to redraw.
        firePropertyChange(decode(""), null);
    }

    /**
     * getComment
     *
     * @return String
     */
    public String getComment() {
        return comment;
    }

    /**
     * getName
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * getDataNo
     *
     * @return int
     */
    public int getDataNo() {
        return dataNr;
    }

    /**
     * getId
     *
     * @return String
     */
    public String getId() {
        return nameId;
    }

    /**
     * setId
     *
     * @param nameId String
     */
    protected void setId(String nameId) {
        this.nameId = nameId;
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        // DefaultMutableTreeNode shows its user object through toString, so the tree displays the
        // wob's name.
        return getName();
    }

    /**
     * getGridPos
     *
     * @param p Point
     * @return Point
     */
    public Point getGridPos(Point p) {
        // Rounds each coordinate to the nearest multiple of 10 with halves away from zero, since
        // integer division truncates toward zero: 14 gives 10, 15 gives 20, -14 gives -10 and -15
        // gives -20.
        final int gridSize = 10;
        final int xp = (p.x < 0) ? (-gridSize / 2) : (gridSize / 2);
        final int yp = (p.y < 0) ? (-gridSize / 2) : (gridSize / 2);

        return (new Point((((p.x + xp) / gridSize) * gridSize),
                          (((p.y + yp) / gridSize) * gridSize)));
    }

    /**
     * @param p Point
     */
    public void setPosition(Point p) {
        setPosition(p, false);
    }

    /**
     * @param p           Point
     * @param ignoreSnaps boolean
     */
    public void setPosition(Point p, boolean ignoreSnaps) {
        // Snaps to the grid when the preference is on, unless the caller asked to ignore snapping.
        if (Preferences.isSnapIcons() && !ignoreSnaps)
            p = getGridPos(p);

        // An unchanged position does nothing; a change records an edit holding a copy of the old
        // point.
        if ((p.x != position.x) || (p.y != position.y)) {
            if (getProject() != null) {
                UndoableObjectEdit eventWrapper =
                  new PositionChangeEdit(this, new Point(position),
                                         p, Messages.getString(decode("")),
                    ignoreSnaps);

                eventWrapper.setAllowAdd(this, decode(""));
                getProject().getUndoManager().addEdit(eventWrapper);
            }

            // Updates the point in place, lays out this wob's wires, then lays out each distinct
            // wob at the other end of a wire once, since their endpoints moved too.
            position.setLocation(p);
            updateWirePositions();

            // Update positions of all connected wobs
            Vector affectedWobs = new Vector();

            for (int i = 0; i < noOfWires; i++) {
                WobModel affectedWob =
                  wires[i].getOtherWobModel(this);

                if (!affectedWobs.contains(affectedWob))
                    affectedWobs.addElement(affectedWob);
            }

            Enumeration e = affectedWobs.elements();

            while (e.hasMoreElements()) {
                WobModel wob = (WobModel) e.nextElement();

                wob.updateWirePositions();
            }

            firePropertyChange(decode(""), this);
        }
    }

    /**
     * getPosition
     *
     * @return Point
     */
    public Point getPosition() {
        return position;
    }

    /**
     * showHelp
     */
    public void showHelp() {
        // The help key is this wob's id with a fixed suffix.
        WobHandler.showWobHelp(getId() + decode(""));
    }

    public Hashtable getDependencyTable() {
        // Returns the live table, or null when no dependency was ever added.
        return dynamicFileDependencies;
    }

    /**
     * createFileDep
     *
     * @param sourceFile File
     * @param dependencyID
     * @param overwrite
     * @return File
     */
    public File createFileDep(File sourceFile, String dependencyID, boolean overwrite) {
        // Defaults the dependency type to 2.
        return createFileDep(sourceFile, dependencyID, overwrite, 2);
    }

    /**
     * createFileDep
     *
     * @param sourceFile File - The source file
     * @param dependencyID
     * @param overwrite boolean - overwrite existing file?
     * @param dependencyType
     */
    public File createFileDep(File sourceFile, String dependencyID,
                              boolean overwrite, int dependencyType) {
        // Creates the table on first use; an entry with the same id is replaced, and the returned
        // File comes from the new dependency.
        if (dynamicFileDependencies == null)
            dynamicFileDependencies = new Hashtable();

        FileDependency fd =
          new FileDependency(sourceFile, null, dependencyID,
                             overwrite, dependencyType);

        dynamicFileDependencies.put(dependencyID, fd);

        return (fd.getFile());
    }

    /**
     * createFileDep2
     *
     * @param wobId String
     * @param dependencyID String
     * @param il String
     */
    public void createFileDep2(String wobId, String dependencyID, String il) {
        if (dynamicFileDependencies == null)
            dynamicFileDependencies = new Hashtable();

        // Builds the dependency from this wob's id, the il value, the given wob id and the
        // dependency id, and stores it under dependencyID like createFileDep.
        FileDependency fd =
          new FileDependency(getId(), il, wobId, dependencyID);

        dynamicFileDependencies.put(dependencyID, fd);
    }

    /**
     * @param keys HashSet
     */
    public void addDescendentIDs(HashSet keys) {
        // Adds ids depth-first, this wob before its children; the set keeps each id once.
        keys.add(getId());

        Enumeration e = getChildren().elements();

        while (e.hasMoreElements()) {
            WobModel child = (WobModel) e.nextElement();

            child.addDescendentIDs(keys);
        }
    }

    /**
     * removeFileDep
     *
     * @param fileDepID String
     */
    public void removeFileDep(String fileDepID) {
        // Does nothing when the table was never created or the id is absent.
        if (dynamicFileDependencies != null)
            dynamicFileDependencies.remove(fileDepID);
    }

    /**
     * getFileDep
     *
     * @param fileDepID String
     * @return FileDependency
     */
    public FileDependency getFileDep(String fileDepID) {
        if (dynamicFileDependencies == null)
            return null;

        FileDependency fd =
          (FileDependency) dynamicFileDependencies
            .get(fileDepID);

        return fd;
    }

    /**
     * @param result HashSet
     * @param forExport boolean
     */
    public void addFileDeps(HashSet result, boolean forExport) {

        // For export every dependency except type 4 is added; otherwise only types 4, 2 and 5.
        // Children are then visited recursively, and the set keeps each dependency once.
        if (dynamicFileDependencies != null) {
            Enumeration e = dynamicFileDependencies.elements();

            while (e.hasMoreElements()) {
                FileDependency fd = (FileDependency) e.nextElement();

                if (forExport)
                    if (fd.getType() != 4)
                        result.add(fd);
                    else {
                        ;
                    } else if ((fd.getType() ==
                          4) ||
                          (fd.getType() == 2) ||
                          (fd.getType() ==
                            5))
                    result.add(fd);
            }
        }

        Enumeration e2 = getChildren().elements();

        while (e2.hasMoreElements())
            ((WobModel) e2.nextElement()).addFileDeps(result, forExport);
    }

    /**
     * setCustomClassID
     *
     * @param customClassID int
     */
    public void setCustomClassID(int customClassID) {
        this.customClassID = customClassID;
    }

    /**
     * getCustomClassID
     *
     * @return int
     */
    private int getCustomClassID() {
        return customClassID;
    }

    /**
     * writeWobID
     *
     * @param dos DataOutputStream
     */
    public void writeWobID(DataOutputStream dos) {
        try {

            // Writes one class name per wob depth-first: a wob whose id matches a fixed marker
            // writes a prefix plus its custom class id, any other the player class name looked up
            // for its id. A failure is printed and the children are still written.
            if (getId().equals(decode("")))
                dos.writeUTF(decode("") +
                             getCustomClassID());
            else
                dos.writeUTF(WobHandler.getFastAccessData(getId())
                  .getPlayerWobClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Enumeration e = getChildren().elements();

        while (e.hasMoreElements()) {
            WobModel child = (WobModel) e.nextElement();

            child.writeWobID(dos);
        }
    }

    /**
     * @param l PropertyChangeListener
     */
    public void addNamedChangeListener(PropertyChangeListener l) {
        // Listeners are kept in the EventListenerList under PropertyChangeListener.class.
        listenerList.add(PropertyChangeListener.class, l);
    }

    /**
     * @param l PropertyChangeListener
     */
    public void removeNamedChangeListener(PropertyChangeListener l) {
        listenerList.remove(PropertyChangeListener.class, l);
    }

    /**
     * firePropertyChange
     *
     * @param propertyName String
     * @param propertyValue Object
     */
    protected void firePropertyChange(String propertyName,
                                      Object propertyValue) {
        // One event object is filled with the name and value and handed to each listener, last
        // registered first; a listener must not keep the event, since the next fire overwrites it.
        Object[] listeners = listenerList.getListenerList();

        if (namedChangeEvent == null)
            namedChangeEvent = new ValueChangeEvent(this);

        namedChangeEvent.setPropertyName(propertyName);
        namedChangeEvent.setNewValue(propertyValue);

        for (int i = (listeners.length - 2); i >= 0; i -= 2) {
            if (listeners[i] == PropertyChangeListener.class) {
                if (namedChangeEvent == null)
                    namedChangeEvent = new ValueChangeEvent(this);

                ((PropertyChangeListener) (listeners[i + 1]))
                  .propertyChange(namedChangeEvent);
            }
        }
    }

    /**
     * writeExternal
     *
     * @param objectOutput ObjectOutput
     */
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        // For the root the wire count and data number are set aside and replaced by 0 and -1, so
        // its own wires and data number are not stored; they are restored after writing, even on
        // failure.
        int _noOfWires = 0;
        int _dataNr = 0;
        IOException _failure = null;

        if (isRoot()) {
            _noOfWires = noOfWires;
            noOfWires = 0;
            _dataNr = dataNr;
            dataNr = -1;
        }

        try {
            // The stream must be an ObjectOutputStream; only the root writes its project, a child
            // writes null. This field order is what readExternal reads back.
            ObjectOutputStream output = (ObjectOutputStream) objectOutput;

            output.writeObject(isRoot() ? project : null);
            output.writeUTF(name);
            output.writeUTF(nameId);
            output.writeInt(type);
            output.writeInt(customClassID);
            output.writeInt(dataNr);
            output.writeInt(position.x);
            output.writeInt(position.y);
            output.writeObject(operatorAreaModel);
            // A constant true is written here; readExternal reads it and discards it.
            output.writeBoolean(true);

            // Scenes add grid size, grid flag, size, colour and two false flags, which
            // readExternal reads back only for formats 33 and 34 onwards.
            if (getType() == SCENE) {
                output.writeInt(displayGridSize);
                output.writeBoolean(showDisplayGrid);
                output.writeObject(displayDimension);
                output.writeObject(displayColor);
                output.writeBoolean(false);
                output.writeBoolean(false);
            }

            output.writeObject(parent);
            output.writeObject(children);

            // A non-scene wob's layer list is set to null here and stays null after the write.
            if (getType() != SCENE)
                childrenLayerOrder = null;

            output.writeObject(childrenLayerOrder);
            output.writeInt(noOfWires);

            // Only the first noOfWires slots are written, so none for the root.
            for (int i = 0; i < noOfWires; i++)
                output.writeObject(wires[i]);

            output.writeObject(outPorts);
            output.writeObject(inPorts);
            output.writeObject(dynamicFileDependencies);
            output.writeObject(wobProperties);
            output.writeUTF(comment);
            // A missing icon name is written as an empty string, which readExternal turns back
            // into null.
            output.writeUTF((customIconFileName == null)
                            ? "" : customIconFileName);
            output.writeUTF(licenseKey);
            output.writeUTF(password);
        } catch (Exception e) {
            System.out.println(decode("") +
                               e);
            e.printStackTrace();
            // Any failure is wrapped in an IOException and thrown only after the root's fields are
            // restored.
            _failure = new IOException(e);
        }

        if (isRoot()) {
            dataNr = _dataNr;
            noOfWires = _noOfWires;
        }

        if (_failure != null)
            throw _failure;
    }

    /**
     * readExternal
     *
     * @param objectInput ObjectInput
     */
    public void readExternal(ObjectInput objectInput) throws IOException {
        try {

            Thread.sleep(4);

            ObjectInputStream input = (ObjectInputStream) objectInput;

            // Reads fields in writeExternal's order; the branches on Project.fileFormatVersion
            // need it to hold the format of the stream being read before this runs.
            project = (Project) input.readObject();
            name = input.readUTF();

            if ((Project.fileFormatVersion < 35) &&
                  name.equals(decode(""))) {
                name = Messages.getString(decode(""));
            }

            // Before format 51 the id was stored as an int and is looked up through MessageTable;
            // later formats store the string.
            if (Project.fileFormatVersion < 51)
                nameId = MessageTable.getMessage(input.readInt());
            else
                nameId = input.readUTF();

            type = input.readInt();

            // ** Fix compatibility with old wobs
            if (type == 1)
            {
                type = COMPLEX;
            }

            // customClassID exists from format 37; older streams leave it at 0.
            if (Project.fileFormatVersion >= 37)
                customClassID = input.readInt();

            dataNr = input.readInt();
            position = new Point(input.readInt(), input.readInt());
            operatorAreaModel = (OperatorAreaModel) input.readObject();
            // Reads and discards the constant flag writeExternal writes.
            input.readBoolean();

            if (getType() == SCENE) {
                displayGridSize = input.readInt();
                showDisplayGrid = input.readBoolean();
                displayDimension = (Dimension) input.readObject();
                displayColor = (Color) input.readObject();

                // The two scene flags exist only from formats 33 and 34 and are discarded.
                if (Project.fileFormatVersion >= 33)
                    input.readBoolean();

                if (Project.fileFormatVersion >= 34)
                    input.readBoolean();
            }

            parent = (WobModel) input.readObject();
            children = (Vector) input.readObject();

            // Before format 21 the layer list is rebuilt from the scene-operator children and
            // ordered by oldlayer ascending through pairwise swaps: values 3, 1, 2 become 1, 3, 2
            // after the first pass and 1, 2, 3 after the second.
            if (Project.fileFormatVersion < 21) {
                // older files keep no layer list; rebuild it from the old layer numbers
                childrenLayerOrder = new Vector();

                Enumeration e = children.elements();

                while (e.hasMoreElements()) {
                    WobModel op = (WobModel) e.nextElement();

                    if (op.isSceneOperator())
                        childrenLayerOrder
                          .addElement(op.getOperatorAreaModel());
                }

                for (int i = 0; i < childrenLayerOrder.size(); i++)
                 {
                    for (int m = i + 1; m < childrenLayerOrder.size();
                              m++) {
                        OperatorAreaModel op1 = (OperatorAreaModel) childrenLayerOrder.elementAt(i);
                        OperatorAreaModel op2 = (OperatorAreaModel) childrenLayerOrder.elementAt(m);

                        if (op1.oldlayer > op2.oldlayer) {
                            childrenLayerOrder.setElementAt(op2, i);
                            childrenLayerOrder.setElementAt(op1, m);
                        }
                    }
                }

            } else {
                // Newer streams store the list; a scene that stored null gets an empty one.
                childrenLayerOrder = (Vector) input.readObject();

                if ((getType() == SCENE) && (childrenLayerOrder == null)) {
                    childrenLayerOrder = new Vector();
                }
            }

            noOfWires = input.readInt();

            // The wires array comes from the no-argument constructor, so at most 500 wires fit.
            for (int i = 0; i < noOfWires; i++) {
                WireModel wire = (WireModel) input.readObject();

                wires[i] = wire;
            }

            outPorts = (PortBundle) input.readObject();
            inPorts = (PortBundle) input.readObject();

            // Before format 53 dependencies were a HashSet; they are moved into a Hashtable keyed
            // by each dependency's id.
            if (Project.fileFormatVersion < 53) {
                java.util.HashSet hs =
                   (java.util.HashSet) input.readObject();

                if (hs != null) {
                    dynamicFileDependencies = new Hashtable();

                    Iterator it = hs.iterator();

                    while (it.hasNext()) {
                        FileDependency fd = (FileDependency)it.next();

                        dynamicFileDependencies.put(fd.getDepID(), fd);
                    }
                }
            } else {
                dynamicFileDependencies =
                   (Hashtable) input.readObject();
            }

            wobProperties = (WobProperties) input.readObject();

            // A scene read without properties gets fresh SceneWobProperties linked back to this
            // wob.
            if (type == SCENE) {
                if (wobProperties == null) {
                  setWobProperties(new SceneWobProperties());
                }
             }

            // The comment exists from format 32; a wob whose name equals a particular message
            // string gets a fixed message as its comment.
            if (Project.fileFormatVersion >= 32)
                comment = input.readUTF();

            if (name.equals(Messages.getString(decode("")))) {
                comment = Messages.getString(decode(""));
            }

            // An empty stored icon name means none.
            if (Project.fileFormatVersion >= 42) {
                customIconFileName = input.readUTF();

                if (customIconFileName.equals("")) {
                    customIconFileName = null;
                }
            }

            // License key and password exist from format 47; older wobs keep the empty defaults.
            if (Project.fileFormatVersion >= 47) {
                licenseKey = input.readUTF();
                password = input.readUTF();
            }
        } catch (Exception ex) {
            // Every failure is printed and rethrown as an IOException wrapping the cause.
            ex.printStackTrace();

            String message = ex.getMessage();

            if (message != null && !message.equals(decode("")))
                ex.printStackTrace();
            throw new IOException(ex);
        }
    }

    /**
     * moveToThisFolder
     *
     * @param pmls Vector
     * @return boolean
     */
    public boolean moveToThisFolder(Vector pmls) {
        // The message array is shared with MessageDialogTask, so text set just before invokeLater
        // is what the dialog shows when the event queue runs it after this method has returned
        // false.
        final String[] str = {""};
        MessageDialogTask mdt = new MessageDialogTask(this, str);

        // Checks in order: an empty list fails; a list whose first wob already has this parent
        // returns true without moving; then a non-folder target, a target inside the list, a scene
        // operator into a non-scene and any data object each fail with a message.
        if (pmls.isEmpty())
            return false;
        else if (((WobModel) pmls.elementAt(0)).getParent() == this)
            return true;
        else if (!isFolder()) {
            str[0] = WFUtils
              .format(Messages
                .getString(decode("")),
                      new Object[]{getName()});
            SwingUtilities.invokeLater(mdt);

            return false;
        } else if (pmls.contains(this)) {
            str[0] = Messages
              .getString(decode(""));
            SwingUtilities.invokeLater(mdt);

            return false;
        }

        Enumeration e = pmls.elements();

        while (e.hasMoreElements()) {
            WobModel pml = (WobModel) e.nextElement();

            if (pml.isSceneOperator() && (getType() != SCENE)) {
                str[0] = WFUtils
                  .format(Messages
                    .getString(decode("")),
                            new Object[]{pml.getName()});
                SwingUtilities.invokeLater(mdt);

                return false;
            }
        }

        e = pmls.elements();

        while (e.hasMoreElements()) {
            WobModel pml = (WobModel) e.nextElement();

            if (pml.isDataObject()) {
                str[0] = Messages
                  .getString(decode(""));
                SwingUtilities.invokeLater(mdt);

                return false;
            }
        }

        boolean confirmed = true;

        // The confirmation is skipped on Mac, where the move goes ahead directly.
        if (!WFConstants.isMac()) {
            confirmed =
              JOptionPane.showConfirmDialog(
                WF.mainFrame,
                WFUtils.format(Messages
                  .getString(decode("")),
                               new Object[]{getName()}), "",
                                 JOptionPane.OK_CANCEL_OPTION) ==
            JOptionPane.OK_OPTION;
        }

        if (confirmed) {
            // Everything below is one undo step.
            getProject().getUndoManager().startCompound(decode(""));

            // All ports of the moved wobs, in and out, are gathered before anything changes, since
            // delete removes their wires and exports.
            Vector ports = new Vector();
            Enumeration eee = pmls.elements();

            while (eee.hasMoreElements()) {
                WobModel pml = (WobModel) eee.nextElement();

                ports.addAll(pml.getOutPorts().getPorts());
                ports.addAll(pml.getInPorts().getPorts());
            }

            // Climbs from this wob's parent to the first ancestor that also contains the first
            // moved wob; for a root target the walk stops at null, which isDescendantOf accepts
            // for every wob.
            WobModel oldParent = getParent();
            WobModel pml = (WobModel) pmls.elementAt(0);

            while (!pml.isDescendantOf(oldParent))
                oldParent = oldParent.getParent();

            {
                // remember the export chains that lead out of the old common parent
                Hashtable exportOldPaths = new Hashtable();
                Iterator it = ports.iterator();

                // For each exported port the chain is followed past exports inside the old common
                // ancestor; if it continues outside, the port's full name is recorded once per
                // level between this wob and that ancestor, then the full names of the outside
                // exports, so the chain can be rebuilt from the new place.
                while (it.hasNext()) {
                    Port port = (Port) it.next();
                    Port export = port.getNextExport();

                    if (export == null)
                        continue;
                    else {
                        while ((export != null) &&
                              export.getWobModel()
                                .isDescendantOf(oldParent)) {
                            export = export.getNextExport();
                        }

                        if (export != null) {
                            Vector exports = new Vector();
                            WobModel temp = this;

                            while (temp != oldParent) {
                                exports.addElement(port.getFullName());
                                temp = temp.getParent();
                            }

                            Port temp2 = export;

                            while (temp2 != null) {
                                exports.addElement(temp2.getFullName());
                                temp2 = temp2.getNextExport();
                            }

                            exportOldPaths.put(port, exports);
                        }
                    }
                }

                // Local wires are taken from each port and every export along its chain, and each
                // is captured in a WireRecreator before the wobs are deleted.
                Vector wires = new Vector();
                Iterator i = ports.iterator();

                while (i.hasNext()) {
                    Port port = (Port) i.next();

                    while (port != null) {
                        wires.addAll(port.getLocalWires());
                        port = port.getNextExport();
                    }
                }

                Vector wireRecreators = new Vector();
                Iterator wireIt = wires.iterator();

                while (wireIt.hasNext()) {
                    WireModel wire = (WireModel) wireIt.next();

                    wireRecreators.addElement(new WireRecreator(
                      this, wire));
                }

                // Each wob is removed with delete(false), which takes away its wires and exports,
                // and then added here with addChild, which may rename it to stay unique.
                Enumeration e2 = pmls.elements();
                Vector temp = new Vector();

                while (e2.hasMoreElements()) {
                    WobModel wm = (WobModel) e2.nextElement();
                    temp.addElement(wm);
                    wm.delete(false);
                }

                e2 = temp.elements();

                while (e2.hasMoreElements())
                    addChild((WobModel) e2.nextElement());

                {
                    // Each recorded chain is rebuilt by creating an export per stored name,
                    // stepping along getNextExport after each.
                    Enumeration keys = exportOldPaths.keys();

                    while (keys.hasMoreElements()) {
                        Port port = (Port) keys.nextElement();
                        Enumeration e3 =
                          ((Vector) exportOldPaths.get(port))
                            .elements();

                        while (e3.hasMoreElements()) {
                            port.createExport((String) e3
                                .nextElement());
                            port = port.getNextExport();
                        }
                    }
                }

                // The captured wires are reconnected last, once the exports exist again.
                e2 = wireRecreators.elements();

                while (e2.hasMoreElements()) {
                    WireRecreator r = (WireRecreator) e2.nextElement();

                    r.reconnect();
                }
            }

            getProject().getUndoManager().endCompound();

            return true;
        }

        return false;
    }

    /**
     * Each character is XORed with one of five fixed keys chosen by its index modulo 5, so index 5
     * uses the same key as index 0; applying the function twice gives back the input, and the
     * length never changes.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            int key;

            switch (i % 5) {
                case 0: key = 26; break;
                case 1: key = 19; break;
                case 2: key = 23; break;
                case 3: key = 45; break;
                default: key = 120; break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars);
    }

}
