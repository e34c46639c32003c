/*
 * Edits the lights selected in a LightTreePanel: tree selection changes load the lead light's
 * values into the controls, and control actions write the new values back. valueChanged keeps
 * selectedNodes in step with the tree and enables the controls only while something is selected.
 * actionPerformed applies a name change to the lead node only when exactly one node is selected
 * and the name is not already used, and applies the on flag, color and the two intensities to
 * every selected light. Field indices differ by node type (14 or 33), so each write picks its
 * index by type, and each action ends with a preview refresh.
 */
package wobs.scene3d.gui.tabs;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import wobs.scene3d.GBC;
import wobs.scene3d.Messages;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.Scene3DPropertiesPanel;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.trees.LightTreePanel;
import wobs.scene3d.gui.widgets.ColorActionButton;
import wobs.scene3d.gui.widgets.SliderComponent;
import wobs.scene3d.gui.widgets.TextFieldWithFocusAction;
import wobs.scene3d.util.Utils;

/**
 * Properties panel for lights.
 */
public class LightConfigPanel extends JPanel implements TreeSelectionListener, ActionListener {
	
	private static final long serialVersionUID = 1573740113737881916L;

	//Controls
	private TextFieldWithFocusAction nameField;
	private JLabel captionLabel;
	private ColorActionButton colorButton;
	private SliderComponent intensitySlider;
	private SliderComponent ambientIntensitySlider;
	private JCheckBox onCheckBox;
	
