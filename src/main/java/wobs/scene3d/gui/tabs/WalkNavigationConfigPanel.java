/*
 * Builds a Swing panel for walk navigation settings that reads from and writes to the shared
 * Scene3DDataModel: three speed number fields, a slider, and 23 key bindings kept in an int array
 * on the scene's node 2. Widget events arrive at actionPerformed, which writes each changed value
 * straight into the model. Key edits go through applyBindings, which copies every key field into
 * that array and sets it back on the model. Presets are binary files in the resource folder,
 * listed in a combo; choosing one calls loadConfiguration to refill the widgets. The save button
 * writes the same layout that loadConfiguration reads, so the two must keep one field order.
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

public class WalkNavigationConfigPanel extends JPanel implements ActionListener, ItemListener {

	private static final long serialVersionUID = -790654714850934206L;
	/**
	 * Number fields are bound to model floats: A writes fields 12 and 13, B writes 13, and C
	 * writes 14, each when actionPerformed sees it as the event source.
	 */
	private NumberFieldWithFocusAction numberFieldA, numberFieldB, numberFieldC;
	private SliderComponent slider;
	/**
	 * Each combo pairs with the key field of the same number and shows that field's type as an
	 * index into bindingNames.
	 */
	private JComboBox combo0,combo1,combo2,combo20,combo22;
	private JButton deleteButton, saveButton;
	private JComboBox presetCombo;
	/**
	 * Key field N holds entry N of the model's int array from node 2, field 6, with N from 0 to
	 * 22.
	 */
	private KeyConfiguratorField keyField0, keyField1, keyField2,	keyField20,	keyField22;
	private	KeyConfiguratorField	keyField3,keyField4,keyField5,keyField6,keyField7,keyField8,keyField9,keyField10,
									keyField11,keyField12,keyField13,keyField14,keyField15,keyField16,keyField17,
									keyField18, keyField19,keyField21;

	private Scene3DDataModel dataModel;
	/**
	 * Combo labels; a combo's selected index is passed unchanged to KeyConfiguratorField.setType,
	 * so the order here must match the type numbers.
	 */
	private String[] bindingNames = {
		Messages.getString(decode("")),
		Messages.getString(decode("")),
		Messages.getString(decode("")),
		Messages.getString(decode(""))
	};

	public WalkNavigationConfigPanel(Scene3DDataModel dataModel) {
		super();
		// Paired with Utils.exitScope at the end of the constructor.
		Utils.enterScope();
		this.dataModel = dataModel;
		presetCombo = new JComboBox();
		presetCombo.addItem(Messages.getString(decode(""))); //$NON-NLS-1$
		String[] fileList = Utils.resourceFolder().list();
		// Only names ending in the preset suffix are listed; the first combo entry is the fixed
		// label added above, which later code treats as "no preset".
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].endsWith(decode(""))) {
				// Drops the last four characters so the combo shows the bare name, and the suffix
				// is appended back on load, delete and save; a 12-character file name becomes an
				// 8-character entry.
				String cutName = fileList[i].substring(0,
						fileList[i].length() - 4);
				presetCombo.addItem(cutName);
			}
		}
		presetCombo.setMaximumRowCount(14);
		presetCombo.addItemListener(this);
		// Item 0 is already selected by the first addItem, so this call makes no change and does
		// not trigger itemStateChanged.
		presetCombo.setSelectedIndex(0);
		deleteButton = new JButton(Messages.getString(decode(""))); //$NON-NLS-1$
		deleteButton.addActionListener(this);
		saveButton = new JButton(Messages.getString(decode(""))); //$NON-NLS-1$
		saveButton.addActionListener(this);

		JPanel presetPanel = new JPanel(new FlowLayout());
		presetPanel.setBorder(new TitledBorder(new EtchedBorder(), 
			Messages.getString(decode("")))); //$NON-NLS-1$
		presetPanel.add(presetCombo);
		presetPanel.add(deleteButton);
		presetPanel.add(saveButton);

		// Fields start from the model's current floats 12, 13 and 14, five columns wide, with this
		// panel as their listener.
		numberFieldA = new NumberFieldWithFocusAction(new Double(dataModel.getGuiScene().getFloat(12)),5,this);
		numberFieldB = new NumberFieldWithFocusAction(new Double(dataModel.getGuiScene().getFloat(13)),5,this);
		numberFieldC = new NumberFieldWithFocusAction(new Double(dataModel.getGuiScene().getFloat(14)),5,this);

		JPanel moveSpeedPanel = new JPanel(new GridBagLayout());
		moveSpeedPanel.setBorder(new TitledBorder(new EtchedBorder(),
			Messages.getString(decode("")))); //$NON-NLS-1$
		moveSpeedPanel.add(new JLabel(Messages.getString(decode(""))), GBC.create( //$NON-NLS-1$
			0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, 4, 0, 0, 0));
		moveSpeedPanel.add(numberFieldA, GBC.create(1, 0, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
	
		moveSpeedPanel.add(new JLabel(Messages.getString(decode(""))), GBC.create( //$NON-NLS-1$
			4, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, 4, 0, 0, 0));
		moveSpeedPanel.add(numberFieldC, GBC.create(5, 0, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 4, 0, 0));
		// Maps the model value v to slider position 100 - v / 0.0099, clamped below at 0. For
		// example, v = 0.495 gives 100 - 50 = 50, v = 0 gives 100, and any v above 0.99 gives 0;
		// actionPerformed applies the inverse.
		int sliderValue = (int) Math.max(0.0, 100.0 - dataModel.getGuiScene().getNode(2).getFloat(2) / 0.0099);	
		slider = new SliderComponent(Messages.getString(decode("")), 0, 100, sliderValue, this);

		// The array must have at least 23 entries, because indexes 0 to 22 are read below.
		int[] keyFieldSettings = dataModel.getGuiScene().getNode(2).getIntArray(6);
		// Keys panel A:
		keyField0 = new KeyConfiguratorField(this, keyFieldSettings[0]);
		// JComboBox selects its first entry while it is built, before the listener is added, so no
		// event fires here.
		combo0 = new JComboBox(bindingNames);
		combo0.addActionListener(this);
		keyField1 = new KeyConfiguratorField(this, keyFieldSettings[1]);
		combo1 = new JComboBox(bindingNames);
		combo1.addActionListener(this);
		keyField2 = new KeyConfiguratorField(this, keyFieldSettings[2]);
		combo2 = new JComboBox(bindingNames);
		combo2.addActionListener(this);
		keyField20 = new KeyConfiguratorField(this, keyFieldSettings[20]);
		combo20 = new JComboBox(bindingNames);
		combo20.addActionListener(this);
		keyField22 = new KeyConfiguratorField(this, keyFieldSettings[22]);
		combo22 = new JComboBox(bindingNames);
		combo22.addActionListener(this);

		JPanel keysPanelA = new JPanel(new GridBagLayout());
		keysPanelA.setBorder(new TitledBorder(new EtchedBorder(),
				Messages.getString(decode("")))); //$NON-NLS-1$
		// Each row holds a label, a key field, a second label and its combo; the rows use fields
		// 0, 2, 1, 20 and 22 in that order.
		keysPanelA.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 0, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelA.add(keyField0, GBC.create(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		keysPanelA.add(new JLabel(decode("")), GBC.create(2, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelA.add(combo0, GBC.create(3, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelA.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 1, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelA.add(keyField2, GBC.create(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		keysPanelA.add(new JLabel(decode("")), GBC.create(2, 1, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelA.add(combo2, GBC.create(3, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelA.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 2, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelA.add(keyField1, GBC.create(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		keysPanelA.add(new JLabel(decode("")), GBC.create(2, 2, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelA.add(combo1, GBC.create(3, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelA.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 3, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelA.add(keyField20, GBC.create(1, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		keysPanelA.add(new JLabel(decode("")), GBC.create(2, 3, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelA.add(combo20, GBC.create(3, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelA.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 4, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelA.add(keyField22, GBC.create(1, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		keysPanelA.add(new JLabel(Messages.getString(decode(""))), GBC.create(2, 4, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelA.add(combo22, GBC.create(3, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));

		// Keys panel B:
		keyField3 = new KeyConfiguratorField(this, keyFieldSettings[3]);
		// Fields 7, 8, 13 and 14 are built but not placed on panel B; they still take part in
		// save, load and applyBindings.
		keyField4 = new KeyConfiguratorField(this, keyFieldSettings[4]);
		keyField5 = new KeyConfiguratorField(this, keyFieldSettings[5]);
		keyField6 = new KeyConfiguratorField(this, keyFieldSettings[6]);
		keyField7 = new KeyConfiguratorField(this, keyFieldSettings[7]);
		keyField8 = new KeyConfiguratorField(this, keyFieldSettings[8]);
		keyField9 = new KeyConfiguratorField(this, keyFieldSettings[9]);
		keyField10 = new KeyConfiguratorField(this, keyFieldSettings[10]);
		keyField11 = new KeyConfiguratorField(this, keyFieldSettings[11]);
		keyField12 = new KeyConfiguratorField(this, keyFieldSettings[12]);
		keyField13 = new KeyConfiguratorField(this, keyFieldSettings[13]);
		keyField14 = new KeyConfiguratorField(this, keyFieldSettings[14]);

		JPanel keysPanelB = new JPanel(new GridBagLayout());
		keysPanelB.setBorder(new TitledBorder(new EtchedBorder(), 
				Messages.getString(decode("")))); //$NON-NLS-1$
		keysPanelB.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 0, 1, 1, 0, 1, //$NON-NLS-1$
				GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelB.add(keyField3, GBC.create(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelB.add(new JLabel(Messages.getString(decode(""))), GBC.create(2, 0, 1, 1, 0, 1, //$NON-NLS-1$
				GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelB.add(keyField4, GBC.create(3, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelB.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 1, 1, 1, 0, 1, //$NON-NLS-1$
				GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelB.add(keyField5, GBC.create(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelB.add(new JLabel(Messages.getString(decode(""))), GBC.create(2, 1, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0)); //$NON-NLS-1$
		keysPanelB.add(keyField6, GBC.create(3, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		// Row 2 of panel B is left empty; the rows used are 0, 1, 3 and 4.
		keysPanelB.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 3, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0)); //$NON-NLS-1$
		keysPanelB.add(keyField9, GBC.create(1, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelB.add(new JLabel(Messages.getString(decode(""))), GBC.create(2, 3, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0)); //$NON-NLS-1$
		keysPanelB.add(keyField10, GBC.create(3, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelB.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 4, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0)); //$NON-NLS-1$
		keysPanelB.add(keyField11, GBC.create(1, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelB.add(new JLabel(Messages.getString(decode(""))), GBC.create(2, 4, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0)); //$NON-NLS-1$
		keysPanelB.add(keyField12, GBC.create(3, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));

		// Keys panel C:
		keyField15 = new KeyConfiguratorField(this, keyFieldSettings[15]);
		keyField16 = new KeyConfiguratorField(this, keyFieldSettings[16]);
		keyField17 = new KeyConfiguratorField(this, keyFieldSettings[17]);
		keyField18 = new KeyConfiguratorField(this, keyFieldSettings[18]);
		keyField19 = new KeyConfiguratorField(this, keyFieldSettings[19]);
		keyField21 = new KeyConfiguratorField(this, keyFieldSettings[21]);

		JPanel keysPanelC = new JPanel(new GridBagLayout());
		keysPanelC.setBorder(new TitledBorder(new EtchedBorder(), 
				Messages.getString(decode("")))); //$NON-NLS-1$
		// Panel C places fields 15, 17, 16, 18, 19 and 21 down one column, one per row.
		keysPanelC.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 0, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0)); //$NON-NLS-1$
		keysPanelC.add(keyField15, GBC.create(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelC.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 1, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0)); //$NON-NLS-1$
		keysPanelC.add(keyField17, GBC.create(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelC.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 2, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0)); //$NON-NLS-1$
		keysPanelC.add(keyField16, GBC.create(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelC.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 3, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0)); //$NON-NLS-1$
		keysPanelC.add(keyField18, GBC.create(1, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelC.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 4, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0)); //$NON-NLS-1$
		keysPanelC.add(keyField19, GBC.create(1, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));
		keysPanelC.add(new JLabel(Messages.getString(decode(""))), GBC.create(0, 5, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0)); //$NON-NLS-1$
		keysPanelC.add(keyField21, GBC.create(1, 5, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0));

		JPanel mainFormPanel = new JPanel(new GridBagLayout());
		mainFormPanel.add(presetPanel, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		mainFormPanel.add(moveSpeedPanel, GBC.create(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		mainFormPanel.add(slider, GBC.create(0, 2, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		mainFormPanel.add(keysPanelA, GBC.create(0, 3, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		mainFormPanel.add(keysPanelB, GBC.create(0, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));
		mainFormPanel.add(keysPanelC, GBC.create(0, 5, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0));

		add(mainFormPanel, GBC.create(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 5, 5, 5, 5));
		
		// Load combo boxess
		combo0.setSelectedIndex(keyField0.getType());
		// Setting a combo's index fires its action listeners, so actionPerformed runs the matching
		// combo branch and calls applyBindings. These calls come last because applyBindings reads
		// every key field, and each one must exist by then.
		combo1.setSelectedIndex(keyField1.getType());
		combo2.setSelectedIndex(keyField2.getType());
		combo20.setSelectedIndex(keyField20.getType());
		combo22.setSelectedIndex(keyField22.getType());

		Utils.exitScope();
	}
	
	/**
	 * Refreshes only field 21 from entry 21 of the model array, for callers that change that entry
	 * outside this panel.
	 */
	public void syncField21() {
		keyField21.setKeyBinding(dataModel.getGuiScene().getNode(2).getIntArray(6)[21]);
	}
	
	/**
	 * Reads a preset as three doubles (B, C, then A) and then int bindings for fields 0 to 22 in
	 * order. A full file is 3 × 8 + 23 × 4 = 116 bytes; a 108-byte file holds only fields 0 to 20.
	 * The widgets are updated, and the model changes only through the combo events, which call
	 * applyBindings.
	 */
	public void loadConfiguration(String filename) {
		try {
			File file = Utils.findResource(filename + decode(""));
			DataInputStream disr = new DataInputStream(new BufferedInputStream(
					new FileInputStream(file), 256));
			// Concatenating with an empty string turns the double into its text form, so 1.5
			// becomes "1.5".
			numberFieldB.setText("" + disr.readDouble()); //$NON-NLS-1$
			numberFieldB.updateUI();
			numberFieldC.setText("" + disr.readDouble()); //$NON-NLS-1$
			numberFieldC.updateUI();
			numberFieldA.setText("" + disr.readDouble()); //$NON-NLS-1$
			numberFieldA.updateUI();
			keyField0.setKeyBinding(disr.readInt());
			// Each combo is set right after its field, and its event runs applyBindings. The model
			// therefore takes the fields as they stand part way through the load, and the last
			// such call, for combo22 or combo20, carries the final values.
			combo0.setSelectedIndex(keyField0.getType());
			keyField1.setKeyBinding(disr.readInt());
			combo1.setSelectedIndex(keyField1.getType());
			keyField2.setKeyBinding(disr.readInt());
			combo2.setSelectedIndex(keyField2.getType());
			keyField3.setKeyBinding(disr.readInt());
			keyField4.setKeyBinding(disr.readInt());
			keyField5.setKeyBinding(disr.readInt());
			keyField6.setKeyBinding(disr.readInt());
			keyField7.setKeyBinding(disr.readInt());
			keyField8.setKeyBinding(disr.readInt());
			keyField9.setKeyBinding(disr.readInt());
			keyField10.setKeyBinding(disr.readInt());
			keyField11.setKeyBinding(disr.readInt());
			keyField12.setKeyBinding(disr.readInt());
			keyField13.setKeyBinding(disr.readInt());
			keyField14.setKeyBinding(disr.readInt());
			keyField15.setKeyBinding(disr.readInt());
			keyField16.setKeyBinding(disr.readInt());
			keyField17.setKeyBinding(disr.readInt());
			keyField18.setKeyBinding(disr.readInt());
			keyField19.setKeyBinding(disr.readInt());
			keyField20.setKeyBinding(disr.readInt());
			combo20.setSelectedIndex(keyField20.getType());
			// Files that stop after field 20 throw at the next read; the catch keeps the current
			// values of fields 21 and 22 and lets the load finish.
			try {
				keyField21.setKeyBinding(disr.readInt());
				keyField22.setKeyBinding(disr.readInt());
				combo22.setSelectedIndex(keyField22.getType());
			} catch (Exception e) {
				// keep current values if the file ends early
			}
			repaint();
			disr.close();
		} catch (Exception e) {
			// A missing file, a short read before field 21 or any other failure is logged, and the
			// fields read before it keep their new values.
			Utils.logException(decode(""), e);
		}
	}


	/**
	 * Runs for every item event, deselection as well as selection; any item other than the fixed
	 * first label is treated as a preset name and loaded.
	 */
	public void itemStateChanged(ItemEvent ie) {
		if (!((String)ie.getItem()).equals(Messages.getString(decode("")))) { //$NON-NLS-1$
			loadConfiguration((String) ie.getItem());
		}
	}
	
	/**
	 * The checks below are mostly independent ifs, so one event is tested against every source;
	 * only the combo checks and the delete/save checks form else-if chains.
	 */
	public void actionPerformed(ActionEvent ae) {
		// An event whose action command equals this decoded constant pushes all key bindings to
		// the model.
		if (ae.getActionCommand() != null && ae.getActionCommand().equals(decode(""))) {
			applyBindings();
		}
		// Field A writes both model fields 12 and 13, so an edit in A also replaces whatever B
		// last stored in 13.
		if (ae.getSource().equals(numberFieldA)) {
			dataModel.getGuiScene().getField(12).set(
					(float)numberFieldA.getDouble());
			dataModel.getGuiScene().getField(13).set(
					(float)numberFieldA.getDouble());
		}
		if (ae.getSource().equals(numberFieldB)) {
			dataModel.getGuiScene().getField(13).set(
					(float)numberFieldB.getDouble());
		}
		if (ae.getSource().equals(numberFieldC)) {
			dataModel.getGuiScene().getField(14).set(
					(float)numberFieldC.getDouble());
		}
		if (ae.getSource().equals(slider)) {
	    	// Inverse of the constructor mapping: slider 50 stores (100 - 50) × 0.0099 = 0.495,
	    	// slider 100 stores 0 and slider 0 stores 0.99.
	    	dataModel.getGuiScene().getNode(2).getField(2).set((float) (100
	    			- slider.getValue())*0.0099f);		
		}
		// A combo change sets the new type on its key field first, so applyBindings then copies
		// the binding with that type.
		if (ae.getSource().equals(combo0)) {
			keyField0.setType(combo0.getSelectedIndex());
			applyBindings();
		} else if (ae.getSource().equals(combo1)) {
			keyField1.setType(combo1.getSelectedIndex());
			applyBindings();
		} else if (ae.getSource().equals(combo2)) {
			keyField2.setType(combo2.getSelectedIndex());
			applyBindings();
		} else if (ae.getSource().equals(combo20)) {
			keyField20.setType(combo20.getSelectedIndex());
			applyBindings();
		} else if (ae.getSource().equals(combo22)) {
			keyField22.setType(combo22.getSelectedIndex());
			applyBindings();
		}
		
		if (ae.getSource().equals(deleteButton)) {
			// Uses the selected entry as the file name; the entry is then removed from the combo
			// even if no matching file existed.
			String name = (String)presetCombo.getSelectedItem();
			File f = Utils.findResource(name + decode(""));
			f.delete();
			presetCombo.removeItem(name);
		} else if (ae.getSource().equals(saveButton)) {
			// A null result means the dialog was cancelled, and nothing is written.
			String pName = JOptionPane.showInputDialog(this,
					Messages.getString(decode(""))); //$NON-NLS-1$
			if (pName == null)
				return;
			File f = Utils.findResource(pName + decode(""));
			if (f.exists()) {
				// The message is formatted with the preset name and a one-character newline string
				// as its two arguments.
				int o = JOptionPane.showConfirmDialog(this,
						Messages.formatKey(decode(""), //$NON-NLS-1$
						new String[] {pName, new String(new char[]{10}) }),
						Messages.getString(decode("")), //$NON-NLS-1$
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Any answer but yes, including closing the dialog, leaves the existing file
				// untouched.
				if (o != JOptionPane.YES_OPTION)
					return;
			}
			try {
				DataOutputStream dos = new DataOutputStream(
						new BufferedOutputStream(new FileOutputStream(f), 256));
				// Write order must match loadConfiguration exactly: doubles B, C, A, then bindings
				// 0 to 22.
				dos.writeDouble(numberFieldB.getDouble());
				dos.writeDouble(numberFieldC.getDouble());
				dos.writeDouble(numberFieldA.getDouble());
				dos.writeInt(keyField0.getKeyBinding());
				dos.writeInt(keyField1.getKeyBinding());
				dos.writeInt(keyField2.getKeyBinding());
				dos.writeInt(keyField3.getKeyBinding());
				dos.writeInt(keyField4.getKeyBinding());
				dos.writeInt(keyField5.getKeyBinding());
				dos.writeInt(keyField6.getKeyBinding());
				dos.writeInt(keyField7.getKeyBinding());
				dos.writeInt(keyField8.getKeyBinding());
				dos.writeInt(keyField9.getKeyBinding());
				dos.writeInt(keyField10.getKeyBinding());
				dos.writeInt(keyField11.getKeyBinding());
				dos.writeInt(keyField12.getKeyBinding());
				dos.writeInt(keyField13.getKeyBinding());
				dos.writeInt(keyField14.getKeyBinding());
				dos.writeInt(keyField15.getKeyBinding());
				dos.writeInt(keyField16.getKeyBinding());
				dos.writeInt(keyField17.getKeyBinding());
				dos.writeInt(keyField18.getKeyBinding());
				dos.writeInt(keyField19.getKeyBinding());
				dos.writeInt(keyField20.getKeyBinding());
				dos.writeInt(keyField21.getKeyBinding());
				dos.writeInt(keyField22.getKeyBinding());
				dos.close();
				// Selecting the new entry fires itemStateChanged, which reads the file just
				// written back into the widgets.
				presetCombo.addItem(pName);
				presetCombo.setSelectedItem(pName);
			} catch (Exception e) {
				// A write failure is only printed, and the preset is not added to the combo.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies every key field's binding into the model's int array on node 2, field 6, and sets the
	 * array back so the model sees the change. For example, keyField3's binding lands at index 3.
	 */
	public void applyBindings() {
		int[] keyFieldSettings = dataModel.getGuiScene().getNode(2).getIntArray(6);
		keyFieldSettings[0] = keyField0.getKeyBinding();
		keyFieldSettings[1] = keyField1.getKeyBinding();
		keyFieldSettings[2] = keyField2.getKeyBinding();
		keyFieldSettings[3] = keyField3.getKeyBinding();
		keyFieldSettings[4] = keyField4.getKeyBinding();
		keyFieldSettings[5] = keyField5.getKeyBinding();
		keyFieldSettings[6] = keyField6.getKeyBinding();
		// Entries 7 and 8 are always written as 0, whatever keyField7 and keyField8 hold.
		keyFieldSettings[7] = 0;
		keyFieldSettings[8] = 0;
		keyFieldSettings[9] = keyField9.getKeyBinding();
		keyFieldSettings[10] = keyField10.getKeyBinding();
		keyFieldSettings[11] = keyField11.getKeyBinding();
		keyFieldSettings[12] = keyField12.getKeyBinding();
		keyFieldSettings[13] = keyField13.getKeyBinding();
		keyFieldSettings[14] = keyField14.getKeyBinding();
		keyFieldSettings[15] = keyField15.getKeyBinding();
		keyFieldSettings[16] = keyField16.getKeyBinding();
		keyFieldSettings[17] = keyField17.getKeyBinding();
		keyFieldSettings[18] = keyField18.getKeyBinding();
		keyFieldSettings[19] = keyField19.getKeyBinding();
		keyFieldSettings[20] = keyField20.getKeyBinding();
		keyFieldSettings[21] = keyField21.getKeyBinding();
		keyFieldSettings[22] = keyField22.getKeyBinding();
		dataModel.getGuiScene().getNode(2).getField(6).set(keyFieldSettings);
	}

	/**
	 * XORs each character with a key that repeats every five positions. Position 7 uses 7 % 5 = 2,
	 * which gives 12. Because XOR undoes itself, applying decode twice returns the input.
	 */
	private static String decode(String s) { // $NON-NLS$
		char[] s2 = s.toCharArray();
		for (int i = 0, mx = s2.length; i < mx; i++) {
			int m;
			switch (i % 5) {
				case 0:
					m = 121;
					break;
				case 1:
					m = 8;
					break;
				case 2:
					m = 12;
					break;
				case 3:
					m = 75;
					break;
				default:
					m = 63;
					break;
			}
			s2[i] = (char) (s2[i] ^ m);
		}
		return new String(s2);
	}
}
