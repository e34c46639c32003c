/*
 * Declares the editor-side property set for a tree node wob. The constructor passes a name to the
 * superclass and turns on support for the enabled, icon, text and submit value properties.
 * writeData adds nothing beyond the superclass data and prints any exception instead of passing it
 * on.
 */
package wobs.tnode;

import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.Externalizable;

import wobs.tcomponent.TComponentProperties;

/**
 * Class which holds properties information for the TNode
 * "component" Wob.
 */
public class TNodeProperties extends TComponentProperties implements
		Externalizable, PropertyEditorCollectionFactory {
	/**
	 * Serialized instances match this class only while this value stays the same.
	 */
	static final long serialVersionUID = -2284015816007485471L;

	public TNodeProperties() {
		super(decode("")); //$NON-NLS-1$
		setEnabledSupported(true);
		setIconSupported(true);
		setTextSupported(true);
		setSubmitValueSupported(true);
		
	}

	public void writeData(java.io.DataOutputStream dos) {
		try {
			super.writeData(dos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
