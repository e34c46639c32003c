package com.galnotec;

import com.galnotec.gui.WF;
import com.galnotec.project.Preferences;
import com.galnotec.sdk.SerialDialog;
import com.galnotec.sdk.SerialNumberValidator;
import com.galnotec.utils.FileCopy;
import com.galnotec.utils.MyFileFilter;
import com.galnotec.utils.ResourceUtils;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;
import com.galnotec.utils.ZipUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class handles loading and infrastructure for GPOs
 *
 */
public class WobHandler {
    private static Hashtable iconCache = new Hashtable();

    /**
     * HelpSet used by the WAND in order to access the Help files of GPOs
     */
    public static HelpSet helpSet = null;
    /**
     * HelpBroker used by the WAND in order to access the Help files of GPOs
     */
    public static HelpBroker helpBroker;
    private static Window helpWindow; //what help window was open the last

    private static Hashtable wobsById; //stores the name id and the wob configuration
    //object of every valid wob

    private static Properties settings = null;

    public static WobHandler instance; //the one and only instance
    private static WobTreeNode wobRoot = //root of the wob tree
            new WobTreeNode(Messages.getString(decodeString("")), //$NON-NLS-1$
                    null, true);

    private static WobTreeNode favoriteFolder = //folder for favorite wob file
            new WobTreeNode(Messages.getString(decodeString("")), //$NON-NLS-1$
                    null, true);

    private static Vector wobTreeMenus = new Vector(); //the root menu representations

    /**
     * Constructor for a WobHandler
     */
    public WobHandler() {
        settings = new Properties();
        loadSettings();
        loadWobs();
        addProjectLibs();
        generateWobHelp();
        updateWobTree();
        instance = this;
    }

