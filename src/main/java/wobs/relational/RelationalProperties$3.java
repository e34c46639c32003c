package wobs.relational;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class RelationalProperties$3 implements PropertyChangeListener {
   final RelationalProperties owner;

   RelationalProperties$3(RelationalProperties properties) {
      this.owner = properties;
   }

   public void propertyChange(PropertyChangeEvent evt) {
      int index = ((Integer)evt.getNewValue()).intValue();
      this.owner.setOutputIndex(this.owner.comboToOutputIndex(index));
   }
}
