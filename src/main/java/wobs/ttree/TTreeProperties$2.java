package wobs.ttree;

import com.galnotec.undo.UndoableBooleanEdit;

final class TTreeProperties$2 extends UndoableBooleanEdit{

	final TTreeProperties owner;

	TTreeProperties$2(TTreeProperties properties, boolean oldValue, boolean newValue)
	{
		super(oldValue, newValue);
		owner = properties; 
	} 

	public void setValue(boolean value)
	{
		owner.setAngleProp(value);
	} 

}
