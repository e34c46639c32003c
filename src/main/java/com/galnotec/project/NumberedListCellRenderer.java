/*
 * Renders each list entry as its text after FileDependency.removeCheckSum, with a 1-based position
 * number in front when numbering is on.
 */
package com.galnotec.project;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class NumberedListCellRenderer extends DefaultListCellRenderer
{

    final ItemTransferDialog owner;

    private boolean numbered;

    public NumberedListCellRenderer(ItemTransferDialog owner, boolean numbered)
    {
        super();
        this.owner=owner;
        this.numbered=numbered;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
        // The super call sets colours, font and selection look on this same component, and only
        // its text is replaced afterwards.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String prefix = "";
        // The else belongs to the inner if, so nothing is prefixed when numbering is off. Indexes
        // up to 8 get a leading zero so numbers line up: index 0 gives 01, index 8 gives 09 and
        // index 9 gives 10, each followed by the same fixed suffix.
        if(numbered)  if(index<=8) prefix = "0" + (index + 1) + decodeString("");  else prefix = (index + 1) + decodeString("");
        setText(prefix+ FileDependency.removeCheckSum(value.toString()));
        return this;
    }

    static private String decodeString(String s){char c[]=s.toCharArray();for(int i=0,l=c.length; i<l; i++){ switch(i%5) {case 1:c[i]=(char)(c[i]^'i'); break; case 2:c[i]=(char)(c[i]^'}'); break; case 3:c[i]=(char)(c[i]^'q'); break; case 0:c[i]=(char)(c[i]^';'); break; default:c[i]=(char)(c[i]^'h');}} return new String(c);}
}
