/*
 * A Swing settings panel that shows measurement display options from node 5 of the model's GUI
 * scene and writes each edit straight back to the model. It also holds one key binding, kept at
 * slot 21 of node 2's int array 6. The constructor loads every stored value into a widget, passes
 * this panel to the widgets or registers it as their listener, and lays them out as label and
 * control rows in an inner grid panel. actionPerformed matches the event source against the widget
 * fields and sets the matching model field, while refresh re-reads only the key binding. Combo
 * items and label texts come from decode.
 */
package wobs.scene3d.gui.tabs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import wobs.scene3d.GBC;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.constants.CONST;
import wobs.scene3d.gui.widgets.ColorActionButton;
import wobs.scene3d.gui.widgets.KeyConfiguratorField;
import wobs.scene3d.gui.widgets.NumberFieldWithFocusAction;
import wobs.scene3d.util.Utils;

/**
 * Holds a reference to every editing widget so actionPerformed can tell which one fired by
 * comparing the event source with each field.
 */
public class MeasurementConfigPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = -1058532923680569809L;

	private JComboBox modeCombo, labelCombo, sizeCombo, styleCombo, alignCombo;
	private ColorActionButton lineColorButton, textColorButton, gridColorButton,
			axisColorButton;
	private NumberFieldWithFocusAction scaleField;
	private KeyConfiguratorField keyField;
	/**
	 * The model given to the constructor, kept so refresh and actionPerformed read and write the
	 * same scene nodes the widgets were loaded from.
	 */
	private Scene3DDataModel dataModel;
	/**
	 * Instance initializers run before the constructor body, so these arrays (17 label entries, 16
	 * size entries, 4 style entries) already exist when the combos are built from them.
	 */
	private final String[]
			labelItems = { decode (""),
decode (""), decode (""),
decode (""), decode (""),
decode (""), decode (""),
decode (""), decode (""),
decode (""), decode (""),
decode (""), decode (""),
decode (""), decode (""),
decode (""), decode ("") },
			sizeItems = { decode (""), decode (""), decode (""),
decode (""), decode (""), decode (""),
decode (""), decode (""), decode (""),
decode (""), decode (""), decode (""),
decode (""), decode (""), decode (""),
decode ("") },
			styleItems = { decode (""), decode (""), decode (""),
decode ("") };

	/**
	 * Each combo gets this panel as its listener before its initial selection is set, so a
	 * selection made here can already reach actionPerformed and store the value back. Widget
	 * fields not yet assigned are still null and simply fail the equals tests there.
	 */
	public MeasurementConfigPanel (final Scene3DDataModel model) {
		super (new GridBagLayout ());

		Utils.enterScope ();

		dataModel = model;
		// The key binding is read from element 21 of node 2's int array 6, the same slot that
		// refresh and actionPerformed use.
		keyField = new KeyConfiguratorField (this, model.getGuiScene ()
				.getNode (2).getIntArray (6) [21]);
		modeCombo = new JComboBox (CONST.messages);
		modeCombo.addActionListener (this);
		// The stored mode is an index into CONST.messages, so it must lie between 0 and the array
		// length minus one or this lookup throws ArrayIndexOutOfBoundsException. Because the text
		// comes from the combo's own item list, it is found and no item is added.
		MeasurementConfigPanel.selectOrAddItem (modeCombo,
				CONST.messages [model.getGuiScene ().getNode (5)
						.getInt (28)]);
		lineColorButton = new ColorActionButton (this);
		// Colors are kept as packed int values; each button is loaded here and written back
		// through getColor().getRGB() in actionPerformed.
		lineColorButton.setRgb (model.getGuiScene ().getNode (5).getInt (29));
		textColorButton = new ColorActionButton (this);
		textColorButton.setRgb (model.getGuiScene ().getNode (5).getInt (30));
		gridColorButton = new ColorActionButton (this);
		gridColorButton.setRgb (model.getGuiScene ().getNode (5).getInt (31));
		axisColorButton = new ColorActionButton (this);
		axisColorButton.setRgb (model.getGuiScene ().getNode (5).getInt (32));
		labelCombo = new JComboBox (labelItems);
		labelCombo.addActionListener (this);
		// Label and alignment are stored as strings, so a stored value that is not among the
		// decoded items is appended to the list rather than lost.
		MeasurementConfigPanel.selectOrAddItem (labelCombo, model.getGuiScene ()
				.getNode (5).getString (33));
		sizeCombo = new JComboBox (sizeItems);
		sizeCombo.addActionListener (this);
		// Editable so the user can type a size that is not in the list. The stored int is shown as
		// its decimal text (12 becomes "12") and parsed back in actionPerformed.
		sizeCombo.setEditable (true);
		MeasurementConfigPanel.selectOrAddItem (sizeCombo, Integer.toString (model
				.getGuiScene ().getNode (5).getInt (35)));
		styleCombo = new JComboBox (styleItems);
		styleCombo.addActionListener (this);
		// Style is stored as a position rather than a string, so it must fit the four style items;
		// setSelectedIndex rejects anything outside -1 to 3 with IllegalArgumentException.
		styleCombo.setSelectedIndex (model.getGuiScene ().getNode (5).getInt (34));
		alignCombo = new JComboBox (new String[] { decode (""),
				decode ("") });
		alignCombo.addActionListener (this);
		MeasurementConfigPanel.selectOrAddItem (alignCombo, model.getGuiScene ()
				.getNode (5).getString (36));
		// Loads the stored float into the number field; edits come back to the model through
		// getFloat in actionPerformed.
		scaleField = new NumberFieldWithFocusAction (new Double (0), 10, this);
		scaleField.setValue (model.getGuiScene ().getNode (5).getFloat (37));
		// Inner grid: each row r puts a right-anchored label at (0, r) and its control at (1, r),
		// left-anchored.
		JPanel panel = new JPanel (new GridBagLayout ());
		panel.add (new JLabel (decode ("")), GBC.create (0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0, 0,
				0));
		panel.add (keyField,
				GBC.create (1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, 10, 0, 0, 0));
		panel.add (new JLabel (decode ("")), GBC.create (0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0,
				2, 2));
		panel.add (alignCombo, GBC.create (1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 10, 0, 2, 2));
		panel.add (new JLabel (decode ("")), GBC.create (0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0,
				2, 2));
		panel.add (scaleField, GBC.create (1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 10, 0, 2, 2));
		panel.add (new JLabel (decode ("")), GBC.create (0, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0,
				2, 2));
		panel.add (labelCombo, GBC.create (1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 10, 0, 2, 2));
		panel.add (new JLabel (decode ("")), GBC.create (0, 4, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0,
				2, 2));
		panel.add (styleCombo, GBC.create (1, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 10, 0, 2, 2));
		panel.add (new JLabel (decode ("")), GBC.create (0, 5, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0,
				2, 2));
		panel.add (sizeCombo, GBC.create (1, 5, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 10, 0, 2, 2));
		panel.add (new JLabel (decode ("")), GBC.create (0, 6, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0,
				2, 2));
		panel.add (modeCombo, GBC.create (1, 6, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 10, 0, 2, 2));
		panel.add (new JLabel (decode ("")), GBC.create (0, 7, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0,
				2, 2));
		// Color buttons use no fill, so they keep their own size instead of stretching across the
		// column like the combos do.
		panel.add (lineColorButton,
				GBC.create (1, 7, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, 10, 0, 2,
						2));
		panel.add (new JLabel (decode ("")), GBC.create (0, 8, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0,
				2, 2));
		panel.add (textColorButton,
				GBC.create (1, 8, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, 10, 0, 2,
						2));
		panel.add (new JLabel (decode ("")), GBC.create (0, 9, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0,
				2, 2));
		panel.add (gridColorButton,
				GBC.create (1, 9, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, 10, 0, 2,
						2));
		panel.add (new JLabel (decode ("")), GBC.create (0, 10, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 10, 0,
				2, 2));
		panel.add (axisColorButton,
				GBC.create (1, 10, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, 10, 0, 2,
						2));
		// Placed at (0, 0), anchored NORTHWEST with no fill, so any extra space in this panel
		// stays empty instead of spreading the rows apart.
		add (panel, GBC.create (0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 5, 5,
				5, 5));

		Utils.exitScope ();

	}

	/**
	 * Re-reads only the key binding from the model; the other widgets are not reloaded here.
	 */
	public void refresh () {
		keyField.setKeyBinding (dataModel.getGuiScene ().getNode (2)
				.getIntArray (6) [21]);
	}

	/**
	 * Selects the given item in the combo box, adding it first if it is not
	 * yet contained.
	 */
	private static void selectOrAddItem (final JComboBox combo,
			final String item) {
		// This first pass only checks membership. Comparison uses item.equals, so a null item
		// throws NullPointerException.
		boolean found = false;

		for (int i = 0; i < combo.getItemCount (); i++) {

			if (item.equals (combo.getItemAt (i))) {
				found = true;
				break;
			}

		}

		if (!found) {
			// A new item is appended first. The loop below then removes the entry at index i and
			// appends it at the end on each pass.
			combo.addItem (item);

			// A pass leaves the item count unchanged, so the bound stays at the original number of
			// entries.
			for (int i = 0; i < combo.getItemCount () - 1; i++) {
				final Object obj = combo.getItemAt (i);
				combo.removeItemAt (i);
				combo.addItem (obj);
			}

		}

		// The list is searched again because it may have been reordered. The loop does not stop at
		// a match, so with duplicate entries the last one ends up selected.
		for (int i = 0; i < combo.getItemCount (); i++) {

			if (item.equals (combo.getItemAt (i))) {
				combo.setSelectedIndex (i);
			}

		}

	}

	/**
	 * Returns a decoded constant; nothing in the panel's state affects it.
	 */
	public String getTitle () {
		return decode ("");
	}

	/**
	 * At most one branch runs per event, chosen by comparing the source with each widget field in
	 * turn; events from any other source change nothing.
	 */
	public void actionPerformed (final ActionEvent e) {

		if (e.getSource ().equals (keyField)) {
			// The array element is written in place first, and only then is set() called on field
			// 6 with no value.
			dataModel.getGuiScene ().getNode (2).getIntArray (6) [21] = keyField
					.getKeyBinding ();
			dataModel.getGuiScene ().getNode (2).getField (6).set ();
		} else if (e.getSource ().equals (alignCombo)) {
			dataModel.getGuiScene ().getNode (5).getField (36)
					.set (alignCombo.getSelectedItem ());
		} else if (e.getSource ().equals (scaleField)) {
			dataModel.getGuiScene ().getNode (5).getField (37)
					.set (scaleField.getFloat ());
		} else if (e.getSource ().equals (labelCombo)) {
			dataModel.getGuiScene ().getNode (5).getField (33)
					.set (labelCombo.getSelectedItem ());
		} else if (e.getSource ().equals (styleCombo)) {
			dataModel.getGuiScene ().getNode (5).getField (34)
					.set (styleCombo.getSelectedIndex ());
		} else if (e.getSource ().equals (sizeCombo)) {
			// The size text is parsed as a decimal int, so a typed entry such as "abc" or "12.5"
			// makes Integer.parseInt throw NumberFormatException and nothing is stored.
			dataModel.getGuiScene ().getNode (5).getField (35)
					.set (Integer.parseInt (sizeCombo.getSelectedItem ().toString ()));
		} else if (e.getSource ().equals (modeCombo)) {
			// Mode and style store the selected index, matching how the constructor restores them
			// by position.
			dataModel.getGuiScene ().getNode (5).getField (28)
					.set (modeCombo.getSelectedIndex ());
		} else if (e.getSource ().equals (lineColorButton)) {
			dataModel.getGuiScene ().getNode (5).getField (29)
					.set (lineColorButton.getColor ().getRGB ());
		} else if (e.getSource ().equals (textColorButton)) {
			dataModel.getGuiScene ().getNode (5).getField (30)
					.set (textColorButton.getColor ().getRGB ());
		} else if (e.getSource ().equals (gridColorButton)) {
			dataModel.getGuiScene ().getNode (5).getField (31)
					.set (gridColorButton.getColor ().getRGB ());
		} else if (e.getSource ().equals (axisColorButton)) {
			dataModel.getGuiScene ().getNode (5).getField (32)
					.set (axisColorButton.getColor ().getRGB ());
		}

	}

	/**
	 * Decodes an encoded string literal by XOR-ing each character with a
	 * repeating five-value key.
	 */
	private static String decode (final String s) {
		final char[] chars = s.toCharArray ();

		for (int i = 0; i < chars.length; i++) {
			final int key;

			// The character's position modulo 5 picks the key, so positions 0, 5, 10 share one
			// key, positions 1, 6, 11 share the next, and so on.
			switch (i % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 23;
				break;
			case 2:
				key = 84;
				break;
			case 3:
				key = 71;
				break;
			default:
				key = 60;
				break;
			}

			// XOR with the same key twice returns the original character, so this routine both
			// encodes and decodes. The result always has the input's length.
			chars [i] = (char) (chars [i] ^ key);
		}

		return new String (chars);
	}

}
