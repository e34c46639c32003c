/*
 * Draws one wire between two wob views on a diagram pane and keeps that drawing in step with its
 * WireModel through property-change events. The wire is a three-segment orthogonal route, with an
 * arrow head at the end and a cap at the start. updateBounds maps the model's two points through
 * the pane's origin and scale into local coordinates and sizes the component around them.
 * computeRoute picks the two bend points and the arrow direction from a label offset. paint
 * colours each segment with the pick*Color methods, may overlay a dashed blue path, and then draws
 * the end marks; contains and intersectsRect hit-test the same segments. Static state shared by
 * all views holds the colour table, the wire colour menu and button, dashed strokes and scratch
 * arrays; the constructor registers the view as a listener, and dispose or detach removes it.
 */
package com.galnotec.gui;

import com.galnotec.project.WireModel;
import com.galnotec.project.WobModel;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class WireLinkView extends JComponent implements PropertyChangeListener {
	/**
	 * Route points in this component's local pixels: updateBounds sets start and end, and
	 * computeRoute sets mid1 and mid2 from the start and end as they stand when it runs.
	 */
	private Point start;
	private Point mid1;
	private Point mid2;
	private Point end;
	
	/**
	 * Direction codes stored in orientation and passed to drawArrowHead and drawEndCap; each names
	 * the way the last route segment runs.
	 */
	public static final int DIR_DOWN = 3, DIR_LEFT = 2, DIR_UP = 1, DIR_RIGHT = 0;
	/**
	 * Palette used instead of colorMap whenever isCompleted is true; the static block fixes it on
	 * Mac and derives it from the look-and-feel elsewhere.
	 */
	private static Color colorLight, colorMid, colorDark;
	
	/**
	 * Written by computeRoute; updateBounds also reads it to give DIR_UP wires 4 extra pixels at
	 * the end in view type 2.
	 */
	int orientation=DIR_RIGHT;
	WireModel wireModel;
	private DiagramPane editorPanel;
	private boolean selected=false;
	/**
	 * Lookup from key strings to colours for the pick*Color methods; the static block fills it.
	 */
	private static Hashtable colorMap = new Hashtable();
	private static JMenu colorMenu;
	static JButton colorButton;
	/**
	 * Captured once at class load so that dispose can put the shared tool-tip manager's initial
	 * delay back.
	 */
	static int toolTipDelay = ToolTipManager.sharedInstance().getInitialDelay();
	private static final String menuTitle = Messages.getString(xorDecode(""));
	/**
	 * Four route vertices shared by every instance; paint fills them and uses them within the same
	 * call, and the next view's paint overwrites them.
	 */
	private static int[] xs = new int[4], ys = new int[4];
	private static Path2D routePath = new Path2D.Double();

	/**
	 * Strokes for the blue overlay: view type 0 uses the 5-wide (mid mode) or 3-wide (double mode)
	 * 5-on/10-off pattern, other view types the 3-wide or 1-wide 4-on/8-off pattern.
	 */
	private static BasicStroke dashedStroke = new BasicStroke(3f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,1f,new float[]{4f,8f},0f);
	private static BasicStroke wideDashedStroke = new BasicStroke(5f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,1f,new float[]{5f,10f},0f);
	private static BasicStroke thinDashedStroke = new BasicStroke(1f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,1f,new float[]{4f,8f},0f);
	private static BasicStroke mediumDashedStroke = new BasicStroke(3f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,1f,new float[]{5f,10f},0f);

	/**
	 * Compared with WireModel.getViewMode(): a model in MODE_DOUBLE hides the wire, while paint
	 * reuses MODE_DOUBLE for its own local mode when the wire carries a parameter.
	 */
	private static final int MODE_SINGLE = 0;
	private static final int MODE_MID = 1;
	private static final int MODE_DOUBLE = 2;

	static {
		// Eighteen entries in six groups of three; in each of the four coloured groups, the first
		// and third entries share a darker shade and the middle one is lighter.
		colorMap.put(xorDecode(""), new Color(0x616161)); 
		colorMap.put(xorDecode(""), new Color(0xAAAAAA)); 
		colorMap.put(xorDecode(""), new Color(0x616161)); 
		colorMap.put(xorDecode(""), new Color(0xDDDDDD)); 
		colorMap.put(xorDecode(""), new Color(0xDDDDDD)); 
		colorMap.put(xorDecode(""), new Color(0xDDDDDD)); 
		colorMap.put(xorDecode(""), new Color(0x800000)); 
		colorMap.put(xorDecode(""), new Color(0xEE6060)); 
		colorMap.put(xorDecode(""), new Color(0x800000)); 
		colorMap.put(xorDecode(""), new Color(0x008000)); 
		colorMap.put(xorDecode(""), new Color(0x60CC60)); 
		colorMap.put(xorDecode(""), new Color(0x008000)); 
		colorMap.put(xorDecode(""), new Color(0x005AC4)); 
		colorMap.put(xorDecode(""), new Color(0x3990C4)); 
		colorMap.put(xorDecode(""),new Color(0x005AC4)); 
		colorMap.put(xorDecode(""), new Color(0xBCBC00)); 
		colorMap.put(xorDecode(""), new Color(0xEBEB00)); 
		colorMap.put(xorDecode(""), new Color(0xBCBC00));
		
		// fixed selection colors on Mac, look-and-feel based colors elsewhere
		if(WFConstants.isMac()){
			colorLight = new Color(0x8DD4FF);
			colorMid = new Color(0x53BEFF);
			colorDark = new Color(0x19A8FF);
		}
		else{
			// Each shade comes from its own look-and-feel lookup: light is brightened twice, mid
			// once, and dark brightened and then darkened.
			colorLight = UIManager.getColor(xorDecode("")).brighter().brighter();
			colorMid = UIManager.getColor(xorDecode("")).brighter();
			colorDark = UIManager.getColor(xorDecode("")).brighter().darker();
		}
		Vector menuVector;
		ButtonGroup menuGroup; 
		ColorMenuItem colorItem;
		
		// Builds one menu item per WireModel colour in a single ButtonGroup, so only one item is
		// selected at a time; the item with id 1 starts selected, and each listener carries its
		// colour id.
		menuVector = new Vector();
		colorMenu = new JMenu(menuTitle);
		menuGroup = new ButtonGroup();
		for (int i=0; i < WireModel.colorNames.length; i++) {
			int colorId = WireModel.colorIdAt(i);
			colorItem = new ColorMenuItem(WireModel.colorNames[i],""+colorId,WFUtils.getImageIcon((WireModel.iconFileNamesAtIndex[i])));
			if(colorId==1) colorItem.setSelected(true);
			menuGroup.add(colorItem);
			menuVector.add(colorItem);
			colorMenu.add(colorItem);

			colorItem.addItemListener(new ColorChoiceListener(colorId));
		}
		
		// The toolbar button offers the same choices through a popup built from the collected
		// items by createPopupItem and opened by PopupShowListener.
		colorButton = new BlankTextButton();
		
		JPopupMenu popup = new JPopupMenu();
		
		Enumeration menuElements = menuVector.elements();
		while(menuElements.hasMoreElements()) 
			popup.add( ((ColorMenuItem)menuElements.nextElement()).createPopupItem());
		
		colorButton.addMouseListener(new PopupShowListener(popup));
		colorButton.setIcon(WFUtils.getImageIcon(xorDecode("")));
		colorButton.setToolTipText(menuTitle);
		
	}

	/**
	 * Highlights or clears the wob views at both ends; each view is looked up twice, and an end
	 * with no view on the pane is skipped.
	 */
	public void setEndsEnabled(boolean isEnabled){
		if(findStartPanel()!=null) findStartPanel().setHighlighted(isEnabled);
		if(findEndPanel()!=null) findEndPanel().setHighlighted(isEnabled);
	}

	/**
	 * Returns the view of the wob at the wire's first port.
	 * @return the wob view, or null if none is shown
	 */
	public WobView findStartPanel(){
		WobModel wob = getWireModel().getPort1().getWobModel();
		Component[] elements = editorPanel.getComponents();
		// Linear scan of the pane's children that matches by reference identity of the model; the
		// first match wins.
		for(int i=0; i < elements.length; i++){
			if(elements[i] instanceof WobView){
				WobView asp = (WobView)elements[i];
				if(asp.getModel()==wob ) return asp;
			}
		}
		return null;
	}

	/**
	 * Same scan as findStartPanel but for port 2; returns the matching WobView, or null when none
	 * is shown.
	 */
	public WobView findEndPanel(){
		WobModel wob = getWireModel().getPort2().getWobModel();
		Component[] elements = editorPanel.getComponents();

		for(int i=0; i < elements.length; i++){
			if(elements[i] instanceof WobView){
				WobView asp = (WobView)elements[i];
				if(asp.getModel()==wob ) return asp;
			}
		}
		return null;
	}
	@Override
	public boolean contains(int x, int y){
		// Hidden double-mode wires and any point during panning never hit; otherwise a point hits
		// if it lies in any of the three padded segment rectangles.
		if(wireModel.getViewMode()==MODE_DOUBLE) return false;
		if(editorPanel.isPanning()) return false;

		Rectangle[] bounds = getSegmentBounds();
		return (bounds[0].contains(x,y) || bounds[1].contains(x,y) || bounds[2].contains(x,y));
	}


	/**
	 * Returns the wire color button.
	 * @return JButton
	 */
	public static JButton getColorButton(){ return colorButton; }


	/**
	 * Returns the wire color menu.
	 * @return JMenu
	 */
	public static JMenu getColorMenu() { return colorMenu; }

	public void update() { updateBounds(); }

	/**
	 * In mid mode the wire counts as completed only if every wire in getSameWobWires is selected,
	 * so an empty set gives true; in other modes it follows the wire's own selected flag.
	 */
	private boolean isCompleted() {
		if(getWireModel().getViewMode()==MODE_MID){
			boolean result = true;
			Enumeration elements = wireModel.getSameWobWires().elements();
			while(elements.hasMoreElements()){
				WireModel wm = (WireModel)elements.nextElement();
				if(!wm.isSelected()) { result=false; break; }
			}
			return result;
		}
		else return getWireModel().isSelected();
	}

	/**
	 * Top shade: the selection palette when completed, otherwise a colorMap entry keyed by mid
	 * mode or by colour id, where ids other than 0, 2, 3, 4 and 5 keep the default key. A selected
	 * view overrides both with red.
	 */
	private Color pickLightColor() {
		Color wireColor;
		if(isCompleted()) wireColor = colorLight;
		else {
			String cookie = xorDecode("");
			if(getWireModel().getViewMode()==MODE_MID)
				cookie = xorDecode("");
			else {
				if(getWireModel().getColorID()==4) cookie = xorDecode("");
				else if(getWireModel().getColorID()==0) cookie = xorDecode("");
				else if(getWireModel().getColorID()==3) cookie = xorDecode("");
				else if(getWireModel().getColorID()==2) cookie = xorDecode("");
				else if(getWireModel().getColorID()==5) cookie = xorDecode("");
			}
			wireColor = (Color)colorMap.get(cookie);
		}
		if(selected) {
			if(editorPanel.getViewType()==0) return Color.RED;
			else return Color.RED;
		}
		else return wireColor;
	}
	/**
	 * Middle shade, chosen by the same rules as pickLightColor; it is also the only shade drawn
	 * outside view type 0.
	 */
	private Color pickMidColor() {
		Color wireColor;
		if(isCompleted()) wireColor = colorMid;
		else {
			String cookie = xorDecode("");
			if(getWireModel().getViewMode()==MODE_MID)
				cookie = xorDecode("");
			else {
				if(getWireModel().getColorID()==4) cookie = xorDecode("");
				else if(getWireModel().getColorID()==0) cookie = xorDecode("");
				else if(getWireModel().getColorID()==3) cookie = xorDecode("");
				else if(getWireModel().getColorID()==2) cookie = xorDecode("");
				else if(getWireModel().getColorID()==5) cookie = xorDecode("");
			}
			wireColor = (Color)colorMap.get(cookie);
		}
		if(selected) {
			if(editorPanel.getViewType()==0) return Color.RED;
			else return Color.RED;
		}
		else return wireColor;
	}
	/**
	 * Bottom shade, chosen by the same rules as pickLightColor.
	 */
	private Color pickDarkColor() {
		Color wireColor;
		if(isCompleted()) wireColor = colorDark;
		else {
			String cookie = xorDecode("");
			if(getWireModel().getViewMode()==MODE_MID)
				cookie = xorDecode("");
			else {
				if(getWireModel().getColorID()==4) cookie = xorDecode("");
				else if(getWireModel().getColorID()==0) cookie = xorDecode("");
				else if(getWireModel().getColorID()==3) cookie = xorDecode("");
				else if(getWireModel().getColorID()==2) cookie = xorDecode("");
				else if(getWireModel().getColorID()==5) cookie = xorDecode("");
			}
			wireColor = (Color)colorMap.get(cookie);
		}
		if(selected) {
			if(editorPanel.getViewType()==0) return Color.RED;
			else return Color.RED;
		}
		else return wireColor;
	}

	public void detach(){
		// Only stops model updates: unlike dispose, it leaves the component in its parent.
		wireModel.removePropertyChangeListener(this);
	}

	public WireModel getWireModel() { return wireModel; }

	/**
	 * Moves the wire in front of its siblings on the pane, so a wire that is just selected is
	 * drawn above the others.
	 */
	public void setSelected(boolean sel){
		selected = sel;
		editorPanel.moveToFront(this);
		repaint();
	}

	/**
	 * Dispatches on the property name: one name disposes the view, one recomputes bounds, one
	 * repaints, and the rest go to refresh, which only repaints.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName().equals(xorDecode(""))) //$NON-NLS-1$
			dispose();
		else if(evt.getPropertyName().equals(xorDecode(""))){ //$NON-NLS-1$
			refresh();
		}
		else if(evt.getPropertyName().equals(xorDecode(""))){ //$NON-NLS-1$
			updateBounds();
		}
		else if(evt.getPropertyName().equals(xorDecode(""))) //$NON-NLS-1$
			repaint();
		else if(evt.getPropertyName().equals(xorDecode(""))) //$NON-NLS-1$
			refresh();
		else if(evt.getPropertyName().equals(xorDecode(""))) //$NON-NLS-1$
			refresh();
	}
	/**
	 * The four route points are allocated before refresh so painting never meets nulls; the view
	 * stays zero-sized until update or updateBounds runs or a matching property change arrives.
	 */
	public WireLinkView(WireModel wModel,DiagramPane panel){
		wireModel = wModel;
		editorPanel = panel;
		start = new Point();
		mid1 = new Point();
		mid2 = new Point();
		end = new Point();
		refresh();
		addMouseListener(new ToolTipMouseListener(this));
		wModel.addPropertyChangeListener(this);
	}

	public void refresh() { repaint(); }

	/**
	 * Clears the end highlights and sends the shared tool-tip manager an exit event for this
	 * component. It then unregisters, removes itself from its parent and repaints the parent,
	 * which must be non-null here. Last, it restores the initial tool-tip delay captured at class
	 * load.
	 */
	public void dispose(){
		setEndsEnabled(false);
		ToolTipManager.sharedInstance().mouseExited(new MouseEvent(this,
		MouseEvent.MOUSE_EXITED, 0, 0, -1, -1, 0, false,MouseEvent.NOBUTTON));

		getWireModel().removePropertyChangeListener(this);
		Container c = getParent();
		c.remove(this);

		c.repaint();
		ToolTipManager.sharedInstance().setInitialDelay(toolTipDelay);
	}
	@Override
	public boolean isFocusable(){ return true; }

	public boolean intersectsRect(Rectangle rect){
		Rectangle[] bounds = getSegmentBounds();
		return (bounds[0].intersects(rect) || bounds[1].intersects(rect) || bounds[2].intersects(rect));
	}

	/**
	 * Returns one rectangle per segment. For a loopback, two 30-pixel horizontal strips at start
	 * and end are joined by a vertical strip at x=28. For other wires, each rectangle begins at
	 * the segment's top or left end and is grown by 2 pixels in view type 0 or by 1 otherwise.
	 * Example: start (4,4) and mid1 (54,4) give (4,4,51,0), grown to (2,2,55,4).
	 */
	private Rectangle[] getSegmentBounds(){
		Rectangle bounds[] = new Rectangle[3];

		if(getWireModel().getPort1WobModel()==getWireModel().getPort2WobModel()){ // loopback wire
			bounds[0] = new Rectangle(start.x,start.y-2,30,3);
			bounds[1] = new Rectangle(28,end.y-2,3,start.y-end.y);
			bounds[2] = new Rectangle(end.x,end.y-2,30,3);

			if(editorPanel.getViewType()==0) {
				bounds[0].grow(0,2); bounds[1].grow(2,0); bounds[2].grow(0,2); }
		}
		else {
			int x =0, y=0;

			// Segments are horizontal or vertical, so only one coordinate differs, and this test
			// picks the top or left endpoint.
			if(start.x < mid1.x || start.y < mid1.y){ x=start.x; y=start.y; } else { x= mid1.x; y = mid1.y; }
			bounds[0] = new Rectangle(x,y,Math.abs(mid1.x-start.x)+1,Math.abs(mid1.y-start.y));
			if(editorPanel.getViewType()==0) bounds[0].grow(2,2);
			else bounds[0].grow(1,1);

			if(mid1.x < mid2.x || mid1.y < mid2.y){ x=mid1.x; y=mid1.y; } else { x = mid2.x; y = mid2.y; }
			bounds[1] = new Rectangle(x,y,Math.abs(mid2.x-mid1.x)+1,Math.abs(mid2.y-mid1.y));
			if(editorPanel.getViewType()==0) bounds[1].grow(2,2);
			else bounds[1].grow(1,1);

			if(mid2.x < end.x || mid2.y < end.y){ x=mid2.x; y = mid2.y; } else { x = end.x; y = end.y; }
			bounds[2] = new Rectangle(x,y,Math.abs(end.x-mid2.x)+1,Math.abs(end.y-mid2.y));
			if(editorPanel.getViewType()==0) bounds[2].grow(2,2);
			else bounds[2].grow(1,1);
		}
		return bounds;
	}
	/**
	 * Draws a stub from the start point in the given direction: 10 pixels long with three shaded
	 * lines in view type 0, or one 5-pixel line otherwise. Its shades turn red when the wire is
	 * disabled. A small mark just past the stub is red on a break point and white otherwise.
	 */
	private void drawEndCap(Graphics g,int x, int y, int theOrientation){
		boolean customGraphics = (editorPanel.getViewType()==0);
		Color food = new Color(0x8DD4FF);
		Color bar = new Color(0x53BEFF);
		Color beer = new Color(0x19A8FF);

		if(!getWireModel().isEnabled()) { // wire disabled
			food = new Color(0xff5050);
			bar = new Color(0xe02a2a);
			beer = new Color(0xb80202);
		}
		int gap = 5;
		if(editorPanel.getViewType()==0 ) gap = 10;

		if(theOrientation==DIR_LEFT){
			if(customGraphics) {g.setColor(food); g.drawLine(x-gap,y-1,x,y-1); }
			g.setColor(bar); g.drawLine(x-gap,y,x,y);
			if(customGraphics) {g.setColor(beer); g.drawLine(x-gap,y+1,x,y+1); }
		}
		else if(theOrientation==DIR_DOWN){
			if(customGraphics) {g.setColor(food); g.drawLine(x-1,y+gap,x-1,y); }
			g.setColor(bar); g.drawLine(x,y+gap,x,y);
			if(customGraphics) {g.setColor(beer); g.drawLine(x+1,y+gap,x+1,y); }
		}
		else if(theOrientation==DIR_RIGHT){
			if(customGraphics) {g.setColor(food); g.drawLine(x,y-1,x+gap,y-1); }
			g.setColor(bar); g.drawLine(x,y,x+gap,y);
			if(customGraphics) {g.setColor(beer); g.drawLine(x,y+1,x+gap,y+1); }
		}
		else if(theOrientation==DIR_UP){
			if(customGraphics) {g.setColor(food); g.drawLine(x-1,y-gap,x-1,y); }
			g.setColor(bar); g.drawLine(x,y-gap,x,y);
			if(customGraphics) {g.setColor(beer); g.drawLine(x+1,y-gap,x+1,y); }
		}
		// draw position mark, red on a break point
		if(getWireModel().isBreakPoint()) g.setColor(Color.RED);
		else g.setColor(Color.WHITE);
		if(customGraphics) {
			if(theOrientation==DIR_LEFT) g.fillRect(x-12,y-1,2,3);
			else if(theOrientation==DIR_DOWN) g.fillRect(x-1,y+9,3,2);
			else if(theOrientation==DIR_RIGHT) g.fillRect(x+9,y-1,2,3);
			else if(theOrientation==DIR_UP) g.fillRect(x-1,y-12,3,2);
		}
		else {
			if(theOrientation==DIR_LEFT) g.fillRect(x-6,y,2,1);
			else if(theOrientation==DIR_DOWN) g.fillRect(x,y+6,1,2);
			else if(theOrientation==DIR_RIGHT) g.fillRect(x+6,y,2,1);
			else if(theOrientation==DIR_UP) g.fillRect(x,y-6,1,2);
		}
	}
	/**
	 * Draws a stepped arrow head whose tip is at (x,y) and which widens back against the
	 * direction. With customGraphics it has four steps 1, 3, 5 and 7 pixels wide, 8 pixels deep;
	 * otherwise it has the first two steps only.
	 */
	public static void drawArrowHead(Graphics g,int x, int y, int theOrientation, boolean enabled,boolean customGraphics, Color arrowColor) {

		g.setColor(arrowColor);
		if(theOrientation==DIR_LEFT) {
			if(customGraphics) {
				g.fillRect(x,y,2,1);
				g.fillRect(x+2,y-1,2,3);
				g.fillRect(x+4,y-2,2,5);
				g.fillRect(x+6,y-3,2,7);
			}
			else {
				g.fillRect(x,y,2,1);
				g.fillRect(x+2,y-1,2,3);
			}
		}
		else if(theOrientation==DIR_DOWN) {
			if(customGraphics) {
				g.fillRect(x,y-2,1,2);
				g.fillRect(x-1,y-4,3,2);
				g.fillRect(x-2,y-6,5,2);
				g.fillRect(x-3,y-8,7,2);
			}
			else {
				g.fillRect(x,y-2,1,2);
				g.fillRect(x-1,y-4,3,2);
			}
		}
		else if(theOrientation==DIR_RIGHT) {
			if(customGraphics) {
				g.fillRect(x-2,y,2,1);
				g.fillRect(x-4,y-1,2,3);
				g.fillRect(x-6,y-2,2,5);
				g.fillRect(x-8,y-3,2,7);
			}
			else {
				g.fillRect(x-2,y,2,1);
				g.fillRect(x-4,y-1,2,3);
			}
		}
		else if(theOrientation==DIR_UP) {
			if(customGraphics) {
				g.fillRect(x,y,1,2);
				g.fillRect(x-1,y+2,3,2);
				g.fillRect(x-2,y+4,5,2);
				g.fillRect(x-3,y+6,7,2);
			}
			else {
				g.fillRect(x,y,1,2);
				g.fillRect(x-1,y+2,3,2);
			}
		}
	}

	/**
	 * Maps model points to pane pixels as origin plus point times scale, then puts start and end
	 * at opposite corners of their box with a 4-pixel margin. Example: points (10,50) and (60,20)
	 * at scale 1 and origin (0,0) give start (4,34), end (54,4) and bounds (6,16,58,38).
	 */
	public void updateBounds(){
		// Here the route is computed from the previous start and end; paint calls computeRoute
		// again with the values set below.
		computeRoute();
		
		int x1 = (int)(editorPanel.getOrigin().x + getWireModel().getPoint1().x * editorPanel.getScale());
		int y1 = (int)(editorPanel.getOrigin().y + getWireModel().getPoint1().y * editorPanel.getScale());
		int x2 = (int)(editorPanel.getOrigin().x + getWireModel().getPoint2().x * editorPanel.getScale());
		int y2 = (int)(editorPanel.getOrigin().y + getWireModel().getPoint2().y * editorPanel.getScale());
		int deltax=Math.abs(x1-x2);
		int deltay=Math.abs(y1-y2);
		int minx=Math.min(x1,x2);
		int miny=Math.min(y1,y2);
		if(x1<x2){
			start.x = 0;
			end.x = deltax;
		} else {
			start.x= deltax ;
			end.x= 0;
		}
		if(y1<y2){
			start.y = 0;
			end.y = deltay ;
		} else {
			start.y= deltay ;
			end.y=0;
		}
		start.x += 4;
		start.y += 4;
		end.x += 4;
		end.y += 4;

		if(orientation==DIR_UP&&editorPanel.getViewType()==2){
			end.y += 4;
		}

		// Loopback wires get a fixed 40-pixel width to hold the side loop that paint draws at
		// x=30.
		if(getWireModel().isLoopback()) setBounds(minx-4,miny-4,40,deltay+8);
		else setBounds(minx-4,miny-4,deltax+8,deltay+8);
	}
	
	/**
	 * Chooses orientation and bend points from the port-1 wob's label offset. Below 30 the route
	 * ends going right, below 50 up, below 70 left and below 90 down. Loopbacks get DIR_LEFT, and
	 * they, like offsets of 90 or more, keep their old bend points. pt1x and pt1y, the port
	 * point's scaled offset from 16,20 units into the wob, shift the middle leg.
	 */
	private void computeRoute() {
		double labelOffset = getWireModel().getLabelOffset(getWireModel().getPort1().getWobModel());
		int pt1x = (int)((getWireModel().getPort1WobModel().getPosition().x+16)*editorPanel.getScale());
		pt1x = (int)(getWireModel().getPoint1().x*editorPanel.getScale())-pt1x;
		int pt1y = (int)((getWireModel().getPort1WobModel().getPosition().y+20)*editorPanel.getScale());
		pt1y = (int)(getWireModel().getPoint1().y*editorPanel.getScale())-pt1y;
		if(getWireModel().isLoopback()) orientation = DIR_LEFT;
		else if(labelOffset<30) {
			int rightOffset = (start.y>end.y) ? -pt1y : pt1y;
			int leftOffset = (end.x-start.x)/3;
			// The shift is clamped to a third of the horizontal span. Example: start.x 4, end.x 94
			// and pt1y 50 with start above end give a clamp of 30, so the middle leg sits at x =
			// 4+45-30 = 19.
			rightOffset = Math.max(-leftOffset,Math.min(leftOffset,rightOffset));
			mid1.x = start.x+(end.x-start.x)/2-rightOffset;
			mid1.y = start.y;
			mid2.x = start.x+(end.x-start.x)/2-rightOffset;
			mid2.y = end.y;
			orientation = DIR_RIGHT;
		}
		else if(labelOffset<50) {
			int importOffset = (end.x>start.x) ? -pt1x : pt1x;
			// In the vertical cases the shift is clamped to a fifth of the span rather than a
			// third.
			int inportOffset = (start.y-end.y)/5;
			importOffset = Math.max(-inportOffset,Math.min(inportOffset,importOffset));
			mid1.x = start.x;
			mid1.y = start.y-(start.y-end.y)/2-importOffset;
			mid2.x = end.x;
			mid2.y = start.y-(start.y-end.y)/2-importOffset;
			orientation = DIR_UP;
		}
		else if(labelOffset<70) {
			int leftOffset = (end.y>start.y) ? -pt1y : pt1y;
			int rightOffset = (start.x-end.x)/5;
			leftOffset = Math.max(-rightOffset,Math.min(rightOffset,leftOffset));
			mid1.x = end.x+(start.x-end.x)/2-leftOffset;
			mid1.y = start.y;
			mid2.x = end.x+(start.x-end.x)/2-leftOffset;
			mid2.y = end.y;
			orientation = DIR_LEFT;
		}
		else if(labelOffset<90) {
			int downOffset = (start.x>end.x) ? -pt1x : pt1x;
			int upOffset = (end.y-start.y)/5;
			downOffset = Math.max(-upOffset,Math.min(upOffset,downOffset));
			mid1.x = start.x;
			mid1.y = end.y-(end.y-start.y)/2-downOffset;
			mid2.x = end.x;
			mid2.y = end.y-(end.y-start.y)/2-downOffset;
			orientation = DIR_DOWN;
		}
	}

	/**
	 * Paints in this order: the shaded polyline, an optional dashed overlay, the arrow head at
	 * end, the cap at start, then children. A hidden double-mode wire paints only its children.
	 * Colour id 6 skips the line and overlay but keeps the arrow and cap.
	 */
	public void paint(Graphics g){
		if(wireModel.getViewMode()==MODE_DOUBLE ) { super.paint(g); return; }

		int mode = MODE_SINGLE;

		// The local mode is mid when the model says so, double when the wire has a parameter, and
		// single otherwise; only the two non-single modes get the overlay.
		if(wireModel.getViewMode()==MODE_MID) mode=MODE_MID;
		else if(wireModel.getWireParameter()!=null)
			mode = MODE_DOUBLE;
		computeRoute();
		
		if(getWireModel().getColorID()!=6){
			// Pulls the last vertex 4 pixels back against the orientation so the line stops inside
			// the arrow head. For DIR_RIGHT the line ends at end.x-4 while the tip sits at end.x.
			int x = 0, y=0;
			if(orientation == DIR_RIGHT){ x=-4; }
			else if(orientation == DIR_LEFT) { x=4; }
			if(orientation == DIR_DOWN){ y = -4; }
			else if(orientation == DIR_UP) { y=4; }
			
			// The loopback route goes from start out to x=30, runs vertically, and comes back to
			// end; paint draws its start cap pointing right.
			if(getWireModel().isLoopback()){
				xs[0] = start.x; ys[0]=start.y;
				xs[1] = 30; ys[1]=start.y;
				xs[2] = 30; ys[2]=end.y;
				xs[3] = end.x+x; ys[3]=end.y+y;
			}
			else {
				xs[0] = start.x; ys[0]=start.y;
				xs[1] = mid1.x; ys[1]=mid1.y;
				xs[2] = mid2.x; ys[2]=mid2.y;
				xs[3] = end.x+x; ys[3]=end.y+y;
			}
			drawPolyline(g, xs, ys);
			
			if(mode != MODE_SINGLE){
				((Graphics2D)g).setColor(Color.BLUE);
				Stroke oldStroke = ((Graphics2D)g).getStroke();

				if(editorPanel.getViewType()==0) { 
					if(mode==MODE_MID) ((Graphics2D)g).setStroke(wideDashedStroke);
					else ((Graphics2D)g).setStroke(mediumDashedStroke);
				}
				else {
				if(mode==MODE_MID) ((Graphics2D)g).setStroke(dashedStroke);
				else ((Graphics2D)g).setStroke(thinDashedStroke);
					}

				// The shared path is reset and rebuilt from the same four vertices as the
				// polyline, so the overlay traces the wire exactly.
				routePath.reset();
				routePath.moveTo(xs[0], ys[0]);
				
				for(int q=1;q<4;q++) {
					routePath.lineTo(xs[q], ys[q]);
				}
				((Graphics2D)g).draw((routePath));
				((Graphics2D)g).setStroke(oldStroke);
			}
		}

		// Arrow and current colour both follow the enabled flag: black when enabled, red when
		// disabled.
		Color arrowColor = Color.BLACK;
		if(!wireModel.isEnabled()) arrowColor = Color.RED;
		if(wireModel.isEnabled()) g.setColor(Color.BLACK);
		else g.setColor(Color.RED);
		
		drawArrowHead(g,end.x,end.y, orientation,wireModel.isEnabled(), (editorPanel.getViewType()==0),arrowColor);
		if(!getWireModel().isLoopback()) drawEndCap(g,start.x,start.y,orientation);
		else drawEndCap(g,start.x,start.y,DIR_RIGHT);
		super.paint(g);
	}

	/**
	 * For each of the three segments, view type 0 draws three 1-pixel lines, light above or left,
	 * mid on the line and dark below or right; other types draw the mid line only. A segment
	 * counts as horizontal when y1==y2.
	 */
	private void drawPolyline(Graphics g, int[] xs, int[] ys) {
		Graphics2D g2d = (Graphics2D)g;
		
		for(int i=0;i<xs.length-1;i++) {
			int x1 = xs[i];
			int y1 = ys[i];
			int x2 = xs[i+1];
			int y2 = ys[i+1];
			
			boolean customGraphics = (editorPanel.getViewType()==0);
			
			if (customGraphics) {
				if(y1==y2){ // horizontal
					g.setColor(pickLightColor());
					g.drawLine(x1,y1-1, x2,y2-1);
					g.setColor(pickMidColor());
					g.drawLine(x1,y1  , x2,y2);
					g.setColor(pickDarkColor());
					g.drawLine(x1,y1+1,x2,y2+1);
				} else { // vertical
					g.setColor(pickLightColor());
					g.drawLine(x1-1,y1,x2-1,y2);
					g.setColor(pickMidColor());
					g.drawLine(x1  ,y1,x2  ,y2);
					g.setColor(pickDarkColor());
					g.drawLine(x1+1,y1,x2+1,y2);
				}
			}
			else {
				if(y1==y2){ // horizontal
					
					g.setColor(pickMidColor());
					g.drawLine(x1,y1,x2,y2);
					
				} else { // vertical
					
					g.setColor(pickMidColor());
					g.drawLine(x1,y1,x2,y2);				
				}
			}
		}
	}
	/**
	 * Applies a repeating five-value XOR, keyed by each char's index mod 5, to a copy of the
	 * chars; the result has the same length, and applying it twice returns the input.
	 */
	private static String xorDecode(String raw) {
		char cook[] = raw.toCharArray();
		for(int i = 0, raf = cook.length; i < raf; i++) {
			cook[i] ^= i%5==0?(44):i%5==1?(69):i%5==2?(48):i%5==3?(28):
				(9);
		}
		return new String(cook);
	}
}
