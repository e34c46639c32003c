/*
 * Looks up localized strings in a resource bundle loaded once, when the class is initialized. A
 * missing key yields the key wrapped in exclamation marks, e.g. "title" gives "!title!", instead
 * of an exception.
 */
package wobs.panel;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final String BUNDLE_NAME = "";
	private static final ResourceBundle RESOURCE_BUNDLE =
	ResourceBundle.getBundle( decodeString( "" ) );

	private Messages()
	{
	}

	public static String getString( String key )
	{
		try
		{
			return RESOURCE_BUNDLE.getString( key );
		}
		catch( MissingResourceException e )
		{
			return '!' + key + '!';
		}
	}

	/**
	 * Same position-keyed XOR scheme as in the other classes, with its own five constants.
	 */
	private static String decodeString( String in )
	{
		char[] out = in.toCharArray();
		int j = out.length;
		for( int i = 0; i < j; i++ )
		{
			switch( i % 5 )
			{
				case 0: out[ i ] ^= 0x6b; break;
				case 1: out[ i ] ^= 0x7d; break;
				case 2: out[ i ] ^= 0x36; break;
				case 3: out[ i ] ^= 0x29; break;
				default: out[ i ] ^= 0x11;
			}
		}
		return new String( out );
	}

}
