/*
 * Builds the frame shown while no valid license is present and, after activation, swaps its
 * contents for an edition-specific confirmation. The constructor assembles a header of logo and
 * explanatory text read from the program resources folder, an optional trial banner, and a button
 * row whose buttons all report to one LicenseDialogButtonListener through their action commands.
 * activateLicense turns a key and user name into a LicenseState, and only a valid one replaces
 * LicenseManager.licenseState, is saved and leads on to showLicenseScreen. showLicenseScreen
 * either rebuilds the content pane around the confirmation text and an OK button, or, for tryout
 * licenses, hides the frame and starts a LicenseRecheckThread.
 */
package com.galnotec;

import com.galnotec.gui.WF;
import com.galnotec.gui.misc.HelpPane;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
* Frame shown when no valid license is present; lets the user enter an
* activation key, order online or quit.
*/
public class LicenseDialog extends JFrame
{

	RegistrationDialog frameHandler;
    final LicenseManager manager;
    /**
     * Always created with the second entry selected, but only added to the button row when no
     * edition lock is set, that is when editionLock is -1.
     */
    JComboBox licenseTypeCombo;

    /**
     * New license dialog.
     */
    public LicenseDialog(final LicenseManager manager)
    {
        // The call to super must come first, so the localized title is looked up inline in the
        // argument.
        super(Messages.getString(decode("")));

        this.manager = manager;

        setIconImage(WFUtils.getImageIcon(decode("")).getImage());
        setResizable(false);
        // exit the application when the frame is closed
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        frameHandler = new RegistrationDialog(this, this);
        getContentPane().setLayout(new BorderLayout());

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());

        ////////////////////////////////////
        // logo
        JLabel logo = new JLabel(WFUtils.getImageIcon(decode("")));
        logo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        topPanel.add(decode(""), logo);

        HelpPane textLabel = new HelpPane();
        textLabel.setOpaque(false);
        textLabel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        String file;
        // The explanatory text file depends first on the not-for-resale tryout flag and only
        // otherwise on whether hardware locking is off, giving three possible files.
        if (LicenseManager.isNotForResaleTryout())
        {
            file = decode("");
        }
        else
        {
            if (WFConstants.noHardwareLock())
            {
                file = decode("");
            }
            else
            {
                file = decode("");
            }
        }
        String text = WFUtils.getFileAsString(new File(WFConstants.PROGRAM_RESOURCES_FOLDER,
                                                         file), decode(""));
        String edition = "";
        // Each of the lock values 23, 24, 25 and 26 selects its own localized edition name; -1 or
        // any other value leaves edition empty, so the placeholder below is replaced by nothing.
        if(LicenseManager.editionLock != -1)
        {
            if (LicenseManager.editionLock == 23)
            {
                edition = Messages.getString(decode(""));
            }
            else if  (LicenseManager.editionLock == 24)
            {
                edition = Messages.getString(decode(""));
            }
            else if (LicenseManager.editionLock == 25)
            {
                edition = Messages.getString(decode(""));
            }
            else if (LicenseManager.editionLock == 26)
            {
                edition = Messages.getString(decode(""));
            }
        }
        // replaceAll treats its first argument as a regular expression and the edition text as a
        // replacement pattern, in which backslashes and dollar signs have special meaning.
        text = text.replaceAll(decode(""), edition);
        textLabel.setText(text);
        topPanel.add(decode(""), textLabel);
        getContentPane().add(decode(""), topPanel);
        // Set only by the trial banner when no days remain; it then disables the license key
        // button and the type combo, while the buy and quit buttons follow their own rules.
        boolean disableControls = false;
        ////////////////////////////////////
        // banner showing the remaining trial days
        if (WFConstants.noHardwareLock()
            && !LicenseManager.isNotForResaleTryout())
        {
            try
            {
                // Days left are 30 minus the whole days since the date check file was last
                // modified; integer division rounds down, so a file modified 12.5 days ago gives
                // 30 - 12 = 18, and after 31 days the result is -1, which Math.max clamps to 0.
                int daysLeft = (int)(30L
                                 - ( (System.currentTimeMillis() - WFConstants.DATE_CHECK_FILE.lastModified())
                                                                                        / ( (long)1000 * 60 * 60 * 24)));
                daysLeft = Math.max(0, daysLeft);
                String expiresWarning2 = Messages.getString(decode(""));
                
                final String expiresWarning = decode("")
                    + WFUtils.format(expiresWarning2, new Object[] { String.valueOf(daysLeft) });
                JLabel infoBanner = new JLabel();
                infoBanner.setFont(WFUtils.getCompatibleFont(new Font(decode(""), Font.BOLD, 12), expiresWarning));
                infoBanner.setText(expiresWarning);
                infoBanner.setHorizontalAlignment(SwingConstants.CENTER);
                infoBanner.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                // Zero remaining days disables key entry, while the quit button stays usable.
                if (daysLeft == 0)
                {
                    disableControls = true;
                }
                topPanel.add(decode(""), infoBanner);
            }
            catch (Exception e)
            {
                // Any failure while building the banner only prints its trace; the banner is left
                // out and disableControls keeps the value set so far.
                e.printStackTrace();
            }
        }

        getContentPane().add(decode(""), new JSeparator(SwingConstants.HORIZONTAL));

