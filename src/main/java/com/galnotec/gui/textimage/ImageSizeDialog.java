/*
 * A modal dialog for choosing an image size: either the editor's preferred size or a custom width
 * and height, each entered in a numeric field bounded from 1 to 5000. OK sets the confirmed flag
 * only when both fields pass their checks, then hides the dialog. Cancel hides it and leaves the
 * flag unchanged. Because the dialog is modal, a caller can show it, then read isConfirmed and
 * getChosenSize after the show call returns.
 */
package com.galnotec.gui.textimage;

import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * A dialog which lets you change the image size.
 */
class ImageSizeDialog extends JDialog implements ActionListener {
    JLabel widthLabel;
    NumberTextField widthField;
    JLabel heightLabel;
    NumberTextField heightField;
    /**
     * Starts false and is only ever set to true by a successful OK.
     */
    private boolean confirmed = false;
    private JRadioButton originalSizeButton;
    JRadioButton customSizeButton;
    final TextImageDialog editor;

    /**
     * Creates a new <code>ImageSizeDialog</code> instance.
     *
     * @param editor the editor dialog
     * @param width initial width
     * @param height initial height
     * @param parent parent window
     */
    public ImageSizeDialog(final TextImageDialog editor, int width, int height, JDialog parent) {
        // The final true makes the dialog modal, so setVisible(true) blocks the caller until the
        // dialog is hidden.
        super(parent, Messages.getString(decode("")), true);
        this.editor = editor;
        // One listener instance serves both radio buttons and is given both this dialog and the
        // editor.
        SizeOptionListener radioActionListener = new SizeOptionListener(this, editor);
        customSizeButton = new JRadioButton(Messages.getString(decode("")));
        customSizeButton.addActionListener(radioActionListener);
        originalSizeButton = new JRadioButton(Messages.getString(decode("")));
        originalSizeButton.addActionListener(radioActionListener);
        // The group keeps the two radio buttons mutually exclusive, so getChosenSize can test the
        // custom button alone.
        ButtonGroup group = new ButtonGroup();
        group.add(originalSizeButton);
        group.add(customSizeButton);
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        topPanel.add(originalSizeButton, gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        topPanel.add(customSizeButton, gbc);
        widthLabel = new JLabel(Messages.getString(decode("")));
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        // The 35-pixel left inset indents the width and height rows under the radio buttons.
        gbc.insets = new Insets(5, 35, 5, 5);
        topPanel.add(widthLabel, gbc);
        gbc.insets = new Insets(2, 5, 2, 5);
        widthField = new NumberTextField(Integer.valueOf(width), 6);
        widthField.setMin(1.0);
        widthField.setMax(5000.0);
        gbc.gridx = 1;
        topPanel.add(widthField, gbc);
        heightLabel = new JLabel(Messages.getString(decode("")));
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.insets = new Insets(5, 35, 5, 5);
        topPanel.add(heightLabel, gbc);
        gbc.insets = new Insets(2, 5, 2, 5);
        heightField = new NumberTextField(Integer.valueOf(height), 6);
        heightField.setMin(1.0);
        heightField.setMax(5000.0);
        gbc.gridx = 1;
        topPanel.add(heightField, gbc);
        // Custom size is selected by default. setSelected fires no action event, so the radio
        // listener is not run here.
        customSizeButton.setSelected(true);
        JPanel bottomPanel = new JPanel();
        JButton okButton = new JButton(WFStrings.OK_BUTTON_STRING);
        // Pressing Enter anywhere in the dialog triggers OK.
        SwingUtilities.getRootPane(this).setDefaultButton(okButton);
        bottomPanel.add(okButton);
        okButton.setActionCommand(decode(""));
        okButton.addActionListener(this);
        JButton cancelButton = new JButton(WFStrings.CANCEL_BUTTON_STRING);
        bottomPanel.add(cancelButton);
        cancelButton.setActionCommand(decode(""));
        cancelButton.addActionListener(this);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(decode(""), topPanel);
        getContentPane().add(decode(""), bottomPanel);
    }

    /**
     * Reacts to button pressings.
     *
     * @param e the event
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals(decode(""))) {
            // Height is checked first; if it fails, the && short-circuits and the width field is
            // not checked.
            if(heightField.check() && widthField.check()) {
                confirmed = true;
                // The dialog is hidden, not disposed, so the fields stay readable after the modal
                // show returns.
                setVisible(false);
            }
        }else if(e.getActionCommand().equals(decode(""))) {
            // Cancel hides the dialog without touching the confirmed flag.
            setVisible(false);
        }
    }

    /**
     * Whether the dialog was confirmed.
     *
     * @return <code>true</code> if dialog was confirmed
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Returns the chosen size.
     *
     * @return the entered size, or the editor's size if the custom size is not selected
     */
    public Dimension getChosenSize() {
        // For example, with the custom button selected and 640 and 480 entered, this returns 640
        // by 480. With the original-size button selected, it returns whatever the editor reports.
        if(customSizeButton.isSelected()) {
            return new Dimension(widthField.getInteger(), heightField.getInteger());
        }
        return editor.getEditorPreferredSize();
    }
    /**
     * XORs each character with one of five fixed keys, picked by its position modulo 5, and
     * returns the resulting string.
     */
    private static String decode(String encoded) { char[] result = encoded.toCharArray();int k; for (int i = 0, length = result.length; i < length; i++) { switch (i % '\005') {case 0:k = '\021';break;case 1:k = '`';break;case 2:k = '\004';break;case 3:k = '\005';break;default:k = '\016';} result[i] = (char) (result[i] ^ k); } return new String(result); }
}