    /**
     * Resolves the URLs of the project libraries of all loaded GPOs.
     */
    public void addProjectLibs() {
        Enumeration wobs = wobsById.elements();
        while (wobs.hasMoreElements()) {
            WobConfiguration config = (WobConfiguration) wobs.nextElement();

            if (config.getProjectLibs() != null) {
                try {
                    Enumeration libs = config.getProjectLibs();

                    while (libs.hasMoreElements()) {
                        String libraryName = (String) libs.nextElement();
                        URL libUrl = getWobResource(config.getNameId(), libraryName);

                        if (libUrl.toExternalForm().toLowerCase().startsWith(decodeString(""))) //$NON-NLS-1$
                            libUrl = getWobResourceAsFile(config.getNameId(), libraryName).toURI().toURL();

                        WF.class.getClassLoader().equals(libUrl);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the root element of the menu/tree structure for the WAND
     *
     * @return The root node in the three structure of all GPOs that
     * are visible to the WAND
     */
    public static WobTreeNode getWobRoot() {
        return wobRoot;
    }

    /**
     * Returns a reference to the Favorites folder which holds all favorite files.
     *
     * @return the WobTreeNode which represents the Favorites folder
     */
    public static WobTreeNode getFavoriteFolder() {
        return favoriteFolder;
    }

    /**
     * Loads the license settings
     */
    private void loadSettings() {
        try {
            File licFile = new File(WFConstants.PROGRAM_RESOURCES_FOLDER,
                    decodeString(""));
            if (licFile.exists()) {
                FileInputStream in = new FileInputStream(licFile);
                InputStream inStream = new XorInputStream(in);

                settings.load(inStream);

                inStream.close();
                in.close();
            }
        } catch (Exception ets) {
            ets.printStackTrace();
        }
        for (int i = 0; i < WFConstants.defaultWobs.length; i++) {
            settings.setProperty("" + WFConstants.defaultWobs[i], //$NON-NLS-1$
                    decodeString("")); //$NON-NLS-1$
        }
    }

    /**
     * Returns a Set of GPO's which have a Library folder in the application data content folder.
     * The folder name is used to identify the GPO.
     *
     * @return a Set of name ids as folder names which are part of the external folder
     */
    public static HashSet getExternalWobIds() {
        HashSet ret = new HashSet();

        File dataFolder = new File(WFConstants.APPLICATION_DATA_CLASSES_FOLDER,
                decodeString("") + File.separator);//$NON-NLS-1$
        if (dataFolder.exists()) {
            File[] files = dataFolder.listFiles();
            for (int i = 0; i < files.length; i++) {
                ret.add(files[i].getName());
            }
        }
        return ret;
    }

    /**
     * Returns a list of folders which are part of the GPO library. This includes the folders
     * in the application data folder and the GPO folders shipped with the program.
     *
     * @return the list of GPO folders that should be loaded
     */
    public static Enumeration getWobFolders() {
        Vector wobFolders = new Vector();
        HashSet addedWobs = new HashSet();

        try {
            File dataFolder = new File(WFConstants.APPLICATION_DATA_CLASSES_FOLDER,
                    decodeString("") + File.separator); //$NON-NLS-1$

            if (dataFolder.exists()) {
                File[] files = dataFolder.listFiles();
                for (int i = 0; i < files.length; i++) {
                    addedWobs.add(files[i].getName());
                    wobFolders.add(files[i].toURI().toURL());
                }
            }

            URL wobLocation = com.galnotec.WobHandler.class //$NON-NLS-1$
                    .getResource(decodeString("")); //$NON-NLS-1$

            URL url = new URL(wobLocation, decodeString("")); //$NON-NLS-1$

            if (url.getProtocol().indexOf(decodeString("")) != -1) { //$NON-NLS-1$
                File testFile = new File(
                        url.getFile().replaceAll(decodeString(""), " ")); //$NON-NLS-1$ //$NON-NLS-2$
                File[] files = testFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (!addedWobs.contains(files[i].getName()))
                        wobFolders.add(files[i].toURI().toURL());
                }
            } else {
                Enumeration paths = ResourceUtils.listResources(url);

                while (paths.hasMoreElements()) {
                    String name = paths.nextElement().toString();
                    if (!addedWobs.contains(name)) {
                        wobFolders.add(new URL(url, name));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wobFolders.elements();
    }

    /**
     * Maps the GPO folders to a WobConfiguration, keyed by the name id of
     * the loaded configuration.
     **/
    static void loadWobs() {
        wobsById = new Hashtable();

        Enumeration wobFolders = getWobFolders();

        while (wobFolders.hasMoreElements()) {
            URL url = (URL) wobFolders.nextElement();

            if (url.getFile().endsWith("")) { //$NON-NLS-1$
                try {
                    WobConfiguration newWob = new WobConfiguration(url, WFConstants.PROGRAM_RESOURCES_FOLDER.toURI().toURL());
                    wobsById.put(newWob.getNameId(), newWob);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Enables (or disables) the GPO actions depending on their kind.
     *
     * @param enable flag indication the action that should be taken
     */
    public static void enableOperators(boolean enable) {
        Enumeration actions = getWobActions();

        while (actions.hasMoreElements()) {
            WobAction action = (WobAction) actions.nextElement();

            if (action.getWobName().equals(decodeString("")) ||  //$NON-NLS-1$
                    action.getWobName().equals(decodeString("")))   //$NON-NLS-1$
            {
                action.setEnabled(true);
            } else if (action.getWobName().equals(decodeString(""))) { //$NON-NLS-1$
                action.setEnabled(enable);
            } else if (action.isSpecial()) action.setEnabled(enable);
            else action.setEnabled(true);
        }
        WF.mainFrame.getWobLibrary().repaint();
    }

    /**
     * Disables all GPO actions
     *
     */
    public static void disableOperators() {
        Enumeration actions = getWobActions();

        while (actions.hasMoreElements()) {
            WobAction action = (WobAction) actions.nextElement();
            action.setEnabled(false);
        }
        WF.mainFrame.getWobLibrary().repaint();
    }

    /**
     * Returns all GPOs that are represented in the tree structure.
     * This includes only the actual GPOs, meaning for example, groups are filtered out.
     *
     * @return an Enumeration of elements all being of the type WobAction
     */
    public static Enumeration getWobActions() {
        Vector actions = new Vector();
        Enumeration entries = wobRoot.breadthFirstEnumeration();

        while (entries.hasMoreElements()) {
            DefaultMutableTreeNode element = (DefaultMutableTreeNode) entries.nextElement();

            if (element.getUserObject() instanceof WobAction) {
                actions.add(element.getUserObject());
            }
        }

        return actions.elements();
    }


    /**
     * Gets the License of a specific GPO identified by its nameId.
     * If there is no license a default value is returned.
     *
     * @param filename name id of GPO whose serial you'd like to get
     * @return the license information as string
     */
    public static String getLicense(String filename) {
        String license = settings.getProperty("" + filename); //$NON-NLS-1$

        if (license == null)
            license = decodeString("");//$NON-NLS-1$
        return license;
    }

    /**
     * Shows a JFileChooser dialog and lets the user choose which GFx file to install.
     *
     */
    public void installAddonPrompt() {
        JFileChooser imageFileChooser = new JFileChooser(
                WFUtils.getDefaultFolder(null, null));

        String name = Messages.getString(decodeString("")); //$NON-NLS-1$

        MyFileFilter filter = new MyFileFilter(decodeString(""), name);//$NON-NLS-1$
        filter.addExtension(decodeString(""));//$NON-NLS-1$
        filter.setDescription(name);

        imageFileChooser.setFileFilter(filter);
        imageFileChooser.setFileView(WFUtils.getFileView());

        int retInt = //show the user a file chooser
                imageFileChooser.showOpenDialog(WF.mainFrame);

        WFUtils.saveDefaultFolder(null, imageFileChooser.getSelectedFile());

        if (retInt == JFileChooser.APPROVE_OPTION) {
            File toImport = (File) imageFileChooser.getSelectedFile();

            if (toImport.getName().toLowerCase().endsWith(decodeString(""))) { //$NON-NLS-1$
                installAddonObject(toImport, decodeString(""), false); //$NON-NLS-1$
                JOptionPane.showMessageDialog(WF.mainFrame,
                        Messages.getString(decodeString("")), //$NON-NLS-1$
                        Messages.getString(decodeString("")), //$NON-NLS-1$
                        JOptionPane.INFORMATION_MESSAGE);
            } else if (toImport.getName().toLowerCase().endsWith(decodeString(""))) { //$NON-NLS-1$
                installAddon(toImport, false);
            }
        }
    }

    /**
     * Returns the properties of a GFx addon
     *
     * @param name name id of the lib you would like to access
     * @return GFx package properties as Properties object structure
     */
    public static Properties getAddonProperties(String name) {
        try {
            File addonFolder = new File(WFConstants.ADDONS_FOLDER,
                    name.replace(' ', '_'));

            File propertyFile = new File(addonFolder, decodeString(""));//$NON-NLS-1$
            FileInputStream in = new FileInputStream(propertyFile);
            InputStream inStream = new XorInputStream(in);

            Properties props = new Properties();
            props.load(inStream);

            inStream.close();
            in.close();

            return props;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows a dialog with the information of an addon and its action buttons.
     *
     * @param name name id of the library you\'d like to view in depth
     */
    public void showPluginInfoDialog(String name) {
        Properties props = getAddonProperties(name);

        File addonFolder = new File(WFConstants.ADDONS_FOLDER,
                name.replace(' ', '_'));

        JDialog d = new JDialog(WF.mainFrame,
                name, true);
        Container content = d.getContentPane();
        content.setLayout(new BorderLayout());

        JLabel nameLabel = new VersionLabel(this, new ImageIcon(
                new File(addonFolder, decodeString("")) //$NON-NLS-1$
                        .getPath()), props, name);


        nameLabel.setBorder(
                BorderFactory.createRaisedBevelBorder());
        content.add(decodeString(""), nameLabel); //$NON-NLS-1$


        JPanel buttonPanel = new JPanel();

        if (props.getProperty(decodeString("")).equals(decodeString(""))) { //$NON-NLS-1$


            JButton installButton = new JButton(
                    Messages.getString(decodeString(""))); //$NON-NLS-1$
            installButton.addActionListener(
                    new AddonInstallListener(this, d, addonFolder));
            buttonPanel.add(installButton);
        }

        JButton close = new JButton(WFStrings.CLOSE_BUTTON_STRING);
        close.addActionListener(new HandlerDialogCloseListener(this, d));
        buttonPanel.add(close);

        content.add(decodeString(""), buttonPanel); //$NON-NLS-1$

        WF.showCenteredWindow(d);
    }

    /**
     * Uninstalls a GFx package by removing all files and directories tied to it.
     *
     * @param name name id of the library you\'d like to remove
     */
    public static void uninstallAddon(String name) {
        File addonFolder = new File(WFConstants.ADDONS_FOLDER,
                name.replace(' ', '_'));

        Properties props = new Properties();
        try {
            File propertyFile = new File(addonFolder, decodeString("")); //$NON-NLS-1$
            FileInputStream in = new FileInputStream(propertyFile);
            InputStream inStream = new XorInputStream(in);
            props.load(inStream);

            inStream.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String objects = props.getProperty(decodeString(""));//$NON-NLS-1$
        StringTokenizer tok = new StringTokenizer(objects, "");//$NON-NLS-1$
        while (tok.hasMoreTokens()) {
            try {
                String toRem = tok.nextToken();

                File objectFolder = new File(
                        WFConstants.APPLICATION_DATA_CLASSES_FOLDER,
                        decodeString("") + File.separator +//$NON-NLS-1$
                                toRem);
                deleteRecursive(objectFolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        deleteRecursive(addonFolder);

        JOptionPane.showMessageDialog(WF.mainFrame,
                Messages.getString(decodeString("")), //$NON-NLS-1$
                WFStrings.INFORMATION_STRING,
                JOptionPane.INFORMATION_MESSAGE);
    }

    private static boolean isWithinFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    private static void deleteRecursive(File current) {

        if (current.isDirectory()) {
            File[] children = current.listFiles();

            for (int i = 0; i < children.length; i++) {
                deleteRecursive(children[i]);
            }
        }

        current.delete();
    }

    /**
     * Shows the license used for a specific GPO in a separate dialog
     *
     * @param name name id of the library you\'d like to view (GFx format)
     */
    public static void showAddonLicense(String name) {
        getAddonProperties(name);

        File addonFolder = new File(WFConstants.ADDONS_FOLDER,
                name.replace(' ', '_'));

        File description = new File(addonFolder, decodeString(""));//$NON-NLS-1$

        String str = ""; //$NON-NLS-1$

        try {
            BufferedReader br = new BufferedReader(new FileReader(description));
            String line = null;

            while ((line = br.readLine()) != null) {
                str += line + decodeString("");//$NON-NLS-1$
            }

            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String s = WFUtils.format(
                Messages.getString(decodeString("")), //$NON-NLS-1$
                new Object[]{name});
        JDialog d = new JDialog(WF.mainFrame,
                s, true);
        Container content = d.getContentPane();
        content.setLayout(new BorderLayout());

        JTextArea area = new JTextArea(str, 25, 60);
        area.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        content.add(decodeString(""), new JScrollPane(area));//$NON-NLS-1$

        JPanel buttonPanel = new JPanel();

        JButton close = new JButton(WFStrings.CLOSE_BUTTON_STRING);
        close.addActionListener(new DialogCloseListener(d));
        buttonPanel.add(close);

        content.add(decodeString(""), buttonPanel);//$NON-NLS-1$

        WF.showCenteredWindow(d);
    }

    /**
     * Shows the notes which tag along a specific GFx package
     *
     * @param name name id of the library whose notes you\'d like to view
     */
    public static void showAddonNotes(String name) {
        File addonFolder = new File(WFConstants.ADDONS_FOLDER,
                name.replace(' ', '_'));

        File description = new File(addonFolder, decodeString(""));//$NON-NLS-1$

        String str = ""; //$NON-NLS-1$

        try {
            BufferedReader br = new BufferedReader(new FileReader(description));
            String line = null;

            while ((line = br.readLine()) != null) {
                str += line + decodeString("");//$NON-NLS-1$
            }

            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JDialog d = new JDialog(WF.mainFrame,
                name, true);
        Container content = d.getContentPane();
        content.setLayout(new BorderLayout());

        JTextArea area = new JTextArea(str, 25, 60);
        area.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        content.add(decodeString(""), new JScrollPane(area));//$NON-NLS-1$

        JPanel buttonPanel = new JPanel();

        JButton close = new JButton(WFStrings.CLOSE_BUTTON_STRING);
        close.addActionListener(new DialogDismissListener(d));
        buttonPanel.add(close);

        content.add(decodeString(""), buttonPanel);//$NON-NLS-1$

        WF.showCenteredWindow(d);
    }

    /**
     * Returns the folder of an installed addon
     *
     * @param addonName name id of the library you\'d like to access
     * @return File reference to the library\'s folder, or null if it does not exist
     */
    public static File getAddonFolder(String addonName) {
        File addonFolder = new File(WFConstants.ADDONS_FOLDER,
                addonName.replace(' ', '_'));
        return addonFolder.exists() ? addonFolder : null;
    }

    /**
     * Takes a GFx package file and prompts the user for the needed and matching serial number
     * if the package requires one. Afterwards the contained objects are installed.
     *
     * @param zipFile       File representation of the GFx package
     * @param leaveIntactGP if true, no files are copied or extracted, only the licenses are registered
     */
    public void installAddon(File zipFile, boolean leaveIntactGP) {
        File zipContent = zipFile;

        File tempExtract = new File(WFConstants.TMPFILES_FOLDER,
                decodeString(""));//$NON-NLS-1$

        try {
            FileInputStream fis = new FileInputStream(zipContent);
            XorInputStream xis = new XorInputStream(fis);
            ZipInputStream zipIn = new ZipInputStream(xis);

            if (tempExtract.exists())
                WFUtils.recursiveDelete(tempExtract);

            tempExtract.mkdirs();

            ZipEntry zipEntry = zipIn.getNextEntry();

            while (zipEntry != null) {
                String entryName = zipEntry.getName().replace('/', File.separatorChar)
                        .replace('\\', File.separatorChar);

                File output = null;
                File baseFolder = null;
                if (entryName.startsWith(decodeString("")))//$NON-NLS-1$
                {
                    baseFolder = WFConstants.APPLICATION_DATA_CLASSES_FOLDER;
                    output = new File(baseFolder, entryName);
                } else {
                    baseFolder = tempExtract;
                    output = new File(baseFolder, entryName);
                }

                if (!isWithinFolder(baseFolder, output)) {
                    zipEntry = zipIn.getNextEntry();
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    output.mkdirs();
                } else {
                    if (!zipEntry.getName().endsWith(decodeString(""))) //$NON-NLS-1$
                    {
                        output.getParentFile().mkdirs();
                        FileOutputStream fos = new FileOutputStream(output);

                        OutputStream out = new BufferedOutputStream(fos);

                        ZipUtils.copyBuffered(zipIn, out);
                        out.flush();
                        out.close();
                    }
                }

                zipEntry = zipIn.getNextEntry();
            }

            zipIn.close();
            fis.close();

            Properties props = new Properties();
            FileInputStream in = new FileInputStream(new File(tempExtract, decodeString("")));//$NON-NLS-1$

            props.load(in);
            in.close();

            //get information from the Properties object
            String codeMsg = props.getProperty(decodeString(""));//$NON-NLS-1$
            String version = props.getProperty(decodeString(""));//$NON-NLS-1$
            props.getProperty(decodeString(""));
            String snvClass = props.getProperty(decodeString(""));//$NON-NLS-1$
            String snFormat = props.getProperty(decodeString("")); //$NON-NLS-1$

            //a blank validator class means that no serial number is needed
            if (snvClass != null && snvClass.trim().equals("")) { //$NON-NLS-1$
                snvClass = null;
            }

            String updVersion = "";//$NON-NLS-1$
            if (version.indexOf('.') != version.lastIndexOf('.')) {
                updVersion = version.substring(version.lastIndexOf('.') + 1);
                version = version.substring(0, version.lastIndexOf('.'));
            }

            if (updVersion != null) {
                String key = createUpdateVersionKey(codeMsg, version);
                Preferences.properties.setProperty(key, updVersion);
            }

            Properties resultProps = new Properties();

            decodeString("");//$NON-NLS-1$
            String sn = ""; //$NON-NLS-1$
            String someInfo = ""; //$NON-NLS-1$


            if (snvClass == null) {
                someInfo = decodeString("");//$NON-NLS-1$
            } else {
                SerialNumberValidator s = (SerialNumberValidator) Class
                        .forName(snvClass).newInstance();
                SerialDialog sd = new SerialDialog(WF.mainFrame, s,
                        new File(tempExtract, decodeString("")), snFormat);//$NON-NLS-1$

                WF.showCenteredWindow(sd);
                if (sd.isClosed()) {
                    sd.dispose();
                    return;
                }

                someInfo = sd.getResult();
                sn = sd.getSerialNumber();
                sd.dispose();
            }

            //show a wait cursor
            WF.mainFrame.setCursor(
                    new Cursor(Cursor.WAIT_CURSOR));

            resultProps.setProperty(decodeString(""), someInfo);//$NON-NLS-1$
            resultProps.setProperty(decodeString(""), sn);//$NON-NLS-1$
            resultProps.setProperty(decodeString(""), version);//$NON-NLS-1$

            //GPA folder
            String name = props.getProperty(decodeString("")).replace(' ', '_');//$NON-NLS-1$

            File[] files = tempExtract.listFiles();

            File addonFolder = new File(WFConstants.ADDONS_FOLDER, name);

            addonFolder.mkdirs();

            if (!leaveIntactGP) {
                //copy the extracted top level files into the addon folder
                for (int i = 0; i < files.length; i++) {
                    String entry = files[i].getName();
                    if (!files[i].isDirectory())
                        FileCopy.copy(files[i],
                                new File(addonFolder, entry));
                }

                //keep a copy of the package file in the addon folder
                FileCopy.copy(zipFile, new File(addonFolder, decodeString("")));//$NON-NLS-1$
            }

            String gpoFileNames = null;

            //read zip file again
            fis = new FileInputStream(zipFile);
            xis = new XorInputStream(fis);
            zipIn = new ZipInputStream(xis);

            zipEntry = zipIn.getNextEntry();

            Vector entries = new Vector();

            //actually install 'em gpos here
            while (zipIn.available() != 0) {

                String entry = zipEntry.getName();

                if (entry.toLowerCase().startsWith(decodeString("")))//$NON-NLS-1$
                {
                    if (!leaveIntactGP) {
                        if (!zipEntry.isDirectory()) {

                            String fName = entry.replace('\\', '/').replaceFirst(decodeString(""), "").replace('/', File.separatorChar);//$NON-NLS-1$


                            File licFile = new File(WFConstants.USER_RESOURCES_FOLDER, fName);
                            if (isWithinFolder(WFConstants.USER_RESOURCES_FOLDER, licFile)) {
                                try {
                                    licFile.getParentFile().mkdirs();
                                } catch (Exception ets) {
                                    ets.printStackTrace();
                                }

                                FileOutputStream fos = new FileOutputStream(licFile);
                                OutputStream out = new BufferedOutputStream(fos);
                                ZipUtils.copyBuffered(zipIn, out);
                                out.flush();
                                out.close();
                                fos.close();
                            }
                        }
                    }
                } else if (entry.toLowerCase().endsWith(decodeString(""))) {//$NON-NLS-1$
                    //install the GPO
                    File gpoFile = new File(WFConstants.TMPFILES_FOLDER,
                            decodeString(""));//$NON-NLS-1$

                    FileOutputStream fos = new FileOutputStream(gpoFile);
                    OutputStream out = new BufferedOutputStream(fos);
                    ZipUtils.copyBuffered(zipIn, out);
                    out.close();
                    fos.close();

                    String s = installAddonObject(gpoFile, someInfo, leaveIntactGP);

                    entries.addElement(s);

                    if (gpoFileNames == null) {
                        gpoFileNames = "" + s; //$NON-NLS-1$
                    } else {
                        gpoFileNames += "" + s; //$NON-NLS-1$
                    }

                    gpoFile.delete();
                }

                zipIn.closeEntry();
                zipEntry = zipIn.getNextEntry();
            }

            zipIn.close();
            fis.close();

            if (gpoFileNames == null) gpoFileNames = ""; //$NON-NLS-1$

            resultProps.setProperty(decodeString(""),//$NON-NLS-1$
                    gpoFileNames);


            try {
                File licFile = new File(addonFolder, decodeString(""));//$NON-NLS-1$
                FileOutputStream fos = new FileOutputStream(licFile);
                OutputStream out = new XorOutputStream(fos);
                resultProps.store(out, null);
                out.flush();
                out.close();
                fos.close();
            } catch (Exception ets) {
                ets.printStackTrace();
            }

            //release the cursor
            WF.mainFrame.setCursor(
                    new Cursor(Cursor.DEFAULT_CURSOR));

            WobNotificationDialog notificationDialog = new
                    WobNotificationDialog(this, entries);

            WF.showCenteredWindow(notificationDialog);

            JOptionPane.showMessageDialog(WF.mainFrame,
                    Messages.getString(decodeString("")), //$NON-NLS-1$
                    Messages.getString(decodeString("")), //$NON-NLS-1$
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //delete the temporary extract folder
            if (tempExtract.exists()) WFUtils.recursiveDelete(tempExtract);


            //clear the temporary GPA folder
            File gpaFolder = new File(
                    WFConstants.APPLICATION_DATA_CLASSES_FOLDER,
                    decodeString(""));//$NON-NLS-1$

            if (gpaFolder.exists()) WFUtils.recursiveDelete(gpaFolder);
        }
    }

    /**
     * Formats a String so that it is similar to a version key string
     *
     * @param gfx       name id of the GFx package
     * @param gfxString version string of the GFx package
     * @return updated version key string
     */
    public static String createUpdateVersionKey(String gfx, String gfxString) {
        return (gfx + "" + gfxString + decodeString("")).toLowerCase();//$NON-NLS-1$
    }

    /**
     * Adds a GFx serial number to the Properties object structure and saves it
     *
     * @param name   name id of the GFx package for which you\'d like to add a serialNumber
     * @param serial actual value of the serial number for the GFx package
     */
    public static void addLicense(String name, String serial) {
        settings.setProperty(name, serial);
        try {
            File licFile = new File(WFConstants.PROGRAM_RESOURCES_FOLDER,
                    decodeString(""));//$NON-NLS-1$
            FileOutputStream fos = new FileOutputStream(licFile);
            OutputStream out = new XorOutputStream(fos);

            settings.store(out, null);

            out.flush();
            out.close();
            fos.close();
        } catch (Exception ets) {
            ets.printStackTrace();
        }
    }

    /**
     * Takes a file as parameter and installs the potential GPO found inside.
     * Adds a serial number to the properties as well.
     *
     * @param zipFile       File reference to the GPO archive
     * @param licSerial     serial number used on the GPO
     * @param leaveIntactGP if true, the archive is not extracted
     * @return the name id of the GPO that was just installed
     */
    public static String installAddonObject(File zipFile, String licSerial, boolean leaveIntactGP) {
        if (!zipFile.getName().endsWith(decodeString("")))//$NON-NLS-1$
        {
            Exception e = new Exception(decodeString("")); //$NON-NLS-1$
            e.printStackTrace();
        }

        ZipFile zfile = null;
        try {
            zfile = new ZipFile(zipFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!leaveIntactGP)
            ZipUtils.extractZip(zipFile, WFConstants.APPLICATION_DATA_CLASSES_FOLDER);

        //get an entry
        Enumeration entries = zfile.entries();
        String str = null;
        while (entries.hasMoreElements()) {
            String entry = ((ZipEntry) entries.nextElement()).getName();

            if (entry.endsWith(decodeString(""))) //$NON-NLS-1$
            {
                String s = entry.replace('\\', '/').substring(decodeString("").length());//$NON-NLS-1$
                str = s.substring(0, s.indexOf('/'));
                break;
            }
        }

        try {
            zfile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        addLicense(str, licSerial);
        return str;
    }

    /**
     * Returns the root elements of the menu structure of the WAND.
     * This includes menu elements that have been added through loading all usable GPOs.
     *
     * @return the menu representations of the root elements of the GPO tree
     */
    public static Enumeration getWobTreeMenus() {
        return wobTreeMenus.elements();
    }

    /**
     * Updates the menu behind the GPO tree
     *
     */
    public static void updateMenuItemVector() {
        wobTreeMenus.removeAllElements();

        Enumeration e = wobRoot.children();

        while (e.hasMoreElements()) {
            WobTreeNode tn = (WobTreeNode) e.nextElement();
            wobTreeMenus.addElement(tn.toMenuItem(true));
        }

        if (WF.mainFrame.getWobActionMenu() != null) {
            JMenu m = WF.mainFrame.getWobActionMenu();
            m.removeAll();
            e = wobRoot.children();
            while (e.hasMoreElements()) {
                WobTreeNode tn = (WobTreeNode) e.nextElement();
                m.add(tn.toMenuItem(false));
            }
        }
    }

    /**
     * Reloads the tree structure of actions.
     *
     */
    public void updateWobTree() {
        Vector wobActions = new Vector();

        wobRoot.removeAllChildren();
        favoriteFolder.removeAllChildren();

        WobAction imp = new WobAction(
                Messages.getString(decodeString("")), "", //$NON-NLS-1$
                Messages.getString(decodeString("")), //$NON-NLS-1$
                decodeString(""), false); //$NON-NLS-1$
        wobActions.add(imp);
        addToWobTree(imp);

        Enumeration availableWobNames = wobsById.keys();
        while (availableWobNames.hasMoreElements()) {
            try {
                String elementName = availableWobNames.nextElement().toString();
                WobConfiguration caw = getFastAccessData(elementName);
                if (!LicenseManager.disabledWob(elementName) &&
                        !caw.isDeprecated()) {
                    WobAction newAction = //create a new wob action on the fly
                            new WobAction(caw.getBirthName(),
                                    caw.getGroup(),
                                    caw.getShortDesc(),
                                    caw.getNameId(),
                                    caw.isSceneOperator());

                    //add the action to the wob tree item
                    addToWobTree(newAction);
                }
            } catch (Exception ets) {
                ets.printStackTrace();
            }
        }

        wobRoot.add(getFavoriteFolder());

        File[] favorits = WFConstants.FAVORITES_FOLDER.listFiles();
        for (int i = 0; i < favorits.length; i++) {
            addToWobTree(new WobAction(favorits[i]));
        }

        updateMenuItemVector();
    }


    private void addToWobTree(WobAction action) {
        try {

            StringTokenizer st =
                    new StringTokenizer(action.getLabel(), ""); //$NON-NLS-1$

            //check if we are adding to the GPO tree, or to the favorites folder
            WobTreeNode current = action.isAvailable() ? getFavoriteFolder() : wobRoot;

            while (st.hasMoreTokens()) {
                String segment = st.nextToken();

                boolean found = false;

                Enumeration e = current.children();
                WobTreeNode subCurrent = null;
                while (e.hasMoreElements() && !found) {
                    subCurrent = (WobTreeNode) e.nextElement();

                    if (subCurrent.getUserObject() instanceof String &&
                            subCurrent.getUserObject().toString().equalsIgnoreCase(segment)) {
                        found = true;
                    }
                }

                if (!found) { //add a new folder as parent node

                    //add it in alphabetical order from top to bottom
                    WobTreeNode newNode =
                            new WobTreeNode(segment, null, true);

                    int insertIndex = 0;

                    while (insertIndex < current.getChildCount() &&
                            ((WobTreeNode) current.getChildAt(insertIndex)).compareTo(newNode) < 0) {
                        insertIndex++;
                    }

                    current.insert(newNode, insertIndex);
                    current = newNode;
                } else {
                    current = (WobTreeNode) subCurrent;
                }
            }

            // finally insert the action in sorted order
            WobTreeNode toAdd = new WobTreeNode(action, null, false);
            int insertIndex = 0;

            while (insertIndex < current.getChildCount() &&
                    ((WobTreeNode) current.getChildAt(insertIndex)).compareTo(toAdd) < 0) {
                insertIndex++;
            }

            current.insert(toAdd, insertIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows the JavaHelp window in a dialog
     *
     * @param id      id of the Help file we can access
     * @param dialoog owner dialog of the help dialog
     */
    public static void showModalWobHelp(String id, JDialog dialoog) {
        if (helpWindow != null) helpWindow.setVisible(false);
        JDialog d = new SizedDialog(dialoog, Messages.getString(decodeString("")), //$NON-NLS-1$
                false);
        helpWindow = d;

        JHelp jhelp = new JHelp(helpSet);
        jhelp.setCurrentID(id);

        d.getContentPane().add(jhelp);

        WF.showCenteredWindow(d);
    }

    /**
     * Shows the JavaHelp window
     *
     * @param id id of the document in the Help file we can access
     */
    public static void showWobHelp(String id) {
        if (helpWindow != null) helpWindow.setVisible(false);
        JFrame frame =
                new FixedSizeFrame(Messages.getString(decodeString(""))); //$NON-NLS-1$

        frame.setIconImage(WFUtils.getImageIcon(decodeString("")).getImage());//$NON-NLS-1$

        helpWindow = frame;

        JHelp jhelp = new JHelp(helpSet);
        jhelp.setCurrentID(id);

        frame.getContentPane().add(jhelp);

        frame.pack();
        frame.setSize(frame.getPreferredSize());
        frame.setLocation(0, 0);

        frame.validate();
        frame.setVisible(true);
    }


    /**
     * Loads the main help set and merges the help sets of all available GPOs into it
     *
     */
    public void generateWobHelp() {
        try {

            URL[] urls = new URL[1];

            urls[0] = getClass().getResource(decodeString("")); //$NON-NLS-1$

            ClassLoader cl = new URLClassLoader(urls);

            URL url = javax.help.HelpSet.findHelpSet(cl, decodeString("")); //$NON-NLS-1$

            helpSet = new HelpSet(null, url);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        helpBroker = helpSet.createHelpBroker();


        //get a list of available Wobs that can be shown
        Vector wobs = new Vector();

        Enumeration names = wobsById.elements();

        while (names.hasMoreElements()) {
            WobConfiguration config = (WobConfiguration) names.nextElement();

            try {
                String nameId = config.getNameId();

                if (!LicenseManager.disabledWob(nameId) &&
                        !config.isDeprecated()) wobs.addElement(nameId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Collections.sort(wobs, new WobNameComparator(this));

        Enumeration availableWobs = wobs.elements();

        while (availableWobs.hasMoreElements()) {
            String claz = (String) availableWobs.nextElement();

            HelpSet hs = getHelpSet(claz);

            if (hs != null) {
                helpSet.add(hs);
            }
        }
    }

    /**
     * Returns a WAND help action
     *
     * @return An action to display the WAND help window
     */
    public static Action getHelpAction() {
        return new HelpAction();
    }

    /**
     * Returns the help set for the GPO specified by the nameId
     *
     * @param wobId nameId of the GPO for which we want to access the helpSet
     * @return the JavaHelp HelpSet object of the documentation or null if the
     * GPO has no help documentation
     */
    public static HelpSet getHelpSet(String wobId) {
        try {
            URL location = getWobResource(wobId,
                    decodeString(""));//$NON-NLS-1$

            URL[] urls = new URL[1];

            urls[0] = location;

            ClassLoader cl = new URLClassLoader(urls);

            URL url = javax.help.HelpSet.findHelpSet(cl, decodeString(""));//$NON-NLS-1$


            try {
                return new HelpSet(null, url);
            } catch (Exception e1) {
                System.out.println(decodeString("") + wobId); //$NON-NLS-1$
            }
        } catch (Exception ee) {
            System.err.println(decodeString("") + wobId); //$NON-NLS-1$
            ee.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the group of a GPO given by its nameID.
     *
     * @param operator the nameID of the operator for which we want the group value
     * @return A string constant indicating the operators group
     */
    public static String getGroup(String operator) {
        return getFastAccessData(operator).getGroup();
    }

    /**
     * returns an URL to the resource requested
     *
     * @param nameId        The nameId of the GPO
     * @param resourceName The name of the resource within the GPO folder
     * @return an URL to the resource
     */
    public static URL getWobResource(String nameId, String resourceName) {
        URL location = WFUtils.class.getResource(decodeString("") + nameId + "" + resourceName);  //$NON-NLS-1$

        //if the GPO is not available as resource within the load structure
        if (location == null) {
            //look for the resource in the application data folder
            File testFile = new File(
                    WFConstants.APPLICATION_DATA_CLASSES_FOLDER, decodeString("") + File.separator +
                    nameId + File.separator + resourceName);

            if (testFile.exists()) {
                try {
                    return testFile.toURI().toURL();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else if (resourceName.equals(decodeString(""))) //$NON-NLS-1$
            {
                File imgFile = new File(
                        WFConstants.APPLICATION_DATA_IMAGE_FOLDER,
                        decodeString(""));//$NON-NLS-1$

                try {
                    return imgFile.toURI().toURL();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return null;
        } else {
            return location;
        }
    }

    /**
     * Returns a File representation of the resource which is contained in a GPO specified by nameId.
     * Either the raw file can be returned (no further modifications) or the files will be copied over
     * to the app directory.
     *
     * @param nameId        nameId of the GPO from which we want to use a resource
     * @param resourceName name of the resource as it is part of the GPO resource folder
     * @return null in case the resource is not available or File which points to the resource
     */
    public static File getWobResourceAsFile(String nameId, String resourceName) {
        try {
            URL location = getWobResource(nameId, resourceName);

            if (location == null) return null;
            else if (location.getProtocol().indexOf(decodeString("")) != -1) //$NON-NLS-1$
            {
                return new File(location.getFile().replaceAll(decodeString(""), " ")); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                File testFile = new File(
                        WFConstants.APPLICATION_DATA_FOLDER,
                        decodeString("") + File.separator +
                                nameId + File.separator + resourceName);

                boolean bCopy = false;
                bCopy = !testFile.exists();


                //an existing copy is compared with the resource before reuse
                if (!bCopy && (resourceName.endsWith(decodeString(""))  //$NON-NLS-1$
                        || resourceName.endsWith(decodeString("")))) //$NON-NLS-1$
                {
                    FileInputStream fileIn = new FileInputStream(testFile);

                    int hash = hashFirstBytes(fileIn);
                    fileIn.close();

                    InputStream inResource = location.openStream();
                    int hash2 = hashFirstBytes(inResource);
                    inResource.close();

                    bCopy = (hash != hash2);
                }

                if (bCopy) {
                    testFile.getParentFile().mkdirs();

                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(testFile));

                    ZipUtils.copyBuffered(location.openStream(), bos);
                    bos.flush();
                    bos.close();
                }
                return testFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int hashFirstBytes(InputStream in) {
        try {
            byte[] data = new byte[30];

            for (int i = 0; i < 30; i++) data[i] = (byte) in.read();

            return (new String(data)).hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * This abstracts the different ways to fetch an icon. Results are cached.
     *
     * @param name_id     name of the GPO for which icon you\'d like
     * @param externalRes external resource name for the GPO icon
     * @param mini        flag to indicate a mini icon
     * @param plainSize   flag to return the original image instead of the 32x32 version
     * @return the icon as image representation
     */
    public static Image getIcon(String name_id, String externalRes, boolean mini,
                                boolean plainSize) {
        String prefix = mini ? decodeString("") : decodeString("");//$NON-NLS-1$

        String iL = prefix + (externalRes != null ? externalRes : "" + name_id);

        if (plainSize) {
            iL += decodeString("");
        }


        if (iconCache.containsKey(iL)) {
            return (Image) iconCache.get(iL);
        }

        if (mini) {
            Image smaller =
                    getIcon(name_id, externalRes, false, plainSize).getScaledInstance(16, 16, Image.SCALE_SMOOTH);
            iconCache.put(iL, smaller);
            return smaller;
        }

        if (plainSize) {
            Image ret = null;
            if (externalRes != null) {
                File f = new File(WFConstants.TMPFILES_FOLDER, externalRes);
                ret = new ImageIcon(f.getAbsolutePath()).getImage();
            } else {
                if (name_id.equals(decodeString(""))) {
                    ret = WFUtils.getImageIcon(decodeString(""))
                            .getImage();
                } else {
                    ret = new ImageIcon(getWobResource(name_id,
                            decodeString(""))).getImage();//$NON-NLS-1$
                }
            }
            iconCache.put(iL, ret);
            return ret;
        }

        Image original = getIcon(name_id, externalRes, false, true);

        Image limited =
                WF.mainFrame.createImage(32, 32);


        limited.getGraphics().drawImage(original,
                0, 0, getIconBackground(), null);

        iconCache.put(iL, limited);

        return limited;
    }

    /**
     * Returns the icon background color for a GPO image file to be displayed on the operator button.
     *
     * @return Color which matches the GPO background color
     */
    public static Color getIconBackground() {
        if (WFConstants.isMac()) return Color.WHITE;

        return UIManager.getColor(decodeString(""));//$NON-NLS-1$
    }

    /**
     * returns the icon for a specific GPO
     *
     * @param name_id     The name id of the GPO wou like to return the icon from.
     * @param externalRes External resource name.
     * @param small       Determines if the icon should be a small version.
     * @return the small icon for a specific GPO
     */
    public static Image getIconImage(String name_id, String externalRes, boolean small) {
        String prefix = small ? decodeString("") : decodeString("");//$NON-NLS-1$

        String iL = prefix + (externalRes != null ? externalRes : "" + name_id);

        if (iconCache.containsKey(iL)) {
            return (Image) iconCache.get(iL);
        }

        if (small) {
            Image smaller =
                    getIconImage(name_id, externalRes, false).
                            getScaledInstance(14, 14, Image.SCALE_SMOOTH);
            iconCache.put(iL, smaller);
            return smaller;
        }

        Image original = getIcon(name_id, externalRes, false, false);

        Image limited = new BufferedImage(29, 29,
                BufferedImage.TYPE_INT_RGB);

        Graphics g = limited.getGraphics();
        g.setColor(getIconBackground());
        g.fillRect(0, 0, 100, 100);
        g.drawImage(original, -1, -1, null);

        iconCache.put(iL, limited);

        return limited;
    }

    /**
     * Returns the object which is used to store information about a specific GPO
     *
     * @param name_id The name id of the GPO wou like to return the fast access data from.
     * @return the FastAccessData for Wob identified by \'name_id
     */
    public static WobConfiguration getFastAccessData(String name_id) {
        return (WobConfiguration) wobsById.get(name_id);
    }

    /**
     * Returns the registered name (the one the user can see) of the GPO corresponding to the
     * name_id that is used in the wob xml
     *
     * @param name_id the technical name of the operator, e.g. import, which will be
     *                translated
     * @return the registered name of a specific GPO
     */
    public static String getName(String name_id) {
        String name = decodeString(""); //$NON-NLS-1$

        try {
            name = getFastAccessData(name_id).getBirthName();
        } catch (Exception e) {
        }

        return name;
    }


    /**
     * Simple check on the presence of a GPO for the name_id above
     *
     * @param name_id the technical name of the operator
     * @return the boolean value indicating if the wob has been loaded
     */
    public static boolean wobExists(String name_id) {
        return (getFastAccessData(name_id) != null) ? true : false;
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;

        for (int index = 0; index < len; index++) {
            char original = chars[index];

            int decodeInt;

            switch (index % 5) {
                case 0:
                    decodeInt = 21;
                    break;
                case 1:
                    decodeInt = 96;
                    break;
                case 2:
                    decodeInt = 26;
                    break;
                case 3:
                    decodeInt = 38;
                    break;
                default:
                    decodeInt = 21;
                    break;
            }
            chars[index] = (char) (original ^ decodeInt);
        }
        return new String(chars);
    }
}
