/*
 * Panel properties holding a flag that picks the theme background colour, plus a custom colour
 * used when the flag is off. Each setter ignores equal values, records an undoable edit whose
 * `setValue` calls back into the setter, and fires a property change.
 * `createPropertyEditorCollection` wires one editor per property to these setters and keeps the
 * colour editor disabled while the theme colour is in use. All three serializers write the
 * superclass data first, then the flag, then the colour as an RGB int, and `readExternal` reads
 * them in that order.
 */
package wobs.tpanel;

import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.ColorPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.undo.UndoableBooleanEdit;
import com.galnotec.undo.UndoableColorEdit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class TPanelProperties extends wobs.tcomponent.TComponentProperties implements Externalizable, PropertyEditorCollectionFactory
{
	// constants
	static final long serialVersionUID = -9412986833042374L;
	
	// atributes
	private boolean useThemeColor= true;
	
	// property editors that needs updating
	protected ColorPropertyEditor colorPropEditor = null;
	
	// value properties
	protected java.awt.Color colorProp = new java.awt.Color(0xE6E6E6);
	

	/**
	 * constructor
	 */
	public TPanelProperties()
	{
		super("");
		transparentBg = false;
		// extra WobProperties for this component
		setBorderSupported(true);
	}

		/**
	 * {@inheritDoc }
	 */
	public void setUseThemeColor(boolean useThemeColor)
	{
		// Equal values return early, so no undo edit and no event are produced.
		if (this.useThemeColor != useThemeColor)
		{
			// The edit and the colour editor's enable change are grouped in one compound.
			getUndoManager().startCompound(decode(""));
			UndoableBooleanEdit edit = new UndoableBooleanEdit(
				this.useThemeColor,
				useThemeColor)
			{
				public void setValue(boolean val)
				{
					setUseThemeColor(val);
				}
			};
			getUndoManager().addEdit(edit);
			this.useThemeColor = useThemeColor;
			if (colorPropEditor != null)
			{
				// make sure no editing in color property are made when this is set
				colorPropEditor.setEnabled(!(this.useThemeColor));
			}
			getUndoManager().endCompound();
			// Fired after the compound closes, with a null old value.
			firePropertyChange(decode(""), null, new Boolean(this.useThemeColor));
		}
	}

	/**
	 * {@inheritDoc }
	 */
	public boolean isUseThemeColor()
	{
		return this.useThemeColor;
	}

	/**
	 * {@inheritDoc }
	 */
	public void setColorProp(java.awt.Color colorProp)
	{
		// Same early return as for the flag: an unchanged colour records nothing.
		if (!this.colorProp.equals(colorProp))
		{
			UndoableColorEdit edit = new UndoableColorEdit(
				this.colorProp,
				colorProp)
			{
				public void setValue(java.awt.Color val)
				{
					setColorProp(val);
				}
			};
			
			getUndoManager().addEdit(edit);
			this.colorProp = colorProp;
			firePropertyChange(decode(""), null, colorProp);
		}
	}

	/**
	 * {@inheritDoc }
	 */
	public java.awt.Color getColorProp()
	{
		return this.colorProp;
	}
	
	/**
	 * {@inheritDoc }
	 */
	@Override
	public PropertyEditorCollection createPropertyEditorCollection()
	{
		// Extends the superclass collection with the flag editor and then the colour editor.
		PropertyEditorCollection propEditorCollection = super.createPropertyEditorCollection();
		
		// ----------------------- Use Theme Color -----------------------
		BooleanPropertyEditor editor = new BooleanPropertyEditor(
			decode(""),
			decode(""),
			isUseThemeColor());
		editor.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				boolean useThemeColor = ((Boolean)evt.getNewValue()).booleanValue();
				setUseThemeColor(useThemeColor);
			}
		});
		propEditorCollection.addPropertyEditor(editor);
		
		// ----------------------- Color Property  -----------------------
		colorPropEditor = new ColorPropertyEditor(
			decode(""),
			decode(""),
			this.colorProp);
		colorPropEditor.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				java.awt.Color colorProp = (java.awt.Color)evt.getNewValue();
				setColorProp(colorProp);
			}
		});
		// make sure no editing in color property are made when this is set
		colorPropEditor.setEnabled(!(isUseThemeColor()));
		propEditorCollection.addPropertyEditor(colorPropEditor);
		
		// subscribe to changes in the WobProperties
		addPropertyChangeListener(propEditorCollection);

		return propEditorCollection;
	}
	
	/**
	 * {@inheritDoc }
	 */
	@Override
	public void destroyPropertyEditorCollection(PropertyEditorCollection propEditorCollection)
	{
		// Dropping the reference stops `setUseThemeColor` from touching an editor that no longer
		// exists.
		colorPropEditor = null;
		
		super.destroyPropertyEditorCollection(propEditorCollection);
	}
	
	/**
	 * This implementation writes all properties to the stream.
	 *
	 * {@inheritDoc }
	 */
	@Override
	public void writeExternal (ObjectOutput out)
	{
		try
		{
			super.writeExternal(out);
			out.writeBoolean(this.useThemeColor);
			out.writeInt(this.colorProp.getRGB());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This implementation reads all properties from the stream.
	 *
	 * {@inheritDoc }
	 */
	@Override
	public void readExternal (ObjectInput in)
	{
		try
		{
			super.readExternal(in);
			this.useThemeColor = in.readBoolean();
			// `getRGB` includes alpha, but `Color(int)` builds an opaque colour, so the colour is
			// read back opaque.
			this.colorProp = new java.awt.Color(in.readInt());
		}
		catch (Exception e)
		{
			// An exception whose message equals one fixed decoded string is ignored silently; any
			// other is printed.
			if (!decode("").equals(e.getMessage()))
				e.printStackTrace();
		}
	}

	/**
	 * 
	 * {@inheritDoc }
	 */
	@Override
	public void writeData(java.io.DataOutputStream stream) {
		try {
			// Same order as `writeExternal`: superclass data, then the flag, then the RGB int.
			super.writeData(stream);
			stream.writeBoolean(useThemeColor);
			stream.writeInt(colorProp.getRGB());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * XORs each character with one of five keys chosen by position modulo 5; the transform is its
	 * own inverse.
	 */
	private static String decode(String s) {
		char o[] = s.toCharArray();
		for (int i = 0, l = o.length; i < l; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 97;
				break;
			case 1:
				key = 94;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 88;
				break;
			}
			o[i] ^= key;
		}

		return new String(o);
	}
}
