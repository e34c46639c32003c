/*
 * Keeps the settings of a Thinlet form-control wob in the editor and feeds three consumers.
 * createPropertyEditorCollection builds the property editors, writeExternal and readExternal
 * handle the saved project state, and writeData writes the player block. A subclass marks which
 * properties its component uses through the set...Supported methods, held as bits in one int. Only
 * those properties get editors, yet every value is saved and written regardless. Each value change
 * goes through an undoable setter.
 */
package wobs.tcomponent;

import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.ComboBoxPropertyEditor;
import com.galnotec.propertyeditor.FilePropertyEditor;
import com.galnotec.propertyeditor.NumberPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.propertyeditor.StringPropertyEditor;
import com.galnotec.propertyeditor.WfPropertyEditor;
import com.galnotec.undo.UndoableBooleanEdit;
import com.galnotec.undo.UndoableFileEdit;
import com.galnotec.undo.UndoableIntegerEdit;
import com.galnotec.undo.UndoableStringEdit;
import com.galnotec.utils.WFConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import wobs.tcomponent.player.TComponentWob;

/**
 * Editor-side properties base of the Thinlet form-control wobs. A subclass switches on the properties its
 * component supports; those get property editors, and all are written in the common block that
 * wobs.tcomponent.player.TComponentWob reads.
 */
public class TComponentProperties extends WobProperties implements Externalizable, PropertyEditorCollectionFactory {

	/**
	 * Kept fixed so saved objects of this class stay readable; the field layout after the header
	 * is set only by writeExternal and readExternal.
	 */
	static final long serialVersionUID = -3186047214491352206L;

	/**
	 * Local copies of the property bits of TComponentWob, so the supported mask built here uses
	 * the same numbering the player reads from writeData.
	 */
	private static final int ENABLED = TComponentWob.ENABLED, TEXT = TComponentWob.TEXT, ICON = TComponentWob.ICON,
			HALIGN = TComponentWob.HALIGN, VALIGN = TComponentWob.VALIGN, SUBMIT_KEY = TComponentWob.SUBMIT_KEY,
			SUBMIT_VALUE = TComponentWob.SUBMIT_VALUE, MINIMUM = TComponentWob.MINIMUM, MAXIMUM = TComponentWob.MAXIMUM,
			VALUE = TComponentWob.VALUE, EDITABLE = TComponentWob.EDITABLE, GROUP = TComponentWob.GROUP,
			ORIENTATION = TComponentWob.ORIENTATION, BORDER = TComponentWob.BORDER, COLUMNS = TComponentWob.COLUMNS,
			ROWS = TComponentWob.ROWS, SELECTED = TComponentWob.SELECTED;

	/** The Thinlet class of the component. */
	private String componentClass;

	/** The supported properties (bits of TComponentWob). */
	private int supported;

	/**
	 * Defaults of a new wob; readExternal overwrites all of them except textPropIsInteger and
	 * transparentBg.
	 */
	protected boolean enabledProp = true;
	protected String textProp = "";
	/**
	 * Read only by createPropertyEditorCollection: when true, the text is edited with a number
	 * editor, yet it is still stored as a String.
	 */
	protected boolean textPropIsInteger = false;
	/**
	 * Alignments are indexes into the four-entry choice lists that createPropertyEditorCollection
	 * builds; 1 is the second entry.
	 */
	protected int hAlignProp = 1;
	protected int vAlignProp = 1;
	protected String submitKeyProp = "";
	protected String submitValueProp = "";
	protected int minimumProp = 0;
	protected int maximumProp = 100;
	protected int valueProp = 0;
	protected boolean editableProp = true;
	protected String groupProp = "";
	/**
	 * Index into the two-entry orientation choice list, so 0 or 1.
	 */
	protected int orientationProp = 0;
	protected boolean borderProp = true;
	protected int columnsProp = 0;
	protected int rowsProp = 0;
	protected boolean selectedProp = false;
	/**
	 * Has no setter among these methods and is not part of the saved state; writeData sends it to
	 * the player just before the icon flag.
	 */
	protected boolean transparentBg = true;

