/*
 * Holds the editable settings of a Flash player element, reads the frame size and frame rate from
 * the header of a chosen SWF file, and saves and restores these settings. Editors built by
 * createPropertyEditorCollection call the setters and loadFile, which record undoable edits and
 * fire property changes back to those editors. loadFile drives the bit reader, which shares the
 * script, pos, bitPos and bitBuf fields and needs them reset before each parse. readExternal must
 * run before init, because it sets the flag that init checks.
 */
package wobs.flash;

import com.galnotec.WobHandler;
import com.galnotec.gui.WF;
import com.galnotec.project.Project;
import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.ComboBoxPropertyEditor;
import com.galnotec.propertyeditor.FilePropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.undo.UndoableBooleanEdit;
import com.galnotec.undo.UndoableFileEdit;
import com.galnotec.undo.UndoableIntegerEdit;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

public class FlashPlayerProperties extends WobProperties implements Externalizable, PropertyEditorCollectionFactory {

	static final long serialVersionUID = 2935512354597657728L;

	// persistent
	private String fileName = decodeString("");
	private int startupMode = 1;
	/**
	 * Milliseconds per frame, derived in loadFile from the file's frame rate; it stays 0 until a
	 * file is read or restored.
	 */
	private int flashFrameDelay;
	private int flashQuality = 3;
	private boolean transparentBg = false;

	/**
	 * Set by readExternal for data saved before version 1.2 with a file chosen; init checks it.
	 */
	private boolean oldVersionLoaded = false;

	// for flash script decoding
	int bitPos;
	/**
	 * Bit reader state: script holds the header bytes, pos is the next byte to load, bitBuf keeps
	 * the unread low bits of the current byte and bitPos counts them.
	 */
	byte[] script;
	int pos;
	int bitBuf;

	public FlashPlayerProperties() {
	}

