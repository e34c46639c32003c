/*
 * Draws the combo box in the design view. update clears the widget's children, splits the choices
 * property into tokens and adds one child widget per token with that token as its text. It then
 * applies the stored selected index only when that index is below the number of choices created.
 */
package wobs.tcombobox;

import java.util.StringTokenizer;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.TComponentTargetAreaView;

/**
 * TComboBox Thinlet TargetAreaView component.
 *
 */
public class TComboBoxTargetAreaView extends TComponentTargetAreaView implements ComponentInterface{

	/**
	 * resets the selection index
	 */
	@Override
	public void resetSelection() {
		// -1 is the no-selection value, matching the value that update skips.
		selectionIndex = -1;
		super.resetSelection();
	}

    // rebuild the choices from the choices property
 	public void update() {
   		super.update();

        // Clearing the children first keeps repeated updates from stacking duplicate choices.
        thinlet.removeAll(component);

 		TComboBoxProperties wobProperties = (TComboBoxProperties)getWobProperties();
        String choicesProp = wobProperties.getChoicesProp();
        int choicesCount = 0;
        // A blank or whitespace-only property adds no children, so choicesCount stays 0 and no
        // index is applied.
        if(choicesProp.trim().length() > 0) {
   	    	StringTokenizer tokenizer = new StringTokenizer(choicesProp, "");
            String choiceText;
            Object choice;
            while (tokenizer.hasMoreTokens()) {
                choiceText = tokenizer.nextToken();
                choice = thinlet.create(decodeString(""));
                thinlet.setString(choice, decodeString(""), choiceText);
                thinlet.add(component, choice);
                choicesCount++;
            }
    	}

        // With 3 choices, index 1 selects the second one, while index 3 or -1 leaves the widget's
        // selection untouched.
        if(wobProperties.getSelectedIndex() != -1 && wobProperties.getSelectedIndex()<choicesCount) {
            System.out.println(wobProperties.getSelectedIndex());
            thinlet.setInteger(component, decodeString(""), wobProperties.getSelectedIndex());
        }
    }

    private static String decodeString(String s){
        char[] chars=s.toCharArray();int i=0;int n=chars.length;
        // Same per-position XOR, with this class's own key.
        for(;i<n;i++){char c=chars[i];c^=i%5==0?23:i%5==1?65:i%5==2?45:i%5==3?126:103;chars[i]=c;}
        s=new String(chars);return s;}
}
