/*
 * Color button that also paints the editor pane's background whenever its color is set.
 */
package com.galnotec.gui.textimage;

import com.galnotec.gui.misc.ColorButton;

import java.awt.Color;

final class EditorColorButton extends ColorButton
{
	final TextImageDialog editor;
	EditorColorButton(TextImageDialog te,Color clr)
	{
		super (clr);
		editor=te;
	}
	@Override
	public void setColor (Color clr)
	{
		super.setColor(clr);
		// Runs after the button's own update, so the pane always shows the chosen color.
		editor.editorPane.setBackground(clr);
	}
}
