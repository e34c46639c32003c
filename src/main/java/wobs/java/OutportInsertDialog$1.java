package wobs.java;

import com.galnotec.utils.WFStrings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * ButtonHandler for OK and CANCEL
 */
final class OutportInsertDialog$1 implements ActionListener {
    final JTextField field;

    OutportInsertDialog$1(OutportInsertDialog dialog, JTextField field) {
        super();
        this.dialog = dialog;
        this.field = field;
    }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
            if (field.getText().trim().equals("")) { //$NON-NLS-1$
                JOptionPane.showMessageDialog(dialog, Messages
                        .getString(decode("")), //$NON-NLS-1$
                        WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
                field.requestFocus();
                return;
            }
            // type code: 0 for the first entry, 10 to 14 for the others
            int type = 0;
            if (dialog.comboBox.getSelectedIndex() == 1)
                type = 10;
            if (dialog.comboBox.getSelectedIndex() == 2)
                type = 11;
            if (dialog.comboBox.getSelectedIndex() == 3)
                type = 12;
            if (dialog.comboBox.getSelectedIndex() == 4)
                type = 13;
            if (dialog.comboBox.getSelectedIndex() == 5)
                type = 14;

            dialog.insertTemplate(type, field.getText());

            dialog.dispose();
        } else if (ae.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
            dialog.dispose();
        }
    }

	final OutportInsertDialog dialog;

	private static String decode(String encoded) {
		final char[] hash = {0x54, 0x74, 0x56, 0xC, 0x21};
		char[] result = encoded.toCharArray();
		for (int i = 0, length = result.length; i < length; i++) {
			result[i] ^= hash[i % hash.length];
		}
		return new String(result);
	}
}
