/*
 * Dispatches license-dialog button presses by action command. One path fixes the edition and
 * activates a default license. One opens a name-and-key window and activates with the entered
 * values if that window was confirmed. The third exits the program.
 */
package com.galnotec;

import com.galnotec.gui.WF;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LicenseDialogButtonListener implements ActionListener {

	LicenseDialogButtonListener(LicenseDialog dialog) {
		this.parent = dialog;
	}

	@Override
public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			// The edition defaults to 25; combo index 0 selects 24, index 2 selects 26, and any
			// other index keeps 25.
			int edition = 25;
			// The edition is taken from the combo only while no lock is set (-1), so an existing
			// lock is never overwritten here.
			if (LicenseManager.editionLock == -1)
			{
				if (parent.licenseTypeCombo.getSelectedIndex() == 0)
				{
					edition = 24;
				}
				else if (parent.licenseTypeCombo.getSelectedIndex() == 2)
				{
					edition = 26;
				}
				LicenseManager.setEditionLock(edition);
			}
			parent.activateLicense(Messages.getString(decode("")), ""); //$NON-NLS-1$
		}
		else if (ae.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			WF.showCenteredWindow(parent.frameHandler);
			try {
				Thread.sleep(100L);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
			// Activation happens only when the handler reports confirmation; otherwise the press
			// ends here.
			if (parent.frameHandler.isConfirmed())
			{
				parent.activateLicense(parent.frameHandler.getName(), parent.frameHandler.getKey());
			}
		}
		else if (ae.getActionCommand().equals(decode("")))
		{
			System.exit(0);
		}
	}

	// restores a string that is stored XOR-scrambled
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
				case 0: key = 122; break;
				case 1: key = 89; break;
				case 2: key = 33; break;
				case 3: key = 37; break;
				default: key = 89; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars);
	}


	final LicenseDialog parent;

}
