/*
 * Holds the editable settings of an animated-image element: the image file name, fill mode,
 * enabled flag, parameter name, rotation angle and startup playback mode. It also builds the
 * property editors that change these settings. Each editor listener calls a setter, and each
 * setter that changes a value records an undo edit, updates the field and fires a property change,
 * which the editor collection receives because it is registered as a listener of this object. The
 * fields are written to and read back from an object stream in one fixed order, and a compact
 * subset is written to a data stream. The image panel is created lazily from the file in the
 * temporary files folder.
 */
package wobs.gifanimation;

import com.galnotec.LicenseManager;
import com.galnotec.WobHandler;
import com.galnotec.gui.misc.ImagePanel;
import com.galnotec.project.FileDependency;
import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.ComboBoxPropertyEditor;
import com.galnotec.propertyeditor.FilePropertyEditor;
import com.galnotec.propertyeditor.LabelPropertyEditor;
import com.galnotec.propertyeditor.NumberPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.propertyeditor.StringPropertyEditor;
import com.galnotec.propertyeditor.WfPropertyEditor;
import com.galnotec.undo.UndoableBooleanEdit;
import com.galnotec.undo.UndoableDoubleEdit;
import com.galnotec.undo.UndoableFileEdit;
import com.galnotec.undo.UndoableIntegerEdit;
import com.galnotec.undo.UndoableStringEdit;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import javax.swing.ImageIcon;

public class GifAnimProperties extends WobProperties implements Externalizable, PropertyEditorCollectionFactory {

	static final long serialVersionUID = -834472749183529387L;

	private String fileName = null;
	private boolean enabled;
	public String parameterName = "";
	private ImagePanel imagePanel;
	/**
	 * Holds one of the four fill constants below and starts at RESIZE_FILL (1), the stretch mode.
	 */
	private int applyMethod = 1;
	public static final int RESIZE_KEEP_ASPECT_FILL = 0;
	public static final int RESIZE_FILL = 1;
	public static final int ORIGINAL_SIZE_FILL = 2;
	public static final int TILE_FILL = 3;
	/**
	 * Pixel size of the image, computed lazily in createPropertyEditorCollection while still null
	 * and replaced whenever a new image file is chosen.
	 */
	private Dimension originalDimension = null;
	/**
	 * Formatted size text, null until updateFileSizeInfo first runs.
	 */
	private String fileSizeInfo = null;
	private double rotationAngle;
	/**
	 * Playback mode on start, one of the five constants below, starting at LOOP (2); it equals the
	 * index chosen in the startup combo box.
	 */
	private int startupMode = 2;
	public static final int STOPPED = 0;
	public static final int PLAY = 1;
	public static final int LOOP = 2;
	public static final int PLAY_BACKWARDS = 3;
	public static final int LOOP_BACKWARDS = 4;

