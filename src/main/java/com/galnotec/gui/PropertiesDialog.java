/*
 * A modal dialog that edits one model through any number of properties panels. Callers add panels
 * with addPropertiesPanel and then call lastPropertiesPanelAdded, which shows a single panel
 * directly and several panels as tabs. A null tabbedPane marks the single-panel case for every
 * later method. The buttons send their action commands to one PropertiesDialogActionListener. The
 * window's own close does nothing, and a close listener is attached instead. All panels are
 * validated before any of them applies its edits.
 */
package com.galnotec.gui;

import com.galnotec.project.WobModel;
import com.galnotec.project.WobPropertiesPanel;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class PropertiesDialog extends JDialog {

	private WobModel wobModel;
	
	int selectedIndex=-1;
	
	Vector propertiesPanels=new Vector();
	
	JTabbedPane tabbedPane;

	/**
	 * Destroys the panels and hides the dialog only when applyChanges succeeded; on invalid input
	 * the dialog stays open.
	 */
	public void closeDialog() {
  		boolean propertiesChanged=applyChanges();
  		if(propertiesChanged)
  			destroyPanels();
	}
	
	/**
	 * Each added panel is told to cancel before the panels are destroyed and the dialog is hidden.
	 */
	final void cancelChanges() {
		cancelPanels();
		destroyPanels();
	}

	/**
	 * The panel gets a back reference to this dialog but appears only once
	 * lastPropertiesPanelAdded runs.
	 */
	public void addPropertiesPanel(WobPropertiesPanel _section) {
		_section._setDialog(this);
		propertiesPanels.addElement(_section);
	}

	/**
	 * Titles are compared ignoring case, and if several match, the last match ends up selected.
	 * With a single panel there are no tabs, so nothing happens.
	 */
	public void selectPropertiesPanel(String panelId) {
		if(tabbedPane==null) return;
		
		for (int i=0;i<tabbedPane.getTabCount();i++) {
			if (tabbedPane.getTitleAt(i).equalsIgnoreCase(panelId)) {
				tabbedPane.setSelectedIndex(i);
			}
		}
	}

	/**
	 * In the single-panel case the panel is taken from the list; otherwise every tab's panel is
	 * destroyed.
	 */
	private void destroyPanels() {
		if(tabbedPane==null) ((WobPropertiesPanel)propertiesPanels.firstElement()).destroy();
		else for(int i=0;i<tabbedPane.getTabCount();i++)
			 ((WobPropertiesPanel)tabbedPane.getComponentAt(i)).destroy();
		
		setVisible(false);
	}
	
	/**
	 * Every tab is validated before any tab applies, so the first invalid tab is selected and
	 * nothing is written. After a successful apply the project's undo history is cleared.
	 */
	final boolean applyChanges() {
		// check if dialog data is good, if not return and leave dialog open 
		if(tabbedPane==null) {
			WobPropertiesPanel propertiesPanel=(WobPropertiesPanel)propertiesPanels.firstElement();
			if (!propertiesPanel.validateInput()) return false;
			propertiesPanel.apply();
			if(wobModel.getOperatorAreaModel()!=null)
				wobModel.getOperatorAreaModel().forceOperatorAreaViewUpdate();
		}else{
			for(int i=0;i<tabbedPane.getTabCount();i++) if (!((WobPropertiesPanel)tabbedPane.getComponentAt(i)).validateInput()) {
				tabbedPane.setSelectedIndex(i);
				return false;
			}
			for(int i=0;i<tabbedPane.getTabCount();i++) {
				WobPropertiesPanel propertiesPanel=(WobPropertiesPanel)tabbedPane.getComponentAt(i);
				propertiesPanel.apply();
			}
			if(wobModel.getOperatorAreaModel()!=null)
				wobModel.getOperatorAreaModel().forceOperatorAreaViewUpdate();
		}
		wobModel.getProject().getUndoManager()._discardAllEdits();
		return true;
	}

	/**
	 * para cada um dos paineis de propriedades, avisa que nao houve alterações
	 */
	private void cancelPanels() {
		for (Enumeration e1=propertiesPanels.elements();e1.hasMoreElements();)
			((WobPropertiesPanel)e1.nextElement()).cancel();
	}
	
	public void lastPropertiesPanelAdded() {
		// With zero panels the else branch runs and shows an empty tabbed pane.
		if(propertiesPanels.size()==1) {
			JPanel bottomPanel=new JPanel();
			bottomPanel.setLayout(new BorderLayout());
			bottomPanel.setBorder(BorderFactory.createRaisedBevelBorder());
	
			WobPropertiesPanel propertiesPanel=(WobPropertiesPanel)propertiesPanels.firstElement();
			bottomPanel.add(decodeString(""),propertiesPanel);
			
			getContentPane().add(decodeString(""),bottomPanel);
		}else{
			tabbedPane=new JTabbedPane();
			for(Enumeration e=propertiesPanels.elements();e.hasMoreElements();){
				WobPropertiesPanel propertiesPanel=(WobPropertiesPanel)e.nextElement();
				tabbedPane.addTab(propertiesPanel._getTabName(),propertiesPanel);
			}

			tabbedPane.addChangeListener(new TabChangeListener(this));
			getContentPane().add(decodeString(""),tabbedPane);
		}
	}
	
	public PropertiesDialog(WobModel _wobModel) {
		super(WF.mainFrame,true);
		
		wobModel=_wobModel;
		
		PropertiesDialogActionListener actionListener = new PropertiesDialogActionListener(this);
		
		setTitle(_wobModel.getName());

		JPanel buttonsPanel=new JPanel();

		JButton okButton=new JButton(WFStrings.OK_BUTTON_STRING);
		// OK is the root pane's default button, so Enter triggers it.
		SwingUtilities.getRootPane(this).setDefaultButton(okButton);
		buttonsPanel.add(okButton);
		okButton.setActionCommand(decodeString(""));
		okButton.addActionListener(actionListener);

		JButton cancelButton=new JButton(WFStrings.CANCEL_BUTTON_STRING);
		buttonsPanel.add(cancelButton);
		cancelButton.setActionCommand(decodeString(""));
		cancelButton.addActionListener(actionListener);

		JButton applyButton=new JButton(WFStrings.APPLY_BUTTON_STRING);
		buttonsPanel.add(applyButton);
		applyButton.setActionCommand(decodeString(""));
		applyButton.addActionListener(actionListener);

		JButton helpButton=new JButton(WFStrings.HELP_BUTTON_STRING);
		helpButton.addActionListener(actionListener);
		helpButton.setActionCommand(decodeString(""));
		buttonsPanel.add(helpButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(decodeString(""),buttonsPanel);
		// On a Mac the button row is widened to 350 while it keeps its preferred height.
		if(WFConstants.isMac()) {
			Dimension size=buttonsPanel.getPreferredSize();
			size.width=350;
			buttonsPanel.setPreferredSize(size);
		}
		
		// Closing the window is routed to PropertiesDialogCloseListener instead of hiding the
		// dialog directly.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new PropertiesDialogCloseListener(this));
	}
	// XOR with a repeating five-character key
	private static String decodeString(String str){int i=0;char[] myStringChars=str.toCharArray();for(;i<myStringChars.length;i++){myStringChars[i]=(char)(myStringChars[i]^("VK\017o\b".charAt(i%5)));}return new String(myStringChars);}
}
