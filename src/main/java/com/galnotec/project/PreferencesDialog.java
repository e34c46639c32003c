/*
 * Builds a modal preferences dialog with three tabs: general settings, two size fields, and one
 * property checkbox, above a row of OK, Cancel and Help buttons. Each control is filled from the
 * stored Preferences when the dialog is constructed. Callers read the edited values back through
 * the getters. Button presses go to a shared DialogActionListener, and the window-close button is
 * routed to a WindowCloseListener, because the default close action is disabled. The browser-path
 * controls are created on every platform but added to the layout only outside macOS.
 */
package com.galnotec.project;

import com.galnotec.gui.WF;
import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.utils.MyFileFilter;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

public class PreferencesDialog extends JDialog {
	private JComboBox lookAndFeelBox;

    private JCheckBox firstOptionBox;

    private JCheckBox secondOptionBox;

    private JCheckBox thirdOptionBox;

    private JCheckBox fourthOptionBox;

    private JCheckBox fifthOptionBox;

    private JTextField fileField;

    private JButton browseButton;

    /**
     * Package-visible and never assigned in this class, so it stays false unless other code sets
     * it.
     */
    boolean confirmed;

    /**
     * One listener instance serves the Browse, OK, Cancel and Help buttons, which it tells apart
     * by their action commands.
     */
    private DialogActionListener buttonListener = new DialogActionListener(this);

    private NumberTextField limitField;

    private NumberTextField widthField;

    private NumberTextField heightField;

    private JCheckBox propertyCheckBox;

    public boolean isConfirmed() {
        return confirmed;
    }

    public int getLimit() {
        return limitField.getInteger();
    }

    /**
     * The combo box holds display names, so this maps the selection back to a class name by
     * scanning the installed look-and-feels. It returns null if no installed name equals the
     * selected item.
     */
    public String getLookAndFeelClassName() {
        String name = (String) lookAndFeelBox.getSelectedItem();
        UIManager.LookAndFeelInfo[] laf = UIManager.getInstalledLookAndFeels();
        for (int i = 0; i < laf.length; i++) {
            if (laf[i].getName().equals(name)) return laf[i].getClassName();
        }
        return null;
    }

    public Dimension getDimension() {
        return new Dimension(widthField.getInteger(), heightField.getInteger());
    }

    public boolean isFirstOptionSelected() {
        return firstOptionBox.isSelected();
    }

    public boolean isSecondOptionSelected() {
        return secondOptionBox.isSelected();
    }

    public boolean isThirdOptionSelected() {
        return thirdOptionBox.isSelected();
    }

    public boolean isFourthOptionSelected() {
        return fourthOptionBox.isSelected();
    }

    public boolean isFifthOptionSelected() {
        return fifthOptionBox.isSelected();
    }

    public File getFile() {
        // Surrounding whitespace is trimmed, so " browser " yields File("browser"), and a blank or
        // all-space field yields null rather than a File.
        if (!fileField.getText().trim().equals("")) return new File(fileField.getText().trim());
        return null;
    }

    public boolean isPropertySelected() {
        return propertyCheckBox.isSelected();
    }

