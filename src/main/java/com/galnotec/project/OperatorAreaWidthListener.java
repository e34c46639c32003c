/*
 * Rebuilds the operator area from an integer width change, keeping the current x, y and height.
 * This listener passes a new Rectangle to setOperatorArea instead of changing the current one. For
 * example, area (10, 20, 300, 200) with new value 400 becomes (10, 20, 400, 200).
 */
package com.galnotec.project;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class OperatorAreaWidthListener
  implements PropertyChangeListener
{
  final OperatorAreaModel model;

  OperatorAreaWidthListener(OperatorAreaModel operatorAreaWidthModelParam)
  {
    super();
    model = operatorAreaWidthModelParam;
  }

  public void propertyChange(PropertyChangeEvent propertychangeeventParam)
  {
    int i = ((Integer)propertychangeeventParam.getNewValue()).intValue();
    model.setOperatorArea(new Rectangle(model.operatorArea.x, model.operatorArea.y, i, model.operatorArea.height));
  }
}
