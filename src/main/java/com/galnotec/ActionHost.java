/*
 * Holds the selection of one project's diagram items and the editing commands that act on it. The
 * constructor registers Swing actions with their labels, key strokes and input-map bindings, then
 * builds menu items from some of those actions. Every selection change goes through setSelected,
 * which notifies the item, fires property changes to registered listeners and enables or disables
 * actions as wobs enter or leave the selection. Copying fills a static clipboard, shared by every
 * instance, with detached deep copies of the selected wobs and the wires between them; paste
 * clones those copies again into a diagram pane. Saved scene size and position are also static, so
 * they carry across projects, while the captured wob is per instance and must be captured before
 * reconnectWires does anything.
 */
package com.galnotec;

import com.galnotec.gui.DiagramPane;
import com.galnotec.gui.WF;
import com.galnotec.gui.WireTablePanel;
import com.galnotec.project.OperatorAreaModel;
import com.galnotec.project.Port;
import com.galnotec.project.Project;
import com.galnotec.project.WireModel;
import com.galnotec.project.WireParameter;
import com.galnotec.project.WobModel;
import com.galnotec.project.WobResourceManager;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

public class ActionHost
{
  Project project;
  /**
   * Selected items in the order they were selected; only setSelected adds or removes entries, and
   * every entry is a SelectionListener.
   */
  private Vector selection = new Vector();
  /**
   * One event object, created on first use and reused by every firePropertyChange call, so each
   * fire overwrites its name and value.
   */
  ValueChangeEvent changeEvent;
  EventListenerList listeners = new EventListenerList();
  private ActionMap actionMap = new ActionMap();
  private InputMap inputMap = new InputMap();
  /**
   * Static, so every ActionHost reads and writes the same clipboard; it holds detached copies,
   * never the live wobs of a diagram.
   */
  private static Vector clipboard = new Vector();
  /**
   * Static like the clipboard: a size saved from one project's selection can be restored onto
   * scene operators of another.
   */
  private static Dimension sceneSize;
  private static Point scenePosition;
  /**
   * Set by captureSingleWob and kept until the next capture; reconnectWires returns at once while
   * it is still null.
   */
  private WobModel singleWob = null;
  /**
   * Resource manager of the project the clipboard was copied from; paste merges it into the target
   * project's resources.
   */
  private static WobResourceManager resourceManager;
  /**
   * Menu items keyed by action key, filled once by createMenuItems at the end of the constructor.
   */
  private Hashtable menuItems = new Hashtable();

  public Project getProject2()
  {
    return this.project;
  }

