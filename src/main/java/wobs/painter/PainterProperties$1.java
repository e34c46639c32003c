package wobs.painter;

import com.galnotec.undo.UndoableDoubleEdit;

final class PainterProperties$1 extends UndoableDoubleEdit
{
   final PainterProperties properties;
   
   PainterProperties$1(PainterProperties properties, final double olValue, final double newValue)
   {
      super(olValue, newValue);
      this.properties = properties;
   }
   
   @Override
   public void setValue(double value)
   {
      this.properties.setPenSize(value);
   }
}
