/*
 * Holds the rectangle and per-object options of an operator area that belongs to a WobModel, and
 * exposes them to the editor through property editors, undo edits and change notifications. Each
 * setter that changes a value first registers an undoable edit with the project's undo manager,
 * which it reaches through the WobModel. It then stores the value and notifies the named change
 * listeners kept in listenerList. createPropertyEditorCollection builds editors whose listeners
 * call back into those setters, and registers the collection as a listener until
 * destroyPropertyEditorCollection removes it. The rectangle is built lazily from the parent's
 * display dimension, and writeExternal and readExternal must keep the same field order.
 */
package com.galnotec.project;

import com.galnotec.ValueChangeEvent;
import com.galnotec.WobHandler;
import com.galnotec.gui.WF;
import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.ComboBoxPropertyEditor;
import com.galnotec.propertyeditor.NumberPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.undo.UndoableObjectEdit;
import com.galnotec.undo.WfUndoManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.MemoryImageSource;
import java.beans.PropertyChangeListener;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

public class OperatorAreaModel implements TargetArea,java.io.Externalizable, ActionListener, PropertyEditorCollectionFactory{
	static final long serialVersionUID=-3502586494954035687l;

	/**
	 * Values for displayMode; in this class displayMode is assigned only by setConfiguration and
	 * readExternal.
	 */
	public static int ALWAYS_SHOW=1;
	public static int ACTIVE_SHOW=2;
	public static int NEVER_SHOW=3; 
	/**
	 * Stays null until getOperatorArea, setOperatorArea or readExternal fills it; translate,
	 * setToStageDimension, setOperatorArea and the editor factory read the field directly, so they
	 * expect it to be set already.
	 */
	Rectangle operatorArea;
	private boolean snap=true;
	private int displayMode=ALWAYS_SHOW;
	public int oldlayer=1;
	private WobModel wobModel;
	private boolean activeAtStartup=true;
	private boolean stampAtStartup=false;
	private boolean visibleOnStage=true;
	/**
	 * Kept on a 0 to 100 scale, which is the range the opacity editor allows.
	 */
	private double opacity=100;
	
	public void setSize(Dimension size){
		Rectangle a=getOperatorArea();
		// Goes through setOperatorArea, so a resize keeps the position, is undoable and notifies
		// listeners.
		setOperatorArea(new Rectangle(a.x,a.y,size.width,size.height));
	}

	public Dimension getSize() {
		return getOperatorArea().getSize();
	}

	public Point getLocation() {
		return getOperatorArea().getLocation();
	}

	public void setLocation(Point p) {
		// Moves the existing rectangle in place, so unlike setSize it adds no undo edit and fires
		// no event.
		getOperatorArea().setLocation(p);
	}

	public void requestViewFocus(){
		// The value is null; listeners tell this request apart only by the property name.
		firePropertyChange(decryptString(""),null);
	}
	
	public void viewHasBeenDetached(){
	}
	
	/**
	 * One event object serves every notification; firePropertyChange overwrites its name and value
	 * each time.
	 */
	ValueChangeEvent namedChangeEvent;
	EventListenerList listenerList=new EventListenerList();
	
	/**
	 * Static, so all instances share the one overlay image, which paint creates on its first call.
	 */
	private static Image transparentSelectedImg;

	/**
	 * Needs wobModel and its project to be set; every undoable setter comes through here, so those
	 * setters cannot be called before setWobModel or the constructor that takes a WobModel.
	 */
	private WfUndoManager getUndoManager2() {
		return getWobModel().getProject().getUndoManager();
	}

	public void forceOperatorAreaViewUpdate(){
		firePropertyChange(decryptString(""),null);
	}

	public void singleSelectionChanged(){
		// Asks for view focus only when the owner is selected, but fires the update event in
		// either case.
		if (getWobModel().isSelected()) requestViewFocus();
		firePropertyChange(decryptString(""),null);
	}

	public void selectionChanged(){
		firePropertyChange(decryptString(""),null);
	}

