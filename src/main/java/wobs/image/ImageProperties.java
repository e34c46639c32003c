/*
 * Keeps the settings of an image element (the image file, how it fills its area, blue mask,
 * anti-aliasing, parameter name, rotation angle and original pixel size) and exposes them as
 * property editors. Each editor's listener calls the matching setter. The setter records an undo
 * edit whose setValue calls the same setter back, stores the value and fires a property change,
 * which reaches the editor collection because it is registered as a listener. The image file is
 * held as a player resource in the superclass, and a lazily created ImagePanel mirrors the file
 * and the blue mask flag. The settings are saved two ways: Java externalization for project files,
 * and a shorter DataOutputStream form in writeData.
 */
package wobs.image;

import com.galnotec.LicenseManager;
import com.galnotec.gui.misc.ImagePanel;
import com.galnotec.project.FileDependency;
import com.galnotec.project.Project;
import com.galnotec.project.WobProperties;
import com.galnotec.propertyeditor.BooleanPropertyEditor;
import com.galnotec.propertyeditor.ComboBoxPropertyEditor;
import com.galnotec.propertyeditor.FilePropertyEditor;
import com.galnotec.propertyeditor.LabelPropertyEditor;
import com.galnotec.propertyeditor.NumberPropertyEditor;
import com.galnotec.propertyeditor.PropertyEditorCollection;
import com.galnotec.propertyeditor.PropertyEditorCollectionFactory;
import com.galnotec.propertyeditor.StringPropertyEditor;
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
import java.util.Enumeration;

import javax.swing.ImageIcon;

public class ImageProperties extends WobProperties implements Externalizable, PropertyEditorCollectionFactory {
  static final long serialVersionUID = -2364472749683539787L;
  
  /**
   * Pushed to the ImagePanel and used by ImageTargetAreaView as part of its image cache key.
   */
  private boolean blueMask;
  private boolean antiAliased;
  /**
   * Must stay non-null, because setParameterName calls equals on it and writeExternal and
   * writeData write it with writeUTF.
   */
  public String parameterName = ""; //$NON-NLS-1$
  /**
   * Created on first use by getImagePanel or initImagePanel; setBlueMask and setImageFile use it
   * directly, so it must exist before they run.
   */
  private ImagePanel imagePanel;
  /**
   * Holds one of the four constants below; the same number is the combo box index, the int written
   * by writeExternal and the byte written by writeData.
   */
  private int applyMethod = RESIZE_FILL;

  /**
   * These values match the order of the combo box entries in createPropertyEditorCollection and
   * are stored in saved data, so renumbering them changes how existing files and streams are read.
   */
  public final static int RESIZE_KEEP_ASPECT_FILL = 0;
  public final static int RESIZE_FILL = 1;
  public final static int ORIGINAL_SIZE_FILL = 2;
  public final static int TILE_FILL = 3;
  /**
   * Stays null until createPropertyEditorCollection measures the file, setImageFile or
   * setOriginalDimension sets it, or readExternal loads it.
   */
  private Dimension originalDimension = null;
  /**
   * Formatted size text; null means it has not been computed yet.
   */
  private String fileSizeInfo = null;
  private double rotationAngle;
  

  /**
   * Registers the bundled default image only when no resource is registered under that id, so
   * calling this again keeps an image the user has already chosen.
   */
  public void init () {
    if (getPlayerResourceById("") == null) { //$NON-NLS-1$ 
      addPlayerResource(new File(WFConstants.APPLICATION_DATA_IMAGE_FOLDER, decode("")), "", true, 1); //$NON-NLS-1$
    }
  }

  private void updateFileSizeInfo () {
    // Gives kilobytes with one decimal, truncated rather than rounded: 12345 bytes / 102.4 =
    // 120.55, cast to 120, divided by 10 gives 12.0.
    double fileSize = ((int) (getPlayerResourceById("").length() / 102.4)) / 10d; //$NON-NLS-1$
    fileSizeInfo = WFUtils.format(Messages.getString(decode("")), new Object[] { String.valueOf(fileSize) }); //$NON-NLS-1$
    firePropertyChange(decode(""), null, new String(fileSizeInfo)); //$NON-NLS-1$
  }
  

