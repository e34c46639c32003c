package com.galnotec.gui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.NumberFormat;

import org.junit.Test;

import com.galnotec.utils.WFUtils;

/**
 * check(false) is the check without the error message box (the message needs a display).
 */
public class NumberTextFieldTest {

	private static String format(double d) {
		return NumberFormat.getNumberInstance(WFUtils.getLocale()).format(d);
	}

	@Test
	public void givesBackTypedNumber() {
		NumberTextField field = new NumberTextField(new Double(0), 10);
		field.setMin(0);
		field.setMax(100);
		field.setText(format(12.5));
		assertTrue(field.check());
		assertEquals(12.5, field.getDouble(), 0);
	}

	@Test
	public void checkFailsOnTextThatIsNotANumber() {
		NumberTextField field = new NumberTextField(new Double(0), 10);
		field.setText(format(12) + "x");
		assertFalse(field.check(false));
	}

	@Test
	public void checkFailsOutsideTheBounds() {
		NumberTextField field = new NumberTextField(new Integer(0), 4);
		field.setMin(0);
		field.setMax(100);
		field.setText(format(101));
		assertFalse(field.check(false));
	}

	@Test
	public void integerFieldRefusesAFraction() {
		NumberTextField field = new NumberTextField(new Integer(0), 4);
		field.setText(format(1.5));
		assertFalse(field.check(false));
	}
}
