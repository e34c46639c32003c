/*
 * Holds the editable properties of a slider component. It passes a decoded string to the shared
 * component-properties base and sets default alignment values. It also turns on support for
 * enabled state, alignment, minimum, maximum, value, orientation and submit key. Writing data
 * defers to the base class and prints any failure instead of throwing it.
 */
package wobs.tslider;

import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.DataOutputStream;
import java.io.Externalizable;

import wobs.tcomponent.TComponentProperties;

public class TSliderProperties extends TComponentProperties
    implements Externalizable, PropertyEditorCollectionFactory
{
    public TSliderProperties()
    {
        super(decodeString(""));
        vAlignProp = 1;
        hAlignProp = 0;
        setEnabledSupported(true);
        setHAlignSupported(true);
        setVAlignSupported(true);
        setMinimumSupported(true);
        setMaximumSupported(true);
        setValueSupported(true);
        setOrientationSupported(true);
        setSubmitKeySupported(true);
    }

    @Override
    public void writeData(DataOutputStream out)
    {
        try
        {
            super.writeData(out);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each character is XORed with one of five fixed values picked by its index mod 5. For
     * example, index 7 uses the third value, since 7 mod 5 is 2. The same call undoes itself.
     */
    private static String decodeString(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
        {
            int k;
            switch(j % 5)
            {
            case 0:
                k = 2;
                break;

            case 1:
                k = 126;
                break;

            case 2:
                k = 124;
                break;

            case 3:
                k = 92;
                break;

            default:
                k = 88;
                break;
            }
            ac[j] = (char)(ac[j] ^ k);
        }

        return new String(ac);
    }

    static final long serialVersionUID = -51419652426970019L;
}
