/*
 * Describes a button component's editable properties. The constructor names the component for the
 * shared base class and switches on enabled state, icon, text, horizontal and vertical alignment
 * and a submit key. Serialization is left to the base class, and writeData only wraps it so that a
 * failure is printed instead of propagated.
 */
package wobs.tbutton;

import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.DataOutputStream;
import java.io.Externalizable;

import wobs.tcomponent.TComponentProperties;

public class TButtonProperties extends TComponentProperties implements Externalizable, PropertyEditorCollectionFactory {
    /**
     * Fixed explicitly so that serialized forms stay compatible when this class is recompiled.
     */
    static final long serialVersionUID = -18612648631488l;
    
    public TButtonProperties() {
        super(xorDecode(""));
        this.setEnabledSupported(true);
        this.setIconSupported(true);
        this.setTextSupported(true);
        
        this.setHAlignSupported(true);
        this.setVAlignSupported(true);
        
        this.setSubmitKeySupported(true);
    }

    @Override
    public void writeData(DataOutputStream output) {
        try {
            super.writeData(output);
        } catch (Exception ei) {
            ei.printStackTrace();
        }
    }
    
    private static String xorDecode(String y) {
    	char[] x = y.toCharArray();
    	int l = x.length;
    	for (int i = 0; i < l; i++) {
    		int key;
    		switch (i % 5) {
    			case 0:
    				key = 38;
    				break;
    			case 1:
    				key = 3;
    				break;
    			case 2:
    				key = 62;
    				break;
    			case 3:
    				key = 52;
    				break;
    			default:
    				key = 15;
    				break;
    		}
    		x[i] = (char) (x[i] ^ key);
    	}
    	return new String(x);
    }
}
