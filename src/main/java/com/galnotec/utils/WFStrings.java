/*
 * Turns a fixed set of button, menu, dialog, port and project labels into localized text once,
 * when the class is first loaded. Each public static final field passes an XOR-decoded message key
 * to Messages.getString and keeps the returned String for the rest of the run. decodeStringKey
 * uses only local variables, so the field initializers can call it in any order.
 */
package com.galnotec.utils;

/**
 * <p>Commonly used localized strings, looked up through encoded message keys.</p>
 *
 */
public class WFStrings {

	/**
	 * Every lookup below runs during class initialization. An exception from any one of them makes
	 * loading fail with ExceptionInInitializerError, and later uses of the class then throw
	 * NoClassDefFoundError.
	 */
	public static final String OK_BUTTON_STRING = Messages.getString(decodeStringKey(""));
	public static final String CANCEL_BUTTON_STRING = Messages.getString(decodeStringKey(""));
	public static final String CLOSE_BUTTON_STRING = Messages.getString(decodeStringKey(""));
	public static final String QUIT_BUTTON_STRING = Messages.getString(decodeStringKey(""));
	public static final String APPLY_BUTTON_STRING = Messages.getString(decodeStringKey(""));
	public static final String HELP_BUTTON_STRING = Messages.getString(decodeStringKey(""));
	public static final String ERROR_STRING = Messages.getString(decodeStringKey(""));
	public static final String WARNING_STRING = Messages.getString(decodeStringKey(""));
	public static final String INFORMATION_STRING = Messages.getString(decodeStringKey(""));
	public static final String FINISH_BUTTON_STRING = Messages.getString(decodeStringKey(""));
	public static final String CHANGE_BUTTON_STRING = Messages.getString(decodeStringKey(""));
	public static final String ENABLE_CHECKBOX_STRING = Messages.getString(decodeStringKey(""));
	public static final String CUT_MENUITEM_STRING = Messages.getString(decodeStringKey(""));
	public static final String COPY_MENUITEM_STRING = Messages.getString(decodeStringKey(""));
	public static final String PASTE_MENUITEM_STRING = Messages.getString(decodeStringKey(""));
	public static final String SELECTALL_MENUITEM_STRING = Messages.getString(decodeStringKey(""));
	public static final String DELETE_MENUITEM_STRING = Messages.getString(decodeStringKey(""));
	public static final String UNDO_MENUITEM_STRING = Messages.getString(decodeStringKey(""));
	public static final String REDO_MENUITEM_STRING = Messages.getString(decodeStringKey(""));
	public static final String EDIT_MENUITEM_STRING = Messages.getString(decodeStringKey(""));
	public static final String FILE_MENUITEM_STRING = Messages.getString(decodeStringKey(""));
	public static final String GALNOTEC_PROJECT = Messages.getString(decodeStringKey(""));
	public static final String GALNOTEC_OBJECT = Messages.getString(decodeStringKey(""));
	public static final String IN_PORT_STRING = Messages.getString(decodeStringKey(""));
	public static final String OUT_PORT_STRING = Messages.getString(decodeStringKey(""));
	public static final String TRYOUT_STRING = Messages.getString(decodeStringKey(""));
	public static final String FILE_ALREADY_EXISTS_STRING = Messages.getString(decodeStringKey(""));

	/**
	 * Decodes and returns the given {@code String}, by applying
	 * XOR operation on every character, with different keys.
	 */
	private static String decodeStringKey(String str) {
		// toCharArray returns a fresh copy, so the loop rewrites that copy in place and the
		// argument itself is never changed.
		char[] charArray = str.toCharArray();
		final int keyCount = 5;
		int key = 0;
		for (int i = 0, keyIndex = 0, len = charArray.length; i < len; ++i) {
			// select next key
			keyIndex = i % keyCount;
			// The key cycles every five characters by index modulo five. For example, index 7
			// gives 7 % 5 = 2, so its key is 0x2F. Indices 3 and 4 both use 0x15. XOR with the
			// same key undoes itself: 'A' (0x41) at index 0 becomes 0x41 ^ 0x5C = 0x1D, and 0x1D ^
			// 0x5C gives 0x41 again.
			switch (keyIndex) {
			case 0:
				key = 0x5C;
				break;
			case 1:
				key = 0x4E;
				break;
			case 2:
				key = 0x2F;
				break;
			case 3:
				key = 0x15;
				break;
			default:
				key = 0x15;
				break;
			}
			
			// modify each character
			charArray[i] = (char) (charArray[i] ^ key);
		}
		return new String(charArray);
	}

}
