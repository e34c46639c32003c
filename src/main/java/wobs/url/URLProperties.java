/*
 * Holds the url and target strings of URL wobs. They are serialized through Externalizable after
 * the superclass state, and writeData writes them as two UTF strings. Each setter records an
 * undoable edit and fires a property change. createPropertyEditorCollection wires two string
 * editors whose listeners feed edits back into the setters. The collection is also registered as a
 * listener on this object, so setter changes reach the editors.
 */
package wobs.url;

import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.propertyeditor.StringPropertyEditor;
import com.galnotec.undo.UndoableStringEdit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * A holder for the attributes of URL wobs
 */
public class URLProperties extends WobProperties 
										implements Externalizable,
												   PropertyEditorCollectionFactory {
	static final long serialVersionUID = 9179709196375198666L;

	private String url = decodeText("");

	private String target = decodeText("");

	/**
	 * The stream must really be an ObjectOutputStream. Field order here must match readExternal,
	 * and failures are only printed.
	 */
	public void writeExternal(ObjectOutput stream) {
		try {
			ObjectOutputStream oos = (ObjectOutputStream) stream;
			super.writeExternal(oos);
			oos.writeUTF(url);
			oos.writeUTF(target);
		} catch (Exception e) {
			System.out.println(decodeText("") + e);
		}
	}

	/**
	 * The stack trace is printed only when the exception message differs from one fixed decoded
	 * text.
	 */
	public void readExternal(ObjectInput stream) {
		try {
			ObjectInputStream ois = (ObjectInputStream) stream;
			super.readExternal(ois);
			url = ois.readUTF();
			target = ois.readUTF();
		} catch (Exception e) {
			System.out.println(decodeText("") + e);
			if (!decodeText("").equals(e.getMessage())) {
				e.printStackTrace();
			}
		}
	}

	/**
	* Set the url, recording the change for undo
	*/
	public void setUrl(String url) {
		// An unchanged value records no edit and fires no event.
		if (!this.url.equals(url)) {
			// The edit captures the old value before the field is overwritten.
			UrlEdit edit = new UrlEdit(this, this.url, url);
			getUndoManager().addEdit(edit);
			this.url = url;
			firePropertyChange(decodeText(""), null, new String(url));
		}
	}

	public String getUrl() {
		return url;
	}

	public void setTarget(String target) {
		if (!this.target.equals(target)) {
			TargetEdit edit = new TargetEdit(this, this.target, target);
			getUndoManager().addEdit(edit);
			this.target = target;
			firePropertyChange(decodeText(""), null, new String(target));
		}
	}

	public String getTarget() {
		return target;
	}

	public PropertyEditorCollection createPropertyEditorCollection() {
		PropertyEditorCollection propertyEditorCollection = new PropertyEditorCollection(
				this);
		StringPropertyEditor editor = new StringPropertyEditor(
				decodeText(""), Messages.getString(decodeText("")), ""
						+ getUrl());
		
		editor.addPropertyChangeListener(new UrlListener(this));

		propertyEditorCollection.addPropertyEditor(editor);
		
		// The target editor offers this fixed set of four choices; the url editor takes free text.
		String[] chooseOptions = new String[] { 
				decodeText(""),
				decodeText(""),
				decodeText(""),
				decodeText("") };
		StringPropertyEditor editor2 = new StringPropertyEditor(
				decodeText(""), Messages.getString(decodeText("")),
				"" + getTarget(), chooseOptions);
		editor2.addPropertyChangeListener(new TargetListener(this));
		propertyEditorCollection.addPropertyEditor(editor2);

		// Registering the collection here is what lets setter calls, including undo and redo,
		// update the editors.
		addPropertyChangeListener(propertyEditorCollection);
		return propertyEditorCollection;
	}

	/**
	 * Unlike writeExternal, this writes no superclass data, only url and then target.
	 */
	public void writeData(DataOutputStream stream) {
		try {
			stream.writeUTF(url);
			stream.writeUTF(target);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Same XOR scheme, with masks of its own chosen by position mod 5.
	 */
	private static String decodeText(String text) {
		char[] chars = text.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int mask, index = i;
			switch (i % 5) {
			case 0:
				mask = 36;
				break;
			case 1:
				mask = 78;
				break;
			case 2:
				mask = 105;
				break;
			case 3:
				mask = 58;
				break;
			default:
				mask = 56;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars);
	}
        
	/**
	 * Undo and redo apply a value through setUrl, so they fire the same property change event as a
	 * user edit.
	 */
	private static final class UrlEdit extends UndoableStringEdit  {
		final URLProperties properties;

		UrlEdit(URLProperties properties, String oldValue, String newValue) {
			super(oldValue, newValue);
			this.properties = properties;
		}

		public void setValue(String value) {
			properties.setUrl(value);
		}
	}

	private static final class TargetEdit extends UndoableStringEdit {
		final URLProperties properties;

		TargetEdit(URLProperties properties, String oldValue, String newValue) {
			super(oldValue, newValue);
			this.properties = properties;
		}

		public void setValue(String value) {
			properties.setTarget(value);
		}
	}

	private static final class UrlListener implements PropertyChangeListener {
		final URLProperties properties;

		UrlListener(URLProperties properties) {
			this.properties = properties;
		}

		/**
		 * The new value is cast to String, so any other value type throws ClassCastException.
		 */
		public void propertyChange(PropertyChangeEvent event) {
			String value = (String) event.getNewValue();
			properties.setUrl(value);
		}
	}

	private static final class TargetListener implements PropertyChangeListener {
		final URLProperties properties;

		TargetListener(URLProperties properties) {
			this.properties = properties;
		}

		/**
		 * Like UrlListener, but routes the value into setTarget.
		 */
		public void propertyChange(PropertyChangeEvent event) {
			String value = (String) event.getNewValue();
			properties.setTarget(value);
		}
	}
}
