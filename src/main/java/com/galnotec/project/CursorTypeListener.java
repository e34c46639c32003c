/*
 * Copies an integer property change into the operator area model's cursor type. The event's new
 * value must be a non-null Integer, or the cast or unboxing throws.
 */
package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class CursorTypeListener
  implements PropertyChangeListener
{
  final OperatorAreaModel model;

  CursorTypeListener(OperatorAreaModel cursorTypeModelParam)
  {
    super();
    model = cursorTypeModelParam;
  }

  public void propertyChange(PropertyChangeEvent propertychangeeventParam)
  {
    int i = ((Integer)propertychangeeventParam.getNewValue()).intValue();
    model.setCursorType(i);
  }
}
