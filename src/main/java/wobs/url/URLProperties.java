package wobs.url;

import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.propertyeditor.StringPropertyEditor;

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
		if (!this.url.equals(url)) {
			URLProperties$1 edit = new URLProperties$1(this, this.url, url);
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
			URLProperties$2 edit = new URLProperties$2(this, this.target, target);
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
		
		editor.addPropertyChangeListener(new URLProperties$3(this));

		propertyEditorCollection.addPropertyEditor(editor);
		
		String[] chooseOptions = new String[] { 
				decodeText(""),
				decodeText(""),
				decodeText(""),
				decodeText("") };
		StringPropertyEditor editor2 = new StringPropertyEditor(
				decodeText(""), Messages.getString(decodeText("")),
				"" + getTarget(), chooseOptions);
		editor2.addPropertyChangeListener(new URLProperties$4(this));
		propertyEditorCollection.addPropertyEditor(editor2);

		addPropertyChangeListener(propertyEditorCollection);
		return propertyEditorCollection;
	}

	public void writeData(DataOutputStream stream) {
		try {
			stream.writeUTF(url);
			stream.writeUTF(target);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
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
        
}
