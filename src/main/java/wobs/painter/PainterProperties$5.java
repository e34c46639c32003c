package wobs.painter;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PainterProperties$5 implements PropertyChangeListener
{
   final PainterProperties properties;
   
   PainterProperties$5(PainterProperties properties)
   {
      this.properties = properties;
   }
   
   public void propertyChange(PropertyChangeEvent event)
   {
      Color color = (Color) event.getNewValue();
      this.properties.setPenColor(color);
   }
}