  public void updatePasteAction()
  {
    // Paste stays disabled while the clipboard is empty; this runs after every clipboard update.
    getAction(getString("")).setEnabled(clipboard.size() > 0);
  }
  public static WobResourceManager getResourceManager2()
  {
    return resourceManager;
  }
  public static Vector getClipboard()
  {
    return clipboard;
  }
  /**
   * Tells paste whether the clipboard holds any scene operator, since those may only be pasted
   * into a pane whose wob type is 3.
   */
  public static boolean containsSceneOperator()
  {

    Object element;
    for(Object enumeration = clipboard.elements(); ((Enumeration)enumeration).hasMoreElements(); )
    {
      element = ((Enumeration)enumeration).nextElement();
      if(((element instanceof WobModel)) && (((WobModel)element).isSceneOperator())){
        return true;
      }

    }

    return false;
  }
  /**
   * Builds the copy for copy, cut and delete: wobs that are not scene operators come first in
   * selection order, and scene operators follow in their parent's layer order. Items that are not
   * WobModels are skipped. When the selection holds no wob, the clipboard keeps its old contents.
   */
  public void updateClipboard()
  {
    Vector wobs = new Vector();
    WobModel wob = null;

    Vector sceneWobs = new Vector();

    Enumeration enumeration = this.selection.elements();

    WobModel layerWob ;
    while(enumeration.hasMoreElements())
    {
      Object element = enumeration.nextElement();
      if((element instanceof WobModel))
      {
        wob = (WobModel)element;
        if(wob.isSceneOperator())
          sceneWobs.addElement(wob);
        else
          wobs.addElement(wob);
      }
    }
    // scene operators are copied in their layer order
    if(sceneWobs.size() > 0)
    {
      // Reads the layer order from the parent of the first scene operator only, so scene operators
      // under any other parent are not copied.
      enumeration = ((WobModel)sceneWobs.firstElement()).getParent().getChildrenLayerOrder().elements();
      while(enumeration.hasMoreElements()){
        layerWob = ((OperatorAreaModel)enumeration.nextElement()).getWobModel();
        if(sceneWobs.contains(layerWob))
          wobs.addElement(layerWob);
      }
    }
    if(wobs.size() > 0)
    {
      clipboard = cloneWobs(wobs);
      // wob is the last WobModel met in the selection loop; its project's resource manager is kept
      // so that paste can merge the resources the copies use.
      resourceManager = wob.getProject().getResourceManager();
    }

    updatePasteAction();
  }
  /**
   * Remembers the operator-area size of the first selected scene operator; does nothing and keeps
   * the old size when none is selected.
   */
  final void saveSceneSize()
  {

    Object element;
    for(Object enumeration = this.selection.elements(); ((Enumeration)enumeration).hasMoreElements(); )
    {
      element = ((Enumeration)enumeration).nextElement();
      if(((element instanceof WobModel)) && (((WobModel)element).isSceneOperator()))
      {
        sceneSize = ((WobModel)element).getOperatorAreaModel().getOperatorArea().getSize();
        break;
      }
    }
  }
  /**
   * Applies the saved size to every selected scene operator, not just the first one, and does
   * nothing until a size has been saved.
   */
  final void restoreSceneSize()
  {
    if(sceneSize == null) return;

    Object element;
    for(Object enumeration = this.selection.elements(); ((Enumeration)enumeration).hasMoreElements(); )
    {
      element = ((Enumeration)enumeration).nextElement();
      if(((element instanceof WobModel)) && (((WobModel)element).isSceneOperator()))
      {
        ((WobModel)element).getOperatorAreaModel().getOperatorArea().setSize(sceneSize);
          ((WobModel)element).getOperatorAreaModel().setOperatorArea(((WobModel)element).getOperatorAreaModel().getOperatorArea());
      }
    }
  }
  /**
   * Same as saveSceneSize but for the top-left location of the first selected scene operator's
   * area.
   */
  final void saveScenePosition(){

    Object element;
    for(Object enumeration = this.selection.elements(); ((Enumeration)enumeration).hasMoreElements(); )
    {
      element = ((Enumeration)enumeration).nextElement();
      if(((element instanceof WobModel)) && (((WobModel)element).isSceneOperator()))
      {
        scenePosition = ((WobModel)element).getOperatorAreaModel().getOperatorArea().getLocation();
        break;
      }
    }
  }
  /**
   * Moves every selected scene operator's area to the saved location; a no-op until
   * saveScenePosition has run once.
   */
  final void restoreScenePosition()
  {
    if(scenePosition == null) return;

    Object element;
    for(Object enumeration = this.selection.elements(); ((Enumeration)enumeration).hasMoreElements(); )
    {
      element = ((Enumeration)enumeration).nextElement();
      if(((element instanceof WobModel)) && (((WobModel)element).isSceneOperator()))
      {
        ((WobModel)element).getOperatorAreaModel().getOperatorArea().setLocation(scenePosition);
        ((WobModel)element).getOperatorAreaModel().setOperatorArea(((WobModel)element).getOperatorAreaModel().getOperatorArea());
      }
    }
  }
  /**
   * Captures the first WobModel in selection order, even when more items are selected; with no wob
   * selected the previous capture is kept.
   */
  final void captureSingleWob()
  {

    Object element;
    for(Object enumeration = this.selection.elements(); ((Enumeration)enumeration).hasMoreElements(); )
    {
      element = ((Enumeration)enumeration).nextElement();
      if((element instanceof WobModel))
      {
        this.singleWob = ((WobModel)element);
        break;
      }
    }
  }
  // Copies the wires of the captured wob onto matching ports of the selected sibling wobs.
  final void reconnectWires()
  {
    // Every connection made below joins one undo compound, so a single undo removes them all.
    if(this.singleWob == null) return;

    getProject2().getUndoManager().startCompound(Messages.getString(getString("")));

    Object element;
    for(Object enumeration = this.selection.elements(); ((Enumeration)enumeration).hasMoreElements(); )
    {
      element = ((Enumeration)enumeration).nextElement();
      if((element instanceof WobModel))
      {
        WobModel wob = (WobModel)element;

        // Only wobs that share the captured wob's parent are rewired, because wires join ports
        // within one diagram level.
        if(wob.getParent() == this.singleWob.getParent()){

          Object wireEnumeration;
          Port inPort;
          // getWires(false) gives the captured wob's incoming wires; each one whose target port
          // matches an in-port of this wob by full name and argument ID is duplicated from the
          // same source port.
          for(wireEnumeration = this.singleWob.getWires(false).elements(); ((Enumeration)wireEnumeration).hasMoreElements(); )
          {
            WireModel inWire = (WireModel)((Enumeration)wireEnumeration).nextElement();

            for(Enumeration inPortEnumeration = wob.getInPorts().getPorts().elements(); inPortEnumeration.hasMoreElements(); )
            {
              inPort = (Port)inPortEnumeration.nextElement();

              if((inPort.getFullName().equals(inWire.getPort2().getFullName())) && 
                (Port.argsAreEqual(inPort.getArgID(), inWire.getPort2().getArgID())))
              {
                // The wire parameter is cloned so the new wire never shares a parameter object
                // with the wire it copies; a null parameter stays null.
                Port.connectPorts(inWire.getPort1(), inPort, inWire.getWireParameter() == null ? null : (WireParameter)inWire.getWireParameter().clone(), null);
              }
            }
          }
          Object outPortEnumeration;
          // getWires(true) gives outgoing wires; a matching out-port of this wob is connected to
          // the same target port as the original wire.
          for(wireEnumeration = this.singleWob.getWires(true).elements(); ((Enumeration)wireEnumeration).hasMoreElements(); )
          {
            WireModel outWire = (WireModel)((Enumeration)wireEnumeration).nextElement();

            for(outPortEnumeration = wob.getOutPorts().getPorts().elements(); ((Enumeration)outPortEnumeration).hasMoreElements(); )
            {
              Port outPort = (Port)((Enumeration)outPortEnumeration).nextElement();

              if((outPort.getFullName().equals(outWire.getPort1().getFullName())) && 
                (Port.argsAreEqual(outPort.getArgID(), outWire.getPort1().getArgID())))
              {
                WireParameter parameter = null;
                if(outWire.getWireParameter() != null)
                  parameter = (WireParameter)outWire.getWireParameter().clone();
                Port.connectPorts(outPort, outWire.getPort2(), parameter, null);
              }
            }
          }
        }
      }
    }
    getProject2().getUndoManager().endCompound();
  }
  // Deep-copies the given wobs together with the wires that run between them.
  private static Vector cloneWobs(Vector wobs)
  {
    // An empty input gives an empty vector without touching any project.
    if(wobs.size() == 0) return new Vector();
    try
    {
      Project clonedProject;
      Vector innerWires = new Vector();
      Object enumeration;
      // Collects the wires that run between two wobs of the set. Only outgoing wires are scanned,
      // so each inner wire is found once, from its source side.
      for(enumeration = wobs.elements(); ((Enumeration)enumeration).hasMoreElements(); )
      {
        WobModel wob = (WobModel)((Enumeration)enumeration).nextElement();
        Object wire;
        for(Enumeration wireEnumeration = wob.getWires(true).elements(); wireEnumeration.hasMoreElements(); )
        {
          wire = (WireModel)wireEnumeration.nextElement();

          if(wobs.contains(((WireModel)wire).getPort2WobModel()))
            innerWires.addElement(wire);
        }
      }
      Vector clones = new Vector();

      Object rootWob;
      for(enumeration = wobs.elements(); ((Enumeration)enumeration).hasMoreElements(); )
      {
        WobModel wob = (WobModel)((Enumeration)enumeration).nextElement();
        Object originalProject = wob.getProject();
        WobModel originalParent = wob.getParent();

        // Each wob is cloned through a temporary Project built around it; the wob's project and
        // parent are saved before this and put back after it, so the original stays attached to
        // its own diagram.
        clonedProject = new Project((WobModel)wob).cloneProject();

        wob.setProject((Project)originalProject);
        wob.setParent((WobModel)originalParent);

        rootWob = clonedProject.getRootWobModel();
        ((WobModel)rootWob).setProject(null);
        ((WobModel)rootWob).setParent(null);
        clones.add(rootWob);
      }
      // Clones are stored at the same index as their originals, so indexOf on the original wob
      // finds its copy. For example, with wobs [A, B] and an inner wire A to B, the wire is copied
      // between clones[0] and clones[1].
      for(enumeration = innerWires.elements(); ((Enumeration)enumeration).hasMoreElements(); )
      {
        WireModel wire = (WireModel)((Enumeration)enumeration).nextElement();

        ((WireModel)wire).copyBetween((WobModel)clones.elementAt(wobs.indexOf(((WireModel)wire).getPort1WobModel())), 
          (WobModel)clones.elementAt(wobs.indexOf(((WireModel)wire).getPort2WobModel())));
      }
      return clones;
    }
    catch(Exception e)
    {
      // Any failure while cloning is rethrown unchecked, so callers need no checked-exception
      // handling.
      throw new RuntimeException(e);
    }
  }
  public Action getAction(String key)
  {
    return this.actionMap.get(key);
  }
  public ActionMap getActionMap()
  {
    return this.actionMap;
  }
  public InputMap getInputMap() {
    return this.inputMap;
  }

