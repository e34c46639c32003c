/*
 * Rebuilds the operator area from an integer x change, keeping y, width and height. A new
 * Rectangle goes to setOperatorArea, and the current one is not changed by this listener. For
 * example, area (10, 20, 300, 200) with new value 50 becomes (50, 20, 300, 200).
 */
package com.galnotec.project;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class OperatorAreaXListener
  implements PropertyChangeListener
{
  final OperatorAreaModel model;

  OperatorAreaXListener(OperatorAreaModel operatorAreaXModelParam)
  {
    super();
    model = operatorAreaXModelParam;
  }

  public void propertyChange(PropertyChangeEvent propertychangeeventParam)
  {
    int i = ((Integer)propertychangeeventParam.getNewValue()).intValue();
    model.setOperatorArea(new Rectangle(i, model.operatorArea.y, model.operatorArea.width, model.operatorArea.height));
  }
}
