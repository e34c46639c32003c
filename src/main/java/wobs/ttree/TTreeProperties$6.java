package wobs.ttree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class TTreeProperties$6 implements PropertyChangeListener{

	final TTreeProperties owner;

	TTreeProperties$6(TTreeProperties properties)
	{
		owner = properties; 
	} 

	public void propertyChange(PropertyChangeEvent event)
	{
		
		boolean line = ((Boolean)event.getNewValue()).booleanValue();
		owner.setLineProp(line);
	} 

}
