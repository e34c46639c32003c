/*
 * Declares which properties a text area component exposes on the user interface. The constructor
 * sets a default text and a 20-column width, then turns on each supported capability through
 * inherited setters. Writing data is left to the parent class.
 */
package wobs.ttextarea;

import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.DataOutputStream;
import java.io.Externalizable;

import wobs.tcomponent.TComponentProperties;

/**
 * Use this class to specify which properties of the
 * component are available on the User Interface.
 */
public class TTextAreaProperties extends TComponentProperties implements Externalizable,PropertyEditorCollectionFactory{
	static final long serialVersionUID = -706540187295484589L;

	public TTextAreaProperties(){
        super(decodeXorString(""));
        
        textProp = "";
        // The text field properties set no column default, so only the text area starts at 20
        // columns.
        columnsProp = 20;
        
        /*
         * Enable additional capabilities
         */
        this.setEnabledSupported(true);
        this.setTextSupported(true);
        this.setColumnsSupported(true);
        this.setRowsSupported(true);
        this.setHAlignSupported(true);
        this.setVAlignSupported(true);
        this.setBorderSupported(true);
        this.setEditableSupported(true);
        this.setSubmitKeySupported(true);
        
    }
    
 
    
    @Override
    public void writeData(DataOutputStream dos) {
        // Any exception from the parent's write is printed and swallowed, so a caller never sees a
        // failed write.
        try {
            super.writeData(dos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	/**
	 * Each character is XORed with KEY[j % 5], cycling through the five key values. The output is
	 * the same length as the input.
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
	/**
	 * XOR is its own inverse, so applying this key twice gives back the input.
	 */
	private static int[] KEY = {81, 29, 11, 37, 119};
}
