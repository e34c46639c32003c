/*
 * Describes one updatable component: either the core application, recognized by a decoded fixed
 * name, or an external wob identified by its id. The constructor compares the version running now
 * with the version string it is given. If the two differ, the item is flagged as available and
 * preselected, and its description text is downloaded from the update folder. getUrl builds the
 * download location from the update folder, the application version and the name. getSize fetches
 * and caches the content length the first time it is asked.
 */
package com.galnotec.liveupdate;

import com.galnotec.WobHandler;
import com.galnotec.utils.WFConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class UpdateItem {
    private String text;
    private String name;
    private boolean updateAvailable;
    private boolean selected;
    private String installedVersion;
    private int size;

    public int getSize() {
        // Zero means not fetched yet. A failed request or a zero-length answer leaves it at 0, so
        // the next call asks again, while an unknown length (-1) is cached.
        if (this.size == 0) {
            try {
                this.size = this.getUrl().openConnection().getContentLength();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.size;
    }

    public URL getUrl() {
        try {
            // Both branches resolve a URL of the same shape against the update folder. Only the
            // decoded prefix and suffix differ between the core item and wob items.
            if (this.name.equals(decrypt(""))) {
                return new URL(WFConstants.updateFolderURL, decrypt("") + WFConstants.version + "" + this.name + decrypt(""));
            }
            return new URL(WFConstants.updateFolderURL, decrypt("") + WFConstants.version + "" + this.name + decrypt(""));
        }
        catch (Exception e) {
            e.printStackTrace();
            // A null result makes the caller's openConnection throw. UpdateDownloader and getSize
            // both catch that.
            return null;
        }
    }

    public UpdateItem(final String name, final String installedVersion) {
        this.text = "";
        this.updateAvailable = false;
        this.selected = false;
        this.size = 0;
        this.name = name;
        this.installedVersion = installedVersion;
        Object ver = null;
        if (name.equals(decrypt(""))) {
            ver = "" + WFConstants.getFullGalnoTecVersion(false);
        }
        else {
            ver = "" + WobHandler.getFastAccessData(name).getVersion();
        }
        // Plain string equality, so any difference counts as an update, e.g. "1.2" against
        // "1.2.0". When the caller falls back to the local version because the server lists no
        // entry, the strings match and no update is flagged.
        if (!((String)ver).equals(installedVersion)) {
            this.selected = true;
            this.updateAvailable = true;
            try {
                // Unlike getUrl, this URL is built by concatenation with the lower-cased name.
                final InputStream textStream = new URL(WFConstants.updateFolderURL.toExternalForm() + "" + name.toLowerCase() + decrypt("")).openStream();
                final BufferedReader in = new BufferedReader(new InputStreamReader(textStream));
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    // Each line read is joined with a decoded separator.
                    this.text = this.text + line + decrypt("");
                }
                textStream.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isUpdateAvailable() {
        return this.updateAvailable;
    }

    public String getName() {
        return this.name;
    }

    public String getDisplayName() {
        String displayName;
        if (this.name.equals(decrypt(""))) {
            displayName = decrypt("");
        }
        else {
            // For wobs the display name comes from WobHandler's data for the id.
            displayName = WobHandler.getFastAccessData(this.name).getBirthName();
        }
        return displayName;
    }

    public boolean isMarkedForUpdate() {
        // setSelected only has an effect on items that already have an update available.
        return this.isUpdateAvailable() && this.selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public String getInstalledVersion() {
        return this.installedVersion;
    }

    public String getText() {
        return this.text;
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decrypt(final String source) {
        final String cipher = "\\_emy";
        final char[] src = source.toCharArray();
        for (int i = 0, j = src.length; i < j; ++i) {
            src[i] ^= cipher.charAt(i % cipher.length());
        }
        return new String(src);
    }
}