	/**
	 * Decides whether getOpacity returns the stored value and whether the opacity and stamp
	 * editors are offered.
	 */
	private boolean isPixelChanger;
	
	private int fixPoint;
	
	/**
	 * Used as the selected index of the 15-entry cursor combo box in
	 * createPropertyEditorCollection.
	 */
	private int cursorType=14;
	private boolean horizontallyResizable=true;
	private boolean verticallyResizable=true;
	
	public boolean isVerticallyResizable() {
		return verticallyResizable;
	}

	public void setVerticallyResizable(boolean b) {
		verticallyResizable = b;
	}

	public boolean isHorizontallyResizable() {
		return horizontallyResizable;
	}

	public void setToStageDimension() {
		// If either axis is fixed, the size is kept and the area only moves to the origin: a
		// 200x150 area at (40,30) becomes (0,0,200,150). If both axes are resizable and the parent
		// displays 800x600, it becomes (0,0,800,600).
		if (!isVerticallyResizable() || !isHorizontallyResizable()){
			setOperatorArea(new Rectangle(0,0,operatorArea.width,operatorArea.height));
		} else {
			setOperatorArea(new Rectangle(0,0,
					getWobModel().getParent().getDisplayDimension().width,
					getWobModel().getParent().getDisplayDimension().height));
		}
	}

	public void setHorizontallyResizable(boolean b) {
		horizontallyResizable = b;
	}

	public int getCursorType() {
		return cursorType;
	}

	public void setCursorType(int type) {
		// The equality guard keeps no-op changes out of the undo history and fires nothing when
		// the value is unchanged.
		if (cursorType!=type) {
			// The edit is built before the field is overwritten, so it captures the old value.
			CursorTypeEdit edit=new CursorTypeEdit(this, cursorType, type);
			getUndoManager2().addEdit(edit);
			cursorType = type;
			firePropertyChange(decryptString(""),new Integer(type));
		}
	}

	public boolean isPixelChanger() {
		return isPixelChanger;
	}

	public void setToPixelChanger(boolean b) {
		isPixelChanger = b;
	}

	public double getOpacity() {
		// Returns 0 whenever the area is not a pixel changer; the stored opacity is kept and still
		// serialized.
		if (!isPixelChanger) return 0;
		return opacity;
	}

	public void setOpacity(double i) {
		if (opacity!=i) {
			OpacityEdit edit=new OpacityEdit(this, opacity, i);
			getUndoManager2().addEdit(edit);
			opacity = i;
			firePropertyChange(decryptString(""),new Double(i));
		}
	}
	
	public boolean isActiveAtStartup() {
		return activeAtStartup;
	}
	
	public boolean isStampAtStartup() {
		return stampAtStartup;
	}
	
	public boolean isVisibleOnStage() {
		return visibleOnStage;
	}

	public void setActiveAtStartup(boolean b) {
		if (activeAtStartup!=b) {
			ActiveAtStartupEdit edit=new ActiveAtStartupEdit(this, activeAtStartup, b);
			getUndoManager2().addEdit(edit);
			activeAtStartup = b;
			firePropertyChange(decryptString(""),new Boolean(b));
		}
	}
	
	public void setStampAtStartup(boolean b) {
		if (stampAtStartup!=b) {
			StampAtStartupEdit edit=new StampAtStartupEdit(this, stampAtStartup, b);
			getUndoManager2().addEdit(edit);
			stampAtStartup = b;
			firePropertyChange(decryptString(""),new Boolean(b));
		}
	}
	
	public void setVisibleOnStage(boolean b) {
		if (visibleOnStage!=b) {
			VisibleOnStageEdit edit=new VisibleOnStageEdit(this, visibleOnStage, b);
			getUndoManager2().addEdit(edit);
			visibleOnStage = b;
			firePropertyChange(decryptString(""),new Boolean(b));
		}
	}
	
	public void   actionPerformed(ActionEvent ae){
	}
	
