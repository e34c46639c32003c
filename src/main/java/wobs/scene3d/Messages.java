package wobs.scene3d;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A class providing externalized string access.
 * 
 */
public class Messages
{
  private static final String BUNDLE_NAME = "";

  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(decodeString(""));

  private Messages()
  {}

  /**
   * Returns a formatted message for a key.
   * 
   * @param key the key name of the desired message.
   * @param args the values to replace in the value.
   * @return the associated key value.
   */
  public static String formatKey(String key, Object args[])
  {
    String answer = MessageFormat.format(getString(key), args);
    return answer;
  }

  /**
   * Returns value associated with a key.
   * 
   * @param key the key name of the desired message.
   * @return the associated key value.
   */
  public static String getString(String key)
  {
    try
    {
      return RESOURCE_BUNDLE.getString(key);
    }
    catch (MissingResourceException e)
    {
      return '!' + key + '!';
    }
  }

  private static String decodeString(String original)
  {
    char[] buffer = original.toCharArray();
    for (int i = 0, length = buffer.length; i < length; i++)
    {
      switch (i % 5)
      {
        case 0:
          buffer[i] ^= 33;
          break;
        case 1:
          buffer[i] ^= 16;
          break;
        case 2:
          buffer[i] ^= 21;
          break;
        case 3:
          buffer[i] ^= 44;
          break;
        default:
          buffer[i] ^= 105;
          break;
      }
    }
    return new String(buffer);
  }

}
