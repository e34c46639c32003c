/*
 * Copies a boolean property change into the operator area model's visible-on-stage setting. The
 * event's new value must be a non-null Boolean, or the cast or unboxing throws.
 */
package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class VisibleOnStageListener
  implements PropertyChangeListener
{
  final OperatorAreaModel model;

  VisibleOnStageListener(OperatorAreaModel visibleOnStageModelParam)
  {
    super();
    model = visibleOnStageModelParam;
  }

  public void propertyChange(PropertyChangeEvent propertychangeeventParam)
  {
    boolean flag = ((Boolean)propertychangeeventParam.getNewValue()).booleanValue();
    model.setVisibleOnStage(flag);
  }
}
