/*
 * Builds a Swing panel that edits examine-navigation settings held in the shared Scene3DDataModel:
 * three numbers at indices 12–14 of the GUI scene, a speed value at index 2 of node 2, and 23 key
 * bindings in the int array at index 6 of node 2. The constructor reads those model values into
 * number fields, a slider and KeyConfiguratorField widgets, and registers the panel as a listener
 * on each of them. actionPerformed writes edits back to the model, and applyKeyBindings copies all
 * 23 bindings at once. Presets are binary files in the resource folder. loadPreset reads three
 * doubles and 23 ints in a fixed order, and the save button writes them in that same order, so the
 * two must change together. Picking a preset in the combo box goes through itemStateChanged to
 * loadPreset.
 */
package wobs.scene3d.gui.tabs;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import wobs.scene3d.GBC;
import wobs.scene3d.Messages;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.gui.widgets.KeyConfiguratorField;
import wobs.scene3d.gui.widgets.NumberFieldWithFocusAction;
import wobs.scene3d.gui.widgets.SliderComponent;
import wobs.scene3d.util.Utils;

/**
 * Configures the examine navigation: presets, speeds and key bindings.
 */
public class ExamineNavigationConfigPanel extends JPanel implements ActionListener, ItemListener
{
	private static final long							serialVersionUID		= 4499452760523754679L;
	/**
	 * Number fields for GUI scene entries 12 (distance), 13 (yaw) and 14 (pitch); actionPerformed
	 * writes each back to the model when it is the event source.
	 */
	private NumberFieldWithFocusAction					distanceField, yawSpeedField, pitchSpeedField;
	/**
	 * Slider on a 0–100 scale that stands inversely for the float at index 2 of node 2; the
	 * mapping is worked through in the constructor and in actionPerformed.
	 */
	private SliderComponent								speedSlider;

	private JButton										deleteButton, saveButton;
	/**
	 * The five key choices pick a type for the key field with the matching number; presetChoice
	 * lists the saved preset names after a fixed first entry.
	 */
	private JComboBox									keyChoice0, keyChoice1, keyChoice2, keyChoice20, keyChoice22, presetChoice;
	/**
	 * One field per entry of the 23-element binding array, numbered by array index; the
	 * declaration order here has 19 before 18, but every read, write and copy uses numeric order.
	 */
	private KeyConfiguratorField						keyField0, keyField1, keyField2, keyField20, keyField22, keyField3,
															keyField4, keyField5, keyField6, keyField7, keyField8, keyField9,
															keyField10, keyField11, keyField12, keyField13, keyField14,
															keyField15, keyField16, keyField17, keyField19, keyField18, keyField21;

	/**
	 * Model shared with the rest of the application; every value this panel edits is read from and
	 * written to it.
	 */
	private Scene3DDataModel							dataModel;

	/**
	 * Four labels shared by every key choice combo box; an entry's index is the value passed to
	 * KeyConfiguratorField.setType and returned by getType.
	 */
	private String[]									keyChoices				= { 
			Messages.getString(decrypt("")), Messages.getString(decrypt("")),
			Messages.getString(decrypt("")), Messages.getString(decrypt("")) };

