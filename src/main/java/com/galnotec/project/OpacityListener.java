/*
 * Copies a floating-point property change into the operator area model's opacity. The event's new
 * value must be a non-null Double; an Integer or a Float would fail the cast.
 */
package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class OpacityListener
  implements PropertyChangeListener
{
  final OperatorAreaModel model;

  OpacityListener(OperatorAreaModel opacityModelParam)
  {
    super();
    model = opacityModelParam;
  }

  public void propertyChange(PropertyChangeEvent propertychangeeventParam)
  {
    double d = ((Double)propertychangeeventParam.getNewValue()).doubleValue();
    model.setOpacity(d);
  }
}
