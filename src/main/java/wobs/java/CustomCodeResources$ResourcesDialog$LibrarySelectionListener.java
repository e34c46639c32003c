/*
 * Enables the given button only while the dialog's library list has at least one selected row. The
 * state is checked again on every selection change.
 */
package wobs.java;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class CustomCodeResources$ResourcesDialog$LibrarySelectionListener implements ListSelectionListener {
	CustomCodeResources$ResourcesDialog$LibrarySelectionListener(CustomCodeResources$ResourcesDialog dialog, final JButton jbutton) {
		this.dialog = dialog;
		this.button = jbutton;
	}

	public void valueChanged(ListSelectionEvent e) {
		button.setEnabled(!dialog.libraryList.isSelectionEmpty());
	}
	final CustomCodeResources$ResourcesDialog dialog;
	final JButton button;
}
