package com.galnotec.utils;

import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.galnotec.gui.WF;
import com.galnotec.project.Preferences;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UTFDataFormatException;
import java.net.URL;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * This class offers many required functions for GalnoTec which are independent of the current state of the application.
 * All methods are static/global.
 */
public class WFUtils {
    public static FileView fileView = new FileTypeView();
    static WFUtils instance = new WFUtils();

    private static final MessageFormat messageFormat = new MessageFormat("", getLocale());
    private static Font defaultFont = null;

    private static boolean registryLoaded = false;

    /**
     * This loads a native registry library in order to get the local machine registry value.
     * The JNI library is loaded from the resources of the registry classes.
     *
     * @param key the full registry key
     * @param name the name of the value
     * @return the value
     * @throws RegistryException if an error occurs
     */
    public static String getWindowsLocalMachineRegistryValue(String key, String name) throws RegistryException {
        if (WFConstants.isWindows()) {
            if (!registryLoaded) {
                try {
                    File dll = new File(System.getProperty(decodeString("")) + decodeString(""));
                    InputStream is = Registry.class.getResource(decodeString("")).openStream();
                    FileOutputStream os = new FileOutputStream(dll);
                    byte[] buffer = new byte[8192];
                    int ret = is.read(buffer);
                    while (ret != -1) {
                        os.write(buffer, 0, ret);
                        ret = is.read(buffer);
                    }
                    os.close();
                    dll.deleteOnExit();
                    System.load(dll.getPath());
                    registryLoaded = true;
                } catch (Throwable throwable) { // NOPMD
                    throwable.printStackTrace();
                }
            }
            RegistryKey storeKey = null;
            try {
                storeKey = Registry.HKEY_LOCAL_MACHINE.openSubKey(key, 1);
            } catch (NoSuchKeyException ignored) {
                throw ignored;
            }
            String value = null;
            if (storeKey != null) {
                value = storeKey.getStringValue(name);
            }
            return value;
        } else {
            return null;
        }
    }

    /**
     * This copies a file if the target file does not exist and the source file does.
     * @param sourceFile the source file
     * @param targetFile the target file
     */
    public static void copyFileIfMissingAndOldExists(final File sourceFile, final File targetFile) { // NOPMD
        if (!targetFile.exists() && sourceFile.exists()) {
            try {
                FileCopy.copy(sourceFile, targetFile);
            } catch (Exception exception) { // NOPMD
                exception.printStackTrace();
            }
        }
    }

    /**
     * Loads from a file or relative jar path the given resources file.
     *
     * @param resizeFile the file
     * @return the input stream (from jar of file) to read from
     */
    public static InputStream getGalnoTecFileInputStream(final File resizeFile) {
        if (WFConstants.isGalnoTecInJar) {
            File file = resizeFile;
            String relativeParentPaths = "";
            while (!file.equals(WFConstants.INSTALL_FOLDER)) {
                if (!relativeParentPaths.equals("")) { // NOPMD
                    relativeParentPaths = File.separator + relativeParentPaths;
                }
                relativeParentPaths = file.getName() + relativeParentPaths;
                file = file.getParentFile();
                if (file == null) {
                    System.out.println(decodeString(""));
                    return null;
                }
            }
            return WF.class.getResourceAsStream(relativeParentPaths);
        } else {
            try {
                return new FileInputStream(resizeFile);
            } catch (Exception exception) { // NOPMD
                exception.printStackTrace();
                return null;
            }
        }
    }

    /**
     * This tests if the font name is a valid font and if it supports the chosen string. If it cannot be used, the default Swing font is returned.
     *
     * @param fontNameScript the font name
     * @param string the string
     * @return the font
     */
    public static String getCompatibleFontName(String fontNameScript, String string) {
        if (defaultFont == null) {
            defaultFont = new JLabel().getFont();
        }
        Font font = new Font(fontNameScript, defaultFont.getStyle(), defaultFont.getSize());
        return getCompatibleFont(font, string).getName();
    }

    /**
     * This tests if the font is a valid font and if it supports the chosen string. If it cannot be used, the default Swing font is returned.
     *
     * @param font the font name
     * @param string the string
     * @return the font
     */
    public static Font getCompatibleFont(Font font, String string) {
        if (defaultFont == null) {
            defaultFont = new JLabel().getFont();
        }
        if (font.canDisplayUpTo(string) == -1) {
            return font;
        } else {
            return defaultFont;
        }
    }

    /**
     * This deletes a file or folder. If the parent is null the root folder is reached.
     * @param file the file to delete/recursive-delete
     */
    public static void recursiveDelete(File file) { // NOPMD
        if (file.getParentFile() == null) {
            return;
        }
        if (file.isDirectory()) {
            File[] chList = file.listFiles();
            for (int i = 0; i < chList.length; i++) {
                recursiveDelete(chList[i]);
            }
        }
        file.delete();
    }

