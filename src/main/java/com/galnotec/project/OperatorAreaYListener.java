/*
 * Rebuilds the operator area from an integer y change, keeping x, width and height. A new
 * Rectangle goes to setOperatorArea, and the current one is not changed by this listener. For
 * example, area (10, 20, 300, 200) with new value 75 becomes (10, 75, 300, 200).
 */
package com.galnotec.project;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class OperatorAreaYListener
  implements PropertyChangeListener
{
  final OperatorAreaModel model;

  OperatorAreaYListener(OperatorAreaModel operatorAreaYModelParam)
  {
    super();
    model = operatorAreaYModelParam;
  }

  public void propertyChange(PropertyChangeEvent propertychangeeventParam)
  {
    int i = ((Integer)propertychangeeventParam.getNewValue()).intValue();
    model.setOperatorArea(new Rectangle(model.operatorArea.x, i, model.operatorArea.width, model.operatorArea.height));
  }
}
