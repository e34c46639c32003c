/*
 * Copies a boolean property change into the operator area model's active-at-startup setting by
 * unboxing the event's new value. A null new value throws NullPointerException when it is unboxed.
 */
package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ActiveAtStartupListener
  implements PropertyChangeListener
{
  final OperatorAreaModel model;

  ActiveAtStartupListener(OperatorAreaModel activeAtStartupModelParam)
  {
    super();
    model = activeAtStartupModelParam;
  }

  public void propertyChange(PropertyChangeEvent propertychangeeventParam)
  {
    boolean flag = ((Boolean)propertychangeeventParam.getNewValue()).booleanValue();
    model.setActiveAtStartup(flag);
  }
}
