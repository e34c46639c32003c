package com.galnotec.gui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;

/**
 * Removes the start-up help texts as soon as the user opens or closes a
 * folder of the wob library.
 */
final class TreeExpandListener implements TreeWillExpandListener {

	final DiagramWindow owner;

	TreeExpandListener(DiagramWindow owner) {
		this.owner = owner;
	}

	public void treeWillExpand(TreeExpansionEvent event) {
		WF.removeHelpTexts();
	}

	public void treeWillCollapse(TreeExpansionEvent event) {
		WF.removeHelpTexts();
	}
}