  /**
   * Each action gets the same treatment: a name value, a key stroke value, an initial enabled
   * state, an input-map entry from key stroke to key, and an action-map entry from key to action.
   * createMenuItems runs last because it looks the actions up in the action map.
   */
  public ActionHost(Project project)
  {

    this.project = project;

    PauseAction pauseAction = null;
    StepAction stepAction = null;

    // Space pressed, with or without mouse button 1 held, maps to the action added just after; the
    // matching releases map to the second scroll action below.
    this.inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), getString(""));
    this.inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.BUTTON1_DOWN_MASK), getString(""));
    MouseScrollOnAction scrollOnAction = new MouseScrollOnAction(this, "");

    this.actionMap.put(getString(""), scrollOnAction);

    this.inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true), getString(""));
    this.inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.BUTTON1_DOWN_MASK, true), getString(""));
    MouseScrollOffAction scrollOffAction = new MouseScrollOffAction(this, getString(""));
    this.actionMap.put(getString(""), scrollOffAction);

    // The action with the cut label, icon and cut key stroke starts disabled;
    // setSelectionActionsEnabled turns it on once a wob is selected.
    pauseAction = new PauseAction(this, WFStrings.CUT_MENUITEM_STRING, WFUtils.getImageIcon(getString("")));

    pauseAction.putValue(getString(""), WFStrings.CUT_MENUITEM_STRING);


    KeyStroke cutKeyStroke = WFConstants.getCutKeyStroke();
    pauseAction.putValue(getString(""), cutKeyStroke);
    pauseAction.setEnabled(false);

    this.inputMap.put(cutKeyStroke, getString(""));
    this.actionMap.put(getString(""), pauseAction);

    stepAction = new StepAction(this, WFStrings.COPY_MENUITEM_STRING, WFUtils.getImageIcon(getString("")));

    stepAction.putValue(getString(""), WFStrings.COPY_MENUITEM_STRING);


    KeyStroke copyKeyStroke = WFConstants.getCopyKeyStroke();
    stepAction.putValue(getString(""), copyKeyStroke);
    stepAction.setEnabled(false);

    this.inputMap.put(copyKeyStroke, getString(""));
    this.actionMap.put(getString(""), stepAction);



    // The action with the paste label starts disabled until updatePasteAction finds a non-empty
    // clipboard.
    ResetAction resetAction = new ResetAction(this, WFStrings.PASTE_MENUITEM_STRING, WFUtils.getImageIcon(getString("")));


    resetAction.putValue(getString(""), WFStrings.PASTE_MENUITEM_STRING);


    KeyStroke pasteKeyStroke = WFConstants.getPasteKeyStroke();
    resetAction.putValue(getString(""), pasteKeyStroke);

    resetAction.setEnabled(false);

    this.inputMap.put(pasteKeyStroke, getString(""));
    this.actionMap.put(getString(""), resetAction);


    SelectAllAction selectAllAction = new SelectAllAction(this, WFStrings.SELECTALL_MENUITEM_STRING, WFConstants.emptyIcon);


    selectAllAction.putValue(getString(""), WFStrings.SELECTALL_MENUITEM_STRING);


    KeyStroke selectAllKeyStroke = WFConstants.getSelectAllKeyStroke();
    selectAllAction.putValue(getString(""), selectAllKeyStroke);
    selectAllAction.setEnabled(false);

    this.inputMap.put(selectAllKeyStroke, getString(""));
    this.actionMap.put(getString(""), selectAllAction);


    // The action with the delete label starts disabled; setSingleActionEnabled turns it on while
    // the selection is not empty.
    ExitAction exitAction = new ExitAction(this, WFStrings.DELETE_MENUITEM_STRING, WFUtils.getImageIcon(getString("")));


    exitAction.putValue(getString(""), WFStrings.DELETE_MENUITEM_STRING);


    KeyStroke deleteKeyStroke = WFConstants.getDeleteKeyStroke();
    exitAction.putValue(getString(""), deleteKeyStroke);


    exitAction.setEnabled(false);

    this.inputMap.put(deleteKeyStroke, getString(""));
    this.actionMap.put(getString(""), exitAction);


    String exploreName = Messages.getString(getString(""));

    ExploreAction exploreAction = new ExploreAction(this, exploreName);


    exploreAction.putValue(getString(""), exploreName);


    KeyStroke exploreKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_E, WFConstants.getCmdKey());

    exploreAction.putValue(getString(""), exploreKeyStroke);

    this.inputMap.put(exploreKeyStroke, getString(""));
    this.actionMap.put(getString(""), exploreAction);


    String propertiesName = Messages.getString(getString(""));


    PropertiesAction propertiesAction = new PropertiesAction(this, propertiesName);


    propertiesAction.putValue(getString(""), propertiesName);


    KeyStroke propertiesKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

    propertiesAction.putValue(getString(""), propertiesKeyStroke);

    this.inputMap.put(propertiesKeyStroke, getString(""));
    this.actionMap.put(getString(""), propertiesAction);


    String portManagerName = Messages.getString(getString(""));


    PortManagerAction portManagerAction = new PortManagerAction(this, portManagerName);


    portManagerAction.putValue(getString(""), portManagerName);


    KeyStroke portManagerKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_P, WFConstants.getCmdKey());

    portManagerAction.putValue(getString(""), portManagerKeyStroke);


    this.inputMap.put(portManagerKeyStroke, getString(""));
    this.actionMap.put(getString(""), portManagerAction);


    WobHelpAction wobHelpAction = new WobHelpAction(this, WFStrings.HELP_BUTTON_STRING);

    wobHelpAction.putValue(getString(""), WFStrings.HELP_BUTTON_STRING);




    // The help key stroke is bound only on platforms other than Mac; on Mac the action exists but
    // has no accelerator and no input-map entry.
    if(!WFConstants.isMac())
    {
      KeyStroke helpKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_H, WFConstants.getCmdKey());
      wobHelpAction.putValue(getString(""), helpKeyStroke);
      this.inputMap.put(helpKeyStroke, getString(""));
    }
    this.actionMap.put(getString(""), wobHelpAction);


    // The next three actions get a name but no key stroke and no input-map entry, so they are
    // reached only through menus.
    String savePromptName = Messages.getString(getString(""));


    SavePromptAction savePromptAction = new SavePromptAction(this, savePromptName);


    savePromptAction.putValue(getString(""), savePromptName);

    this.actionMap.put(getString(""), savePromptAction);

    String addFavoritesName = Messages.getString(getString(""));


    AddFavoritesAction addFavoritesAction = new AddFavoritesAction(this, addFavoritesName);


    addFavoritesAction.putValue(getString(""), addFavoritesName);

    this.actionMap.put(getString(""), addFavoritesAction);


    String passwordName = Messages.getString(getString(""));


    PasswordDialogAction passwordDialogAction = new PasswordDialogAction(this, passwordName);


    passwordDialogAction.putValue(getString(""), passwordName);

    this.actionMap.put(getString(""), passwordDialogAction);

    String stageName = Messages.getString(getString(""));


    StageDimensionAction stageDimensionAction = new StageDimensionAction(this, stageName);


    stageDimensionAction.putValue(getString(""), stageName);

    KeyStroke stageKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_DOWN_MASK);

    stageDimensionAction.putValue(getString(""), stageKeyStroke);



    this.inputMap.put(stageKeyStroke, getString(""));
    this.actionMap.put(getString(""), stageDimensionAction);


    String ownerIName = Messages.getString(getString(""));

    // These save and restore actions start enabled whatever the selection; with nothing suitable
    // selected, the save methods keep the old value and the restore methods change nothing.
    SaveSceneSizeAction ownerIAction = new SaveSceneSizeAction(this, ownerIName);


    ownerIAction.putValue(getString(""), ownerIName);




    KeyStroke ownerIKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK);

    ownerIAction.putValue(getString(""), ownerIKeyStroke);

    ownerIAction.setEnabled(true);

    this.inputMap.put(ownerIKeyStroke, getString(""));

    this.actionMap.put(getString(""), ownerIAction);


    String ownerJName = Messages.getString(getString(""));


    RestoreSceneSizeAction ownerJAction = new RestoreSceneSizeAction(this, ownerJName);


    ownerJAction.putValue(getString(""), ownerJName);




    KeyStroke ownerJKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK);

    ownerJAction.putValue(getString(""), ownerJKeyStroke);

    ownerJAction.setEnabled(true);

    this.inputMap.put(ownerJKeyStroke, getString(""));

    this.actionMap.put(getString(""), ownerJAction);


    String ownerGName = Messages.getString(getString(""));


    SaveScenePositionAction ownerGAction = new SaveScenePositionAction(this, ownerGName);


    ownerGAction.putValue(getString(""), ownerGName);




    KeyStroke ownerGKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);

    ownerGAction.putValue(getString(""), ownerGKeyStroke);

    ownerGAction.setEnabled(true);

    this.inputMap.put(ownerGKeyStroke, getString(""));

    this.actionMap.put(getString(""), ownerGAction);


    String ownerHName = Messages.getString(getString(""));


    RestoreScenePositionAction ownerHAction = new RestoreScenePositionAction(this, ownerHName);


    ownerHAction.putValue(getString(""), ownerHName);




    KeyStroke ownerHKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);

    ownerHAction.putValue(getString(""), ownerHKeyStroke);

    ownerHAction.setEnabled(true);

    this.inputMap.put(ownerHKeyStroke, getString(""));

    this.actionMap.put(getString(""), ownerHAction);


    String ownerIGName = Messages.getString(getString(""));


    SaveScenePositionAndSizeAction ownerIGAction = new SaveScenePositionAndSizeAction(this, ownerIGName);


    ownerIGAction.putValue(getString(""), ownerIGName);




    KeyStroke ownerIGKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK);

    ownerIGAction.putValue(getString(""), ownerIGKeyStroke);

    ownerIGAction.setEnabled(true);

    this.inputMap.put(ownerIGKeyStroke, getString(""));

    this.actionMap.put(getString(""), ownerIGAction);


    String ownerJHName = Messages.getString(getString(""));


    RestoreScenePositionAndSizeAction ownerJHAction = new RestoreScenePositionAndSizeAction(this, ownerJHName);


    ownerJHAction.putValue(getString(""), ownerJHName);




    KeyStroke ownerJHKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK);

    ownerJHAction.putValue(getString(""), ownerJHKeyStroke);

    ownerJHAction.setEnabled(true);

    this.inputMap.put(ownerJHKeyStroke, getString(""));

    this.actionMap.put(getString(""), ownerJHAction);


    // This and the following action take their names from getString directly, not from Messages.
    String ownerKName = getString("");


    CaptureSingleWobAction ownerKAction = new CaptureSingleWobAction(this, ownerKName);


    ownerKAction.putValue(getString(""), ownerKName);




    KeyStroke ownerKKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK);

    ownerKAction.putValue(getString(""), ownerKKeyStroke);

    ownerKAction.setEnabled(true);

    this.inputMap.put(ownerKKeyStroke, getString(""));

    this.actionMap.put(getString(""), ownerKAction);


    String ownerLName = getString("");


    ReconnectWiresAction ownerLAction = new ReconnectWiresAction(this, ownerLName);


    ownerLAction.putValue(getString(""), ownerLName);




    KeyStroke ownerLKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK);

    ownerLAction.putValue(getString(""), ownerLKeyStroke);

    ownerLAction.setEnabled(true);

    this.inputMap.put(ownerLKeyStroke, getString(""));

    this.actionMap.put(getString(""), ownerLAction);



    createMenuItems();
  }
  /**
   * Wraps ten of the registered actions in menu items, so the label and enabled state come from
   * the action. Accelerators are set again on the items so the key strokes appear in menus, with
   * help again skipped on Mac.
   */
  private void createMenuItems()
  {
    JMenuItem exploreItem = new JMenuItem(getAction(getString("")));
    JMenuItem portManagerItem = new JMenuItem(getAction(getString("")));
    JMenuItem savePromptItem = new JMenuItem(getAction(getString("")));
    JMenuItem addFavoritesItem = new JMenuItem(getAction(getString("")));
    JMenuItem cutItem = new JMenuItem(getAction(getString("")));
    JMenuItem copyItem = new JMenuItem(getAction(getString("")));
    JMenuItem deleteItem = new JMenuItem(getAction(getString("")));
    JMenuItem helpItem = new JMenuItem(getAction(getString("")));
    JMenuItem propertiesItem = new JMenuItem(getAction(getString("")));
    JMenuItem passwordItem = new JMenuItem(getAction(getString("")));

    exploreItem.setIcon(WFConstants.emptyIcon);


    exploreItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, WFConstants.getCmdKey()));


    portManagerItem.setIcon(WFConstants.emptyIcon);


    portManagerItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, WFConstants.getCmdKey()));


    savePromptItem.setIcon(WFConstants.emptyIcon);


    addFavoritesItem.setIcon(WFConstants.emptyIcon);


    cutItem.setAccelerator(WFConstants.getCutKeyStroke());


    copyItem.setAccelerator(WFConstants.getCopyKeyStroke());


    deleteItem.setAccelerator(WFConstants.getDeleteKeyStroke());

    helpItem.setIcon(WFConstants.emptyIcon);


    if(!WFConstants.isMac()) {
      helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, WFConstants.getCmdKey()));
    }

    propertiesItem.setIcon(WFConstants.emptyIcon);


    propertiesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

    passwordItem.setIcon(WFConstants.emptyIcon);



    this.menuItems.put(getString(""), exploreItem);
    this.menuItems.put(getString(""), portManagerItem);
    this.menuItems.put(getString(""), savePromptItem);
    this.menuItems.put(getString(""), addFavoritesItem);
    this.menuItems.put(getString(""), cutItem);
    this.menuItems.put(getString(""), copyItem);
    this.menuItems.put(getString(""), deleteItem);
    this.menuItems.put(getString(""), helpItem);
    this.menuItems.put(getString(""), propertiesItem);
    this.menuItems.put(getString(""), passwordItem);
  }

  /**
   * Returns null for a key that was never stored, as Hashtable.get does.
   */
  public JMenuItem getMenuItem(String key)
  {
    return (JMenuItem)this.menuItems.get(key);
  }
  /**
   * Copies the selection to the clipboard before deleting, so the removed wobs can still be
   * pasted. The loop walks a copy of the selection so that changes to the selection during
   * deletion cannot disturb it. Items that are not wobs are left in place.
   */
  final void deleteAll() {
    updateClipboard();
    Object element;
    for(Enumeration enumeration = new Vector(this.selection).elements(); enumeration.hasMoreElements(); )
    {
      element = enumeration.nextElement();

      if((element instanceof WobModel))
        ((WobModel)element).delete(false);
    }
  }
  public static void paste(int x, int y, DiagramPane pane) {
    // The undo compound is opened before the checks, and the finally block closes it even on the
    // early returns for an empty clipboard or a rejected scene operator.
    pane.getWobModel4().getProject().getUndoManager().startCompound(WFStrings.PASTE_MENUITEM_STRING);
    try
    {
      if(getClipboard().size() == 0)
      {
        JOptionPane.showMessageDialog(WF.mainFrame, Messages.getString(getString("")), WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);



        return;
      }
      if((containsSceneOperator()) && (pane.getWobModel4().getType() != 3))
      {
        JOptionPane.showMessageDialog(WF.mainFrame, Messages.getString(getString("")), WFStrings.ERROR_STRING, 
          JOptionPane.ERROR_MESSAGE); return;
      }

      // The clipboard is cloned again, so each paste inserts fresh wobs and the clipboard can be
      // pasted many times.
      Vector clonedWobs = cloneWobs(clipboard);

      // Converts the pane point to diagram coordinates: subtract the pane origin, then divide by
      // the scale. For example, x = 250, origin.x = 50 and scale 2 give i = 100.
      int i = x - pane.getOrigin().x;
      int j = y - pane.getOrigin().y;

      i = (int)(i / pane.getScale());
      j = (int)(j / pane.getScale());


      // k and m become the smallest x and y among the copies; the clipboard is known to be
      // non-empty here, so they never stay at Integer.MAX_VALUE.
      int k = 2147483647; int m = 2147483647;
      for(Enumeration enumeration = clonedWobs.elements(); enumeration.hasMoreElements(); )
      {
        WobModel wob = (WobModel)enumeration.nextElement();
        k = Math.min(k, wob.getPosition().x);
        m = Math.min(m, wob.getPosition().y);
      }


      // offset that moves the top-left wob to the paste point
      i -= k; j -= m;

      Object pasteEnumeration;
      // Resources of the source project are merged in before any copy is added, so the copies find
      // what they reference in the target project.
      pane.getWobModel4().getProject().getResourceManager().mergeResources(getResourceManager2());



      pane.getWobModel4().getSelectionManager().clearSelection();

      for(pasteEnumeration = clonedWobs.elements(); ((Enumeration)pasteEnumeration).hasMoreElements(); )
      {
        WobModel wob = (WobModel)((Enumeration)pasteEnumeration).nextElement();
        // With i = 100 after conversion and a leftmost copy at x = 30, every copy shifts by 70,
        // which puts the leftmost one at x = 100 and keeps the group's layout.
        wob.translate(i, j);
        wob.updateTreeNodeChildren();
        pane.getWobModel4().addChild(wob, -1);
        // Passes the wob's own name back through setName after the wob is added to the pane's wob.
        wob.setName(wob.getName());

        wob.setSelected(true);
      }
    } catch (Exception e) {
      // Errors are printed and the cursor is reset rather than passed on; copies added before the
      // failure stay in the diagram.
      e.printStackTrace();
      WF.mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    } finally {
      pane.getWobModel4().getProject().getUndoManager().endCompound();
    }
  }
  /**
   * Pastes into this project's icon pane 50 pixels right of and 15 below the top-left corner of
   * the visible area, so the result lands on screen.
   */
  public void pasteAtView()
  {
    DiagramPane iconPane = this.project.getWobExplorer().getWobContentsPane().getIconPane();

    Rectangle viewRect = ((JViewport)iconPane.getParent()).getViewRect();
    paste(viewRect.x + 50, viewRect.y + 15, iconPane);
  }
  /**
   * Moves the operator areas of the selected scene operators only, then redraws the zoom window of
   * the active project, which need not be this host's project.
   */
  public void translateScene(int dx, int dy) { Object element;
    for(Object enumeration = this.selection.elements(); ((Enumeration)enumeration).hasMoreElements(); )
    {
      element = ((Enumeration)enumeration).nextElement();

      if(((element instanceof WobModel)) && (((WobModel)element).isSceneOperator()))
        ((WobModel)element).getOperatorAreaModel().translate(dx, dy);
    }
    WF.getActiveProject().getWobExplorer().getWobContentsPane().getLayoutPane().getCanvasPanel().updateZoomWindowImage();
  }


  /**
   * Returns a wob only when it is the one and only selected item; any other single item, or any
   * larger selection, gives null.
   */
  public WobModel getSingleWob(){

    if((this.selection.size() == 1) && ((this.selection.firstElement() instanceof WobModel)))
      return (WobModel)this.selection.firstElement();
    return null;
  }

  /**
   * Selected wires in selection order; the selection itself is not changed.
   */
  public Vector getWires2() {
    Vector result = new Vector();
    Object element;
    for(Enumeration enumeration = this.selection.elements(); enumeration.hasMoreElements(); )
    {
      element = enumeration.nextElement();
      if((element instanceof WireModel))
        result.addElement(element);
    }
    return result;
  }
  public Vector getWobModels() {
    Vector result = new Vector();
    Object element;
    for(Enumeration enumeration = this.selection.elements(); enumeration.hasMoreElements(); )
    {
      element = enumeration.nextElement();
      if((element instanceof WobModel))
        result.addElement(element);
    }
    return result; }

  /**
   * Any single item, wob or wire, counts here, unlike getSingleWob.
   */
  public SelectionListener getSingleSelection() {
    if(this.selection.size() != 1)
    {
      return null;
    }
    return (SelectionListener)this.selection.firstElement();
  }
  public boolean hasWobModels()
  {

    for(Enumeration enumeration = this.selection.elements(); enumeration.hasMoreElements(); )
    {
      if((enumeration.nextElement() instanceof WobModel)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Called only when wobs enter or leave the selection; it switches the cut and copy actions
   * together.
   */
  private void setSelectionActionsEnabled(boolean enabled)
  {
    getAction(getString("")).setEnabled(enabled);
    getAction(getString("")).setEnabled(enabled);
  }

  private void setSingleActionEnabled(boolean enabled)
  {
    getAction(getString("")).setEnabled(enabled);
  }

  /**
   * Enables actions and sends single-selection notices only on transitions, comparing states taken
   * before and after the change. One call adds or removes exactly one item, so the single
   * selection can appear (0 to 1 or 2 to 1 items) or vanish (1 to 0 or 1 to 2 items) but never
   * switch directly from one item to another. For example, with [A] selected, selecting B makes A
   * lose single selection.
   */
  public void setSelected(SelectionListener item, boolean selected)
  {
    // Returns early when the state already matches, so no notification or event fires for a
    // repeated request.
    if(isSelected(item) == selected) return;

    boolean selectedBefore = hasWobModels();
    // True when the selection is not empty before the change, despite the variable's name.
    boolean selectedEmpty = this.selection.size() > 0;
    SelectionListener previousSingle = getSingleSelection();

    if((selected) && (!this.selection.contains(item)))
    {
      this.selection.addElement(item);

      item.selectionChanged();
      firePropertyChange(getString(""), item);
    }

    if((!selected) && (this.selection.contains(item)))
    {
      this.selection.removeElement(item);

      item.selectionChanged();
      firePropertyChange(getString(""), item);
    }
    // Wob presence changed, so it is now the opposite of selectedBefore; that value enables or
    // disables the actions.
    if(selectedBefore != hasWobModels()) {
      setSelectionActionsEnabled(!selectedBefore);
    }
    // The delete action follows emptiness: enabled exactly when at least one item is now selected.
    if(selectedEmpty != (this.selection.size() > 0)){
      setSingleActionEnabled(!selectedEmpty);
    }
    SelectionListener currentSingle = getSingleSelection();
    if((currentSingle != null) && (previousSingle == null))
    {
      currentSingle.singleSelectionChanged();

      firePropertyChange(getString(""), currentSingle);
    }
    if((currentSingle == null) && (previousSingle != null))
    {
      previousSingle.singleSelectionChanged();

      firePropertyChange(getString(""), previousSingle);
    }
  }
  /**
   * Walks a copy because each setSelected call removes the item from the live vector.
   */
  public void clearSelection()
  {
    for(Enumeration enumeration = new Vector(this.selection).elements(); enumeration.hasMoreElements(); )
    {
      SelectionListener item = (SelectionListener)enumeration.nextElement();

      setSelected(item, false);
    }
  }

  /**
   * Deselecting the other items first means a listener watching the single selection sees it
   * arrive only after the others are gone.
   */
  public void selectOnly(SelectionListener item)
  {

    Object other;

    for(Enumeration enumeration = new Vector(this.selection).elements(); enumeration.hasMoreElements(); )
    {
      other = (SelectionListener)enumeration.nextElement();
      if(other != item)
        setSelected((SelectionListener)other, false);
    }
    if(!isSelected(item))
      setSelected(item, true);
  }
  public boolean isSelected(SelectionListener item)
  {
    return this.selection.contains(item);
  }
  /**
   * Asks for confirmation, then deletes inside one undo compound. Items whose deleteRequest
   * returns false stay, and one error message is shown for all of them. While debugging is set in
   * BreakpointPanel, nothing is deleted and a message is shown.
   */
  public void deleteSelection()
  {
    Object wireEnumeration;
    // Without wire-table focus this is the live selection vector itself, so the deletion loops
    // below walk a snapshot of it.
    Vector toDelete = this.selection;

    // while the wire table has focus only the selected wires are deleted
    if((WireTablePanel.getInstance() != null) && (WireTablePanel.getInstance().isFocused()))
    {
      toDelete = new Vector();
      for(wireEnumeration = this.selection.elements(); ((Enumeration)wireEnumeration).hasMoreElements(); )
      {
        SelectionListener item = (SelectionListener)((Enumeration)wireEnumeration).nextElement();

        if((item instanceof WireModel))
          toDelete.addElement(item);
      }
    }
    // An empty selection, or a focused wire table with no selected wire, returns before any dialog
    // is shown.
    if(toDelete.size() == 0) return;

    if(BreakpointPanel.debugging) {
      JOptionPane.showMessageDialog(WF.mainFrame, Messages.getString(getString("")), Messages.getString(getString("")), JOptionPane.PLAIN_MESSAGE);

      return;
    }
    boolean onlyWires = true;

    for(Enumeration typeEnumeration = toDelete.elements(); typeEnumeration.hasMoreElements(); ) {
      if(!(typeEnumeration.nextElement() instanceof WireModel)) {
        onlyWires = false;
        break;
      }
    }
    int j;
    // The confirmation text differs when only wires are being deleted; answering anything but Yes
    // cancels before the undo compound starts.
    if(onlyWires) {
      j = JOptionPane.showConfirmDialog(WF.mainFrame, Messages.getString(getString("")), WFStrings.DELETE_MENUITEM_STRING, JOptionPane.YES_NO_OPTION, 
        JOptionPane.QUESTION_MESSAGE);

      if(j != JOptionPane.YES_OPTION)
        return;
    }
    else {
      j = JOptionPane.showConfirmDialog(WF.mainFrame, Messages.getString(getString("")), WFStrings.DELETE_MENUITEM_STRING, JOptionPane.YES_NO_OPTION, 
        JOptionPane.QUESTION_MESSAGE);

      if(j != JOptionPane.YES_OPTION) {
        return;
      }
    }
    this.project.getUndoManager().startCompound(WFStrings.DELETE_MENUITEM_STRING);

    boolean allDeleted = true;

    Vector snapshot = new Vector(toDelete);

    // wires go first, then the remaining items
    for(Enumeration wireDeleteEnumeration = snapshot.elements(); wireDeleteEnumeration.hasMoreElements(); ) {
      SelectionListener item = (SelectionListener)wireDeleteEnumeration.nextElement();
      if(((item instanceof WireModel)) && 
        (!item.deleteRequest())) allDeleted = false;
    }
    for(Enumeration otherDeleteEnumeration = snapshot.elements(); otherDeleteEnumeration.hasMoreElements(); ) {
      SelectionListener item = (SelectionListener)otherDeleteEnumeration.nextElement();
      if((!(item instanceof WireModel)) && 
        (!item.deleteRequest())) allDeleted = false;
    }
    if(!allDeleted)
      JOptionPane.showMessageDialog(WF.mainFrame, Messages.getString(getString("")), WFStrings.DELETE_MENUITEM_STRING, JOptionPane.ERROR_MESSAGE);


    this.project.getUndoManager().endCompound();
  }
  /**
   * Walks a snapshot so that items changing the selection while they move cannot disturb the loop.
   */
  public void translateSelection(int dx, int dy)
  {
    Object item;
    Vector snapshot = new Vector(this.selection);
    for(Enumeration enumeration = snapshot.elements(); enumeration.hasMoreElements(); )
    {
      item = (SelectionListener)enumeration.nextElement();

      ((SelectionListener)item).translate(dx, dy);
    }
  }
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    this.listeners.add(PropertyChangeListener.class, listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    this.listeners.remove(PropertyChangeListener.class, listener);
  }
  /**
   * Walks the listener array from the end in steps of two, because EventListenerList stores class
   * and listener as adjacent pairs, so the listener added last is called first. Every listener
   * gets the same shared event object.
   */
  protected void firePropertyChange(String propertyName, Object newValue) {
    Object[] listenerList = this.listeners.getListenerList();
    PropertyChangeListener listener;
    if(this.changeEvent == null) {
      this.changeEvent = new ValueChangeEvent(this);
    }
    this.changeEvent.setPropertyName(propertyName);
    this.changeEvent.setNewValue(newValue);
    for(int i = listenerList.length - 2; i >= 0; i -= 2)
    {
      if(listenerList[i] == PropertyChangeListener.class)
      {
        if(this.changeEvent == null) {
          this.changeEvent = new ValueChangeEvent(this);
        }
        listener = (PropertyChangeListener)listenerList[(i + 1)];
        listener.propertyChange(this.changeEvent);
      }
    }
  }

  // Decodes a string by XOR-ing each character with a repeating five-value key.
  private static String getString(String encoded)
  {
    // The output has the same length as the input; applying the method twice restores the input,
    // because XOR with the same key undoes itself.
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    for(int j = 0; j < length; j++) {
      int index = j; char ch = chars[index]; 
      int k;

      // The key depends on the position modulo 5. For example, index 6 gives 6 % 5 = 1 and uses
      // 77, the same key as index 1.
      switch(j % 5) {
      case 0:
        k = 7;
        break;
      case 1:
        k = 77;
        break;
      case 2:
        k = 3;
        break;
      case 3:
        k = 4;
        break;
      default:
        k = 2;
      }
      chars[index] = (char)(ch ^ k);
    }
    return new String(chars);
  }
}
