/*
 * Adds two combo box properties to the base component set: a choices string and a selected index.
 * Each has a setter that records an undoable edit and fires a change event, and the property
 * editors built in createPropertyEditorCollection feed their changes back into those setters. Both
 * serialization paths append choicesProp and then selectedIndexProp after the superclass data, so
 * readExternal must consume them in that same order.
 */
package wobs.tcombobox;

import com.galnotec.propertyeditor.NumberPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.propertyeditor.StringPropertyEditor;
import com.galnotec.undo.UndoableIntegerEdit;
import com.galnotec.undo.UndoableStringEdit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import wobs.tcomponent.TComponentProperties;

/**
 * TComboBox
 *
 */
public class TComboBoxProperties extends TComponentProperties implements Externalizable,PropertyEditorCollectionFactory {

    static final long serialVersionUID = -5415523920046511123L;

    /**
     * setChoicesProp calls equals on this field, so it must never be null.
     */
    private String choicesProp = decodeString("");
    /**
     * The editor allows -1 to 1000, and the view treats -1 as no selection.
     */
    private int selectedIndexProp = 0;

    public TComboBoxProperties() {
        super(decodeString(""));
        // Text starts empty and editing starts off, overriding the inherited field values.
        textProp = "";
	editableProp = false;

        setEnabledSupported(true);
        setTextSupported(true);
        setColumnsSupported(true);
        setHAlignSupported(true);
        setVAlignSupported(true);
	setEditableSupported(true);
        setSubmitKeySupported(true);
    }

    public void setChoicesProp(String choicesProp) {
        // An edit is recorded only on a real change. It captures the old and new values, and its
        // setValue re-enters this setter.
        if(!this.choicesProp.equals(choicesProp)) {
            UndoableStringEdit undoableChoicesProp = new UndoableStringEdit(this.choicesProp, choicesProp) {
                public void setValue(String newValue) {
                    setChoicesProp(newValue);
                }
            };
            getUndoManager().addEdit(undoableChoicesProp);
            this.choicesProp = choicesProp;
            // The old value is passed as null, so listeners get only the new value, handed to them
            // as a separate String copy.
            firePropertyChange(decodeString(""), null, new String(choicesProp));
        }
    }

    public String getChoicesProp() {
        return choicesProp;
    }

    public void setSelectedIndex(int selectedIndexProp) {
        // Works like setChoicesProp. This setter applies no range check; only the editor limits
        // the value to -1..1000.
        if(this.selectedIndexProp  != selectedIndexProp) {
            UndoableIntegerEdit undoableSelectedIndexProp = new UndoableIntegerEdit(this.selectedIndexProp, selectedIndexProp) {
                public void setValue(int newValue) {
                    setSelectedIndex(newValue);
                }
            };
            getUndoManager().addEdit(undoableSelectedIndexProp);
            this.selectedIndexProp = selectedIndexProp;
            firePropertyChange(decodeString(""), null, new Integer(selectedIndexProp));
        }
    }

    public int getSelectedIndex() {
        return selectedIndexProp;
    }

    public PropertyEditorCollection createPropertyEditorCollection() {
        PropertyEditorCollection peCollection = super.createPropertyEditorCollection();

        // The appended empty string only turns the value into a String. Panel edits then go
        // through setChoicesProp and so can be undone.
        StringPropertyEditor choicesPE = new StringPropertyEditor(decodeString(""), decodeString(""), getChoicesProp()+"");
        choicesPE.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                String propertyValue = (String) event.getNewValue();
                setChoicesProp(propertyValue);
            }
        });
        peCollection.addPropertyEditor(choicesPE);

        NumberPropertyEditor selectedIndexPE = new NumberPropertyEditor(decodeString(""), decodeString(""), new Integer(selectedIndexProp));
        // These bounds apply only to panel input; calling setSelectedIndex directly can store any
        // int.
        selectedIndexPE.setMin(new Integer(-1));
        selectedIndexPE.setMax(new Integer(1000));
        selectedIndexPE.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                int propertyValue = ((Integer)event.getNewValue()).intValue();
                setSelectedIndex(propertyValue);
            }
        });
        peCollection.addPropertyEditor(selectedIndexPE);

        return peCollection;
    }

 	public void writeExternal(ObjectOutput out){
		try{
            super.writeExternal(out);
            out.writeUTF(choicesProp);
            out.writeInt(selectedIndexProp);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public void readExternal(ObjectInput in){
		try{
            // Fields are read in the order writeExternal wrote them. If a read fails partway, the
            // fields not yet read keep their old values.
            super.readExternal(in);
            choicesProp = in.readUTF();
            selectedIndexProp = in.readInt();
        } catch (Exception e) {
            // An exception whose message equals the decoded marker is ignored without printing;
            // any other failure is printed and swallowed.
            if(!decodeString("").equals(e.getMessage()))
                e.printStackTrace();
        }
	}

 	public void writeData(DataOutputStream data) {
		try{
            super.writeData(data);
            // Uses the same field order as writeExternal: choices first, then the index.
            data.writeUTF(choicesProp);
            data.writeInt(selectedIndexProp);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    private static String decodeString(String s){
        char[] chars=s.toCharArray();int i=0;int n=chars.length;
        // Same per-position XOR, with this class's own key.
        for(;i<n;i++){char c=chars[i];c^=i%5==0?77:i%5==1?120:i%5==2?124:i%5==3?75:96;chars[i]=c;}
        s=new String(chars);return s;}
}
