/*
 * Shows a modal prompt with one message label and two stacked buttons, then records which button
 * was pressed. The constructor wires both buttons to this object as their action listener.
 * actionPerformed sets the result flags and disposes the window, so a caller reads isPending and
 * isConfirmed once the dialog has closed.
 */
package com.galnotec.project;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ConfirmDialog extends JDialog implements ActionListener {
    /**
     * Result of the choice; meaningful only once pending is false, and false until then.
     */
    private boolean confirmed;
    /**
     * Stays true if the window is closed without pressing either button, because nothing but
     * actionPerformed clears it.
     */
    private boolean pending = true;
    final WobModel model;
    public ConfirmDialog(WobModel model, Frame parent) {
		// Passing true makes the dialog modal, so setVisible(true) blocks the caller until dispose
		// runs.
		super(parent, true);
		this.model = model;
		JPanel panel = new JPanel();
		Border bv = new BevelBorder(BevelBorder.RAISED);
		Border be = new EmptyBorder(10, 10, 10, 10);
		// The raised bevel draws the outer frame and the empty border adds 10 pixels of padding
		// inside it.
		panel.setBorder(new CompoundBorder(bv, be));
		this.getContentPane().setLayout(new BorderLayout());
		getContentPane().add(decrypt(""), panel);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(layout);
		
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);

		c.gridx = 0;
		c.gridy = 0;
		panel.add(new JLabel(Messages.getString(decrypt(""))), c);

		JButton saveButton = new JButton(Messages.getString(decrypt("")));
		c.gridx = 0;
		c.gridy = 1;
		// The larger top inset separates the first button from the label; it is reset to 5 before
		// the second button so only this gap widens.
		c.insets = new Insets(15, 5, 5, 5);
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(saveButton, c);
		saveButton.setActionCommand(decrypt(""));
		saveButton.addActionListener(this);
		c.insets = new Insets(5, 5, 5, 5);
		JButton dontSaveButton = new JButton(Messages.getString(decrypt("")));
		c.gridx = 0;
		c.gridy = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(dontSaveButton, c);
		dontSaveButton.setActionCommand(decrypt(""));
		dontSaveButton.addActionListener(this);
	}

    public boolean isConfirmed() {
    	return confirmed;
    }

    public boolean isPending() {
		return pending;
    }

    /**
     * Matches the command against the two strings set in the constructor; a command equal to
     * neither changes nothing and leaves the dialog open.
     */
    public void actionPerformed(ActionEvent ae) {
    	String command = ae.getActionCommand();
    	if (command.equals(decrypt(""))) {
    		confirmed = true;
    		pending = false;
    		dispose();
    	}
    	else if (command.equals(decrypt(""))) {
    		confirmed = false;
    		pending = false;
    		dispose();
    	}
    }

	// Decodes an XOR-obfuscated string literal
 	private static String decrypt(String str)
	{
		// Character i is XORed with key slot i % 5, so the key repeats; for example, index 7 uses
		// slot 2. Running the result through again restores the input.
		char xorKey[] = new char[] {'i', '"', 'w', '\005', 'X'};
		char src[] = str.toCharArray();
		char dest[] = new char[src.length];
		for (int i = 0; i < src.length; i++)
			dest[i] = (char)(src[i] ^ xorKey[i % xorKey.length]);

		return new String(dest);
	}
}