	/**
	 * The class name is written first in writeData but not saved by writeExternal, so it must come
	 * from the constructor each time.
	 */
	public TComponentProperties(String componentClass) {
		this.componentClass = componentClass;
	}

	public String getComponentClass() {
		return componentClass;
	}

	/**
	 * Sets or clears the given bits in the mask: with supported 5 and property 4, on=false gives 5
	 * & ~4 = 1, and on=true then gives 1 | 4 = 5 again.
	 */
	private void setSupported(int property, boolean on) {
		if (on)
			supported |= property;
		else
			supported &= ~property;
	}

	/**
	 * True when any bit of property is set in the mask, so a mask of several bits passes if one of
	 * them is supported.
	 */
	public boolean isSupported(int property) {
		return (supported & property) != 0;
	}

	public boolean isTransparentBg() {
		return transparentBg;
	}

	/**
	 * Like each set...Supported method, this only changes the mask and fires no property change,
	 * so it affects editors built and blocks written after the call.
	 */
	public void setIconSupported(boolean supported) {
		setSupported(ICON, supported);
	}

	/** The icon file, a player resource of the wob; null if none is set. */
	public File getIconFile() {
		// setIconFile, the icon editor and writeData all go through this one lookup, so the icon
		// exists only as a player resource under this fixed id.
		return getPlayerResourceById("");
	}

	public void setIconFile(File iconFile) {
		File old = getIconFile();
		// A change is taken only when the icon goes from set to unset or back, or when the file
		// names differ; /a/logo.png replaced by /b/logo.png counts as no change, since only
		// getName is compared.
		if (iconFile == null ? old != null : old == null || !old.getName().equals(iconFile.getName())) {
			// Undo and redo call setIconFile with the old or new file, so the same comparison,
			// resource update and notification run again.
			UndoableFileEdit edit = new UndoableFileEdit(old, iconFile) {
				public void setValue(File value) {
					setIconFile(value);
				}
			};
			getUndoManager().addEdit(edit);
			// Null removes the resource; any other file is added under the same id with
			// LOAD_BEFORE_START.
			if (iconFile == null)
				removePlayerResourceById("");
			else
				addPlayerResource(iconFile, "", true, LOAD_BEFORE_START);
			// Fired after the resource is updated, so listeners that read getIconFile see the new
			// file.
			firePropertyChange("", null, iconFile);
		}
	}

