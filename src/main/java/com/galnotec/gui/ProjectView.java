/*
 * Lays out a project window with a folders and properties column beside a holder that shows one
 * content pane for the currently opened model. openWobContents is the single path that swaps that
 * pane, and it records navigation history as a list with a current-entry pointer. navigateBack and
 * navigateForward move that pointer. After each change, updateUpBackForwardActions enables toolbar
 * tools from the parent and pointer state. Whether the folders column shows is a static flag, so
 * every instance shares it.
 */
package com.galnotec.gui;

import com.galnotec.project.Project;
import com.galnotec.project.WobModel;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

public class ProjectView extends JLayeredPane {
	
	private WobModel wobModel;

	private JPanel contentsHolder;
	
	private Project project;
	
	private ProjectViewActionListener toolbarActions;

	private JPanel leftPanel;

	private PropertiesViewPanel propertiesViewPanel;
	
	/**
	 * Because it is static, toggling it in one view changes the layout that any other view builds
	 * next.
	 */
	public static boolean foldersViewVisible=true;
	
	private FoldersViewPanel foldersViewPanel;

	private WobContentsPane contentsPane;

	private WobModelHolder currentHistoryEntry=null;

	/**
	 * Holds WobModelHolder entries; the entries after currentHistoryEntry are the forward history.
	 */
	private Vector history=new Vector();

	public void activateMouseScroll(boolean activate) {
		contentsPane.getIconPane().setPanning(activate);			
		// The layout pane can be absent, so only the icon pane is sure to receive the setting.
		if (contentsPane.getLayoutPane()!=null) {
			contentsPane.getLayoutPane().getCanvasPanel().activateMouseScroll(activate);
		}
	}
		
	private void showMessage(String wobName,String title) {
		String message=WFUtils.format(Messages.getString(decodeString("")),new Object[] {wobName});
		JOptionPane.showMessageDialog(WF.mainFrame,message,title,JOptionPane.ERROR_MESSAGE);
	}
	
	final void navigateBack() {
		// The guard keeps the index at 1 or more, so elementAt(index-1) stays in range. If the
		// earlier model is no longer under the project root, an error is shown and the pointer
		// stays put.
		if(currentHistoryEntry!=null && currentHistoryEntry!=history.firstElement()) {
			int indexOfShownWob=history.indexOf(currentHistoryEntry);
			WobModelHolder wh=(WobModelHolder)history.elementAt(indexOfShownWob-1);
			
			if(!project.getRootWobModel().isDescendant(wh.getModel()))
				showMessage(wh.getModel().getName(),Messages.getString(decodeString("")));
			else {
				openWobContents(wh.getModel(),true);
				currentHistoryEntry=wh;
			}
			updateUpBackForwardActions();
		}
	}
	
	final void navigateForward() {
		if(currentHistoryEntry!=null && currentHistoryEntry!=history.lastElement()) {
			int indexOfShownWob=history.indexOf(currentHistoryEntry);
			WobModelHolder wh=(WobModelHolder)history.elementAt(indexOfShownWob+1);

			if(!project.getRootWobModel().isDescendant(wh.getModel()))
				showMessage(wh.getModel().getName(),Messages.getString(decodeString("")));
			else {
				openWobContents(wh.getModel(),true);
				currentHistoryEntry=wh;
			}
			updateUpBackForwardActions();
		}
	}
	
	/**
	 * fromHistory is false, so going up adds a new history entry and drops any forward entries.
	 */
	final void navigateUp() {
		openWobContents(wobModel.getParent(),false);
		updateUpBackForwardActions();
	}

	public void updateUpBackForwardActions() {
		// Each tool is switched off first and switched back on only when its condition holds. Tool
		// 6 needs a parent, tool 11 an earlier entry and tool 12 a later entry.
		WF.deactivateTool(6);
		if(wobModel.getParent()!=null)
			WF.activateTool(6,toolbarActions);
		WF.deactivateTool(11);
		if(currentHistoryEntry!=null && currentHistoryEntry!=history.firstElement())
			WF.activateTool(11,toolbarActions);
		WF.deactivateTool(12);
		if(currentHistoryEntry!=null && currentHistoryEntry!=history.lastElement())
			WF.activateTool(12,toolbarActions);
	}
	
	public void updateViewType(){
		// The view position is saved before the view type changes, and the view is refreshed
		// afterwards.
		contentsPane.getScriptView().saveViewPosition();
		contentsPane.getScriptView().updateViewType();
		contentsPane.getScriptView().refreshView();
	}


