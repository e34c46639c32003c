/*
 * Looks up localized strings in one resource bundle that is loaded when the class is first used.
 * If the bundle has no entry for a key, the key is returned wrapped in exclamation marks, so a
 * missing translation shows in the interface instead of throwing.
 */
package wobs.java;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Helper class for internationalization.
 */
public class Messages
{
    private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

    /**
     * If getBundle finds no bundle it throws, which fails class initialization and breaks every
     * later use of Messages.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(decode(""));

    private Messages()
    {
    }

    /**
     * Gets string from resource bundle.
     * 
     * @param key
     *            the key for desired string
     * @return the string
     */
    public static String getString(String key)
    {
        try
        {
            // A null key raises NullPointerException here, which is not caught.
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            // Since key is a String this is concatenation, so key "abc" gives "!abc!".
            return '!' + key + '!';
        }
    }
    
    private static String decode(String str)
    {
        char[] buf = str.toCharArray();
        for (int i = 0; i < buf.length; i++)
        {
            int hash;
            // Uses the same scheme as the dialogs' decode methods written as a switch, where
            // position i takes the key value for i mod 5.
            switch (i % 5)
            {
                case 0:
                    hash = 0x66;
                    break;
                case 1:
                    hash = 0x2F;
                    break;
                case 2:
                    hash = 0x18;
                    break;
                case 3:
                    hash = 0x16;
                    break;
                default:
                    hash = 0x4C;
                    break;
            }
            buf[i] ^= hash;
        }
        return new String(buf);
    }
}
