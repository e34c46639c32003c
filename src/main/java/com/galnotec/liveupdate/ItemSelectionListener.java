/*
 * Shows the description text of the chosen update in the help pane when the selection in the
 * update list settles. It then resets the caret, and queues a ScrollToTopTask that scrolls the
 * viewport back to the top.
 */
package com.galnotec.liveupdate;

import com.galnotec.gui.misc.HelpPane;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ItemSelectionListener implements ListSelectionListener {
    final HelpPane textPane;
    final UpdateTableModel itemList;
    final JScrollPane scrollPane;
    final UpdateSelectionDialog dialog;

    ItemSelectionListener(final UpdateSelectionDialog dialog, final HelpPane textPane, final UpdateTableModel itemList, final JScrollPane scrollPane) {
        this.dialog = dialog;
        this.textPane = textPane;
        this.itemList = itemList;
        this.scrollPane = scrollPane;
    }

    public void valueChanged(final ListSelectionEvent e) {
        // Events fired while the user is still dragging are skipped, so the text is replaced once
        // per finished selection.
        if (e.getValueIsAdjusting()) {
            return;
        }
        final ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty()) {
            return;
        }
        // With several rows selected, the lowest index decides which item's text is shown.
        final int selected = lsm.getMinSelectionIndex();
        this.textPane.setText(this.itemList.getItem(selected).getText());
        this.textPane.setCaretPosition(0);
        // Queued with invokeLater so the scroll runs after the events already pending on the event
        // thread.
        SwingUtilities.invokeLater(new ScrollToTopTask(this));
    }
}