	public Project getProject() {
		return project;
	}

	public PropertiesViewPanel getPropertiesViewPanel() {
		return propertiesViewPanel;
	}

	public void openWobContents(WobModel newWobModel,boolean fromHistory) {
		// Reopening the model already shown, or failing its password check, changes nothing, not
		// even the selection.
		if(newWobModel==this.wobModel)
			return;
		if(!newWobModel.checkPassword())
			return;
		getProject().getSelectionManager().clearSelection();
		
		// The old pane is detached and told it closed before the new model replaces it.
		if (contentsPane!=null) {
			contentsHolder.remove(contentsPane);
			contentsPane.closed();
		}
		this.wobModel=newWobModel;

		if(!fromHistory) {
			WobModelHolder wh=new WobModelHolder(this,newWobModel);
			if(currentHistoryEntry==null)
				history.add(wh);
			else {
				// Forward entries are dropped, then the oldest are trimmed until 10 remain, so the
				// list holds at most 11 after the add. For example, 12 entries with the pointer on
				// the last become 10, then 11.
				while(history.lastElement()!=currentHistoryEntry)
					history.removeElement(history.lastElement());
				while(history.size()>10)
					history.removeElementAt(0);
				history.addElement(wh);
			}
			currentHistoryEntry=wh;
		}
		contentsPane=new WobContentsPane(newWobModel,this);
		contentsHolder.add(decodeString(""),contentsPane);
		revalidate();
	    // Recentering and refreshing run after revalidate, once the new pane has been laid out.
	    contentsPane.getIconPane().recenterContents(false);
		contentsPane.getScriptView().refreshView();
		updateUpBackForwardActions();
		this.foldersViewPanel.selectWobModel(newWobModel);
		
		WF.updateSceneMenuItems(newWobModel.getType()==3,newWobModel.getType()==3);
	}
	
	public WobModel getOpenedWobModel() {return wobModel;}

	public FoldersViewPanel getFoldersViewPanel() {
		return foldersViewPanel;
	}

	public WobContentsPane getWobContentsPane() {
		return contentsPane;
	}

	public void toggleFoldersView() {
		foldersViewVisible=!foldersViewVisible;
		
		updateMainLayout();
	}

	public ProjectView(Project pr) {
		project=pr;
		toolbarActions=new ProjectViewActionListener(this);
		foldersViewPanel=new FoldersViewPanel(this);
		setBackground(Color.white);

        setLayout(new BorderLayout());
		contentsHolder=new JPanel();
		contentsHolder.setLayout(new BorderLayout());
             
        propertiesViewPanel=new PropertiesViewPanel();
		JSplitPane leftSP=new JSplitPane(JSplitPane.VERTICAL_SPLIT,foldersViewPanel,propertiesViewPanel);
		String actionKey=decodeString("");
		leftSP.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F8,0),actionKey);
		leftSP.setContinuousLayout(true);
		leftSP.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		leftSP.setDividerLocation(300);

		leftPanel=new JPanel();
		leftPanel.setLayout(new BorderLayout());
		leftPanel.add(leftSP);
		
		updateMainLayout();
        
		// Runs last because opening needs contentsHolder and foldersViewPanel to exist.
		// contentsPane is still null here, so no old pane is closed.
		openWobContents(pr.getRootWobModel(),false);
	}

	/**
	 * Builds a new split pane on every call, so the divider resets to 266 on a Mac or 243
	 * elsewhere whenever the folders view is shown.
	 */
	private void updateMainLayout() {
		if(foldersViewVisible) {
			JSplitPane mainSP=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,leftPanel,contentsHolder);
			String actionKey=decodeString("");
			mainSP.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F8,0),actionKey);
			mainSP.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			mainSP.setContinuousLayout(true);
			if(WFConstants.isMac())
				mainSP.setDividerLocation(266);
			else
				mainSP.setDividerLocation(243);
			removeAll();
			add(decodeString(""),mainSP);
			validate();
		}
		else {
			removeAll();
			add(decodeString(""),contentsHolder);
			validate();
		}
	}
	// XOR with a repeating five-character key
	private static String decodeString(String str){int i=0;char[] myStringChars=str.toCharArray();for(;i<myStringChars.length;i++){myStringChars[i]=(char)(myStringChars[i]^("4z\007aE".charAt(i%5)));}return new String(myStringChars);}
}
