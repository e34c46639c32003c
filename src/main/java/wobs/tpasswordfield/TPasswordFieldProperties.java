package wobs.tpasswordfield;

import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.DataOutputStream;
import java.io.Externalizable;

import wobs.tcomponent.TComponentProperties;

/** A class to store the settings of password field properties.
 */
public class TPasswordFieldProperties extends TComponentProperties implements Externalizable, PropertyEditorCollectionFactory {
    
    static final long serialVersionUID = -205560253857023L;
    
    /** Creates a new properties object for a password field.
     */
    public TPasswordFieldProperties() {
        super(decrypt2(""));
        textProp = "";
        setEnabledSupported(true);
        setGroupSupported(true);
        setHAlignSupported(true);
        setVAlignSupported(true);
        setSubmitKeySupported(true);
    }

    /**
     * Writes the data of this Wob to the DataOutputStream.
     * Only the data of the superclass is written.
     * 
     * @param out the DataOutputStream to write to
     */
    @Override
    public void writeData(DataOutputStream out) {
        try {
            super.writeData(out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // decrypts a string with a fixed repeating XOR key.
    private static String decrypt2(String data) {
        char[] chars = data.toCharArray();
        int l = chars.length;
        for(int i = 0; i < l; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 35;
                    break;
                case 1:
                    chars[i] ^= 81;
                    break;
                case 2:
                    chars[i] ^= 105;
                    break;
                case 3:
                    chars[i] ^= 8;
                    break;
                default:
                    chars[i] ^= 92;
            }
        }
        return new String(chars);
    }
}
