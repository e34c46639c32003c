package wobs.ttree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class TTreeProperties$5 implements PropertyChangeListener{

	final TTreeProperties owner;

	TTreeProperties$5(TTreeProperties properties)
	{
		owner = properties; 
	} 

	public void propertyChange(PropertyChangeEvent event)
	{
		
		boolean angle = ((Boolean)event.getNewValue()).booleanValue();
		owner.setAngleProp(angle);
	} 

}
