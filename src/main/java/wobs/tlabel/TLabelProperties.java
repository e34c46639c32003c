/*
 * Label property set that enables the icon, text, both alignment and submit-key settings. Its
 * persistence is inherited, and write errors are printed rather than thrown.
 */
package wobs.tlabel;

import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.DataOutputStream;
import java.io.Externalizable;

import wobs.tcomponent.TComponentProperties;

/**
 * @see wobs.tcomponent.TComponentProperties
 */
public class TLabelProperties extends TComponentProperties implements Externalizable, PropertyEditorCollectionFactory{	

	static final long serialVersionUID = -91784781436713L;

	public TLabelProperties(){
		// The constant is decoded by a static helper, which is the only kind callable before super
		// returns.
		super(decode("")); //$NON-NLS-1$
		setIconSupported(true);
		setTextSupported(true);
		setHAlignSupported(true);
		setVAlignSupported(true);
		setSubmitKeySupported(true);
	}

	@Override
	public void writeData(DataOutputStream os)
	{	
		try{			
			super.writeData(os);			
		}catch(Exception ioe)
		{
			// Exceptions stop here, leaving output possibly incomplete but never propagating to
			// the caller.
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
			// The key is chosen by character index modulo 5, so a character's result depends on
			// its position.
			switch(i%5)
			{
			case 0: key=95; break;
			case 1: key=65; break;
			case 2: key=64; break;
			case 3: key=85; break;
			default: key=106; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars);
	}
}
