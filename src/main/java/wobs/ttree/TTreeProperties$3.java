package wobs.ttree;

import com.galnotec.undo.UndoableBooleanEdit;

final class TTreeProperties$3 extends UndoableBooleanEdit{

	final TTreeProperties owner;

	TTreeProperties$3(TTreeProperties properties, boolean oldValue, boolean newValue)
	{
		super(oldValue, newValue);
		owner = properties; 
	} 

	public void setValue(boolean value)
	{
		owner.setLineProp(value);
	} 

}