	//Main data
	private Scene3DPropertiesPanel propertiesPanel;
	/**
	 * Holds the GUINode objects currently selected in the tree; actionPerformed applies edits to
	 * every entry.
	 */
	private ArrayList selectedNodes = new ArrayList();
	private Scene3DDataModel dataModel;
	private LightTreePanel treePanel;
	
	
	/**
	 * Constructor
	 */
	public LightConfigPanel(Scene3DPropertiesPanel propertiesPanel, Scene3DDataModel dataModel, LightTreePanel treePanel) {
		super(new GridBagLayout());
		Utils.enterScope();
		this.propertiesPanel = propertiesPanel;
		this.dataModel = dataModel;
		this.treePanel = treePanel;
		
		// Registering here makes tree selection the only thing that fills selectedNodes and
		// enables the controls.
		this.treePanel.getTree().addTreeSelectionListener(this);
		
		this.nameField = new TextFieldWithFocusAction("", 20, this);
		this.captionLabel = new JLabel(Messages.getString(decryptString("")));
		this.colorButton = new ColorActionButton(this);
		// Both sliders run from 0 to 100 and stand for a float intensity of 0.0 to 1.0.
		this.intensitySlider = new SliderComponent(Messages.getString(decryptString("")), 0, 100, 0, this);
		this.ambientIntensitySlider = new SliderComponent(Messages.getString(decryptString("")), 0, 100, 0, this);
		this.onCheckBox = new JCheckBox(Messages.getString(decryptString("")));
		this.onCheckBox.addActionListener(this);
		
		//Name panel
		JPanel namePanel = new JPanel(new GridBagLayout());		
		namePanel.add(new JLabel(decryptString("")), GBC.create(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		namePanel.add(nameField, GBC.create(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		
		//Global lighting panel
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.add(this.onCheckBox, GBC.create(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 2, 2));
		mainPanel.add(this.captionLabel, GBC.create(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 2, 2));
		mainPanel.add(this.colorButton, GBC.create(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 2, 2));
		mainPanel.add(this.intensitySlider, GBC.create(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 2, 2));
		mainPanel.add(this.ambientIntensitySlider, GBC.create(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 2, 2));
		
		//Add controls to main panel
		this.add(namePanel, GBC.create(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 5, 5, 5, 5));
		this.add(mainPanel, GBC.create(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 5, 5, 5, 5));
		
		// The controls start disabled because nothing is selected yet.
		this.setControlsEnabled(false);
		Utils.exitScope();
	}
	
	
	/**
	 * Returns the title of the tab
	 */
	public String getTitle() {
		return Messages.getString(decryptString(""));
	}
	
	
	/**
	 * Enables or disables all controls
	 */
	private void setControlsEnabled(boolean state) {
		this.nameField.setEnabled(state);
		this.captionLabel.setEnabled(state);
		this.colorButton.setEnabled(state);
		this.intensitySlider.setEnabled(state);
		this.ambientIntensitySlider.setEnabled(state);
		this.onCheckBox.setEnabled(state);
	}
	
	
	/**
	 * Selected nodes have been changed in the tree
	 */
	public void valueChanged(TreeSelectionEvent e) {
		TreePath[] paths = e.getPaths();
		// The event reports only the paths added or removed, so the new selection is built from a
		// copy of the previous one.
		ArrayList nodes = new ArrayList(this.selectedNodes);
		
		//Get selected nodes
		this.selectedNodes.clear();
		for(int i=0; i<paths.length; i++) {
			if(e.isAddedPath(paths[i])) {
				nodes.add(((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject());
			} else {
				nodes.remove(((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject());
			}
		}
		
		//Enable/disable controls
		this.setControlsEnabled(nodes.size() > 0);
		
		//Empty selection
		if(nodes.size() == 0) {
			return;
		}
		
		//Find attributes
		DefaultMutableTreeNode lead = (DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent();
		GUINode node = (GUINode) lead.getUserObject();
		// Types 14 and 33 keep the same settings at different field indices; for any other type
		// the controls keep their previous values.
		if(node.getType() == 14) {
			this.onCheckBox.setSelected(node.getBoolean(4));
			this.colorButton.setColor(new Color(node.getInt(1)));
			// The float is scaled to the slider range and truncated, so 0.75 becomes 75.
			this.intensitySlider.setValue((int) (node.getFloat(3) * 100));
			this.ambientIntensitySlider.setValue((int) (node.getFloat(0) * 100));
		} else if(node.getType() == 33) {
			this.onCheckBox.setSelected(node.getBoolean(5));
			this.colorButton.setColor(new Color(node.getInt(2)));
			this.intensitySlider.setValue((int) (node.getFloat(3) * 100));
			this.ambientIntensitySlider.setValue((int) (node.getFloat(0) * 100));
		}
		
		//Find name
		String name = node.getGUIName();
		// The lead node's name comes first, followed by every other selected node's name joined
		// with a separator.
		for(int i=0; i<nodes.size(); i++) {
			if(!nodes.get(i).equals(node)) {
				name += decryptString("") + ((GUINode) nodes.get(i)).getGUIName();
			}
		}
		this.nameField.setText(name);
		this.selectedNodes.addAll(nodes);
	}
	
	
	/**
	 * The user is interacting with the panel
	 */
	public void actionPerformed(ActionEvent e) {
		//Empty selection
		if(this.selectedNodes.size() == 0) {
			return;
		}
		
		//Name
		if(e.getSource().equals(this.nameField)) {
			DefaultMutableTreeNode lead = (DefaultMutableTreeNode) this.treePanel.getTree().getLeadSelectionPath().getLastPathComponent();
			GUINode node = (GUINode) lead.getUserObject();
			
			//Users can't change the name if there are multiple nodes selected
			if(this.selectedNodes.size() == 1) {
				if(!node.getGUIName().equals(this.nameField.getText())) {
					//Verify that the name isn't duplicate
					if(this.dataModel.getGuiScene().getNode(this.nameField.getText()) != null) {
						JOptionPane.showMessageDialog(this, Messages.formatKey(decryptString(""), new String[] {this.nameField.getText()}), Messages.getString(decryptString("")), JOptionPane.ERROR_MESSAGE);
					} else {
						//Rename node
						node.setGUIName(this.nameField.getText());
						
						//Refresh tree
						this.treePanel.refreshNode(node);
					}
				}
			}
		}
		
		//Other attributes
		if(e.getSource().equals(this.onCheckBox)) {
			// Each selected light gets the checkbox state, written to field 4 for type 14 and
			// field 5 for type 33.
			for(int i=0; i<this.selectedNodes.size(); i++) {
				GUINode node = (GUINode) this.selectedNodes.get(i);
				if(node.getType() == 14) {
					node.getField(4).set(this.onCheckBox.isSelected());
				} else if(node.getType() == 33) {
					node.getField(5).set(this.onCheckBox.isSelected());
				}
			}
		} else if(e.getSource().equals(this.colorButton)) {
			for(int i=0; i<this.selectedNodes.size(); i++) {
				GUINode node = (GUINode) this.selectedNodes.get(i);
				if(node.getType() == 14) {
					node.getField(1).set(this.colorButton.getRgb());
				} else if(node.getType() == 33) {
					node.getField(2).set(this.colorButton.getRgb());
				}
			}			
		} else if(e.getSource().equals(this.intensitySlider)) {
			for(int i=0; i<this.selectedNodes.size(); i++) {
				GUINode node = (GUINode) this.selectedNodes.get(i);
				if(node.getType() == 14) {
					// The slider value is divided by 100, so 75 becomes 0.75; both branches write
					// field 3.
					node.getField(3).set(this.intensitySlider.getValue() / 100.0f);
				} else {
					node.getField(3).set(this.intensitySlider.getValue() / 100.0f);
				}
			}
		} else if(e.getSource().equals(this.ambientIntensitySlider)) {
			for(int i=0; i<this.selectedNodes.size(); i++) {
				GUINode node = (GUINode) this.selectedNodes.get(i);
				if(node.getType() == 14) {
					node.getField(0).set(this.ambientIntensitySlider.getValue() / 100.0f);
				} else {
					node.getField(0).set(this.ambientIntensitySlider.getValue() / 100.0f);
				}
			}
		}
		
		//Update preview
		this.propertiesPanel.refreshPreview();
	}

	/**
	 * Returns a new string in which each character is XORed with one of five key values, chosen by
	 * its position mod 5.
	 */
	private static String decryptString(final String string) {
		final char[] chars = string.toCharArray();
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			final int index = i;

			final char c = chars[index];
			final int cryptWith;
			switch (i % 5) {
				case 0:
					cryptWith = 57;
					break;
				case 1:
					cryptWith = 33;
					break;
				case 2:
					cryptWith = 47;
					break;
				case 3:
					cryptWith = 83;
					break;
				case 4:
				default:
					cryptWith = 3;
					break;
			}
			// The XOR result is cast back to char, so each output character depends only on its
			// input character and its position.
			chars[index] = (char) (c ^ cryptWith);
		}
		return new String(chars);
	}

}
