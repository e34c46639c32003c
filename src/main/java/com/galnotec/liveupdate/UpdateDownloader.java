/*
 * Downloads every UpdateItem of an UpdateProgress in turn, entirely inside its constructor. Each
 * item's bytes are written to a file under the application data folder. Status, total and progress
 * are published in the shared UpdateProgress fields, where a polling reader can show them. An
 * exception for one item is printed and the loop moves on to the next item. A cancel takes effect
 * only after the file being written is finished.
 */
package com.galnotec.liveupdate;

import com.galnotec.utils.WFConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

class UpdateDownloader {
    final UpdateProgress progress;

    UpdateDownloader(final UpdateProgress updateProgress) {
        this.progress = updateProgress;
        int count = 1;
        final Enumeration items = updateProgress.items.elements();
        while (items.hasMoreElements()) {
            final UpdateItem item = (UpdateItem) items.nextElement();
            try {
                updateProgress.status = Messages.getString(decrypt(""));
                final URL wobURL = item.getUrl();
                // The per-item total replaces the 1000-per-item estimate set by UpdateProgress
                // with the server's content length.
                updateProgress.total = wobURL.openConnection().getContentLength();
                // Progress restarts at zero for each item, so it measures bytes of the current
                // file only.
                updateProgress.progress = 0;
                final InputStream in = wobURL.openStream();
                String filename;
                // The item with the decoded fixed name gets a fixed file name. Every other item is
                // saved as its name plus a decoded suffix.
                if (item.getName().equals(decrypt(""))) {
                    filename = decrypt("");
                }
                else {
                    filename = item.getName() + decrypt("");
                }
                final File f = new File(WFConstants.APPLICATION_DATA_FOLDER, decrypt("") + File.separator + filename);
                final FileOutputStream fout = new FileOutputStream(f);
                int total = 0;
                updateProgress.status = Messages.getString(decrypt(""));
                try {
                    final BufferedInputStream bin = new BufferedInputStream(in);
                    final BufferedOutputStream bos = new BufferedOutputStream(fout);
                    final byte[] buffer = new byte[1024];
                    while (true) {
                        final int bytesRead = bin.read(buffer);
                        if (bytesRead == -1) {
                            break;
                        }
                        bos.write(buffer, 0, bytesRead);
                        total += bytesRead;
                        // After a cancel, progress is no longer overwritten, so the value cancel()
                        // set (equal to total) keeps isComplete true.
                        if (!updateProgress.cancelled) {
                            updateProgress.progress = total;
                        }
                    }
                    bos.flush();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // These closes sit outside the copy's try block, so the files and streams are
                // still closed when the copy loop throws.
                fout.flush();
                fout.close();
                in.close();
                // Checked only after the whole file is written, so a cancel during a download
                // still finishes that file before the remaining items are skipped.
                if (updateProgress.cancelled) {
                    return;
                }
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
            ++count;
            // This line is also reached after a failed item. Setting progress to total makes
            // isComplete true, which is how the end of the last item becomes visible to the
            // poller.
            updateProgress.progress = updateProgress.total;
        }
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decrypt(final String source) {
        final String cipher = "C\u001f\\V)";
        final char[] src = source.toCharArray();
        for (int i = 0, j = src.length; i < j; ++i) {
            src[i] ^= cipher.charAt(i % cipher.length());
        }
        return new String(src);
    }
}
