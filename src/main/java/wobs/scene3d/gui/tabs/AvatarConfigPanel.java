/*
 * A Swing panel for editing viewpoint nodes listed in a tree. Selecting nodes in the tree loads
 * the lead node's angle limits, rotation, option flag, scale and name into the widgets. Edits to a
 * widget are written back to every selected node, and the properties panel's preview is then
 * refreshed. The height, width and depth controls instead edit the eye-point array of scene node
 * 2, which is seeded from a floor search when its height is negative. The `updatingSelection` flag
 * makes `actionPerformed` ignore events raised while a selection is being loaded.
 */
package wobs.scene3d.gui.tabs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import wobs.scene3d.GBC;
import wobs.scene3d.Messages;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.Scene3DPropertiesPanel;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.trees.ViewpointTreePanel;
import wobs.scene3d.gui.widgets.NumberFieldWithFocusAction;
import wobs.scene3d.gui.widgets.SliderComponent;
import wobs.scene3d.gui.widgets.TextFieldWithFocusAction;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.Point3D_fp;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.Utils;


/**
 * Registers itself both as the tree's selection listener and as the action listener of every
 * widget, so each edit arrives in `actionPerformed` and is routed by event source.
 */
public class AvatarConfigPanel extends JPanel implements TreeSelectionListener, ActionListener
	{
	private static final long serialVersionUID = -2262693268134009283L;
	/**
	 * Committing a new name here renames the lead selected node, but only when exactly one node is
	 * selected.
	 */
	private TextFieldWithFocusAction guiNameField;
	private JButton addButton, removeButton, duplicateButton, applyToSelectedButton;
	/**
	 * Height of the eye point in scene units; width and depth are percentages of this height.
	 */
	private NumberFieldWithFocusAction heightField;
	private SliderComponent widthSlider;
	private SliderComponent depthSlider;
	private JCheckBox optionCheckBox;
	public NumberFieldWithFocusAction scaleField;
	private SliderComponent rotationSlider;
	private JCheckBox limitAngleCheckBox;
	private SliderComponent minAngleSlider;
	/**
	 * Min and max limits are both shown as positive degrees from 0 to 180, while the stored
	 * minimum is negative radians.
	 */
	private SliderComponent maxAngleSlider;
	
	private Scene3DDataModel dataModel;
	private Scene3DPropertiesPanel propertiesPanel;
	/**
	 * Source of the current selection for nearly every handler; all multi-node edits loop over its
	 * selection paths.
	 */
	private ViewpointTreePanel treePanel;
	
	public AvatarConfigPanel(Scene3DDataModel dataModel, Scene3DPropertiesPanel propertiesPanel, ViewpointTreePanel treePanel)
		{
		// Paired with `exitScope` at the end of the constructor, bracketing the whole
		// construction.
		Utils.enterScope();
		this.dataModel = dataModel;
		this.propertiesPanel = propertiesPanel;
		this.treePanel = treePanel;
		this.setLayout(new GridBagLayout());
		// Registered before the widgets exist, so a selection event fired before construction
		// finishes would reach fields that are still null.
		treePanel.getTree().addTreeSelectionListener(this);
				
		guiNameField = new TextFieldWithFocusAction("", 20, this);
		addButton = new JButton(Messages.getString(decryptString("")));
		addButton.addActionListener(this);
		removeButton = new JButton(Messages.getString(decryptString("")));
		removeButton.addActionListener(this);
		duplicateButton = new JButton(Messages.getString(decryptString("")));
		duplicateButton.addActionListener(this);
		applyToSelectedButton = new JButton(Messages.getString(decryptString("")));
		applyToSelectedButton.addActionListener(this);
		
		heightField = new NumberFieldWithFocusAction(new Double(0.0), 6, this);
		widthSlider = new SliderComponent(Messages.getString(decryptString("")), 0, 100, 0, false, this);
		depthSlider = new SliderComponent(Messages.getString(decryptString("")), 0, 100, 0, false, this);
		
		optionCheckBox = new JCheckBox(Messages.getString(decryptString("")));
		optionCheckBox.addActionListener(this);
		scaleField = new NumberFieldWithFocusAction(new Double(0.0), 5, this);
		
		JPanel namePanel = new JPanel(new GridBagLayout());
		namePanel.add(new JLabel(decryptString("")), GBC.create(0, 0,    1, 1,    1.0, 1.0, GridBagConstraints.EAST,    GridBagConstraints.NONE,  0,0,0,0));
		namePanel.add(guiNameField, GBC.create(1, 0,    1, 1,    1.0, 1.0, GridBagConstraints.WEST,    GridBagConstraints.NONE,  0,0,0,0));
		
		limitAngleCheckBox = new JCheckBox(Messages.getString(decryptString("")));
		limitAngleCheckBox.addActionListener(this);
		minAngleSlider = new SliderComponent(Messages.getString(decryptString("")), 0, 180, 180, this);
		maxAngleSlider = new SliderComponent(Messages.getString(decryptString("")), 0, 180, 180, this);
		
		JPanel FOVPanel = new JPanel();
		FOVPanel.setBorder(new TitledBorder(new CompoundBorder(
		new MatteBorder(1, 0, 0, 0, SystemColor.controlShadow),
		new MatteBorder(1, 0, 0, 0, SystemColor.white)),Messages.getString(decryptString(""))));
		
		JPanel secondPanel = new JPanel(new GridBagLayout());
		secondPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decryptString(""))), new EmptyBorder(5,5,5,5)));
			
			secondPanel.add(optionCheckBox, GBC.create(1, 0,    1, 1,    1.0, 1.0, GridBagConstraints.WEST,    GridBagConstraints.NONE,  0,0,0,0));
			secondPanel.add(new JLabel(Messages.getString(decryptString(""))),GBC.create(0, 1,    1, 1,    1.0, 1.0, GridBagConstraints.EAST,         GridBagConstraints.NONE,  0,0,4,0));
			secondPanel.add(scaleField, GBC.create(1, 1,    1, 1,    1.0, 1.0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL,  0,0,4,0));
		
			// Converts the viewpoint's float 0 from radians to whole degrees by truncation; for
			// example, 0.785 rad gives 44.98 and then 44.
			int rotation = (int) (dataModel.getGuiScene().getViewpoint().getFloat(0) * 180 /Math.PI);
				
			// Slider range is 1 to 175 degrees; moving it changes only the preview zoom and writes
			// nothing to nodes.
			rotationSlider = new SliderComponent(Messages.getString(decryptString("")), 1, 175, rotation, true, this);
			
				//cluster around avatar
				JPanel clusterPanel = new JPanel(new GridBagLayout());
				clusterPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5,5,5,5)));
								
				clusterPanel.add(secondPanel,     GBC.create(1, 0,    1, 2,    1.0, 1.0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL,  0,0,0,0));
				clusterPanel.add(rotationSlider,      GBC.create(0, 2,    2, 1,    1.0, 1.0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL, 0,0,4,0));
				clusterPanel.add(FOVPanel,          GBC.create(0, 3,    2, 1,    1.0, 1.0, GridBagConstraints.CENTER,       GridBagConstraints.HORIZONTAL, 0,0,14,0));
				clusterPanel.add(limitAngleCheckBox,  GBC.create(0, 5,    2, 1,    1.0, 1.0, GridBagConstraints.CENTER,       GridBagConstraints.HORIZONTAL, 0,0,4,0));
				clusterPanel.add(minAngleSlider,      GBC.create(0, 6,    2, 1,    1.0, 1.0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL, 0,0,0,0));
				clusterPanel.add(maxAngleSlider,      GBC.create(0, 7,    2, 1,    1.0, 1.0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL, 0,0,0,0));
							
		JPanel secondPartPanel = new JPanel(new GridBagLayout());
		secondPartPanel.add(addButton, GBC.create(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0,0,0,0));
		secondPartPanel.add(applyToSelectedButton, GBC.create(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 4,0,0,0));
		secondPartPanel.add(removeButton, GBC.create(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0,0,4,0));
		secondPartPanel.add(duplicateButton, GBC.create(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 4,0,4,0));
		
		JPanel heightAndWidthPanel = new JPanel(new GridBagLayout());
		heightAndWidthPanel.add(new JLabel(Messages.getString(decryptString(""))), GBC.create(0, 2,    1, 1,    0.0, 1.0, GridBagConstraints.EAST,       GridBagConstraints.NONE, 4,0,0,0));
		heightAndWidthPanel.add(heightField, GBC.create(1, 2,    1, 1,    1.0, 1.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, 0,0,0,0));
		heightAndWidthPanel.add(widthSlider, GBC.create(0, 3,    2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 4,0,4,0));
		heightAndWidthPanel.add(depthSlider, GBC.create(0, 4,    2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 4,0,4,0));
		
		secondPartPanel.add(heightAndWidthPanel, GBC.create(0, 2,    2, 1,    0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 4,0,4,0));
		secondPartPanel.add(clusterPanel, GBC.create(0, 5, 3, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, 0,0,4,0));
		
		add(namePanel, GBC.create(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 5, 5, 5, 5));
		add(secondPartPanel, GBC.create(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 5, 5, 5, 5));
		// Everything starts disabled until the tree reports a selection; the height, width and
		// depth controls are not in `setControlsEnabled` and stay usable.
		setControlsEnabled(false);
		// Must run after `heightField`, `widthSlider` and `depthSlider` exist, because it writes
		// their values.
		syncViewpointHeight();
			
		// Makes the scene's viewpoint the tree's current node so the panel opens on it.
		treePanel.setCurrentNode((GUINode) dataModel.getGuiScene().getViewpoint());
		Utils.exitScope();
		}
	
	/**
	 * Fills the height field and the width and depth sliders from the eye-point array of scene
	 * node 2. When the stored height is negative, it first derives one from the floor below the
	 * viewpoint.
	 */
	private void syncViewpointHeight()
		{
		X3DNode viewpointNode = dataModel.getGuiScene().getNode(2);
		float[] eye = viewpointNode.getFloatArray(0);
		// A negative height is the cue to recompute the height from the floor; otherwise the
		// stored values are shown unchanged.
		if (eye[1] < 0)
			{
			NodeUtils.transformToViewpoint(dataModel.getGuiScene());
			// World coordinates are scaled by 32768 into fixed point; for example, x = 1.5 becomes
			// 49152.
			floorPoint.x =(int) ( 32768.0F * dataModel.getGuiScene().getViewpointWorldPosition()[0]);
			// `Integer.MIN_VALUE` serves as a "no floor found" marker that the search is expected
			// to overwrite.
			floorPoint.y = Integer.MIN_VALUE;
			floorPoint.z =(int) ( 32768.0F * dataModel.getGuiScene().getViewpointWorldPosition()[2]);
			dataModel.getGuiScene().findFloorPlaneYInScene(dataModel.getGuiScene(),
					dataModel.getGuiScene().getViewpointWorldPosition(), floorPoint);
			// Set even when no floor was found; afterwards height, width and depth edits also call
			// `viewpointMove`.
			floorPlaneKnown = true;
			// Height is the viewpoint's world y minus the floor y converted back from fixed point
			// (3.0517578e-05 is 1/32768). If no floor was found, the height becomes 0.
			eye[1] = (floorPoint.y == Integer.MIN_VALUE ? 0 : dataModel.getGuiScene().getViewpointWorldPosition()[1] - floorPoint.y * 3.0517578e-05F );
			eye[0] = eye[1] * 0.2f;
			eye[2] = eye[1] * 0.5f;
			}
		float width = eye[0];
		float height = eye[1];
		float depth = eye[2];
		heightField.setValue(height);
		// Sliders hold percentages of the height, truncated to int: a depth of 0.9 over a height
		// of 1.8 gives 50.
		depthSlider.setValue((int) (100 * depth / height));
		widthSlider.setValue((int) (100 * width / height));
		}
	
	/**
	 * Becomes true only after `syncViewpointHeight` has searched for a floor, and never goes back
	 * to false.
	 */
	boolean floorPlaneKnown = false;
	/**
	 * Reused buffer for the floor search, holding fixed-point coordinates with 1/32768 resolution.
	 */
	Point3D_fp floorPoint = new Point3D_fp();
	
	/**
	 * Does not touch the add button, so adding stays possible with nothing selected.
	 */
	private void setControlsEnabled(boolean childEnabled)
		{
		guiNameField.setEnabled(childEnabled);
		rotationSlider.setEnabled(childEnabled);
		optionCheckBox.setEnabled(childEnabled);
		scaleField.setEnabled(childEnabled);
		
		limitAngleCheckBox.setEnabled(childEnabled);
		minAngleSlider.setEnabled(childEnabled);
		maxAngleSlider.setEnabled(childEnabled);
		
		removeButton.setEnabled(childEnabled);
		applyToSelectedButton.setEnabled(childEnabled);
		duplicateButton.setEnabled(childEnabled);
		}
	
	/**
	 * True only while `valueChanged` copies node values into widgets; `actionPerformed` returns at
	 * once while it is set, so loading a node does not write back or refresh the preview.
	 */
	private boolean updatingSelection = false;
	
	/**
	 * Loads the lead selected node into the widgets. Remove and duplicate are disabled when
	 * several nodes are selected or only one viewpoint exists.
	 */
	public void valueChanged(TreeSelectionEvent e)
		{
		if (treePanel.getTree().getSelectionCount() >0)
			{
			updatingSelection = true;
			
			setControlsEnabled(true);
			// Only the lead node's values are shown, even when several nodes are selected and
			// later edited together.
			GUINode GUINode = (GUINode)((DefaultMutableTreeNode)e.getNewLeadSelectionPath().getLastPathComponent()).getUserObject();
			if (treePanel.getTree().getSelectionCount() >1 || treePanel.getViewpointCount() == 1)
				{
				removeButton.setEnabled(false);
				duplicateButton.setEnabled(false);
				}
			else
				{
				removeButton.setEnabled(true);
				duplicateButton.setEnabled(true);
				}
			// The preview node is switched before the widgets load; the preview is refreshed once
			// at the end, after the flag is cleared.
			propertiesPanel.setPreviewNode(GUINode);
		
		// Boolean 7 decides whether angle limiting is available at all for this node; it gates the
		// checkbox and both sliders below.
		boolean limitAngle = GUINode.getBoolean(7);
		// The checkbox shows limited when either bound lies strictly inside ±π; the ±3.1416 set
		// when unchecking lies just outside π, so it reads as unlimited.
		limitAngleCheckBox.setSelected(GUINode.getFloat(11) < Math.PI || GUINode.getFloat(10) > -Math.PI);
		// The stored minimum is negative radians, so it is negated for the slider: −π/2 shows as
		// 90.
		minAngleSlider.setValue(-(int)(GUINode.getFloat(10) * 180 / Math.PI));
		maxAngleSlider.setValue((int)(GUINode.getFloat(11) * 180 / Math.PI));
		
		
		rotationSlider.setValue((int) (GUINode.getFloat(0)*180/Math.PI));
			
		optionCheckBox.setSelected(GUINode.getBoolean(15));
		// Scale is stored as a fraction and shown as a percent, so 0.5 appears as "50.0".
		scaleField.setText("" + 100*GUINode.getFloat(16));

			limitAngleCheckBox.setEnabled(limitAngle);
			// The sliders are enabled only when limiting is both available (boolean 7) and
			// currently on.
			minAngleSlider.setEnabled(limitAngle && limitAngleCheckBox.isSelected());
			maxAngleSlider.setEnabled(limitAngle && limitAngleCheckBox.isSelected());	
		
			String name = GUINode.getGUIName();
			guiNameField.setText(name);
			updatingSelection = false;
			propertiesPanel.refreshPreview();
			}
		else
			{
			setControlsEnabled(false);
			}
		}
	
	public String getTitle()
		{
		return Messages.getString(decryptString(""));
		}
		
	/**
	 * Routes each event by its source. Most branches fall through to one preview refresh at the
	 * end; the add branch refreshes and returns early.
	 */
	public void actionPerformed(ActionEvent e)
		{
		if (updatingSelection) return;
		if (e.getSource().equals(guiNameField))
			{
			GUINode GUINode = (GUINode)((DefaultMutableTreeNode)treePanel.getTree().getLeadSelectionPath().getLastPathComponent()).getUserObject();
			// The rename applies only to a single selected node whose name actually changed; a
			// name already used in the scene shows an error and leaves the node unchanged.
			if (treePanel.getTree().getSelectionPaths().length == 1 && !GUINode.getGUIName().equals(guiNameField.getText()))
				if (dataModel.getGuiScene().getNode(guiNameField.getText()) != null)//check if name is used already
					JOptionPane.showMessageDialog(this, Messages.formatKey(decryptString(""), new String[]{guiNameField.getText()}), Messages.getString(decryptString("")), JOptionPane.ERROR_MESSAGE);
				else
					{
					GUINode.setGUIName(guiNameField.getText());
					treePanel.refreshNode(GUINode);
					}
			}
		else if (e.getSource().equals(addButton))
			{
			// The new viewpoint comes from the properties panel's current view, with its angle
			// limits preset to ±π/2, that is ±90°.
			GUINode childNode = propertiesPanel.getCurrentView2();
			childNode.getField(11).set((float) Math.PI/2);
			childNode.getField(10).set(-(float) Math.PI/2);
						
			String childName = null;
			// Asks repeatedly until the entered name is not found in the scene; the suggested
			// default is a unique name generated from a message text.
			do//ask for name until it is not used yet
				{
				childName =(String) JOptionPane.showInputDialog(this.propertiesPanel,
						Messages.getString(decryptString("")),
						Messages.getString(decryptString("")),
						JOptionPane.PLAIN_MESSAGE, null, null, dataModel.getGuiScene().uniqueNodeName(Messages.getString(decryptString(""))));
				if (dataModel.getGuiScene().getNode(childName) != null)
					{
					JOptionPane.showMessageDialog(propertiesPanel, Messages.getString(decryptString("")), decryptString(""), JOptionPane.ERROR_MESSAGE);
					}
				}
			while (dataModel.getGuiScene().getNode(childName) != null);
			// A null name means the dialog returned nothing, and then no node is added.
			if (childName != null)
				{
				childNode.setGUIName(childName);
				dataModel.getGuiScene().addChild((X3DNode) childNode);
				treePanel.addViewpoint(childNode);
				}
			// Reaching two viewpoints is the point where removing one becomes possible again.
			if (treePanel.getViewpointCount() == 2)
				{
				removeButton.setEnabled(true);
				}
			propertiesPanel.refreshPreview();
			return;
			}
		else if (e.getSource().equals(removeButton))
			{
			// Removes every selected viewpoint; once one or fewer remain, removing is disabled.
			TreePath[] selectedPaths = treePanel.getTree().getSelectionPaths();	
			for (int i = 0; i < selectedPaths.length; i++)
				{
				GUINode GUINode = (GUINode) ((DefaultMutableTreeNode)selectedPaths[i].getLastPathComponent()).getUserObject();
				treePanel.removeViewpoint(GUINode);
				}
			if (treePanel.getViewpointCount() <= 1)
				{
				this.removeButton.setEnabled(false);
				}
			}
		else if (e.getSource().equals(applyToSelectedButton))
			{
			// Copies each field from the current view into every selected node by index, bounded
			// by the target's field count, so both must share the same field layout.
			GUINode curGUINode = propertiesPanel.getCurrentView2();
			propertiesPanel.refreshPreview();
			
			TreePath[] selectedPaths = treePanel.getTree().getSelectionPaths();
			for (int i = 0; i < selectedPaths.length; i++)
				{
				GUINode GUINode = (GUINode) ((DefaultMutableTreeNode)selectedPaths[i].getLastPathComponent()).getUserObject();
				//copy fields
				for (int f = 0; f < GUINode.getFieldsCount(); f++)
					GUINode.getField(f).set(curGUINode.getField(f));
				propertiesPanel.setPreviewNode(GUINode);
				}
			}
		else if (e.getSource().equals(duplicateButton))
			{
			GUINode selectedNode = (GUINode)((DefaultMutableTreeNode)treePanel.getTree().getLeadSelectionPath().getLastPathComponent()).getUserObject();
			treePanel.setCurrentNode(selectedNode);
			propertiesPanel.setPreviewNode(selectedNode);
			}
			else if (e.getSource().equals(heightField))
			{
			// Changes the eye-point array of scene node 2 in place, keeping width and depth at
			// their slider percentages of the new height. For example, height 1.6 with width at 20
			// gives 0.32.
			X3DNode viewpointNode = dataModel.getGuiScene().getNode(2);
			float[] eyePoint = viewpointNode.getFloatArray(0);
			// Difference between the new and old height. It is passed negated to `viewpointMove`
			// so the viewpoint follows the height change.
			float deltaHeight = -eyePoint[1] + heightField.getFloat();
			eyePoint[1] = heightField.getFloat();
			eyePoint[0] = eyePoint[1] * widthSlider.getValue() / 100;
			eyePoint[2] = eyePoint[1] * depthSlider.getValue() / 100;
			if (floorPlaneKnown)
				dataModel.getGuiScene().viewpointMove(0, -deltaHeight, Float.MIN_VALUE);
			}
		else if (e.getSource().equals(widthSlider))
			{
			// Only x is recomputed, as height × slider / 100; y and z stay as they are.
			X3DNode viewpointNode = dataModel.getGuiScene().getNode(2);
			float[] eyePoint = viewpointNode.getFloatArray(0);
			eyePoint[0] = eyePoint[1] * widthSlider.getValue() / 100;
			if (floorPlaneKnown)
				dataModel.getGuiScene().viewpointMove(0, 0, Float.MIN_VALUE);
			}
		else if (e.getSource().equals(depthSlider))
			{
			// Only z is recomputed, as height × slider / 100.
			X3DNode viewpointNode = dataModel.getGuiScene().getNode(2);
			float[] eyePoint = viewpointNode.getFloatArray(0);
			eyePoint[2] = eyePoint[1] * depthSlider.getValue() / 100;
			if (floorPlaneKnown)
				dataModel.getGuiScene().viewpointMove(0, 0, Float.MIN_VALUE);
			}
		else if (e.getSource().equals(minAngleSlider))
			{
			TreePath[] selectedPaths = treePanel.getTree().getSelectionPaths();
			for (int i = 0; i < selectedPaths.length; i++)
				{
				GUINode GUINode = (GUINode) ((DefaultMutableTreeNode)selectedPaths[i].getLastPathComponent()).getUserObject();
				float rot = (Math.min(180,e.getModifiers() + .5f)/180f * 3.1415f);
				GUINode.getField(10).set(-rot);
				}
			}
		else if (e.getSource().equals(maxAngleSlider))
			{
			TreePath[] selectedPaths = treePanel.getTree().getSelectionPaths();
			for (int i = 0; i < selectedPaths.length; i++)
				{
				GUINode GUINode = (GUINode) ((DefaultMutableTreeNode)selectedPaths[i].getLastPathComponent()).getUserObject();
				float rot = (Math.min(180,e.getModifiers() + .5f)/180f * 3.1415f);
				GUINode.getField(11).set(rot);
				}
			}
		else if (e.getSource().equals(rotationSlider))
			{
			// Degrees from the slider are converted to radians for the preview zoom, so 90 becomes
			// about 1.571.
			propertiesPanel.setPreviewZoom((float) (rotationSlider.getValue() * Math.PI / 180));
			propertiesPanel.refreshPreview();
			}
		else if (e.getSource().equals(limitAngleCheckBox))
			{
			// Changing the checkbox applies to every selected node, but only nodes of type 51 get
			// their limits changed.
			TreePath[] selectedPaths = treePanel.getTree().getSelectionPaths();
			for (int i = 0; i < selectedPaths.length; i++)
				{
				GUINode GUINode = (GUINode) ((DefaultMutableTreeNode)selectedPaths[i].getLastPathComponent()).getUserObject();
				minAngleSlider.setEnabled(limitAngleCheckBox.isSelected());
				maxAngleSlider.setEnabled(limitAngleCheckBox.isSelected());
				if (GUINode.getType() == 51)
					{
					if (limitAngleCheckBox.isSelected())
						{
						if (GUINode.getFloat(11) > Math.PI)
							GUINode.getField(11).set(3.1415f);
						if (GUINode.getFloat(10) < -Math.PI)
							GUINode.getField(10).set(-3.1415f);
						}
					else
						{
						// Turning limits off resets both sliders to 180 and stores ±3.1416, just
						// outside π, so the node reloads as unlimited.
						maxAngleSlider.setValue(180);
						minAngleSlider.setValue(180);
						GUINode.getField(11).set(3.1416f);
						GUINode.getField(10).set(-3.1416f);
						}
					}
				}
			}
		
		else if (e.getSource().equals(optionCheckBox))
			{
			// Writes the checkbox state to boolean field 15 of every selected node, the same field
			// that `valueChanged` reads back.
			TreePath[] selectedPaths = treePanel.getTree().getSelectionPaths();
			for (int i = 0; i < selectedPaths.length; i++)
				{
				GUINode GUINode = (GUINode) ((DefaultMutableTreeNode) selectedPaths[i].getLastPathComponent()).getUserObject();
				GUINode.getField(15).set(optionCheckBox.isSelected());
				}
			}
		else if (e.getSource().equals(scaleField))
			{
			// Converts the percent typed by the user back to a fraction: 50 becomes 0.5 in field
			// 16 of each selected node.
			TreePath[] selectedPaths = treePanel.getTree().getSelectionPaths();
			for (int i = 0; i < selectedPaths.length; i++)
				{
				((GUINode) ((DefaultMutableTreeNode) selectedPaths[i].getLastPathComponent()).getUserObject()).getField(16).set((float)scaleField.getDouble()/100);
				}
			}
		// Single refresh shared by every branch except add, which refreshes and returns earlier.
		propertiesPanel.refreshPreview();
		}

	/**
	 * Needs no cleanup when hidden.
	 */
	public void onHide()
		{ }

	/**
	 * Never blocks closing, since edits are applied as they are made.
	 */
	public boolean canClose()
		{
		return true;
		}
	
	
	// decodes an obfuscated string literal
	private static String decryptString(String s) {
		// `toCharArray` returns a new array, so the argument string is left untouched.
		char[] c = s.toCharArray();
		int len = c.length;

		char xor;
		for (int i = 0; i < len; i++) {
			char ch = c[i];
			// Picks the XOR key from a five-step cycle by index. Because XOR is its own inverse,
			// running the result through again restores the input.
			switch (i % 5) {
			case 0:
				xor = 'Q';
				break;
			case 1:
				xor = 15;
				break;
			case 2:
				xor = 'Q';
				break;
			case 3:
				xor = 10;
				break;
			default:
				xor = '}';
			}
			c[i] = (char) (ch ^ xor);
		}
		return new String(c);
	}

	
	}