	public PropertyEditorCollection createPropertyEditorCollection() {
		PropertyEditorCollection propPanel = new PropertyEditorCollection(this);

		// ----- FILE NAME -----
		FilePropertyEditor fileEditor = new FilePropertyEditor(decodeString(""),
                Messages.getString(decodeString("")), getTempFile(), new String[] {decodeString("")}, //$NON-NLS-1$ //$NON-NLS-2$
                new String[] {Messages.getString(decodeString("")), }, //$NON-NLS-1$
				new File(WFConstants.USER_RESOURCES_FOLDER, decodeString("")), decodeString(""),false); //$NON-NLS-1$ //$NON-NLS-2$
		// A newly picked file is loaded as a user action, so it records an undo edit and resizes
		// the operator area.
		fileEditor.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				File destFile = (File) event.getNewValue();
				loadFile(destFile, false);
			}
		});
		propPanel.addPropertyEditor(fileEditor);

		// ----- STARTUP MODE -----
		ComboBoxPropertyEditor startupModeEditor = new ComboBoxPropertyEditor(decodeString(""),
				Messages.getString(decodeString("")), new String[] //$NON-NLS-1$ //$NON-NLS-2$
				{ Messages.getString(decodeString("")), //$NON-NLS-1$
						Messages.getString(decodeString("")), //$NON-NLS-1$
						Messages.getString(decodeString("")), }, //$NON-NLS-1$
				startupMode);
		startupModeEditor.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				int newMode = ((Integer) event.getNewValue()).intValue();
				setStartupMode(newMode);
			}
		});
		propPanel.addPropertyEditor(startupModeEditor);

		// ----- FLASH QUALITY -----
		ComboBoxPropertyEditor flashQualityEditor = new ComboBoxPropertyEditor(decodeString(""),
				Messages.getString(decodeString("")), new String[] //$NON-NLS-1$ //$NON-NLS-2$
				{ Messages.getString(decodeString("")), //$NON-NLS-1$
						Messages.getString(decodeString("")), //$NON-NLS-1$
						Messages.getString(decodeString("")), //$NON-NLS-1$
						Messages.getString(decodeString("")),  //$NON-NLS-1$
						Messages.getString(decodeString("")) }, //$NON-NLS-1$
				flashQuality);
		flashQualityEditor.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				int newFlashQuality = ((Integer) event.getNewValue()).intValue();
				setFlashQuality(newFlashQuality);
			}
		});
		propPanel.addPropertyEditor(flashQualityEditor);

		// ----- TRANSPARENT BACKGROUND -----
		BooleanPropertyEditor transparentBgEditor = new BooleanPropertyEditor(decodeString(""),
                Messages.getString(decodeString("")), isTransparentBg()); //$NON-NLS-1$ //$NON-NLS-2$
		transparentBgEditor.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				boolean newTransparentBg = ((Boolean) event.getNewValue()).booleanValue();
				setTransparentBg(newTransparentBg);
			}
		});
		propPanel.addPropertyEditor(transparentBgEditor);
		// Registering the collection on this object lets the changes fired by the setters and
		// loadFile, including those replayed by undo, reach the editors.
		addPropertyChangeListener(propPanel);
		return propPanel;
	}

	@Override
	public void init() {
		// Restores a player resource only for older saved data that named a file.
		if (oldVersionLoaded)
			this.addPlayerResource(decodeString(""), "", 3);
	}

	/**
	 * Reads nBits bits, most significant first, across byte boundaries. From a fresh state,
	 * readBits(5) adds nothing in the loop, loads byte 0 with bitPos 8, returns its top five bits
	 * and leaves three bits in bitBuf.
	 */
	final int readBits(int nBits) {
		int result = 0;
		int nRest;

		while ((nRest = nBits - bitPos) > 0) {
			result |= bitBuf << nRest;
			nBits -= bitPos;

			bitBuf = (script[pos++]) & 0xFF;
			bitPos = 8;
		}

		// -nRest equals bitPos minus nBits, the count of unread bits below the wanted ones, so the
		// shift keeps only the top nBits.
		result |= (bitBuf >>> -nRest);
		bitPos -= nBits;
		// Clears the bits just consumed so that only bitPos low bits stay in bitBuf.
		bitBuf &= (0xFF >>> (8 - bitPos));
		return result;
	}

	/**
	 * Treats the top bit of the field as a sign. For example, 5 bits 10110 (22) become -10.
	 */
	final int readSignedBits(int nBits) {
		int n = readBits(nBits);
		if ((n & (1 << (nBits - 1))) != 0)
			n |= 0xFFFFFFFF << nBits; // sign extension
		return n;
	}

	/**
	 * Reads two bytes, low byte first. pos already points past any partly used byte, so leftover
	 * bits of that byte are skipped.
	 */
	final int readUnsignedShort() {
		int i = (script[pos] & 0xFF) | ((script[pos + 1] & 0xFF) << 8);
		pos += 2;
		return i;
	}

	/* -------------------------------------------------------------- */
	/* Loads the flash file and takes over its frame size and rate.    */
	/* -------------------------------------------------------------- */
	public void loadFile(File destFile, boolean calledFromReadExternal) {
		// Comparing names alone means picking a file with the current name is ignored.
		if (!fileName.equals(destFile.getName())) { // only if files are different
			// readExternal and _dropped pass true, so restoring neither records undo nor resizes
			// the area.
			if (!calledFromReadExternal) {
				UndoableFileEdit undoableSwfFileLoad = new UndoableFileEdit(getTempFile(),
						destFile) {
					@Override
					public void setValue(File newUndoableValue) {
						loadFile(newUndoableValue, false);
					}
				};
				getUndoManager().addEdit(undoableSwfFileLoad);
			}
			// The file returned by addPlayerResource replaces the picked one, and its name is what
			// gets stored and compared.
			destFile = addPlayerResource(destFile, "", true, 1);
			fileName = destFile.getName();
			try {
				FileInputStream in;
				in = new FileInputStream(destFile);

				// Twenty bytes cover the largest frame rectangle, 5 + 4 × 31 = 129 bits or 17
				// bytes, plus the 2-byte frame rate.
				script = new byte[20];
				in.read(script, 0, 8); // lese Header
				// The SWF header is 8 bytes, with the version in byte 3; the next read overwrites
				// it.
				byte versionNumber = script[3];

				in.read(script, 0, 20);
				// Resets the reader so that it starts at the first bit of the rectangle.
				pos = 0;
				bitPos = 0;
				bitBuf = 0;

				// The first 5 bits give the width of each of the four signed rectangle fields.
				int nBits = readBits(5);
				// The fields are xmin, xmax, ymin and ymax in twentieths of a pixel. For example,
				// xmin 0 and xmax 11000 give a width of 550.
				int width = -(readSignedBits(nBits) - readSignedBits(nBits)) / (20);
				int height = -(readSignedBits(nBits) - readSignedBits(nBits)) / (20);
				if (!calledFromReadExternal) { // take the width and height of the loaded file
					Rectangle figure = _getWobModel().getOperatorAreaModel()
							.getOperatorArea();
					_getWobModel().getOperatorAreaModel().setOperatorArea(
							new Rectangle(figure.x, figure.y, width, height));
				}
				// The rate is 8.8 fixed point, so the short equals fps × 256. At 24 fps, 6144 << 8
				// = 1572864, and 65536000 / 1572864 gives a delay of 41 ms.
				int rate = 65536000 / (readUnsignedShort() << 8);
				flashFrameDelay = rate;
				in.close();

				// ----- VERSION WARNING -----
				if (versionNumber > 2)
					JOptionPane.showMessageDialog(WF.mainFrame, Messages
                            .getString(decodeString("")),
							WFStrings.WARNING_STRING, JOptionPane.WARNING_MESSAGE);
			} catch (Exception ex) {
				// A short file or a zero rate ends up here and is only printed; the change event
				// below still fires.
				ex.printStackTrace();
			}
			firePropertyChange(decodeString(""), null, destFile);
		}
	}

	@Override
	public boolean _dropped() {
		// Loads the element's bundled resource without an undo entry or a resize.
		loadFile(WobHandler.getWobResourceAsFile(_getWobModel().getId(), decodeString("")),
				true);
		return true;
	}

	/**
	 * Points into the temporary folder by stored name only; it serves as the editor's initial file
	 * and as the old value of the undo edit.
	 */
	public File getTempFile() {
		return new File(WFConstants.TMPFILES_FOLDER, fileName);
	}

	// ###########################################################
	// BEGIN GETTERS AND SETTERS ##########################################################
	// ###########################################################

	public void setStartupMode(int startupMode) {
		// The equality check stops a repeated value from adding an undo entry or firing an event.
		if (getStartupMode() != startupMode) {
			UndoableIntegerEdit undoableStartupMode = new UndoableIntegerEdit(
					getStartupMode(), startupMode) {
				@Override
				public void setValue(int newUndoableValue) {
					setStartupMode(newUndoableValue);
				}
			};
			getUndoManager().addEdit(undoableStartupMode);

			this.startupMode = startupMode;
			// Passing null as the old value makes every listener see a change.
			firePropertyChange(decodeString(""), null, new Integer(startupMode));
		}
	}

	public int getStartupMode() {
		return startupMode;
	}


	public void setFlashQuality(int flashQuality) {
		if (getFlashQuality() != flashQuality) {
			UndoableIntegerEdit undoableFlashQuality = new UndoableIntegerEdit(
					getFlashQuality(), flashQuality) {
				@Override
				public void setValue(int newUndoableValue) {
					setFlashQuality(newUndoableValue);
				}
			};
			getUndoManager().addEdit(undoableFlashQuality);

			this.flashQuality = flashQuality;
			firePropertyChange(decodeString(""), null, new Integer(flashQuality));
		}
	}

	public int getFlashQuality() {
		return flashQuality;
	}


	public void setTransparentBg(boolean transparentBg) {
		if (this.transparentBg != transparentBg) {
			UndoableBooleanEdit undoableTransparentBg = new UndoableBooleanEdit(
					this.transparentBg, transparentBg) {
				@Override
				public void setValue(boolean newUndoableValue) {
					setTransparentBg(newUndoableValue);
				}
			};
			getUndoManager().addEdit(undoableTransparentBg);
			
			this.transparentBg = transparentBg;
			firePropertyChange(decodeString(""), null, new Boolean(transparentBg));
		}
	}

	public boolean isTransparentBg() {
		return transparentBg;
	}

	// ###########################################################
	// END GETTERS AND SETTERS
	// ##########################################################
	// ###########################################################

	@Override
	public void writeExternal(ObjectOutput out) {
		try {
			// Any stream other than an ObjectOutputStream fails the cast and is only printed.
			ObjectOutputStream oos = (ObjectOutputStream) out;
			super.writeExternal(oos);
			oos.writeUTF(fileName);
			// The field order and the widths (short, int, int, int, boolean) must match
			// readExternal.
			oos.writeShort(startupMode);
			oos.writeInt(flashFrameDelay);
			oos.writeInt(flashQuality);
			oos.writeBoolean(transparentBg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream ois = (ObjectInputStream) in;
			super.readExternal(ois);
			fileName = ois.readUTF();
			startupMode = ois.readShort();
			flashFrameDelay = ois.readInt();
			flashQuality = ois.readInt();
			transparentBg = ois.readBoolean();
			// only necessary for old version and when a file has been chosen
			oldVersionLoaded = Project.getLoadingWobVersion(decodeString("")) < 1.2 && !fileName.equals(decodeString(""));
			// Data saved before 1.3 loses this player resource.
			if (Project.getLoadingWobVersion(decodeString("")) < 1.3)
				removePlayerResourceById("");
		} catch (Exception e) {
			// An exception whose message equals the decoded constant is ignored silently; any
			// other exception is printed.
			if (!(decodeString("").equals(e.getMessage())))
				e.printStackTrace();
		}
	}

	/**
	 * Writes flashQuality as one byte, unlike the int written by writeExternal.
	 */
	@Override
	public void writeData(DataOutputStream out) {
		try {
			out.writeUTF(fileName);
			out.writeShort(startupMode);
			out.writeInt(flashFrameDelay);
			out.writeByte(flashQuality);
			out.writeBoolean(transparentBg);
		} catch (IOException ioe) {
			System.out.println(ioe);
		}
	}

	// reverses the XOR obfuscation of string literals
	private static String decodeString(String s) {
		// XORs each character with one of five keys chosen by index mod 5, so applying the method
		// twice returns the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 54;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 92;
				break;
			default:
				key = 84;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
