/*
 * Hosts a canvas inside a scroll pane beside a layer panel, split horizontally so the canvas takes
 * nearly all extra width. The constructor builds the full split layout and restores a saved canvas
 * height from the model's view properties. It may also lay help texts over the canvas until
 * removeHelpTexts switches back to a ComponentUnionLayout. closed stores the current height under
 * the view-property key the constructor reads, so the height is restored on the next open.
 * toggleLayersView rebuilds the children on every call and flips a flag that starts true.
 */
package com.galnotec.gui;

import com.galnotec.gui.misc.ComponentUnionLayout;
import com.galnotec.gui.misc.HelpTextHolder;
import com.galnotec.project.TargetAreaView;
import com.galnotec.utils.WFConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class LayoutPane extends JPanel implements HelpTextHolder{

	private JScrollPane scrollPane;
    
    public CanvasPanel canvasPanel;

	private WobContentsPane wobContentsPane;
	
	private LayerPanel layerManager;

	/**
	 * Starts true even though the constructor shows the layer panel, so the first toggleLayersView
	 * call drops the split and shows only the scroll pane.
	 */
	private boolean layersHidden=true;

	private JComponent helpTexts=null;
	public JViewport getCanvasPanelViewPort() {
		return scrollPane.getViewport();
	}
	
	/**
	 * Removes every child, then adds either the bare scroll pane or a freshly built split pane.
	 * The flag is flipped after validate, so its new value decides the layout the next call
	 * builds.
	 */
	public void toggleLayersView() {
		removeAll();
		
		if (layersHidden)
			add(decodeString(""),scrollPane);
		else
		{
			JSplitPane splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true,scrollPane,layerManager);
			String actionKey=decodeString("");
			splitPane.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F8,0),actionKey);
			splitPane.setBorder(new EmptyBorder(0,0,0,0));
			// A weight just under 1 gives almost all resize space to the scroll pane, so the layer
			// panel keeps its preferred width.
			splitPane.setResizeWeight(0.999999999);
			add(decodeString(""),splitPane);
		}
			
		validate();
		layersHidden=!layersHidden;
	}

	public LayerPanel getLayerManager() {
		return layerManager;
	}

	public CanvasPanel getCanvasPanel() {
		return canvasPanel;
	}
	
	public void updateLayerManager() {
		layerManager.refreshLayers();
	}

	@Override
	public Dimension getPreferredSize() {
		return super.getPreferredSize();
	}

	public WobContentsPane getWobContentsPane() {
		return wobContentsPane;
	}

	public void addOperatorAreaView(TargetAreaView tav) {
		// _updateBounds runs only after the view has been added to the canvas.
		canvasPanel.add(tav);
		tav._updateBounds();
	}

	public void removeOperatorAreaView(TargetAreaView tav) {
		canvasPanel.remove(tav);
	}

	/**
	 * The height is saved only in mode 0; the constructor reads this Integer back when the pane is
	 * built again.
	 */
	public void closed() {
		if(WobContentsPane.getMode(wobContentsPane)==0)
			wobContentsPane.getWobModel().viewProperties.put(decodeString(""),new Integer(getSize().height));
	}

	public LayoutPane(WobContentsPane wcp) {
		wobContentsPane=wcp;
		
		setLayout(new BorderLayout());

		canvasPanel=new CanvasPanel(this);
        scrollPane=new JScrollPane(canvasPanel);
        String scrollAction=decodeString("");
    	scrollPane.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0),scrollAction);
    	scrollPane.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0),scrollAction);
    	scrollPane.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0),scrollAction);
    	scrollPane.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,0),scrollAction);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        scrollPane.getViewport().add(canvasPanel);
        // The default is the model's display height plus 10, so 400 becomes 410. A value stored by
        // closed replaces it, and that value must be an Integer or the cast fails.
        int preferredScrollPaneHeight=wcp.getWobModel().getDisplayDimension().height+10;
        Object obj=wcp.getWobModel().viewProperties.get(decodeString(""));
        if(obj!=null) preferredScrollPaneHeight=((Integer)obj).intValue();
        scrollPane.setPreferredSize(new Dimension(0,preferredScrollPaneHeight));

        layerManager=new LayerPanel(getWobContentsPane().getWobModel().getChildrenLayerOrder(),this);
        // The layer panel is narrower (140 instead of 180) only on a Mac with a screen under 1100
        // pixels wide.
        if(WFConstants.isMac() && Toolkit.getDefaultToolkit().getScreenSize().width<1100)
        	layerManager.setPreferredSize(new Dimension(140,0));
        else
        	layerManager.setPreferredSize(new Dimension(180,0));
        
		JSplitPane splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true,scrollPane,layerManager);
		String actionKey=decodeString("");
		splitPane.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F8,0),actionKey);
		splitPane.setBorder(new EmptyBorder(0,0,0,0));
		splitPane.setResizeWeight(0.999999999);

		add(splitPane,decodeString(""));
      	
        if(WF.showHelpTexts()) {
        	// BorderLayout is used only while the help texts are shown; removeHelpTexts restores
        	// ComponentUnionLayout.
        	canvasPanel.setLayout(new BorderLayout());
    		helpTexts=WF.createBodyWithHeader(Messages.getString(decodeString("")),Messages.getString(decodeString("")));
        	canvasPanel.add(decodeString(""),helpTexts);
        	WF.addHelpTextAdapter(this);
        }
	}
	
	/**
	 * Expects the help texts to have been added; helpTexts is null again afterwards.
	 */
	public void removeHelpTexts() {
		canvasPanel.remove(helpTexts);
		canvasPanel.setLayout(new ComponentUnionLayout());
		helpTexts=null;
	}
	
	// XOR with a repeating five-character key
	private static String decodeString(String str){int i=0;char[] myStringChars=str.toCharArray();for(;i<myStringChars.length;i++){myStringChars[i]=(char)(myStringChars[i]^("D?-n:".charAt(i%5)));}return new String(myStringChars);}
}
