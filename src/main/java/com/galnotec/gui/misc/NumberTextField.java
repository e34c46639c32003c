package com.galnotec.gui.misc;

import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;

/**
 * A text field for a number (Integer or Double) that can be checked
 * against lower and upper bounds.
 */
public class NumberTextField extends JFormattedTextField {

	private final boolean integer;

	private double min = -Double.MAX_VALUE;

	private double max = Double.MAX_VALUE;

	public NumberTextField(Double number, int columns) {
		super(number);
		integer = false;
		setColumns(columns);
	}

	public NumberTextField(Integer number) {
		this(number, 0);
	}

	public NumberTextField(Integer number, int columns) {
		this(number, columns, false, false);
	}

	/**
	 * @param selectAllOnFocus the text is selected when the field gains the focus
	 * @param rightAligned the number is aligned to the right edge
	 */
	public NumberTextField(Integer number, int columns, boolean selectAllOnFocus, boolean rightAligned) {
		super(number);
		integer = true;
		setColumns(columns);
		if (selectAllOnFocus)
			addFocusListener(new NumberFieldFocusListener(this));
		if (rightAligned)
			setHorizontalAlignment(RIGHT);
	}

	public void setMin(double min) {
		this.min = min;
	}

	public void setMax(double max) {
		this.max = max;
	}

	/**
	 * Checks the text and tells the user when it is not a number within the bounds.
	 */
	public boolean check() {
		return check(true);
	}

	/**
	 * @param showError whether a failed check is reported to the user
	 * @return true if the text is a number within the bounds
	 */
	public boolean check(boolean showError) {
		try {
			double value = parse().doubleValue();
			if (value >= min && value <= max)
				return true;
		} catch (ParseException e) {
			// reported below
		}
		if (showError)
			JOptionPane.showMessageDialog(this, Messages.getString(""), WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		return false;
	}

	public double getDouble() {
		try {
			return parse().doubleValue();
		} catch (ParseException e) {
			return ((Number) getValue()).doubleValue();
		}
	}

	public int getInteger() {
		return (int) getDouble();
	}

	// the whole text must be a number, and an integer for an Integer field
	private Number parse() throws ParseException {
		String text = getText().trim();
		ParsePosition position = new ParsePosition(0);
		Number number = NumberFormat.getNumberInstance(WFUtils.getLocale()).parse(text, position);
		if (number == null || position.getIndex() != text.length())
			throw new ParseException(text, position.getIndex());
		if (integer && number.doubleValue() != Math.rint(number.doubleValue()))
			throw new ParseException(text, 0);
		return number;
	}

}
