/*
 * Describes a check box component's editable properties. The constructor names the component for
 * the base class and switches on enabled state, icon, text, both alignments, selected state,
 * submit key and submit value. Serialization stays in the base class, and writeData only prints a
 * failure instead of propagating it.
 */
package wobs.tcheckbox;

import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.DataOutputStream;
import java.io.Externalizable;

import wobs.tcomponent.TComponentProperties;

public class TCheckBoxProperties extends TComponentProperties implements Externalizable, PropertyEditorCollectionFactory {
    static final long serialVersionUID = -9343112752318l;

    public TCheckBoxProperties() {
        super(xorDecode(""));
        this.setEnabledSupported(true);
        this.setIconSupported(true);
        this.setTextSupported(true);
        
        this.setHAlignSupported(true);
        this.setVAlignSupported(true);
        
        this.setSelectedSupported(true);
        this.setSubmitKeySupported(true);
        this.setSubmitValueSupported(true);
    }

    @Override
    public void writeData(DataOutputStream output) {
        try {
            super.writeData(output);
        } catch (Exception ei) {
            ei.printStackTrace();
        }
    }

    /**
     * Each character is XORed with one of five keys chosen by its index modulo 5, so applying this
     * twice gives back the input.
     */
    private static String xorDecode(String y) {
    	char[] x = y.toCharArray();
    	int l = x.length;
    	for (int i = 0; i < l; i++) {
    		int key;
    		switch (i % 5) {
    			case 0:
    				key = 29;
    				break;
    			case 1:
    				key = 72;
    				break;
    			case 2:
    				key = 9;
    				break;
    			case 3:
    				key = 55;
    				break;
    			default:
    				key = 107;
    				break;
    		}
    		x[i] = (char) (x[i] ^ key);
    	}
    	return new String(x);
    }
}