	/**
	 * Constructor for the panel, with a link to the internal data model
	 * 
	 * @param model
	 *            Data model
	 */
	public ExamineNavigationConfigPanel(Scene3DDataModel model)
	{
		// Paired with Utils.exitScope at the end of the constructor, so an exception thrown
		// partway through skips the exit call.
		Utils.enterScope();
		dataModel = model;
		presetChoice = new JComboBox();
		presetChoice.addItem(Messages.getString(decrypt("")));
		// Each resource-folder entry ending in the preset suffix becomes a combo entry; entries
		// with other endings are skipped.
		String[] presetNames = Utils.resourceFolder().list();
		for (int i = 0; i < presetNames.length; i++)
			if (presetNames[i].endsWith(decrypt("")))
			{
				// Removes the last four characters, so a 10-character file name gives a
				// 6-character preset name; this matches the suffix that loadPreset and the save
				// button append to the name.
				String preset = presetNames[i].substring(0, presetNames[i].length() - 4);
				presetChoice.addItem(preset);
			}
		presetChoice.setMaximumRowCount(14);
		// The listener is attached before index 0 is selected, but itemStateChanged ignores the
		// first entry, so that selection never loads a preset.
		presetChoice.addItemListener(this);
		presetChoice.setSelectedIndex(0);
		deleteButton = new JButton(Messages.getString(decrypt("")));
		deleteButton.addActionListener(this);
		saveButton = new JButton(Messages.getString(decrypt("")));
		saveButton.addActionListener(this);
		JPanel presetPanel = new JPanel(new FlowLayout());
		presetPanel.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decrypt(""))));
		presetPanel.add(presetChoice);
		presetPanel.add(deleteButton);
		presetPanel.add(saveButton);
		// Initial values come from the model's floats at indices 12, 13 and 14; each field shows 5
		// columns and reports edits to this panel.
		distanceField = new NumberFieldWithFocusAction(new Double(model.getGuiScene().getFloat(12)), 5, this);
		yawSpeedField = new NumberFieldWithFocusAction(new Double(model.getGuiScene().getFloat(13)), 5, this);
		pitchSpeedField = new NumberFieldWithFocusAction(new Double(model.getGuiScene().getFloat(14)), 5, this);
		JPanel speedPanel = new JPanel(new GridBagLayout());
		speedPanel.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decrypt(""))));
		speedPanel.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 0, 4, 0, 0,
																						 0));
		speedPanel.add(distanceField, GBC.create(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, 2, 0, 0, 0, 0));
		speedPanel.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 0, 4, 0, 0,
																						 0));
		speedPanel.add(yawSpeedField, GBC.create(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST, 2, 0, 0, 0, 0));
		speedPanel.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(4, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 0, 4, 0, 0,
																						 0));
		speedPanel.add(pitchSpeedField, GBC.create(5, 0, 1, 1, 1, 0, GridBagConstraints.WEST, 2, 0, 4, 0, 0));
		// Turns the model speed into a slider position: 100 − speed/0.0099, cut to an int and kept
		// at 0 or more. A speed of 0.495 gives 100 − 50 = 50, 0 gives 100, and anything at or
		// above 0.99 gives 0. Because of the cut, 0.5 gives 49.49 → 49, which actionPerformed maps
		// back to 0.5049.
		int i = (int) Math.max(0, 100 - (model.getGuiScene().getNode(2).getFloat(2) / 0.0099));
		speedSlider = new SliderComponent(Messages.getString(decrypt("")), 0, 100, i, this);

		// The binding array must have at least 23 entries, since indices 0 to 22 are read below
		// and written in applyKeyBindings.
		int[] intArray = model.getGuiScene().getNode(2).getIntArray(6);
		keyField0 = new KeyConfiguratorField(this, intArray[0]);
		// Each combo box gets its own model built from the shared keyChoices labels; its selection
		// is set at the end of the constructor, once every key field exists.
		keyChoice0 = new JComboBox(keyChoices);
		keyChoice0.addActionListener(this);
		keyField1 = new KeyConfiguratorField(this, intArray[1]);
		keyChoice1 = new JComboBox(keyChoices);
		keyChoice1.addActionListener(this);
		keyField2 = new KeyConfiguratorField(this, intArray[2]);
		keyChoice2 = new JComboBox(keyChoices);
		keyChoice2.addActionListener(this);
		keyField20 = new KeyConfiguratorField(this, intArray[20]);
		keyChoice20 = new JComboBox(keyChoices);
		keyChoice20.addActionListener(this);
		keyField22 = new KeyConfiguratorField(this, intArray[22]);
		keyChoice22 = new JComboBox(keyChoices);
		keyChoice22.addActionListener(this);

		JPanel keyPanelA = new JPanel(new GridBagLayout());
		keyPanelA.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decrypt(""))));
		keyPanelA.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 0, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelA.add(keyField0, GBC.create(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, 2, 0, 0, 0, 0));
		keyPanelA.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(2, 0, 1, 1, 0, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelA.add(keyChoice0, GBC.create(3, 0, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelA.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 1, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelA.add(keyField1, GBC.create(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, 2, 0, 0, 0, 0));
		keyPanelA.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(2, 1, 1, 1, 0, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelA.add(keyChoice1, GBC.create(3, 1, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelA.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 2, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelA.add(keyField2, GBC.create(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, 2, 0, 0, 0, 0));
		keyPanelA.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(2, 2, 1, 1, 0, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelA.add(keyChoice2, GBC.create(3, 2, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelA.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 3, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelA.add(keyField20, GBC.create(1, 3, 1, 1, 1, 1, GridBagConstraints.WEST, 2, 0, 0, 0, 0));
		keyPanelA.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(2, 3, 1, 1, 0, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelA.add(keyChoice20, GBC.create(3, 3, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelA.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 4, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelA.add(keyField22, GBC.create(1, 4, 1, 1, 1, 1, GridBagConstraints.WEST, 2, 0, 0, 0, 0));
		keyPanelA.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(2, 4, 1, 1, 0, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelA.add(keyChoice22, GBC.create(3, 4, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));

		// These twelve bindings have no type selector and only show and edit the key itself.
		keyField3 = new KeyConfiguratorField(this, intArray[3]);
		keyField4 = new KeyConfiguratorField(this, intArray[4]);
		keyField5 = new KeyConfiguratorField(this, intArray[5]);
		keyField6 = new KeyConfiguratorField(this, intArray[6]);
		keyField7 = new KeyConfiguratorField(this, intArray[7]);
		keyField8 = new KeyConfiguratorField(this, intArray[8]);
		keyField9 = new KeyConfiguratorField(this, intArray[9]);
		keyField10 = new KeyConfiguratorField(this, intArray[10]);
		keyField11 = new KeyConfiguratorField(this, intArray[11]);
		keyField12 = new KeyConfiguratorField(this, intArray[12]);
		keyField13 = new KeyConfiguratorField(this, intArray[13]);
		keyField14 = new KeyConfiguratorField(this, intArray[14]);
		JPanel keyPanelB = new JPanel(new GridBagLayout());
		keyPanelB.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decrypt(""))));
		keyPanelB.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 0, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelB.add(keyField3, GBC.create(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelB.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(2, 0, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelB.add(keyField4, GBC.create(3, 0, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelB.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 1, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelB.add(keyField5, GBC.create(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelB.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(2, 1, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelB.add(keyField6, GBC.create(3, 1, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelB.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 2, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelB.add(keyField7, GBC.create(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelB.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(2, 2, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelB.add(keyField8, GBC.create(3, 2, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelB.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 3, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelB.add(keyField9, GBC.create(1, 3, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelB.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(2, 3, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelB.add(keyField10, GBC.create(3, 3, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelB.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 4, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelB.add(keyField11, GBC.create(1, 4, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelB.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(2, 4, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelB.add(keyField12, GBC.create(3, 4, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelB.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 5, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelB.add(keyField13, GBC.create(1, 5, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelB.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(2, 5, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelB.add(keyField14, GBC.create(3, 5, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));

		// Field 21 is also refreshed on its own by reloadKeyField21.
		keyField15 = new KeyConfiguratorField(this, intArray[15]);
		keyField16 = new KeyConfiguratorField(this, intArray[16]);
		keyField17 = new KeyConfiguratorField(this, intArray[17]);
		keyField18 = new KeyConfiguratorField(this, intArray[18]);
		keyField19 = new KeyConfiguratorField(this, intArray[19]);
		keyField21 = new KeyConfiguratorField(this, intArray[21]);
		JPanel keyPanelC = new JPanel(new GridBagLayout());
		keyPanelC.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString(decrypt(""))));
		keyPanelC.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 0, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelC.add(keyField15, GBC.create(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelC.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 1, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelC.add(keyField16, GBC.create(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelC.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 2, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelC.add(keyField17, GBC.create(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelC.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 3, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelC.add(keyField18, GBC.create(1, 3, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelC.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 4, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelC.add(keyField19, GBC.create(1, 4, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));
		keyPanelC.add(new JLabel(Messages.getString(decrypt(""))), GBC.create(0, 5, 1, 1, 0, 1, GridBagConstraints.EAST, 0, 0, 0, 0, 0));
		keyPanelC.add(keyField21, GBC.create(1, 5, 1, 1, 1, 1, GridBagConstraints.WEST, 0, 0, 0, 0, 0));

		// Stacks the preset, speed and slider rows above the three key panels in one column, then
		// adds that column to this panel.
		JPanel rootPanel = new JPanel(new GridBagLayout());
		rootPanel.add(presetPanel, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, 2, 0, 0, 0, 0));
		rootPanel.add(speedPanel, GBC.create(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, 2, 0, 0, 0, 0));
		rootPanel.add(speedSlider, GBC.create(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, 2, 0, 0, 0, 0));
		rootPanel.add(keyPanelA, GBC.create(0, 3, 1, 1, 1, 1, GridBagConstraints.WEST, 2, 0, 0, 0, 0));
		rootPanel.add(keyPanelB, GBC.create(0, 4, 1, 1, 1, 1, GridBagConstraints.WEST, 2, 0, 0, 0, 0));
		rootPanel.add(keyPanelC, GBC.create(0, 5, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, 2, 0, 0, 0, 0));
		add(rootPanel, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, 0, 5, 5, 5, 5));

		// JComboBox.setSelectedIndex fires an action event into actionPerformed, which calls
		// applyKeyBindings and reads all 23 key fields. That is why these calls come after every
		// field has been built; placed earlier, applyKeyBindings would meet unset fields.
		keyChoice0.setSelectedIndex(keyField0.getType());
		keyChoice1.setSelectedIndex(keyField1.getType());
		keyChoice2.setSelectedIndex(keyField2.getType());

		keyChoice20.setSelectedIndex(keyField20.getType());
		keyChoice22.setSelectedIndex(keyField22.getType());
		Utils.exitScope();
	}

	/**
	 * Copies entry 21 of node 2's binding array into its field without touching the other fields
	 * or the model.
	 */
	public void reloadKeyField21()
	{
		keyField21.setKeyBinding(dataModel.getGuiScene().getNode(2).getIntArray(6)[21]);
	}

	/**
	 * Tries to load a navigation preset from the config resources
	 * 
	 * @param name
	 *            The preset name
	 */
	public void loadPreset(String name)
	{
		try
		{
			// The preset name plus the same suffix that the save button uses and the constructor
			// strips.
			File file = Utils.findResource(name + decrypt(""));
			// The file is read in the order the save button writes it: yaw, pitch and distance as
			// 8-byte doubles, then bindings 0 to 22 as 4-byte ints. That is 24 + 92 = 116 bytes,
			// or 108 bytes without the last two ints, which fits in the 256-byte buffer.
			DataInputStream stream = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 256));
			// Only the field text changes here; in this class, model entries 12–14 are written
			// only in actionPerformed, when the number field is the event source.
			yawSpeedField.setText(stream.readDouble() + "");
			yawSpeedField.updateUI();
			pitchSpeedField.setText(stream.readDouble() + "");
			pitchSpeedField.updateUI();
			distanceField.setText(stream.readDouble() + "");
			distanceField.updateUI();
			// Setting a combo index fires actionPerformed, which sets the field type and pushes
			// every binding to the model. The model therefore gets the partly loaded set each time
			// one of these selections is made.
			keyField0.setKeyBinding(stream.readInt());
			keyChoice0.setSelectedIndex(keyField0.getType());
			keyField1.setKeyBinding(stream.readInt());
			keyChoice1.setSelectedIndex(keyField1.getType());
			keyField2.setKeyBinding(stream.readInt());
			keyChoice2.setSelectedIndex(keyField2.getType());
			keyField3.setKeyBinding(stream.readInt());
			keyField4.setKeyBinding(stream.readInt());
			keyField5.setKeyBinding(stream.readInt());
			keyField6.setKeyBinding(stream.readInt());
			keyField7.setKeyBinding(stream.readInt());
			keyField8.setKeyBinding(stream.readInt());
			keyField9.setKeyBinding(stream.readInt());
			keyField10.setKeyBinding(stream.readInt());
			keyField11.setKeyBinding(stream.readInt());
			keyField12.setKeyBinding(stream.readInt());
			keyField13.setKeyBinding(stream.readInt());
			keyField14.setKeyBinding(stream.readInt());
			keyField15.setKeyBinding(stream.readInt());
			keyField16.setKeyBinding(stream.readInt());
			keyField17.setKeyBinding(stream.readInt());
			keyField18.setKeyBinding(stream.readInt());
			keyField19.setKeyBinding(stream.readInt());
			keyField20.setKeyBinding(stream.readInt());
			keyChoice20.setSelectedIndex(keyField20.getType());

			// older presets may end before these bindings
			try
			{
				keyField21.setKeyBinding(stream.readInt());
				keyField22.setKeyBinding(stream.readInt());
				keyChoice22.setSelectedIndex(keyField22.getType());
			}
			catch (Exception e)
			{
			}
			// If the outer block fails partway, fields filled before the failure keep their new
			// values and the stream is not closed.
			repaint();
			stream.close();
		}
		catch (Exception e)
		{
			// Any failure to find, open or read the preset, apart from the last two bindings, is
			// logged and not rethrown.
			Utils.logException(decrypt(""), e);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent) */
	public void itemStateChanged(ItemEvent event)
	{
		// No check is made on the event's state change, so a change that fires a deselect event
		// and then a select event loads the old preset first and then the new one, leaving the new
		// one in place. The fixed first entry is never loaded.
		if (!((String) event.getItem()).equals(Messages.getString(decrypt(""))))
			loadPreset((String) event.getItem());
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
	public void actionPerformed(ActionEvent event)
	{
		// A specific action command pushes every key binding to the model, whatever the event
		// source; the checks below still run afterwards.
		if (event.getActionCommand() != null)
			if (event.getActionCommand().equals(decrypt("")))
				applyKeyBindings();
		// Each number field writes its value into the matching GUI scene entry, narrowed from
		// double to float.
		if (event.getSource().equals(distanceField))
			dataModel.getGuiScene().getField(12).set((float) distanceField.getDouble());
		if (event.getSource().equals(yawSpeedField))
			dataModel.getGuiScene().getField(13).set((float) yawSpeedField.getDouble());
		if (event.getSource().equals(pitchSpeedField))
			dataModel.getGuiScene().getField(14).set((float) pitchSpeedField.getDouble());
		// The inverse of the constructor's mapping: (100 − position) × 0.0099, so position 50
		// writes 0.495, 100 writes 0 and 0 writes 0.99. This test and the key choice tests form
		// one chain, so at most one of them runs per event.
		if (event.getSource().equals(speedSlider))
			dataModel.getGuiScene().getNode(2).getField(2).set((100 - speedSlider.getValue()) * 0.0099f);

		else if (event.getSource().equals(keyChoice0))
		{
			// The combo index becomes the field's type, then all bindings are copied to the model,
			// not only this one.
			keyField0.setType(keyChoice0.getSelectedIndex());
			applyKeyBindings();
		}
		else if (event.getSource().equals(keyChoice1))
		{
			keyField1.setType(keyChoice1.getSelectedIndex());
			applyKeyBindings();
		}
		else if (event.getSource().equals(keyChoice2))
		{
			keyField2.setType(keyChoice2.getSelectedIndex());
			applyKeyBindings();
		}
		else if (event.getSource().equals(keyChoice20))
		{
			keyField20.setType(keyChoice20.getSelectedIndex());
			applyKeyBindings();
		}
		else if (event.getSource().equals(keyChoice22))
		{
			keyField22.setType(keyChoice22.getSelectedIndex());
			applyKeyBindings();
		}

		// Deletes the preset file of the selected name, then removes that entry from the combo
		// box.
		if (event.getSource().equals(deleteButton))
		{
			String selectedItem = (String) presetChoice.getSelectedItem();
			Utils.findResource(selectedItem + decrypt("")).delete();
			presetChoice.removeItem(selectedItem);
		}
		else if (event.getSource().equals(saveButton))
		{
			// A null result means the dialog was cancelled, and nothing is saved.
			String s = JOptionPane.showInputDialog(this, Messages.getString(decrypt("")));
			if (s == null)
				return;
			File file = Utils.findResource(s + decrypt(""));
			// An existing file is overwritten only after the user answers yes to the confirmation;
			// any other answer returns without writing.
			if (file.exists())
				if (JOptionPane.showConfirmDialog(this, Messages.formatKey(decrypt(""), new String[] { s }),
						Messages.getString(decrypt("")), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
					return;
			try
			{
				// Writes the same 116-byte layout that loadPreset reads: yaw, pitch and distance
				// as doubles, then bindings 0 to 22 as ints in index order.
				DataOutputStream stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file), 256));
				stream.writeDouble(yawSpeedField.getDouble());
				stream.writeDouble(pitchSpeedField.getDouble());
				stream.writeDouble(distanceField.getDouble());
				stream.writeInt(keyField0.getKeyBinding());
				stream.writeInt(keyField1.getKeyBinding());
				stream.writeInt(keyField2.getKeyBinding());
				stream.writeInt(keyField3.getKeyBinding());
				stream.writeInt(keyField4.getKeyBinding());
				stream.writeInt(keyField5.getKeyBinding());
				stream.writeInt(keyField6.getKeyBinding());
				stream.writeInt(keyField7.getKeyBinding());
				stream.writeInt(keyField8.getKeyBinding());
				stream.writeInt(keyField9.getKeyBinding());
				stream.writeInt(keyField10.getKeyBinding());
				stream.writeInt(keyField11.getKeyBinding());
				stream.writeInt(keyField12.getKeyBinding());
				stream.writeInt(keyField13.getKeyBinding());
				stream.writeInt(keyField14.getKeyBinding());
				stream.writeInt(keyField15.getKeyBinding());
				stream.writeInt(keyField16.getKeyBinding());
				stream.writeInt(keyField17.getKeyBinding());
				stream.writeInt(keyField18.getKeyBinding());
				stream.writeInt(keyField19.getKeyBinding());
				stream.writeInt(keyField20.getKeyBinding());
				stream.writeInt(keyField21.getKeyBinding());
				stream.writeInt(keyField22.getKeyBinding());
				stream.close();
				// Selecting the new entry raises itemStateChanged, which loads the file just
				// written back into the fields.
				presetChoice.addItem(s);
				presetChoice.setSelectedItem(s);
			}
			catch (Exception e)
			{
				// A write failure is only printed, so the combo box is left unchanged and a partly
				// written file can remain.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Applies the key bindings to the graphics nodes
	 */
	public void applyKeyBindings()
	{
		// Fills entries 0 to 22 of the binding array from the fields in index order, then passes
		// the array back through the model field's set call at index 6.
		int[] intArray = dataModel.getGuiScene().getNode(2).getIntArray(6);
		intArray[0] = keyField0.getKeyBinding();
		intArray[1] = keyField1.getKeyBinding();
		intArray[2] = keyField2.getKeyBinding();
		intArray[3] = keyField3.getKeyBinding();
		intArray[4] = keyField4.getKeyBinding();
		intArray[5] = keyField5.getKeyBinding();
		intArray[6] = keyField6.getKeyBinding();
		intArray[7] = keyField7.getKeyBinding();
		intArray[8] = keyField8.getKeyBinding();
		intArray[9] = keyField9.getKeyBinding();
		intArray[10] = keyField10.getKeyBinding();
		intArray[11] = keyField11.getKeyBinding();
		intArray[12] = keyField12.getKeyBinding();
		intArray[13] = keyField13.getKeyBinding();
		intArray[14] = keyField14.getKeyBinding();
		intArray[15] = keyField15.getKeyBinding();
		intArray[16] = keyField16.getKeyBinding();
		intArray[17] = keyField17.getKeyBinding();
		intArray[18] = keyField18.getKeyBinding();
		intArray[19] = keyField19.getKeyBinding();
		intArray[20] = keyField20.getKeyBinding();
		intArray[21] = keyField21.getKeyBinding();
		intArray[22] = keyField22.getKeyBinding();
		dataModel.getGuiScene().getNode(2).getField(6).set(intArray);
	}

	/**
	 * Each character is XORed with a key character chosen by its position modulo 5, so position 7
	 * uses the third key character. The output has the same length as the input, and running the
	 * result through again gives back the input.
	 */
	private static String decrypt(String t)
	{
		char[] tt = t.toCharArray();
		int l = tt.length;
		for (int i = 0; i < l; i++)
		{
			int x;
			switch (i % 5)
			{
				case 0:
					x = (int) '#';
					break;
				case 1:
					x = (int) 'c';
					break;
				case 2:
					x = (int) 's';
					break;
				case 3:
					x = (int) 'b';
					break;
				default:
					x = (int) 'B';
			}
			tt[i] = (char) (tt[i] ^ x);
		}
		return new String(tt);
	}
}
