package com.galnotec.liveupdate;

import com.galnotec.gui.WF;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

final class ShowCheckingDialogTask implements Runnable {
    final JDialog dialog;
    final UpdateCheckTask owner;

    ShowCheckingDialogTask(final UpdateCheckTask owner, final JDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void run() {
        this.dialog.getContentPane().setLayout(new FlowLayout());
        final JLabel label = new JLabel(Messages.getString(decrypt("")));
        label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        this.dialog.getContentPane().add(label);
        WF.showCenteredWindow(this.dialog);
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decrypt(final String source) {
        final String cipher = "`J\u0001+2";
        final char[] src = source.toCharArray();
        for (int i = 0, j = src.length; i < j; ++i) {
            src[i] ^= cipher.charAt(i % cipher.length());
        }
        return new String(src);
    }
}
