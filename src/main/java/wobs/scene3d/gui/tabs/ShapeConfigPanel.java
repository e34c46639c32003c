/*
 * Builds a Swing panel that shows and edits the shapes selected in a shape tree and a group tree,
 * covering their name, flags, touch sensor, material, textures and angle. The constructor
 * registers the panel as selection listener on both trees and as action listener on nearly every
 * control, so valueChanged and actionPerformed receive all input. valueChanged rebuilds
 * selectedShapes and leadShape, then refreshFromSelection copies the lead shape's node values into
 * the controls while updatingUi is set, so actionPerformed ignores events caused by that copying.
 * actionPerformed writes the changed control's value to the same field of every selected shape and
 * then asks the properties panel to refresh its preview. Delete and instance actions also add or
 * remove routes in the data model's scene, and deleteRoutesBetween undoes exactly the routes the
 * instance action creates.
 */
package wobs.scene3d.gui.tabs;

import com.galnotec.gui.WF;
import com.galnotec.project.FileDependency;
import com.galnotec.utils.MyFileFilter;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import wobs.scene3d.GBC;
import wobs.scene3d.Messages;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.Scene3DPropertiesPanel;
import wobs.scene3d.constants.CONST;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUIShape;
import wobs.scene3d.gui.trees.GroupTreePanel;
import wobs.scene3d.gui.trees.ShapeTreePanel;
import wobs.scene3d.gui.widgets.ColorActionButton;
import wobs.scene3d.gui.widgets.SliderComponent;
import wobs.scene3d.gui.widgets.TextFieldWithFocusAction;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.Browser;
import wobs.scene3d.player.Texture3D;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.Utils;

/**
 * Panel for editing the settings of the shapes selected in the shape and group trees:
 * name, flags, appearance, textures and angle.
 */
public class ShapeConfigPanel extends JPanel implements TreeSelectionListener, ActionListener {
	private static final long serialVersionUID = 3800711655915204568L;

	// name panel
	private TextFieldWithFocusAction nameField;
	/**
	 * Enabled only while more than one shape is selected; its action creates one new shape whose
	 * fields are routed into each selected shape.
	 */
	private JButton instanceButton;
	private JButton deleteButton;
	/**
	 * Opens the shape tree's dialog for its selected object, inside the properties panel's dialog.
	 */
	private JButton showDialogButton;


	// appearance panel
	private ColorActionButton diffuseColorButton;
	/**
	 * The three colour buttons read and write appearance fields 1, 2 and 3 as packed integers
	 * through setRgb and getColor.
	 */
	private ColorActionButton emissiveColorButton;
	private ColorActionButton specularColorButton;
	/**
	 * Ambient intensity, transparency and shininess sliders run from 0 to 100 and stand for
	 * fractions 0.00 to 1.00 of appearance fields 0, 4 and 5.
	 */
	private SliderComponent ambientIntensitySlider;
	private SliderComponent transparencySlider;
	/**
	 * Angle slider in whole degrees from 0 to 180; the value in the scene is stored in radians in
	 * field 9 of the shape's node 1.
	 */
	private SliderComponent angleSlider;
	private SliderComponent shininessSlider;

	private JLabel texture1Label;
	private JTextField texture1Field;
	private JButton texture1BrowseButton;
	private JButton texture1ClearButton;
	/**
	 * Weight slider of texture row 1, tied to appearance field 7; the rows 2 to 4 sliders use
	 * appearance fields 9, 10 and 11.
	 */
	private SliderComponent texture1Slider;

	private JLabel texture2Label;
	private JTextField texture2Field;
	private JButton texture2BrowseButton;
	private JButton texture2ClearButton;
	/**
	 * Unlike row 1, which writes field 3 of its node, row 2 writes field 4, so rows 1 and 2 hold
	 * the two path strings of one texture node.
	 */
	private SliderComponent texture2Slider;

	private JLabel texture3Label;
	private JTextField texture3Field;
	private JButton texture3BrowseButton;
	private JButton texture3ClearButton;
	private SliderComponent texture3Slider;

	private JLabel texture4Label;
	private JTextField texture4Field;
	private JButton texture4BrowseButton;
	private JButton texture4ClearButton;
	private SliderComponent texture4Slider;

	// texture path panel
	private JLabel texturePathLabel;
	/**
	 * Read-only display of the path stored in field 3 of appearance node 6; only the browse and
	 * clear buttons change it.
	 */
	private JTextField texturePathField;
	private JButton browseTextureButton;
	private JButton clearTextureButton;

	private JLabel appearanceLabel;
	private JButton exportButton;
	private JButton importButton;
	private JButton resetButton;

	/**
	 * When unchecked with routes present, the user must confirm before every selected shape stops
	 * exporting its ports.
	 */
	private JCheckBox exportPortsCheck;
	private JCheckBox touchEnabledCheck;
	private JCheckBox touchExportCheck;
	private JCheckBox enabledCheck;
	/**
	 * Mirrors field 5 of each selected shape itself, not of its child nodes.
	 */
	private JCheckBox flagCheck;

	private JLabel typeLabel;
	/**
	 * The combo index is not stored directly; selectTypeIndex and getSelectedTypeValue translate
	 * between index and stored value.
	 */
	private JComboBox typeCombo;
	private JCheckBox angleCheck;

	/**
	 * Holds the user objects of the nodes selected in either tree; it is empty whenever no lead
	 * selection exists, which makes actionPerformed return at once.
	 */
	private ArrayList selectedShapes = new ArrayList();
	/**
	 * The shape whose values the controls display; set only by valueChanged and read by
	 * refreshFromSelection and the name, clear-texture and export actions.
	 */
	private GUIShape leadShape;

	private Scene3DPropertiesPanel propertiesPanel;
	private ShapeTreePanel shapeTree;
	private GroupTreePanel groupTree;
	/**
	 * True only while refreshFromSelection is copying values into the controls; actionPerformed
	 * returns at once while it is set.
	 */
	public boolean updatingUi = false;
	/**
	 * Its item index is written to field 7 of the touch sensor found on each selected shape's
	 * parent.
	 */
	private JComboBox touchSensorCombo;
	/**
	 * Its index is written to field 4 of each selected shape, but only when the constructor's
	 * scene check adds a listener for it.
	 */
	private JComboBox modeCombo;


	/**
	 * Eight entries, one per combo index 0 to 7, matching the eight cases handled by
	 * selectTypeIndex and getSelectedTypeValue.
	 */
	private String[] typeNames = new String[] {
		Messages.getString(decodeString("")),
		Messages.getString(decodeString("")),
		Messages.getString(decodeString("")),
		Messages.getString(decodeString("")),
		Messages.getString(decodeString("")),
		Messages.getString(decodeString("")),
		Messages.getString(decodeString("")),
		Messages.getString(decodeString("")),
	};
	/**
	 * Loads texture images for the browse and clear actions, which store the result in field 0 of
	 * the texture node.
	 */
	private Browser browser;
	private Scene3DDataModel dataModel;

