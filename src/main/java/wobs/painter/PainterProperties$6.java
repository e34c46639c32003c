package wobs.painter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PainterProperties$6 implements PropertyChangeListener
{
   final PainterProperties properties;
   
   PainterProperties$6(PainterProperties properties)
   {
      this.properties = properties;
   }
   
   public void propertyChange(PropertyChangeEvent event)
   {
      boolean undoEnabled = ((Boolean) event.getNewValue()).booleanValue();
      this.properties.setUndoEnabled(undoEnabled);
   }
}
