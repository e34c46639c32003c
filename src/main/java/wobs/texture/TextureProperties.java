/*
 * Editor-side settings for a texture wob, holding one startup-push flag. The flag is saved by
 * writeExternal and readExternal and streamed to the player by writeData. A boolean property
 * editor changes it through StartupPushListener, and setStartupPush records an undoable edit and
 * fires a change event to listeners such as the editor collection.
 */
package wobs.texture;

import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class TextureProperties extends WobProperties implements Externalizable, PropertyEditorCollectionFactory {

	static final long serialVersionUID = 2368087789097625021L;

	/**
	 * Defaults to true; writeData emits it as the single boolean that TextureWob.readData reads.
	 */
	private boolean startupPush = true;

	public void writeExternal(ObjectOutput out) {
		try {
			ObjectOutputStream o = (ObjectOutputStream) out;
			super.writeExternal(o);
			// Written after the superclass data, so readExternal must read in the same order.
			o.writeBoolean(startupPush);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream inF = (ObjectInputStream) in;
			super.readExternal(inF);

			startupPush = inF.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
			if (!decodeString("").equals(e.getMessage()))
				e.printStackTrace();
		}
	}

	public void init() {
		_getWobModel().getOutPorts().getOriginalPort(1).setArgID(decodeString(""));
	}
	
	public void setStartupPush(boolean b) {
		// Only a real change records an undo entry and fires an event, so repeated calls with the
		// current value add nothing to the undo history.
		if (startupPush != b) {
			// The edit keeps the old and the new value, so undo and redo can call setStartupPush
			// with either.
			StartupPushEdit edit = new StartupPushEdit(this, startupPush, b);
			getUndoManager().addEdit(edit);
			startupPush = b;
			firePropertyChange(decodeString(""),null,new Boolean(b));
		}
	}

	public boolean getStartupPush() {
		return startupPush;
	}

	/**
	 * Builds one boolean editor seeded with the current flag. Its listener writes edits back here,
	 * and the collection is registered as this object's listener so it receives later changes.
	 */
	public PropertyEditorCollection createPropertyEditorCollection() {
		PropertyEditorCollection collection = new PropertyEditorCollection(this);
		BooleanPropertyEditor editor = new BooleanPropertyEditor(
			decodeString(""),
			Messages.getString(decodeString("")), 
			getStartupPush()
		);
		editor.addPropertyChangeListener(new StartupPushListener(this));
		collection.addPropertyEditor(editor);
		addPropertyChangeListener(collection);
		return collection;
	}

	public void writeData(DataOutputStream out) {
		try {
			out.writeBoolean(startupPush);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String decodeString(String str) {
		char[] temp = str.toCharArray();
		for (int i = 0; i < temp.length; i++) {
			int mult;
			switch(i % 5) {
				case 0:
					mult = 47;
					break;
				case 1:
					mult = 10;
					break;
				case 2:
					mult = 70;
					break;
				case 3:
					mult = 98;
					break;
				default:
					mult = 99;
					break;
			}
			temp[i] = (char) (temp[i] ^ mult);
		}
		return new String(temp);
	}
}