	public Dimension getDefaultDimension(){
		// For owner type 3 the owner's own display dimension is copied; for any other type the
		// size comes from WobHandler's data for the owner's id.
		if (getWobModel().getType()==3){
			return new Dimension(getWobModel().getDisplayDimension().width, getWobModel().getDisplayDimension().height);
		} else {
			return WobHandler.getFastAccessData(getWobModel().getId()).getInitialTargetAreaDimension();
		}
	}
	/***
	** Accesors
	**/ 

	public void setOperatorArea(Rectangle r){
		// Unlike the other setters this has no equality guard, so every call adds an edit. The
		// edit gets copies of the old and new rectangles, but the field keeps r itself, so a
		// caller that later mutates r changes the area without an edit. A general event with a
		// null value is fired first, then one event each for x, y, width and height.
		UndoableObjectEdit edit;
		edit=new OperatorAreaEdit(this,new Rectangle(operatorArea),new Rectangle(r),Messages.getString(decryptString("")));
		edit.setAllowAdd(this,decryptString(""));
		getUndoManager2().addEdit(edit);

		this.operatorArea  = r ; 

		firePropertyChange(decryptString(""),null);
		firePropertyChange(decryptString(""),new Integer(this.operatorArea.x));
		firePropertyChange(decryptString(""),new Integer(this.operatorArea.y));
		firePropertyChange(decryptString(""),new Integer(this.operatorArea.width));
		firePropertyChange(decryptString(""),new Integer(this.operatorArea.height));
	}

