/*
 * Handles the close box of an ItemTransferDialog by setting its cancelled flag and then disposing
 * it, so isCancelled reports true once the window closes.
 */
package com.galnotec.project;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {

	final WobResourceManager manager;
	final ItemTransferDialog dialog;

	DialogCloseListener(ItemTransferDialog dialog,final WobResourceManager manager) {
		this.dialog=dialog;
		this.manager=manager;
	}

      @Override
      public void windowClosing(WindowEvent e)
      {
        dialog.cancelled = true;
        dialog.dispose();
      }
    }
