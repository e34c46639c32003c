/*
 * Holds the panel's fill color, which defaults to 0xCCCCCC, and persists it after the inherited
 * properties, both in externalized form and as a plain data stream. setColor is the single path
 * for changes: it records an undoable edit, fires a property change and refreshes the
 * operator-area view. Both the undo edit and the property editor's listener route through it.
 */
package wobs.panel;

import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.ColorPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.undo.UndoableColorEdit;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * The wob's properties.
 */
public class PanelProperties
	extends WobProperties
	implements Externalizable, PropertyEditorCollectionFactory
{
	static final long serialVersionUID = -211147682562320L;

	private Color color = new Color( 0xCCCCCC );

	public PanelProperties()
	{
	}

	@Override
	public void writeExternal( ObjectOutput objectOutput )
	{
		try
		{
			// Requires an ObjectOutputStream. readExternal must read the fields in the same order:
			// the inherited ones first, then the full ARGB int.
			ObjectOutputStream out = (ObjectOutputStream) objectOutput;

			super.writeExternal( out );

			out.writeInt( this.color.getRGB() );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	public void readExternal( ObjectInput objectInput )
	{
		try
		{
			ObjectInputStream in = (ObjectInputStream) objectInput;

			super.readExternal( in );

			color = new Color( in.readInt() );
		}
		catch( Exception e )
		{
			// Exceptions whose message equals the decoded constant are dropped silently and all
			// others are printed; in either case color keeps its previous value.
			if( ! decodeString( "" ).equals( e.getMessage() ) )
			{
				e.printStackTrace();
			}
		}
	}

	public Color getColor()
	{
		return color;
	}

	/**
	 * Sets the fill color of this panel.
	 * 
	 * @param newColor color
	 */
	public void setColor( Color newColor )
	{
		// The equality check skips unchanged values, so no empty undo edit is recorded and
		// listeners that call back into setColor stop echoing.
		if( ! this.color.equals( newColor ) )
		{
			// UNDO
			ColorEdit undoableEdit =
				new ColorEdit( this, this.color, newColor );

			getUndoManager().addEdit( undoableEdit );

			this.color = newColor;

			firePropertyChange
				( decodeString( "" ), null, newColor );

			// when the color of the Panel changes, update the view of the operator area
			_getWobModel().getOperatorAreaModel().forceOperatorAreaViewUpdate();
		}
	}

	/**
	 * @return property editor collection
	 */
	public PropertyEditorCollection createPropertyEditorCollection()
	{
		PropertyEditorCollection collection =
			new PropertyEditorCollection( this );

		ColorPropertyEditor colorPropertyEditor =
			new ColorPropertyEditor( decodeString( "" ),
			Messages.getString( decodeString( "" ) ),
			color );

		// Edits made in the editor reach setColor through ColorListener, and the collection
		// listens to this object's own change events.
		colorPropertyEditor.addPropertyChangeListener( new ColorListener( this ) );

		collection.addPropertyEditor( colorPropertyEditor );

		addPropertyChangeListener( collection );

		return collection;
	}

	/**
	 * writes data to a data output stream.
	 *
	 * @param out DataOutput stream to write to.
	 */
	@Override
	public void writeData( DataOutputStream out )
	{
		try
		{
			// Drops the alpha byte, so 0xFFCCCCCC is written as 0x00CCCCCC.
			out.writeInt( this.color.getRGB() & 0xFFFFff );
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
	}

	private static String decodeString( String in )
	{
		char[] out = in.toCharArray();
		int j = out.length;
		for( int i = 0; i < j; i++ )
		{
			switch( i % 5 )
			{
				case 0: out[ i ] ^= 0x4b; break;
				case 1: out[ i ] ^= 0x66; break;
				case 2: out[ i ] ^= 0x5b; break;
				case 3: out[ i ] ^= 0x65; break;
				default: out[ i ] ^= 0x48;
			}
		}
		return new String( out );
	}

	/**
	 * Undo and redo apply the stored colors through setColor, so they fire the change and refresh
	 * the view just like a direct edit.
	 */
	private static final class ColorEdit extends UndoableColorEdit
	{
		final PanelProperties owner;

		ColorEdit( PanelProperties properties, Color color, Color newColor )
		{
			super( color, newColor );
			owner = properties;
		}

		@Override
		public void setValue( Color value )
		{
			owner.setColor( value );
		}
	}

	private static final class ColorListener implements PropertyChangeListener
	{
		final PanelProperties owner;

		ColorListener( PanelProperties panelproperties )
		{
			owner = panelproperties;
		}

		public void propertyChange( PropertyChangeEvent e )
		{
			// Assumes the event's new value is a Color.
			Color newColor = (Color) e.getNewValue();
			owner.setColor( newColor );
		}

	}

}
