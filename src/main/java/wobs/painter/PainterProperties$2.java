package wobs.painter;

import com.galnotec.undo.UndoableColorEdit;

import java.awt.Color;

final class PainterProperties$2 extends UndoableColorEdit
{
   final PainterProperties properties;
   
   PainterProperties$2(PainterProperties properties, final Color olValue, final Color newValue)
   {
      super(olValue, newValue);
      this.properties = properties;
   }
   
   @Override
   public void setValue(Color color)
   {
      this.properties.setPenColor(color);
   }
}
