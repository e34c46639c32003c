/*
 * Holds the editable properties of a separator component. It passes a decoded string to the shared
 * component-properties base and turns on only horizontal and vertical alignment support. Writing
 * data defers to the base class and prints any failure instead of throwing it.
 */
package wobs.tseparator;

import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.DataOutputStream;
import java.io.Externalizable;

import wobs.tcomponent.TComponentProperties;

public class TSeparatorProperties extends TComponentProperties 
	implements Externalizable, PropertyEditorCollectionFactory
{

    public TSeparatorProperties()
    {
        super(decodeString(""));
        // Default alignment values, stored in fields inherited from the base class.
        vAlignProp = 1;
        hAlignProp = 0;
        setHAlignSupported(true);
        setVAlignSupported(true);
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
     * Each character is XORed with one of five fixed values chosen by its index mod 5, so applying
     * the method twice returns the input.
     */
    private static String decodeString(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
        {
        	int k;
        	switch (j % 5)
        	{
				case 0:
					k = 14;
					break;
	
				case 1:
					k = 52;
					break;
	
				case 2:
					k = 79;
					break;
	
				case 3:
					k = 46;
					break;
	
				default: 
					k = 71;
					break;
        	}
        	ac[j] = (char)(ac[j] ^ k);
        }
        return new String(ac);
    }

    static final long serialVersionUID = -98647032614789514L;
}
