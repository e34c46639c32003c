/*
 * Copies an integer property change into the operator area model's fix point. The event's new
 * value must be a non-null Integer, or the cast or unboxing throws.
 */
package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class FixPointListener
  implements PropertyChangeListener
{
  final OperatorAreaModel model;

  FixPointListener(OperatorAreaModel fixPointModelParam)
  {
    super();
    model = fixPointModelParam;
  }

  public void propertyChange(PropertyChangeEvent propertychangeeventParam)
  {
    int i = ((Integer)propertychangeeventParam.getNewValue()).intValue();
    model.setFixPoint(i);
  }
}
