package wobs.relational;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class RelationalProperties$4 implements PropertyChangeListener {
   final RelationalProperties owner;

   RelationalProperties$4(RelationalProperties properties) {
      this.owner = properties;
   }

   public void propertyChange(PropertyChangeEvent evt) {
      double value = ((Double)evt.getNewValue()).doubleValue();
      this.owner.setAmount(value);
   }
}
