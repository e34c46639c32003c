/*
 * Holds two editable settings, an output index and an amount, with undo support, serialization and
 * a property-editor panel. Each setter records an undoable edit, assigns the value, and fires a
 * change event that the editor collection hears. Changes made in an editor come back through the
 * listener classes into the same setters. The output index appears in a four-entry combo box whose
 * order differs from the stored index, so two mapping methods convert between them. writeExternal,
 * readExternal and writeData all handle the index first, then the amount.
 */
package wobs.relational;

import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.ComboBoxPropertyEditor;
import com.galnotec.propertyeditor.NumberPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.undo.UndoableDoubleEdit;
import com.galnotec.undo.UndoableIntegerEdit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class RelationalProperties extends WobProperties implements
		Externalizable, PropertyEditorCollectionFactory {

	static final long serialVersionUID = -5681937375014798157L;
	private int outputIndex = 0;
	private double amount;

	/**
	 * Superclass data is written first, so readExternal must read in the same order; errors are
	 * printed, not thrown.
	 */
	public void writeExternal(ObjectOutput out) {
		try {
			ObjectOutputStream o = (ObjectOutputStream) out;
			super.writeExternal(o);
			o.writeInt(outputIndex);
			o.writeDouble(amount);
		} catch (Exception e) {
			System.out.println(decode("") + e); //$NON-NLS-1$
		}
	}

	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream i = (ObjectInputStream) in;
			super.readExternal(i);
			outputIndex = i.readInt();
			amount = i.readDouble();
		} catch (Exception e) {
			System.out.println(decode("") + e); //$NON-NLS-1$
			// The stack trace is printed only when the exception message differs from a fixed
			// text.
			if (!decode("")
					.equals(
							e.getMessage()))
				e.printStackTrace();
		}
	}

	/**
	 * An equal value adds no edit and fires no event. The event carries the combo position, not
	 * the stored index, so the combo editor stays in step.
	 */
	public void setOutputIndex(int value) {
		if (outputIndex != value) {
			OutputIndexEdit edit = new OutputIndexEdit(this, outputIndex, value);
			getUndoManager().addEdit(edit);
			outputIndex = value;
			firePropertyChange(decode(""), //$NON-NLS-1$
					null, new Integer(outputIndexToCombo(value)));
		}
	}

	public int getOutputIndex() {
		return outputIndex;
	}

	public void setAmount(double value) {
		if (amount != value) {
			AmountEdit edit = new AmountEdit(this, amount, value);
			getUndoManager().addEdit(edit);
			amount = value;
			firePropertyChange(decode(""), //$NON-NLS-1$
					null, new Double(value));
		}
	}

	public double getAmount() {
		return amount;
	}

	/**
	 * pec is registered as a listener so that later setter calls, undo included, refresh the
	 * editors.
	 */
	public PropertyEditorCollection createPropertyEditorCollection() {
		PropertyEditorCollection pec = new PropertyEditorCollection(this);
		ComboBoxPropertyEditor combo = new ComboBoxPropertyEditor(
				decode(""), //$NON-NLS-1$
				Messages.getString(decode("")), //$NON-NLS-1$ $NON-NLS-2$
				new String[] { Messages.getString(decode("")),
						Messages.getString(decode("")),
						Messages.getString(decode("")),
						Messages.getString(decode("")) },
				outputIndexToCombo(outputIndex));
		combo.addPropertyChangeListener(new OutputIndexListener(this));
		pec.addPropertyEditor(combo);
		NumberPropertyEditor num = new NumberPropertyEditor(
				decode(""), //$NON-NLS-1$
				Messages.getString(decode("")), //$NON-NLS-1$ $NON-NLS-2$
				new Double(getAmount()));
		num.addPropertyChangeListener(new AmountListener(this));
		pec.addPropertyEditor(num);
		addPropertyChangeListener(pec);
		return pec;
	}

	/**
	 * Combo positions 0, 1 and 2 map to indices 1, 2 and 3; any other position, including 3, maps
	 * to 0.
	 */
	final int comboToOutputIndex(int value) {
		switch (value) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
			return 3;
		default:
			return 0;
		}
	}

	/**
	 * The inverse mapping: index 0 shows as combo position 3, the last entry, and any index
	 * outside 0 to 2 shows as 2.
	 */
	private int outputIndexToCombo(int value) {
		switch (value) {
		case 0:
			return 3;
		case 1:
			return 0;
		case 2:
			return 1;
		default:
			return 2;
		}
	}

	/**
	 * Writes only the two fields, without superclass data: an int, then a double.
	 */
	public void writeData(DataOutputStream out) {
		try {
			out.writeInt(outputIndex);
			out.writeDouble(amount);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	private static String decode(String s) {
		char[] da = s.toCharArray();
		int len = da.length;
		for (int i = 0; i < len; i++)
			da[i] = (char) (da[i] ^ decode0[i % 5]);
		return new String(da);
	}

	private static final int[] decode0 = { 0x79, 0x37, 0x64, 0x2C, 0x1B };

	private static final class OutputIndexEdit extends UndoableIntegerEdit {
	   final RelationalProperties owner;

	   OutputIndexEdit(RelationalProperties properties, int oldValue, int newValue) {
	      super(oldValue, newValue);
	      this.owner = properties;
	   }

	   /**
	    * Undo and redo go through the setter, so the change event fires and the editors update.
	    */
	   public void setValue(int value) {
	      this.owner.setOutputIndex(value);
	   }
	}

	private static final class AmountEdit extends UndoableDoubleEdit {
	   final RelationalProperties owner;

	   AmountEdit(RelationalProperties properties, double oldValue, double newValue) {
	      super(oldValue, newValue);
	      this.owner = properties;
	   }

	   public void setValue(double value) {
	      this.owner.setAmount(value);
	   }
	}

	private static final class OutputIndexListener implements PropertyChangeListener {
	   final RelationalProperties owner;

	   OutputIndexListener(RelationalProperties properties) {
	      this.owner = properties;
	   }

	   public void propertyChange(PropertyChangeEvent evt) {
	      // The combo sends a position, which is converted to an output index before it is stored.
	      int index = ((Integer)evt.getNewValue()).intValue();
	      this.owner.setOutputIndex(this.owner.comboToOutputIndex(index));
	   }
	}

	private static final class AmountListener implements PropertyChangeListener {
	   final RelationalProperties owner;

	   AmountListener(RelationalProperties properties) {
	      this.owner = properties;
	   }

	   public void propertyChange(PropertyChangeEvent evt) {
	      double value = ((Double)evt.getNewValue()).doubleValue();
	      this.owner.setAmount(value);
	   }
	}

}
