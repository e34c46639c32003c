/*
 * Checks that NumberTextField.check(false) fails on text with trailing non-number characters, and
 * on a fraction in a field built on an Integer.
 */
package com.galnotec.gui.misc;

import static org.junit.Assert.assertFalse;

import java.text.NumberFormat;

import org.junit.Test;

import com.galnotec.utils.WFUtils;

/**
 * check(false) is the check without the error message box (the message needs a display).
 */
public class NumberTextFieldTest {

	private static String format(double d) {
		// Formatting with the WFUtils locale keeps the separators in that locale's form, so 1.5
		// may read "1,5".
		return NumberFormat.getNumberInstance(WFUtils.getLocale()).format(d);
	}

	@Test
	public void checkFailsOnTextThatIsNotANumber() {
		NumberTextField field = new NumberTextField(new Double(0), 10);
		field.setText(format(12) + "x");
		assertFalse(field.check(false));
	}

	@Test
	public void integerFieldRefusesAFraction() {
		NumberTextField field = new NumberTextField(new Integer(0), 4);
		field.setText(format(1.5));
		assertFalse(field.check(false));
	}
}
