package wobs.java;

import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Find and replace dialog of the code editor.
 */
public class FindDialog extends JDialog implements ActionListener {

	public static final int FIND = 0;
	public static final int REPLACE = 1;

	private JTextPane textPane;
	private int mode;

	private JTextField findField = new JTextField(20);
	private JTextField replaceField = new JTextField(20);
	private JLabel replaceLabel;
	private JCheckBox matchCaseBox;
	private JCheckBox wholeWordBox;
	private JCheckBox backwardBox;
	private JLabel statusLabel = new JLabel(" ");
	private JButton findButton;
	private JButton replaceButton;
	private JButton replaceAllButton;

	public FindDialog(JDialog parent, JTextPane textPane, int mode) {
		super(parent, false);
		this.textPane = textPane;
		this.mode = mode;
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(new EmptyBorder(10, 10, 5, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 0;
		fields.add(new JLabel(Messages.getString(decode(""))), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		fields.add(findField, c);
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		replaceLabel = new JLabel(Messages.getString(decode("")));
		fields.add(replaceLabel, c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		fields.add(replaceField, c);

		JPanel options = new JPanel(new GridLayout(3, 1));
		matchCaseBox = new JCheckBox(Messages.getString(decode("")));
		wholeWordBox = new JCheckBox(Messages.getString(decode("")));
		backwardBox = new JCheckBox(Messages.getString(decode("")));
		options.add(matchCaseBox);
		options.add(wholeWordBox);
		options.add(backwardBox);
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		fields.add(options, c);
		c.gridy = 3;
		fields.add(statusLabel, c);

		JPanel buttons = new JPanel(new FlowLayout());
		findButton = new JButton(Messages.getString(decode("")));
		replaceButton = new JButton(Messages.getString(decode("")));
		replaceAllButton = new JButton(Messages.getString(decode("")));
		JButton closeButton = new JButton(WFStrings.CANCEL_BUTTON_STRING);
		findButton.addActionListener(this);
		replaceButton.addActionListener(this);
		replaceAllButton.addActionListener(this);
		closeButton.addActionListener(this);
		buttons.add(findButton);
		buttons.add(replaceButton);
		buttons.add(replaceAllButton);
		buttons.add(closeButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Clears the message of the last search.
	 */
	public void clear() {
		statusLabel.setText(" ");
	}

	/**
	 * Takes a selected single-line text of the editor as the text to find.
	 */
	public void update() {
		String sel = textPane.getSelectedText();
		if (sel != null && sel.length() > 0 && sel.indexOf('\n') == -1)
			findField.setText(sel);
	}

	/**
	 * Prepares the dialog for showing: title and replace controls by mode, focus on the find field.
	 */
	public void init() {
		boolean replace = mode == REPLACE;
		setTitle(Messages.getString(replace ? decode("") : decode("")));
		replaceLabel.setVisible(replace);
		replaceField.setVisible(replace);
		replaceButton.setVisible(replace);
		replaceAllButton.setVisible(replace);
		SwingUtilities.getRootPane(this).setDefaultButton(findButton);
		pack();
		findField.selectAll();
		findField.requestFocus();
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		clear();
		if (src == findButton) {
			if (!findNext())
				statusLabel.setText(Messages.getString(decode("")));
		} else if (src == replaceButton) {
			if (selectionMatches())
				textPane.replaceSelection(replaceField.getText());
			if (!findNext())
				statusLabel.setText(Messages.getString(decode("")));
		} else if (src == replaceAllButton) {
			statusLabel.setText(String.valueOf(replaceAll()));
		} else {
			setVisible(false);
		}
	}

	/**
	 * Selects the next occurrence of the find text from the caret on, wrapping around the end
	 * (or the start when searching backward).
	 *
	 * @return false if the text does not occur
	 */
	boolean findNext() {
		String what = findField.getText();
		if (what.length() == 0)
			return false;
		String text = textPane.getText().replaceAll("\r\n", "\n");
		int found;
		if (backwardBox.isSelected()) {
			int from = textPane.getSelectionStart() - 1;
			found = indexOf(text, what, from, true);
			if (found == -1)
				found = indexOf(text, what, text.length(), true);
		} else {
			int from = textPane.getSelectionEnd();
			found = indexOf(text, what, from, false);
			if (found == -1)
				found = indexOf(text, what, 0, false);
		}
		if (found == -1)
			return false;
		textPane.select(found, found + what.length());
		textPane.getCaret().setSelectionVisible(true);
		return true;
	}

	/**
	 * Replaces every occurrence of the find text.
	 *
	 * @return the number of replacements
	 */
	int replaceAll() {
		String what = findField.getText();
		if (what.length() == 0)
			return 0;
		int count = 0;
		textPane.setCaretPosition(0);
		String text = textPane.getText().replaceAll("\r\n", "\n");
		int found = indexOf(text, what, 0, false);
		int offset = 0;
		String with = replaceField.getText();
		while (found != -1) {
			textPane.select(found + offset, found + offset + what.length());
			textPane.replaceSelection(with);
			offset += with.length() - what.length();
			count++;
			found = indexOf(text, what, found + what.length(), false);
		}
		return count;
	}

	private boolean selectionMatches() {
		String sel = textPane.getSelectedText();
		if (sel == null)
			return false;
		return matchCaseBox.isSelected() ? sel.equals(findField.getText()) : sel.equalsIgnoreCase(findField.getText());
	}

	private int indexOf(String text, String what, int from, boolean backward) {
		String t = text;
		String w = what;
		if (!matchCaseBox.isSelected()) {
			t = t.toLowerCase();
			w = w.toLowerCase();
		}
		int i = backward ? t.lastIndexOf(w, from) : t.indexOf(w, from);
		while (i != -1 && wholeWordBox.isSelected() && !isWholeWord(t, i, w.length())) {
			i = backward ? t.lastIndexOf(w, i - 1) : t.indexOf(w, i + 1);
		}
		return i;
	}

	private static boolean isWholeWord(String text, int start, int length) {
		int end = start + length;
		return (start == 0 || !Character.isJavaIdentifierPart(text.charAt(start - 1)))
				&& (end >= text.length() || !Character.isJavaIdentifierPart(text.charAt(end)));
	}

	private static String decode(String s) {
		char[] c = s.toCharArray();
		for (int i = 0, l = c.length; i < l; i++)
			c[i] ^= new int[]{44, 9, 97, 18, 70}[i % 5];
		return new String(c);
	}
}
