/*
 * Provides a modal dialog base with a bordered content panel above a row of ok, cancel, apply and
 * help buttons, where cancel is always present. Every constructor chains to one of two full
 * constructors that store the help id and run init. Button clicks reach the protected handlers
 * through DialogButtonListener, and close requests reach them through DialogWindowListener.
 * okSelected disposes only when applySelected returns true, while cancelSelected records the
 * cancel before disposing. Subclasses fill getContentPane, which returns the inner panel, and
 * override applySelected to keep the dialog open.
 */
package com.galnotec.gui.misc;

import com.galnotec.gui.WF;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * base class for dialogs
 */
public class GalnoTecDialog extends JDialog {

    /**
     * Created in init, which every constructor runs, so it is set before subclass constructors
     * continue.
     */
    private JPanel contentPanel;
    /**
     * Set only by cancelSelected and stays true once set.
     */
    private boolean isCanceled = false;
    /**
     * Passed to the main help window by helpSelected; it is null from the shorter constructors.
     */
    private String helpID;

    /**
     * Defaults are no apply button, no help button, an ok button and a null help id.
     */
    public GalnoTecDialog(Frame owner, String title) {
        this(owner, title, false, false, null);
    }

    public GalnoTecDialog(Frame owner, String title, boolean showApplyButton) {
        this(owner, title, showApplyButton, false, null);
    }

    public GalnoTecDialog(Frame owner, String title, boolean showApplyButton, boolean showHelpButton, String helpID) {
        this(owner, title, showApplyButton, showHelpButton, true, helpID);
    }
    
    public GalnoTecDialog(Frame owner, String title, boolean showApplyButton, boolean showHelpButton, boolean showOkButton, String helpID) {
        // The true argument makes the dialog modal.
        super(owner, title, true);
        this.helpID = helpID;
        init(showApplyButton, showHelpButton, showOkButton);
    }

    public GalnoTecDialog(java.awt.Dialog owner, String title) {
        this(owner, title, false, false, null);
    }

    public GalnoTecDialog(java.awt.Dialog owner, String title, boolean showApplyButton) {
        this(owner, title, showApplyButton, false, null);
    }

    public GalnoTecDialog(java.awt.Dialog owner, String title, boolean showApplyButton, boolean showHelpButton, String helpID) {
        this(owner, title, showApplyButton, showHelpButton, true, helpID);
    }
    
    public GalnoTecDialog(java.awt.Dialog owner, String title, boolean showApplyButton, boolean showHelpButton, boolean showOkButton, String helpID) {
        super(owner, title, true);
        this.helpID = helpID;
        init(showApplyButton, showHelpButton, showOkButton);
    }

    private void init(boolean showApplyButton, boolean showHelpButton, boolean showOkButton) {
        this.setIconImage(WFUtils.getImageIcon(decode("")).getImage());
        // Closing is left to DialogWindowListener, which routes it through cancelSelected so
        // isCanceled is set.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new DialogWindowListener(this));

        DialogButtonListener dialogButtonListener = new DialogButtonListener(this);

        contentPanel = new JPanel();
        // super.getContentPane is required here because this class overrides getContentPane to
        // return contentPanel; calling the override would put both panels inside the inner panel.
        super.getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(10, 10, 10, 10)));
        // Uses the add(String, Component) form, where the string is the BorderLayout region; the
        // button panel goes into a separate region.
        super.getContentPane().add(decode(""), contentPanel);

        JPanel buttonPanel = new JPanel();
        super.getContentPane().add(decode(""), buttonPanel);
        
        // Buttons are added left to right as ok, cancel, apply, help, and each is tagged with an
        // action command that DialogButtonListener compares.
        if (showOkButton) {
            JButton okButton = new JButton(WFStrings.OK_BUTTON_STRING);
            buttonPanel.add(okButton);
            okButton.setActionCommand(decode(""));
            okButton.addActionListener(dialogButtonListener);
            // Making ok the root pane's default button lets Enter trigger okSelected; without an
            // ok button there is no default button.
            SwingUtilities.getRootPane(this).setDefaultButton(okButton);
        }

        JButton cancelButton = new JButton(WFStrings.CANCEL_BUTTON_STRING);
        buttonPanel.add(cancelButton);
        cancelButton.setActionCommand(decode(""));
        cancelButton.addActionListener(dialogButtonListener);

        if (showApplyButton) {
            JButton applyButton = new JButton(WFStrings.APPLY_BUTTON_STRING);
            buttonPanel.add(applyButton);
            applyButton.setActionCommand(decode(""));
            applyButton.addActionListener(dialogButtonListener);
        }

        if (showHelpButton) {
            JButton helpButton = new JButton(WFStrings.HELP_BUTTON_STRING);
            buttonPanel.add(helpButton);
            helpButton.setActionCommand(decode(""));
            helpButton.addActionListener(dialogButtonListener);
        }
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * An override must still dispose, or the modal dialog stays open.
     */
    protected void cancelSelected() {
        isCanceled = true;
        dispose();
    }

    /**
     * When applySelected returns false the dialog stays open and isCanceled stays false.
     */
    protected void okSelected() {
        if (applySelected())
            dispose();
    }
    
    /**
     * Returns true by default. The apply button calls this directly and ignores the result, while
     * okSelected uses the result to decide whether to close.
     */
    protected boolean applySelected() {
        //
        // override me
        //
        return true;
    }

    protected void helpSelected() {
        WF.showModalMainHelp(this, helpID);        
    }
    
    /**
     * Overridden so components added through the content pane land in the bordered inner panel
     * rather than in the root pane that holds both panels.
     */
    public Container getContentPane() {
        return contentPanel;
    }

    // decodes an XOR-encoded string constant
    private static String decode(String s) {
        // Uses its own five keys, cycled by index modulo 5; since XOR undoes itself, encoding and
        // decoding are the same step.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 20; break;
                case 1: key = 124; break;
                case 2: key = 98; break;
                case 3: key = 99; break;
                default: key = 17; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
