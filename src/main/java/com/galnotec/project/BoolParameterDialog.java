/*
 * Builds a dialog that sets a boolean wire parameter from a two-entry combo box and writes the
 * choice back when applySelected runs. The constructor puts a read-only description across two
 * columns on top, with a label and the combo box on the row below. The single GridBagConstraints
 * object is changed between adds, so each component takes the settings assigned just before it.
 */
package com.galnotec.project;

import com.galnotec.gui.misc.GalnoTecDialog;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

class BoolParameterDialog extends GalnoTecDialog {

    /**
     * The parameter is edited in place: applySelected writes straight into its value field, so
     * callers see the change through the object itself.
     */
    final WireParameter.BoolParameter parameter;

    private JComboBox choice;

    BoolParameterDialog(WireParameter.BoolParameter parameter,Frame frame){

        super(frame,Messages.getString(decodeString("")),false,true,decodeString(""));

        this.parameter=parameter;

        Container c=getContentPane();
        c.setLayout(new GridBagLayout());

        GridBagConstraints cn=new GridBagConstraints();
        cn.weightx = 1;
        cn.weighty = 1;
        cn.insets=new Insets(5,5,5,5);

        // A JTextArea with a JLabel's font, no background and no editing looks like a label but
        // can show line breaks that the message text contains.
        JTextArea lb=new JTextArea(Messages.getString(decodeString("")));
        lb.setFont((new JLabel()).getFont());
        lb.setOpaque(false);
        lb.setEditable(false);
        cn.anchor=GridBagConstraints.CENTER;
        cn.gridx=0;
        cn.gridy=0;
        cn.gridwidth = 2;
        // The 15-pixel bottom inset leaves extra room under the description, and it is set back to
        // 5 right after because the constraints object is reused.
        cn.insets=new Insets(5,5,15,5);
        c.add(lb,cn);

        cn.insets=new Insets(5,5,5,5);
        JLabel lbl=new JLabel(Messages.getString(decodeString("")));
        cn.anchor=GridBagConstraints.EAST;
        cn.gridx=0;
        cn.gridy=1;
        cn.gridwidth = 1;
        c.add(lbl,cn);

        // Index 0 means true and index 1 means false, as applySelected reads it.
        choice=new JComboBox(new String[]{com.galnotec.propertyeditor.Messages.getString(decodeString("")),
                                          com.galnotec.propertyeditor.Messages.getString(decodeString(""))});
        cn.anchor=GridBagConstraints.WEST;
        cn.gridx=1;
        cn.gridy=1;
        cn.gridwidth = 1;
        // A weight of 1000 against the label column's 1 gives this column nearly all spare width.
        cn.weightx=1000;
        c.add(choice,cn);
    }

    /**
     * Always returns true because a combo selection needs no validation. Index 0 gives true, and
     * any other index, -1 for no selection included, gives false.
     */
    protected boolean applySelected(){
        parameter.value=choice.getSelectedIndex()==0;
        return true;
    }
    /**
     * XORs each character with one of five fixed values picked by its index modulo 5, so applying
     * it twice gives back the input.
     */
    static private String decodeString(String s){char c[]=s.toCharArray();for(int i=0,l=c.length; i<l; i++){ switch(i%5) {case 1:c[i]=(char)(c[i]^'j'); break; case 2:c[i]=(char)(c[i]^'g'); break; case 3:c[i]=(char)(c[i]^5); break; case 0:c[i]=(char)(c[i]^'E'); break; default:c[i]=(char)(c[i]^'.');}} return new String(c);}
}
