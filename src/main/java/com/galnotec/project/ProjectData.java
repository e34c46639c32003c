/*
 * Stores and checks the header of a saved project. On save, writeExternal writes the build number,
 * version and license fields, the system properties, the frame rate and the loading-bar file
 * names, then three index-aligned arrays for every wob in the project tree: its id, its name and
 * its installed version. On load, readExternal reads the same fields in the same order. It rejects
 * files from a newer build and checks each stored wob against the license, the installed wobs and
 * their versions. Callers check isOkToLoad afterwards and use getVersionOf to look up the stored
 * version of a wob.
 */
package com.galnotec.project;

import com.galnotec.LicenseManager;
import com.galnotec.WobHandler;
import com.galnotec.gui.WF;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class ProjectData implements Externalizable {

    static final long serialVersionUID = 2599483508772814224L;

    /**
     * Set by readExternal: true only when the header was read in full and no stored wob was
     * disabled, missing or newer than the installed one.
     */
    private boolean okToLoad;

    /**
     * Build number of the stream; readExternal uses it to pick which fields and formats follow,
     * and anything above 54 is rejected.
     */
    public int wfBuild;
    public String wfVersion;
    public String regID;
    public String regName;
    public String javaVersion;
    public String osName;
    public double frameRate;

    /**
     * Only the base name of these files is written; on load the name is resolved inside the
     * temporary files folder.
     */
    public File loadingBarBg = null;
    public File loadingBarFg = null;

    public boolean returnLatestVersionIfVersionMissing = false;

    /**
     * Filled by readExternal as index-aligned arrays: entry i of wobNames and versions belongs to
     * ids[i].
     */
    public String[] ids;
    public String[] wobNames;
    public double[] versions;
    private Project project;

    /**
     * Searches ids linearly and returns the matching entry of versions; for example, with ids
     * {"a","b"} and versions {2.0, 3.5}, "b" gives 3.5.
     */
    public double getVersionOf(String id) {
        double version = -1;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(id)) {
                version = versions[i];
                break;
            }
        }
        // -1 marks "not found", so a stored version of exactly -1 is treated the same as a missing
        // id; the fallback is the installed version or 1.
        if (version == -1) {
            if (returnLatestVersionIfVersionMissing) {
                version = WobHandler.getFastAccessData(id).getVersion();
            } else {
                version = 1;
            }
        }
        return version;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Adds the root wob's id to the ids of all its descendants, so each id appears once; the array
     * order is the HashSet iteration order, which has no set meaning.
     */
    private String[] collectWobIds() {
        HashSet<String> ids = new HashSet<String>();
        project.getRootWobModel().addDescendentIDs(ids);
        ids.add(project.getRootWobModel().getId());
        String[] tmp = new String[ids.size()];
        int i = 0;
        Iterator<String> iter = ids.iterator();
        while (iter.hasNext()) {
            tmp[i] = iter.next();
            i++;
        }
        return tmp;
    }

    public boolean isOkToLoad() {
        return okToLoad;
    }

    /**
     * Fills the fields for a new project from the running build, the license and the JVM; a frame
     * rate of 25.0 is the default.
     */
    public ProjectData() {
        wfBuild = 54;
        wfVersion = WFConstants.version;
        // For a full license only the first 15 characters of the serial are kept, which requires a
        // serial at least that long; tryout serials are kept whole.
        regID = LicenseManager.isTryout() ? LicenseManager.getSerialNumber() : LicenseManager.getSerialNumber().substring(0, 15);
        regName = LicenseManager.getRegName();

        javaVersion = System.getProperty(decryptString("")); // $NON-NLS-1$
        osName = System.getProperty(decryptString("")); // $NON-NLS-1$

        frameRate = 25.0;
    }

    /**
     * The write order here must match the read order in readExternal field by field, because the
     * stream carries no field names.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        try {
            ObjectOutputStream oos = (ObjectOutputStream) out;

            // The build and version come from constants rather than the fields, so a file re-saved
            // after loading an older one is stamped with the current build.
            oos.writeInt(54);
            oos.writeUTF(WFConstants.version);
            oos.writeUTF(regID);
            oos.writeUTF(regName);
            oos.writeUTF(javaVersion);
            oos.writeUTF(osName);
            oos.writeDouble(frameRate);
            // An empty string stands for "no file", and readExternal leaves the field null when it
            // reads one back.
            oos.writeUTF(loadingBarBg != null ? loadingBarBg.getName() : "");
            oos.writeUTF(loadingBarFg != null ? loadingBarFg.getName() : "");

            // names and versions are built from this same array so all three stay index-aligned.
            String[] ids = collectWobIds();
            oos.writeObject(ids);
            String[] wobNames = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                wobNames[i] = WobHandler.getName(ids[i]);
            }
            oos.writeObject(wobNames);
            double[] versions = new double[ids.length];
            for (int i = 0; i < versions.length; i++) {
                // A wob without fast-access data keeps the default version 0.0.
                if (WobHandler.getFastAccessData(ids[i]) != null) {
                    versions[i] = WobHandler.getFastAccessData(ids[i]).getVersion();
                }
            }
            oos.writeObject(versions);

        } catch (Exception e) {
            System.out.println(decryptString("") + e);
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * Returns null unless name is a plain base name: "bg.png" maps into the temporary files
     * folder, while "sub/bg.png", "." and ".." are refused.
     */
    private static File tmpFileFor(String name) {
        String baseName = new File(name).getName();
        if (!baseName.equals(name) || baseName.equals(".") || baseName.equals("..")) {
            return null;
        }
        return new File(WFConstants.TMPFILES_FOLDER, baseName);
    }

    /**
     * Offers a check for updates; the first option maps to YES_OPTION, so only that choice starts
     * the check.
     */
    private void showUpdatePrompt() {
        Object[] options = { Messages.getString(decryptString("")), WFStrings.CANCEL_BUTTON_STRING };
        int answer = JOptionPane.showOptionDialog(WF.mainFrame, Messages.getString(decryptString("")), //$NON-NLS-1$
                Messages.getString(decryptString("")), JOptionPane.DEFAULT_OPTION, //$NON-NLS-1$
                JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
        if (answer == JOptionPane.YES_OPTION) {
            WF.mainFrame.getUpdateManager().checkForUpdates(false);
        }
    }

    /**
     * Reports problems through okToLoad rather than by throwing: every exception is caught,
     * printed and turns the flag off.
     */
    public void readExternal(ObjectInput in) {
        try {
            // Set first, so every later return or failure path only needs to clear it.
            okToLoad = true;
            ObjectInputStream ois = (ObjectInputStream) in;

            wfBuild = ois.readInt();
            wfVersion = ois.readUTF();
            // A file from a newer build is rejected: if its version string differs, the user is
            // offered a link, otherwise an update check.
            if (54 < wfBuild) {
                if (!wfVersion.equals(WFConstants.version)) {
                    String message = WFUtils.format(Messages.getString(decryptString("")), new Object[] { String.valueOf(wfVersion) });
                    Object[] options = { Messages.getString(decryptString("")), WFStrings.CANCEL_BUTTON_STRING };
                    int answer = JOptionPane.showOptionDialog(WF.mainFrame, message, Messages.getString(decryptString("")), //$NON-NLS-1$
                            JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
                            null, options, options[0]);
                    if (answer == JOptionPane.YES_OPTION) {
                        try {
                            Preferences.openUrl(new URL(Messages.getString(decryptString(""))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    showUpdatePrompt();
                }
                okToLoad = false;
                return;
            }
            regID = ois.readUTF();
            regName = ois.readUTF();
            javaVersion = ois.readUTF();
            osName = ois.readUTF();
            frameRate = ois.readDouble();
            // Builds before 39 did not store loading-bar names, so those reads are skipped to keep
            // the stream aligned.
            if (wfBuild >= 39) {
                String loadingBarBgName = ois.readUTF();
                if (!loadingBarBgName.equals("")) {
                    loadingBarBg = tmpFileFor(loadingBarBgName);
                }
                String loadingBarFgName = ois.readUTF();
                if (!loadingBarFgName.equals("")) {
                    loadingBarFg = tmpFileFor(loadingBarFgName);
                }
            }
            // Builds before 51 stored ids as ints, which are mapped to strings through
            // MessageTable.
            if (wfBuild < 51) {
                int[] intIds = (int[]) ois.readObject();
                ids = new String[intIds.length];
                for (int i = 0; i < intIds.length; i++) {
                    ids[i] = MessageTable.getMessage(intIds[i]);
                }
            } else {
                ids = ((String[]) ois.readObject());
            }
            wobNames = ((String[]) ois.readObject());
            versions = ((double[]) ois.readObject());
            // Every stored wob is checked and the problems are gathered into one message, so a
            // single dialog lists all of them.
            boolean corrupt = false;
            String message = Messages.getString(decryptString(""));
            boolean defaultWob = false;
            for (int index = 0; index < ids.length; index++) {
                String id = ids[index];
                String name = wobNames[index];
                double version = versions[index];
                // A wob disabled by the license adds its message and skips the remaining checks
                // for that entry.
                if (LicenseManager.disabledWob(id)) {
                    String m = Messages.getString(decryptString(""));
                    message += WFUtils.format(m, new Object[] { name });
                    corrupt = true;
                    continue;
                }

                // A wob that is not installed is reported with its name, id and stored version.
                if (WobHandler.wobExists(id) == false) {
                    corrupt = true;
                    String m = Messages.getString(decryptString("")) + decryptString("");
                    message += WFUtils.format(m, new Object[] {
                            name, String.valueOf(id),
                            String.valueOf(version) });
                } else {
                    double fileVersion = WobHandler.getFastAccessData(id).getVersion();
                    // A stored version newer than the installed one is an error; for example, a
                    // stored 2.0 against an installed 1.5 is reported.
                    if (version > fileVersion) {
                        for (int j = 0; j < WFConstants.defaultWobs.length; j++) {
                            if (id.equals(WFConstants.defaultWobs[j])) {
                                defaultWob = true;
                            }
                        }
                        corrupt = true;
                        String m = Messages.getString(decryptString(""))
                                + //$NON-NLS-1$
                                "\n";
                        message += WFUtils.format(m, new Object[] {
                                name, String.valueOf(id),
                                String.valueOf(version) });
                    }
                }
            }
            // When any entry was a default wob, only the update prompt is shown instead of the
            // collected error message.
            if (corrupt == false) {
                return;
            } else {
                if (defaultWob) {
                    showUpdatePrompt();
                } else {
                    JOptionPane.showMessageDialog(WF.mainFrame, message,
                            WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
                }
                okToLoad = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            okToLoad = false;
        }
    }

    /**
     * Simple encryption technique used for strings in this class. The XOR with a repeating key
     * makes the same method both encrypt and decrypt.
     * 
     * @param str String to decrypt
     * @return Decrypted String
     */
    private static String decryptString(String str) {
        char[] charArr = str.toCharArray();
        for (int i = 0, len = charArr.length; i < len; i++) {
            // The key depends on the position modulo 5: positions 0, 5, 10 use 7, positions 1, 6
            // use 88, then 122, 124 and 60; the same position always gets the same key, so a
            // second pass restores the input.
            char k = (char) (i % 5);
            switch (k) {
            case 1:
                k = 88;
                break;
            case 2:
                k = 122;
                break;
            case 3:
                k = 124;
                break;
            case 0:
                k = 7;
                break;
            default:
                k = 60;
                break;
            }
            charArr[i] = (char) (charArr[i] ^ k);
        }
        return new String(charArr);
    }
}