    public PreferencesDialog() {
		super(WF.mainFrame, Messages.getString(decrypt("")), true);
		// Closing through the title bar does nothing by itself; the WindowCloseListener added next
		// decides what happens.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		WindowListener listener = new WindowCloseListener(this);
		addWindowListener(listener);
		//GUI
		lookAndFeelBox = new JComboBox();
		lookAndFeelBox.setEditable(false);
		UIManager.LookAndFeelInfo[] laf = UIManager.getInstalledLookAndFeels();
		String current = "";
		// Lists every installed look-and-feel and remembers the one whose name matches the active
		// look-and-feel so that it starts selected.
		for (int i = 0; i < laf.length; i++) {
			String name = laf[i].getName();
			lookAndFeelBox.addItem(name);
			if (name.equals(UIManager.getLookAndFeel().getName())) current = name;
		}
		lookAndFeelBox.setSelectedItem(current);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
	    constraints.insets = new Insets(5,5,5,5);
	
		//Page One
		JPanel panel = new JPanel();
		panel.setBorder (BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.setLayout(layout);
	    constraints.anchor = GridBagConstraints.WEST;
	    // GridBagLayout copies the constraints on each add, so this one object is reused and
	    // changed field by field between components.
	    constraints.weightx=.5;
	    constraints.weighty=.5;
	    constraints.gridx=0;
	    constraints.gridy=0;
		JLabel lookAndFeelLabel = new JLabel(Messages.getString(decrypt("")));
		constraints.anchor = GridBagConstraints.EAST;
		panel.add(lookAndFeelLabel,constraints);
		constraints.gridx=1;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    // The huge weight lets this column take nearly all extra width, compared with the label
	    // column's 0.5.
	    constraints.weightx=10000000;
		panel.add(lookAndFeelBox, constraints);
	    constraints.fill = GridBagConstraints.NONE;

	    constraints.weightx=.5;
	    constraints.gridx=0;
	    constraints.gridy=1;
	    constraints.gridwidth = 1;

		JLabel label3 = new JLabel(Messages.getString(decrypt("")));
		label3.setOpaque(true);
		layout.setConstraints(label3, constraints);
		panel.add(label3);
		
		// Starts from the stored value, or 100 if none is stored, and is bounded to the range 0 to
		// 1000.
		limitField = new NumberTextField(new Integer(Preferences.getIntProperty(decrypt(""), 100)));
		limitField.setMin(0);
		limitField.setMax(1000);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5,5,5,5);
		constraints.gridx=1;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(limitField, constraints);	
		
		JLabel browserLabel = new JLabel(Messages.getString(decrypt("")));
		constraints.insets = new Insets(5, 5, 0, 5);
		constraints.gridx=0;
		// Row 2 is left unused; an empty row gets no height in GridBagLayout, so the jump from row
		// 1 to 3 leaves no gap.
		constraints.gridy=3;
	    constraints.gridwidth = 2;
	    layout.setConstraints(browserLabel, constraints);
		// Skipped on macOS along with the path field and Browse button. getFile still reads
		// fileField, which holds any stored path.
		if (!WFConstants.isMac()) panel.add(browserLabel);
	    
	    constraints.insets = new Insets(0, 5, 0, 5);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx=0;
		constraints.gridy=4;
	    constraints.gridwidth = 2;
		fileField = new JTextField();
	    // Prefilled only when a browser path is stored; otherwise the field stays empty and
	    // getFile returns null.
	    if (Preferences.getBrowserPath() != null) fileField.setText(Preferences.getBrowserPath().getAbsolutePath());
	    layout.setConstraints(fileField, constraints);
	    if (!WFConstants.isMac()) panel.add(fileField);

		constraints.fill = GridBagConstraints.NONE;
		browseButton = new JButton(decrypt(""));
		browseButton.setActionCommand(decrypt(""));
		browseButton.addActionListener(buttonListener);
		constraints.insets = new Insets(0, 5, 5, 5);
		constraints.gridx=1;
		constraints.gridy=5;
		constraints.anchor = GridBagConstraints.EAST;
	    layout.setConstraints(browseButton, constraints);
	    if (!WFConstants.isMac()) panel.add(browseButton);
	    
	    firstOptionBox = new JCheckBox(Messages.getString(decrypt("")));
		firstOptionBox.setSelected(Preferences.isSnapIcons());
		constraints.gridx=0;
		constraints.gridy=6;
		constraints.anchor = GridBagConstraints.WEST;
	    constraints.gridwidth = 2;
		panel.add(firstOptionBox, constraints);
		
		secondOptionBox = new JCheckBox(Messages.getString(decrypt("")));
		secondOptionBox.setSelected(Preferences.isWrapLines());
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.gridx=0;
		constraints.gridy=7;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		layout.setConstraints(secondOptionBox, constraints);
		panel.add(secondOptionBox);

		thirdOptionBox = new JCheckBox(Messages.getString(decrypt("")));
		// Checked only when the stored property, or its default when unset, equals the comparison
		// string exactly.
		thirdOptionBox.setSelected(Preferences.properties.getProperty(decrypt(""), decrypt("")).equals(decrypt("")));
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.gridx=0;
		constraints.gridy=8;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		layout.setConstraints(thirdOptionBox, constraints);
		panel.add(thirdOptionBox);

		fourthOptionBox = new JCheckBox(Messages.getString(decrypt("")));
		fourthOptionBox.setSelected(Preferences.isShowStatusBar());
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.gridx=0;
		constraints.gridy=9;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(fourthOptionBox, constraints);

		// Under Web Start this option is forced off and disabled, so isFourthOptionSelected
		// returns false there whatever is stored.
		if (WFConstants.LOADED_THROUGH_WEBSTART) {
			fourthOptionBox.setSelected(false);
			fourthOptionBox.setEnabled(false);
		}
		
		fifthOptionBox = new JCheckBox(Messages.getString(decrypt("")));
		fifthOptionBox.setSelected(Preferences.isAutoStart());
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.gridx=0;
		constraints.gridy=10;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(fifthOptionBox, constraints);

		JPanel panel2 = new JPanel();
		panel2.setBorder (BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagLayout layout2 = new GridBagLayout();
		GridBagConstraints constraints2 = new GridBagConstraints();
	    constraints2.insets = new Insets(5,5,5,5);
		panel2.setLayout(layout2);
		constraints2.anchor = GridBagConstraints.WEST;
	    constraints2.weightx=.5;
	    constraints2.weighty=.5;
	    JLabel widthLabel = new JLabel(Messages.getString(decrypt("")));
	    constraints2.gridx=0;
	    constraints2.gridy=0;
	    constraints2.anchor = GridBagConstraints.EAST;
		panel2.add(widthLabel, constraints2);
		// The defaults are 400 for width and 300 for height when nothing is stored. Both fields
		// take values from 1 to 3000, so a zero size cannot be entered.
		widthField = new NumberTextField(new Integer(Preferences.getIntProperty(decrypt(""), 400)), 7);
		widthField.setMin(1);
		widthField.setMax(3000);
		constraints2.anchor = GridBagConstraints.WEST;
		constraints2.gridx=1;
	    constraints2.fill = GridBagConstraints.HORIZONTAL;
	    constraints2.weightx=10000;
		panel2.add(widthField, constraints2);	
	    constraints2.fill = GridBagConstraints.NONE;
	    constraints2.weightx=.5;
	    JLabel heightLabel = new JLabel(Messages.getString(decrypt("")));
	    constraints2.gridx=0;
	    constraints2.gridy=1;
	    constraints2.anchor = GridBagConstraints.EAST;
		panel2.add(heightLabel, constraints2);
		heightField = new NumberTextField(new Integer(Preferences.getIntProperty(decrypt(""), 300)), 7);
		heightField.setMin(1);
		heightField.setMax(3000);
		constraints2.gridx=1;
		constraints2.anchor = GridBagConstraints.WEST;
		constraints2.fill = GridBagConstraints.HORIZONTAL;
		panel2.add(heightField, constraints2);
	    constraints2.fill = GridBagConstraints.NONE;

	    constraints2.gridx=0;
	    constraints2.gridy=2;
	    constraints2.gridwidth = 2;
	    // An empty panel with a very large vertical weight takes all spare height, which keeps the
	    // size fields at the top of the tab.
	    constraints2.weighty=1000000;
	    panel2.add(new JPanel(), constraints2);
	    
		JPanel panel3 = new JPanel();
		panel3.setLayout(new FlowLayout());
		JButton okButton = new JButton(WFStrings.OK_BUTTON_STRING);
		JRootPane root = SwingUtilities.getRootPane(this);
		// Pressing Enter anywhere in the dialog fires OK through the shared listener.
		root.setDefaultButton(okButton);
		okButton.setActionCommand(decrypt(""));
		okButton.addActionListener(buttonListener);
		panel3.add(okButton);
		JButton cancelButton = new JButton(WFStrings.CANCEL_BUTTON_STRING);
		cancelButton.setActionCommand(decrypt(""));
		cancelButton.addActionListener(buttonListener);
		panel3.add(cancelButton);
		JButton helpButton = new JButton(WFStrings.HELP_BUTTON_STRING);
		helpButton.setActionCommand(decrypt(""));
		helpButton.addActionListener(buttonListener);
		panel3.add(helpButton);
		
	    JTabbedPane tabbedPane = new JTabbedPane();
	    tabbedPane.add(Messages.getString(decrypt("")), panel);
	    tabbedPane.add(Messages.getString(decrypt("")), panel2);
	    JPanel panel4 = new JPanel();
	    panel4.setBorder (BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    propertyCheckBox = new JCheckBox(Messages.getString(decrypt("")));
	    // Same stored-property test as the third option, applied to the checkbox on the last tab.
	    propertyCheckBox.setSelected(Preferences.properties.getProperty(decrypt(""), decrypt("")).equals(decrypt("")));
	    GridBagLayout layout4 = new GridBagLayout();
		GridBagConstraints constraints4 = new GridBagConstraints();
	    constraints4.insets = new Insets(5,5,5,5);
		panel4.setLayout(layout4);
		constraints4.anchor = GridBagConstraints.WEST;
	    constraints4.weightx=.5;
	    constraints4.weighty=.5;
		constraints4.insets = new Insets(5,5,5,5);
	    constraints4.gridx=0;
	    constraints4.gridy=0;
	    constraints4.gridwidth = 2;
	    constraints4.anchor = GridBagConstraints.WEST;
	    panel4.add(propertyCheckBox, constraints4);
	    constraints4.gridx=0;
	    constraints4.gridy=1;
	    constraints4.gridwidth = 2;
	    constraints4.weighty=1000000;
	    panel4.add(new JPanel(), constraints4);
	    tabbedPane.add(Messages.getString(decrypt("")), panel4);
	    
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(decrypt(""), tabbedPane);
		getContentPane().add(decrypt(""), panel3);
		// Sizes the dialog to the preferred sizes of all three tabs and the button row.
		pack();
    }
	
	/**
	 * Opens a file chooser at the user's home directory. On approval it writes the selected file's
	 * absolute path into fileField, and on cancel it leaves the field unchanged. A file filter is
	 * applied only when the lowercased value of a system property starts with a given prefix.
	 */
	final void chooseFile() {
		JFileChooser chooser = new JFileChooser(FileSystemView.getFileSystemView().getHomeDirectory());
	    if (System.getProperty(decrypt("")).toLowerCase().startsWith(decrypt(""))) {
	        String description = Messages.getString(decrypt(""));
	        MyFileFilter filter = new MyFileFilter(decrypt(""), description);
	        filter.setDescription(description);
	        chooser.setFileFilter(filter);
	    }
		int response = chooser.showOpenDialog(this);
		if (response == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile();
			fileField.setText(f.getAbsolutePath().toString());
		}
	}

	// Decodes an XOR-obfuscated string literal
	 private static String decrypt(String str)
	{
		// Uses the same repeating five-slot XOR as in ConfirmDialog but with its own key, so
		// strings encoded for one class do not decode in the other.
		char xorKey[] = new char[] {'{', '\b', '|', '\n', ']'};
		char src[] = str.toCharArray();
		char dest[] = new char[src.length];
		for (int i = 0; i < src.length; i++)
			dest[i] = (char)(src[i] ^ xorKey[i % xorKey.length]);

		return new String(dest);
	}
}
