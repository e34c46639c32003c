package wobs.painter;

import com.galnotec.undo.UndoableBooleanEdit;

final class PainterProperties$3 extends UndoableBooleanEdit
{
   final PainterProperties properties;
   
   PainterProperties$3(PainterProperties properties, final boolean olValue, final boolean newValue)
   {
      super(olValue, newValue);
      this.properties = properties;
   }
   
   @Override
   public void setValue(boolean value)
   {
      this.properties.setUndoEnabled(value);
   }
}