	/**
	 * Builds every control, lays them out in nested GridBag panels and starts with all controls
	 * disabled until a selection arrives.
	 */
	public ShapeConfigPanel(Scene3DPropertiesPanel propertiesPanel,
							Scene3DDataModel dataModel, ShapeTreePanel shapeTree,
							GroupTreePanel groupTree, Browser browser) {
		super(new GridBagLayout());
		// Paired with the Utils.exitScope call at the end of the constructor.
		Utils.enterScope();

		this.propertiesPanel = propertiesPanel;
		this.dataModel = dataModel;
		this.shapeTree = shapeTree;
		this.browser = browser;
		this.groupTree = groupTree;
		// Both trees report to the same valueChanged, so a selection made in either tree updates
		// the same selectedShapes list.
		shapeTree.getTree().addTreeSelectionListener(this);
		groupTree.getTree().addTreeSelectionListener(this);

		// name panel
		JPanel namePanel = new JPanel(new GridBagLayout());
		// Passing this as the listener routes the field's action into the name branch of
		// actionPerformed, where the rename is checked and applied.
		nameField = new TextFieldWithFocusAction("", 20, this);

		showDialogButton = new JButton(Messages.getString(decodeString("")));

		showDialogButton.addActionListener(this);
		// Zero margins keep this button from widening the equal-width button row below.
		showDialogButton.setMargin(new Insets(0, 0, 0, 0));

		instanceButton = new JButton(decodeString(""));
		instanceButton.addActionListener(this);

		deleteButton = new JButton(decodeString(""));
		deleteButton.addActionListener(this);

		JPanel nameFieldPanel = new JPanel(new GridBagLayout());
		nameFieldPanel.add(new JLabel(decodeString("")), GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		nameFieldPanel.add(nameField, GBC.create(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));

		// GridLayout fills its cells in the order the buttons are added and gives each the same
		// width, separated by the 4-pixel gap set next.
		JPanel nameButtonsPanel = new JPanel(new GridLayout());
		((GridLayout) nameButtonsPanel.getLayout()).setHgap(4);
		nameButtonsPanel.add(showDialogButton, GBC.create(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		nameButtonsPanel.add(instanceButton, GBC.create(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 4, 0, 0, 0));
		nameButtonsPanel.add(deleteButton, GBC.create(2, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 4, 0, 0, 0));

		namePanel.add(nameFieldPanel, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		namePanel.add(nameButtonsPanel, GBC.create(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		// checkboxes
		exportPortsCheck = new JCheckBox(Messages.getString(decodeString("")));
		exportPortsCheck.addActionListener(this);

		touchEnabledCheck = new JCheckBox(Messages.getString(decodeString("")));
		touchEnabledCheck.addActionListener(this);

		touchExportCheck = new JCheckBox(Messages.getString(decodeString("")));
		touchExportCheck.addActionListener(this);

		enabledCheck = new JCheckBox(Messages.getString(decodeString("")));
		enabledCheck.addActionListener(this);

		flagCheck = new JCheckBox(Messages.getString(decodeString("")));
		flagCheck.addActionListener(this);

		// Filled from CONST.messages, so the stored sensor index is a position in that array.
		touchSensorCombo = new JComboBox(CONST.messages);
		touchSensorCombo.addActionListener(this);

		// Two-column grid: port and enable checks in rows 0 and 1, the sensor combo in row 2 and
		// the flag check in row 3.
		JPanel checkPanel = new JPanel(new GridBagLayout());

		checkPanel.add(exportPortsCheck, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		checkPanel.add(enabledCheck, GBC.create(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		checkPanel.add(touchExportCheck, GBC.create(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		checkPanel.add(touchEnabledCheck, GBC.create(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		checkPanel.add(new JLabel(Messages.getString(decodeString(""))), GBC.create(0, 2, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		checkPanel.add(touchSensorCombo, GBC.create(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		checkPanel.add(flagCheck, GBC.create(0, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));

		// appearance panel
		diffuseColorButton = new ColorActionButton(this);

		emissiveColorButton = new ColorActionButton(this);

		specularColorButton = new ColorActionButton(this);

		// One row of three label and colour-button pairs, each cell padded by 2 pixels on every
		// side.
		JPanel colorPanel = new JPanel(new GridBagLayout());
		colorPanel.add(new JLabel(Messages.getString(decodeString(""))), GBC.create(0, 1, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 2, 2, 2, 2));
		colorPanel.add(diffuseColorButton, GBC.create(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 2, 2, 2, 2));

		colorPanel.add(new JLabel(Messages.getString(decodeString(""))), GBC.create(2, 1, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 2, 2, 2, 2));
		colorPanel.add(emissiveColorButton, GBC.create(3, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 2, 2, 2, 2));

		colorPanel.add(new JLabel(Messages.getString(decodeString(""))), GBC.create(4, 1, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 2, 2, 2, 2));
		colorPanel.add(specularColorButton, GBC.create(5, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 2, 2, 2, 2));

		// buttons
		JPanel appearanceButtonsPanel = new JPanel(new GridBagLayout());

		appearanceLabel = new JLabel(Messages.getString(decodeString("")));

		exportButton = new JButton(Messages.getString(decodeString("")));
		exportButton.addActionListener(this);

		importButton = new JButton(Messages.getString(decodeString("")));
		importButton.addActionListener(this);

		resetButton = new JButton(Messages.getString(decodeString("")));
		resetButton.addActionListener(this);

		appearanceButtonsPanel.add(appearanceLabel, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		appearanceButtonsPanel.add(importButton, GBC.create(1, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		appearanceButtonsPanel.add(exportButton, GBC.create(2, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		appearanceButtonsPanel.add(resetButton, GBC.create(3, 0, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));

		// All three sliders start at 0; refreshFromSelection sets their real values once a shape
		// is selected.
		ambientIntensitySlider = new SliderComponent(Messages.getString(decodeString("")), 0, 100, 0, this);
		transparencySlider = new SliderComponent(Messages.getString(decodeString("")), 0, 100, 0, this);
		shininessSlider = new SliderComponent(Messages.getString(decodeString("")), 0, 100, 0, this);

		typeLabel = new JLabel(Messages.getString(decodeString("")));
		typeCombo = new JComboBox(typeNames);
		typeCombo.addActionListener(this);


		// Type combo and texture path row sit at rows 0 and 1 of texturePathPanel; the four
		// texture rows follow from row 5 on.
		texturePathLabel = new JLabel(Messages.getString(decodeString("")));

		texturePathField = new JTextField("", 10);
		// Made read-only so the stored path changes only through the chooser or the clear button.
		texturePathField.setEditable(false);

		browseTextureButton = new JButton(Messages.getString(decodeString("")));
		browseTextureButton.addActionListener(this);

		clearTextureButton = new JButton(Messages.getString(decodeString("")));
		clearTextureButton.addActionListener(this);

		JPanel texturePathPanel = new JPanel(new GridBagLayout());
		texturePathPanel.add(typeLabel, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		texturePathPanel.add(typeCombo, GBC.create(1, 0, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		texturePathPanel.add(texturePathLabel, GBC.create(0, 1, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		texturePathPanel.add(texturePathField, GBC.create(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		texturePathPanel.add(browseTextureButton, GBC.create(2, 1, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		texturePathPanel.add(clearTextureButton, GBC.create(3, 1, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));

		JPanel appearancePanel = new JPanel(new GridBagLayout());

		// Titled etched frame with a 5-pixel empty border inside it around the appearance
		// controls.
		appearancePanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decodeString(""))), new EmptyBorder(5, 5, 5, 5)));
		appearancePanel.add(appearanceButtonsPanel, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		appearancePanel.add(colorPanel, GBC.create(0, 1, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		appearancePanel.add(ambientIntensitySlider, GBC.create(0, 2, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 5, 0));
		appearancePanel.add(transparencySlider, GBC.create(0, 3, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		appearancePanel.add(shininessSlider, GBC.create(0, 4, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));


		texture1Label = new JLabel(decodeString(""));
		texture1Field = new JTextField("", 10);
		texture1Field.setEditable(false);
		texture1BrowseButton = new JButton(Messages.getString(decodeString("")));
		texture1BrowseButton.addActionListener(this);

		texture1ClearButton = new JButton(Messages.getString(decodeString("")));
		texture1ClearButton.addActionListener(this);

		texture1Slider = new SliderComponent(decodeString(""), 0, 100, 0, this);


		texture2Label = new JLabel(decodeString(""));
		texture2Field = new JTextField("", 10);
		texture2Field.setEditable(false);
		texture2BrowseButton = new JButton(Messages.getString(decodeString("")));
		texture2BrowseButton.addActionListener(this);

		texture2ClearButton = new JButton(Messages.getString(decodeString("")));
		texture2ClearButton.addActionListener(this);

		texture2Slider = new SliderComponent(decodeString(""), 0, 100, 0, this);

		texture3Label = new JLabel(decodeString(""));
		texture3Field = new JTextField("", 10);
		texture3Field.setEditable(false);
		texture3BrowseButton = new JButton(Messages.getString(decodeString("")));
		texture3BrowseButton.addActionListener(this);

		texture3ClearButton = new JButton(Messages.getString(decodeString("")));
		texture3ClearButton.addActionListener(this);

		texture3Slider = new SliderComponent(decodeString(""), 0, 100, 0, this);

		texture4Label = new JLabel(decodeString(""));
		texture4Field = new JTextField("", 10);
		texture4Field.setEditable(false);
		texture4BrowseButton = new JButton(Messages.getString(decodeString("")));
		texture4BrowseButton.addActionListener(this);

		texture4ClearButton = new JButton(Messages.getString(decodeString("")));
		texture4ClearButton.addActionListener(this);

		texture4Slider = new SliderComponent(decodeString(""), 0, 100, 0, this);

		// texture rows, each with a header line, below the texture path row
		int textureRowInset = 0;

		// Header strip of a label followed by a separator spanning four columns; the row index
		// inside this small panel is local to it.
		JPanel texture1HeaderPanel = new JPanel(new GridBagLayout());
		texture1HeaderPanel.add(new JLabel(decodeString("")), GBC.create(0, 5, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 5, 0, 0));
		texture1HeaderPanel.add(new JSeparator(JSeparator.HORIZONTAL), GBC.create(1, 5, 4, 1, 4, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		// Each texture occupies three rows of texturePathPanel: header, path row, slider. Texture
		// 1 uses rows 5 to 7, texture 2 rows 8 to 10, texture 3 rows 11 to 13 and texture 4 rows
		// 14 to 16.
		texturePathPanel.add(texture1HeaderPanel, GBC.create(0, 5, 4, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0, 10, 10));
		texturePathPanel.add(texture1Label, GBC.create(0, 6, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture1Field, GBC.create(1, 6, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture1BrowseButton, GBC.create(2, 6, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture1ClearButton, GBC.create(3, 6, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture1Slider, GBC.create(0, 7, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		JPanel texture2HeaderPanel = new JPanel(new GridBagLayout());
		texture2HeaderPanel.add(new JLabel(decodeString("")), GBC.create(0, 5, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 5, 0, 0));
		texture2HeaderPanel.add(new JSeparator(JSeparator.HORIZONTAL), GBC.create(1, 5, 4, 1, 4, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		texturePathPanel.add(texture2HeaderPanel, GBC.create(0, 8, 4, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0, 5, 5));
		texturePathPanel.add(texture2Label, GBC.create(0, 9, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture2Field, GBC.create(1, 9, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture2BrowseButton, GBC.create(2, 9, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture2ClearButton, GBC.create(3, 9, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture2Slider, GBC.create(0, 10, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		JPanel texture3HeaderPanel = new JPanel(new GridBagLayout());
		texture3HeaderPanel.add(new JLabel(decodeString("")), GBC.create(0, 5, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 5, 0, 0));
		texture3HeaderPanel.add(new JSeparator(JSeparator.HORIZONTAL), GBC.create(1, 5, 4, 1, 4, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		texturePathPanel.add(texture3HeaderPanel, GBC.create(0, 11, 4, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0, 5, 5));
		texturePathPanel.add(texture3Label, GBC.create(0, 12, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture3Field, GBC.create(1, 12, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture3BrowseButton, GBC.create(2, 12, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture3ClearButton, GBC.create(3, 12, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture3Slider, GBC.create(0, 13, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		JPanel texture4HeaderPanel = new JPanel(new GridBagLayout());
		texture4HeaderPanel.add(new JLabel(decodeString("")), GBC.create(0, 5, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 5, 0, 0));
		texture4HeaderPanel.add(new JSeparator(JSeparator.HORIZONTAL), GBC.create(1, 5, 4, 1, 4, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		texturePathPanel.add(texture4HeaderPanel, GBC.create(0, 14, 4, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0, 5, 5));
		texturePathPanel.add(texture4Label, GBC.create(0, 15, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture4Field, GBC.create(1, 15, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture4BrowseButton, GBC.create(2, 15, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture4ClearButton, GBC.create(3, 15, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, textureRowInset, 0));
		texturePathPanel.add(texture4Slider, GBC.create(0, 16, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		appearancePanel.add(texturePathPanel, GBC.create(0, 6, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));


		// angle panel
		angleCheck = new JCheckBox(Messages.getString(decodeString("")));
		angleCheck.addActionListener(this);

		// Range 0 to 180 degrees, which the angle action turns into 0 to about 3.1416 radians.
		angleSlider = new SliderComponent(Messages.getString(decodeString("")), 0, 180, 0, this);

		JPanel anglePanel = new JPanel(new GridBagLayout());
		anglePanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decodeString(""))), new EmptyBorder(5, 5, 5, 5)));
		anglePanel.add(angleCheck, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		anglePanel.add(angleSlider, GBC.create(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		// add all stuff to panel
		JPanel rootPanel = new JPanel(new GridBagLayout());

		// Created in every case because setControlsEnabled and refreshFromSelection call it
		// without a null check, even when it is never added to a panel.
		modeCombo = new JComboBox(new String[]{Messages.getString(decodeString("")), Messages.getString(decodeString("")), Messages.getString(decodeString(""))});

		// Only when string field 3 of scene node 2 equals this fixed value is the mode combo
		// listened to and shown; otherwise it stays off screen and its changes never reach
		// actionPerformed.
		if (dataModel.getGuiScene().getNode(2).getString(3).equals(decodeString(""))) {
			modeCombo.addActionListener(this);
			checkPanel.add(new JLabel(Messages.getString(decodeString(""))), GBC.create(0, 3, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
			checkPanel.add(modeCombo, GBC.create(1, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		}

		// GridBag rows are ordered by index only, so the skipped rows 2 and 4 to 8 leave no gaps.
		rootPanel.add(namePanel, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		rootPanel.add(checkPanel, GBC.create(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		rootPanel.add(appearancePanel, GBC.create(0, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		rootPanel.add(anglePanel, GBC.create(0, 9, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		// Anchored top-left with no fill, so the panel keeps its preferred size instead of
		// stretching.
		add(rootPanel, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 5, 5, 5, 5));

		// Nothing is selected yet, so every control starts disabled.
		setControlsEnabled(false);
		Utils.exitScope();
	}

	/**
	 * Returns a localized title through Messages.
	 */
	public String getTitle() {
		return Messages.getString(decodeString(""));
	}

	/**
	 * Enables or disables every control at once. valueChanged calls it before
	 * refreshFromSelection, which then disables the touch and texture controls the lead shape
	 * cannot use, so calling it after the refresh would undo those choices.
	 */
	private void setControlsEnabled(boolean enabled) {
		nameField.setEnabled(enabled);
		instanceButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);

		diffuseColorButton.setEnabled(enabled);
		emissiveColorButton.setEnabled(enabled);
		specularColorButton.setEnabled(enabled);
		ambientIntensitySlider.setEnabled(enabled);
		transparencySlider.setEnabled(enabled);

		angleSlider.setEnabled(enabled);
		shininessSlider.setEnabled(enabled);

		texture1Slider.setEnabled(enabled);
		texture1Label.setEnabled(enabled);
		texture1Field.setEnabled(enabled);
		texture1BrowseButton.setEnabled(enabled);
		texture1ClearButton.setEnabled(enabled);

		texture2Label.setEnabled(enabled);
		texture2Field.setEnabled(enabled);
		texture2BrowseButton.setEnabled(enabled);
		texture2ClearButton.setEnabled(enabled);
		texture2Slider.setEnabled(enabled);

		texture3Label.setEnabled(enabled);
		texture3Field.setEnabled(enabled);
		texture3BrowseButton.setEnabled(enabled);
		texture3ClearButton.setEnabled(enabled);
		texture3Slider.setEnabled(enabled);

		texture4Label.setEnabled(enabled);
		texture4Field.setEnabled(enabled);
		texture4BrowseButton.setEnabled(enabled);
		texture4ClearButton.setEnabled(enabled);
		texture4Slider.setEnabled(enabled);

		texturePathLabel.setEnabled(enabled);
		texturePathField.setEnabled(enabled);
		browseTextureButton.setEnabled(enabled);
		clearTextureButton.setEnabled(enabled);

		appearanceLabel.setEnabled(enabled);
		exportButton.setEnabled(enabled);
		importButton.setEnabled(enabled);
		resetButton.setEnabled(enabled);

		exportPortsCheck.setEnabled(enabled);
		touchEnabledCheck.setEnabled(enabled);
		touchExportCheck.setEnabled(enabled);
		enabledCheck.setEnabled(enabled);
		flagCheck.setEnabled(enabled);

		typeLabel.setEnabled(enabled);
		typeCombo.setEnabled(enabled);
		angleCheck.setEnabled(enabled);
		showDialogButton.setEnabled(enabled);
		modeCombo.setEnabled(enabled);
		touchSensorCombo.setEnabled(enabled);
	}

	/**
	 * getPaths returns only the paths whose state changed, so the new selection is the old list
	 * plus the added objects minus the removed ones. For example, old {A, B} with C added and A
	 * removed gives {B, C}. The list allows duplicates, and remove drops only the first equal
	 * element.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		TreePath[] paths = e.getPaths();
		ArrayList shapes = new ArrayList(selectedShapes);
		// Cleared at once and refilled only when a lead path exists and the result is non-empty;
		// otherwise the panel keeps no selection at all.
		selectedShapes.clear();

		for (int i = 0; i < paths.length; i++) {
			if (e.isAddedPath(paths[i])) {
				shapes.add(((DefaultMutableTreeNode)
						paths[i].getLastPathComponent()).getUserObject());
			} else {
				shapes.remove(((DefaultMutableTreeNode)
						paths[i].getLastPathComponent()).getUserObject());
			}
		}

		// Equivalent to enabling when the list is non-empty: size 2 gives true, size 0 gives
		// false.
		setControlsEnabled(!(shapes.size() > 0 ? false : true));
		instanceButton.setEnabled(shapes.size() > 1);
		// Renaming is possible only for a single shape, since a merged name list cannot be written
		// back.
		nameField.setEditable(shapes.size() == 1);
		if ((e.getNewLeadSelectionPath() != null) & (shapes.size() > 0)) {
			// The lead is cast to GUIShape, so the tree user objects are expected to be shapes.
			leadShape = (GUIShape) ((DefaultMutableTreeNode)
					e.getNewLeadSelectionPath().getLastPathComponent()).getUserObject();

			selectedShapes.addAll(shapes);
			refreshFromSelection();
		}
	}

	/**
	 * Copies the lead shape's values into the controls. It requires leadShape to be set and at
	 * least one selected shape, which valueChanged, loadAppearance and resetAppearance provide.
	 */
	private void refreshFromSelection() {
		updatingUi = true;

		// Node 1 of the shape holds the enable flag (field 12), the angle (field 9) and node 6;
		// node 0's child 0 holds the material and texture values.
		GUINode shapeNode = (GUINode) leadShape.getNode(1);
		GUINode appearanceNode = (GUINode) ((GUINode) leadShape.getNode(0)).getNode(0);

		// Starts with the lead name and appends every other selected shape's name after a constant
		// separator. With selection [B, A, C] and lead A, the text becomes A, then B, then C.
		String name = leadShape.getGUIName();
		for (int i = 0; i < selectedShapes.size(); i++) {
			if (!(selectedShapes.get(i).equals(leadShape))) {
				name += decodeString("") + ((GUINode) selectedShapes.get(i)).getGUIName();
			}
		}
		nameField.setText(name);

		// appearance stuff
		ambientIntensitySlider.setValue((int) (appearanceNode.getFloat(0) * 100f));
		diffuseColorButton.setRgb(appearanceNode.getInt(1));
		emissiveColorButton.setRgb(appearanceNode.getInt(2));
		specularColorButton.setRgb(appearanceNode.getInt(3));

		// extra settings
		GUINode touchNode = ((GUINode) leadShape.getParent()).getTouchSensor();
		exportPortsCheck.setSelected(leadShape.isPortsExported());

		if (touchNode == null) {
			touchExportCheck.setEnabled(false);
			touchEnabledCheck.setEnabled(false);
			touchSensorCombo.setEnabled(false);
		} else {
			touchExportCheck.setSelected(touchNode.isPortsExported());
			touchEnabledCheck.setSelected(touchNode.getBoolean(0));
			touchSensorCombo.setSelectedIndex(touchNode.getInt(7));
		}

		// Inverted: the box is checked when field 12 of node 1 is false.
		enabledCheck.setSelected(!shapeNode.getBoolean(12));

		flagCheck.setSelected(leadShape.getBoolean(5));

		// angle
		boolean canAngle = leadShape.canAutoAngle();
		boolean doAngle = leadShape.isAutoAngle();
		// The auto-angle box is usable only when the shape allows it, and the manual slider is
		// locked while auto angle is on.
		angleCheck.setEnabled(canAngle);
		angleCheck.setSelected(doAngle);
		angleSlider.setEnabled(!doAngle);

		// other
		modeCombo.setSelectedIndex(leadShape.getInt(4));

		// advanced
		selectTypeIndex(appearanceNode.getInt(8));
		transparencySlider.setValue((int) (appearanceNode.getFloat(4) * 100f));

		// Shininess is shown inverted: a stored 0.3 gives 100 - 30 = 70, and the shininess action
		// turns 70 back into (100 - 70) / 100 = 0.3.
		shininessSlider.setValue(100 - (int) (appearanceNode.getFloat(5) * 100f));
		texture1Slider.setValue((int) (appearanceNode.getFloat(7) * 100f));
		// radians to degrees
		angleSlider.setValue((int) (shapeNode.getFloat(9) * 57.29577951308232));
		texture2Slider.setValue((int) (appearanceNode.getFloat(9) * 100f));
		texture3Slider.setValue((int) (appearanceNode.getFloat(10) * 100f));
		texture4Slider.setValue((int) (appearanceNode.getFloat(11) * 100f));

		// Texture rows 1 and 2 both read the same named node, field 3 and field 4; a missing node
		// or null path shows as empty text, with checksums removed for display.
		GUINode texturenode1 = (GUINode) leadShape.getNode(decodeString(""));
		String texturePath1 = null;
		if (texturenode1 != null) {
			texturePath1 = texturenode1.getString(3);
		}
		texture1Field.setText(texturePath1 == null ? "" : FileDependency.removeCheckSum(texturePath1));
		String texturePath2 = null;
		if (texturenode1 != null) {
			texturePath2 = texturenode1.getString(4);
		}
		texture2Field.setText(texturePath2 == null ? "" : FileDependency.removeCheckSum(texturePath2));

		// The variable is reused for the third and then the fourth named texture node, each read
		// from field 3.
		texturenode1 = (GUINode) leadShape.getNode(decodeString(""));
		String texturePath3 = null;
		if (texturenode1 != null) {
			texturePath3 = texturenode1.getString(3);
		}
		texture3Field.setText(texturePath3 == null ? "" : FileDependency.removeCheckSum(texturePath3));

		texturenode1 = (GUINode) leadShape.getNode(decodeString(""));
		String texturePath4 = null;
		if (texturenode1 != null) {
			texturePath4 = texturenode1.getString(3);
		}
		texture4Field.setText(texturePath4 == null ? "" : FileDependency.removeCheckSum(texturePath4));

		// Texture rows are usable only when field 0 of the shape node's node 6 holds at least one
		// value; this overrides the blanket enabling done by setControlsEnabled.
		boolean hasTexture = shapeNode.getNode(6).getValuesCount(0) != 0;
		texture1Label.setEnabled(hasTexture);
		texture1Field.setEnabled(hasTexture);
		texture1BrowseButton.setEnabled(hasTexture);
		texture1ClearButton.setEnabled(hasTexture);
		texture2Label.setEnabled(hasTexture);
		texture2Field.setEnabled(hasTexture);
		texture2BrowseButton.setEnabled(hasTexture);
		texture2ClearButton.setEnabled(hasTexture);
		texture3Label.setEnabled(hasTexture);
		texture3Field.setEnabled(hasTexture);
		texture3BrowseButton.setEnabled(hasTexture);
		texture3ClearButton.setEnabled(hasTexture);
		texture4Label.setEnabled(hasTexture);
		texture4Field.setEnabled(hasTexture);
		texture4BrowseButton.setEnabled(hasTexture);
		texture4ClearButton.setEnabled(hasTexture);

		texture1Slider.setEnabled(hasTexture);
		texture2Slider.setEnabled(hasTexture);
		texture3Slider.setEnabled(hasTexture);
		texture4Slider.setEnabled(hasTexture);

		// Path of the main texture in appearance node 6; a null path is shown as empty.
		X3DNode texNode = appearanceNode.getNode(6);

		String path = texNode.getString(3);
		texturePathField.setText(path == null ? ""
				: FileDependency.removeCheckSum(path));

		// Cleared only after every control holds the new values, so later user edits are written
		// again.
		updatingUi = false;
		this.revalidate();
	}

	/**
	 * Applies one control change to all selected shapes. Two if-chains test the event source, and
	 * each source matches at most one branch. Branches that return early, such as a cancelled file
	 * chooser, skip the final preview refresh.
	 */
	public void actionPerformed(ActionEvent event) {
		if ((selectedShapes.size() == 0) || updatingUi) {
			return;
		}
		if (event.getSource().equals(deleteButton)) {
			// With a group-tree selection, one three-option dialog is shown if any selected shape
			// has no routes on field 5. opt stays -1 when no shape qualifies, and showOptionDialog
			// also returns -1 when the dialog is closed.
			if (groupTree.hasSelection()) {
				String[] options = {decodeString(""), decodeString(""), decodeString("")};
				int opt = -1;
				for (int i = 0; i < selectedShapes.size(); i++) {
					GUIShape gus = (GUIShape) selectedShapes.get(i);
					if (gus.getField(5).getRoutesCount() == 0) {
						opt = JOptionPane.showOptionDialog(null, decodeString(""), decodeString(""), -1, -1, null, options, options[0]);
						break;
					}
				}
				// Iterates the group tree's own selection, not selectedShapes. Shapes with routes
				// on field 5 are confirmed one by one; for the others, option 0 removes only the
				// routes from the parent node, option 1 deletes the shape and its routes, and any
				// other value does nothing.
				for (int i = 0; i < groupTree.getTree().getSelectionCount(); i++) {
					GUIShape gus = (GUIShape) ((DefaultMutableTreeNode) (groupTree.getTree().getSelectionPaths()[i].getLastPathComponent())).getUserObject();
					if (gus.getField(5).getRoutesCount() > 0) {
						int res = JOptionPane.showConfirmDialog(this, Messages.formatKey(decodeString(""), new String[]{gus.getGUIName()}), Messages.getString(decodeString("")), JOptionPane.YES_NO_OPTION);

						if (res == JOptionPane.YES_OPTION) {
							gus.getParent().removeChild(gus);
						}
					} else {
						if (opt == 0) {
							// The parent path's user object is treated as the route source, so
							// deleteRoutesBetween may also remove that parent once it has no
							// routes left.
							deleteRoutesBetween(gus, (GUIShape) ((DefaultMutableTreeNode) groupTree.getTree().getSelectionPaths()[i].getParentPath().getLastPathComponent()).getUserObject());
						} else if (opt == 1) {
							gus.getParent().removeChild(gus);
							removeRoutesToShape(gus);
						}
					}
				}
				shapeTree.refresh();
				groupTree.refresh();
			} else {
				// Without a group selection, the confirmation text depends on whether any selected
				// shape has connected ports, but both branches need a yes before deleting.
				boolean hasRoutes = false;
				for (int i = 0; i < selectedShapes.size(); i++) {
					if (((GUINode) selectedShapes.get(i)).hasConnectedPorts()) {
						hasRoutes = true;
						break;
					}
				}
				boolean doDelete;
				if (hasRoutes) {
					int res = JOptionPane.showConfirmDialog(this, Messages.getString(decodeString("")), Messages.getString(decodeString("")), JOptionPane.YES_NO_OPTION);
					doDelete = res == JOptionPane.YES_OPTION;
				} else {
					int res = JOptionPane.showConfirmDialog(this, Messages.getString(decodeString("")), Messages.getString(decodeString("")), JOptionPane.YES_NO_OPTION);
					doDelete = res == JOptionPane.YES_OPTION;
				}
				if (doDelete) {
					// Each shape leaves its parent first, then removeRoutesToShape clears the
					// routes pointing at it from top-level shapes.
					for (int i = 0; i < selectedShapes.size(); i++) {
						GUIShape gus = (GUIShape) selectedShapes.get(i);
						gus.getParent().removeChild(gus);
						removeRoutesToShape(gus);
					}
					shapeTree.refresh();
					groupTree.refresh();
				}
			}
		} else if (event.getSource().equals(nameField)) {
			// A rename applies only with one shape selected and a changed name; a name already
			// present in the scene is rejected with an error and nothing changes.
			if ((selectedShapes.size() == 1) && (!leadShape.getGUIName().equals(
					nameField.getText()))) {

				if (dataModel.getGuiScene().getNode(nameField.getText())
						!= null) {
					JOptionPane.showMessageDialog(this,
							Messages.formatKey(decodeString(""),
							new String[]{nameField.getText()}),
							Messages.getString(decodeString("")), JOptionPane.ERROR_MESSAGE);
				} else {
					leadShape.setGUIName(nameField.getText());
					// Both trees show the shape, so both refresh that node.
					this.shapeTree.refreshNode(leadShape);
					this.groupTree.refreshNode(leadShape);
				}
			}
		} else if (event.getSource().equals(instanceButton)) {
			if (selectedShapes.size() > 1) {
				String name2 = null;
				// Prompts with a unique suggested name until getNode finds no node with the
				// entered name; the null check after the loop skips creation when the dialog
				// returned null.
				while (true) {
					name2 = (String) JOptionPane.showInputDialog(propertiesPanel, decodeString(""), decodeString(""), JOptionPane.PLAIN_MESSAGE,
															   null, null, dataModel.getGuiScene().uniqueNodeName(decodeString("")));
					if (dataModel.getGuiScene().getNode(name2)
							== null) {
						break;
					} else {
						JOptionPane.showMessageDialog(propertiesPanel, decodeString(""), decodeString(""), JOptionPane.ERROR_MESSAGE);
					}
				}

				if (name2 != null) {
					GUIShape shape =
							(GUIShape) NodeUtils.newGUINode(name2, 39);

					// Gives the new shape's node 0 child 1 a three-element string array in field 3
					// and three fresh nodes in field 5.
					shape.getNode(0).getNode(1).getField(3).set(new String[]{"", "", ""});
					shape.getNode(0).getNode(1).getField(5).set(new X3DNode[] {
						(X3DNode) NodeUtils.newGUINode("", 20),
						(X3DNode) NodeUtils.newGUINode("", 20),
						(X3DNode) NodeUtils.newGUINode("", 20),
					});

					GUINode newAppearance = (GUINode) shape.getNode(0).getNode(0);
					GUINode newTextureTransform = (GUINode) shape.getNode(0).getNode(0).getNode(6);
					GUINode newTexture = (GUINode) shape.getNode(decodeString(""));
					GUINode newTransform = (GUINode) shape.getNode(1);
					// The new shape is added at the top level of the scene with its ports
					// exported, so routes can start from it.
					dataModel.getGuiScene().addChild(shape);
					shape.setPortsExported(true);

					// route every field of the new shape to the matching field of each selected shape
					for (int i = 0; i < selectedShapes.size(); i++) {
						GUIShape shape2 = (GUIShape) selectedShapes.get(i);

						// Each selected shape first gets its node 0 replaced by a clone from
						// NodeUtils, so the routes below target that shape's own copy.
						shape2.getField(0).set(NodeUtils.createCloneWithNoUSENodes((GUINode) shape2.getNode(0)));
						GUINode oldAppearance = (GUINode) shape2.getNode(0).getNode(0);
						GUINode oldTextureTransform = (GUINode) shape2.getNode(0).getNode(0).getNode(6);
						GUINode oldtexture = (GUINode) shape2.getNode(decodeString(""));
						GUINode oldTransform = (GUINode) shape2.getNode(1);

						// Routes pair fields by equal index, which assumes the new and old nodes
						// share one field layout. This is done at shape, appearance and
						// texture-transform level.
						for (int j = 0; j < shape.getFieldsCount(); j++) {
							dataModel.getGuiScene().addRoute(
									shape.getField(j), shape2.getField(j));
						}
						for (int j = 0; j < newAppearance.getFieldsCount(); j++) {
							dataModel.getGuiScene().addRoute(
									newAppearance.getField(j),
									oldAppearance.getField(j));
						}
						for (int j = 0; j < newTextureTransform.getFieldsCount(); j++) {
							dataModel.getGuiScene().addRoute(
									newTextureTransform.getField(j),
									oldTextureTransform.getField(j));
						}

						// Texture fields are routed only when the selected shape has that named
						// texture node.
						if (oldtexture != null) {
							for (int j = 0; j < newTexture.getFieldsCount(); j++) {
								dataModel.getGuiScene().addRoute(
										newTexture.getField(j),
										oldtexture.getField(j));
							}
						}
						// Only field 9 of node 1 is routed at transform level, the same field the
						// angle slider writes.
						dataModel.getGuiScene().addRoute(
								newTransform.getField(9),
								oldTransform.getField(9));
					}
					this.groupTree.refresh();
				}
			}
		} else if (event.getSource().equals(modeCombo)) {
			// The combo index is stored unchanged in field 4 of each shape.
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) selectedShapes.get(i)).getField(4).set(modeCombo.getSelectedIndex());
			}
		} else if (event.getSource().equals(ambientIntensitySlider)) {
			// Percent back to a fraction: slider 25 stores 0.25f.
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) ((GUINode) selectedShapes.get(i)).getNode(0).getNode(0)).getField(0).set(ambientIntensitySlider.getValue() / 100f);
			}
		} else if (event.getSource().equals(diffuseColorButton)) {
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) ((GUINode) selectedShapes.get(i)).getNode(0).getNode(0)).getField(1).set(diffuseColorButton.getColor());
			}
		} else if (event.getSource().equals(emissiveColorButton)) {
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) ((GUINode) selectedShapes.get(i)).getNode(0).getNode(0)).getField(2).set(emissiveColorButton.getColor());
			}
		} else if (event.getSource().equals(specularColorButton)) {
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) ((GUINode) selectedShapes.get(i)).getNode(0).getNode(0)).getField(3).set(specularColorButton.getColor());
			}
		} else if (event.getSource().equals(transparencySlider)) {
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) ((GUINode) selectedShapes.get(i)).getNode(0).getNode(0)).getField(4).set(transparencySlider.getValue() / 100f);
			}
		} else if (event.getSource().equals(shininessSlider)) {
			// Inverse of the refresh mapping: slider 70 stores (100 - 70) / 100 = 0.3.
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) ((GUINode) selectedShapes.get(i)).getNode(0).getNode(0)).getField(5).set((100 - shininessSlider.getValue()) / 100f);
			}
		} else if (event.getSource().equals(texture1Slider)) {
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) ((GUINode) selectedShapes.get(i)).getNode(0).getNode(0)).getField(7).set(texture1Slider.getValue() / 100f);
			}
		} else if (event.getSource().equals(texture2Slider)) {
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) ((GUINode) selectedShapes.get(i)).getNode(0).getNode(0)).getField(9).set(texture2Slider.getValue() / 100f);
			}
		} else if (event.getSource().equals(texture3Slider)) {
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) ((GUINode) selectedShapes.get(i)).getNode(0).getNode(0)).getField(10).set(texture3Slider.getValue() / 100f);
			}
		} else if (event.getSource().equals(texture4Slider)) {
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) ((GUINode) selectedShapes.get(i)).getNode(0).getNode(0)).getField(11).set(texture4Slider.getValue() / 100f);
			}
		} else if (event.getSource().equals(typeCombo)) {

			// Translates the combo position to the stored type value once, then writes it to
			// appearance field 8 of every shape.
			int val = getSelectedTypeValue();
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) ((GUINode) selectedShapes.get(i)).getNode(0).getNode(0)).getField(8).set(val);
			}

		} else if (event.getSource().equals(browseTextureButton)) {
			// The main-texture chooser is called with true and the texture rows with false; a null
			// result aborts the action before anything is stored.
			String path = propertiesPanel.showFileChooser(true);
			if (path == null) {
				return;
			}

			for (int i = 0; i < selectedShapes.size(); i++) {
				// Field 3 keeps the path and field 0 the image loaded by the browser, so both must
				// be set together to stay in step.
				GUINode texture = (GUINode) ((GUINode) selectedShapes.get(i)).getNode(0).getNode(0).getNode(6);
				texture.getField(3).set(path);
				texture.getField(0).set(browser.loadTexture(path, null));
			}

			texturePathField.setText(FileDependency.removeCheckSum(path));
		} else if (event.getSource().equals(clearTextureButton)) {

			String oldPath = leadShape.getNode(0).getNode(0).getNode(6).getString(3);

			if ((oldPath != null) && (oldPath.length() > 0)) {
			}

			// Clearing stores an empty path and a new empty Texture3D in every selected shape's
			// appearance node 6.
			for (int i = 0; i < selectedShapes.size(); i++) {
				GUINode texture = (GUINode) ((GUINode) selectedShapes.get(i)).getNode(0).getNode(0).getNode(6);
				texture.getField(3).set("");
				texture.getField(0).set(new Texture3D());
			}

			texturePathField.setText("");
		}


		// This second chain handles the import, export, reset, texture-row, flag, angle, port and
		// touch controls.
		if (event.getSource().equals(exportButton)) {
			exportShape();
		} else if (event.getSource().equals(importButton)) {
			loadAppearance();
		} else if (event.getSource().equals(resetButton)) {
			resetAppearance();
		} else if (event.getSource().equals(texture1BrowseButton)) {
			// An empty or null path aborts the action; the image is reloaded from both path fields
			// of the node, so row 2's path still combines with the new row 1 path.
			String path = propertiesPanel.showFileChooser(false);
			if ((path == null) || (path.length() == 0)) {
				return;
			}

			for (int i = 0; i < selectedShapes.size(); i++) {
				GUINode texturenode1 = (GUINode) (((GUIShape) selectedShapes.get(i)).getNode(decodeString("")));
				if (texturenode1 != null) {
					texturenode1.getField(3).set(path);
					texturenode1.getField(0).set(browser.loadTexture(texturenode1.getString(3), texturenode1.getString(4)));
				}
			}
			texture1Field.setText(FileDependency.removeCheckSum(path));
		} else if (event.getSource().equals(texture1ClearButton)) {
			// Clearing row 1 empties field 3 only; the reload still passes field 4, so row 2's
			// image remains.
			String path = "";
			for (int i = 0; i < selectedShapes.size(); i++) {
				GUINode texturenode1 = (GUINode) (((GUIShape) selectedShapes.get(i)).getNode(decodeString("")));
				if (texturenode1 != null) {
					texturenode1.getField(3).set(path);
					texturenode1.getField(0).set(browser.loadTexture(texturenode1.getString(3), texturenode1.getString(4)));
				}
			}
			texture1Field.setText(path);
		} else if (event.getSource().equals(texture2BrowseButton)) {
			// Row 2 writes field 4 of the same node used by row 1, then reloads from fields 3 and
			// 4.
			String path = propertiesPanel.showFileChooser(false);
			if (path == null) {
				return;
			}

			for (int i = 0; i < selectedShapes.size(); i++) {
				GUINode texturenode2 = (GUINode) (((GUIShape) selectedShapes.get(i)).getNode(decodeString("")));
				texturenode2.getField(4).set(path);
				texturenode2.getField(0).set(browser.loadTexture(texturenode2.getString(3), texturenode2.getString(4)));
			}
			texture2Field.setText(FileDependency.removeCheckSum(path));
		} else if (event.getSource().equals(texture2ClearButton)) {
			String path = "";
			for (int i = 0; i < selectedShapes.size(); i++) {
				GUINode texturenode2 = (GUINode) (((GUIShape) selectedShapes.get(i)).getNode(decodeString("")));
				if (texturenode2 != null) {
					texturenode2.getField(4).set(path);
					texturenode2.getField(0).set(browser.loadTexture(texturenode2.getString(3), texturenode2.getString(4)));
				}
			}
			texture2Field.setText(path);
		} else if (event.getSource().equals(texture3BrowseButton)) {
			// Rows 3 and 4 load a single path with null as the second argument, since their nodes
			// use only field 3.
			String path = propertiesPanel.showFileChooser(false);
			if ((path == null) || (path.length() == 0)) {
				return;
			}

			for (int i = 0; i < selectedShapes.size(); i++) {
				GUINode texturenode3 = (GUINode) (((GUIShape) selectedShapes.get(i)).getNode(decodeString("")));
				texturenode3.getField(3).set(path);
				texturenode3.getField(0).set(browser.loadTexture(path, null));
			}
			texture3Field.setText(FileDependency.removeCheckSum(path));
		} else if (event.getSource().equals(texture3ClearButton)) {
			String path = "";
			for (int i = 0; i < selectedShapes.size(); i++) {
				GUINode texturenode3 = (GUINode) (((GUIShape) selectedShapes.get(i)).getNode(decodeString("")));
				if (texturenode3 != null) {
					texturenode3.getField(3).set(path);
					texturenode3.getField(0).set(browser.loadTexture(path, null));
				}
			}
			texture3Field.setText("");
		} else if (event.getSource().equals(texture4BrowseButton)) {
			String path = propertiesPanel.showFileChooser(false);
			if ((path == null) || (path.length() == 0)) {
				return;
			}

			for (int i = 0; i < selectedShapes.size(); i++) {
				GUINode texturenode4 = (GUINode) (((GUIShape) selectedShapes.get(i)).getNode(decodeString("")));
				texturenode4.getField(3).set(path);
				texturenode4.getField(0).set(browser.loadTexture(path, null));
			}
			texture4Field.setText(FileDependency.removeCheckSum(path));
		} else if (event.getSource().equals(texture4ClearButton)) {
			String path = "";
			for (int i = 0; i < selectedShapes.size(); i++) {
				GUINode texturenode4 = (GUINode) (((GUIShape) selectedShapes.get(i)).getNode(decodeString("")));
				if (texturenode4 != null) {
					texturenode4.getField(3).set(path);
					texturenode4.getField(0).set(browser.loadTexture(path, null));
				}
			}
			texture4Field.setText("");
		} else if (event.getSource().equals(enabledCheck)) {
			// Inverted like the refresh: a checked box stores false in field 12.
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) ((GUINode) selectedShapes.get(i)).getNode(1)).getField(12).set(!enabledCheck.isSelected());
			}
		} else if (event.getSource().equals(flagCheck)) {
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) selectedShapes.get(i)).getField(5).set(flagCheck.isSelected());
			}
		} else if (event.getSource().equals(showDialogButton)) {
			shapeTree.showSelectedObjectDialog(propertiesPanel.getDialog());
		} else if (event.getSource().equals(angleCheck)) {
			// Turning auto angle on locks the manual slider; turning it off unlocks it.
			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUIShape) selectedShapes.get(i)).setAutoAngle(angleCheck.isSelected());
			}
			angleSlider.setEnabled(!angleCheck.isSelected());
		} else if (event.getSource().equals(angleSlider)) {
			// degrees to radians
			float rad = (float) (angleSlider.getValue() * 0.017453292519943295);

			for (int i = 0; i < selectedShapes.size(); i++) {
				((GUINode) ((GUINode) selectedShapes.get(i)).getNode(1)).getField(9).set(rad);
			}
		} else if (event.getSource().equals(exportPortsCheck)) {
			// Unchecking with connected ports needs confirmation; on no, the box is re-checked and
			// no shape changes. Without routes, ports are dropped at once. Checking the box
			// exports ports without asking.
			if (!exportPortsCheck.isSelected()) {
				boolean hasRoutes = false;
				for (int i = 0; i < selectedShapes.size(); i++) {
					if (((GUINode) selectedShapes.get(i)).hasConnectedPorts()) {
						hasRoutes = true;
						break;
					}
				}

				if (hasRoutes && JOptionPane.showConfirmDialog(this, Messages.getString(decodeString("")), Messages.getString(decodeString("")), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					exportPortsCheck.setSelected(true);
				} else {
					for (int i = 0; i < selectedShapes.size(); i++) {
						GUINode gus = (GUINode) selectedShapes.get(i);
						gus.setPortsExported(false);
					}
					exportPortsCheck.setSelected(false);
				}
			} else {
				for (int i = 0; i < selectedShapes.size(); i++) {
					GUINode gus = (GUINode) selectedShapes.get(i);
					gus.setPortsExported(true);
				}
			}
		} else if (event.getSource().equals(touchEnabledCheck)) {
			// Each shape's touch sensor comes from its parent; shapes without one are skipped, and
			// shapes that share a parent write the same sensor again.
			for (int i = 0; i < selectedShapes.size(); i++) {
				GUINode touchSensor = ((GUINode) ((GUINode) selectedShapes.get(i)).getParent()).getTouchSensor();
				if (touchSensor != null) {
					touchSensor.getField(0).set(touchEnabledCheck.isSelected());
				}
			}
		} else if (event.getSource().equals(touchSensorCombo)) {
			for (int i = 0; i < selectedShapes.size(); i++) {
				GUINode touchSensor = ((GUINode) ((GUINode) selectedShapes.get(i)).getParent()).getTouchSensor();
				if (touchSensor != null) {
					touchSensor.getField(7).set(touchSensorCombo.getSelectedIndex());
				}
			}
		} else if (event.getSource().equals(touchExportCheck)) {
			for (int i = 0; i < selectedShapes.size(); i++) {
				GUINode touchSensor = ((GUINode) ((GUINode) selectedShapes.get(i)).getParent()).getTouchSensor();
				if (touchSensor != null) {
					touchSensor.setPortsExported(touchExportCheck.isSelected());
				}
			}
		}
		// Redraws the preview after any handled change, including ones that changed nothing.
		propertiesPanel.refreshPreview();
	}

	/**
	 * Scans only the scene's top-level children and, for each shape whose field 5 has routes,
	 * removes the routes it feeds into gus; deleteRoutesBetween may then remove that child as
	 * well.
	 */
	private void removeRoutesToShape(GUIShape gus) {
		X3DNode[] children = dataModel.getGuiScene().getChildren();
		for (int i = 0; i < children.length; i++) {
			if ((children[i] instanceof GUIShape) && (children[i].getField(5).getRoutesCount() > 0)) {
				deleteRoutesBetween(gus, (GUIShape) children[i]);
			}
		}
	}

	/**
	 * Removes the routes the instance action created from shape2 (source) to shape1 (target),
	 * using the same field-index pairing at shape, appearance, texture-transform, texture and
	 * field-9 transform level. Afterwards shape2 is removed from its parent if its field 5 has no
	 * routes left.
	 */
	private void deleteRoutesBetween(GUIShape shape1, GUIShape shape2) {

		GUINode oldAppearance = (GUINode) shape2.getNode(0).getNode(0);
		GUINode oldTextureTransform = (GUINode) shape2.getNode(0).getNode(0).getNode(6);
		GUINode oldTexture = (GUINode) shape2.getNode(decodeString(""));
		GUINode oldTransform = (GUINode) shape2.getNode(1);


		GUINode oldAppearance2 = (GUINode) shape1.getNode(0).getNode(0);
		GUINode oldTextureTransform2 = (GUINode) shape1.getNode(0).getNode(0).getNode(6);
		GUINode oldTexture2 = (GUINode) shape1.getNode(decodeString(""));
		GUINode oldTransform2 = (GUINode) shape1.getNode(1);
		for (int j = 0; j < shape2.getFieldsCount(); j++) {
			dataModel.getGuiScene().deleteRoute(
					shape2.getField(j),
					shape1.getField(j));
		}
		for (int j = 0; j < oldAppearance.getFieldsCount(); j++) {

			dataModel.getGuiScene().deleteRoute(
					oldAppearance.getField(j),
					oldAppearance2.getField(j));
		}
		for (int j = 0; j < oldTextureTransform.getFieldsCount(); j++) {
			dataModel.getGuiScene().deleteRoute(
					oldTextureTransform.getField(j),
					oldTextureTransform2.getField(j));
		}
		// Texture routes exist only when the target had that texture node when the instance was
		// made, so they are removed only when it still has one.
		if (oldTexture2 != null) {
			for (int j = 0; j < oldTexture.getFieldsCount(); j++) {
				dataModel.getGuiScene().deleteRoute(
						oldTexture.getField(j),
						oldTexture2.getField(j));
			}
		}
		dataModel.getGuiScene().deleteRoute(
				oldTransform.getField(9),
				oldTransform2.getField(9));

		// the source shape goes once nothing routes from it anymore
		if (shape2.getField(5).getRoutesCount() == 0) {
			shape2.getParent().removeChild(shape2);
		}
	}

	/**
	 * Asks which parts to include, then saves only the lead shape's node 0. A file name without
	 * the fixed suffix gets it appended, and the chosen folder is saved as the default for next
	 * time.
	 */
	private void exportShape() {

		GUINode appearance = (GUINode) leadShape.getNode(0);


		JCheckBox geometryCheck = new JCheckBox(decodeString(""));
		JCheckBox appearanceCheck = new JCheckBox(decodeString(""));
		JCheckBox routesCheck = new JCheckBox(decodeString(""));
		JCheckBox scriptsCheck = new JCheckBox(decodeString(""));

		Object[] args = new Object[]{decodeString(""),
									 geometryCheck, appearanceCheck, routesCheck, scriptsCheck};
		int result = JOptionPane.showOptionDialog(null, args,
												  decodeString(""),
												  JOptionPane.OK_CANCEL_OPTION,
												  JOptionPane.PLAIN_MESSAGE, null, null, null);

		// Zero is OK_OPTION; cancel or closing the dialog exports nothing.
		if (result == 0) {
			File exportFolder = WFUtils.getDefaultFolder(
					decodeString(""),
					new File(WFConstants.USER_RESOURCES_FOLDER,
					decodeString("")));
			JFileChooser chooser = new JFileChooser(exportFolder);
			chooser.setFileFilter(new MyFileFilter(
					decodeString(""),
					decodeString("")));
			chooser.setFileView(WFUtils.getFileView());
			int returnVal = chooser.showSaveDialog(this.propertiesPanel);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				WFUtils.saveDefaultFolder(decodeString(""),
					chooser.getSelectedFile());
				File file = chooser.getSelectedFile();
				if (!file.getName().endsWith(decodeString(""))) {
					file = new File(file.getParent(),
					file.getName() + decodeString(""));
				}
				propertiesPanel.writeZipArchive(file, appearance,
				geometryCheck.isSelected(),
				appearanceCheck.isSelected(),
				routesCheck.isSelected(),
				scriptsCheck.isSelected());
			}
		}
	}

	/**
	 * Loads a scene file and copies its appearance settings into node 0 of every selected shape,
	 * then refreshes the controls. A cancelled chooser returns early, and actionPerformed still
	 * refreshes the preview.
	 */
	private void loadAppearance() {

		File appearanceFolder = WFUtils.getDefaultFolder(
				decodeString(""),
				new File(WFConstants.USER_RESOURCES_FOLDER,
				decodeString("")));

		JFileChooser chooser = new JFileChooser(appearanceFolder);
		chooser.setFileFilter(
				new MyFileFilter(decodeString(""),
				Messages.getString(decodeString(""))));
		chooser.setFileView(WFUtils.getFileView());
		int result = chooser.showOpenDialog(WF.mainFrame);
		if (result != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File appearance = chooser.getSelectedFile();
		WFUtils.saveDefaultFolder(decodeString(""),
			chooser.getSelectedFile());
		X3DNode scene = propertiesPanel.loadSceneNode(appearance);

		for (int i = 0; i < selectedShapes.size(); i++) {
			X3DNode shape = ((X3DNode) selectedShapes.get(i)).getNode(0);
			NodeUtils.setAppearanceNodeSettings(shape, scene);
		}

		refreshFromSelection();
	}

	/**
	 * After a yes, each selected shape resets itself via resetToRoot and the controls are
	 * reloaded; any other answer leaves everything unchanged.
	 */
	private void resetAppearance() {
		int reply = JOptionPane.showConfirmDialog(this, Messages.getString(decodeString("")), Messages.getString(decodeString("")), JOptionPane.YES_NO_OPTION);

		if (reply != JOptionPane.YES_OPTION) {
			return;
		}

		for (int i = 0; i < selectedShapes.size(); i++) {
			GUIShape shape = (GUIShape) selectedShapes.get(i);
			shape.resetToRoot();
		}
		refreshFromSelection();
	}

	/**
	 * Stored value to combo position: 0 to 0, 5 to 1, 1 to 2, 2 to 3, 3 to 4, 4 to 5, 6 to 6, 7 to
	 * 7. For example, stored 5 selects position 1. Any other value changes nothing.
	 */
	private void selectTypeIndex(int styleIndex) {
		if (styleIndex == 0) {
			typeCombo.setSelectedIndex(0);
		}
		if (styleIndex == 5) {
			typeCombo.setSelectedIndex(1);
		}
		if (styleIndex == 1) {
			typeCombo.setSelectedIndex(2);
		}
		if (styleIndex == 2) {
			typeCombo.setSelectedIndex(3);
		}
		if (styleIndex == 3) {
			typeCombo.setSelectedIndex(4);
		}
		if (styleIndex == 4) {
			typeCombo.setSelectedIndex(5);
		}
		if (styleIndex == 6) {
			typeCombo.setSelectedIndex(6);
		}
		if (styleIndex == 7) {
			typeCombo.setSelectedIndex(7);
		}
	}

	/**
	 * Inverse of selectTypeIndex: position 1 gives 5, position 2 gives 1. Any position outside 0
	 * to 7, such as -1 with nothing selected, falls back to 5.
	 */
	private int getSelectedTypeValue() {
		if (typeCombo.getSelectedIndex() == 0) {
			return 0;
		}
		if (typeCombo.getSelectedIndex() == 1) {
			return 5;
		}
		if (typeCombo.getSelectedIndex() == 2) {
			return 1;
		}
		if (typeCombo.getSelectedIndex() == 3) {
			return 2;
		}
		if (typeCombo.getSelectedIndex() == 4) {
			return 3;
		}

		if (typeCombo.getSelectedIndex() == 5) {
			return 4;
		}

		if (typeCombo.getSelectedIndex() == 6) {
			return 6;
		}

		if (typeCombo.getSelectedIndex() == 7) {
			return 7;
		}

		return 5;
	}

	/**
	 * Every label, message key and constant in this class passes through here. Each character is
	 * XORed with one of five keys chosen by its position; applying the method twice returns the
	 * input, and empty input gives an empty result.
	 */
	private static String decodeString(String orgString) {
		char[] chars = orgString.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Key choice repeats every five characters: positions 0, 5, 10 share the first key,
			// and position 7 gives 7 % 5 = 2, so key 42.
			switch (i % 5) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 74;
					break;
			}
			// Both operands are below 65536, so the XOR result always fits back into a char.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
