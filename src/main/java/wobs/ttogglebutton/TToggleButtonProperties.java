/*
 * Design-time properties for a toggle button. The constructor passes a decoded name to
 * TComponentProperties and switches on the shared features the button offers, while writeData
 * leaves serialisation to the superclass.
 */
package wobs.ttogglebutton;

import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.DataOutputStream;
import java.io.Externalizable;

import wobs.tcomponent.TComponentProperties;

public class TToggleButtonProperties extends TComponentProperties implements Externalizable, PropertyEditorCollectionFactory{
	
	static final long serialVersionUID = -123789329272459L;
	
	public TToggleButtonProperties() {
		super(decode(""));
		// The group starts empty, so the button belongs to no group until one is set.
		groupProp = "";
		setEnabledSupported(true);
		setIconSupported(true);
		setTextSupported(true);
		setHAlignSupported(true);
		setVAlignSupported(true);
		setSelectedSupported(true);
		setGroupSupported(true);
		setSubmitKeySupported(true);
		setSubmitValueSupported(true);
	}
	
	/**
	 * Writes only the superclass fields; a failure is printed, not thrown.
	 */
	public void writeData(DataOutputStream out) {
		try{
			super.writeData(out);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// XORs each character with a repeating five-value key.
	private static String decode(String text) {char[] chars = text.toCharArray();for (int index = 0, length = chars.length; index < length; index++) {int position = index;char ch = chars[position];int key;switch (index % 5) {case 0:key = 26;break;case 1:key = 125;break;case 2:key = 3;break;case 3:key = 5;break;default:key = 29;}chars[position] = (char) (ch ^ key);}return new String(chars);}
}