	/**
	 * Turns the file length into KiB with one truncated decimal: dividing by 102.4 gives tenths of
	 * a KiB, the int cast drops the rest and dividing by 10.0 restores the decimal, so 1536 bytes
	 * gives 15 and then 1.5. The text is fired as a property change so listeners see the new size.
	 */
	private void updateFileSizeInfo() {
		File f = new File(WFConstants.TMPFILES_FOLDER, fileName);
		fileSizeInfo = WFUtils.format(Messages.getString(decode("")), new Object[] { String.valueOf((int) (f.length() / 102.4) / 10.0)});
		firePropertyChange(decode(""),null,new String(fileSizeInfo));
	}

	
	private static String formatDimensions(int w, int h) {
		return WFUtils.format(Messages.getString(decode("")), new Object[] { String.valueOf(w), String.valueOf(h)});
	}

	
	@Override
	public PropertyEditorCollection createPropertyEditorCollection() {
		PropertyEditorCollection pec = new PropertyEditorCollection(this);

		// Starting directory for the file chooser, under the user resources folder.
		File initialDir = new File(WFConstants.USER_RESOURCES_FOLDER, decode(""));

		// file selector
		FilePropertyEditor fpe = new FilePropertyEditor(decode(""), Messages.getString(decode("")), getImageFile(), new String[] { decode("") }, null, initialDir, decode(""), true);
		// The file editor's default text size is taken from the current operator area.
		fpe.setDefaultTextDimension(_getWobModel().getOperatorAreaModel().getOperatorArea().getSize());
		fpe.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				File file = (File) evt.getNewValue();
				setImageFile(file);
			}
		});
		pec.addPropertyEditor(fpe);
		// The size is read from the image on disk only once, when still unknown; later file
		// changes set it through setOriginalDimension.
		if (
				originalDimension == null) {
			File sourceFile = new File(WFConstants.TMPFILES_FOLDER, fileName);
			ImageIcon img = new ImageIcon(sourceFile.getAbsolutePath());
			originalDimension = new Dimension(img.getIconWidth(), img.getIconHeight());
		}
		pec.addPropertyEditor(new LabelPropertyEditor(decode(""), Messages.getString(decode("")), formatDimensions(getOriginalDimension().width, getOriginalDimension().height)));

		// The size text is computed on first use and then reused.
		if (fileSizeInfo == null) updateFileSizeInfo();
		pec.addPropertyEditor(new LabelPropertyEditor(decode(""), Messages.getString(decode("")), fileSizeInfo));
		// Rotation is edited as a Double limited to 0 through 360 degrees.
		NumberPropertyEditor dropImage = new NumberPropertyEditor(decode(""), Messages.getString(decode("")), new Double(getRotationAngle()));
		dropImage.setMin(new Double(0.0));
		dropImage.setMax(new Double(360.0));
		dropImage.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				double angle = ((Double) evt.getNewValue()).doubleValue();
				setRotationAngle(angle);
			}
		});
		pec.addPropertyEditor(dropImage);
		// The four labels are ordered so the chosen index matches the fill constants 0 to 3, and
		// that index is stored directly as the apply method.
		WfPropertyEditor applyMethod = new ComboBoxPropertyEditor(decode(""), Messages.getString(decode("")), new String[] { Messages.getString(decode("")), Messages.getString(decode("")), Messages.getString(decode("")), Messages.getString(decode("")) }, getApplyMethod());
		applyMethod.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				int newApplyMethod = ((Integer) evt.getNewValue()).intValue();
				setApplyMethod(newApplyMethod);
			}
		});
		pec.addPropertyEditor(applyMethod);
		WfPropertyEditor ale = new BooleanPropertyEditor(decode(""), Messages.getString(decode("")), isEnabled());
		ale.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				boolean newEnabledState = ((Boolean) evt.getNewValue()).booleanValue();
				setEnabled(newEnabledState);
			}
		});
		pec.addPropertyEditor(ale);
		// Five labels in the order of the startup constants STOPPED (0) to LOOP_BACKWARDS (4); the
		// selected index becomes the startup mode.
		WfPropertyEditor startupModeEditor = new ComboBoxPropertyEditor(decode(""), Messages.getString(decode("")),
				new String[] {
						Messages.getString(decode("")),
						Messages.getString(decode("")),
						Messages.getString(decode("")),
						Messages.getString(decode("")),
						Messages.getString(decode("")) },
						startupMode);
		startupModeEditor.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				int newIndex = ((Integer) evt.getNewValue()).intValue();
				setStartupMode(newIndex);
			}
		});
		pec.addPropertyEditor(startupModeEditor);
		// The parameter-name editor is added only when the license type is anything other than 23.
		if (LicenseManager.getLicenseType() != 23) {
			WfPropertyEditor vgp = new StringPropertyEditor(decode(""), Messages.getString(decode("")), "" + getParameterName());
			vgp.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					String newParm = (String) evt.getNewValue();
					setParameterName(newParm);
				}
			});
			pec.addPropertyEditor(vgp);
		}

		// Registering the collection as a listener lets every property change fired by the
		// setters, including those run by undo and redo, reach the collection.
		addPropertyChangeListener(pec);
		return pec;
	}

	/**
	 * Nothing happens when the value is unchanged. Otherwise an undo edit holding the old and new
	 * values is added first, and its setValue calls back into this setter. The field is set and a
	 * change is fired after that.
	 */
	public void setStartupMode(int startupMode) {
		if (getStartupMode() != startupMode) {
			UndoableIntegerEdit undo = new UndoableIntegerEdit(getStartupMode(), startupMode) {
				@Override
				public void setValue(int value) {
					GifAnimProperties.this.setStartupMode(value);
				}
			};
			getUndoManager().addEdit(undo);

			this.startupMode = startupMode;
			firePropertyChange(decode(""), null, new Integer(startupMode));
		}
	}

	public int getStartupMode() {
		return startupMode;
	}

	/**
	 * The angles are compared exactly, so any different value, however small, records an undo
	 * step.
	 */
	public void setRotationAngle(double rotationAngle) {
		if (this.rotationAngle != rotationAngle) {
			UndoableDoubleEdit undo = new UndoableDoubleEdit(this.rotationAngle, rotationAngle) {
				@Override
				public void setValue(double value) {
					GifAnimProperties.this.setRotationAngle(value);
				}
			};
			getUndoManager().addEdit(undo);

			this.rotationAngle = rotationAngle;
			firePropertyChange(decode(""), null, new Double(rotationAngle));
		}
	}

	public double getRotationAngle() {
		return rotationAngle;
	}

	/**
	 * This is not undoable and fires every time; the event carries the formatted width-by-height
	 * text, not the Dimension.
	 */
	public void setOriginalDimension(Dimension originalDimension) {
		this.originalDimension = originalDimension;
		firePropertyChange(decode(""), null, formatDimensions(originalDimension.width, originalDimension.height));
	}

	public Dimension getOriginalDimension() {
		return originalDimension;
	}

	/**
	 * Calls equals on the current name, so the current value must stay non-null; it starts as an
	 * empty string and readExternal restores it with readUTF.
	 */
	public void setParameterName(String parameterName) {
		if (!this.parameterName.equals(parameterName)) {
			UndoableStringEdit undo = new UndoableStringEdit(this.parameterName, parameterName) {

				@Override
				public void setValue(String value) {
					GifAnimProperties.this.setParameterName(value);
				}
			};
			getUndoManager().addEdit(undo);

			this.parameterName = parameterName;
			firePropertyChange(decode(""), null, new String(parameterName));
		}
	}

	public String getParameterName() {
		return parameterName;
	}

	/**
	 * Uses the same undo-then-assign-then-fire sequence as the other setters, applied to the
	 * enabled flag.
	 */
	public void setEnabled(boolean value) {
		if (enabled != value) {
			UndoableBooleanEdit undo = new UndoableBooleanEdit(enabled, value) {
				@Override
				public void setValue(boolean value) {
					GifAnimProperties.this.setEnabled(value);
				}
			};
			getUndoManager().addEdit(undo);

			enabled = value;
			firePropertyChange(decode(""), null, new Boolean(value));
		}

	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Nothing happens when the new file has the same name as the stored one. Otherwise one
	 * compound undo step groups the file edit, the resource registration, the operator area resize
	 * and the size updates. The stored name is the one returned by addPlayerResource, and
	 * getImageFile and the panel resolve it under the temporary files folder.
	 */
	public void setImageFile(File imgFile) {

		if (!fileName.equals(imgFile.getName())) {

			getUndoManager().startCompound(Messages.getString(decode("")));

			UndoableFileEdit undo = new UndoableFileEdit(getImageFile(), imgFile) {
				@Override
				public void setValue(File value) {
					GifAnimProperties.this.setImageFile(value);
				}
			};
			getUndoManager().addEdit(undo);

			File file = addPlayerResource(imgFile, "", true, 1);
			fileName = file.getName();

			imagePanel.getImageDimension();

			imagePanel.setImageFile(new File(WFConstants.TMPFILES_FOLDER, fileName));

			//set new operator area
			Rectangle bounds = _getWobModel().getOperatorAreaModel().getOperatorArea();
			// The operator area keeps its position but takes the image's pixel size, so an area at
			// (10, 20) and a 64x48 image give Rectangle(10, 20, 64, 48).
			_getWobModel().getOperatorAreaModel().setOperatorArea(new Rectangle(bounds.x, bounds.y, imagePanel.getImageDimension().width, imagePanel.getImageDimension().height));

			firePropertyChange(decode(""), null, file);
			setOriginalDimension(imagePanel.getImageDimension());
			updateFileSizeInfo();
			// Closes the compound opened above, so every edit in between undoes as one step.
			getUndoManager().endCompound();
		}
	}

	/**
	 * Built anew from the stored name on each call, so it follows file changes.
	 */
	public File getImageFile() {
		return new File(WFConstants.TMPFILES_FOLDER, fileName);
	}

	public int getApplyMethod() {
		return applyMethod;
	}

	public void setApplyMethod(int applyMethod) {
		if (this.applyMethod != applyMethod) {
			UndoableIntegerEdit undo = new UndoableIntegerEdit(this.applyMethod, applyMethod) {
				@Override
				public void setValue(int value) {
					GifAnimProperties.this.setApplyMethod(value);

				}
			};
			getUndoManager().addEdit(undo);

			this.applyMethod = applyMethod;
			// The operator area view is refreshed because the fill mode changes how the image is
			// drawn.
			_getWobModel().getOperatorAreaModel().forceOperatorAreaViewUpdate();
			firePropertyChange(decode(""), null, new Integer(applyMethod));
		}

	}

	/**
	 * When no file name has been read, the element's bundled resource is registered as a player
	 * resource and the returned name is stored.
	 */
	@Override
	public void init() {
		// use this method for modification of read, initialized properties
		if (fileName == null) {
			File file = WobHandler.getWobResourceAsFile(_getWobModel().getId(), decode(""));
			File initFile = addPlayerResource(file, "", true, 1);
			fileName = initFile.getName();
		}
	}

	
	/**
	 * The field order here must match readExternal exactly, and startupMode is written as a short.
	 * Exceptions are printed and not rethrown.
	 */
	@Override
	public void writeExternal(ObjectOutput out) {

		try {
			ObjectOutputStream stream = (ObjectOutputStream) out;
			super.writeExternal(stream);
			stream.writeObject(fileName);
			stream.writeInt(applyMethod);
			stream.writeBoolean(enabled);
			stream.writeUTF(parameterName);
			stream.writeObject(originalDimension);
			stream.writeDouble(rotationAngle);
			stream.writeShort(startupMode);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the fields in the same order as writeExternal; the short startup mode widens back to
	 * int.
	 */
	@Override
	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream stream = (ObjectInputStream) in;
			super.readExternal(stream);

			fileName = (String) stream.readObject();
			applyMethod = stream.readInt();
			enabled = stream.readBoolean();
			parameterName = stream.readUTF();
			originalDimension = (Dimension) stream.readObject();

			rotationAngle = stream.readDouble();
			startupMode = stream.readShort();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public String toString() {
		// The display text is the file name after FileDependency.removeCheckSum.
		return FileDependency.removeCheckSum(fileName);
	}

	/**
	 * The panel is created on first request and then reused, and it loads the image from the
	 * temporary files folder.
	 */
	public ImagePanel getImagePanel() {
		if (imagePanel == null) initImagePanel();
		return imagePanel;
	}

	public String getFileName() {
		return fileName;
	}

	private void initImagePanel() {
		if (imagePanel == null) {
			imagePanel = new ImagePanel();
			imagePanel.setImageFile(new File(WFConstants.TMPFILES_FOLDER, fileName));
			imagePanel.repaint();
		}
	}

	/**
	 * Compact form: applyMethod takes a single byte, which fits the values 0 to 3, rotation is
	 * narrowed to float and the original dimension is left out. Readers depend on this fixed field
	 * order.
	 */
	@Override
	public void writeData(DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.writeUTF(fileName);
			dataOutputStream.write((byte) applyMethod);
			dataOutputStream.writeBoolean(enabled);
			dataOutputStream.writeUTF(parameterName);
			dataOutputStream.writeFloat((float) getRotationAngle());
			dataOutputStream.writeShort(startupMode);
		}
		catch (IOException e) {
			System.out.println(e);
		}
	}

	
    /**
     * Each char is XORed with a key that repeats every five positions and is picked by index
     * modulo 5, so applying the method twice returns the input.
     */
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] = (char)(chars[i] ^ ((i % 5) == 0 ? (char)88 : ((i % 5) == 1 ? (char)116 : ((i % 5) == 2 ? (char)72 : ((i % 5) == 3 ? (char)119 : (char) 28)))));
        }
        return new String(chars);
    }
}
