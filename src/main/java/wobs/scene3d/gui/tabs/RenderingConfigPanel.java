/*
 * Builds a Swing settings panel in which each control starts from a numbered field of the scene in
 * the Scene3DDataModel, mostly under node 5, and writes every change straight back into that
 * field. The constructor builds six titled sub-panels in a fixed order and stacks them in one
 * column. Every control except the read-only texture field is given this panel as its listener, so
 * actionPerformed is the single path by which edits reach the model, choosing a branch by event
 * source. Two combo boxes translate between stored codes and list positions through paired select
 * and get helpers. Material edits also trigger a call on field 27 of node 5, and every event ends
 * by asking the properties panel to refresh its preview.
 */
package wobs.scene3d.gui.tabs;

import com.galnotec.project.FileDependency;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import wobs.scene3d.GBC;
import wobs.scene3d.Messages;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.Scene3DPropertiesPanel;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.widgets.ColorActionButton;
import wobs.scene3d.gui.widgets.NumberFieldWithFocusAction;
import wobs.scene3d.gui.widgets.SliderComponent;
import wobs.scene3d.player.Browser;
import wobs.scene3d.util.Utils;

/**
 * The panel is its own ActionListener rather than using one listener per control, so a new control
 * needs both its registration and a matching branch in actionPerformed.
 */
public class RenderingConfigPanel extends JPanel implements ActionListener
{
	private static final long serialVersionUID = -5125203069477257693L;

	/**
	 * List positions are not the stored codes; selectModeIndex and getModeValue translate between
	 * this combo and int field 10 of node 5.
	 */
	private JComboBox modeCombo;
	/**
	 * Translated by selectTypeIndex and getTypeValue to and from int field 11 of node 5.
	 */
	private JComboBox typeCombo;
	/**
	 * Offers the integers 2 to 10; the chosen value is stored as a float in field 38 of the GUI
	 * scene's node 5.
	 */
	private JComboBox sampleCountCombo;
	
	/**
	 * Shows the texture file name from field 3 of node 5 with its checksum removed; it is
	 * highlighted when a mode or type code of 4 is chosen.
	 */
	private JTextField textureField;
	/**
	 * Opens the properties panel's file chooser and stores the chosen file as the texture.
	 */
	private JButton browseButton;
	/**
	 * Replaces the stored texture name with an empty one and reloads the texture for it.
	 */
	private JButton clearTextureButton;

	/**
	 * The checkboxes mirror boolean fields of node 5: enabled is 12, flag 5, second 6, third 13,
	 * fourth 15, fifth 16 and sixth 8.
	 */
	private JCheckBox enabledCheckBox;
	/**
	 * Shows scene float 8, which is held in radians, as whole degrees from 0 to 180.
	 */
	private SliderComponent angleSlider;
	private JCheckBox flagCheckBox;
	private JCheckBox secondFlagCheckBox;
	/**
	 * Controls the three entries of float array field 7 of node 5 together through a single 0 to
	 * 100 value.
	 */
	private SliderComponent scaleSlider;
	private JCheckBox thirdFlagCheckBox;
	/**
	 * Holds the RGB int of field 14 of node 5, next to the third flag checkbox.
	 */
	private ColorActionButton thirdColorButton;
	private JCheckBox fourthFlagCheckBox;
	private JCheckBox fifthFlagCheckBox;
	/**
	 * Holds the RGB int of field 17 of node 5, next to the fifth flag checkbox.
	 */
	private ColorActionButton secondColorButton;
	/**
	 * The three radios write the codes 0, 1 and 2 into int field 9 of node 5.
	 */
	private JRadioButton modeZeroRadio;
	private JRadioButton modeOneRadio;
	private JRadioButton modeTwoRadio;
	private JCheckBox sixthFlagCheckBox;
	
	/**
	 * Every control in this material group sets materialChanged in actionPerformed, so each edit
	 * here is followed by the call on field 27 of node 5.
	 */
	private JCheckBox materialCheckBox;
	private ColorActionButton materialColorButton;
	private SliderComponent materialRoughnessSlider;
	private SliderComponent opacitySlider;
	private SliderComponent iterationsSlider;
	private SliderComponent spreadSlider;
	private NumberFieldWithFocusAction biasField;
	private NumberFieldWithFocusAction roughnessField;
	private NumberFieldWithFocusAction specularField;
	private NumberFieldWithFocusAction intensityField;
	private NumberFieldWithFocusAction rangeField;
	
	/**
	 * Width and height are scene floats 6 and 7; they are clamped on write and also count as
	 * material changes.
	 */
	private NumberFieldWithFocusAction widthField;
	private NumberFieldWithFocusAction heightField;

