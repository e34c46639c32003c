/*
 * Keeps a Swing styled document coloured as Java source. Each insert or remove, while input
 * processing is on, runs highlight, which rescans the whole text: it resets everything to the
 * normal style, then paints comments, string and character literals, and keywords in one
 * left-to-right pass. The highlighting flag is set around that pass, so fireUndoableEditUpdate
 * drops the attribute changes it makes. While processing is off, each real edit is passed on as a
 * placeholder edit that can neither be undone nor redone.
 */
package wobs.java;

import java.awt.Color;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * The document of the code editor: colours the Java keywords, comments and string and character
 * literals after every change. Colouring changes are not reported as undoable edits; while input
 * processing is disabled (the code is set from outside) the editor is told with an
 * "Input processing" edit, so its undo history is dropped.
 */
public class SyntaxDocument extends DefaultStyledDocument {

	/**
	 * Matched only as whole identifiers by isKeyword. The literals true, false and null are in the
	 * list, so they get the keyword style.
	 */
	private static final String[] KEYWORDS = {"abstract", "assert", "boolean", "break", "byte", "case", "catch",
			"char", "class", "const", "continue", "default", "do", "double", "else", "enum", "extends", "false",
			"final", "finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int",
			"interface", "long", "native", "new", "null", "package", "private", "protected", "public", "return",
			"short", "static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws",
			"transient", "true", "try", "void", "volatile", "while"};

	private static final Color KEYWORD_COLOR = new Color(0x7F0055);
	private static final Color COMMENT_COLOR = new Color(0x3F7F5F);
	private static final Color LITERAL_COLOR = new Color(0x2A00FF);

	/**
	 * Starts on, so typed text is coloured at once. While off, edits skip highlight and reach undo
	 * listeners as placeholder edits.
	 */
	private boolean inputProcessing = true;
	/**
	 * True only inside highlight; it lets fireUndoableEditUpdate swallow the events raised by
	 * setCharacterAttributes.
	 */
	private boolean highlighting = false;

	/**
	 * Each set is applied with replace set to true, so a run of text carries exactly one of these
	 * styles.
	 */
	private final SimpleAttributeSet normal = new SimpleAttributeSet();
	private final SimpleAttributeSet keyword = new SimpleAttributeSet();
	private final SimpleAttributeSet comment = new SimpleAttributeSet();
	private final SimpleAttributeSet literal = new SimpleAttributeSet();

	public SyntaxDocument() {
		StyleConstants.setForeground(normal, Color.black);
		StyleConstants.setForeground(keyword, KEYWORD_COLOR);
		StyleConstants.setBold(keyword, true);
		StyleConstants.setForeground(comment, COMMENT_COLOR);
		StyleConstants.setItalic(comment, true);
		StyleConstants.setForeground(literal, LITERAL_COLOR);
	}

	/**
	 * Switches the processing of the input (colouring and undo reporting) on or off.
	 * Switching it on colours the whole text.
	 */
	public void enableInputProcessing(boolean enable) {
		// Turning processing off keeps the current colours; text inserted meanwhile stays
		// uncoloured until it is turned on again.
		inputProcessing = enable;
		if (enable)
			highlight();
	}

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		// The text is changed first, so highlight scans the new content.
		super.insertString(offset, str, a);
		if (inputProcessing)
			highlight();
	}

	public void remove(int offset, int length) throws BadLocationException {
		super.remove(offset, length);
		if (inputProcessing)
			highlight();
	}

	protected void fireUndoableEditUpdate(UndoableEditEvent e) {
		if (highlighting)
			return;
		if (!inputProcessing) {
			// The real edit is not passed on; listeners get an edit whose canUndo and canRedo both
			// return false.
			e = new UndoableEditEvent(e.getSource(), new AbstractUndoableEdit() {
				public boolean canUndo() {
					return false;
				}

				public boolean canRedo() {
					return false;
				}

				public String toString() {
					return "Input processing";
				}
			});
		}
		super.fireUndoableEditUpdate(e);
	}

	/**
	 * Colours the whole text.
	 */
	private void highlight() {
		highlighting = true;
		try {
			// Every change rescans the full text, so the cost grows with the document's length.
			String text = getText(0, getLength());
			int len = text.length();
			// The reset clears the style from text that no longer forms a keyword, comment or
			// literal.
			setCharacterAttributes(0, len, normal, true);
			int i = 0;
			while (i < len) {
				char c = text.charAt(i);
				// Comments are tested before quotes, so a quote inside a comment does not start a
				// literal. For example, the whole of // "x" is styled as comment.
				if (c == '/' && i + 1 < len && text.charAt(i + 1) == '/') {
					// The end is the newline, which is not included, so the newline keeps the
					// normal style. Without a newline the comment runs to the end of the text.
					int end = text.indexOf('\n', i);
					if (end == -1)
						end = len;
					setCharacterAttributes(i, end - i, comment, true);
					i = end;
				} else if (c == '/' && i + 1 < len && text.charAt(i + 1) == '*') {
					int end = text.indexOf("*/", i + 2);
					end = end == -1 ? len : end + 2;
					setCharacterAttributes(i, end - i, comment, true);
					i = end;
				} else if (c == '"' || c == '\'') {
					int end = i + 1;
					// The loop stops at the matching quote or at a line break. A backslash skips
					// the next character, so an escaped quote does not close the literal.
					while (end < len && text.charAt(end) != c && text.charAt(end) != '\n') {
						if (text.charAt(end) == '\\')
							end++;
						end++;
					}
					// The + 1 takes in the closing quote, or the newline if the literal stopped
					// there. Math.min caps end when the literal runs off the end, including after
					// a trailing backslash.
					end = Math.min(end + 1, len);
					setCharacterAttributes(i, end - i, literal, true);
					i = end;
				} else if (Character.isJavaIdentifierStart(c)) {
					int end = i + 1;
					while (end < len && Character.isJavaIdentifierPart(text.charAt(end)))
						end++;
					if (isKeyword(text.substring(i, end)))
						setCharacterAttributes(i, end - i, keyword, true);
					i = end;
				} else {
					i++;
				}
			}
		} catch (BadLocationException e) {
			// On failure the stack trace is only printed; finally still clears the flag, so later
			// undo events get through.
			e.printStackTrace();
		} finally {
			highlighting = false;
		}
	}

	/**
	 * Uses case-sensitive exact comparison.
	 */
	private static boolean isKeyword(String word) {
		for (int i = 0; i < KEYWORDS.length; i++)
			if (KEYWORDS[i].equals(word))
				return true;
		return false;
	}
}
