/*
 * Editor view for a tree. It refreshes the thinlet widget from TTreeProperties after the common
 * component update.
 */
package wobs.ttree;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.TComponentTargetAreaView;

public class TTreeTargetAreaView extends TComponentTargetAreaView implements ComponentInterface {

	@Override
	public void updateComponent() {
		// Both default sizes are reset to -1 before every superclass update.
		defaultWidth = -1;
	    defaultHeight = -1;
		super.updateComponent();
		// The flags are copied after the superclass update. getWobProperties must return a
		// TTreeProperties, or the cast fails.
		thinlet.setBoolean(component, decode(""), ((TTreeProperties)getWobProperties()).isAngleProp());
		thinlet.setBoolean(component, decode(""), ((TTreeProperties)getWobProperties()).isLineProp());
	}
	
	// XORs each character with a repeating five-value key.
	private static String decode(String text) {char[] chars = text.toCharArray();for (int index = 0, length = chars.length; index < length; index++) {int position = index;char ch = chars[position];int key;switch (index % 5) {case 0:key = 44;break;case 1:key = 21;break;case 2:key = 10;break;case 3:key = 42;break;default:key = 69;}chars[position] = (char) (ch ^ key);}return new String(chars);}
}
