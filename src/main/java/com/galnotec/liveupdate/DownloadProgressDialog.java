/*
 * Shows a modal dialog that starts downloading the given items and displays their progress. The
 * constructor wraps the item Vector in an UpdateProgress and sizes the progress bar from its
 * total. It lays out the bar, a status label and a cancel button in a single-column grid. It then
 * starts both the downloader and a one-second Swing timer whose ProgressTimerListener is handed
 * this dialog. The cancel button only asks the downloader to cancel; actionPerformed does not
 * close the dialog.
 */
package com.galnotec.liveupdate;

import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class DownloadProgressDialog extends JDialog implements ActionListener {
	/**
	 * These fields are package-private, so other classes in this package, such as the timer
	 * listener that receives this dialog, can reach the bar, timer, downloader and label.
	 */
	JProgressBar progressBar;
	Timer pollTimer;
	UpdateProgress downloader;
	JLabel statusLabel;

    public DownloadProgressDialog(Frame frame, Vector items) {
        // The dialog is modal, so showing it blocks the caller until it is disposed; timer
        // callbacks still run on the event thread meanwhile.
        super(frame, Messages.getString(localize("")), true);
        this.downloader = new UpdateProgress(items);

        // The range is fixed once from downloader.getTotal(), so the bar's maximum does not follow
        // any later change in that total.
        this.progressBar = new JProgressBar(0, downloader.getTotal());
        progressBar.setValue(0);

        JPanel contentPane = new JPanel();
        contentPane.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(10, 10, 10, 10)));

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(localize(""), contentPane);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        contentPane.setLayout(gridbag);

        c.weightx = 0.0;
        c.weighty = 0.0;

        c.anchor = GridBagConstraints.WEST;

        c.insets = new Insets(5, 5, 5, 5);

        c.gridx = 0;
        c.gridy = 0;
        contentPane.add(progressBar, c);

        c.gridx = 0;
        c.gridy = 1;

        // Horizontal fill stretches only the status label across the column; the cancel button
        // resets fill to NONE below.
        c.fill = GridBagConstraints.HORIZONTAL;
        statusLabel = new JLabel(Messages.getString(localize("")));
        statusLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        contentPane.add(statusLabel, c);

        c.gridx = 0;
        c.gridy = 2;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(15, 5, 5, 5);
        JButton cancel = new JButton(WFStrings.CANCEL_BUTTON_STRING);
        cancel.setActionCommand(localize(""));
        cancel.addActionListener(this);

        contentPane.add(cancel, c);

        // The timer fires every 1000 ms on the event dispatch thread, where touching the Swing
        // components is allowed.
        pollTimer = new Timer(1000, new ProgressTimerListener(this));

        // Both the download and the polling start here in the constructor, before the caller has
        // shown the dialog.
        this.downloader.start();
        pollTimer.start();
    }

    public void actionPerformed(ActionEvent event) {
        // The command matches the one set on the cancel button because localize returns equal
        // strings for equal input.
        if (event.getActionCommand().equals(localize(""))) {
            downloader.cancel();
        }
    }

// Reverses the XOR obfuscation of string constants.
private static String localize(final String s) {
    final char[] charArray = s.toCharArray();
    // Each character is XORed with one of five fixed characters chosen by its index modulo 5; for
    // example, index 7 uses the third key. Since XOR undoes itself, applying the method twice
    // returns the input.
    for (int i = 0; i < charArray.length; i++) {
        char key;
        switch (i % 5) {
            case 0:
                key = 'i';
                break;
            case 1:
                key = '_';
                break;
            case 2:
                key = 'W';
                break;
            case 3:
                key = 't';
                break;
            default:
                key = '\u0010';
                break;
        }
        charArray[i] = (char) (charArray[i] ^ key);
    }
    return new String(charArray);
}
}
