/*
 * Holds a theme's nine colors and a default flag, and makes every change to them undoable,
 * observable and persistable. Each setter ignores a value equal to the current one; otherwise it
 * records an undo edit whose setValue override calls the same setter, stores the value and fires a
 * property change. createPropertyEditorCollection builds one editor per property and links both
 * ways: editor changes call the setters, and the collection is registered to hear this object's
 * changes. writeExternal and readExternal store the fields after the superclass state in one fixed
 * order, while writeData writes the same fields with no superclass state.
 */
package wobs.ttheme;

import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.ColorPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.undo.UndoableBooleanEdit;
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
 * No constructor is declared, so the implicit public no-argument constructor exists, which
 * Externalizable needs to create an instance before readExternal fills it in.
 */
public class TThemeProperties extends WobProperties
    implements
        Externalizable,
        PropertyEditorCollectionFactory
{

    /**
     * Java serialization compares this value with the one recorded in a stream, so it must stay
     * fixed for stored data to stay readable.
     */
    static final long serialVersionUID = 248234258155143103L;

    /**
     * Starts true; a new instance is marked default until setIsDefault or readExternal changes it.
     */
    private boolean isDefault = true;
    
    /**
     * Every color starts as a gray or white, e.g. background (230,230,230) and text black;
     * readExternal replaces all nine.
     */
    private Color backgroundColor = new Color(230, 230, 230);
    private Color textColor = new Color(0, 0, 0);
    private Color textBackgroundColor = new Color(255, 255, 255);
    private Color borderColor = new Color(144, 144, 144);
    private Color disableColor = new Color(176, 176, 176);
    private Color hoverColor = new Color(237, 237, 237);
    private Color pressColor = new Color(185, 185, 185);
    private Color focusColor = new Color(137, 137, 154);
    private Color selectionColor = new Color(197, 197, 221);

    public void setIsDefault( final boolean isDefault )
    {
        // Equal values return early, so no undo edit or event is produced; this also ends the
        // editor-to-setter-to-editor round trip once values agree.
        if ( this.isDefault != isDefault )
        {
            // The edit keeps the old and the new value; its setValue override routes a restored
            // value back through this setter.
            UndoableBooleanEdit undoableEdit = new UndoableBooleanEdit( this.isDefault, isDefault )
            {
                public void setValue( boolean value )
                {
                    setIsDefault( value );
                }
            };
            // The edit is recorded before the field changes, so it holds the value being replaced.
            getUndoManager().addEdit( undoableEdit );
            this.isDefault = isDefault;
            // The old value is passed as null, so listeners learn only the new state; the
            // primitive is boxed because events carry objects.
            firePropertyChange( decrypt(""), null, new Boolean( isDefault ) );
        }
    }
    
    public boolean isDefault()
    {
        return isDefault;
    }

    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor( final Color backgroundColor )
    {
        // The current field is the receiver of equals, so it must be non-null; all nine start
        // non-null and readExternal only assigns new Color objects.
        if ( !this.backgroundColor.equals( backgroundColor ) )
        {
            UndoableColorEdit undoableEdit = new UndoableColorEdit( this.backgroundColor, backgroundColor )
            {
                public void setValue( Color v )
                {
                    setBackgroundColor( v );
                }
            };                    
            // Same order as in setIsDefault: record the edit, then assign, then notify.
            getUndoManager().addEdit( undoableEdit );
            this.backgroundColor = backgroundColor;
            firePropertyChange( decrypt(""), null, backgroundColor );        
        }
    }

    public Color getTextColor()
    {
        return textColor;
    }

    public void setTextColor( final Color textColor )
    {
        // Same guard-edit-assign-notify pattern as setBackgroundColor, applied to the text color.
        if ( !this.textColor.equals( textColor ) )
        {
            UndoableColorEdit undoableEdit = new UndoableColorEdit( this.textColor, textColor )
            {
                public void setValue( Color v )
                {
                    setTextColor( v );
                }
            };                    
            getUndoManager().addEdit( undoableEdit );
            this.textColor = textColor;
            firePropertyChange( decrypt(""), null, textColor );
        }
    }

    public Color getTextBackgroundColor()
    {
        return textBackgroundColor;
    }

    public void setTextBackgroundColor( final Color textBackgroundColor )
    {
        // Same pattern, for the color behind text.
        if ( !this.textBackgroundColor.equals( textBackgroundColor ) )
        {
            UndoableColorEdit undoableEdit = new UndoableColorEdit( this.textBackgroundColor, textBackgroundColor )
            {
                public void setValue( Color v )
                {
                    setTextBackgroundColor( v );
                }
            };                    
            getUndoManager().addEdit( undoableEdit );
            this.textBackgroundColor = textBackgroundColor;
            firePropertyChange( decrypt(""), null, textBackgroundColor );
        }
    }

    public Color getBorderColor()
    {
        return borderColor;
    }

    public void setBorderColor( final Color borderColor )
    {
        // Same pattern, for the border color.
        if ( !this.borderColor.equals( borderColor ) )
        {
            UndoableColorEdit undoableEdit = new UndoableColorEdit( this.borderColor, borderColor )
            {
                public void setValue( Color v )
                {
                    setBorderColor( v );
                }
            };                    
            getUndoManager().addEdit( undoableEdit );
            this.borderColor = borderColor;
            firePropertyChange( decrypt(""), null, borderColor );
        }
    }

    public Color getDisableColor()
    {
        return disableColor;
    }

    public void setDisableColor( final Color disableColor )
    {
        // Same pattern, for the color of disabled state.
        if ( !this.disableColor.equals( disableColor ) )
        {
            UndoableColorEdit undoableEdit = new UndoableColorEdit( this.disableColor, disableColor )
            {
                public void setValue( Color v )
                {
                    setDisableColor( v );
                }
            };                    
            getUndoManager().addEdit( undoableEdit );
            this.disableColor = disableColor;
            firePropertyChange( decrypt(""), null, disableColor );
        }
    }

    public Color getHoverColor()
    {
        return hoverColor;
    }

    public void setHoverColor( final Color hoverColor )
    {
        // Same pattern, for the hover color.
        if ( !this.hoverColor.equals( hoverColor ) )
        {
            UndoableColorEdit undoableEdit = new UndoableColorEdit( this.hoverColor, hoverColor )
            {
                public void setValue( Color v )
                {
                    setHoverColor( v );
                }
            };                    
            getUndoManager().addEdit( undoableEdit );
            this.hoverColor = hoverColor;
            firePropertyChange( decrypt(""), null, hoverColor );
        }
    }

    public Color getPressColor()
    {
        return pressColor;
    }

    public void setPressColor( final Color pressColor )
    {
        // Same pattern, for the pressed color.
        if ( !this.pressColor.equals( pressColor ) )
        {
            UndoableColorEdit undoableEdit = new UndoableColorEdit( this.pressColor, pressColor )
            {
                public void setValue( Color v )
                {
                    setPressColor( v );
                }
            };                    
            getUndoManager().addEdit( undoableEdit );
            this.pressColor = pressColor;
            firePropertyChange( decrypt(""), null, pressColor );
        }
    }

    public Color getFocusColor()
    {
        return focusColor;
    }

    public void setFocusColor( final Color focusColor )
    {
        // Same pattern, for the focus color.
        if ( !this.focusColor.equals( focusColor ) )
        {
            UndoableColorEdit undoableEdit = new UndoableColorEdit( this.focusColor, focusColor )
            {
                public void setValue( Color v )
                {
                    setFocusColor( v );
                }
            };                    
            getUndoManager().addEdit( undoableEdit );
            this.focusColor = focusColor;
            firePropertyChange( decrypt(""), null, focusColor );
        }
    }

    public Color getSelectionColor()
    {
        return selectionColor;
    }

    public void setSelectionColor( final Color selectionColor )
    {
        // Same pattern, for the selection color.
        if ( !this.selectionColor.equals( selectionColor ) )
        {
            UndoableColorEdit undoableEdit = new UndoableColorEdit( this.selectionColor, selectionColor )
            {
                public void setValue( Color v )
                {
                    setSelectionColor( v );
                }
            };                    
            getUndoManager().addEdit( undoableEdit );
            this.selectionColor = selectionColor;
            firePropertyChange( decrypt(""), null, selectionColor );
        }
    }

    public PropertyEditorCollection createPropertyEditorCollection()
    {
        // The collection is bound to this object; each call builds a new collection with fresh
        // editors.
        PropertyEditorCollection pce = new PropertyEditorCollection( this );
        
        // Each editor gets a name, a label and the current value as its starting value.
        ColorPropertyEditor bgcolor
            = new ColorPropertyEditor(
                decrypt(""), 
                decrypt(""),
                backgroundColor
            );
        // Edits in the editor are forwarded to the setter, so a change made there gets an undo
        // entry and a property event like any other.
        bgcolor.addPropertyChangeListener( 
            new PropertyChangeListener()
            {
                public void propertyChange( PropertyChangeEvent e )
                {
                    // The event's new value is cast to Color; a value of any other type would
                    // throw ClassCastException here.
                    Color v = (Color)e.getNewValue();
                    setBackgroundColor( v );
                }
            }
        );
        // Editors are added in a fixed order: the nine colors first, then the default flag.
        pce.addPropertyEditor( bgcolor );

        ColorPropertyEditor textcolor
            = new ColorPropertyEditor(
                decrypt(""), 
                decrypt(""),
                textColor
            );
        textcolor.addPropertyChangeListener( 
            new PropertyChangeListener()
            {
                public void propertyChange( PropertyChangeEvent e )
                {
                    Color v = (Color)e.getNewValue();
                    setTextColor( v );
                }
            }
        );
        pce.addPropertyEditor( textcolor );
        
        ColorPropertyEditor textBgcolor
            = new ColorPropertyEditor(
                decrypt(""), 
                decrypt(""),
                textBackgroundColor
            );
        textBgcolor.addPropertyChangeListener( 
            new PropertyChangeListener()
            {
                public void propertyChange( PropertyChangeEvent e )
                {
                    Color v = (Color)e.getNewValue();
                    setTextBackgroundColor( v );
                }
            }
        );
        pce.addPropertyEditor( textBgcolor );
        
        ColorPropertyEditor brcolor
            = new ColorPropertyEditor(
                decrypt(""), 
                decrypt(""),
                borderColor
            );
        brcolor.addPropertyChangeListener( 
            new PropertyChangeListener()
            {
                public void propertyChange( PropertyChangeEvent e )
                {
                    Color v = (Color)e.getNewValue();
                    setBorderColor( v );
                }
            }
        );
        pce.addPropertyEditor( brcolor );
        
        ColorPropertyEditor disablecolor
            = new ColorPropertyEditor(
                decrypt(""), 
                decrypt(""),
                disableColor
            );
        disablecolor.addPropertyChangeListener( 
            new PropertyChangeListener()
            {
                public void propertyChange( PropertyChangeEvent e )
                {
                    Color v = (Color)e.getNewValue();
                    setDisableColor( v );
                }
            }
        );
        pce.addPropertyEditor( disablecolor );
        
        ColorPropertyEditor hovercolor
            = new ColorPropertyEditor(
                decrypt(""), 
                decrypt(""),
                hoverColor
            );
        hovercolor.addPropertyChangeListener( 
            new PropertyChangeListener()
            {
                public void propertyChange( PropertyChangeEvent e )
                {
                    Color v = (Color)e.getNewValue();
                    setHoverColor( v );
                }
            }
        );
        pce.addPropertyEditor( hovercolor );
        
        ColorPropertyEditor presscolor
            = new ColorPropertyEditor(
                decrypt(""), 
                decrypt(""),
                pressColor
            );
        presscolor.addPropertyChangeListener( 
            new PropertyChangeListener()
            {
                public void propertyChange( PropertyChangeEvent e )
                {
                    Color v = (Color)e.getNewValue();
                    setPressColor( v );
                }
            }
        );
        pce.addPropertyEditor( presscolor );
        
        ColorPropertyEditor focuscolor
            = new ColorPropertyEditor(
                decrypt(""), 
                decrypt(""),
                focusColor
            );
        focuscolor.addPropertyChangeListener( 
            new PropertyChangeListener()
            {
                public void propertyChange( PropertyChangeEvent e )
                {
                    Color v = (Color)e.getNewValue();
                    setFocusColor( v );
                }
            }
        );
        pce.addPropertyEditor( focuscolor );
        
        // The local variable shadows the field, so this.selectionColor is needed to read the
        // current field value.
        ColorPropertyEditor selectionColor
            = new ColorPropertyEditor(
                decrypt(""), 
                decrypt(""),
                this.selectionColor
            );
        selectionColor.addPropertyChangeListener( 
            new PropertyChangeListener()
            {
                public void propertyChange( PropertyChangeEvent e )
                {
                    Color v = (Color)e.getNewValue();
                    setSelectionColor( v );
                }
            }
        );
        pce.addPropertyEditor( selectionColor );
        
        BooleanPropertyEditor isDefault
            = new BooleanPropertyEditor(
                decrypt(""), 
                decrypt(""),
                isDefault()
            );
        isDefault.addPropertyChangeListener( 
            new PropertyChangeListener()
            {
                public void propertyChange( PropertyChangeEvent e )
                {
                    // The new value is unboxed, so the event must carry a non-null Boolean.
                    boolean v = ((Boolean)e.getNewValue()).booleanValue();
                    setIsDefault( v );
                }
            }
        );
        pce.addPropertyEditor( isDefault );
        
        // Registers the collection to hear this object's property changes, so updates made by
        // setters or undo reach the editors. Each call registers one more collection.
        addPropertyChangeListener( pce );
        
        return pce;
    }

    public void writeExternal( ObjectOutput out ) throws IOException
    {
        try
        {
            // The cast assumes an ObjectOutputStream; any other ObjectOutput causes a
            // ClassCastException, which the catch below turns into an IOException.
            ObjectOutputStream oos = (ObjectOutputStream) out;

            // Superclass state comes first; readExternal reads in the same order, so the two must
            // change together.
            super.writeExternal( oos );
                
            // getRGB packs a color into one ARGB int, e.g. (230,230,230) opaque gives 0xFFE6E6E6,
            // which is -1644826 as a signed int.
            oos.writeInt( backgroundColor.getRGB() );
            oos.writeInt( textColor.getRGB() );
            oos.writeInt( textBackgroundColor.getRGB() );
            oos.writeInt( borderColor.getRGB() );
            oos.writeInt( disableColor.getRGB() );
            oos.writeInt( hoverColor.getRGB() );
            oos.writeInt( pressColor.getRGB() );
            oos.writeInt( focusColor.getRGB() );
            oos.writeInt( selectionColor.getRGB() );
            
            // The flag is written last, after all nine colors.
            oos.writeBoolean( this.isDefault );
    
        }
        catch ( Exception e )
        {
            // The failure is printed and then rethrown wrapped in IOException, so callers still
            // see it.
            e.printStackTrace();
            throw new IOException( e );
        }
    }

    public void readExternal( ObjectInput in )
    {
        try
        {
            // Same cast assumption as writeExternal; a ClassCastException here is caught below.
            ObjectInputStream ois = (ObjectInputStream) in;
           
            // Reads the superclass state first, matching the order used in writeExternal.
            super.readExternal( ois );
    
            // new Color(int) takes only the low 24 bits and makes the color opaque, so any alpha
            // written by getRGB is dropped.
            backgroundColor = new Color( ois.readInt() );
            textColor = new Color( ois.readInt() );
            textBackgroundColor = new Color( ois.readInt() );
            borderColor = new Color( ois.readInt() );
            disableColor = new Color( ois.readInt() );
            hoverColor = new Color( ois.readInt() );
            pressColor = new Color( ois.readInt() );
            focusColor = new Color( ois.readInt() );
            selectionColor = new Color( ois.readInt() );
            
            // Read last, matching the write order.
            this.isDefault = ois.readBoolean();
            
        }
        catch ( Exception ioe )
        {
            // Errors are printed and not thrown; fields read before the failure keep their new
            // values, and the rest keep their earlier values.
            ioe.printStackTrace();
        }
        
    }

    /**
     * Writes the same nine colors and flag as writeExternal, in the same order, but with no
     * superclass state and no object stream framing.
     */
    public void writeData( DataOutputStream dos )
    {
        try
        {                   
            // Each color takes 4 bytes, so the nine colors plus the 1-byte boolean make 37 bytes
            // in total.
            dos.writeInt( backgroundColor.getRGB() );
            dos.writeInt( textColor.getRGB() );
            dos.writeInt( textBackgroundColor.getRGB() );
            dos.writeInt( borderColor.getRGB() );
            dos.writeInt( disableColor.getRGB() );
            dos.writeInt( hoverColor.getRGB() );
            dos.writeInt( pressColor.getRGB() );
            dos.writeInt( focusColor.getRGB() );
            dos.writeInt( selectionColor.getRGB() );
            
            dos.writeBoolean( this.isDefault );
    
        }
        catch ( IOException e )
        {
            // An IOException is printed to standard output and not passed on, so callers cannot
            // tell whether the write completed.
            System.out.println( e );
        }
        
    }

    // Reverses the XOR obfuscation applied to the string constants
    private static String decrypt(String encrypted)
    {
        // toCharArray gives a new array, so the argument is not changed.
        char[] e = encrypted.toCharArray();
        // The key byte repeats every five positions: index i uses the value chosen by i % 5, e.g.
        // index 7 gives 7 % 5 = 2 and so 38.
        for(int i= 0, l= e.length; i < l; i++)
            e[i]^= (char)(i % 5 == 0 ? 33 : (i % 5 == 1 ? 66 : (i % 5 == 2 ? 38 : (i % 5 == 3 ? 104 : 115))));
        // The result has the same length as the input; XOR with the same key twice returns the
        // original, so one routine both encodes and decodes.
        return new String(e);
    }
}
