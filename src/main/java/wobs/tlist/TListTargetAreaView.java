/*
 * Editor preview of a list. setupComponent applies the line flag from the list properties, and
 * update rebuilds the child items from the items text on every call.
 */
package wobs.tlist;

import java.util.StringTokenizer;

import wfthinlet.ComponentInterface;
import wfthinlet.Thinlet;

import wobs.tcomponent.TComponentTargetAreaView;

/**
 * 
 * @see wobs.tcomponent.TComponentTargetAreaView
 */
public class TListTargetAreaView extends TComponentTargetAreaView implements ComponentInterface
{	

	@Override
	public void setupComponent(){	
		// Both inherited indexes are set before the superclass setup runs, so that setup sees -1
		// for each.
		startIndex=-1;
		endIndex=-1;	

		super.setupComponent();
		// The cast assumes this view is always paired with TListProperties.
		thinlet.setBoolean(component, decode(""), ((TListProperties)getWobProperties()).isLineProp()); //$NON-NLS-1$
	}
	
	@Override
	public void update() {
		
		// Old children are removed first so that repeated updates do not duplicate items.
		thinlet.removeAll(component);
		
		String itemStr = ((TListProperties)getWobProperties()).getItemsProp().trim();
		// Blank or whitespace-only text leaves the list empty.
		if(itemStr.length()>0)
		{			
			// StringTokenizer skips empty tokens between consecutive delimiters, and items are
			// added in text order.
			StringTokenizer st = new StringTokenizer(itemStr, ""); //$NON-NLS-1$
			while(st.hasMoreTokens())
			{
				String itemString = st.nextToken();
				Object item = Thinlet.create(decode("")); //$NON-NLS-1$
				thinlet.setString(item, decode(""), itemString); //$NON-NLS-1$
				thinlet.add(component, item);				
			}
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
			switch(i%5)
			{
			// The key index is the character position modulo 5.
			case 0: key=37; break;
			case 1: key=121; break;
			case 2: key=12; break;
			case 3: key=45; break;
			default: key=59; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars);
	}
}