	/**
	 * Editors are built from the current values. Position accepts -10000 to 10000 and size 1 to
	 * 10000, and the width and height editors appear only for a resizable axis. Opacity (0 to 100)
	 * and stamp-at-startup appear only for pixel changers.
	 */
	public PropertyEditorCollection createPropertyEditorCollection(){
		PropertyEditorCollection propertyEditorCollection=new PropertyEditorCollection(this);
		
		NumberPropertyEditor poX=new NumberPropertyEditor(decryptString(""),Messages.getString(decryptString("")),new Integer(operatorArea.x));
		poX.setMin(new Integer(-10000));
		poX.setMax(new Integer(10000));
		poX.addPropertyChangeListener(new OperatorAreaXListener(this));
		propertyEditorCollection.addPropertyEditor(poX);

		NumberPropertyEditor poY=new NumberPropertyEditor(decryptString(""),Messages.getString(decryptString("")),new Integer(operatorArea.y));
		poY.setMin(new Integer(-10000));
		poY.setMax(new Integer(10000));
		poY.addPropertyChangeListener(new OperatorAreaYListener(this));
		propertyEditorCollection.addPropertyEditor(poY);

		if (isHorizontallyResizable()){
			NumberPropertyEditor poWidth=new NumberPropertyEditor(decryptString(""),Messages.getString(decryptString("")),new Integer(operatorArea.width));
			poWidth.setMin(new Integer(1));
			poWidth.setMax(new Integer(10000));
			poWidth.addPropertyChangeListener(new OperatorAreaWidthListener(this));
			propertyEditorCollection.addPropertyEditor(poWidth);
		}

		if (isVerticallyResizable()){
			NumberPropertyEditor poHeight=new NumberPropertyEditor(decryptString(""),Messages.getString(decryptString("")),new Integer(operatorArea.height));
			poHeight.setMin(new Integer(1));
			poHeight.setMax(new Integer(10000));
			poHeight.addPropertyChangeListener(new OperatorAreaHeightListener(this));
			propertyEditorCollection.addPropertyEditor(poHeight);
		}

		// The two-option fix point combo uses fixPoint as its selected index.
		ComboBoxPropertyEditor fixPointPropertyEditor=new ComboBoxPropertyEditor(decryptString(""),Messages.getString(decryptString("")),new String[]{Messages.getString(decryptString("")),Messages.getString(decryptString(""))},getFixPoint());
		fixPointPropertyEditor.addPropertyChangeListener(new FixPointListener(this));
		propertyEditorCollection.addPropertyEditor(fixPointPropertyEditor);
		
		String[] options={Messages.getString(decryptString("")),Messages.getString(decryptString("")),Messages.getString(decryptString("")),Messages.getString(decryptString("")),Messages.getString(decryptString("")),Messages.getString(decryptString("")),Messages.getString(decryptString("")),Messages.getString(decryptString("")),Messages.getString(decryptString("")),Messages.getString(decryptString("")),Messages.getString(decryptString("")),Messages.getString(decryptString("")),Messages.getString(decryptString("")),Messages.getString(decryptString("")),Messages.getString(decryptString(""))};
		ComboBoxPropertyEditor cursorPropertyEditor=new ComboBoxPropertyEditor(decryptString(""),Messages.getString(decryptString("")),options,getCursorType());
		cursorPropertyEditor.addPropertyChangeListener(new CursorTypeListener(this));
		propertyEditorCollection.addPropertyEditor(cursorPropertyEditor);

		if (isPixelChanger()){
			NumberPropertyEditor dPOpacity=new NumberPropertyEditor(decryptString(""),Messages.getString(decryptString("")),new Double(getOpacity()));
			dPOpacity.setMin(new Double(0));
			dPOpacity.setMax(new Double(100));
			dPOpacity.addPropertyChangeListener(new OpacityListener(this));
			propertyEditorCollection.addPropertyEditor(dPOpacity);
		}


		BooleanPropertyEditor activeAtStartupBooleanPE=new BooleanPropertyEditor(decryptString(""),Messages.getString(decryptString("")),isActiveAtStartup());
		activeAtStartupBooleanPE.addPropertyChangeListener(new ActiveAtStartupListener(this));
		propertyEditorCollection.addPropertyEditor(activeAtStartupBooleanPE);

		if (isPixelChanger()){
			BooleanPropertyEditor stampAtStartupBooleanPE=new BooleanPropertyEditor(decryptString(""),Messages.getString(decryptString("")),isStampAtStartup());
			stampAtStartupBooleanPE.addPropertyChangeListener(new StampAtStartupListener(this));
			propertyEditorCollection.addPropertyEditor(stampAtStartupBooleanPE);
		}

		BooleanPropertyEditor visibleOnStageBooleanPE=new BooleanPropertyEditor(decryptString(""),Messages.getString(decryptString("")),isVisibleOnStage());
		visibleOnStageBooleanPE.addPropertyChangeListener(new VisibleOnStageListener(this));
		propertyEditorCollection.addPropertyEditor(visibleOnStageBooleanPE);

		BooleanPropertyEditor booleanPE=new BooleanPropertyEditor(decryptString(""),Messages.getString(decryptString("")),isSnapToGrid());
		booleanPE.addPropertyChangeListener(new SnapToGridListener(this));
		propertyEditorCollection.addPropertyEditor(booleanPE);

		// The collection is registered so it hears later changes; the caller must hand it to
		// destroyPropertyEditorCollection, or listenerList keeps a reference to it.
		addNamedChangeListener(propertyEditorCollection);
		return propertyEditorCollection;
	}

	public void destroyPropertyEditorCollection(PropertyEditorCollection propertyEditorCollection){
		removeNamedChangeListener(propertyEditorCollection);
	}

	public void setWobModel(WobModel wob){
		wobModel=wob;
	}
	
	public WobModel getWobModel(){
		return wobModel;
	}
	
	public OperatorAreaModel(WobModel wob){
		wobModel=wob;
	}
	
	public OperatorAreaModel(){
	}
	
	public void delete(){
		firePropertyChange(decryptString(""),null);
	}
	public int getLayer(){
		// Gives the 1-based position in the parent's layer order: index 2 gives layer 3. Because
		// indexOf returns -1 when this object is absent, the result is then 0.
		return getWobModel().getParent().getChildrenLayerOrder().indexOf(this)+1; 
	}
	
