/*
 * Looks up localized strings in a resource bundle that is loaded once when the class initializes.
 * A key that is missing comes back wrapped in exclamation marks, so "title" becomes "!title!". In
 * debug mode, the result of decrypt is appended to every string that is found.
 */
package com.galnotec;

import com.galnotec.utils.WFUtils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
  private static final String BUNDLE_NAME = "";
  /**
   * Loaded during class initialization, so a bundle that cannot be found makes the first use of
   * Messages fail.
   */
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle (decrypt(BUNDLE_NAME));

  private Messages()
  {
  }

  public static String getString (String key)
  {
    try
    {
      String s = RESOURCE_BUNDLE.getString (key);
      if (WFUtils.isDebugMode())
        s = s + decrypt("");
      return s;
    }
    catch (MissingResourceException e)
    {
      return '!' + key + '!';
    }
  }

  // Decodes an obfuscated string literal with a repeating 5-key XOR.
  private static String decrypt (String s) {
    char[] buf = s.toCharArray();
    for (int i = 0, n = buf.length; i < n; i++) {
      char c = buf[i];
      int k;
      switch (i%5) {
      case 0: k = 64; break;
      case 1: k = 80; break;
      case 2: k = 4; break;
      case 3: k = 11; break;
      default: k = 17;
      }
      buf[i] = (char)(c ^ k);
    }
    return new String (buf);
  }
}
