/*
 * Adds a chooser panel that shows the model's color as six hex digits and writes typed hex back to
 * the shared selection model. updateChooser copies the model's color into the text field. Pressing
 * Enter or leaving the field parses the text and sets the model's color when the text parses.
 */
package com.galnotec.gui.misc;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class HexColorPanel extends AbstractColorChooserPanel implements FocusListener, ActionListener
{
    private JTextField hexField = new JTextField(7);
    final HexColorChooser chooser;

    public HexColorPanel(HexColorChooser chooser)
    {
        super();
        this.chooser=chooser;
    }
       
    public String toHex( Color c )
    {
       // getRGB puts alpha in the top byte, so an opaque color always gives eight hex digits and
       // the six kept keep their leading zeros: opaque blue 0xFF0000FF gives "ff0000ff" and then
       // "0000FF".
       return Integer.toHexString(c.getRGB()).substring(2).toUpperCase();
    }
    
    protected void buildChooser()
    {
        // The chooser framework calls buildChooser when it installs the panel, so the listeners
        // are attached here once.
        this.add(new JLabel(Messages.getString(decode(""))));  //$NON-NLS-1$
        this.add(hexField);
        hexField.addFocusListener(this);
        hexField.addActionListener(this);
    }

    public void updateChooser()
    {
        Color color=getColorFromModel();
        hexField.setText(toHex(color));
    }

    private Color parseHexField(){
        try{
            // The text is trimmed and parsed as base 16, and new Color(int) ignores bits above 24,
            // so "FF8000" yields an opaque orange.
            int colorValue=Integer.parseInt(hexField.getText().trim(),16);
            Color color = new Color(colorValue);
            return color;
        }catch(Exception e){
            return null;
        }
    }

    private void applyHexField(){
        Color selectedColor=parseHexField();
        // Unparsable text leaves the model unchanged, and the field text is not reset here.
        if (selectedColor!=null)
            this.getColorSelectionModel().setSelectedColor(selectedColor);
    }
    
    public String getDisplayName()
    {
        return Messages.getString(decode(""));  //$NON-NLS-1$
    }

    public Icon getLargeDisplayIcon()
    {
        return null;
    }

    public Icon getSmallDisplayIcon()
    {
        return null;
    }
        
    public void focusGained(FocusEvent e) {
        // not used
    }
    
    /**
     * Focus loss and Enter both commit, so a typed value is applied even without pressing Enter.
     */
    public void focusLost(FocusEvent e) {
        applyHexField();
    }
    
    public void actionPerformed(ActionEvent e) {
        applyHexField();
    }

    // decodes an XOR-encoded string constant
    private static String decode(String s) {
        // Uses five keys of its own, cycled by index modulo 5.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 113; break;
                case 1: key = 41; break;
                case 2: key = 51; break;
                case 3: key = 3; break;
                default: key = 78; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
    
}
