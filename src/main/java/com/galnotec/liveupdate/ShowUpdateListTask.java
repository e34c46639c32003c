package com.galnotec.liveupdate;

import com.galnotec.gui.WF;
import com.galnotec.project.Preferences;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

final class ShowUpdateListTask implements Runnable {
   final Vector updates;
   final UpdateCheckTask owner;

   ShowUpdateListTask(UpdateCheckTask owner, Vector updates) {
      this.owner = owner;
      this.updates = updates;
   }

   public void run() {
      UpdateSelectionDialog selDialog = new UpdateSelectionDialog(this.owner.owner.frame, this.updates);
      WF.showCenteredWindow(selDialog);
      if(!selDialog.isConfirmed()) {
         Preferences.properties.setProperty(decrypt(""), "" + selDialog.isAutoUpdateSelected());
         selDialog.dispose();
         Iterator iter = this.updates.iterator();

         while(iter.hasNext()) {
            UpdateItem item = (UpdateItem)iter.next();
            if(!item.isMarkedForUpdate()) {
               iter.remove();
            }
         }

         if(this.updates.size() != 0) {
            WF.showCenteredWindow(new DownloadProgressDialog(this.owner.owner.frame, this.updates));
            JOptionPane.showMessageDialog(this.owner.owner.frame, UpdateChecker.updateMessage, Messages.getString(decrypt("")), JOptionPane.INFORMATION_MESSAGE);
         }
      }
   }

   // Decodes an obfuscated string literal with a repeating XOR key.
   private static String decrypt(String source) {
      String cipher = "K\u0013\u0011\u0008^";
      char[] src = source.toCharArray();
      int i = 0;

      for(int j = src.length; i < j; ++i) {
         src[i] = (char)(src[i] ^ cipher.charAt(i % cipher.length()));
      }

      return new String(src);
   }
}
