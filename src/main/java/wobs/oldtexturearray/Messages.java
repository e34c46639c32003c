/*
 * Fetches localized strings from a resource bundle that is resolved once, when the class is first
 * used, and fills message patterns through MessageFormat.
 */
package wobs.oldtexturearray;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
  private static final String BUNDLE_NAME = "";
  /**
   * getBundle throws if the bundle cannot be found, and then the class fails to initialize.
   */
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(decryptString(""));
  
  public static String format(String pattern, Object[] arguments)
  {
    // Placeholders such as {0} are replaced from arguments by index.
    return MessageFormat.format(pattern, arguments);
  }
  
  public static String getString(String key)
  {
    try
    {
      return RESOURCE_BUNDLE.getString(key);
    }
    catch (MissingResourceException e) {}
    // A missing key returns the key wrapped in exclamation marks, so "title" gives "!title!"
    // rather than an exception.
    return '!' + key + '!';
  }
  
  // Decodes an obfuscated string with a repeating five-value XOR key.
  private static String decryptString(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int i = chars.length;
    // toCharArray works on a copy, so the input is left unchanged. XOR with the same key restores
    // a char, so running the result through again gives back the input.
    for (int j = 0; j < i; j++)
    {
      int k = j;
      char c = chars[k];
      int key = 0;
      switch (j % 5)
      {
      case 0: 
        key = 118;
        break;
      case 1: 
        key = 102;
        break;
      case 2: 
        key = 105;
        break;
      case 3: 
        key = 125;
        break;
      default: 
        key = 3;
      }
      chars[k] = ((char)(c ^ key));
    }
    return new String(chars);
  }
}
