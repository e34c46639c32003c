/*
 * Undo record for a spin box step change. Applying either the old or the new value writes it back
 * through the owner's setStepProp.
 */
package wobs.tspinbox;

import com.galnotec.undo.UndoableIntegerEdit;

final class StepPropertyEdit extends UndoableIntegerEdit
{
	final TSpinBoxProperties owner;

	@Override
	public void setValue(int value)
     {
		owner.setStepProp(value);
     }

     StepPropertyEdit(TSpinBoxProperties owner, int oldValue, int newValue)
     {
         super(oldValue, newValue);
         this.owner = owner;
     }
}
