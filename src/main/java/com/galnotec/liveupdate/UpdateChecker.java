package com.galnotec.liveupdate;

import com.galnotec.LicenseManager;
import com.galnotec.utils.CipherUtils;
import com.galnotec.utils.WFConstants;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.KeyGenerator;

public class UpdateChecker {
    Frame frame;
    static final String updateMessage;

    static {
        updateMessage = Messages.getString(decrypt(""));
    }

    public UpdateChecker(final Frame frame) {
        this.frame = frame;
    }

    // Returns 0 when the server answers with the rejection marker, otherwise 1.
    final int checkLicense() {
        try {
            String url = "";
            try {
                url = String.valueOf(WFConstants.DATE_CHECK_FILE.lastModified());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            final String serialNumber = LicenseManager.getSerialNumber();
            final KeyGenerator keyGenerator = KeyGenerator.getInstance(decrypt(""));
            final SecureRandom secureRandom = new SecureRandom(decrypt("").getBytes());
            keyGenerator.init(secureRandom);
            final String encryptedSerialNumber = URLEncoder.encode(CipherUtils.encrypt(serialNumber, keyGenerator.generateKey()), decrypt(""));
            final String osName = URLEncoder.encode(System.getProperty(decrypt("")), decrypt(""));
            final String countryCode = URLEncoder.encode(Locale.getDefault().getCountry(), decrypt(""));
            final String version = URLEncoder.encode(WFConstants.getFullGalnoTecVersion(false), decrypt(""));
            String link = decrypt("");
            link = link + "" + decrypt("") + decrypt("") + encryptedSerialNumber + decrypt("") + version + decrypt("") + osName + decrypt("") + countryCode + decrypt("") + url;
            final URL linkURL = new URL(link);
            try {
                final HttpURLConnection connection = (HttpURLConnection)linkURL.openConnection();
                connection.setConnectTimeout(10000);
                connection.setRequestMethod(decrypt(""));
                final BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine = "";
                boolean isCancelled = false;
                while ((inputLine = in.readLine()) != null) {
                    if (inputLine.trim().equals(decrypt(""))) {
                        isCancelled = true;
                    }
                }
                in.close();
                connection.disconnect();
                if (isCancelled) {
                    return 0;
                }
                return 1;
            }
            catch (Exception e2) {
                return 1;
            }
        }
        catch (Exception e3) {
            e3.printStackTrace();
            return 1;
        }
    }

    public synchronized void checkForUpdates(final boolean silent) {
        final UpdateCheckTask updateThread = new UpdateCheckTask(this, silent);
        new Thread(updateThread).start();
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decrypt(final String source) {
        final String cipher = "t\u001e\u000eA&";
        final char[] src = source.toCharArray();
        for (int i = 0, j = src.length; i < j; ++i) {
            src[i] ^= cipher.charAt(i % cipher.length());
        }
        return new String(src);
    }
}