        ////////////////////////////////////
        // button panel
        JPanel closePanel = new JPanel();
        // One listener serves all three buttons and tells them apart by the action command set on
        // each.
        LicenseDialogButtonListener buttonListener = new LicenseDialogButtonListener(this);
        JButton licenseKeyButton = new JButton(Messages.getString(decode("")));
        licenseKeyButton.setEnabled(!disableControls);
        licenseKeyButton.setActionCommand(decode(""));
        licenseKeyButton.addActionListener(buttonListener);
        closePanel.add(licenseKeyButton);

        ////////////////////////////////////
        // license type selection
        String[] licenseEntries = new String[]
                                             {
    		Messages.getString(decode("")),
    		Messages.getString(decode("")),
    		Messages.getString(decode(""))
                                             };
        licenseTypeCombo = new JComboBox(licenseEntries);
        licenseTypeCombo.setEnabled(!disableControls);
        licenseTypeCombo.setSelectedIndex(1);
        licenseTypeCombo.setEditable(false);

        // The combo and a 30-pixel spacer join the row only without an edition lock; with a lock
        // the combo still exists but is never shown.
        if(LicenseManager.editionLock == -1)
        {
            closePanel.add(licenseTypeCombo);
            JPanel spacer = new JPanel();
            spacer.setPreferredSize(new Dimension(30, 1));
            closePanel.add(spacer);

        }
        JButton buyButton = new JButton(Messages.getString(decode("")));
        // Ordering is disabled only for the not-for-resale tryout, regardless of the remaining
        // trial days.
        buyButton.setEnabled(!LicenseManager.isNotForResaleTryout());
        buyButton.setActionCommand(decode(""));
        buyButton.addActionListener(buttonListener);
        closePanel.add(buyButton);

        ////////////////////////////////////
        // quit button
        JButton closeButton = new JButton(WFStrings.QUIT_BUTTON_STRING);
        closeButton.setActionCommand(decode(""));
        closeButton.addActionListener(buttonListener);
        closePanel.add(closeButton);

        getContentPane().add(decode(""), closePanel);


    }// end LicenseDialog()


    /**
     * Shows the license confirmation screen, or rechecks the license in a
     * background thread for tryout licenses.
     */
    public void showLicenseScreen()
    {
        // Any exception while rebuilding the screen or starting the recheck is printed and
        // swallowed, leaving the frame in whatever state it had reached.
        try
        {
            // not tryout evaluation
            if (!LicenseManager.isTryout())
            {
                // Clears the registration layout so the confirmation text and OK button replace it
                // inside the same frame.
                getContentPane().removeAll();
                String file2;
                if (WFConstants.noHardwareLock())
                {
                    file2 = decode("");
                }
                else
                {
                    file2 = decode("");
                }

                String file;
                // The file name is an edition-specific prefix plus the hardware-lock suffix chosen
                // above; editions 23, 24 and 25 each have their own prefix, and every other
                // edition, including 26, shares the last one.
                if (LicenseManager.licenseState.getEdition() == 23)
                {
                    file = decode("") + file2;
                }
                else if (LicenseManager.licenseState.getEdition() == 24)
                {
                    file = decode("") + file2;
                }
                else if (LicenseManager.licenseState.getEdition() == 25)
                {
                    file = decode("") + file2;
                }
                else
                {
                    file = decode("") + file2;
                }

                HelpPane helpPane = new HelpPane();
                helpPane.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
                helpPane.setText(WFUtils.getFileAsString(new File(WFConstants.PROGRAM_RESOURCES_FOLDER, file), decode("")));
                getContentPane().add(decode(""), helpPane);

                // new button panel
                JPanel okPanel = new JPanel();
                JButton okButton = new JButton(WFStrings.OK_BUTTON_STRING);
                JRootPane rootPane = SwingUtilities.getRootPane(this);

                // Making OK the root pane's default button lets the Enter key trigger it.
                rootPane.setDefaultButton(okButton);
                okPanel.add(okButton);
                getContentPane().add(decode(""), okPanel);

                // ok button listener
                okButton.addActionListener(new LicenseDialogCloseListener(this));
                WF.showCenteredWindow(this);
            }
            // tryout: recheck the license in the background
            else
            {
                // Tryout path: the frame is hidden before the recheck thread starts, and the
                // thread is given this frame.
                setVisible(false);
                LicenseRecheckThread recheckThread = new LicenseRecheckThread(this);
                recheckThread.start();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * The static LicenseManager.licenseState is replaced before showLicenseScreen runs because
     * that method reads the edition from it; an invalid key only shows an error message and leaves
     * the current state and the dialog untouched.
     */
    final void activateLicense(final String key, final String userName)
    {
        LicenseState keyState = new LicenseState(manager, key, userName);
        if (keyState.isValid())
        {
            LicenseManager.licenseState = keyState;
            keyState.save();
            showLicenseScreen();
        }
        else
        {
            JOptionPane.showMessageDialog(this,
                                          Messages.getString(decode("")),
                                          WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
        }

    }

    
    /**
     * XORs each character with a key that cycles through five fixed values by position, so
     * characters 0 and 5 use the same key; since XOR is its own inverse, applying this twice
     * returns the input.
     */
    private static String decode(final String source)
    {
        final char[] result = source.toCharArray();
        final int length = result.length;

        for(int i = 0; i < length; i++)
        {
            final int index = i;
            final char c = result[index];
            final int key;

            switch(i % 5)
            {
                case 0: key = 22; break;
                case 1: key = 25; break;
                case 2: key = 63; break;
                case 3: key = 55; break;
                default: key = 7; break;
            }
            result[index] = (char)(c ^ key);
        }
        return new String(result);
    }

}// end class com.galnotec.LicenseDialog
