/*
 * Holds the editable properties of a spin box, adding a step size to the shared component
 * properties. The step is edited through a number editor whose listener calls setStepProp. That
 * method records an undoable edit and fires a change event, and undoing replays setStepProp with
 * the old value. In both the externalized form and the data stream the step is written after the
 * base fields, so readers must take it from that position.
 */
package wobs.tspinbox;

import com.galnotec.propertyeditor.NumberPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import wobs.tcomponent.TComponentProperties;

public class TSpinBoxProperties extends TComponentProperties
    implements Externalizable, PropertyEditorCollectionFactory
{
    public TSpinBoxProperties()
    {
        super(decodeString(""));
        // The step starts at 1, and the text property is flagged to hold an integer.
        stepProp = 1;
        textProp = "";
        textPropIsInteger = true;
        setEnabledSupported(true);
        setTextSupported(true);
        setHAlignSupported(true);
        setVAlignSupported(true);
        setMinimumSupported(true);
        setMaximumSupported(true);
        setEditableSupported(true);
        setSubmitKeySupported(true);
    }

    public int getStepProp()
    {
        return stepProp;
    }

    public void setStepProp(int s)
    {
        // Setting the current value again does nothing: no edit is recorded and no event fires.
        if(stepProp != s)
        {
        	// The edit captures the old value before the field changes. Moving from 1 to 5 records
        	// (1, 5), so undo can restore 1.
        	StepPropertyEdit e = new StepPropertyEdit(this, stepProp, s);
            getUndoManager().addEdit(e);
            stepProp = s;
            firePropertyChange(decodeString(""), null, new Integer(s));
        }
    }

    @Override
    public PropertyEditorCollection createPropertyEditorCollection()
    {
        PropertyEditorCollection c = super.createPropertyEditorCollection();
        // The step editor starts at the current step, with a minimum of 0. Its listener writes
        // accepted values back through setStepProp.
        NumberPropertyEditor e = new NumberPropertyEditor(decodeString(""), decodeString(""), new Integer(stepProp));
        e.setMin(new Integer(0));
        StepPropertyListener l = new StepPropertyListener(this);
        e.addPropertyChangeListener(l);
        c.addPropertyEditor(e);
        return c;
    }

    @Override
    public void writeExternal(ObjectOutput out)
    {
        try
        {
            super.writeExternal(out);
            // The step follows the base fields; readExternal relies on this order.
            out.writeInt(stepProp);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void readExternal(ObjectInput in)
    {
        try
        {
            super.readExternal(in);
            // If reading fails before this line, stepProp keeps its prior value, which is 1 after
            // construction.
            stepProp = in.readInt();
        }
        catch(Exception e)
        {
            // An exception whose message equals the decoded string is silenced, and any other is
            // printed. Either way, reading stops at the failing call.
            if(!decodeString("").equals(e.getMessage()))
                e.printStackTrace();
        }
    }

    @Override
    public void writeData(DataOutputStream out)
    {
        try
        {
            super.writeData(out);
            // The step is appended after the base data, so a reader of this stream must take it
            // from that position.
            out.writeInt(stepProp);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each character is XORed with a fixed value chosen by its index mod 5, so the method is its
     * own inverse.
     */
    private static String decodeString(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
        {
            int k;
            switch(j % 5)
            {
            case 0:
                k = 52;
                break;

            case 1:
                k = 37;
                break;

            case 2:
                k = 110;
                break;

            case 3:
                k = 35;
                break;

            default:
                k = 31;
                break;
            }
            ac[j] = (char)(ac[j] ^ k);
        }

        return new String(ac);
    }

    static final long serialVersionUID = -238705178014051L;
    protected int stepProp;

}
