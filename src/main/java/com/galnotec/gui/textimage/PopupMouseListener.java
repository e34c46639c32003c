/*
 * Shows the editor's popup menu at the mouse position over the editor pane when a press or release
 * is the platform's popup trigger.
 */
package com.galnotec.gui.textimage;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMouseListener extends MouseAdapter{
	final TextImageDialog editor;
	PopupMouseListener(TextImageDialog ref){
		editor=ref;
	}
	@Override
	public void mousePressed(MouseEvent me){
		// Both press and release are checked because platforms differ on which one is the popup
		// trigger.
		if(me.isPopupTrigger()){
			editor.popupMenu.show(editor.editorPane,me.getX(),me.getY());
			// Consuming the event stops later listeners from handling the same click.
			me.consume();
		}
	}
	@Override
	public void mouseReleased(MouseEvent me){
		if(me.isPopupTrigger()){
			editor.popupMenu.show(editor.editorPane,me.getX(),me.getY());
			me.consume();
		}
	}
}
