/*
 * Declares which properties a text field component exposes on the user interface. The constructor
 * sets the default text and turns on each supported capability through inherited setters. Writing
 * data is left to the parent class.
 */
package wobs.ttextfield;

import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.DataOutputStream;
import java.io.Externalizable;

import wobs.tcomponent.TComponentProperties;

/**
 * Use this class to specify which properties of the
 * component are available on the User Interface.
 */
public class TTextFieldProperties extends TComponentProperties implements Externalizable,PropertyEditorCollectionFactory{
	static final long serialVersionUID = -40895467104233L;
    public TTextFieldProperties(){
        super(decodeXorString(""));
        
        //Set the default text value that properties have.
        textProp = "";
        
                //Enable additional capabilities
        this.setEnabledSupported(true);
        this.setTextSupported(true);
        this.setColumnsSupported(true);
        this.setHAlignSupported(true);
        this.setVAlignSupported(true);
        this.setEditableSupported(true);
        // Unlike the text area, rows and border support are never turned on here.
        this.setSubmitKeySupported(true);
    }
    
 
    
    @Override
    public void writeData(DataOutputStream dos) {
        // Any exception from the parent's write is printed and swallowed rather than passed to the
        // caller.
        try {
            super.writeData(dos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	/**
	 * Each character is XORed with KEY[j % 5], so the five key values repeat along the string.
	 */
	private static String decodeXorString(String original) {
		char[] chars = original.toCharArray();
		int keyIndex = 0;
		int keyInt;
		int len = chars.length;
		for(int j=0; j<len; j++) {
			keyIndex = j % 5;
			keyInt = KEY[keyIndex];
			chars[j] ^= keyInt;
		}
		return new String(chars);
	}
	private static int[] KEY = {31, 109, 94, 88, 61};
}
