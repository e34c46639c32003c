/*
 * Property set for a choice item. The constructor passes a decoded name to the base class and
 * turns on support for the enabled, icon, text and submit-value properties. writeData adds nothing
 * of its own and only delegates to the base class.
 */
package wobs.tchoice;

import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;

import java.io.DataOutputStream;
import java.io.Externalizable;

import wobs.tcomponent.TComponentProperties;

/**
 * TChoice properties.
 *
 */
public class TChoiceProperties extends TComponentProperties implements Externalizable,PropertyEditorCollectionFactory {

    static final long serialVersionUID = -2063424147940118454L;

    public TChoiceProperties() {
        super(decodeString(""));

        setEnabledSupported(true);
        setIconSupported(true);
        setTextSupported(true);
        setSubmitValueSupported(true);
    }

 	public void writeData(DataOutputStream data) {
		// Any exception is printed and swallowed, so the caller gets no sign that the write
		// failed.
		try{
            super.writeData(data);
        }catch (Exception e) {
            e.printStackTrace();
        }
	}

    private static String decodeString(String s){
        char[] chars=s.toCharArray();int i=0;int n=chars.length;
        // Same per-position XOR as the other classes, with this class's own five-value key.
        for(;i<n;i++){char c=chars[i];c^=i%5==0?60:i%5==1?122:i%5==2?57:i%5==3?87:121;chars[i]=c;}
        s=new String(chars);return s;}
}