	public int getFixPoint() {
		return fixPoint;
	}

	public void setFixPoint(int i) {
		if (fixPoint!=i){
			FixPointEdit edit;
			edit=new FixPointEdit(this,fixPoint,i);
			getUndoManager2().addEdit(edit);

			fixPoint=i;	
			firePropertyChange(decryptString(""),new Integer(i));
		}
	}

	public Rectangle getOperatorArea(){
		if (operatorArea==null){
			// Centres a default-sized area on the parent's display using integer division: a
			// parent of 800x600 and a default of 200x100 give (300,250). getDefaultDimension is
			// queried once for each coordinate and size.
			int positionX=(getWobModel().getParent().getDisplayDimension().width-getDefaultDimension().width)/2;
			int positionY=(getWobModel().getParent().getDisplayDimension().height-getDefaultDimension().height)/2;
			operatorArea  = new Rectangle(positionX,positionY,getDefaultDimension().width,getDefaultDimension().height);
		}
		return operatorArea;
	}

	public boolean isSnapToGrid(){
		return snap ; 
	}
	public void setSnapToGrid(boolean b){
		if (snap!=b){
			SnapToGridEdit edit;
			edit=new SnapToGridEdit(this,snap,b);
			getUndoManager2().addEdit(edit);

			snap= b ; 
			firePropertyChange(decryptString(""),new Boolean(b));
		}
	}

	public void translate(int x, int y){
		// Offsets by a delta through setOperatorArea, so each call becomes its own undo edit:
		// (10,20) moved by (5,-3) ends at (15,17).
		setOperatorArea(new Rectangle(operatorArea.x+x,operatorArea.y+y,operatorArea.width,operatorArea.height));
	}

	public int getDisplayMode(){
		return displayMode ; 
	}


	public void updateDisplayBounds(){
		firePropertyChange(decryptString(""),null);
	}

	/**************************************************************************************************/
	/*	Named Property Change management
	/***************************************************************************************************/ 
	public void addNamedChangeListener(PropertyChangeListener l){
		// Listeners are stored under the PropertyChangeListener.class key, which is the only key
		// firePropertyChange looks for.
		listenerList.add(PropertyChangeListener.class,l);
	}
	
	public void removeNamedChangeListener(PropertyChangeListener l){
		listenerList.remove(PropertyChangeListener.class,l);
	}

