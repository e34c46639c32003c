/*
 * Copies a boolean property change into the operator area model's snap-to-grid setting. The
 * event's new value must be a non-null Boolean, or the cast or unboxing throws.
 */
package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SnapToGridListener
  implements PropertyChangeListener
{
  final OperatorAreaModel model;

  SnapToGridListener(OperatorAreaModel snapToGridModelParam)
  {
    super();
    model = snapToGridModelParam;
  }

  public void propertyChange(PropertyChangeEvent propertychangeeventParam)
  {
    boolean flag = ((Boolean)propertychangeeventParam.getNewValue()).booleanValue();
    model.setSnapToGrid(flag);
  }
}