    /**
     * Converts a string value into a double using the default number format.
     *
     * @param doubleString the string
     * @return the double value of the string
     * @throws ParseException if the string cannot be parsed
     */
    public static double stringToDouble(String doubleString) throws ParseException {
        return NumberFormat.getNumberInstance().parse(doubleString).doubleValue();
    }

    /**
     * Converts a double value into a string using the default number format.
     *
     * @param doubleValue the double value
     * @return the string version of the double value
     */
    public static String doubleToString(double doubleValue) {
        return NumberFormat.getNumberInstance().format(doubleValue);
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static Locale getLocale() {
        Locale locale = Locale.getDefault();
        return locale;
    }

    /**
     * This applies the patters parameters into the MessageFormat object and formats its using the values-object array.
     *
     * @param pattern the patter
     * @param values a set of corresponding values to the pattern
     * @return the formatted string
     */
    public static String format(String pattern, Object[] values) {
        messageFormat.applyPattern(pattern);
        return messageFormat.format(values);
    }

    /**
     * This converts a key stroke into a displayable (menu) string.
     *
     * @param accelerator the key stroke
     * @return the menu string
     */
    public static String getAcceleratorText(final KeyStroke accelerator) {
        String modifText = "";
        String separator = UIManager.getString(decodeString(""));
        int modifiers = accelerator.getModifiers();
        if (modifiers > 0) {
            if (WFConstants.isMac() && modifiers == 260) { // Command key on Mac
                modifText = "";
            } else {
                modifText = KeyEvent.getKeyModifiersText(modifiers);
            }
            modifText += separator;
        }
        int keyCode = accelerator.getKeyCode();
        if (keyCode != 0) {
            modifText += KeyEvent.getKeyText(keyCode);
        } else {
            modifText += accelerator.getKeyChar();
        }
        return "" + modifText + "";
    }

    /**
     * Writes the UTF (as in read-UTF) but with the length written as an int.
     *
     * @param str the string to write
     * @param out the data output to write to
     * @throws IOException if an error occurs
     */
    public static void writeUTF(String str, DataOutput out) throws IOException {
        int strLen = str.length();
        int utfLength = 0;
        int c;
        int count = 0;
        char[] charr = new char[strLen];
        int i;
        str.getChars(0, strLen, charr, 0);
        for (i = 0; i < strLen; i++) {
            c = charr[i];
            if ((c >= 0x0001) && (c <= 0x007F)) {
                utfLength++;
            } else if (c > 0x07FF) {
                utfLength += 3;
            } else {
                utfLength += 2;
            }
        }
        out.writeInt(utfLength);
        byte[] buf = new byte[utfLength];
        for (i = 0; i < strLen; i++) {
            c = charr[i];
            if ((c >= 0x0001) && (c <= 0x007F)) {
                buf[count++] = (byte) c;
            } else if (c > 0x07FF) {
                buf[count++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                buf[count++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                buf[count++] = (byte) (0x80 | ((c >> 0) & 0x3F));
            } else {
                buf[count++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                buf[count++] = (byte) (0x80 | ((c >> 0) & 0x3F));
            }
        }
        out.write(buf);
    }

    /**
     * This is the same 'readUTF' as DataInputStream provides, however the length is read as an int.
     *
     * @param in the data input to read from
     * @return the unicode string
     * @throws IOException occurs if an io error occurs
     */
    public static final String readUTF(DataInput in) throws IOException {
        int utflen = in.readInt();
        StringBuffer str = new StringBuffer(utflen);
        byte[] bytearr = new byte[utflen];
        int c;
        int char2;
        int char3;
        int count = 0;
        in.readFully(bytearr, 0, utflen);
        while (count < utflen) {
            c = (int) bytearr[count] & 0xff;
            switch (c >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                // 0xxxxxxx
                    count++;
                    str.append((char) c);
                    break;
                case 12:
                case 13:
                // 110x xxxx   10xx xxxx
                    count += 2;
                    if (count > utflen) {
                        throw new UTFDataFormatException();
                    }
                    char2 = (int) bytearr[count - 1];
                    if ((char2 & 0xC0) != 0x80) {
                        throw new UTFDataFormatException();
                    }
                    str.append((char) (((c & 0x1F) << 6) | (char2 & 0x3F)));
                    break;
                case 14:
                // 1110 xxxx  10xx xxxx  10xx xxxx
                    count += 3;
                    if (count > utflen) {
                        throw new UTFDataFormatException();
                    }
                    char2 = (int) bytearr[count - 2];
                    char3 = (int) bytearr[count - 1];
                    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) {
                        throw new UTFDataFormatException();
                    }
                    str.append((char) (((c & 0x0F) << 12) | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0)));
                    break;
                default:
                // 10xx xxxx,  1111 xxxx
                    throw new UTFDataFormatException();
            }
        }
        // The number of chars produced may be less than utflen
        return new String(str);
    }


    /**
     * This loads a file into a string using a specific encoding.
     *
     * @param file the file to load
     * @param encoding the encoding
     *
     * @return the string or null if an error occurs
     */
    public static String getFileAsString(File file, String encoding) { // NOPMD

        try {

            String seperator = System.getProperty(decodeString(""));
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
            StringBuffer fileText = new StringBuffer();
            String line  = reader.readLine();
            while (line != null) {
                fileText.append(line);
                line = reader.readLine();
                if (line != null) {
                    fileText.append(seperator);
                }
            }
            reader.close();
            // Strip a leading byte order mark
            if (fileText.length() > 0 && fileText.charAt(0) == 65279) {
                fileText.deleteCharAt(0);
            }
            return fileText.toString();

        } catch (Exception exception) {

            exception.printStackTrace();
            return null;
        }

    }

    /**
     * This sets in the JDialog the focus initially to a specific component.
     *
     * @param dialog the JDialog
     * @param component the component to be initially focused
     */
    public static void setInitialFocus(final Window dialog, final Component component) {
        dialog.setFocusTraversalPolicy(new InitialFocusPolicy(component));
    }

    /**
     * This converts a string into a pure number.
     * @param size the string containing a number
     * @return a pure number string
     */
    public static String getNumber(String size) {
        if (size.endsWith(decodeString(""))) {
            size = size.substring(0, size.length() - 2);
        }
        return size;
    }

    /**
     * Displays the welcome dialog on the event dispatch thread.
     * @param parentFrame the parrent frame
     */
    public static void showWelcomeDialog(Frame parentFrame){
        Runnable runner = new AboutDialogLauncher(parentFrame);
        if (SwingUtilities.isEventDispatchThread()) {
            runner.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runner);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public static void showCenteredWindow(final Window window){
        layout(window, false, false, false);
    }

    /**
     * This updates the size and position of a window without showing it.
     *
     * @param window the window to be updated
     */
    public static void updateWindowSize(final Window window){
        layout(window, false, false, true);
    }

    private static void layout(final Window window, final boolean keepWindowWithinBounds, final boolean relativeToParent, final boolean resizeOnly) {
        // Get screen insets
        Insets insets = new Insets(0,0,0,0);
        // Width/height of screen excluding task bar, menu bar etc.
        if (WF.mainFrame != null) {
            insets = Toolkit.getDefaultToolkit().getScreenInsets(WF.mainFrame.getGraphicsConfiguration());
        }
        // Screen Dimensions
        final Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        final Dimension sizeRestrict = new Dimension(scrSize);
        sizeRestrict.width -= (insets.left + insets.right);
        sizeRestrict.height -= (insets.top + insets.bottom);
        // Pack window first
        window.validate();
        window.pack();
        // Resize
        Dimension winSize = window.getPreferredSize();
        if (winSize.width > sizeRestrict.width) {
            winSize.width = sizeRestrict.width;
        }
        if (winSize.height > sizeRestrict.height) {
            winSize.height = sizeRestrict.height;
        }
        window.setSize(winSize);
        // Center in current screen/monitor
        int xOffset = (sizeRestrict.width - window.getSize().width) / 2 ;
        int yOffset = (sizeRestrict.height - window.getSize().height) / 2;
        window.setLocation(xOffset + insets.left,yOffset + insets.top);
        // Display
        if (!resizeOnly) {
            window.setVisible(true);
        }
    }

    public static Properties loadProperties(final File file) {
        try {
            Properties props = new Properties();
            FileInputStream fin = new FileInputStream(file);
            BufferedInputStream in = new BufferedInputStream(fin);
            props.load(in);
            in.close();
            fin.close();
            return props;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * This creates a valid filename (without missing extension).
     *
     * @param fileName the filename which might be invalid
     * @param defaultExt the default extension
     * @return a valid filename
     */
    public static String getValidFilename(final String fileName, final String defaultExt) {
        String lext = defaultExt;
        if (!defaultExt.startsWith("")) {
            lext = "" + defaultExt;
        }
        String lfileName = "" + fileName;
        lfileName = lfileName.replace('/', ' ');
        lfileName = lfileName.replace('\\', ' ');
        lfileName = lfileName.replace(':', ' ');
        lfileName = lfileName.replace('*', ' ');
        lfileName = lfileName.replace('?', ' ');
        lfileName = lfileName.replace('"', ' ');
        lfileName = lfileName.replace('<', ' ');
        lfileName = lfileName.replace('>', ' ');
        lfileName = lfileName.replace('|', ' ');
        if (!lfileName.toLowerCase().endsWith(lext)) {
            lfileName += lext;
        }
        return lfileName;
    }

    public static void saveProperties(final Properties props, final File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream out = new BufferedOutputStream(fos);
            props.store(out, "");
            out.flush();
            out.close();
            fos.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }



    /**
     * Transcodes a file.
     * @param args the command arguments
     */
    public static void transcode(String[] args) throws Exception {

        try {
            new Transcoder().transcode(args);
        } catch (Exception exception) {
            exception.printStackTrace();
            throw exception;
        }

    }


    public static FileView getFileView() {
        return fileView;
    }

    public static ImageIcon getImageIcon(String lowPictures) {
        URL localURL = WFUtils.class.getResource(decodeString("") + lowPictures);
        if (localURL == null) {
            try {
                localURL = new File(WFConstants.APPLICATION_DATA_IMAGE_FOLDER, lowPictures).toURL();
            } catch (Exception ignored) { // MalformedURLException
                ignored.printStackTrace();
                return null;
            }
        }
        return new ImageIcon(localURL);
    }

    public static File getResourceAsFile(URL url) {
        try {
            if (url.getProtocol().indexOf(decodeString("")) != -1) {
                String pathFile = url.getPath().substring(url.getPath().lastIndexOf(decodeString("")) + 2, url.getPath().length());
                File lfile = new File(WFConstants.TMPFILES_FOLDER, decodeString("") + File.separator + pathFile);
                if (!lfile.exists()) {
                    lfile.getParentFile().mkdirs();
                    BufferedOutputStream bos;
                    bos = new BufferedOutputStream(new FileOutputStream(lfile));
                    ZipUtils.copyBuffered(url.openStream(), bos);
                    bos.flush();
                    bos.close();
                }
                return lfile;
            } else {
                return new File(url.getFile().replaceAll(decodeString(""), " "));
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static ImageIcon getImageIconFromTmpFiles(String pictures){
        return new ImageIcon(WFConstants.TMPFILES_FOLDER.getAbsolutePath() + File.separator + pictures);
    }

    public static File getDefaultFolder(String dType, File localFile) {
        if ((localFile != null) && ("".equals(dType))) {
            return localFile;
        } else if (WFConstants.isMac()) {
            return null;
        }
        if(dType == null) {
            dType = decodeString("");
        }
        Object dir = Preferences.defaultFolders.get(dType);
        if ((dir != null) && ((File) dir).exists() && ((File) dir).isDirectory()) {
            localFile = (File) dir;
        }
        if (localFile == null) {
            if (System.getProperties().getProperty(decodeString("")).toLowerCase().startsWith(decodeString(""))) {
                localFile = new File(decodeString(""));
            } else {
                 localFile = new File(System.getProperties().getProperty(decodeString("")));
            }
            if (!localFile.exists()) {
                localFile = FileSystemView.getFileSystemView().getDefaultDirectory();
            }
        }
        if ((localFile != null) && (!localFile.isDirectory()))  {
            if (localFile.getParentFile() != null) {
                localFile = localFile.getParentFile();
            }
        }
        return localFile;
    }

    public static void saveDefaultFolder(String dType, File localFile) {
        if (localFile == null) {
            return;
        } else if (!localFile.exists()) {
            if (!localFile.getParentFile().exists()) {
                return;
            } else {
                localFile = localFile.getParentFile();
            }
        }
        if(dType == null) {
            dType = decodeString("");
        }
        if (localFile.isDirectory()) {
            Preferences.defaultFolders.put(dType, localFile);
        } else {
            Preferences.defaultFolders.put(dType, localFile.getParentFile());
        }
    }

    /**
     * This converts a text for use as html text.
     * @param value the input value
     * @return the converted string
     */
    public static String convertToHtmlText(String value) {
        return value.replaceAll("", decodeString("")).replaceAll("", decodeString("")).replaceAll(" ", decodeString(""));
    }

    private static String decodeString(String code){
        char[] buf = code.toCharArray();
        char b;
        int len = buf.length, i = 0;
        while (i < len) {
            b = buf[i];
            switch (i % 5) {
                case 0:
                    b ^= 29;
                    break;
                case 1:
                    b ^= 55;
                    break;
                case 2:
                    b ^= 50;
                    break;
                case 3:
                    b ^= 105;
                    break;
                default:
                    b ^= 60;
                    break;
            }
            buf[i++] = b;
        }
        return new String(buf);
    }
}
