/*
 * Holds the pen colour, pen size and undo flag of a painter wob, and keeps them in step with undo
 * history, editors and stored forms. Each setter records an undoable edit, changes the field, then
 * fires a property change. The edit classes undo by calling those same setters.
 * createPropertyEditorCollection wires each editor to a listener that calls a setter. It also
 * registers the collection on these properties, so setter changes flow back to the editors. State
 * is externalized after the superclass fields and also written in a smaller player format.
 */
package wobs.painter;

import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.ColorPropertyEditor;
import com.galnotec.propertyeditor.NumberPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.undo.UndoableBooleanEdit;
import com.galnotec.undo.UndoableColorEdit;
import com.galnotec.undo.UndoableDoubleEdit;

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

public class PainterProperties
  extends WobProperties
  implements Externalizable, PropertyEditorCollectionFactory
{
  static final long serialVersionUID = -15244327542704432L;
  /**
   * The defaults are a black pen, size 2 and undo on; readExternal overwrites all three.
   */
  private Color penColor = Color.BLACK;
  private double penSize = 2.0D;
  private boolean undoEnabled = true;
  
  @Override
  public void writeExternal(ObjectOutput output)
  {
    try
    {
      ObjectOutputStream stream = (ObjectOutputStream)output;
      super.writeExternal(stream);
      // The colour is stored as the packed int from getRGB.
      stream.writeInt(this.penColor.getRGB());
      stream.writeDouble(this.penSize);
      stream.writeBoolean(this.undoEnabled);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void readExternal(ObjectInput input)
  {
    try
    {
      ObjectInputStream stream = (ObjectInputStream)input;
      super.readExternal(stream);
      // Fields are read back in the order writeExternal wrote them: superclass state, colour int,
      // size double, undo flag.
      this.penColor = new Color(stream.readInt());
      this.penSize = stream.readDouble();
      this.undoEnabled = stream.readBoolean();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void setPenSize(double penSize)
  {
    // An equal value returns early, with no edit and no event, so a listener that passes the same
    // value back ends the cycle here.
    if (this.penSize != penSize)
    {
      // The edit captures the old and new values before the field changes. Undoing a change from 2
      // to 5 calls setPenSize(2), which again runs through this method.
      PenSizeEdit edit = new PenSizeEdit(this, this.penSize, penSize);
      getUndoManager().addEdit(edit);
      this.penSize = penSize;
      // Passing null as the old value keeps the change from being dropped as equal to the old one.
      firePropertyChange(decryptString(""), null, new Double(penSize));
    }
  }
  
  public double getPenSize()
  {
    return this.penSize;
  }
  
  public Color getPenColor()
  {
    return this.penColor;
  }
  
  public void setPenColor(Color penColor)
  {
    // Compared with equals, so a different Color object with the same value counts as no change.
    if (!this.penColor.equals(penColor))
    {
      PenColorEdit edit = new PenColorEdit(this, this.penColor, penColor);
      getUndoManager().addEdit(edit);
      this.penColor = penColor;
      firePropertyChange(decryptString(""), null, penColor);
    }
  }
  
  public void setUndoEnabled(boolean undoEnabled)
  {
    if (this.undoEnabled != undoEnabled)
    {
      // The undo flag is undoable like the other properties.
      UndoEnabledEdit edit = new UndoEnabledEdit(this, this.undoEnabled, undoEnabled);
      getUndoManager().addEdit(edit);
      this.undoEnabled = undoEnabled;
      firePropertyChange(decryptString(""), null, new Boolean(undoEnabled));
    }
  }
  
  public boolean isUndoEnabled()
  {
    return this.undoEnabled;
  }
  
  public PropertyEditorCollection createPropertyEditorCollection()
  {
    PropertyEditorCollection collection = new PropertyEditorCollection(this);
    // Each editor is seeded from the current value, and the size editor is limited to the range 1
    // to 1000.
    NumberPropertyEditor sizeEditor = new NumberPropertyEditor(decryptString(""), Messages.getString(decryptString("")), new Double(getPenSize()));
    
    sizeEditor.setMin(new Double(1.0D));
    sizeEditor.setMax(new Double(1000.0D));
    // Editor changes reach setPenSize through this listener, so edits made in the editor are
    // recorded for undo as well.
    sizeEditor.addPropertyChangeListener(new PenSizeListener(this));
    collection.addPropertyEditor(sizeEditor);
    ColorPropertyEditor colorEditor = new ColorPropertyEditor(decryptString(""), Messages.getString(decryptString("")), this.penColor);
    
    colorEditor.addPropertyChangeListener(new PenColorListener(this));
    collection.addPropertyEditor(colorEditor);
    BooleanPropertyEditor undoEditor = new BooleanPropertyEditor(decryptString(""), Messages.getString(decryptString("")), isUndoEnabled());
    
    undoEditor.addPropertyChangeListener(new UndoEnabledListener(this));
    collection.addPropertyEditor(undoEditor);
    // Setter changes, including those made by undo, reach the editors through this registration.
    addPropertyChangeListener(collection);
    return collection;
  }
  
  @Override
  public void writeData(DataOutputStream stream)
  {
    try
    {
      stream.writeInt(this.penColor.getRGB());
      // The player format narrows the size to float, so 2.0 stays exact but 0.1 is rounded. The
      // order is colour int, size float, undo flag.
      stream.writeFloat((float)this.penSize);
      stream.writeBoolean(this.undoEnabled);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  // Decodes an obfuscated string with a repeating five-value XOR key.
  private static String decryptString(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int i = chars.length;
    // toCharArray copies, so the input is unchanged; each char is XORed with the key chosen by its
    // index modulo 5.
    for (int j = 0; j < i; j++)
    {
      int k = j;
      char c = chars[k];
      int key = 0;
      switch (j % 5)
      {
      case 0: 
        key = 38;
        break;
      case 1: 
        key = 2;
        break;
      case 2: 
        key = 21;
        break;
      case 3: 
        key = 61;
        break;
      default: 
        key = 40;
      }
      chars[k] = ((char)(c ^ key));
    }
    return new String(chars);
  }

  /**
   * setValue hands the restored value to setPenSize, so undo and redo also fire the change event
   * that updates the editor.
   */
  private static final class PenSizeEdit extends UndoableDoubleEdit
  {
     final PainterProperties properties;
   
     PenSizeEdit(PainterProperties properties, final double olValue, final double newValue)
     {
        super(olValue, newValue);
        this.properties = properties;
     }
   
     @Override
     public void setValue(double value)
     {
        this.properties.setPenSize(value);
     }
  }

  /**
   * Restores a colour through setPenColor, so the edit fires the same event as a direct change.
   */
  private static final class PenColorEdit extends UndoableColorEdit
  {
     final PainterProperties properties;
   
     PenColorEdit(PainterProperties properties, final Color olValue, final Color newValue)
     {
        super(olValue, newValue);
        this.properties = properties;
     }
   
     @Override
     public void setValue(Color color)
     {
        this.properties.setPenColor(color);
     }
  }

  /**
   * Restores the undo flag through setUndoEnabled.
   */
  private static final class UndoEnabledEdit extends UndoableBooleanEdit
  {
     final PainterProperties properties;
   
     UndoEnabledEdit(PainterProperties properties, final boolean olValue, final boolean newValue)
     {
        super(olValue, newValue);
        this.properties = properties;
     }
   
     @Override
     public void setValue(boolean value)
     {
        this.properties.setUndoEnabled(value);
     }
  }

  /**
   * Bridges size-editor events to setPenSize.
   */
  private static final class PenSizeListener implements PropertyChangeListener
  {
     final PainterProperties properties;
   
     PenSizeListener(PainterProperties properties)
     {
        this.properties = properties;
     }
   
     public void propertyChange(PropertyChangeEvent event)
     {
        // The cast requires the editor to send a Double; any other value type throws
        // ClassCastException.
        double penSize = ((Double) event.getNewValue()).doubleValue();
        this.properties.setPenSize(penSize);
     }
  }

  private static final class PenColorListener implements PropertyChangeListener
  {
     final PainterProperties properties;
   
     PenColorListener(PainterProperties properties)
     {
        this.properties = properties;
     }
   
     public void propertyChange(PropertyChangeEvent event)
     {
        // The new value must be a Color, or the cast throws.
        Color color = (Color) event.getNewValue();
        this.properties.setPenColor(color);
     }
  }

  private static final class UndoEnabledListener implements PropertyChangeListener
  {
     final PainterProperties properties;
   
     UndoEnabledListener(PainterProperties properties)
     {
        this.properties = properties;
     }
   
     public void propertyChange(PropertyChangeEvent event)
     {
        // The editor must send a Boolean, which is unboxed before reaching the setter.
        boolean undoEnabled = ((Boolean) event.getNewValue()).booleanValue();
        this.properties.setUndoEnabled(undoEnabled);
     }
  }
}
