/*
 * Item property set that turns on the enabled, icon, text and submit-value settings of the shared
 * component properties and writes them in the inherited format.
 */
package wobs.titem;

import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.DataOutputStream;
import java.io.Externalizable;

import wobs.tcomponent.TComponentProperties;

/**
 * @see wobs.tcomponent.TComponentProperties
 */
public class TItemProperties extends TComponentProperties implements Externalizable, PropertyEditorCollectionFactory
{	

	static final long serialVersionUID = -65962276180950754L;

	public TItemProperties(){
		// decode is static, so it can run inside the super call before the instance exists.
		super(decode("")); //$NON-NLS-1$
		setEnabledSupported(true);
		setIconSupported(true);
		setTextSupported(true);
		setSubmitValueSupported(true);
	}


	@Override
	public void writeData(DataOutputStream os)
	{	
		try{			
			super.writeData(os);			
		}catch(Exception ioe)
		{
			// A write failure is printed and dropped, so callers get no exception and the stream
			// may be partly written.
			ioe.printStackTrace();				
		}
	}

	/**
	 * Reverses the XOR encoding of a string constant.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			// The key repeats every five characters by position. XOR undoes itself, so one routine
			// both encodes and decodes.
			switch(i%5)
			{
			case 0: key=70; break;
			case 1: key=55; break;
			case 2: key=92; break;
			case 3: key=77; break;
			default: key=5; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars);
	}
}
