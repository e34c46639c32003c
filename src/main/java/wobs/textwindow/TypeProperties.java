/*
 * Holds a text wob's settings (color, font string, text, justification flags, antialias flag and a
 * parameter name) and saves them in two forms: writeExternal and readExternal for project
 * serialization, and writeData for a data stream. createPropertyEditorCollection may add a
 * parameter-name editor whose listener calls setParameterName, which records an undoable edit and
 * fires a property change that the collection also listens to. Text read back from a project loses
 * its trailing spaces.
 */
package wobs.textwindow;

import com.galnotec.LicenseManager;
import com.galnotec.project.Project;
import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.propertyeditor.StringPropertyEditor;
import com.galnotec.undo.UndoableStringEdit;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class TypeProperties extends WobProperties implements Externalizable, PropertyEditorCollectionFactory {

	static final long serialVersionUID = -7330438127988467217L;

	/**
	 * These public fields are read directly by TypeOperatorArea.paint.
	 */
	public Color color = Color.black;

	public String fileName = Messages.getString(decodeString(""));
	public String initialText = Messages.getString(decodeString(""));
	/**
	 * 9 is LEFT | TOP (0x01 | 0x08).
	 */
	public int adjustment = 9;

	public boolean aa = false;
	
	public String parameterName = "";

	
	public TypeProperties() {
		// Removes the last two characters of the default font string when it ends with the decoded
		// suffix.
		if (fileName.endsWith(decodeString(""))) {
			fileName = fileName.substring(0, fileName.length() - 2);
		}
	}
	
	public PropertyEditorCollection createPropertyEditorCollection() {
		PropertyEditorCollection collection = new PropertyEditorCollection(this);
		
		if (LicenseManager.getLicenseType() != 23) {
			//Parameter name
			StringPropertyEditor propEditName = new StringPropertyEditor(decodeString(""), Messages.getString(decodeString("")), "" + getParameterName());
			propEditName.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					String newName = (String) evt.getNewValue();
					setParameterName(newName);
				}			
			});			
			collection.addPropertyEditor(propEditName);
		}
		// The collection is registered whether or not the name editor was added, so fired property
		// changes reach it.
		addPropertyChangeListener(collection);
		return collection;
	}
	
	/**
	 * Does nothing when the name is unchanged; the undo edit is recorded before the field changes,
	 * and its setValue routes back through this setter, so undo and redo also update the field and
	 * fire the event.
	 */
	public void setParameterName(final String parameterName) {
		if (!this.parameterName.equals(parameterName)) {
			UndoableStringEdit undoable = new UndoableStringEdit(this.parameterName, parameterName) {
				public void setValue(String value) {
					TypeProperties.this.setParameterName(value);					
				}			
			};
			getUndoManager().addEdit(undoable);
		
			this.parameterName = parameterName;
			// The event carries a copy of the new name and no old value.
			firePropertyChange(decodeString(""), null, new String(parameterName));
		}
	}
	
	public String getParameterName() {
		return parameterName;
	}
	
	public String trimTrailingSpaces(String s) {
		int l = s.length();
		int i = l;
		while (i > 0) {
			if (s.charAt(i - 1) != ' ')
				break;
			i--;
		}
		if (i < l)
			return s.substring(0, i);
		else
			return (s);
	}

	/**
	 * Write order must match readExternal: flag, adjustment, RGB, text, font string, a true
	 * marker, then the name. The stream must be an ObjectOutputStream; failures are printed and
	 * swallowed.
	 */
	public void writeExternal(final ObjectOutput parent) {
		try {
			ObjectOutputStream out = (ObjectOutputStream) parent;
			super.writeExternal(out);

			out.writeBoolean(aa);
			out.writeInt(adjustment);
			out.writeInt(color.getRGB());
			out.writeUTF(initialText);
			out.writeUTF(fileName);
			out.writeBoolean(true);
			out.writeUTF(parameterName);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Reads in the same order; the marker and name are read only from format version 25 on, so
	 * older projects keep an empty name. new Color(int) ignores alpha, so the restored color is
	 * opaque.
	 */
	public void readExternal(final ObjectInput parent) {
		try {
			ObjectInputStream in = (ObjectInputStream) parent;
			super.readExternal(in);
		
			aa = in.readBoolean();
			adjustment = in.readInt();
			color = new Color(in.readInt());
			initialText = trimTrailingSpaces(in.readUTF());
			fileName = in.readUTF();
			// parameter name is stored from file format version 25 on
			if (Project.fileFormatVersion >= 25) {
				in.readBoolean();
				parameterName = in.readUTF();
			} 
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	// OVERRIDDEN
	public void writeData(DataOutputStream dos) {
		// Same fields as writeExternal, without the marker boolean.
		try {
			removePlayerResourceById("");
			dos.writeBoolean(aa);
			dos.writeInt(adjustment);
			dos.writeInt(color.getRGB());
			dos.writeUTF(initialText);
			dos.writeUTF(fileName);
			dos.writeUTF(parameterName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isAntialias() {
		return aa;
	}

	/**
	 * Plain setters: unlike setParameterName, they record no undo edit and fire no event.
	 */
	public void setAntialias(boolean aa) {
		this.aa = aa;
	}

	public int getAdjustment() {
		return adjustment;
	}

	public void setAdjustment(int adjustment) {
		this.adjustment = adjustment;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getInitialText() {
		return initialText;
	}

	public void setInitialText(String initialText) {
		this.initialText = initialText;
	}

	/**
	 * Same XOR scheme as in TypeOperatorArea, but with a different five-value key.
	 */
	private static String decodeString(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
            for(int i=0; i<length; i++) {
                chars[i] = (char)(chars[i] ^ ((i%5 == 0 ? 0x71 : i%5 == 1 ? 0x51 : i%5 == 2 ? 0x63 : i%5 == 3 ? 0x41 : 0x2b)));
            }
        return new String(chars);
    }

}
