/*
 * Design-time properties of a tree: a selection mode plus angle and line flags, on top of
 * TComponentProperties. Each setter records an undoable edit, then fires a property change.
 * createPropertyEditorCollection wires a combo box and two boolean editors back to these setters
 * through small listener classes. writeExternal and readExternal store the three values after the
 * superclass data in matching order. writeData instead emits the selection as its option text.
 */
package wobs.ttree;

import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.ComboBoxPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.undo.UndoableBooleanEdit;
import com.galnotec.undo.UndoableIntegerEdit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import wobs.tcomponent.TComponentProperties;

public class TTreeProperties extends TComponentProperties implements Externalizable, PropertyEditorCollectionFactory{
	
	static final long serialVersionUID = -9678129574179832L;
	
	/**
	 * Index into the three selection options; SINGLE, INTERVAL and MULTIPLE carry the same values
	 * 0 to 2.
	 */
	private int selectionProp = 0;
    protected boolean angleProp=true;
    protected boolean lineProp=false;
    
    private static final int SINGLE=0;
	private static final int INTERVAL=1;
	private static final int MULTIPLE=2;
	
	/**
	 * Clears the text, sets both alignments to 0, and turns on the enabled, alignment and
	 * submit-key features.
	 */
	public TTreeProperties() {
		super(decode(""));
		textProp = "";
		hAlignProp = 0;
		vAlignProp = 0;
		setEnabledSupported(true);
		setHAlignSupported(true);
		setVAlignSupported(true);
		setSubmitKeySupported(true);
	}
	
	public int getSelectionProp(){return selectionProp;}
	/**
	 * Equal values are skipped, so no empty undo step or event arises. The edit captures the old
	 * value before the field changes; for example, going from 0 to 2 records SelectionEdit(0, 2).
	 */
	public void setSelectionProp(int selection) {
		if (selectionProp != selection) {
			SelectionEdit undoableEdit = new SelectionEdit(this, selectionProp, selection);
			getUndoManager().addEdit(undoableEdit);
			selectionProp = selection;
			firePropertyChange(decode(""), null, new Integer(selection));
		}
	}
	
	/**
	 * Follows the same change-only pattern as setSelectionProp: record the edit, assign the field,
	 * then fire the event.
	 */
	public void setAngleProp(boolean angle) {
		if (angleProp != angle) {
			AngleEdit undoableEdit = new AngleEdit(this, angleProp, angle);
			getUndoManager().addEdit(undoableEdit);
			angleProp = angle;
			firePropertyChange(decode(""), null, new Boolean(angle));
		}
	}
	
	public boolean isAngleProp(){return angleProp;}
	
	/**
	 * Follows the same change-only pattern as setAngleProp, this time for the line flag.
	 */
	public void setLineProp(boolean line) {
		if (lineProp != line) {
			LineEdit undoableEdit = new LineEdit(this, lineProp, line);
			getUndoManager().addEdit(undoableEdit);
			lineProp = line;
			firePropertyChange(decode(""), null, new Boolean(line));
		}
	}
	
	public boolean isLineProp(){return lineProp;}

	/**
	 * Adds three editors after the superclass ones: a combo box seeded with the current index, and
	 * two boolean editors. Each listener forwards edits to the matching setter, so changes made in
	 * the editor become undoable.
	 */
	public PropertyEditorCollection createPropertyEditorCollection() {
		PropertyEditorCollection p = super.createPropertyEditorCollection();
		String[]   selectionOptions = new String[] { decode(""), decode(""),  decode("") };
		ComboBoxPropertyEditor peSelection = new ComboBoxPropertyEditor(decode(""), decode(""), selectionOptions, selectionProp);
		peSelection.addPropertyChangeListener(new SelectionListener(this));
		p.addPropertyEditor(peSelection);
		
		BooleanPropertyEditor peAngle = new BooleanPropertyEditor(decode(""), decode(""), isAngleProp());
		peAngle.addPropertyChangeListener(new AngleListener(this));
		p.addPropertyEditor(peAngle);

		BooleanPropertyEditor peLine = new BooleanPropertyEditor(decode(""), decode(""), isLineProp());
		peLine.addPropertyChangeListener(new LineListener(this));
		p.addPropertyEditor(peLine);
		
		return p;
	}

