package wobs.tprogressbar;

import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.DataOutputStream;
import java.io.Externalizable;

import wobs.tcomponent.TComponentProperties;

/** A class to store the settings of progress bar properties.
 */
public class TProgressBarProperties extends TComponentProperties implements Externalizable, PropertyEditorCollectionFactory {
    
    static final long serialVersionUID = -872296548269743049L;
    
    /** Creates a new properties object for a progress bar.
     */
    public TProgressBarProperties() {
        super(decrypt3(""));
        vAlignProp = 1;     
        hAlignProp = 0;
        setHAlignSupported(true);
        setVAlignSupported(true);
        setMinimumSupported(true);
        setMaximumSupported(true);
        setValueSupported(true);
        setOrientationSupported(true);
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
    private static String decrypt3(String data) {
        char[] chars = data.toCharArray();
        int l = chars.length;
        for(int i = 0; i < l; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 18;
                    break;
                case 1:
                    chars[i] ^= 98;
                    break;
                case 2:
                    chars[i] ^= 45;
                    break;
                case 3:
                    chars[i] ^= 118;
                    break;
                default:
                    chars[i] ^= 104;
            }
        }
        return new String(chars);
    }
}
