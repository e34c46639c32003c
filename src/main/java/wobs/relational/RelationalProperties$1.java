package wobs.relational;

import com.galnotec.undo.UndoableIntegerEdit;

final class RelationalProperties$1 extends UndoableIntegerEdit {
   final RelationalProperties owner;

   RelationalProperties$1(RelationalProperties properties, int oldValue, int newValue) {
      super(oldValue, newValue);
      this.owner = properties;
   }

   public void setValue(int value) {
      this.owner.setOutputIndex(value);
   }
}
