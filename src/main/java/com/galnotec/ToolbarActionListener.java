/*
 * Maps three toolbar action commands onto the BreakpointPanel's ready, waiting and breakpointSeen
 * flags. It also disables the continue or step button as each command needs. Unknown commands are
 * ignored.
 */
package com.galnotec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ToolbarActionListener implements ActionListener {

	public ToolbarActionListener(BreakpointPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			// The continue button is disabled as soon as ready is set.
			panel.ready = true;
			panel.continueButton.setEnabled(false);
		}
		else if (ae.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			// Marks a breakpoint as seen, ends the wait and sets ready, leaving both buttons as
			// they are.
			panel.breakpointSeen = true;
			panel.waiting = false;
			panel.ready = true;
		}
		else if (ae.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			// Disables stepping and clears breakpointSeen and waiting, without setting ready.
			panel.stepButton.setEnabled(false);
			panel.breakpointSeen = false;
			panel.waiting = false;
		}
	}

	// restores a string that is stored XOR-scrambled
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
				case 0: key = 17; break;
				case 1: key = 92; break;
				case 2: key = 100; break;
				case 3: key = 95; break;
				default: key = 107; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars);
	}
	
	final BreakpointPanel panel;

}
