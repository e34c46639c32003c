/*
 * Edits a model's width and height, a count, a checkbox flag, a scale and a display colour. The
 * values are seeded from the constructor arguments and from the model's own display colour.
 * applySelected checks the width, height, count and scale fields in that order and stops at the
 * first one that fails; callers then read the results through the getters. The scale row is placed
 * only when the model has no parent. The colour row is disabled whenever isSceneOperatorLocked
 * holds; refreshEnabled applies this at the end of the constructor and is public so it can be
 * rerun.
 */
package com.galnotec.project;

import com.galnotec.gui.misc.ColorButton;
import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.gui.misc.GalnoTecDialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import wobs.scene.SceneWobProperties;

class WobSettingsDialog extends GalnoTecDialog {

	private NumberTextField heightField;

	private NumberTextField widthField;

	private NumberTextField countField;

	private NumberTextField scaleField;

	/**
	 * Kept as fields, unlike the other labels, so refreshEnabled can enable or disable the colour
	 * row.
	 */
	private JLabel colorLabel;

	private ColorButton colorButton;

	private JCheckBox checkBox;

	final WobModel model;

	public Color getColor() {
		return colorButton.getColor();
	}

	public double getScale() {
		return scaleField.getDouble();
	}

	public int getCount() {
		return countField.getInteger();
	}

	public boolean isChecked() {
		return checkBox.isSelected();
	}

	/**
	 * Width and height are read independently, in whatever state the fields hold; applySelected is
	 * where the fields are checked.
	 */
	public Dimension getSelectedSize() {
		int w = widthField.getInteger();
		int h = heightField.getInteger();
		return new Dimension(w, h);
	}

	@Override
	protected boolean applySelected() {
		// The first failing field ends validation, so a bad width hides any later height, count or
		// scale problem until the width is corrected.
		if (!widthField.check()) {
			return false;
		}

		if (!heightField.check()) {
			return false;
		}

		if (!countField.check()) {
			return false;
		}

		if (!scaleField.check()) {
			return false;
		}

		return true;
	}

	public boolean isSceneOperatorLocked() {
		// Operand order matters. The cast to SceneWobProperties is reached only after both the
		// model and its parent report type 3, and getParent is tested for null before getType is
		// called on its result.
		return ((model.getType() == 3) &&
				(model.getParent() != null) &&
				(model.getParent().getType() == 3) &&
				(((SceneWobProperties) model.getWobProperties()).getOperatorMode() == 1) &&
				model.isSceneOperator());
	}

	public void refreshEnabled() {
		// The label and the button always share one enabled state, the opposite of the lock.
		colorLabel.setEnabled(!isSceneOperatorLocked());
		colorButton.setEnabled(!isSceneOperatorLocked());
	}

	WobSettingsDialog(WobModel model, Dimension size, int count,
			boolean isChecked, double scale,
			Frame parent) {
		super(parent, Messages.getString(decodeString("")), false, true, //$NON-NLS-1$
				decodeString("")); //$NON-NLS-1$
		this.model = model;

		Container contentPane = getContentPane();

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		contentPane.setLayout(gridbag);
		// All weights are 0, so components keep their preferred sizes and the whole grid stays
		// clustered in the middle of the dialog.
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5, 5, 5, 5);

		JLabel widthLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
		c.gridx = 0;
		c.gridy = 0;
		// setConstraints stores a copy of c, so c can be changed freely for the next component;
		// add(component, c) below copies it in the same way.
		gridbag.setConstraints(widthLabel, c);
		contentPane.add(widthLabel);

		widthField = new NumberTextField(new Integer(size.width), 7);
		// Width and height are limited to 1 to 3000, count to 2 to 1000, and scale to 0.0000001 to
		// 120.
		widthField.setMin(1.0);
		widthField.setMax(3000.0);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(widthField, c);
		c.fill = GridBagConstraints.NONE;

		JLabel heightLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
		c.gridx = 0;
		c.gridy = 1;
		gridbag.setConstraints(heightLabel, c);
		contentPane.add(heightLabel);

		heightField = new NumberTextField(new Integer(size.height), 7);
		heightField.setMin(1.0);
		heightField.setMax(3000.0);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(heightField, c);
		c.fill = GridBagConstraints.NONE;

		JLabel countLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
		c.gridx = 0;
		c.gridy = 2;
		gridbag.setConstraints(countLabel, c);
		contentPane.add(countLabel);

		countField = new NumberTextField(new Integer(count), 7);
		countField.setMin(2.0);
		countField.setMax(1000.0);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(countField, c);
		c.fill = GridBagConstraints.NONE;

		checkBox = new JCheckBox(Messages.getString(decodeString(""))); //$NON-NLS-1$
		checkBox.setSelected(isChecked);
		// The checkbox sits in column 1 with no label. Row 4 holds no components, and
		// GridBagLayout gives an empty row no height.
		c.gridx = 1;
		c.gridwidth = 1;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		gridbag.setConstraints(checkBox, c);
		contentPane.add(checkBox);

		JLabel scaleLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 5;
		// Constraints are registered before the parent test; they only matter if the label is
		// actually added.
		gridbag.setConstraints(scaleLabel, c);

		// A model with a parent gets no scale row. scaleField still exists, holds the passed-in
		// scale, is still checked by applySelected and is still read by getScale.
		if (model.getParent() == null) {
			contentPane.add(scaleLabel);
		}

		scaleField = new NumberTextField(new Double(scale), 7);
		scaleField.setMin(0.0000001);
		scaleField.setMax(120.0);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(scaleField, c);

		if (model.getParent() == null) {
			contentPane.add(scaleField);
		}

		c.fill = GridBagConstraints.NONE;

		colorLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 6;
		gridbag.setConstraints(colorLabel, c);
		contentPane.add(colorLabel);

		colorButton = new ColorButton(model.getDisplayColor());
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(colorButton, c);
		contentPane.add(colorButton);

		// Must run after colorLabel and colorButton are created, since it uses both.
		refreshEnabled();
	}

	// XORs each character with a repeating five-character key.
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^
					"\031xA3\013" //$NON-NLS-1$
					.charAt(i % 5));
		}
		return new String(chars);
	}
}
