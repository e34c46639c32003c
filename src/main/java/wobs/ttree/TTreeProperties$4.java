package wobs.ttree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class TTreeProperties$4 implements PropertyChangeListener{

	final TTreeProperties owner;

	TTreeProperties$4(TTreeProperties properties)
	{
		owner = properties; 
	} 

	public void propertyChange(PropertyChangeEvent event)
	{
		
		int selection = ((Integer)event.getNewValue()).intValue();
		owner.setSelectionProp(selection);
	} 

}
