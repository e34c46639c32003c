/*
 * Serializes a GUIScene tree into binary W3F form, reusing PlayerW3FFileWriter for the
 * player-format data and appending each GUINode's editor data right after its node record.
 * saveToFile wraps a FileOutputStream in GZIP and a DataOutputStream and passes it to writeScene,
 * which builds a fresh writer and calls writeSceneData. GZIP is applied regardless of the compress
 * flag, which is only passed on to writeScene. The field overrides forward unchanged to the
 * superclass.
 */
package wobs.scene3d;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.io.PlayerW3FFileWriter;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.util.Utils;

/**
 * <p>Defines a writer that writes tree in memory to the equivalent binary W3F file
 * representation</p> <p>This writer has been specialized to handle GUINodes</p>
 */

public class GUIW3FFileWriter extends PlayerW3FFileWriter
{

  /** Writes scene objects to a given file compressed in GZIP format */
  public static void saveToFile (File file, GUIScene scene, boolean encrypt, boolean compress)
  {
    Utils.enterScope();
    FileOutputStream out = null;
    try
    {
      out = new FileOutputStream(file);
      // Uses a 2048-byte GZIP buffer; the close below writes the GZIP trailer, so without flush
      // and close the file would be truncated.
      DataOutputStream stream = new DataOutputStream(new GZIPOutputStream(out, 2048));
      writeScene(scene, encrypt, compress, stream);
      stream.flush();
      stream.close();
    }
    catch (Exception exception)
    {
      // Any failure is logged with the file and rethrown as a RuntimeException that carries only
      // the exception's toString, not the exception as its cause.
      Utils.logException(decodeString("") + file, exception);
      throw new RuntimeException(exception.toString());
    }
    finally
    {
      // Closes the raw stream in case the close above was never reached, ignoring any error;
      // exitScope always runs so the scope stays balanced.
      if (out != null)
        try
        {
          out.close();
        }
        catch (Exception ignored)
        {
        }
      Utils.exitScope();
    }
  }

  /** Writes scene objects to a given output stream */
  public static void writeScene (GUIScene scene, boolean encrypt, boolean compress, DataOutputStream stream)
  {
    Utils.enterScope();
    // A new writer per call, so no state is carried from one scene to the next.
    new GUIW3FFileWriter().writeSceneData(scene, encrypt, compress, stream);
    Utils.exitScope();
  }

  /**
   * The superclass record comes first and the GUI data second; GUIParser.readNode reads them in
   * the same order, so both sides must change together.
   */
  public void writeNode (GUINode node, DataOutputStream stream, boolean encrypt, boolean compress) throws Exception
  {
    super.writeNode(node, stream, encrypt, compress);
    node.writeGUIData(stream, this);
  }

  /**
   * These overrides only delegate to PlayerW3FFileWriter.
   */
  public void writeField (X3DField field, DataOutputStream stream) throws Exception
  {
    super.writeField(field, stream);
  }

  public void writeFieldValue (X3DField field, DataOutputStream stream, int format) throws Exception
  {
    super.writeFieldValue(field, stream, format);
  }

  public void writeFieldValues (X3DField field, DataOutputStream stream, int format) throws Exception
  {
    super.writeFieldValues(field, stream, format);
  }

  public void writeFieldData (X3DField field, boolean flag, DataOutputStream stream) throws Exception
  {
    super.writeFieldData(field, flag, stream);
  }

  /**
   * Same five-key XOR scheme as the other classes, with its own keys.
   */
  private static String decodeString (String original)
  {
    char[] buffer = original.toCharArray();
    for (int i = 0, length = buffer.length; i < length; i++)
    {
      switch (i % 5)
      {
        case 0:
          buffer[i] ^= 98;
          break;
        case 1:
          buffer[i] ^= 17;
          break;
        case 2:
          buffer[i] ^= 96;
          break;
        case 3:
          buffer[i] ^= 85;
          break;
        default:
          buffer[i] ^= 27;
          break;
      }
    }
    return new String(buffer);
  }

}
