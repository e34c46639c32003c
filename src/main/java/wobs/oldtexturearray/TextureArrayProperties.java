/*
 * Keeps a single startup flag for the texture array wob and stores it in two forms.
 * Externalization writes the superclass state and then the flag. The player data stream gets only
 * the flag, and TextureArrayWob.readData reads that back as its one boolean. init gives out-port 1
 * an argument id.
 */
package wobs.oldtexturearray;

import com.galnotec.project.WobProperties;

import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class TextureArrayProperties
  extends WobProperties
  implements Externalizable
{
  static final long serialVersionUID = 1640640765432657521L;
  private boolean startupPush = true;
  
  @Override
  public void writeExternal(ObjectOutput output)
  {
    try
    {
      // The cast requires an ObjectOutputStream; any other ObjectOutput throws ClassCastException,
      // which the catch prints.
      ObjectOutputStream stream = (ObjectOutputStream)output;
      super.writeExternal(stream);
      stream.writeBoolean(this.startupPush);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void readExternal(ObjectInput input)
  {
    try
    {
      ObjectInputStream stream = (ObjectInputStream)input;
      super.readExternal(stream);
      // Reads in the order writeExternal wrote: superclass state first, then the flag.
      this.startupPush = stream.readBoolean();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (!decryptString("").equals(e.getMessage())) {
        e.printStackTrace();
      }
    }
  }
  
  @Override
  public void init()
  {
    // Runs on each init and sets the argument id on original out-port 1 of this wob's model.
    _getWobModel().getOutPorts().getOriginalPort(1).setArgID(decryptString(""));
  }
  
  @Override
  public void writeData(DataOutputStream stream)
  {
    try
    {
      // The player format is just this boolean, which must stay in step with
      // TextureArrayWob.readData.
      stream.writeBoolean(this.startupPush);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  // Decodes an obfuscated string with a repeating five-value XOR key.
  private static String decryptString(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int i = chars.length;
    // Each char is XORed with one of five keys, picked by its index modulo 5.
    for (int j = 0; j < i; j++)
    {
      int k = j;
      char c = chars[k];
      int key = 0;
      switch (j % 5)
      {
      case 0: 
        key = 5;
        break;
      case 1: 
        key = 64;
        break;
      case 2: 
        key = 60;
        break;
      case 3: 
        key = 6;
        break;
      default: 
        key = 51;
      }
      chars[k] = ((char)(c ^ key));
    }
    return new String(chars);
  }
}
