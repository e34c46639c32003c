/*
 * Defines the typed values a wire can carry as subclasses of one base: number, boolean, text,
 * color and a pair of numbers. create picks a subclass from a type string and opens its input
 * dialog. The UI then gets editors through addToPropertyEditorCollection, and their listeners are
 * bound to the parameter. Each setter records an undo edit on the project reached through the
 * owning WireModel, then fires a property change on that model, so setWireModel must come first.
 * Externalization writes the WireModel followed by the subtype's fields, while writeData emits a
 * compact binary form that starts with a type tag.
 */
package com.galnotec.project;

import com.galnotec.WobHandler;
import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.ColorPropertyEditor;
import com.galnotec.propertyeditor.LabelPropertyEditor;
import com.galnotec.propertyeditor.NumberPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.TextPropertyEditor;
import com.galnotec.utils.WFUtils;

import java.awt.Color;
import java.awt.Frame;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class WireParameter implements Cloneable, Externalizable {
	static final long serialVersionUID = 2853603763131236L;

	/**
	 * Tag bytes written first by each subclass's writeData, so a reader can tell which payload
	 * follows. The five values must stay distinct, and changing one changes the byte that is
	 * written.
	 */
	public final static int NUMBER = 0;
	public final static int BOOLEAN = 1;
	public final static int TEXT = 2;
	public final static int COLOR = 3;
	public final static int NUMBER2D = 4;

	/**
	 * The owning wire. Setters reach the project's undo manager and fire change events through it,
	 * so while this is null any setter throws before the value changes.
	 */
	protected WireModel wireModel;

	/**
	 * Compares the type string against four decoded names in turn. A string that matches none of
	 * them, including an unknown one, yields a Number2DParameter. A null type throws
	 * NullPointerException from equals.
	 */
	protected static WireParameter create(String parameterType,
			Frame parentFrame) {
		WireParameter parameter;
		if (parameterType.equals(decode(""))) {
			parameter = new NumberParameter();
		} else if (parameterType.equals(decode(""))) {
			parameter = new BoolParameter();
		} else if (parameterType.equals(decode(""))) {
			parameter = new TextParameter();
		} else if (parameterType.equals(decode(""))) {
			parameter = new ColorParameter();
		} else {
			parameter = new Number2DParameter();
		}

		// The input dialog is shown before the parameter is returned. The returned parameter has
		// no WireModel yet, so its setters cannot run until setWireModel is called.
		parameter.openInputDialog(parentFrame);
		return parameter;
	}

	public abstract void openInputDialog(Frame parentFrame);

	public void setWireModel(WireModel wireModel) {
		this.wireModel = wireModel;
	}

	public abstract String getType();

	protected abstract void writeData(DataOutputStream out);

	public abstract Object clone();

	/**
	 * Writes only the owning WireModel. Subclasses call this first and then append their own
	 * fields, so readExternal must read back in the same order. Any failure is printed and
	 * swallowed, so the caller never learns of a partial write.
	 */
	public void writeExternal(ObjectOutput out) {
		try {
			out.writeObject(wireModel);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Restores the WireModel written by writeExternal. If the read or the cast fails, the field
	 * keeps its previous value and the error is only printed.
	 */
	public void readExternal(ObjectInput in) {
		try {
			wireModel = (WireModel) in.readObject();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public abstract void addToPropertyEditorCollection(
			PropertyEditorCollection collection);

	// XOR-decodes an encoded string literal with a repeating five-value key
	private static String decode(String msg) {
		char[] chars = msg.toCharArray();
		int keyL = 5;
		int keys [] = {112, 7, 46, 54, 74};  
		for (int i = 0, n = chars.length; i < n; i++) {
			// The key position cycles with the character index: index 7 uses keys[7 % 5], which is
			// keys[2], 46. XOR with the same key restores the input, so applying the method twice
			// returns the original string.
			chars[i] = (char) (chars[i] ^ keys[i % keyL]);
		}
		return new String(chars);
	}

	public static class NumberParameter extends WireParameter implements
			Externalizable, Cloneable {
		static final long serialVersionUID = 7580901435422951623L;

		/**
		 * Current value. Change it through setValue so that the undo entry and the change event
		 * happen with it.
		 */
		double value;

		public NumberParameter() {
		}

		public NumberParameter(double value) {
			this.value = value;
		}

		public void openInputDialog(Frame parentFrame) {
			WFUtils.showCenteredWindow(new NumberParameterDialog(this,
					parentFrame));
		}

		public void addToPropertyEditorCollection(
				PropertyEditorCollection collection) {
			// Adds a label editor first, then a value editor seeded from getValue. A
			// NumberParameterListener bound to this parameter receives that editor's changes.
			collection.addPropertyEditor(new LabelPropertyEditor("", Messages
					.getString(decode2("")), WobHandler.getName(decode2(""))));
			NumberPropertyEditor valuePropertyEditor = new NumberPropertyEditor(
					decode2(""), Messages.getString(decode2("")),
					new Double(getValue()));
			valuePropertyEditor
					.addPropertyChangeListener(new NumberParameterListener(
							this));
			collection.addPropertyEditor(valuePropertyEditor);
		}

		/**
		 * An equal value is ignored, so no undo entry or event is produced. Because NaN != NaN,
		 * setting NaN over NaN still records an edit. The edit captures the old and new values
		 * before the field changes, and the event fires after the assignment.
		 */
		public void setValue(double value) {
			if (this.value != value) {
				NumberValueEdit edit = new NumberValueEdit(this, this.value,
						value);
				wireModel.getPort1WobModel().getProject().getUndoManager()
						.addEdit(edit);
				this.value = value;
				wireModel.firePropertyChange(decode2(""), new Double(value));
			}
		}

		public double getValue() {
			return value;
		}

		/**
		 * Serialized form: the base's WireModel, then one 8-byte double.
		 */
		public void writeExternal(ObjectOutput out) {
			try {
				super.writeExternal(out);
				out.writeDouble(value);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		public void readExternal(ObjectInput in) {
			try {
				super.readExternal(in);
				value = in.readDouble();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		/**
		 * Compact form: tag NUMBER (0) followed by the 8-byte double, 9 bytes in all.
		 */
		protected void writeData(DataOutputStream out) {
			try {
				out.writeByte(NUMBER);
				out.writeDouble(value);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		public String getType() {
			return decode2("");
		}

		/**
		 * Copies only the value. The clone has no WireModel until one is set.
		 */
		public Object clone() {
			return new NumberParameter(value);
		}

		// XOR-decodes an encoded string literal with a repeating five-value key
		private static String decode2(String msg) {
			char[] chars = msg.toCharArray();
			int keyL = 5;
			// Each nested class has its own key, so a string must be decoded by the decode2 of the
			// class it belongs to.
			int keys [] = {38, 52, 16, 69, 62};  
			for (int i = 0, n = chars.length; i < n; i++) {
				chars[i] = (char) (chars[i] ^ keys[i % keyL]);
			}
			return new String(chars);
		}
	}

	public static class BoolParameter extends WireParameter implements
			Externalizable, Cloneable {
		static final long serialVersionUID = 174922442785403205L;

		boolean value;

		public BoolParameter() {
		}

		public BoolParameter(boolean value) {
			this.value = value;
		}

		public void openInputDialog(Frame parentFrame) {
			WFUtils.showCenteredWindow(new BoolParameterDialog(this,
					parentFrame));
		}

		/**
		 * Same layout as the number parameter: a label editor, then a boolean editor seeded from
		 * getValue with a BoolParameterListener attached.
		 */
		public void addToPropertyEditorCollection(
				PropertyEditorCollection collection) {
			collection.addPropertyEditor(new LabelPropertyEditor("", Messages
					.getString(decode2("")), WobHandler.getName(decode2(""))));
			BooleanPropertyEditor valuePropertyEditor = new BooleanPropertyEditor(
					decode2(""), Messages.getString(decode2("")),
					getValue());
			valuePropertyEditor
					.addPropertyChangeListener(new BoolParameterListener(this));
			collection.addPropertyEditor(valuePropertyEditor);
		}

		/**
		 * Only a real flip records an undo edit and fires the event. The new flag is boxed for the
		 * event.
		 */
		public void setValue(boolean value) {
			if (this.value != value) {
				BoolValueEdit edit = new BoolValueEdit(this, this.value, value);
				wireModel.getPort1WobModel().getProject().getUndoManager()
						.addEdit(edit);
				this.value = value;
				wireModel.firePropertyChange(decode2(""), new Boolean(value));
			}
		}

		public boolean getValue() {
			return value;
		}

		public void writeExternal(ObjectOutput out) {
			try {
				super.writeExternal(out);
				// The flag follows the base's WireModel as a single byte.
				out.writeBoolean(value);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		public void readExternal(ObjectInput in) {
			try {
				super.readExternal(in);
				value = in.readBoolean();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		protected void writeData(DataOutputStream out) {
			try {
				// Tag BOOLEAN (1) then one byte for the flag, 2 bytes in all.
				out.writeByte(BOOLEAN);
				out.writeBoolean(value);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		public String getType() {
			return decode2("");
		}

		/**
		 * Copies the flag only. The WireModel stays unset in the clone.
		 */
		public Object clone() {
			return new BoolParameter(value);
		}

		// XOR-decodes an encoded string literal with a repeating five-value key
		private static String decode2(String msg) {
			char[] chars = msg.toCharArray();
			int keyL = 5;
			int keys [] = {103, 95, 22, 15, 61};  
			for (int i = 0, n = chars.length; i < n; i++) {
				chars[i] = (char) (chars[i] ^ keys[i % keyL]);
			}
			return new String(chars);
		}
	}

	public static class TextParameter extends WireParameter implements
			Externalizable, Cloneable {
		static final long serialVersionUID = 378092118541361234L;

		String value;

		public TextParameter() {
		}

		public TextParameter(String value) {
			this.value = value;
		}

		public void openInputDialog(Frame parentFrame) {
			WFUtils.showCenteredWindow(new TextParameterDialog(this,
					parentFrame));
		}

		public void addToPropertyEditorCollection(
				PropertyEditorCollection collection) {
			collection.addPropertyEditor(new LabelPropertyEditor("", Messages
					.getString(decode2("")), WobHandler.getName(decode2(""))));
			// The text editor is seeded from getValue and receives a TextParameterListener bound
			// to this parameter.
			TextPropertyEditor valuePropertyEditor = new TextPropertyEditor(
					decode2(""), Messages.getString(decode2("")), getValue(), 4);
			valuePropertyEditor
					.addPropertyChangeListener(new TextParameterListener(this));
			collection.addPropertyEditor(valuePropertyEditor);
		}

		public void setValue(String value) {
			if (this.value != value) {
				// The edit keeps the old and new strings so the undo manager can restore either
				// one. The event carries the new string itself.
				TextValueEdit edit = new TextValueEdit(this, this.value, value);
				wireModel.getPort1WobModel().getProject().getUndoManager()
						.addEdit(edit);
				this.value = value;
				wireModel.firePropertyChange(decode2(""), value);
			}
		}

		public String getValue() {
			return value;
		}

		public void writeExternal(ObjectOutput out) {
			try {
				super.writeExternal(out);
				// writeUTF stores a 2-byte length followed by modified UTF-8 bytes, so the encoded
				// text is limited to 65535 bytes. A longer text fails, and the error is printed.
				out.writeUTF(value);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		public void readExternal(ObjectInput in) {
			try {
				super.readExternal(in);
				value = in.readUTF();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		protected void writeData(DataOutputStream out) {
			try {
				// Tag TEXT (2) then the same length-prefixed form: "ab" takes 1 + 2 + 2 = 5 bytes.
				out.writeByte(TEXT);
				out.writeUTF(value);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		public String getType() {
			return decode2("");
		}

		public Object clone() {
			// Java strings are immutable, so the clone shares the same String.
			return new TextParameter(value);
		}

		// XOR-decodes an encoded string literal with a repeating five-value key
		private static String decode2(String msg) {
			char[] chars = msg.toCharArray();
			int keyL = 5;
			int keys [] = {87, 108, 1, 103, 65};  
			for (int i = 0, n = chars.length; i < n; i++) {
				chars[i] = (char) (chars[i] ^ keys[i % keyL]);
			}
			return new String(chars);
		}
	}

	public static class ColorParameter extends WireParameter implements
			Externalizable, Cloneable {
		static final long serialVersionUID = 541620381364413982L;

		Color value;

		public ColorParameter() {
		}

		public ColorParameter(Color value) {
			this.value = value;
		}

		public void openInputDialog(Frame parentFrame) {
			WFUtils.showCenteredWindow(new ColorParameterDialog(this,
					parentFrame));
		}

		public void addToPropertyEditorCollection(
				PropertyEditorCollection collection) {
			collection.addPropertyEditor(new LabelPropertyEditor("", Messages
					.getString(decode2("")), WobHandler.getName(decode2(""))));
			// The color editor is seeded from the current Color and receives a
			// ColorParameterListener bound to this parameter.
			ColorPropertyEditor valuePropertyEditor = new ColorPropertyEditor(
					decode2(""), Messages.getString(decode2("")), getValue());
			valuePropertyEditor
					.addPropertyChangeListener(new ColorParameterListener(this));
			collection.addPropertyEditor(valuePropertyEditor);
		}

		public void setValue(Color value) {
			if (this.value != value) {
				ColorValueEdit edit = new ColorValueEdit(this, this.value,
						value);
				wireModel.getPort1WobModel().getProject().getUndoManager()
						.addEdit(edit);
				this.value = value;
				wireModel.firePropertyChange(decode2(""), value);
			}
		}

		public Color getValue() {
			return value;
		}

		public void writeExternal(ObjectOutput out) {
			try {
				super.writeExternal(out);
				// Here the Color goes through object serialization, unlike the packed int that
				// writeData writes.
				out.writeObject(value);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		public void readExternal(ObjectInput in) {
			try {
				super.readExternal(in);
				// The cast expects exactly what writeExternal wrote after the WireModel. A
				// mismatch is caught and printed, and value keeps its previous contents.
				value = (Color) in.readObject();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		protected void writeData(DataOutputStream out) {
			try {
				out.writeByte(COLOR);
				// getRGB packs alpha, red, green and blue into one int, 8 bits each, so the record
				// is tag COLOR (3) plus 4 bytes.
				out.writeInt(value.getRGB());
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		public String getType() {
			return decode2("");
		}

		public Object clone() {
			// java.awt.Color is immutable, so sharing the reference between original and clone is
			// enough.
			return new ColorParameter(value);
		}

		// XOR-decodes an encoded string literal with a repeating five-value key
		private static String decode2(String msg) {
			char[] chars = msg.toCharArray();
			int keyL = 5;
			int keys [] = {28, 96, 20, 16, 17};  
			for (int i = 0, n = chars.length; i < n; i++) {
				chars[i] = (char) (chars[i] ^ keys[i % keyL]);
			}
			return new String(chars);
		}
	}

	public static class Number2DParameter extends WireParameter implements
			Externalizable, Cloneable {
		static final long serialVersionUID = 1912364795437894231L;

		double x, y;

		public Number2DParameter() {
		}

		public Number2DParameter(double x, double y) {
			this.x = x;
			this.y = y;
		}

		public void openInputDialog(Frame parentFrame) {
			WFUtils.showCenteredWindow(new Number2DParameterDialog(this,
					parentFrame));
		}

		public void addToPropertyEditorCollection(
				PropertyEditorCollection collection) {
			collection.addPropertyEditor(new LabelPropertyEditor("", Messages
					.getString(decode2("")), WobHandler.getName(decode2(""))));
			// Adds two number editors, one for x and one for y, each with its own listener, so
			// each axis is edited on its own.
			NumberPropertyEditor xPropertyEditor = new NumberPropertyEditor(
					decode2(""), Messages.getString(decode2("")), new Double(
							getX()));
			xPropertyEditor
					.addPropertyChangeListener(new Number2DXListener(this));
			collection.addPropertyEditor(xPropertyEditor);
			NumberPropertyEditor yPropertyEditor = new NumberPropertyEditor(
					decode2(""), Messages.getString(decode2("")), new Double(
							getY()));
			yPropertyEditor
					.addPropertyChangeListener(new Number2DYListener(this));
			collection.addPropertyEditor(yPropertyEditor);
		}

		/**
		 * Each axis records its own edit type, so undoing an x change leaves y untouched. Equal
		 * values are skipped as in the other setters.
		 */
		public void setX(double x) {
			if (this.x != x) {
				Number2DXEdit edit = new Number2DXEdit(this, this.x, x);
				wireModel.getPort1WobModel().getProject().getUndoManager()
						.addEdit(edit);
				this.x = x;
				wireModel.firePropertyChange(decode2(""), new Double(x));
			}
		}

		public double getX() {
			return x;
		}

		/**
		 * Mirrors setX for the second coordinate, with its own edit type and event.
		 */
		public void setY(double y) {
			if (this.y != y) {
				Number2DYEdit edit = new Number2DYEdit(this, this.y, y);
				wireModel.getPort1WobModel().getProject().getUndoManager()
						.addEdit(edit);
				this.y = y;
				wireModel.firePropertyChange(decode2(""), new Double(y));
			}
		}

		public double getY() {
			return y;
		}

		public void writeExternal(ObjectOutput out) {
			try {
				super.writeExternal(out);
				// x is written before y, and readExternal reads them in the same order.
				out.writeDouble(x);
				out.writeDouble(y);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		public void readExternal(ObjectInput in) {
			try {
				super.readExternal(in);
				x = in.readDouble();
				y = in.readDouble();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		protected void writeData(DataOutputStream out) {
			try {
				// Tag NUMBER2D (4) then x and y as doubles: 1 + 8 + 8 = 17 bytes.
				out.writeByte(NUMBER2D);
				out.writeDouble(x);
				out.writeDouble(y);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		public String getType() {
			return decode2("");
		}

		public Object clone() {
			// Copies both coordinates. The clone has no WireModel.
			return new Number2DParameter(x, y);
		}

		// XOR-decodes an encoded string literal with a repeating five-value key
		private static String decode2(String msg) {
			char[] chars = msg.toCharArray();
			int keyL = 5;
			int keys [] = {56, 86, 49, 56, 50};  
			for (int i = 0, n = chars.length; i < n; i++) {
				chars[i] = (char) (chars[i] ^ keys[i % keyL]);
			}
			return new String(chars);
		}
	}
}