	/**
	 * Maps selectionProp to its option text; only 0, 1 and 2 have an entry in the array.
	 */
	protected String getSelectionOption() {
		String[] options = new String[] { decode(""), decode(""), decode("") };
		return options[selectionProp];
	}
	
	
	/**
	 * The order must match readExternal: superclass data, then angle, line and selection.
	 */
	public void writeExternal(ObjectOutput out){
		try{
			super.writeExternal(out);
	    	out.writeBoolean(angleProp);
	    	out.writeBoolean(lineProp);
	    	out.writeInt(selectionProp);
		}catch(Exception e){
	    	e.printStackTrace();
		}
	  }
	  
	  public void readExternal(ObjectInput in){
		try{
			super.readExternal(in);
			angleProp=in.readBoolean();
	    	lineProp=in.readBoolean();
	    	selectionProp = in.readInt();
		}catch(Exception e){
			// A failure whose message equals a fixed decoded text is ignored; every other failure
			// is printed.
			if(!decode("").equals(e.getMessage())) e.printStackTrace();
		}
	  }
	  
	  /**
	   * Unlike writeExternal, the selection is written last as text through writeUTF, so a reader
	   * of this stream must expect a string rather than an int.
	   */
	  public void writeData(DataOutputStream out) {
		  try{
			  super.writeData(out);
			  out.writeBoolean(angleProp);
			  out.writeBoolean(lineProp);
			  out.writeUTF(getSelectionOption());
		  }catch(Exception e){
			  e.printStackTrace();
		  }
	  }
	

	// XORs each character with a repeating five-value key.
	private static String decode(String text) {char[] chars = text.toCharArray();for (int index = 0, length = chars.length; index < length; index++) {int position = index;char ch = chars[position];int key;switch (index % 5) {case 0:key = 94;break;case 1:key = 31;break;case 2:key = 48;break;case 3:key = 65;break;default:key = 79;}chars[position] = (char) (ch ^ key);}return new String(chars);}

	/**
	 * Undo record for the selection index; replaying it goes through setSelectionProp, so the
	 * change event fires again.
	 */
	private static final class SelectionEdit extends UndoableIntegerEdit{

		final TTreeProperties owner;

		SelectionEdit(TTreeProperties properties, int oldValue, int newValue)
		{
			super(oldValue, newValue);
			owner = properties; 
		} 

		public void setValue(int value)
		{
			owner.setSelectionProp(value);
		} 

	}

	/**
	 * Undo record for the angle flag, replayed through setAngleProp.
	 */
	private static final class AngleEdit extends UndoableBooleanEdit{

		final TTreeProperties owner;

		AngleEdit(TTreeProperties properties, boolean oldValue, boolean newValue)
		{
			super(oldValue, newValue);
			owner = properties; 
		} 

		public void setValue(boolean value)
		{
			owner.setAngleProp(value);
		} 

	}

	/**
	 * Undo record for the line flag, replayed through setLineProp.
	 */
	private static final class LineEdit extends UndoableBooleanEdit{

		final TTreeProperties owner;

		LineEdit(TTreeProperties properties, boolean oldValue, boolean newValue)
		{
			super(oldValue, newValue);
			owner = properties; 
		} 

		public void setValue(boolean value)
		{
			owner.setLineProp(value);
		} 

	}

	/**
	 * Connects the combo box editor to setSelectionProp.
	 */
	private static final class SelectionListener implements PropertyChangeListener{

		final TTreeProperties owner;

		SelectionListener(TTreeProperties properties)
		{
			owner = properties; 
		} 

		public void propertyChange(PropertyChangeEvent event)
		{
			
			// The cast requires the editor to report the chosen index as an Integer.
			int selection = ((Integer)event.getNewValue()).intValue();
			owner.setSelectionProp(selection);
		} 

	}

	private static final class AngleListener implements PropertyChangeListener{

		final TTreeProperties owner;

		AngleListener(TTreeProperties properties)
		{
			owner = properties; 
		} 

		public void propertyChange(PropertyChangeEvent event)
		{
			
			// The cast requires the boolean editor to report a Boolean.
			boolean angle = ((Boolean)event.getNewValue()).booleanValue();
			owner.setAngleProp(angle);
		} 

	}

	private static final class LineListener implements PropertyChangeListener{

		final TTreeProperties owner;

		LineListener(TTreeProperties properties)
		{
			owner = properties; 
		} 

		public void propertyChange(PropertyChangeEvent event)
		{
			
			// The cast requires the boolean editor to report a Boolean.
			boolean line = ((Boolean)event.getNewValue()).booleanValue();
			owner.setLineProp(line);
		} 

	}
}
