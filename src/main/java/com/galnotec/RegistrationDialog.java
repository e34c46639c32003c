/*
 * Modal dialog that collects a user name and a key. A grid panel shows a help file, the name and
 * key fields, and a second help text built around WF.orderURL, while OK and Cancel report to a
 * ConfirmDialogListener created for this dialog. The confirmed flag starts false and is what
 * isConfirmed returns. Because the dialog is modal, setVisible(true) blocks its caller until the
 * dialog is hidden, after which isConfirmed, getName and getKey can be read.
 */
package com.galnotec;

import com.galnotec.gui.WF;
import com.galnotec.gui.misc.HelpPane;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class RegistrationDialog extends JDialog {

    private JTextField keyField;
    private JTextField nameField;
    private JButton okButton;
    private JButton cancelButton;
    boolean confirmed;
    final LicenseDialog owner;

    RegistrationDialog(LicenseDialog owner, JFrame frame) {

        // Modal, with the given frame as its parent.
        super(frame, true);
        this.owner = owner;
        ConfirmDialogListener listener = new ConfirmDialogListener(this);

        JComponent panel = new JPanel();
        panel.setBorder(BorderFactory.createRaisedBevelBorder());

        keyField = new JTextField(28);
        nameField = new JTextField(28);

        okButton = new JButton(WFStrings.OK_BUTTON_STRING);
        okButton.setActionCommand(decode(""));
        okButton.addActionListener(listener);

        cancelButton = new JButton(WFStrings.CANCEL_BUTTON_STRING);
        cancelButton.setActionCommand(decode(""));
        cancelButton.addActionListener(listener);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        panel.setLayout(gridbag);
        // A single constraints object is reused for every cell, so values set for one row carry
        // into the next unless overwritten. For example, the gridwidth of 1 set for the name row
        // also applies to the key row.
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.insets = new Insets(6, 6, 6, 6);

        HelpPane helpText = new HelpPane();

        // The first help pane is loaded from a file in the program resources folder and spans two
        // columns in row 0.
        helpText.loadFile(new File(WFConstants.PROGRAM_RESOURCES_FOLDER, decode("")));

        int y = 0;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.EAST;
        panel.add(helpText, c);

        JLabel nameLabel = new JLabel(Messages.getString(decode("")));
        c.gridx = 0;
        c.gridy = ++y;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        panel.add(nameLabel, c);

        c.gridx = 1;
        c.anchor = GridBagConstraints.EAST;
        panel.add(nameField, c);

        JLabel keyLabel = new JLabel(Messages.getString(decode("")));
        c.gridx = 0;
        c.gridy = ++y;
        c.anchor = GridBagConstraints.EAST;

        panel.add(keyLabel, c);

        c.gridx = 1;
        c.anchor = GridBagConstraints.EAST;
        // setConstraints registers a copy of c for keyField, so the plain add below still places
        // it in column 1 of row 2.
        gridbag.setConstraints(keyField, c);
        panel.add(keyField);

        helpText = new HelpPane();

        // The second help text joins fixed pieces with the order URL in external form and a
        // message; it spans three columns in row 3.
        helpText.setText(decode("") + WF.orderURL.toExternalForm() + decode("") + Messages.getString(decode("")) + decode(""));

        c.gridx = 0;
        c.gridy = ++y;
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.EAST;
        panel.add(helpText, c);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        c.gridx = 0;
        c.gridy = ++y;
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(buttonPanel, c);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(decode(""), panel);
        getContentPane().add(decode(""), buttonPanel);

        nameField.requestFocus();
    }

    final boolean isConfirmed() {
        return confirmed;
    }

    final String getKey() {
        // Upper-cases and then trims, so an entry of ' ab-12 ' comes back as AB-12.
        return keyField.getText().toUpperCase().trim();
    }


    @Override
    public String getName() {
        // Overrides Component.getName, so for this dialog it returns the trimmed name field text
        // rather than a component name.
        return nameField.getText().trim();
    }


    /**
     * Self-inverse: each character is XORed with one of five fixed values picked by its index
     * modulo 5, so applying it twice returns the input.
     */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        for (int i=0, len = c.length; i<len; ++i) {
            int k = 0;
            switch (i%5) {
                case 0: k = 126; break;
                case 1: k = 42; break;
                case 2: k = 92; break;
                case 3: k = 52; break;
                case 4: k = 114; break;
            }
            c[i] = (char)(c[i]^k);
        }
        return new String(c);
    }

}
