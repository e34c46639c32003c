package wobs.painter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PainterProperties$4 implements PropertyChangeListener
{
   final PainterProperties properties;
   
   PainterProperties$4(PainterProperties properties)
   {
      this.properties = properties;
   }
   
   public void propertyChange(PropertyChangeEvent event)
   {
      double penSize = ((Double) event.getNewValue()).doubleValue();
      this.properties.setPenSize(penSize);
   }
}
