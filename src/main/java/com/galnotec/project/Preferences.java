/*
 * Keeps application-wide settings in static fields and splits them between a Properties table read
 * from files in the resources folder and an Externalizable form. That form carries icon snapping,
 * the browser path, the default folders, the window bounds and the recently opened list. The
 * constructor loads the properties and computes default bounds, and readExternal then overwrites
 * that static state when a serialized instance is read. writeExternal stores the properties file
 * first, then writes its fields in the order readExternal reads them. openUrl launches an external
 * browser by a platform command, a reflective invoker thread or the configured browser path. Every
 * key and constant value passes through decrypt.
 */
package com.galnotec.project;

import com.galnotec.gui.WF;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Preferences implements Externalizable {

	private static Rectangle startupBounds;

	private static File browserPath;

	private static boolean snapIcons;

	public static Vector recentlyOpened;

	public static Hashtable defaultFolders;

	public static Properties properties;

	public static boolean firstStartupTime = true;
	
	/**
	 * Returns true whenever WF.demicronMode is set; otherwise it compares the value stored under a
	 * prefixed key, or a default when the key is absent, against a decoded constant.
	 */
	public static boolean isFlagSet(String flag) {
		return WF.demicronMode || properties.getProperty(decrypt("") + flag, decrypt("")).equals(decrypt(""));
	}
	
	/**
	 * Writes under the same prefixed key that isFlagSet reads, so both methods must keep building
	 * the key the same way.
	 */
	public static void setFlag(String flag, boolean set) {
		properties.setProperty(decrypt("") + flag, set ? decrypt("") : decrypt(""));
	}
	
	/**
	 * A missing key yields defaultValue, but a stored non-numeric value makes parseInt throw
	 * NumberFormatException instead of falling back; a stored "12" gives 12.
	 */
	public static int getIntProperty(String name, int defaultValue) {
		String s = properties.getProperty(name);
		if(s == null)
			return defaultValue;
		return Integer.parseInt(s);
	}

	public static void showPreferencesDialog() {
		PreferencesDialog pd = new PreferencesDialog();
		WF.showCenteredWindow(pd);
		if (!pd.isConfirmed()) {
			// Captured before the property is overwritten, so the comparison further down can
			// detect a change of look and feel.
			String oldLnF = getLookAndFeel();
			String lnf = pd.getLookAndFeelClassName();
			// set preferences
			properties.setProperty(decrypt(""), lnf);
			snapIcons = pd.isFirstOptionSelected();

			properties.setProperty(decrypt(""), pd.getLimit() + "");

			properties.setProperty(decrypt(""), pd.isSecondOptionSelected() ? decrypt("") : decrypt(""));

			properties.setProperty(decrypt(""), pd.isThirdOptionSelected() ? decrypt("") : decrypt(""));
			properties.setProperty(decrypt(""), pd.isFourthOptionSelected() ? decrypt("") : decrypt(""));

			properties.setProperty(decrypt(""), pd.getDimension().width + "");
			properties.setProperty(decrypt(""), pd.getDimension().height + "");
			properties.setProperty(decrypt(""), pd.isPropertySelected() ? decrypt("") : decrypt(""));

			properties.setProperty(decrypt(""), pd.isFifthOptionSelected() ? decrypt("") : decrypt(""));
			browserPath = pd.getFile();

			// Each open project's undo manager is updated only after the new limit has been
			// written to properties.
			Project[] prs = WF.mainFrame.getOpenProjects();
			for (int i = 0; i < prs.length; i++)
				prs[i].getUndoManager()._updateMaxUndo();

			// The new look and feel is applied immediately and announced only when it differs from
			// the previous one.
			if (!oldLnF.equals(lnf)) {
				applyLookAndFeel(lnf);

				JOptionPane.showMessageDialog(
					WF.mainFrame,
					Messages.getString(decrypt("")),
					Messages.getString(decrypt("")),
					JOptionPane.INFORMATION_MESSAGE);
			}
		}
		// Reached whichever way the branch above went, so the dialog is released in both cases.
		pd.dispose();
	}

	/**
	 * Opens specified URL in external browser.
	 */
	public static void openUrl(URL urlAddress) {
		String url = urlAddress.toExternalForm();
		String file;
		// Lower-casing is used only for the prefix test; replaceFirst below works on the original
		// string and treats its first argument as a regular expression.
		if(url.toLowerCase().startsWith(decrypt("")))
			file = url.replaceFirst(decrypt(""),decrypt(""));
		else
			file = url;
		file = file.replaceAll(" ", decrypt(""));

		String os = System.getProperty(decrypt(""));
		// Automatic launching is tried only when no browser path is configured; with a path set,
		// control goes straight to the exec at the end.
		if (browserPath == null) {
			if (os.startsWith(decrypt(""))) {
				try {
					String cmd;
					if (os.indexOf(decrypt("")) != -1
						|| os.indexOf(decrypt("")) != -1
						|| os.indexOf(decrypt("")) != -1
						|| os.toLowerCase().indexOf(decrypt("")) != -1)
						cmd = decrypt("") + file;
					else
						cmd = decrypt("") + file;

					// exec(String) splits the command on whitespace, which is why spaces in the
					// address were replaced beforehand.
					Runtime.getRuntime().exec(cmd);

					// Success returns here, and any exception falls through to asking for a
					// browser path.
					return;
				}
				// if encountered exception do the same as for others platforms
				catch (Exception e) {
				}
			} else if (os.startsWith(decrypt(""))) {
				final String fileName = file;
				try {
					ReflectiveInvoker invoker = new ReflectiveInvoker(fileName);
					// The invoker runs on its own thread, so only failures while constructing or
					// starting it reach the catch below.
					new Thread(invoker).start();
					return;
				}
				// if encountered exception fall back to asking for the browser path
				catch (Exception e) {
				}
			}

			// browser path not defined - ask user to define it
			JOptionPane.showMessageDialog(
				WF.mainFrame,Messages.getString(decrypt("")),Messages.getString(decrypt("")),
				JOptionPane.INFORMATION_MESSAGE);
			// The dialog may set browserPath from its file chooser, so it is checked again
			// afterwards.
			showPreferencesDialog();
			if (browserPath == null) {
				JOptionPane.showMessageDialog(
					WF.mainFrame,
					Messages.getString(decrypt("")),
					Messages.getString(decrypt("")),
					JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}

		try {
			// The array form passes the address as one argument without whitespace splitting.
			Runtime.getRuntime().exec(new String[] { browserPath.getAbsolutePath(), file });
		} catch (Exception e) {
			JOptionPane.showMessageDialog(WF.mainFrame, e, WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
		}
	}

	public static File getBrowserPath() {
		return browserPath;
	}

	public static Rectangle getStartupBounds() {
		return startupBounds;
	}

	public static boolean isAutoStart() {
		return properties.getProperty(decrypt(""), decrypt("")).equals(decrypt(""));
	}
	
	public static String getLookAndFeel() {
		return properties.getProperty(decrypt(""));
	}

	public static boolean isSnapIcons() {
		return snapIcons;
	}

	public static boolean isShowToolbar() {
		return properties.getProperty(decrypt(""), decrypt("")).equals(decrypt(""));
	}

	/**
	 * Guarantees a non-null list after deserialization and applies the stored look and feel,
	 * printing any exception rather than propagating it.
	 */
	public void initRecentlyOpened() {
		if (recentlyOpened == null)
			recentlyOpened = new Vector();

		try {
			applyLookAndFeel(getLookAndFeel());
		} catch (Exception evt) {
			evt.printStackTrace();
		}
	}

	public Preferences() {
		loadProperties();

		// Default bounds are the screen minus 100 pixels in each dimension, centred; a 1920x1080
		// screen gives width 1820, height 980, x 50, y 50.
		int width = Toolkit.getDefaultToolkit().getScreenSize().width - 100;
		int height = Toolkit.getDefaultToolkit().getScreenSize().height - 100;
		int x = (Toolkit.getDefaultToolkit().getScreenSize().width - width) / 2;
		int y = (Toolkit.getDefaultToolkit().getScreenSize().height - height) / 2;

		startupBounds = new Rectangle(x, y, width, height);

		// With no stored look and feel, the system one is used, replaced by the cross-platform one
		// when a system property contains a decoded substring.
		if (getLookAndFeel() == null) {
			properties.setProperty(decrypt(""), UIManager.getSystemLookAndFeelClassName());
			if (System.getProperties().getProperty(decrypt("")).toLowerCase().indexOf(decrypt("")) != -1)
				properties.setProperty(decrypt(""), UIManager.getCrossPlatformLookAndFeelClassName());
		}

		// These defaults stand only until readExternal overwrites the static fields from
		// serialized state.
		snapIcons = true;

		defaultFolders = new Hashtable();
		recentlyOpened = new Vector();
	}

	/**
	 * An absent value counts as true; otherwise the stored value must equal a decoded constant.
	 */
	public static boolean isWrapLines() {
		String value = properties.getProperty(decrypt(""));
		if(value == null)
			return true;
		return value.equals(decrypt(""));
	}

	public static boolean isShowStatusBar() {
		String value = properties.getProperty(decrypt(""));
		if(value == null)
			return true;
		return value.equals(decrypt(""));
	}

	/**
	 * Loads two files into one table, and keys from the second file override the first; a missing
	 * first file is created empty, while a missing second file only prints its exception.
	 */
	private void loadProperties() {
		properties = new Properties();
		File propsFile = new File(WFConstants.PROGRAM_RESOURCES_FOLDER, decrypt(""));
		try {
			if(propsFile.exists()) {
				FileInputStream in = new FileInputStream(propsFile);
				properties.load(in);
				in.close();
			}
			else
				propsFile.createNewFile();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		propsFile = new File(WFConstants.PROGRAM_RESOURCES_FOLDER, decrypt(""));
		try {
			FileInputStream in = new FileInputStream(propsFile);
			properties.load(in);
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void storeProperties() {

		File propsFile = new File(WFConstants.PROGRAM_RESOURCES_FOLDER, decrypt(""));
		try {
			FileOutputStream out = new FileOutputStream(propsFile);
			properties.store(out, "");
			out.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The cast requires an ObjectOutputStream, and the order must match readExternal; the bounds
	 * come from the live main frame, so a null WF.mainFrame ends the write with a printed
	 * exception.
	 */
	public void writeExternal(ObjectOutput out) {
		try {
			ObjectOutputStream os = (ObjectOutputStream) out;
			storeProperties();
			os.writeBoolean(isSnapIcons());
			os.writeObject(browserPath);
			os.writeObject(defaultFolders);
			os.writeObject(WF.mainFrame.getBounds());
			os.writeObject(recentlyOpened);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * An exception partway through leaves the fields already read updated, and the saved frame
	 * bounds replace the constructor's default startupBounds.
	 */
	public void readExternal(ObjectInput in) {
		try {
			Preferences.firstStartupTime = false;
			ObjectInputStream is = (ObjectInputStream) in;
			snapIcons = is.readBoolean();
			browserPath = (File) is.readObject();
			
			defaultFolders = (Hashtable) is.readObject();
			startupBounds = (Rectangle) is.readObject();
			recentlyOpened = (Vector) is.readObject();
			initRecentlyOpened();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A null class name falls back to the system look and feel, and the component tree is
	 * refreshed only once a main frame exists.
	 */
	private static void applyLookAndFeel(String lookAndFeelClass) {
		if (lookAndFeelClass == null)
			lookAndFeelClass = UIManager.getSystemLookAndFeelClassName();

		try {
			UIManager.setLookAndFeel(lookAndFeelClass);
			if (WF.mainFrame != null) {
				SwingUtilities.updateComponentTreeUI(WF.mainFrame);
				WF.mainFrame.invalidate();
				WF.mainFrame.validate();
				WF.mainFrame.repaint();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Must stay unchanged for previously saved files to deserialize.
	 */
	static final long serialVersionUID = -5544825761744112979L;

	public void saveSerialized() {
		final String fileName = decrypt("");
		try {
			ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(
					new File(WFConstants.PROGRAM_RESOURCES_FOLDER, fileName)));
			// Because the class is Externalizable, this call runs writeExternal.
			os.writeObject(this);
			os.flush();
			os.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * XORs each character with one of five constants chosen by index modulo 5, so index 6 uses 88;
	 * applying it twice restores the input.
	 */
	private static String decrypt(String s)
	{
		char[] ch = s.toCharArray();
		for(int i = 0, e = ch.length; i < e; i++)
		{
			switch(i%5)
			{
			case 0: ch[i] ^= 24; break;
			case 1: ch[i] ^= 88; break;
			case 2: ch[i] ^= 29; break;
			case 3: ch[i] ^= 9;  break;
			default: ch[i] ^= 57; break;
			}
		}
		return new String(ch);
	}
}
