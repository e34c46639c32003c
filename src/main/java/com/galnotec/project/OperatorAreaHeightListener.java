/*
 * Rebuilds the operator area from an integer height change, keeping the current x, y and width.
 * This listener does not change the current rectangle itself; it passes a new Rectangle to
 * setOperatorArea. For example, area (10, 20, 300, 200) with new value 150 becomes (10, 20, 300,
 * 150).
 */
package com.galnotec.project;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class OperatorAreaHeightListener
  implements PropertyChangeListener
{
  final OperatorAreaModel model;

  OperatorAreaHeightListener(OperatorAreaModel operatorAreaHeightModelParam)
  {
    super();
    model = operatorAreaHeightModelParam;
  }

  public void propertyChange(PropertyChangeEvent propertychangeeventParam)
  {
    int i = ((Integer)propertychangeeventParam.getNewValue()).intValue();
    model.setOperatorArea(new Rectangle(model.operatorArea.x, model.operatorArea.y, model.operatorArea.width, i));
  }
}
