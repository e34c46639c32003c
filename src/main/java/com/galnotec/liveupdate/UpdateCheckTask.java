package com.galnotec.liveupdate;

import com.galnotec.WobHandler;
import com.galnotec.gui.WF;
import com.galnotec.utils.WFConstants;

import java.io.BufferedInputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class UpdateCheckTask implements Runnable {
    final boolean silent;
    final UpdateChecker owner;

    UpdateCheckTask(final UpdateChecker owner, final boolean silent) {
        this.owner = owner;
        this.silent = silent;
    }

    public void run() {
        final JDialog waitDialog = new JDialog(this.owner.frame, false);
        final JLabel waitLabel = new JLabel(Messages.getString(decrypt("")));
        if (!this.silent) {
            final ShowLabelDialogTask labelT = new ShowLabelDialogTask(this, waitDialog, waitLabel);
            try {
                SwingUtilities.invokeAndWait(labelT);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        final int licenseStatus = this.owner.checkLicense();
        if (waitDialog != null) {
            waitDialog.setVisible(false);
            waitDialog.dispose();
        }
        if (licenseStatus == 0) {
            JOptionPane.showMessageDialog(WF.mainFrame, Messages.getString(decrypt("")), "", JOptionPane.ERROR_MESSAGE);
            return;
        }
        final JDialog checkingUpdatesDialog = new JDialog(this.owner.frame, false);
        if (!this.silent) {
            final ShowCheckingDialogTask checkingT = new ShowCheckingDialogTask(this, checkingUpdatesDialog);
            try {
                SwingUtilities.invokeAndWait(checkingT);
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        final Properties installedPlugins = new Properties();
        try {
            final URL update = new URL(WFConstants.updateFolderURL.toExternalForm() + decrypt(""));
            installedPlugins.load(new BufferedInputStream(update.openStream()));
        }
        catch (Exception e3) {
            e3.printStackTrace();
            if (checkingUpdatesDialog != null) {
                checkingUpdatesDialog.dispose();
            }
            if (!this.silent) {
                JOptionPane.showMessageDialog(this.owner.frame, Messages.getString(decrypt("")), "", JOptionPane.ERROR_MESSAGE);
            }
            return;
        }
        final Vector wobUpdates = new Vector();
        wobUpdates.add(new UpdateItem(decrypt(""), installedPlugins.getProperty(decrypt(""), WFConstants.getFullGalnoTecVersion(false))));
        for (final String key : (HashSet<String>) WobHandler.getExternalWobIds()) {
            wobUpdates.add(new UpdateItem(key, installedPlugins.getProperty(key, "" + WobHandler.getFastAccessData(key).getVersion())));
        }
        boolean updatesFound = false;
        final Enumeration items = wobUpdates.elements();
        while (items.hasMoreElements()) {
            if (((UpdateItem) items.nextElement()).isUpdateAvailable()) {
                updatesFound = true;
            }
        }
        if (checkingUpdatesDialog != null) {
            checkingUpdatesDialog.dispose();
        }
        if (this.silent && !updatesFound) {
            return;
        }
        if (!this.silent && !updatesFound) {
            JOptionPane.showMessageDialog(this.owner.frame, Messages.getString(decrypt("")), Messages.getString(decrypt("")), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (this.silent) {
            final int r = JOptionPane.showConfirmDialog(this.owner.frame, Messages.getString(decrypt("")), Messages.getString(decrypt("")), JOptionPane.YES_NO_OPTION);
            if (r == JOptionPane.NO_OPTION) {
                return;
            }
        }
        final ShowUpdateListTask updateListT = new ShowUpdateListTask(this, wobUpdates);
        try {
            SwingUtilities.invokeLater(updateListT);
        }
        catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decrypt(final String source) {
        final String cipher = "g0\u0003G\u000e";
        final char[] src = source.toCharArray();
        for (int i = 0, j = src.length; i < j; ++i) {
            src[i] ^= cipher.charAt(i % cipher.length());
        }
        return new String(src);
    }
}
