/*
 * Mouse handling for a wire view. Presses change which wires are selected and can open the context
 * menu, while entering and leaving switch the hover highlight and the end controls. Entering also
 * rebuilds the tooltip text from the port names. When the wire model's view mode is 1, selection
 * and tooltip cover every wire from getSameWobWires, otherwise only the view's own wire.
 * mouseEntered sets the tooltip delay to zero and mouseExited restores WireLinkView.toolTipDelay,
 * so tooltips appear immediately only while the pointer is over the view.
 */
package com.galnotec.gui;

import com.galnotec.project.Preferences;
import com.galnotec.project.WireModel;
import com.galnotec.utils.WFUtils;

import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ToolTipManager;

// Klasse "ToolTipMouseListener": class implements MouseListener
class ToolTipMouseListener extends MouseAdapter
{
    final WireLinkView owner;
    
    ToolTipMouseListener(WireLinkView owner)
    {
        this.owner = owner;
    }
    
    // Method "mousePressed": public void mousePressed implements java.awt.event.MouseListener
    @Override
    public void mousePressed(MouseEvent event)
    {
        // The menu shortcut modifier is Ctrl on most platforms and Command on macOS. Holding it
        // toggles the selection instead of replacing it.
        int cmd = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        
        if ((event.getModifiers() & cmd) == cmd) {
            // In view mode 1 the first wire sets the toggle direction for the whole group. If it
            // is selected, every wire is deselected, otherwise every wire is selected, so the
            // group always ends in one state. elementAt(0) needs the list to hold at least one
            // wire.
            if (owner.wireModel.getViewMode() == 1) {
                Vector wires = owner.wireModel.getSameWobWires();
                boolean selected = ((WireModel)wires.elementAt(0)).isSelected();
                Enumeration enm = wires.elements();
                while (enm.hasMoreElements()) {
                    ((WireModel)enm.nextElement()).setSelected2(!selected);
                }
            }
            else
                owner.getWireModel().setSelected2(!owner.getWireModel().isSelected());
        }
        else {
            // Without the shortcut modifier, a left press first clears the existing selection. A
            // right-button or popup-trigger press skips the clearing, so this wire is added to
            // what is already selected.
            if ((event.getModifiersEx() & java.awt.event.InputEvent.BUTTON3_DOWN_MASK) != java.awt.event.InputEvent.BUTTON3_DOWN_MASK && !event.isPopupTrigger())
                owner.getWireModel().getPort1WobModel().getSelectionManager().clearSelection();
            if (owner.wireModel.getViewMode() == 1) {
                Enumeration enm = owner.wireModel.getSameWobWires().elements();
                while (enm.hasMoreElements()) {
                    ((WireModel)enm.nextElement()).setSelected2(true);
                }
            }
            else
                owner.getWireModel().setSelected2(true);
        }
        
        // Focus is requested after the selection has changed, and the context menu comes last, so
        // it opens with the updated selection.
        owner.requestFocus();
        if (event.isPopupTrigger())
            owner.getWireModel().showContextMenu(event, owner);
    }
    
    // Method "mouseReleased": public void mouseReleased implements java.awt.event.MouseListener
    @Override
    public void mouseReleased(MouseEvent event)
    {
        // This repeats the press-time check for platforms that report the popup trigger on
        // release.
        if (event.isPopupTrigger())
            owner.getWireModel().showContextMenu(event, owner);
    }
    
    // Method "mouseExited": public void mouseExited implements java.awt.event.MouseListener
    @Override
    public void mouseExited(MouseEvent event)
    {
        // Puts back the normal delay that mouseEntered set to zero.
        ToolTipManager.sharedInstance().setInitialDelay(WireLinkView.toolTipDelay);
        // The highlight and end controls are only turned off while button 1 is up, so leaving the
        // view during a drag keeps them shown.
        if ((event.getModifiersEx() & java.awt.event.InputEvent.BUTTON1_DOWN_MASK)==0) {
            owner.setSelected(false);
            if (Preferences.isShowToolbar())
                owner.setEndsEnabled(false);
        }
    }
    
    // Method "mouseEntered": public void mouseEntered implements java.awt.event.MouseListener
    @Override
    public void mouseEntered(MouseEvent event)
    {
        // A zero initial delay shows the tooltip at once while the pointer is over the wire.
        ToolTipManager.sharedInstance().setInitialDelay(0);
        // As on exit, a held button 1 leaves the highlight and end controls unchanged.
        if ((event.getModifiersEx() & java.awt.event.InputEvent.BUTTON1_DOWN_MASK)==0) {
            owner.setSelected(true);
            if (Preferences.isShowToolbar())
                owner.setEndsEnabled(true);
        }
        
        // Any exception while building the text is printed, and the tooltip is not updated,
        // because setToolTipText comes only after the loop.
        try {
            String text = decryptString("") +
                    decryptString("");
            Vector wireVector;
            // The single-wire case is wrapped in a one-element vector, so the same loop builds the
            // text for both view modes.
            if (owner.wireModel.getViewMode() == 1)
                wireVector = owner.wireModel.getSameWobWires();
            else {
                wireVector = new Vector();
                wireVector.addElement(owner.getWireModel());
            }
            
            for (int i=0; i<wireVector.size(); i++) {
                WireModel wireModel = (WireModel)wireVector.elementAt(i);
                // Both port names go through WFUtils.convertToHtmlText before they are joined into
                // the text.
                String s1 = WFUtils.convertToHtmlText(wireModel.getPort1().getName());
                String s2 = WFUtils.convertToHtmlText(wireModel.getPort2().getName());
                String argName = wireModel.getPort2().getArgName();
                // getCompatibleFontName receives both port names and the argument name as one
                // string, so the font can differ from wire to wire with that text.
                String fontName = WFUtils.getCompatibleFontName(decryptString(""), s1+s2+argName);
                
                // A separator fragment goes before every wire except the first.
                if (i>0)
                    text += decryptString("");
                text += decryptString("") +
                        fontName +
                        decryptString("");
                text += ""+s1;
                text += decryptString("") +
                        getClass().getResource(decryptString("")) +
                        decryptString("");
                text += s2;
                
                // The argument part is added only when the second port's argument ID is non-null.
                // argName is still read for every wire and always forms part of the font sample.
                if (wireModel.getPort2().getArgID()!=null)
                    text += decryptString("") +
                            argName +
                            decryptString("");
                text += decryptString("");
            }
            text += decryptString("") +
                    decryptString("") +
                    decryptString("");
            owner.setToolTipText(text);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Lokale Hilfsroutine
    private static String decryptString(String encryptedText)
    {
        // Each character is XORed with one of five fixed values chosen by its index modulo 5. For
        // example, index 7 uses the third value and index 5 wraps around to the first. Running the
        // result through again gives back the input.
        var charArray = encryptedText.toCharArray();
        for (int i = 0, n = charArray.length; i<n; i++)
            switch (i%5) {
                case 0: charArray[i] ^= 40; break;
                case 1: charArray[i] ^= 80; break;
                case 2: charArray[i] ^= 107; break;
                case 3: charArray[i] ^= 20; break;
                default: charArray[i] ^= 48;
            }
        return new String(charArray);
    }

}
