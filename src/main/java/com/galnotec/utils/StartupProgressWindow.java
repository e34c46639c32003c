/*
 * Undecorated window holding a message above a progress bar.
 */
package com.galnotec.utils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * Window shown while the application data is installed at first start.
 */
public class StartupProgressWindow extends JWindow
{
    public StartupProgressWindow()
    {
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        // An etched outline with 15 pixels of empty space inside it frames the content.
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(15, 15, 15, 15)));
        panel.add(new JLabel(Messages.getString("")), BorderLayout.CENTER);
        JProgressBar bar = new JProgressBar();
        // Indeterminate mode animates the bar without being given a completed fraction.
        bar.setIndeterminate(true);
        panel.add(bar, BorderLayout.SOUTH);
        getContentPane().add(panel);
    }
}