  /**
   * Builds one editor per setting. The listeners forward edits to the undoable setters, and the
   * collection is registered last so the changes those setters fire flow back into the editors.
   */
  public PropertyEditorCollection createPropertyEditorCollection () {
    PropertyEditorCollection collection = new PropertyEditorCollection(this);
    File defaultDirectory = new File(WFConstants.USER_RESOURCES_FOLDER, decode(""));
    FilePropertyEditor filePropertyEditor = new FilePropertyEditor(decode(""), Messages.getString(decode("")), getImageFile(), new String[] {decode(""), decode(""), decode(""), decode("")}, null, defaultDirectory, decode(""), true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
    filePropertyEditor.setDefaultTextDimension(_getWobModel().getOperatorAreaModel().getOperatorArea().getSize());
    filePropertyEditor.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange (PropertyChangeEvent e) {
        setImageFile((File) e.getNewValue());
      }
    });
    collection.addPropertyEditor(filePropertyEditor);

    // The size is measured only once, by loading the file into an ImageIcon; if the image cannot
    // be loaded, ImageIcon reports -1 for both width and height.
    if (originalDimension == null) {
      File imageFile = getPlayerResourceById(""); //$NON-NLS-1$
      ImageIcon imageFileIcon = new ImageIcon(imageFile.getAbsolutePath());
      originalDimension = new Dimension(imageFileIcon.getIconWidth(), imageFileIcon.getIconHeight());
    }
    collection.addPropertyEditor(new LabelPropertyEditor(decode(""), Messages.getString(decode("")), formatDimensionText(getOriginalDimension().width, getOriginalDimension().height)));
    
    // The size text is computed here at most once; setImageFile refreshes it when the file
    // changes.
    if (fileSizeInfo == null) {
      updateFileSizeInfo();
    }
    collection.addPropertyEditor(new LabelPropertyEditor(decode(""), Messages.getString(decode("")), fileSizeInfo));


