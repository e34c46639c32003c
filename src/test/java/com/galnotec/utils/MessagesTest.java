package com.galnotec.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessagesTest {
	/** The shipped empty bundle loads, and a key it lacks gives the class's own answer. */
	@Test
	public void missingKeyIsMarked() {
		assertEquals("!x!", Messages.getString("x"));
	}
}
