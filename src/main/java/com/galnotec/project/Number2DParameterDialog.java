/*
 * Builds a dialog that edits a two-dimensional numeric wire parameter, with a read-only
 * description above two rows that each hold a label and a number field. applySelected checks both
 * fields before writing either one, so the parameter changes only when both are valid, and it
 * returns false otherwise. The constraints object is reused, so weightx and insets are set back
 * explicitly between components.
 */
package com.galnotec.project;

import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.gui.misc.GalnoTecDialog;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextArea;

class Number2DParameterDialog extends GalnoTecDialog {

    final WireParameter.Number2DParameter parameter;

    private NumberTextField xField;
    private NumberTextField yField;

    Number2DParameterDialog(WireParameter.Number2DParameter parameter, Frame frame){

        super(frame,Messages.getString(decodeString("")),false, true, decodeString(""));

        this.parameter=parameter;

        Container c=getContentPane();
        c.setLayout(new GridBagLayout());

        GridBagConstraints cn=new GridBagConstraints();
        cn.weightx = 1;
        cn.weighty = 1;
        cn.insets=new Insets(5,5,5,5);

        JTextArea lb=new JTextArea(Messages.getString(decodeString("")));
        lb.setFont((new JLabel()).getFont());
        lb.setOpaque(false);
        lb.setEditable(false);
        cn.anchor=GridBagConstraints.CENTER;
        cn.gridx=0;
        cn.gridy=0;
        cn.gridwidth = 2;
        cn.insets=new Insets(5,5,15,5);
        c.add(lb,cn);

        cn.insets=new Insets(5,5,5,5);
        JLabel lbl=new JLabel(Messages.getString(decodeString("")));
        cn.anchor=GridBagConstraints.EAST;
        cn.gridx=0;
        cn.gridy=1;
        cn.gridwidth = 1;
        c.add(lbl,cn);

        // Both fields start at 0, not at the parameter's current x and y.
        xField=new NumberTextField(new Double(0), 10);
        cn.anchor=GridBagConstraints.WEST;
        cn.gridx=1;
        cn.gridy=1;
        cn.gridwidth = 1;
        // A weight of 1000 gives the field column almost all spare width.
        cn.weightx=1000;
        c.add(xField,cn);

        lbl=new JLabel(Messages.getString(decodeString("")));
        cn.anchor=GridBagConstraints.EAST;
        cn.gridx=0;
        cn.gridy=2;
        cn.gridwidth = 1;
        // Sets the label column's weight back to 1; without this the y label would keep the 1000
        // set for the x field.
        cn.weightx=1;
        c.add(lbl,cn);

        yField=new NumberTextField(new Double(0), 10);
        cn.anchor=GridBagConstraints.WEST;
        cn.gridx=1;
        cn.gridy=2;
        cn.gridwidth = 1;
        cn.weightx=1000;
        c.add(yField,cn);
    }

    /**
     * Checks x and then y, and if x fails y is not checked. Both coordinates are assigned only
     * after both checks pass, so a failed check never leaves one coordinate updated and the other
     * stale.
     */
    protected boolean applySelected(){

        if(!xField.check(false))return false;
        if(!yField.check(false))return false;

        parameter.x=xField.getDouble();
        parameter.y=yField.getDouble();

        return true;
    }
    static private String decodeString(String s){char c[]=s.toCharArray();for(int i=0,l=c.length; i<l; i++){ switch(i%5) {case 1:c[i]=(char)(c[i]^'X'); break; case 2:c[i]=(char)(c[i]^'F'); break; case 3:c[i]=(char)(c[i]^2); break; case 0:c[i]=(char)(c[i]^'G'); break; default:c[i]=(char)(c[i]^7);}} return new String(c);}
}
