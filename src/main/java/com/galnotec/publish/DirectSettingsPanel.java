/*
 * Option panel for the direct publish mode. The constructor lays out label and control rows in a
 * two-column grid and fills each control from the owner project's properties, using fixed defaults
 * when a property is absent. The getters hand the values to the export code, and saveSettings()
 * writes them back as strings under the same keys. hasValidInput() checks the fields in order and
 * focuses the first bad one. The two check boxes call updateEnabled() through actionPerformed to
 * enable or dim the controls that depend on them.
 */
package com.galnotec.publish;

import com.galnotec.gui.misc.ColorButton;
import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.utils.WFStrings;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The options panel for the direct mode.
 */
public class DirectSettingsPanel
	extends
		JPanel
	implements
		ActionListener
	{

	/**
	 * Builds nine rows, grid rows 0 to 8, each with a label in column 0 anchored east and its
	 * control in column 1 anchored west. A single constraints object is reused for every cell, so
	 * each cell sets the fields it depends on before add().
	 */
	public DirectSettingsPanel(PublishDialog _owner)
		{
		
		owner = _owner;
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(3,5,3,5);
		
		JLabel superlabel = new JLabel(Messages.getString(decode(""))); //$NON-NLS-1$
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		add(superlabel, c);
		
		// Range 0 to 100, default 8 when the property is missing. A stored value replaces the
		// default through Double.parseDouble, so non-numeric stored text throws
		// NumberFormatException out of the constructor.
		ratioField = new NumberTextField(new Double(0), 6);
		ratioField.setMin(0);
		ratioField.setMax(100);
		double value = 8;
		String num = (String)_owner.getProject().getProperties().get(
		  decode("")); //$NON-NLS-1$
		if (num != null)
			value = Double.parseDouble(num); 
		ratioField.setValue(value);
		c.gridx = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1000;
		add(ratioField, c);
		
		JLabel label = new JLabel(Messages.getString(decode(""))); //$NON-NLS-1$
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		add(label, c);
		
		// Range 0 to 10,000,000, default 0 when unset.
		minSizeField = new NumberTextField(new Double(0), 6);
		minSizeField.setMin(0);
		minSizeField.setMax(10000000);
		value = 0;
		num = (String)_owner.getProject().getProperties().get(
		  decode("")); //$NON-NLS-1$
		if (num != null)
			value = Double.parseDouble(num); 
		minSizeField.setValue(value);
		c.gridx = 1;
		c.weightx = 1000;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		add(minSizeField, c);
		
		JLabel label2 = new JLabel(Messages.getString(decode(""))); //$NON-NLS-1$
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		add(label2, c);
		
		// Same range as the minimum, default 5; hasValidInput() rejects a minimum larger than this
		// maximum.
		maxSizeField = new NumberTextField(new Double(0), 6);
		maxSizeField.setMin(0);
		maxSizeField.setMax(10000000);
		value = 5;
		num = (String)_owner.getProject().getProperties().get(
		  decode("")); //$NON-NLS-1$
		if (num != null)
			value = Double.parseDouble(num); 
		maxSizeField.setValue(value);
		c.gridx = 1;
		c.weightx = 1000;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		add(maxSizeField, c);
	
		JLabel pctlabel = new JLabel(Messages.getString(decode(""))); //$NON-NLS-1$
		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		add(pctlabel, c);
		
		// The lowest allowed value is 1, unlike the other numeric fields; the default is 100.
		percentField = new NumberTextField(new Double(0), 6);
		percentField.setMin(1);
		percentField.setMax(100);
		value = 100;
		num = (String)_owner.getProject().getProperties().get(
		  decode("")); //$NON-NLS-1$
		if (num != null)
			value = Double.parseDouble(num);
		percentField.setValue(value);
		c.gridx = 1;
		c.weightx = 1000;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		add(percentField, c);

		
		JLabel colorLabel2 = new JLabel(Messages.getString(decode(""))); //$NON-NLS-1$
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		add(colorLabel2, c);
		
		// getProperty with a default value returns that default rather than null for a missing
		// key, so equals() can be called without a null check. The box starts ticked only when the
		// stored text equals the compared constant.
		String st = _owner.getProject().getProperties().getProperty(
		  decode(""), decode("")); //$NON-NLS-1$ //$NON-NLS-2$
		colorCheckBox = new JCheckBox(Messages.getString(decode("")), st.equals(decode(""))); //$NON-NLS-1$ //$NON-NLS-2$
		// The action command lets actionPerformed recognise this box's events; both check boxes
		// end in updateEnabled().
		colorCheckBox.setActionCommand(decode("")); //$NON-NLS-1$
		colorCheckBox.addActionListener(this);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		add(colorCheckBox, c);
		
		colorLabel = new JLabel(Messages.getString(decode(""))); //$NON-NLS-1$
		c.gridx = 0;
		c.gridy = 5;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		// A wider left inset indents the colour label under its check box; the normal inset is
		// restored right after so later rows are not indented.
		c.insets = new Insets(3,30,3,5);
		add(colorLabel, c);
		c.insets = new Insets(3,5,3,5);
		
		// The property holds an int RGB as written by saveSettings(). new Color(int) uses only the
		// low 24 bits and makes the colour opaque, e.g. -16777216, which is getRGB() of opaque
		// black, gives black again.
		int colorValue = Integer.parseInt(_owner.getProject().getProperties().getProperty(
		  decode(""), decode(""))); //$NON-NLS-1$ //$NON-NLS-2$
		Color color = new Color(colorValue);
		colorButton = new ColorButton(color);
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		add(colorButton, c);

		// color limit
		JLabel limitLabel2 = new JLabel(Messages.getString(decode(""))); //$NON-NLS-1$
		c.gridx = 0;
		c.gridy = 6;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		add(limitLabel2, c);
		
		st = _owner.getProject().getProperties().getProperty(
		  decode(""),
		  decode("")); //$NON-NLS-1$ //$NON-NLS-2$
		limitCheckBox = new JCheckBox(Messages.getString(decode("")),
		  st.equals(decode(""))); //$NON-NLS-1$ //$NON-NLS-2$
		limitCheckBox.setActionCommand(decode("")); //$NON-NLS-1$
		limitCheckBox.addActionListener(this);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		add(limitCheckBox, c);
		
		limitLabel = new JLabel(Messages.getString(decode(""))); //$NON-NLS-1$
		c.gridx = 0;
		c.gridy = 7;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		add(limitLabel, c);
		
		// An integer field, unlike the double fields above; a count of 0 is turned into -1 by
		// getMaxCount().
		countField = new NumberTextField(new Integer(0), 6);
		countField.setMin(0);
		countField.setMax(10000000);
		int count = 0;
		num = (String)_owner.getProject().getProperties().getProperty(
		  decode(""), ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (num != null)
			count = Integer.parseInt(num); 
		countField.setValue(count);
		c.gridx = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		add(countField, c);
		
		// output level
		JLabel label3 = new JLabel(Messages.getString(decode(""))); //$NON-NLS-1$
		c.gridx = 0;
		c.gridy = 8;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		add(label3, c);
		
		levelCombo = new JComboBox(new String[] {
		    "", //$NON-NLS-1$
		    "", //$NON-NLS-1$
		    "", //$NON-NLS-1$
		    decode(""), decode(""), //$NON-NLS-1$ //$NON-NLS-2$
		    decode(""), decode(""), decode("") //$NON-NLS-1$ //$NON-NLS-2$
		    });
		int level = Integer.parseInt(_owner.getProject().getProperties().getProperty(
		  decode(""), "")); //$NON-NLS-1$ //$NON-NLS-2$
		// The stored level is 1-based and the combo index is 0-based: a stored 3 selects the third
		// entry, and getLevel() adds the 1 back. setSelectedIndex throws IllegalArgumentException
		// for an index past the eight entries.
		levelCombo.setSelectedIndex(level - 1);
		c.gridx = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		add(levelCombo, c);

		
		// Runs last, once every control it touches exists, to set the initial enabled states from
		// the restored check boxes.
		updateEnabled();
		
		}
	
	public PublishDialog getOwner()
		{
		
		return owner;
		
		}
	
	/**
	 * Saves all current settings into the project properties. They are
	 * retrieved by the constructor.
	 */
	public void saveSettings()
		{
		// Each value is stored as a string by concatenation. Doubles keep a decimal point, e.g. 8
		// is saved as "8.0", which Double.parseDouble in the constructor reads back as 8.
		owner.getProject().getProperties().put(
		  decode(""), ratioField.getDouble() + ""); //$NON-NLS-1$ //$NON-NLS-2$
		owner.getProject().getProperties().put(
		  decode(""), minSizeField.getDouble() + ""); //$NON-NLS-1$ //$NON-NLS-2$
		owner.getProject().getProperties().put(
		  decode(""), maxSizeField.getDouble() + ""); //$NON-NLS-1$ //$NON-NLS-2$
		owner.getProject().getProperties().put(
		  decode(""), percentField.getDouble() + ""); //$NON-NLS-1$ //$NON-NLS-2$
		owner.getProject().getProperties().put(
		  decode(""), "" + colorCheckBox.isSelected()); //$NON-NLS-1$ //$NON-NLS-2$
		// getRGB() includes the alpha bits, so the stored int is usually negative;
		// Integer.parseInt in the constructor accepts the sign.
		owner.getProject().getProperties().put(
		  decode(""), colorButton.getColor().getRGB() + ""); //$NON-NLS-1$ //$NON-NLS-2$
		// Booleans are saved as "true" or "false" and compared as text when the panel is built
		// again.
		owner.getProject().getProperties().put(
		  decode(""), limitCheckBox.isSelected() + ""); //$NON-NLS-1$ //$NON-NLS-2$
		owner.getProject().getProperties().put(
		  decode(""), countField.getInteger() + ""); //$NON-NLS-1$ //$NON-NLS-2$
		owner.getProject().getProperties().put(
		  decode(""), getLevel() + ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * @return 0 if the limit check box is selected, -1 if the count is 0,
	 * else the count
	 */
	public int getMaxCount()
		{
		
		// updateEnabled() disables the count field whenever the limit box is ticked, which matches
		// this branch ignoring the count.
		if (limitCheckBox.isSelected())
			return 0;
		else
			{
			if (countField.getInteger() == 0)
				return -1;
			else
				return countField.getInteger();
			}
		
		}
	
	/**
	 * @return minimum size
	 */
	public double getMinSize()
		{
		
		return minSizeField.getDouble();
		
		}
		
	/**
	 * @return output level
	 */
	public int getLevel()
		{
		// The combo index plus one, so the first entry is level 1 and the eighth is level 8.
		return levelCombo.getSelectedIndex() + 1;
		}
		
	/**
	 * @return maximum size
	 */
	public double getMaxSize()
		{
		
		return maxSizeField.getDouble();
		
		}
	
	/**
	 * @return percentage value
	 */
	public double getPercent()
		{

		return percentField.getDouble();
		
		}
	
	/**
	 * @return ratio value from 0..100
	 */
	public double getRatio()
		{

		return ratioField.getDouble();
		
		}
		
	/**
	 * @return chosen color, or null if the color check box is not selected
	 */
	public Color getColor()
		{
	
		// null means no colour was chosen. The button keeps its colour while the box is clear, so
		// ticking the box again brings that colour back.
		if (colorCheckBox.isSelected())
			return colorButton.getColor();
		else
			return null;
		
		}
		
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent _arg0)
		{

		// Events with any other command are ignored.
		if (_arg0.getActionCommand().equals(decode("")) ||
		  _arg0.getActionCommand().equals(decode(""))) //$NON-NLS-1$ //$NON-NLS-2$
			updateEnabled();
		
		}

	/**
	 * Enables the dependent controls according to the check boxes
	 */
	private void updateEnabled()
		{
		
		// The colour label and button follow the colour box directly, while the count label and
		// field are enabled only when the limit box is clear.
		colorLabel.setEnabled(colorCheckBox.isSelected());
		colorButton.setEnabled(colorCheckBox.isSelected());
		
		limitLabel.setEnabled(!limitCheckBox.isSelected());
		countField.setEnabled(!limitCheckBox.isSelected());
		
		}
	
	/**
	 * @return true if valid
	 */
	public boolean hasValidInput()
		{
		
		// Fields are checked from top to bottom. The first failure gets focus and ends the check,
		// so each call reports at most one problem.
		if (!ratioField.check())
			{
			ratioField.requestFocus();
			return false;
			}

		if (!minSizeField.check())
			{
			minSizeField.requestFocus();
			return false;
			}
			
		if (!maxSizeField.check())
			{
			maxSizeField.requestFocus();
			return false;
			}
			
		if (!percentField.check())
			{
			percentField.requestFocus();
			return false;
			}

  // check the two size items for validity		
		if (minSizeField.getDouble() > maxSizeField.getDouble())
			{
			// Reached only after both size fields passed check(), so both values are valid
			// numbers. For example, a minimum of 6 and a maximum of 5 fail here: the message is
			// placed over the minimum field, but focus goes to the maximum field.
			javax.swing.JOptionPane.showMessageDialog(minSizeField,
			  Messages.getString(decode("")), //$NON-NLS-1$
			  WFStrings.ERROR_STRING, 
			  javax.swing.JOptionPane.ERROR_MESSAGE);
			maxSizeField.requestFocus();
			return false;
			}  		

		// check item limit
		if (!countField.check())
			{
			// The count is checked last, after the size cross-check, and also while the field is
			// disabled.
			countField.requestFocus();
			return false;
			}
			
		return true;
		}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String _s)
		{
		// XORs each char with one of five keys chosen by the char's index mod 5, e.g. index 7 uses
		// the key of case 2. XOR is its own inverse, so running a string through twice gives it
		// back unchanged.
		char[] chars = _s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
			{
			int pos = i;
			char ch = chars[pos];
			int key;
			switch (i % 5)
				{
				case 0:
					key = 4;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 73;
					break;
				}
			chars[pos] = (char)(ch ^ key);
			}
		return new String(chars);
		}
	
	// Options
	private PublishDialog owner;
	/**
	 * Each control is kept in a field because the getters, saveSettings(), updateEnabled() and
	 * hasValidInput() read it after construction.
	 */
	private NumberTextField ratioField;
	private NumberTextField minSizeField;
	private NumberTextField maxSizeField;
	private NumberTextField percentField;
	private JLabel colorLabel;
	private ColorButton colorButton;
	private JCheckBox colorCheckBox;
	private JCheckBox limitCheckBox;
	private JLabel limitLabel;
	private NumberTextField countField;
	private JComboBox levelCombo;
	}
