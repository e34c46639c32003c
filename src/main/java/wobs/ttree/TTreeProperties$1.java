package wobs.ttree;

import com.galnotec.undo.UndoableIntegerEdit;

final class TTreeProperties$1 extends UndoableIntegerEdit{

	final TTreeProperties owner;

	TTreeProperties$1(TTreeProperties properties, int oldValue, int newValue)
	{
		super(oldValue, newValue);
		owner = properties; 
	} 

	public void setValue(int value)
	{
		owner.setSelectionProp(value);
	} 

}