	/**
	 * EventListenerList keeps a flat array of class and listener pairs. The loop therefore starts
	 * at the second-to-last slot and steps back by two, so the most recently added listener is
	 * notified first. All listeners receive the same shared event object, and a listener that
	 * keeps it will later see its contents overwritten.
	 */
	protected void firePropertyChange(String name, Object value){
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Lazily create the event:
		if (namedChangeEvent == null)namedChangeEvent = new ValueChangeEvent(this);
		namedChangeEvent.setPropertyName(name);
		namedChangeEvent.setNewValue(value);
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==PropertyChangeListener.class) {
				// Lazily create the event:
				if (namedChangeEvent == null)
					namedChangeEvent = new ValueChangeEvent(this);
				((PropertyChangeListener)listeners[i+1]).propertyChange(namedChangeEvent);
			}          
		}
	}

	/**************************************************************************************************/
	/*	Serialisation
	/**************************************************************************************************/
	public void writeExternal(ObjectOutput out) throws IOException{
		// Requires the stream to be an ObjectOutputStream. The owning WobModel is written as an
		// object, so the owner becomes part of the same object graph. readExternal must read the
		// fields in exactly this order. Any failure is printed and rethrown as an IOException.
		try{
			ObjectOutputStream o=(ObjectOutputStream) out;
			o.writeObject(operatorArea);
			o.writeInt(displayMode);
			o.writeBoolean(snap);
			o.writeObject(wobModel);	
			o.writeBoolean(activeAtStartup);
			o.writeBoolean(stampAtStartup);
			o.writeBoolean(visibleOnStage);
			o.writeDouble(opacity);
			o.writeBoolean(isPixelChanger);
			o.writeInt(fixPoint);
			o.writeInt(cursorType);
		}catch(Exception e){System.out.println(decryptString("")+e);throw new IOException(e);}
	}
	
	/**
	 * Reads the fields in the order writeExternal wrote them. visibleOnStage is read only when the
	 * static Project.fileFormatVersion is at least 41, so that value must be set before loading;
	 * older data keeps the default true. Exceptions are printed and not rethrown, and the
	 * remaining fields keep their current values.
	 */
	public void readExternal(ObjectInput in){
		try{
			ObjectInputStream o =(ObjectInputStream) in;	
			operatorArea=(Rectangle)o.readObject();
			displayMode=o.readInt();
			snap=o.readBoolean();
			wobModel=(WobModel)o.readObject();
			activeAtStartup=o.readBoolean();
			stampAtStartup=o.readBoolean();
			if (Project.fileFormatVersion>=41) visibleOnStage=o.readBoolean();
			opacity=o.readDouble();
			isPixelChanger=o.readBoolean();
			fixPoint=o.readInt();
			cursorType=o.readInt();
		}catch(Exception e){
			System.out.println(decryptString("")+e);
			e.printStackTrace();
		}
	}
	
	public void paint(Graphics g,JComponent component,boolean isHighlighted){
		if (transparentSelectedImg==null){
        	int[] pixels = new int[100*100];    	
        	// The default colour model of MemoryImageSource reads each int as ARGB, so every pixel
        	// is blue with a low alpha of 0x20.
        	for (int i = 0; i < pixels.length; i++) pixels[i] = 0x200000FF;
        	transparentSelectedImg = WF.mainFrame.createImage(new MemoryImageSource(100, 100, pixels, 0, 100));
        }
        if (getWobModel().isSelected()){
			// Tiles the 100x100 overlay across the component in steps of 100: a component 250 wide
			// gets tiles at x 0, 100 and 200, with the last one clipped.
			for (int i=0;i<component.getBounds().width;i+=100){
				for (int j=0;j<component.getBounds().height;j+=100) {
					g.drawImage(transparentSelectedImg,i,j,component);		
				}	
			}
		}
        if (getWobModel().isSelected()){
			g.setColor(Color.black);
			// The owner's name is drawn in black at (4,14), near the top-left corner, only while
			// the owner is selected.
			g.drawString(getWobModel().getName(),4,14);
		}
	}

	/**
	 * Snap and display mode are assigned directly, with no edit or event. The other values go
	 * through their setters, and each adds an edit only when its value changes, apart from
	 * setOperatorArea, which always adds one. visibleOnStage and the pixel-changer flag are not
	 * touched.
	 */
	public void setConfiguration(Rectangle r,boolean s,int displayModea,boolean at,boolean sa,double opa,int fix,int cursor){
		setOperatorArea(r);
		snap=s;
		displayMode=displayModea;
		setActiveAtStartup(at);
		setStampAtStartup(sa);
		setOpacity(opa);
		updateDisplayBounds();
		setFixPoint(fix);
		setCursorType(cursor);
		firePropertyChange(decryptString(""),null);
	}
	/**
	 * XORs each character with one of five constants, picked by its index mod 5; the character at
	 * index 7, for example, uses the third constant. Because XOR undoes itself, running the result
	 * through again gives back the input.
	 */
	private static String decryptString(String str) {
		char[] c = str.toCharArray();
		int len = c.length;
		for (int i=0; i<len; i++) {
			switch (i%5) {
				case 0: c[i] = (char)(c[i] ^ 0x29); break;
				case 1: c[i] = (char)(c[i] ^ 0x56); break;
				case 2: c[i] = (char)(c[i] ^ 0x5c); break;
				case 3: c[i] = (char)(c[i] ^ 0x5a); break;
				default: c[i] = (char)(c[i] ^ 0x50);
			}
		}
		return new String(c);
	}
}
