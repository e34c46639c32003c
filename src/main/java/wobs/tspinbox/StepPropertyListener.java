/*
 * Forwards step changes from a property editor to the owning spin box properties. The event's new
 * value must be an Integer, or the cast fails.
 */
package wobs.tspinbox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class StepPropertyListener implements PropertyChangeListener
{
	final TSpinBoxProperties owner;

	public void propertyChange(PropertyChangeEvent evt)
    {
        int _step = ((Integer)evt.getNewValue()).intValue();
        owner.setStepProp(_step);
    }

    StepPropertyListener(TSpinBoxProperties owner)
    {
        this.owner = owner;
    }
}
