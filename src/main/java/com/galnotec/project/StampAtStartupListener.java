/*
 * Copies a boolean property change into the operator area model's stamp-at-startup setting. The
 * event's new value must be a non-null Boolean, or the cast or unboxing throws.
 */
package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class StampAtStartupListener
  implements PropertyChangeListener
{
  final OperatorAreaModel model;

  StampAtStartupListener(OperatorAreaModel operatorAreaModelParam)
  {
    super();
    model = operatorAreaModelParam;
  }

  public void propertyChange(PropertyChangeEvent propertychangeeventParam)
  {
    boolean flag = ((Boolean)propertychangeeventParam.getNewValue()).booleanValue();
    model.setStampAtStartup(flag);
  }
}
