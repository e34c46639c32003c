/*
 * Holds the list settings (item text, selection mode index and a line flag) on top of the shared
 * component properties. Each setter records an undoable edit whose undo re-enters that setter,
 * then fires a property change. The editors from createPropertyEditorCollection send their changes
 * back through the same setters. Settings are written twice: writeExternal keeps the mode as an
 * int, while writeData sends it to the player as one of three text labels.
 */
package wobs.tlist;

import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.ComboBoxPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.propertyeditor.StringPropertyEditor;
import com.galnotec.undo.UndoableBooleanEdit;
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
 * 
 * a list of items with a string value.
 * 
 * @see wobs.tcomponent.TComponentProperties
 */
public class TListProperties extends TComponentProperties implements Externalizable, PropertyEditorCollectionFactory
{		
	static final long serialVersionUID = -154140615879282633L;
	
	/**
	 * The item list as one text. The view splits it into tokens, one item per token.
	 */
	private String itemsProp = decode(""); //$NON-NLS-1$
	
	/**
	 * Index into the three mode labels. A value outside 0 to 2 makes getSelectionText throw.
	 */
	private int selectionProp = 0;
	
	protected boolean lineProp = false;
	
	private final static int SINGLE=0, INTERVAL=1, MULTIPLE=2;
	
	public TListProperties(){
		super(decode("")); //$NON-NLS-1$
		// Overrides the inherited text and alignment defaults for lists.
		textProp = ""; //$NON-NLS-1$
		hAlignProp = 0;
		vAlignProp = 0;
		setEnabledSupported(true);
		setHAlignSupported(true);
		setVAlignSupported(true);
		setSubmitKeySupported(true);
	}
	
	public void setItemsProp(String prop)
	{
		// An equal value is ignored, so no undo entry or event is created.
		if(!itemsProp.equals(prop))
		{
			// Undo calls setItemsProp with the old value, which passes through the same equality
			// check and addEdit call again.
			UndoableStringEdit edit = new UndoableStringEdit(itemsProp, prop)
			{
				@Override
				public void setValue(String o)
				{
					setItemsProp(o);
				}
			};
			getUndoManager().addEdit(edit);	
			itemsProp = prop;
			// Listeners get null as the old value and a copy of the new one.
			firePropertyChange(decode(""), null, new String(prop)); //$NON-NLS-1$
		}
	}
	
	public String getItemsProp()
	{
		return itemsProp;
	}
	
	public int getSelectionProp(){return selectionProp;}
	
	public void setSelectionProp(int prop)
	{
		if(selectionProp!=prop)
		{
			UndoableIntegerEdit edit = new UndoableIntegerEdit(selectionProp, prop)
			{
				@Override
				public void setValue(int o)
				{
					setSelectionProp(o);
				}
			};
			// The edit is registered before the field changes, matching the other setters.
			getUndoManager().addEdit(edit);
			selectionProp = prop;
			firePropertyChange(decode(""), null, new Integer(prop)); //$NON-NLS-1$
		}
	}	
	
	public void setLineProp(boolean prop)
	{
		if(lineProp!=prop)
		{
			UndoableBooleanEdit edit = new UndoableBooleanEdit(lineProp, prop)
			{
				@Override
				public void setValue(boolean o)
				{
					setLineProp(o);
				}
			};
			// Undo flips the flag back through setLineProp, firing another change event.
			getUndoManager().addEdit(edit);
			lineProp = prop;
			firePropertyChange(decode(""), null, new Boolean(prop)); //$NON-NLS-1$
		}
	}

	public boolean isLineProp()
	{
		return lineProp;
	}
	
	@Override
	public PropertyEditorCollection createPropertyEditorCollection()
	{
		PropertyEditorCollection collection = super.createPropertyEditorCollection();					
		
		// The editor starts with the current items. Its events call setItemsProp, so user edits
		// are undoable.
		StringPropertyEditor itemsPropertyEditor = new StringPropertyEditor(decode(""), decode(""),""+getItemsProp()); //$NON-NLS-1$ //$NON-NLS-2$
		itemsPropertyEditor.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				String itemsPropertyValue = (String)evt.getNewValue();
				setItemsProp(itemsPropertyValue);												
			}
		});
		collection.addPropertyEditor(itemsPropertyEditor);
		
		String[] modes = new String[]{decode(""), decode(""), decode("")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The combo starts at selectionProp and reports the chosen index as an Integer, which the
		// listener unboxes for setSelectionProp.
		ComboBoxPropertyEditor selectionPropertyEditor = new ComboBoxPropertyEditor(decode(""), decode(""), modes, selectionProp); //$NON-NLS-1$ //$NON-NLS-2$
		selectionPropertyEditor.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				int value = ((Integer)evt.getNewValue()).intValue();
				setSelectionProp(value);												
			}
		});
		collection.addPropertyEditor(selectionPropertyEditor);
		
		
		BooleanPropertyEditor linePropertyEditor = new BooleanPropertyEditor(decode(""), decode(""), isLineProp()); //$NON-NLS-1$ //$NON-NLS-2$
		linePropertyEditor.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				boolean value = ((Boolean)evt.getNewValue()).booleanValue();
				setLineProp(value);												
			}
		});
		collection.addPropertyEditor(linePropertyEditor);
		
		
		return collection;
	}
	
	protected String getSelectionText(){		
		// Maps the index to its label: 1 gives the second label, and an index outside 0 to 2
		// throws ArrayIndexOutOfBoundsException.
		return new String[]{decode(""),decode(""),decode("")}[selectionProp]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	@Override
	public void writeExternal(ObjectOutput os)
	{
		try{
			// The field order must match readExternal: items, selection index, then line flag.
			super.writeExternal(os);
			os.writeUTF(itemsProp);
			os.writeInt(selectionProp);
			os.writeBoolean(lineProp);
		}catch(Exception ioe)
		{
			ioe.printStackTrace();				
		}
	}
	
	@Override
	public void readExternal(ObjectInput is)
	{	
		try{			
			super.readExternal(is);
			itemsProp = is.readUTF();
			selectionProp = is.readInt();
			lineProp = is.readBoolean();			
		}catch(Exception ioe)
		{
			String msg = ioe.getMessage();
			// The error is printed unless its message equals one decoded constant. Fields after
			// the failing read keep their previous values.
			if(!decode("").equals(msg)) ioe.printStackTrace(); //$NON-NLS-1$
		}
	}
	
	/**
	 * Writes the list settings for the player.
	 */
	@Override
	public void writeData(DataOutputStream os)
	{	
		try{			
			super.writeData(os);
			os.writeUTF(itemsProp);
			// The player receives the mode as text rather than the stored index, so this layout
			// differs from writeExternal.
			os.writeUTF(getSelectionText());
			os.writeBoolean(lineProp);
		}catch(Exception ioe)
		{
			ioe.printStackTrace();				
		}
	}	

	/**
	 * Reverses the XOR encoding of a string constant.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i%5)
			{
			// Five keys repeat by position, and XOR with the same key restores the original.
			case 0: key=126; break;
			case 1: key=97; break;
			case 2: key=102; break;
			case 3: key=44; break;
			default: key=91; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars);
	}
}
