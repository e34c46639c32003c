package com.galnotec.gui.textimage;

import java.awt.Graphics2D;

import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Highlighter;

/**
 * The rich text editor of the text image dialog; it can also paint its text
 * (with border, without caret and selection) into the image.
 */
class BreakPointEditorListener extends JTextPane {

	final TextImageDialog editor;

	BreakPointEditorListener(TextImageDialog editor, DefaultStyledDocument document) {
		super(document);
		this.editor = editor;
	}

	/**
	 * Paints the text as it is to appear in the image.
	 */
	void paintText(Graphics2D g) {
		boolean caretVisible = getCaret().isVisible();
		Highlighter highlighter = getHighlighter();
		getCaret().setVisible(false);
		setHighlighter(null);
		print(g);
		setHighlighter(highlighter);
		getCaret().setVisible(caretVisible);
	}
}
