/*
 * Runs find and find-and-replace over a JTextPane from a non-modal dialog. The constructor builds
 * every control once. init must run before the dialog is shown: it shows or hides the replace row
 * and buttons by mode, and update copies a single-line selection into the find field. Each button
 * press clears the status line first; find and replace then search from the selection end and wrap
 * around, while replace all rewrites every match and shows the count.
 */
package wobs.java;

import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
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

	/**
	 * Any other mode value gives the find-only dialog.
	 */
	public static final int REPLACE = 1;

	private JTextPane textPane;
	private int mode;

	private JTextField findField = new JTextField(20);
	private JTextField replaceField = new JTextField(20);
	private JLabel replaceLabel;
	/**
	 * Holds a single space when empty so the row keeps its height and the packed dialog does not
	 * jump.
	 */
	private JLabel statusLabel = new JLabel(" ");
	private JButton findButton;
	private JButton replaceButton;
	private JButton replaceAllButton;

	public FindDialog(JDialog parent, JTextPane textPane, int mode) {
		super(parent, false);
		this.textPane = textPane;
		this.mode = mode;
		// Closing only hides the dialog, so it can be reused with its fields intact.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(new EmptyBorder(10, 10, 5, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 0;
		fields.add(new JLabel(Messages.getString("")), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		fields.add(findField, c);
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		replaceLabel = new JLabel(Messages.getString(""));
		fields.add(replaceLabel, c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		fields.add(replaceField, c);

		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		fields.add(statusLabel, c);

		JPanel buttons = new JPanel(new FlowLayout());
		findButton = new JButton(Messages.getString(""));
		replaceButton = new JButton(Messages.getString(""));
		replaceAllButton = new JButton(Messages.getString(""));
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
		// Multi-line selections are ignored, so the find field never gets a newline.
		if (sel != null && sel.length() > 0 && sel.indexOf('\n') == -1)
			findField.setText(sel);
	}

	/**
	 * Prepares the dialog for showing: title and replace controls by mode, focus on the find field.
	 */
	public void init() {
		boolean replace = mode == REPLACE;
		setTitle(Messages.getString(replace ? "" : ""));
		replaceLabel.setVisible(replace);
		replaceField.setVisible(replace);
		replaceButton.setVisible(replace);
		replaceAllButton.setVisible(replace);
		// Pressing Enter in the dialog triggers find.
		SwingUtilities.getRootPane(this).setDefaultButton(findButton);
		pack();
		findField.selectAll();
		findField.requestFocus();
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		// The status is cleared before every action, so an old not-found message never outlasts
		// the next press.
		clear();
		if (src == findButton) {
			if (!findNext())
				statusLabel.setText(Messages.getString(""));
		} else if (src == replaceButton) {
			// Replaces only when the selection equals the find text, so the first press just finds
			// a match and later presses replace it and move on.
			if (selectionMatches())
				textPane.replaceSelection(replaceField.getText());
			if (!findNext())
				statusLabel.setText(Messages.getString(""));
		} else if (src == replaceAllButton) {
			statusLabel.setText(String.valueOf(replaceAll()));
		} else {
			setVisible(false);
		}
	}

	/**
	 * Selects the next occurrence of the find text from the caret on, wrapping around the end.
	 *
	 * @return false if the text does not occur
	 */
	boolean findNext() {
		String what = findField.getText();
		if (what.length() == 0)
			return false;
		// Turns \r\n into \n so that string indexes match document offsets, which count each line
		// end as one character.
		String text = textPane.getText().replaceAll("\r\n", "\n");
		// The search starts at the selection end, so a selected match is skipped; with no later
		// hit it retries from the start, so after the last match it wraps to the first.
		int found = text.indexOf(what, textPane.getSelectionEnd());
		if (found == -1)
			found = text.indexOf(what);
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
		int found = text.indexOf(what);
		// offset is how far earlier replacements have shifted the pane text from the snapshot;
		// replacing ab with xyz adds 1 per match, so the third match sits 2 further on.
		int offset = 0;
		String with = replaceField.getText();
		while (found != -1) {
			textPane.select(found + offset, found + offset + what.length());
			textPane.replaceSelection(with);
			offset += with.length() - what.length();
			count++;
			// Searching the unchanged snapshot past each match keeps replacement text from being
			// matched again, so replacing a with aa ends.
			found = text.indexOf(what, found + what.length());
		}
		return count;
	}

	private boolean selectionMatches() {
		String sel = textPane.getSelectedText();
		// Exact, case-sensitive comparison.
		return sel != null && sel.equals(findField.getText());
	}
}