    NumberPropertyEditor rotationAnglePropertyEditor = 
      new NumberPropertyEditor(decode(""), Messages.getString(decode("")) , new Double(getRotationAngle() )); //$NON-NLS-1$ //$NON-NLS-2$
    // The 0 to 360 range is enforced only by this editor; setRotationAngle itself accepts any
    // value.
    rotationAnglePropertyEditor.setMin(new Double(0));
    rotationAnglePropertyEditor.setMax(new Double(360));
    rotationAnglePropertyEditor.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange (PropertyChangeEvent e) {
        setRotationAngle(((Double) e.getNewValue()).doubleValue());
      }
    });
    collection.addPropertyEditor(rotationAnglePropertyEditor);


    // The labels follow the constant values 0 to 3, so the selected index passed to setApplyMethod
    // is the constant itself.
    ComboBoxPropertyEditor applyMethodCombox =
          new ComboBoxPropertyEditor(decode(""), Messages.getString(decode("")),
        new String[] { 
          Messages.getString(decode("")), 
          Messages.getString(decode("")), 
          Messages.getString(decode("")), 
          Messages.getString(decode(""))}, 
          getApplyMethod());
    applyMethodCombox.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange (PropertyChangeEvent e) {
        setApplyMethod(((Integer) e.getNewValue()).intValue());
      }
    });
    collection.addPropertyEditor(applyMethodCombox);
   
    BooleanPropertyEditor antiAliased=
        new BooleanPropertyEditor(decode(""), Messages.getString(decode("")),
          isAntiAliased());
  
    antiAliased.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange (PropertyChangeEvent e) {
          setAntiAliased(((Boolean) e.getNewValue()).booleanValue());
        }
      });
      collection.addPropertyEditor(antiAliased);

    
    
    // Despite the variable name, this editor reads and writes the blue mask flag.
    BooleanPropertyEditor fullScreen = new BooleanPropertyEditor(decode(""), Messages.getString(decode("")), isBlueMask()); //$NON-NLS-1$ //$NON-NLS-2$
    fullScreen.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange (PropertyChangeEvent e) {
        setBlueMask(((Boolean) e.getNewValue()).booleanValue());
      }
    });
    collection.addPropertyEditor(fullScreen);
 
    // The parameter name editor is shown only when the license type is not 23.
    if (LicenseManager.getLicenseType() != 23) {
      StringPropertyEditor parameterEditor = new StringPropertyEditor(decode(""), Messages.getString(decode("")), "" + getParameterName()); //$NON-NLS-1$ //$NON-NLS-2$ 
      parameterEditor.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange (PropertyChangeEvent e) {
          setParameterName((String) e.getNewValue());
        }
      });
      collection.addPropertyEditor(parameterEditor);
    }
    addPropertyChangeListener(collection);
    return collection;
  }
  

  /**
   * Does nothing when the value is unchanged, so no edit is recorded and no event is fired; undo
   * and redo set values through this same method.
   */
  public void setRotationAngle (double rotationAngle) {
    if (this.rotationAngle != rotationAngle) {
      UndoableDoubleEdit edit = new UndoableDoubleEdit(this.rotationAngle, rotationAngle) { 

        public void setValue (double value) {
          setRotationAngle(value);
        }
      };
      getUndoManager().addEdit(edit);
      this.rotationAngle = rotationAngle;
      firePropertyChange(decode(""), null, new Double(rotationAngle)); //$NON-NLS-1$
    }
  }
  
  
  public double getRotationAngle () {
    return rotationAngle;
  }

  
  /**
   * Fills a localized pattern with the width and height as strings.
   */
  private static String formatDimensionText (int width, int height) {
    return WFUtils.format(Messages.getString(decode("")), new Object[] { String.valueOf(width), String.valueOf(height) }); //$NON-NLS-1$ 
  }
  

  /**
   * Unlike the other setters, records no undo edit. It fires the formatted text so the dimension
   * label updates, and it needs a non-null argument.
   */
  public void setOriginalDimension (Dimension newOriginalDimension) {
    originalDimension = newOriginalDimension;
    firePropertyChange(decode(""), null, formatDimensionText(newOriginalDimension.width, newOriginalDimension.height));   //$NON-NLS-1$
  }
  
  
  public Dimension getOriginalDimension () {
    return originalDimension;
  }

  
  /**
   * Recording the edit before assigning keeps the old value for undo.
   */
  public void setParameterName (java.lang.String path) {
    if (!parameterName.equals(path)) {
      UndoableStringEdit edit = new UndoableStringEdit(parameterName, path) { 

        public void setValue (String value) {
          setParameterName(value);
        }
      };
      getUndoManager().addEdit(edit);
      parameterName = path;
      firePropertyChange(decode(""), null, new String(path)); //$NON-NLS-1$
    }
  }

  
  public java.lang.String getParameterName () {
    return parameterName;
  }


  /**
   * Besides recording the edit and firing the event, it updates the image panel and forces the
   * operator area view to repaint, which makes ImageTargetAreaView reload its cached image.
   */
  public void setBlueMask (boolean blueScreenEffect) {
    if (blueMask != blueScreenEffect) {
      UndoableBooleanEdit edit = new UndoableBooleanEdit(blueMask, blueScreenEffect) { 

        public void setValue (boolean value) {
          setBlueMask(value);
        }
      };
      getUndoManager().addEdit(edit);
      blueMask = blueScreenEffect;
      imagePanel.setToBlueMask(blueMask);
      _getWobModel().getOperatorAreaModel().forceOperatorAreaViewUpdate();
      firePropertyChange(decode(""), null, new Boolean(blueScreenEffect)); //$NON-NLS-1$
    }
  }
  
  
  public boolean isBlueMask () {
    return blueMask;
  }


  /**
   * Only fires the change; unlike setBlueMask and setApplyMethod, it forces no repaint.
   */
  public void setAntiAliased (boolean antiAliased) {
    if (this.antiAliased != antiAliased) {
      UndoableBooleanEdit edit = new UndoableBooleanEdit(this.antiAliased, antiAliased) { 

        public void setValue (boolean value) {
          setAntiAliased(value);
        }
      };
      getUndoManager().addEdit(edit);
      this.antiAliased = antiAliased;
      firePropertyChange(decode(""), null, new Boolean(antiAliased)); //$NON-NLS-1$
    }
  }
  
  
  public boolean isAntiAliased () {
    return antiAliased;
  }

  
  /**
   * Files are compared by name only, so a different file with the same name counts as unchanged.
   * All steps run inside one compound undo, so a single undo reverts the file, the area size and
   * the dimension together.
   */
  public void setImageFile (File imageFile) {
    if (!getPlayerResourceById("").getName().equals(imageFile.getName())) { //$NON-NLS-1$
      getUndoManager().startCompound(Messages.getString(decode("")));
      UndoableFileEdit edit = new UndoableFileEdit(getImageFile(), imageFile) { 

        public void setValue (File value) {
          setImageFile(value);
        }
      };
      getUndoManager().addEdit(edit);
      addPlayerResource(imageFile, "", true, 1); //$NON-NLS-1$
      imagePanel.getImageDimension();
      imagePanel.setImageFile(getPlayerResourceById("")); //$NON-NLS-1$
      Rectangle oArea = _getWobModel().getOperatorAreaModel().getOperatorArea();
      // Resizes the operator area to the image's pixel size and keeps its position.
      _getWobModel().getOperatorAreaModel().setOperatorArea(new Rectangle(oArea.x, oArea.y, imagePanel.getImageDimension().width, imagePanel.getImageDimension().height));
      firePropertyChange(decode(""), null, imageFile); //$NON-NLS-1$
      // The dimension and size info are refreshed after the event so their labels show the new
      // file.
      setOriginalDimension(imagePanel.getImageDimension());
      updateFileSizeInfo();
      getUndoManager().endCompound();
    }
  }


  public File getImageFile () {
    return getPlayerResourceById(""); //$NON-NLS-1$
  }
  
  
  public int getApplyMethod () {
    return applyMethod;
  }

  
  /**
   * Forces a repaint so the target area redraws in the new fill mode.
   */
  public void setApplyMethod (int applyMethod) {
    if (this.applyMethod != applyMethod) {
      UndoableIntegerEdit edit = new UndoableIntegerEdit(this.applyMethod, applyMethod) { 

        public void setValue (int value) {
          setApplyMethod(value);
        }
      };
      getUndoManager().addEdit(edit);
      this.applyMethod = applyMethod;
      _getWobModel().getOperatorAreaModel().forceOperatorAreaViewUpdate();
      firePropertyChange(decode(""), null, new Integer(applyMethod)); //$NON-NLS-1$
    }
  }
  

  /**
   * Writes the fields in the fixed order readExternal expects. The two constant true values fill
   * slots that readExternal reads and ignores. Errors are printed and not passed on.
   */
  public void writeExternal (ObjectOutput out) {
    try {
      ObjectOutputStream stream = (ObjectOutputStream) out;
      super.writeExternal(stream);
      stream.writeInt(applyMethod);
      stream.writeBoolean(blueMask);
      stream.writeBoolean(true);
      stream.writeBoolean(antiAliased);
      stream.writeBoolean(true);
      stream.writeUTF(parameterName);
      stream.writeObject(originalDimension);
      stream.writeDouble(rotationAngle);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Reads the layout by version. Before loading version 1.3 an extra object is skipped. Before 1.2
   * a boolean tile flag is read instead of the int mode. Later fields exist only from format 26
   * (parameter name), above 41 (dimension) and from 44 (rotation); for example, format 43 loads
   * the dimension but leaves the rotation at 0.
   */
  public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException {
    try {
      ObjectInputStream stream = (ObjectInputStream) in;
      super.readExternal(stream);
      if (Project.getLoadingWobVersion(decode("")) < 1.3) {
        stream.readObject();
      }
      if (Project.getLoadingWobVersion(decode("")) < 1.2) {
        // Only two modes existed in this layout, so true maps to tiling and false to stretching.
        boolean tile = stream.readBoolean();
        if (tile) {
          applyMethod = TILE_FILL;
        } else {
          applyMethod = RESIZE_FILL;
        }
      } else {
        applyMethod = stream.readInt();
      }
      blueMask = stream.readBoolean();
      stream.readBoolean(); // ignored value
      antiAliased = stream.readBoolean(); 
      if (Project.fileFormatVersion >= 26) {
        stream.readBoolean(); // ignored value
        parameterName = stream.readUTF();
      }
      if (Project.fileFormatVersion > 41) {
        originalDimension = (Dimension) stream.readObject();
      }
      if (Project.fileFormatVersion >= 44) {
        rotationAngle = stream.readDouble();
      }
      if (Project.fileFormatVersion < 54) {
        // For formats before 54, removes every dependency entry whose file name matches either of
        // the two names.
        Enumeration enumeration = _getWobModel().getDependencyTable().keys();
        while (enumeration.hasMoreElements()) {
          String checkSum = (String) enumeration.nextElement();
          FileDependency fileDependency = (FileDependency) _getWobModel().getDependencyTable().get(checkSum);
          if (fileDependency.getFileName().equals(decode("")) || fileDependency.getFileName().equals(decode(""))) {
            _getWobModel().getDependencyTable().remove(checkSum);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Errors are printed and then rethrown, so a failed load still fails for the caller.
      throw e;
    }
  }


  /**
   * Shows the resource file name with its checksum part removed.
   */
  public String toString () {
    return FileDependency.removeCheckSum(getPlayerResourceById("").getName()); //$NON-NLS-1$
  }
  

  public ImagePanel getImagePanel () {
    if (imagePanel == null) {
      initImagePanel();
    }
    return imagePanel;
  }


  public String getFileName () {
    return getPlayerResourceById("").getName(); //$NON-NLS-1$
  }

  /**
   * Sets the file and blue mask when the panel is created so it starts in step with the current
   * settings.
   */
  private void initImagePanel () {
    if (imagePanel == null) {
      imagePanel = new ImagePanel();
      imagePanel.setImageFile(getPlayerResourceById("")); //$NON-NLS-1$
      imagePanel.setToBlueMask(blueMask);
      imagePanel.repaint();
    }
  }
  

  /**
   * @see com.galnotec.project.WobProperties#writeData(java.io.DataOutputStream)
   */
  public void writeData (DataOutputStream out) {
    // Shorter layout than writeExternal: the mode as a single byte (0 to 3 fits), rotation as a
    // float with less precision, and no ignored booleans or dimension. Errors are only printed.
    try {
      out.write((byte) applyMethod);
      out.writeBoolean(blueMask);
      out.writeBoolean(antiAliased);
      out.writeUTF(parameterName);
      out.writeFloat((float) rotationAngle);
    } catch (IOException e) {
      System.out.println(e);
    }
  }
  
  /**
   * Each character is XORed with one of five key values chosen by its index modulo 5; applying it
   * twice gives back the input.
   */
  private static String decode(String strencoded) {
    char[] inputChars = strencoded.toCharArray();
    for (int i = 0, e = inputChars.length; i < e; i++) {
        inputChars[i] = (char) (inputChars[i] ^ ( 
          (i % 5 == 0) ? 11    : 
            ((i % 5 == 1) ? 121  : 
              ((i % 5 == 2) ? 57 : 
                ((i % 5 == 3) ? 30 : 122)))));
    }
    return new String(inputChars);
  }
  }