	/**
	 * Supplies the file chooser used by the browse button and the preview refresh at the end of
	 * every event.
	 */
	private Scene3DPropertiesPanel propertiesPanel;
	/**
	 * Loads the texture whose result is stored in field 0 of node 5.
	 */
	private Browser browser;
	/**
	 * Holds the scene that every control reads when it is built and writes on every edit.
	 */
	private Scene3DDataModel dataModel;

	public RenderingConfigPanel(Scene3DDataModel dataModel, Scene3DPropertiesPanel propertiesPanel, Browser browser)
	{
		super(new GridBagLayout());
		// Paired with exitScope at the end of the constructor, so all sub-panel construction runs
		// between the two calls.
		Utils.enterScope();

		this.propertiesPanel = propertiesPanel;
		this.browser = browser;
		this.dataModel = dataModel;
		// createTypePanel has to run before createBufferPanel, because the latter calls
		// getTypeValue, which reads typeCombo; swapping the two would reach a combo that does not
		// exist yet.
		JPanel typePanel = createTypePanel();
		JPanel bufferPanel = createBufferPanel();
		JPanel shadingPanel = createShadingPanel();
		JPanel modePanel = createModePanel();
		// The material panel is built whatever the outcome of the check below; only adding it to
		// the layout depends on that check.
		JPanel materialPanel = createMaterialPanel();
		JPanel texturePanel = createTexturePanel();

		JPanel contentPanel = new JPanel(new GridBagLayout());
		// The panels stack top to bottom as buffer, type, shading, mode, material and texture in
		// grid rows 0 to 5, which is not the order in which they were built.
		contentPanel.add(bufferPanel, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		contentPanel.add(typePanel, GBC.create(0, 1, 3, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		contentPanel.add(shadingPanel, GBC.create(0, 2, 3, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		contentPanel.add(modePanel, GBC.create(0, 3, 4, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		// The material panel is added only when the string at field 3 of scene node 2 differs from
		// the decoded constant; otherwise row 4 stays empty.
		if (!dataModel.getGuiScene().getScene().getNode(2).getString(3).equals(decryptString("")))
			contentPanel.add(materialPanel, GBC.create(0, 4, 4, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		contentPanel.add(texturePanel, GBC.create(0, 5, 4, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		// The whole content panel sits in the single cell of this panel, with a margin of 5 on
		// each side.
		add(contentPanel, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 5, 5, 5, 5));
		Utils.exitScope();
	}
	
	/**
	 * Builds the row holding the width and height number fields.
	 */
	private JPanel createTexturePanel()
	{
		JPanel texturePanel = new JPanel(new GridBagLayout());
		texturePanel.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decryptString(""))));

		// The scene floats are boxed as Double because the number field is built from a Double;
		// its edits are read back with getDouble.
		widthField = new NumberFieldWithFocusAction(new Double(dataModel.getGuiScene().getScene().getFloat(6)), 6, this);
		heightField = new NumberFieldWithFocusAction(new Double(dataModel.getGuiScene().getScene().getFloat(7)), 6, this);

		texturePanel.add(new JLabel(Messages.getString(decryptString(""))), GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		texturePanel.add(widthField, GBC.create(1, 0, 1, 1, 10, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		texturePanel.add(new JLabel(Messages.getString(decryptString(""))), GBC.create(2, 0, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		texturePanel.add(heightField, GBC.create(3, 0, 1, 1, 10, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		return texturePanel;
	}

	private JPanel createBufferPanel()
	{
		JPanel bufferPanel = new JPanel(new GridBagLayout());
		bufferPanel.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decryptString(""))));
		// The seven entries line up with the positions used by selectModeIndex and getModeValue,
		// so adding or reordering entries means updating both helpers.
		modeCombo = new JComboBox(new String[] {
				Messages.getString(decryptString("")), 
				Messages.getString(decryptString("")), 
				Messages.getString(decryptString("")), 
				Messages.getString(decryptString("")), 
				Messages.getString(decryptString("")), 
				Messages.getString(decryptString("")), 
				Messages.getString(decryptString("")) 
		});
		
		// The initial entry is selected before the listener is attached, so this selection from
		// code never reaches actionPerformed. That method would write the value back and call
		// textureField, which is not created until a few lines later.
		selectModeIndex(dataModel.getGuiScene().getScene().getNode(5).getInt(10));

		modeCombo.addActionListener(this);
		String texture = dataModel.getGuiScene().getScene().getNode(5).getString(3);
		// A null stored name is shown as an empty field, not passed to removeCheckSum.
		textureField = new JTextField(texture == null ? "" : FileDependency.removeCheckSum(texture), 10);
		textureField.setEditable(false);

		// Highlighted when either the mode code or the type code is 4; each combo branch in
		// actionPerformed checks only the value of its own combo.
		if (getModeValue() == 4 || getTypeValue() == 4)
			textureField.setBackground(SystemColor.controlLtHighlight);
		else
			textureField.setBackground(SystemColor.control);
		browseButton = new JButton(decryptString(""));
		browseButton.addActionListener(this);
		clearTextureButton = new JButton(Messages.getString(decryptString("")));
		clearTextureButton.addActionListener(this);

		bufferPanel.add(new JLabel(Messages.getString(decryptString(""))), GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 4));
		bufferPanel.add(modeCombo, GBC.create(1, 0, 3, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 4));

		bufferPanel.add(new JLabel(Messages.getString(decryptString(""))), GBC.create(0, 2, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		bufferPanel.add(textureField, GBC.create(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		bufferPanel.add(browseButton, GBC.create(2, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		bufferPanel.add(clearTextureButton, GBC.create(3, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		return bufferPanel;
	}

	private JPanel createTypePanel()
	{
		JPanel typePanel = new JPanel(new GridBagLayout());
		typePanel.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decryptString(""))));
		// The eight entries line up with the positions used by selectTypeIndex and getTypeValue.
		typeCombo = new JComboBox(new String[] {
				Messages.getString(decryptString("")), 
				Messages.getString(decryptString("")), 
				Messages.getString(decryptString("")), 
				Messages.getString(decryptString("")), 
				Messages.getString(decryptString("")), 
				Messages.getString(decryptString("")), 
				Messages.getString(decryptString("")), 
				Messages.getString(decryptString("")) 
		});

		// As with the mode combo, the selection is set before the listener is added, so building
		// the panel writes nothing to the model.
		selectTypeIndex(dataModel.getGuiScene().getScene().getNode(5).getInt(11));

		typeCombo.addActionListener(this);

		enabledCheckBox = new JCheckBox(Messages.getString(decryptString("")), dataModel.getGuiScene().getScene().getNode(5).getBoolean(12));
		enabledCheckBox.addActionListener(this);

		typePanel.add(new JLabel(Messages.getString(decryptString(""))), GBC.create(0, 1, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		typePanel.add(typeCombo, GBC.create(1, 1, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		typePanel.add(enabledCheckBox, GBC.create(2, 1, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		return typePanel;
	}

	private JPanel createShadingPanel()
	{
		JPanel shadingPanel = new JPanel(new GridBagLayout());
		shadingPanel.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decryptString(""))));

		flagCheckBox = new JCheckBox(Messages.getString(decryptString("")), dataModel.getGuiScene().getScene().getNode(5).getBoolean(5));
		flagCheckBox.addActionListener(this);
		secondFlagCheckBox = new JCheckBox(Messages.getString(decryptString("")), dataModel.getGuiScene().getScene().getNode(5).getBoolean(6));
		secondFlagCheckBox.addActionListener(this);

		// The sample counts are boxed Integers, so setSelectedItem below finds its entry by
		// Integer equality.
		Integer[] items = new Integer[] { new Integer(2), new Integer(3), new Integer(4), new Integer(5), new Integer(6), new Integer(7), new Integer(8), new Integer(9), new Integer(10) };
		sampleCountCombo = new JComboBox(items);
		// The stored float is truncated to an int, so 4.9 selects 4. A value outside 2 to 10
		// matches no item, and a combo that cannot be edited then keeps its first entry, 2.
		sampleCountCombo.setSelectedItem(new Integer((int) dataModel.getGuiScene().getNode(5).getFloat(38)));
		sampleCountCombo.addActionListener(this);

		// maps the first entry of the float array (2..4) onto 0..100
		int volumetricFactor = (int) (100 * (dataModel.getGuiScene().getScene().getNode(5).getFloatArray(7)[0] - 2f) / 2f);
		// Worked example: a stored first entry of 3 gives 100 * (3 - 2) / 2 = 50, and
		// actionPerformed turns 50 back into 3.
		scaleSlider = new SliderComponent(Messages.getString(decryptString("")), 0, 100, volumetricFactor, true, this);

		fourthFlagCheckBox = new JCheckBox(Messages.getString(decryptString("")), dataModel.getGuiScene().getScene().getNode(5).getBoolean(15));
		fourthFlagCheckBox.addActionListener(this);
		fifthFlagCheckBox = new JCheckBox(Messages.getString(decryptString("")), dataModel.getGuiScene().getScene().getNode(5).getBoolean(16));
		fifthFlagCheckBox.addActionListener(this);
		secondColorButton = new ColorActionButton(this);
		secondColorButton.setRgb(dataModel.getGuiScene().getScene().getNode(5).getInt(17));

		thirdFlagCheckBox = new JCheckBox(Messages.getString(decryptString("")), dataModel.getGuiScene().getScene().getNode(5).getBoolean(13));
		thirdFlagCheckBox.addActionListener(this);
		thirdColorButton = new ColorActionButton(this);
		thirdColorButton.setRgb(dataModel.getGuiScene().getScene().getNode(5).getInt(14));

		// Radians become degrees, so PI/4 shows as 45; the cast truncates, so 0.5 rad (about 28.6
		// degrees) shows as 28.
		int sliderValue = (int) (dataModel.getGuiScene().getScene().getFloat(8) * 180f / Math.PI);
		angleSlider = new SliderComponent(Messages.getString(decryptString("")), 0, 180, sliderValue, this);

		shadingPanel.add(flagCheckBox, GBC.create(0, 0, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		shadingPanel.add(new JLabel(decryptString("")), GBC.create(2, 0, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		shadingPanel.add(sampleCountCombo, GBC.create(3, 0, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));

		shadingPanel.add(secondFlagCheckBox, GBC.create(0, 1, 3, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0, 0, 0, 0));

		shadingPanel.add(scaleSlider, GBC.create(0, 2, 5, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		shadingPanel.add(thirdFlagCheckBox, GBC.create(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		shadingPanel.add(thirdColorButton, GBC.create(1, 3, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		shadingPanel.add(fourthFlagCheckBox, GBC.create(2, 3, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0, 0, 0, 0));

		shadingPanel.add(fifthFlagCheckBox, GBC.create(3, 3, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		shadingPanel.add(secondColorButton, GBC.create(4, 3, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0, 0, 0, 0));

		shadingPanel.add(angleSlider, GBC.create(0, 4, 5, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		return shadingPanel;
	}
	
	private JPanel createMaterialPanel()
	{
		// These material values are read through getGuiScene() directly, not through getScene(),
		// and actionPerformed writes them the same way.
		GUINode scene = this.dataModel.getGuiScene();
		JPanel materialPanel = new JPanel(new GridBagLayout());
		materialPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decryptString(""))), new EmptyBorder(0, 5, 5, 5)));

		materialCheckBox = new JCheckBox(Messages.getString(decryptString("")), scene.getNode(5).getBoolean(18));
		materialCheckBox.addActionListener(this);
		// The material colour and gloss sit four levels down at node 5, then 27, then 0, then 0:
		// int field 1 and float field 5.
		int color = scene.getNode(5).getNode(27).getNode(0).getNode(0).getInt(1);
		materialColorButton = new ColorActionButton(this);
		materialColorButton.setRgb(color);
		// The slider shows the inverse of float field 5. A stored 0.3 gives 100 - 30 = 70, and
		// actionPerformed stores 1 - 70/100 = 0.3 back.
		int gloss = (int) (100 - (100 * scene.getNode(5).getNode(27).getNode(0).getNode(0).getFloat(5)));
		materialRoughnessSlider = new SliderComponent(Messages.getString(decryptString("")), 0, 100, gloss, this);

		// Float field 19 is scaled by 100 and truncated, so 0.25 shows as 25.
		opacitySlider = new SliderComponent(Messages.getString(decryptString("")), 0, 100, (int) (100 * scene.getNode(5).getFloat(19)), this);

		// Int field 20 is used as it is, within a slider range of 1 to 5.
		iterationsSlider = new SliderComponent(Messages.getString(decryptString("")),1, 5, (int) scene.getNode(5).getInt(20), this);
		// Float field 21 is scaled to 0 to 100; actionPerformed divides the slider value by 100
		// again.
		spreadSlider = new SliderComponent(Messages.getString(decryptString("")),0, 100,   (int) (100 * scene.getNode(5).getFloat(21)), this);

		JPanel normalMapPanel = new JPanel(new GridBagLayout());
		normalMapPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decryptString(""))), new EmptyBorder(0, 5, 5, 5)));
		// The normal-map group edits floats 22, 23 and 24 of node 5 directly, with no scaling.
		roughnessField = new NumberFieldWithFocusAction(new Double(scene.getNode(5).getFloat(22)), 6, this);
		biasField = new NumberFieldWithFocusAction(new Double(scene.getNode(5).getFloat(23)), 6, this);
		specularField = new NumberFieldWithFocusAction(new Double(scene.getNode(5).getFloat(24)), 6, this);

		normalMapPanel.add(new JLabel(Messages.getString(decryptString(""))), GBC.create(0, 7, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		normalMapPanel.add(roughnessField, GBC.create(1, 7, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		normalMapPanel.add(new JLabel(Messages.getString(decryptString(""))), GBC.create(0, 8, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 3, 0));
		normalMapPanel.add(biasField, GBC.create(1, 8, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 3, 0));
		normalMapPanel.add(new JLabel(Messages.getString(decryptString(""))), GBC.create(0, 9, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 3, 0));
		normalMapPanel.add(specularField, GBC.create(1, 9, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 3, 0));

		JPanel depthPanel = new JPanel(new GridBagLayout());
		depthPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decryptString(""))), new EmptyBorder(0, 5, 5, 5)));
		// The second group edits floats 25 and 26 of node 5, also with no scaling.
		intensityField = new NumberFieldWithFocusAction(new Double(scene.getNode(5).getFloat(25)), 6, this);
		rangeField = new NumberFieldWithFocusAction(new Double(scene.getNode(5).getFloat(26)), 6, this);

		depthPanel.add(new JLabel(Messages.getString(decryptString(""))), GBC.create(0, 11, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		depthPanel.add(intensityField, GBC.create(1, 11, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		depthPanel.add(new JLabel(Messages.getString(decryptString(""))), GBC.create(0, 12, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 3, 0));
		depthPanel.add(rangeField, GBC.create(1, 12, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 3, 0));

		materialPanel.add(materialCheckBox, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		materialPanel.add(new JLabel(Messages.getString(decryptString(""))), GBC.create(1, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		materialPanel.add(materialColorButton, GBC.create(2, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));

		materialPanel.add(materialRoughnessSlider, GBC.create(0, 2, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		materialPanel.add(opacitySlider, GBC.create(0, 3, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		
		materialPanel.add(iterationsSlider, GBC.create(0, 4, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		materialPanel.add(spreadSlider, GBC.create(0, 5, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		materialPanel.add(normalMapPanel, GBC.create(0, 6, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 0, 0, 0, 0));
		materialPanel.add(depthPanel, GBC.create(1, 6, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 0, 0, 0, 0));

		return materialPanel;
	}

	private JPanel createModePanel()
	{
		JPanel modePanel = new JPanel(new GridBagLayout());
		modePanel.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decryptString(""))));

		modeZeroRadio = new JRadioButton(Messages.getString(decryptString("")));
		// A radio starts selected when int field 9 equals its code, so at most one is selected,
		// and none is if the stored code is outside 0 to 2.
		modeZeroRadio.setSelected(dataModel.getGuiScene().getScene().getNode(5).getInt(9) == 0);
		modeZeroRadio.addActionListener(this);
		modeOneRadio = new JRadioButton(Messages.getString(decryptString("")));
		modeOneRadio.setSelected(dataModel.getGuiScene().getScene().getNode(5).getInt(9) == 1);
		modeOneRadio.addActionListener(this);
		modeTwoRadio = new JRadioButton(Messages.getString(decryptString("")));
		modeTwoRadio.setSelected(dataModel.getGuiScene().getScene().getNode(5).getInt(9) == 2);
		modeTwoRadio.addActionListener(this);

		// The group keeps a single radio selected once the user clicks one, which the isSelected
		// checks in actionPerformed rely on.
		ButtonGroup group = new ButtonGroup();
		group.add(modeZeroRadio);
		group.add(modeOneRadio);
		group.add(modeTwoRadio);

		sixthFlagCheckBox = new JCheckBox(Messages.getString(decryptString("")), dataModel.getGuiScene().getScene().getNode(5).getBoolean(8));
		sixthFlagCheckBox.addActionListener(this);

		// Laid out from left to right as one, zero, two, which is not the order of their codes.
		modePanel.add(modeOneRadio, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		modePanel.add(modeZeroRadio, GBC.create(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		modePanel.add(modeTwoRadio, GBC.create(2, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		modePanel.add(sixthFlagCheckBox, GBC.create(3, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		return modePanel;
	}
	
	/**
	 * Returns the title text looked up through Messages.
	 */
	public String getTitle()
	{
		return Messages.getString(decryptString(""));
	}

	/**
	 * Picks a branch by event source through one if-else chain, so at most one branch runs per
	 * event. A source that matches no branch still reaches the preview refresh.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Set by the material branches and by the width and height branches; when true, field 27
		// of node 5 is set after the chain.
		boolean materialChanged = false;
		if (e.getSource().equals(this.sampleCountCombo))
		{
			// The Integer item is turned into a float because createShadingPanel reads field 38
			// back with getFloat.
			dataModel.getGuiScene().getNode(5).getField(38).set((float)((Integer)sampleCountCombo.getSelectedItem()).intValue());
		}
		else if (e.getSource().equals(modeCombo))
		{
			// getModeValue turns the list position into the stored code; for example position 5 is
			// stored as 6.
			dataModel.getGuiScene().getScene().getNode(5).getField(10).set(getModeValue());
			if (getModeValue() == 4)
				textureField.setBackground(SystemColor.controlLtHighlight);
			else
				textureField.setBackground(SystemColor.control);
		}
		else if (e.getSource().equals(typeCombo))
		{
			// getTypeValue turns the list position into the stored code; for example position 1 is
			// stored as 5.
			dataModel.getGuiScene().getScene().getNode(5).getField(11).set(getTypeValue());
			if (getTypeValue() == 4)
				textureField.setBackground(SystemColor.controlLtHighlight);
			else
				textureField.setBackground(SystemColor.control);
		}
		else if (e.getSource().equals(enabledCheckBox))
		{
			dataModel.getGuiScene().getScene().getNode(5).getField(12).set(enabledCheckBox.isSelected());
		}
		else if (e.getSource().equals(browseButton))
		{
			// A null result leaves the stored name, the loaded texture and the display unchanged.
			String fileName = propertiesPanel.showFileChooser(true);
			if (fileName != null)
			{
				// The name goes to field 3 and the loaded texture to field 0, so both change
				// together for the same file.
				dataModel.getGuiScene().getScene().getNode(5).getField(3).set(fileName);
				dataModel.getGuiScene().getScene().getNode(5).getField(0).set(browser.loadTexture(fileName, null));
				textureField.setText(FileDependency.removeCheckSum(fileName));
			}
		}
		else if (e.getSource().equals(clearTextureButton))
		{
			// Clearing makes the same two writes as browsing, also passing the empty name to
			// loadTexture.
			String fileName = "";
			dataModel.getGuiScene().getScene().getNode(5).getField(3).set(fileName);
			dataModel.getGuiScene().getScene().getNode(5).getField(0).set(browser.loadTexture(fileName, null));
			textureField.setText(fileName);
		}
		else if (e.getSource().equals(flagCheckBox))
		{
			dataModel.getGuiScene().getScene().getNode(5).getField(5).set(flagCheckBox.isSelected());
		}
		else if (e.getSource().equals(secondFlagCheckBox))
		{
			dataModel.getGuiScene().getScene().getNode(5).getField(6).set(secondFlagCheckBox.isSelected());
		}
		else if (e.getSource().equals(scaleSlider))
		{
			// The slider's 0 to 100 becomes 0 to 1, and each of the three entries runs from its
			// base to twice its base; slider 50 gives 3, 12 and 48.
			float scale = scaleSlider.getValue() / 100f;
			float[] scaleArray = dataModel.getGuiScene().getScene().getNode(5).getFloatArray(7);
			scaleArray[0] = scale * 2f + 2f;
			scaleArray[1] = scale * 8f + 8f;
			scaleArray[2] = scale * 32f + 32f;

			// The array is changed in place and then passed back through set, so the write goes
			// through the field as well.
			dataModel.getGuiScene().getScene().getNode(5).getField(7).set(scaleArray);
		}
		else if (e.getSource().equals(sixthFlagCheckBox))
		{
			dataModel.getGuiScene().getScene().getNode(5).getField(8).set(sixthFlagCheckBox.isSelected());
		}
		else if (e.getSource().equals(modeZeroRadio))
		{
			// Radio buttons fire when clicked; the isSelected check writes a code only for the
			// button that ends up selected.
			if (modeZeroRadio.isSelected())
				dataModel.getGuiScene().getScene().getNode(5).getField(9).set(0);
		}
		else if (e.getSource().equals(modeOneRadio))
		{
			if (modeOneRadio.isSelected())
				dataModel.getGuiScene().getScene().getNode(5).getField(9).set(1);
		}
		else if (e.getSource().equals(modeTwoRadio))
		{
			if (modeTwoRadio.isSelected())
				dataModel.getGuiScene().getScene().getNode(5).getField(9).set(2);
		}
		else if (e.getSource().equals(angleSlider))
		{
			// Degrees go back to radians; 90 stores PI/2.
			dataModel.getGuiScene().getScene().getField(8).set((float) (angleSlider.getValue() * Math.PI / 180));
		}
		else if (e.getSource().equals(materialCheckBox))
		{
			dataModel.getGuiScene().getNode(5).getField(18).set(materialCheckBox.isSelected());
			materialChanged = true;
		}
		else if (e.getSource().equals(materialColorButton))
		{
			dataModel.getGuiScene().getNode(5).getNode(27).getNode(0).getNode(0).getField(1).set(materialColorButton.getRgb());
			materialChanged = true;
		}
		else if (e.getSource().equals(materialRoughnessSlider))
		{
			// By operator precedence this is 1 - (value / 100f); a slider value of 70 stores 0.3.
			dataModel.getGuiScene().getNode(5).getNode(27).getNode(0).getNode(0).getField(5).set(1-materialRoughnessSlider.getValue() / 100f);
			materialChanged = true;
		}
		else if (e.getSource().equals(opacitySlider))
		{
			dataModel.getGuiScene().getNode(5).getField(19).set(opacitySlider.getValue() / 100f);
			materialChanged = true;
		}
		
		else if (e.getSource().equals(iterationsSlider))
		{
			// Stored as an int, to match the getInt read in createMaterialPanel.
			dataModel.getGuiScene().getNode(5).getField(20).set(iterationsSlider.getValue());
			materialChanged = true;
		}
		else if (e.getSource().equals(spreadSlider))
		{
			// Divides as a double and then narrows to float; 25 stores 0.25.
			dataModel.getGuiScene().getNode(5).getField(21).set((float)(spreadSlider.getValue()/100d));
			materialChanged = true;
		}
		
		else if (e.getSource().equals(roughnessField))
		{
			// Each number field's double is narrowed to float before it is stored.
			dataModel.getGuiScene().getNode(5).getField(22).set((float) roughnessField.getDouble());
			materialChanged = true;
		}
		else if (e.getSource().equals(biasField))
		{
			dataModel.getGuiScene().getNode(5).getField(23).set((float) biasField.getDouble());
			materialChanged = true;
		}
		else if (e.getSource().equals(specularField))
		{
			dataModel.getGuiScene().getNode(5).getField(24).set((float) specularField.getDouble());
			materialChanged = true;
		}
		else if (e.getSource().equals(intensityField))
		{
			dataModel.getGuiScene().getNode(5).getField(25).set((float) intensityField.getDouble());
			materialChanged = true;
		}
		else if (e.getSource().equals(rangeField))
		{
			dataModel.getGuiScene().getNode(5).getField(26).set((float) rangeField.getDouble());
			materialChanged = true;
		}
		else if (e.getSource().equals(widthField))
		{
			// Clamped to the range 0.0001 to Short.MAX_VALUE: entering 0 or a negative number
			// stores 0.0001, and 40000 stores 32767.
			dataModel.getGuiScene().getField(6).set((float)Math.min(Short.MAX_VALUE, Math.max(0.0001, widthField.getDouble())));
			materialChanged = true;
		}
		else if (e.getSource().equals(heightField))
		{
			// Clamped in the same way as the width.
			dataModel.getGuiScene().getField(7).set((float)Math.min(Short.MAX_VALUE, Math.max(0.0001, heightField.getDouble())));
			materialChanged = true;
		}
		else if (e.getSource().equals(fourthFlagCheckBox))
		{
			dataModel.getGuiScene().getScene().getNode(5).getField(15).set(fourthFlagCheckBox.isSelected());
		}
		else if (e.getSource().equals(fifthFlagCheckBox))
		{
			dataModel.getGuiScene().getScene().getNode(5).getField(16).set(fifthFlagCheckBox.isSelected());
		}
		else if (e.getSource().equals(secondColorButton))
		{
			dataModel.getGuiScene().getNode(5).getField(17).set(secondColorButton.getRgb());
		}
		else if (e.getSource().equals(thirdFlagCheckBox))
		{
			dataModel.getGuiScene().getScene().getNode(5).getField(13).set(thirdFlagCheckBox.isSelected());
		}
		else if (e.getSource().equals(thirdColorButton))
		{
			dataModel.getGuiScene().getNode(5).getField(14).set(thirdColorButton.getRgb());
		}
		
		// Runs once per material event, after the changed field itself has been written.
		if (materialChanged)
		{
			dataModel.getGuiScene().getNode(5).getField(27).set();
		}
		// Runs after every event, matched or not, so the preview follows the write just made.
		propertiesPanel.refreshPreview();
	}
	
	/**
	 * Maps stored codes to list positions: 5 to 0, codes 1 to 4 to the same positions, 6 to 5 and
	 * 7 to 6. The ifs are independent, but at most one matches a given code.
	 */
	private void selectModeIndex(int mode)
	{
		if (mode == 0)
		{
			// Code 0 is logged with a fresh Exception and shown at position 3, so getModeValue
			// later reads 3 for it. Any other code leaves the current selection, which for a new
			// combo is position 0.
			Utils.logException(decryptString(""), new Exception());
			modeCombo.setSelectedIndex(3);
		}
		if (mode == 5)
			modeCombo.setSelectedIndex(0);
		
		if (mode == 1)
			modeCombo.setSelectedIndex(1);
		
		if (mode == 2)
			modeCombo.setSelectedIndex(2);
		
		if (mode == 3)
			modeCombo.setSelectedIndex(3);
		
		if (mode == 4)
			modeCombo.setSelectedIndex(4);
		
		if (mode == 6)
			modeCombo.setSelectedIndex(5);
		
		if (mode == 7)
			modeCombo.setSelectedIndex(6);
	}

	/**
	 * Reverses selectModeIndex for positions 0 to 6. Any other index, including -1 when nothing is
	 * selected, gives 5, the same as position 0.
	 */
	private int getModeValue()
	{
		if (modeCombo.getSelectedIndex() == 0)
			return 5;
		if (modeCombo.getSelectedIndex() == 1)
			return 1;
		if (modeCombo.getSelectedIndex() == 2)
			return 2;
		if (modeCombo.getSelectedIndex() == 3)
			return 3;
		if (modeCombo.getSelectedIndex() == 4)
			return 4;
		if (modeCombo.getSelectedIndex() == 5)
			return 6;
		if (modeCombo.getSelectedIndex() == 6)
			return 7;
		return 5;
	}
	
	/**
	 * Maps 0 to 0, 5 to 1, codes 1 to 4 to positions 2 to 5, and 6 and 7 to themselves; an unknown
	 * code leaves the current selection unchanged.
	 */
	private void selectTypeIndex(int type)
	{
		if (type == 0)
			typeCombo.setSelectedIndex(0);

		if (type == 5)
			typeCombo.setSelectedIndex(1);
		
		if (type == 1)
			typeCombo.setSelectedIndex(2);
		
		if (type == 2)
			typeCombo.setSelectedIndex(3);
		
		if (type == 3)
			typeCombo.setSelectedIndex(4);
		
		if (type == 4)
			typeCombo.setSelectedIndex(5);
		
		if (type == 6)
			typeCombo.setSelectedIndex(6);
		
		if (type == 7)
			typeCombo.setSelectedIndex(7);
	}
	
	/**
	 * Reverses selectTypeIndex; an index outside 0 to 7 gives 5, the same as position 1. An
	 * unknown stored code therefore reads back as 0, because the new combo stays at position 0.
	 */
	private int getTypeValue()
	{
		if (typeCombo.getSelectedIndex() == 0)
			return 0;
		
		if (typeCombo.getSelectedIndex() == 1)
			return 5;
		
		if (typeCombo.getSelectedIndex() == 2)
			return 1;
		
		if (typeCombo.getSelectedIndex() == 3)
			return 2;
		
		if (typeCombo.getSelectedIndex() == 4)
			return 3;
		
		if (typeCombo.getSelectedIndex() == 5)
			return 4;
		
		if (typeCombo.getSelectedIndex() == 6)
			return 6;
		
		if (typeCombo.getSelectedIndex() == 7)
			return 7;
		
		return 5;
	}
	
	// XORs each character with a key that cycles through five values
	private static String decryptString(String coded)
	{
		// toCharArray returns a new array, so the input string is left as it is. XOR with the same
		// key sequence undoes itself, so applying the method twice gives back the input.
		char[] chars = coded.toCharArray();
		for (int i = 0, chrCount = chars.length; i < chrCount; i++)
		{
			// The starting value is always replaced by the switch, whose default branch handles i
			// % 5 == 4.
			int key = 100;
			switch (i % 5)
			{
				case 0:
					key = 52;
					break;

				case 1:
					key = 75;
					break;

				case 2:
					key = 125;
					break;

				case 3:
					key = 98;
					break;

				default:
					key = 100;
					break;
			}
			char hiddenChar = chars[i];
			// The XOR result is cast back to char; every key is below 128, so only the low seven
			// bits of each character change.
			chars[i] = (char) (hiddenChar ^ key);
		}
		return new String(chars);
	}
}