	/**
	 * An equal value is skipped, so repeating the same setting adds no undo step; otherwise the
	 * edit with old and new value is recorded first, then the field changes, and listeners hear of
	 * it last.
	 */
	public void setEnabledProp(boolean enabledProp) {
		if (this.enabledProp != enabledProp) {
			// The edit's setValue goes back through this setter; because the field then already
			// differs from the value undo restores, that call passes the equality check.
			UndoableBooleanEdit edit = new UndoableBooleanEdit(this.enabledProp, enabledProp) {
				public void setValue(boolean value) {
					setEnabledProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.enabledProp = enabledProp;
			firePropertyChange("", null, new Boolean(enabledProp));
		}
	}

	public boolean isEnabledProp() {
		return enabledProp;
	}

	public void setEnabledSupported(boolean supported) {
		setSupported(ENABLED, supported);
	}

	public void setTextProp(String textProp) {
		// Compared with equals, so an equal text in another String object is not a change.
		if (!this.textProp.equals(textProp)) {
			UndoableStringEdit edit = new UndoableStringEdit(this.textProp, textProp) {
				public void setValue(String value) {
					setTextProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.textProp = textProp;
			firePropertyChange("", null, textProp);
		}
	}

	public String getTextProp() {
		return textProp;
	}

	public void setTextSupported(boolean supported) {
		setSupported(TEXT, supported);
	}

	/**
	 * Same pattern with an int: changing 1 to 2 records an edit from 1 to 2, and undo calls
	 * setHAlignProp(1).
	 */
	public void setHAlignProp(int hAlignProp) {
		if (this.hAlignProp != hAlignProp) {
			UndoableIntegerEdit edit = new UndoableIntegerEdit(this.hAlignProp, hAlignProp) {
				public void setValue(int value) {
					setHAlignProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.hAlignProp = hAlignProp;
			firePropertyChange("", null, new Integer(hAlignProp));
		}
	}

	public int getHAlignProp() {
		return hAlignProp;
	}

	public void setHAlignSupported(boolean supported) {
		setSupported(HALIGN, supported);
	}

	public void setVAlignProp(int vAlignProp) {
		if (this.vAlignProp != vAlignProp) {
			UndoableIntegerEdit edit = new UndoableIntegerEdit(this.vAlignProp, vAlignProp) {
				public void setValue(int value) {
					setVAlignProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.vAlignProp = vAlignProp;
			firePropertyChange("", null, new Integer(vAlignProp));
		}
	}

	public int getVAlignProp() {
		return vAlignProp;
	}

	public void setVAlignSupported(boolean supported) {
		setSupported(VALIGN, supported);
	}

	/**
	 * Submit key, submit value and group have setters but no getters among these methods; they
	 * reach the player only through writeData and the saved state.
	 */
	public void setSubmitKeyProp(String submitKeyProp) {
		if (!this.submitKeyProp.equals(submitKeyProp)) {
			UndoableStringEdit edit = new UndoableStringEdit(this.submitKeyProp, submitKeyProp) {
				public void setValue(String value) {
					setSubmitKeyProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.submitKeyProp = submitKeyProp;
			firePropertyChange("", null, submitKeyProp);
		}
	}

	public void setSubmitKeySupported(boolean supported) {
		setSupported(SUBMIT_KEY, supported);
	}

	public void setSubmitValueProp(String submitValueProp) {
		if (!this.submitValueProp.equals(submitValueProp)) {
			UndoableStringEdit edit = new UndoableStringEdit(this.submitValueProp, submitValueProp) {
				public void setValue(String value) {
					setSubmitValueProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.submitValueProp = submitValueProp;
			firePropertyChange("", null, submitValueProp);
		}
	}

	public void setSubmitValueSupported(boolean supported) {
		setSupported(SUBMIT_VALUE, supported);
	}

	/**
	 * Each of minimum, maximum and value is stored as given, independent of the other two.
	 */
	public void setMinimumProp(int minimumProp) {
		if (this.minimumProp != minimumProp) {
			UndoableIntegerEdit edit = new UndoableIntegerEdit(this.minimumProp, minimumProp) {
				public void setValue(int value) {
					setMinimumProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.minimumProp = minimumProp;
			firePropertyChange("", null, new Integer(minimumProp));
		}
	}

	public int getMinimumProp() {
		return minimumProp;
	}

	public void setMinimumSupported(boolean supported) {
		setSupported(MINIMUM, supported);
	}

	public void setMaximumProp(int maximumProp) {
		if (this.maximumProp != maximumProp) {
			UndoableIntegerEdit edit = new UndoableIntegerEdit(this.maximumProp, maximumProp) {
				public void setValue(int value) {
					setMaximumProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.maximumProp = maximumProp;
			firePropertyChange("", null, new Integer(maximumProp));
		}
	}

	public int getMaximumProp() {
		return maximumProp;
	}

	public void setMaximumSupported(boolean supported) {
		setSupported(MAXIMUM, supported);
	}

	public void setValueProp(int valueProp) {
		if (this.valueProp != valueProp) {
			UndoableIntegerEdit edit = new UndoableIntegerEdit(this.valueProp, valueProp) {
				public void setValue(int value) {
					setValueProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.valueProp = valueProp;
			firePropertyChange("", null, new Integer(valueProp));
		}
	}

	public int getValueProp() {
		return valueProp;
	}

	public void setValueSupported(boolean supported) {
		setSupported(VALUE, supported);
	}

	public void setEditableProp(boolean editableProp) {
		if (this.editableProp != editableProp) {
			UndoableBooleanEdit edit = new UndoableBooleanEdit(this.editableProp, editableProp) {
				public void setValue(boolean value) {
					setEditableProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.editableProp = editableProp;
			firePropertyChange("", null, new Boolean(editableProp));
		}
	}

	public boolean isEditableProp() {
		return editableProp;
	}

	public void setEditableSupported(boolean supported) {
		setSupported(EDITABLE, supported);
	}

	public void setGroupProp(String groupProp) {
		if (!this.groupProp.equals(groupProp)) {
			UndoableStringEdit edit = new UndoableStringEdit(this.groupProp, groupProp) {
				public void setValue(String value) {
					setGroupProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.groupProp = groupProp;
			firePropertyChange("", null, groupProp);
		}
	}

	public void setGroupSupported(boolean supported) {
		setSupported(GROUP, supported);
	}

	/**
	 * The stored value indexes the two orientation names of the editor's choice list.
	 */
	public void setOrientationProp(int orientationProp) {
		if (this.orientationProp != orientationProp) {
			UndoableIntegerEdit edit = new UndoableIntegerEdit(this.orientationProp, orientationProp) {
				public void setValue(int value) {
					setOrientationProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.orientationProp = orientationProp;
			firePropertyChange("", null, new Integer(orientationProp));
		}
	}

	public int getOrientationProp() {
		return orientationProp;
	}

	public void setOrientationSupported(boolean supported) {
		setSupported(ORIENTATION, supported);
	}

	public void setBorderProp(boolean borderProp) {
		if (this.borderProp != borderProp) {
			UndoableBooleanEdit edit = new UndoableBooleanEdit(this.borderProp, borderProp) {
				public void setValue(boolean value) {
					setBorderProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.borderProp = borderProp;
			firePropertyChange("", null, new Boolean(borderProp));
		}
	}

	public boolean isBorderProp() {
		return borderProp;
	}

	public void setBorderSupported(boolean supported) {
		setSupported(BORDER, supported);
	}

	/**
	 * The setter takes any int; the lower bound of 0 comes only from the number editor.
	 */
	public void setColumnsProp(int columnsProp) {
		if (this.columnsProp != columnsProp) {
			UndoableIntegerEdit edit = new UndoableIntegerEdit(this.columnsProp, columnsProp) {
				public void setValue(int value) {
					setColumnsProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.columnsProp = columnsProp;
			firePropertyChange("", null, new Integer(columnsProp));
		}
	}

	public int getColumnsProp() {
		return columnsProp;
	}

	public void setColumnsSupported(boolean supported) {
		setSupported(COLUMNS, supported);
	}

	public void setRowsProp(int rowsProp) {
		if (this.rowsProp != rowsProp) {
			UndoableIntegerEdit edit = new UndoableIntegerEdit(this.rowsProp, rowsProp) {
				public void setValue(int value) {
					setRowsProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.rowsProp = rowsProp;
			firePropertyChange("", null, new Integer(rowsProp));
		}
	}

	public int getRowsProp() {
		return rowsProp;
	}

	public void setRowsSupported(boolean supported) {
		setSupported(ROWS, supported);
	}

	public void setSelectedProp(boolean selectedProp) {
		if (this.selectedProp != selectedProp) {
			UndoableBooleanEdit edit = new UndoableBooleanEdit(this.selectedProp, selectedProp) {
				public void setValue(boolean value) {
					setSelectedProp(value);
				}
			};
			getUndoManager().addEdit(edit);
			this.selectedProp = selectedProp;
			firePropertyChange("", null, new Boolean(selectedProp));
		}
	}

	public boolean isSelectedProp() {
		return selectedProp;
	}

	public void setSelectedSupported(boolean supported) {
		setSupported(SELECTED, supported);
	}

	/**
	 * Builds one editor per supported property, in the fixed order of the checks below rather than
	 * bit order; each editor starts from the current value, and its listener hands a new value to
	 * the matching setter.
	 */
	public PropertyEditorCollection createPropertyEditorCollection() {
		PropertyEditorCollection collection = new PropertyEditorCollection(this);
		if (isSupported(ENABLED)) {
			BooleanPropertyEditor editor = new BooleanPropertyEditor("", "", enabledProp);
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setEnabledProp(((Boolean) evt.getNewValue()).booleanValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(TEXT)) {
			WfPropertyEditor editor;
			// The number editor shows toInt of the text, so " 42 " shows 42 and "abc" shows 0; an
			// edited 42 is stored back as "42".
			if (textPropIsInteger) {
				editor = new NumberPropertyEditor("", "", new Integer(toInt(textProp)));
				editor.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						setTextProp(String.valueOf(evt.getNewValue()));
					}
				});
			} else {
				editor = new StringPropertyEditor("", "", textProp);
				editor.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						setTextProp((String) evt.getNewValue());
					}
				});
			}
			collection.addPropertyEditor(editor);
		}
		if (isSupported(ICON)) {
			// The icon file chooser starts from a directory built on
			// WFConstants.USER_RESOURCES_FOLDER.
			File defaultDirectory = new File(WFConstants.USER_RESOURCES_FOLDER, "");
			FilePropertyEditor editor = new FilePropertyEditor("", "", getIconFile(), new String[] { "", "", "" }, null, defaultDirectory, "", true);
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setIconFile((File) evt.getNewValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(HALIGN)) {
			// The alignment is shown as an index into a four-entry list and comes back as an
			// Integer, which the listener unboxes for setHAlignProp.
			ComboBoxPropertyEditor editor = new ComboBoxPropertyEditor("", "", new String[] { "", "", "", "" }, hAlignProp);
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setHAlignProp(((Integer) evt.getNewValue()).intValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(VALIGN)) {
			ComboBoxPropertyEditor editor = new ComboBoxPropertyEditor("", "", new String[] { "", "", "", "" }, vAlignProp);
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setVAlignProp(((Integer) evt.getNewValue()).intValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(ORIENTATION)) {
			// Two entries, so the orientation editor only yields 0 or 1.
			ComboBoxPropertyEditor editor = new ComboBoxPropertyEditor("", "", new String[] { "", "" }, orientationProp);
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setOrientationProp(((Integer) evt.getNewValue()).intValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(MINIMUM)) {
			NumberPropertyEditor editor = new NumberPropertyEditor("", "", new Integer(minimumProp));
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setMinimumProp(((Integer) evt.getNewValue()).intValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(MAXIMUM)) {
			NumberPropertyEditor editor = new NumberPropertyEditor("", "", new Integer(maximumProp));
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setMaximumProp(((Integer) evt.getNewValue()).intValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(VALUE)) {
			NumberPropertyEditor editor = new NumberPropertyEditor("", "", new Integer(valueProp));
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setValueProp(((Integer) evt.getNewValue()).intValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(COLUMNS)) {
			NumberPropertyEditor editor = new NumberPropertyEditor("", "", new Integer(columnsProp));
			// A lower bound of 0 for columns; rows get the same below.
			editor.setMin(new Integer(0));
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setColumnsProp(((Integer) evt.getNewValue()).intValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(ROWS)) {
			NumberPropertyEditor editor = new NumberPropertyEditor("", "", new Integer(rowsProp));
			editor.setMin(new Integer(0));
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setRowsProp(((Integer) evt.getNewValue()).intValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(EDITABLE)) {
			BooleanPropertyEditor editor = new BooleanPropertyEditor("", "", editableProp);
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setEditableProp(((Boolean) evt.getNewValue()).booleanValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(BORDER)) {
			BooleanPropertyEditor editor = new BooleanPropertyEditor("", "", borderProp);
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setBorderProp(((Boolean) evt.getNewValue()).booleanValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(SELECTED)) {
			BooleanPropertyEditor editor = new BooleanPropertyEditor("", "", selectedProp);
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setSelectedProp(((Boolean) evt.getNewValue()).booleanValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(GROUP)) {
			StringPropertyEditor editor = new StringPropertyEditor("", "", groupProp);
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setGroupProp((String) evt.getNewValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(SUBMIT_KEY)) {
			StringPropertyEditor editor = new StringPropertyEditor("", "", submitKeyProp);
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setSubmitKeyProp((String) evt.getNewValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		if (isSupported(SUBMIT_VALUE)) {
			StringPropertyEditor editor = new StringPropertyEditor("", "", submitValueProp);
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setSubmitValueProp((String) evt.getNewValue());
				}
			});
			collection.addPropertyEditor(editor);
		}
		return collection;
	}

	/**
	 * Trims first, so " 7 " gives 7; text that is not a whole int, such as "7.5" or a number
	 * beyond int range, gives 0 instead of throwing.
	 */
	static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Saves sixteen values after the superclass state, in the exact order readExternal reads them;
	 * componentClass, supported, textPropIsInteger and transparentBg are not part of it.
	 */
	public void writeExternal(ObjectOutput out) {
		try {
			super.writeExternal(out);
			out.writeBoolean(enabledProp);
			out.writeUTF(textProp);
			out.writeInt(hAlignProp);
			out.writeInt(vAlignProp);
			out.writeUTF(submitKeyProp);
			out.writeUTF(submitValueProp);
			out.writeInt(minimumProp);
			out.writeInt(maximumProp);
			out.writeInt(valueProp);
			out.writeBoolean(editableProp);
			out.writeUTF(groupProp);
			out.writeInt(orientationProp);
			out.writeBoolean(borderProp);
			out.writeInt(columnsProp);
			out.writeInt(rowsProp);
			out.writeBoolean(selectedProp);
		} catch (Exception e) {
			// A failure is only printed; the values already written stay in the stream, and the
			// caller sees no exception.
			e.printStackTrace();
		}
	}

	/**
	 * Reads in the order of writeExternal; an exception stops the reading, is printed, and leaves
	 * the remaining fields at their defaults or earlier values.
	 */
	public void readExternal(ObjectInput in) {
		try {
			super.readExternal(in);
			enabledProp = in.readBoolean();
			textProp = in.readUTF();
			hAlignProp = in.readInt();
			vAlignProp = in.readInt();
			submitKeyProp = in.readUTF();
			submitValueProp = in.readUTF();
			minimumProp = in.readInt();
			maximumProp = in.readInt();
			valueProp = in.readInt();
			editableProp = in.readBoolean();
			groupProp = in.readUTF();
			orientationProp = in.readInt();
			borderProp = in.readBoolean();
			columnsProp = in.readInt();
			rowsProp = in.readInt();
			selectedProp = in.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the common block of the Thinlet wobs, read back by TComponentWob.readData.
	 */
	public void writeData(DataOutputStream out) {
		try {
			// Class name and supported mask come first; then every value is written whether or not
			// its bit is set, so the block keeps one fixed layout the player can read field by
			// field.
			out.writeUTF(componentClass);
			out.writeInt(supported);
			out.writeBoolean(enabledProp);
			out.writeUTF(textProp);
			out.writeInt(hAlignProp);
			out.writeInt(vAlignProp);
			out.writeUTF(submitKeyProp);
			out.writeUTF(submitValueProp);
			out.writeInt(minimumProp);
			out.writeInt(maximumProp);
			out.writeInt(valueProp);
			out.writeBoolean(editableProp);
			out.writeUTF(groupProp);
			out.writeInt(orientationProp);
			out.writeBoolean(borderProp);
			out.writeInt(columnsProp);
			out.writeInt(rowsProp);
			out.writeBoolean(selectedProp);
			// The background flag and the icon flag follow the values that writeExternal also
			// saves.
			out.writeBoolean(transparentBg);
			// True only when the icon is supported and a file is set; an icon file with ICON off
			// still gives false.
			out.writeBoolean(isSupported(ICON) && getIconFile() != null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
