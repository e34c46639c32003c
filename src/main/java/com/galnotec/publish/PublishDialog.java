/*
 * Shows a modal Swing dialog that collects a package name, a destination folder and one of six
 * publish types, each type optionally backed by its own option panel, and then writes the
 * project's output for that type. The constructor builds the form and restores the last type,
 * folder and name from global preferences and project properties. Finish runs validateInput and
 * then saveAndClose, which store those choices and hide the dialog, while Cancel only sets the
 * cancelled flag. publish() shows the dialog itself, then reads the single selected index through
 * getEnabledFlags and runs the matching branch, mostly through WobPublisher.exportPlayerFiles,
 * before copying a shared resource into the output folder, reporting the result and saving the
 * folder as the default. Every literal string is passed through decode at runtime.
 */
package com.galnotec.publish;

import com.sun.gluegen.runtime.BufferFactory;
import com.galnotec.LicenseManager;
import com.galnotec.WobHandler;
import com.galnotec.gui.WF;
import com.galnotec.player.ServerRendererPlayer;
import com.galnotec.project.Preferences;
import com.galnotec.project.Project;
import com.galnotec.utils.FileCopy;
import com.galnotec.utils.ResourceUtils;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.regex.Matcher;

import javax.media.opengl.GLCanvas;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Acts as its own ActionListener for the folder chooser, Finish, Cancel and Help buttons, and
 * tells them apart by action command.
 */
@SuppressWarnings("serial")
public class PublishDialog extends JDialog implements ActionListener {
	/**
	 * getName trims this text, and publish further replaces spaces and hyphens with underscores to
	 * form the package name.
	 */
	private JTextField nameField;

	/**
	 * Editable, so the user may also type a path. Most items are Strings, but the install folder
	 * is added as a File; getTargetFolder and chooseFolder only use toString, so both kinds behave
	 * alike.
	 */
	private JComboBox folderBox;
	private LoadingBarOptionsPanel exportOptions;
	private ImagePickerPanel webOptions;
	private PropertyTextPanel propertiesOptions;
	private PublishPanel archiveOptions;
	private ImageAndTextPanel packageOptions;
	/**
	 * Holds six NamedChoice entries whose positions equal the OPTION_INDEX constants, so the
	 * selected index doubles as the publish type.
	 */
	private JComboBox typeBox;

	/**
	 * Because these equal the combo positions, getSelectedOptionIndex and selectOption are
	 * identity mappings. A new type needs matching changes there and in getEnabledFlags,
	 * updateOptionPanel and publish.
	 */
	private static final int OPTION_INDEX_0 = 0;
	private static final int OPTION_INDEX_1 = 1;
	private static final int OPTION_INDEX_2 = 2;
	private static final int OPTION_INDEX_3 = 3;
	private static final int OPTION_INDEX_4 = 4;
	private static final int OPTION_INDEX_5 = 5;

	/**
	 * Starts false, is set to true only by Cancel and back to false by saveAndClose; publish reads
	 * it right after the dialog is shown.
	 */
	boolean cancelled;

	/**
	 * Its content is swapped by showOptionPanel each time a different type is shown.
	 */
	private JPanel optionPanel = new JPanel();
	private Project project;

	/**
	 * Builds the form but does not display it; publish shows it, and the true flag passed to super
	 * makes the dialog modal.
	 */
	public PublishDialog(Frame parent, Project proj) {
		// set up window
		super(parent, true);
		project = proj;
		setTitle(Messages.getString(decode(""))); //$NON-NLS-1$
		// Closing the window does nothing by default, so closing is left entirely to the
		// CloseListener.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new CloseListener(this));

		// Each option panel is created once and only swapped in and out later, so values typed
		// into one panel survive switching to another type and back.
		exportOptions = new LoadingBarOptionsPanel(proj, this);
		webOptions = new ImagePickerPanel(this);
		propertiesOptions = new PropertyTextPanel(this);
		archiveOptions = new PublishPanel(this);
		packageOptions = new ImageAndTextPanel(this);

		JPanel inputPanel = new JPanel();
		inputPanel.setBorder(BorderFactory.createCompoundBorder(
				new BevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		inputPanel.setLayout(gbl);

		constraints.weightx = 0.5;
		constraints.weighty = 0.5;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(5, 5, 5, 5);

		JLabel nameLabel = new JLabel(Messages.getString(decode(""))); //$NON-NLS-1$
		constraints.gridx = 0;
		constraints.gridy = 0;
		inputPanel.add(nameLabel, constraints);

		nameField = new JTextField(30);
		// A stored name takes priority; otherwise the root model's name is used with spaces turned
		// into underscores, e.g. "My Tour" becomes "My_Tour".
		String name = proj.getProperties().getProperty(decode("")); //$NON-NLS-1$
		if (name == null)
		{
			name = proj.getRootWobModel().getName().replace(' ', '_');
		}
		nameField.setText(name);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		inputPanel.add(nameField, constraints);

		JLabel folderLabel = new JLabel(Messages.getString(decode(""))); //$NON-NLS-1$
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		inputPanel.add(folderLabel, constraints);

		folderBox = new JComboBox();
		folderBox.setEditable(true);

		// The first entry is the computed default folder, replaced by the stored default folder
		// when that folder still exists.
		String folder = getDefaultFolder();
		File defaultFolder = (File) Preferences.defaultFolders.get(decode("")); //$NON-NLS-1$
		if (defaultFolder != null && defaultFolder.exists()) {
			folder = defaultFolder.getAbsolutePath();
		}

		folderBox.addItem(folder);
		
		File folderFile = new File(folder);
		
		String lastUsedFolder = proj.getProperties().getProperty(decode(""));
		File lastUsedFolderFile = null;
		// The last-used folder is listed only when it exists and differs from the first entry;
		// otherwise the variable is reset to null so the check below compares only against entries
		// actually in the box.
		if (lastUsedFolder != null) {
			lastUsedFolderFile = new File(lastUsedFolder);
			if (lastUsedFolderFile.exists()
				&& !lastUsedFolderFile.getAbsoluteFile().equals(folderFile.getAbsoluteFile())) {
				folderBox.addItem(lastUsedFolder);
			} else {
				lastUsedFolderFile = null;
			}
		}
		
		// The install folder is added third only when it matches neither entry above. Example:
		// with no stored folders, the first entry already is the install folder, so the box holds
		// one item.
		File installFolder = new File(getDefaultFolder()).getAbsoluteFile();
		if (!installFolder.equals(folderFile.getAbsoluteFile())
				&& (lastUsedFolderFile == null || !lastUsedFolderFile.getAbsoluteFile().equals(installFolder))) {
			folderBox.addItem(installFolder);
		}
		
		
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 1;
		constraints.gridwidth = 2;
		constraints.gridy = 1;
		constraints.insets = new Insets(5, 5, 0, 5);
		inputPanel.add(folderBox, constraints);

		JButton folderChooserButton = new JButton(Messages.getString(decode(""))); //$NON-NLS-1$
		folderChooserButton.setActionCommand(decode("")); //$NON-NLS-1$
		folderChooserButton.addActionListener(this);
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.gridwidth = 2;
		constraints.insets = new Insets(0, 5, 20, 5);
		inputPanel.add(folderChooserButton, constraints);

		JLabel typeLabel = new JLabel(Messages.getString(decode(""))); //$NON-NLS-1$
		constraints.insets = new Insets(0, 3, 0, 5);
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 1;
		inputPanel.add(typeLabel, constraints);

		// The export type is always enabled, template only when its addon folder is found, mobile
		// only for license type 25, and browser, server and package unless the license type is 23.
		NamedChoice TYPE_EXPORT = new NamedChoice(this, Messages.getString(decode("")), true); //$NON-NLS-1$
		NamedChoice TYPE_BROWSER = new NamedChoice(this, Messages.getString(decode("")),
				LicenseManager.getLicenseType() != 23);
		NamedChoice TYPE_MOBILE = new NamedChoice(this, Messages.getString(decode("")), LicenseManager.getLicenseType() == 25);
		NamedChoice TYPE_TEMPLATE = new NamedChoice(this, Messages.getString(decode("")), WobHandler.getAddonFolder(decode("")) != null); //$NON-NLS-1$
		NamedChoice TYPE_SERVER = new NamedChoice(this, Messages.getString(decode("")), LicenseManager.getLicenseType() != 23); //$NON-NLS-1$
		NamedChoice TYPE_PACKAGE = new NamedChoice(this, Messages.getString(decode("")), LicenseManager.getLicenseType() != 23); //$NON-NLS-1$

		// This order fixes the indexes: export 0, browser 1, mobile 2, template 3, server 4,
		// package 5. Mobile (2) is the only type without an option panel.
		Object types[] = new Object[] { TYPE_EXPORT, TYPE_BROWSER, TYPE_MOBILE, TYPE_TEMPLATE, TYPE_SERVER,
			TYPE_PACKAGE };

		typeBox = new JComboBox(types);
		typeBox.setRenderer(new ItemCellRenderer(this));
		String selectedOption = Preferences.properties
				.getProperty(decode(""));
		// The listener is attached before the stored type is restored, so the selectOption call
		// below also reaches it.
		typeBox.addActionListener(new ValidatingSelectionListener(this, typeBox));
		// A missing stored type becomes an empty string; parseInt then throws, and the catch skips
		// both selectOption and the explicit showOptionPanel call, leaving the combo box's default
		// selection.
		if (selectedOption == null) {
			selectedOption = ""; //$NON-NLS-1$
		}

		try {
			selectOption(Integer.parseInt(selectedOption));
			showOptionPanel(getSelectedOptionIndex());
		} catch (Exception e) {
			// problem parsing the option
		}

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 1;
		constraints.gridy = 3;
		inputPanel.add(typeBox, constraints);

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 1;
		constraints.gridy = 4;
		// The very large weights give the option panel almost all extra space in the grid, so the
		// rows above keep their natural size.
		constraints.weightx = 100000;
		constraints.weighty = 100000;
		constraints.insets = new Insets(5, 0, 5, 0);
		constraints.anchor = GridBagConstraints.NORTH;
		inputPanel.add(optionPanel, constraints);

		constraints.insets = new Insets(0, 3, 0, 5);

		JPanel buttonPanel = new JPanel();
		JButton finishButton = new JButton(WFStrings.FINISH_BUTTON_STRING);
		// Finish becomes the default button, so pressing Enter in the dialog goes through
		// saveAndClose.
		SwingUtilities.getRootPane(this).setDefaultButton(finishButton);
		buttonPanel.add(finishButton);
		finishButton.setActionCommand(decode("")); //$NON-NLS-1$
		finishButton.addActionListener(this);

		JButton cancelButton = new JButton(WFStrings.CANCEL_BUTTON_STRING);
		buttonPanel.add(cancelButton);
		cancelButton.setActionCommand(decode("")); //$NON-NLS-1$
		cancelButton.addActionListener(this);

		JButton helpButton = new JButton(WFStrings.HELP_BUTTON_STRING);
		buttonPanel.add(helpButton);
		helpButton.setActionCommand(decode("")); //$NON-NLS-1$
		helpButton.addActionListener(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(decode(""), inputPanel); //$NON-NLS-1$
		getContentPane().add(decode(""), buttonPanel); //$NON-NLS-1$
	}

	/**
	 * Exports player files into the temporary folder, loads ServerRendererPlayer through a new
	 * URLClassLoader rooted there, and calls its methods by reflection in a fixed order: an
	 * optional image file, a Float of 0.7, a call taking properties and the target file, and
	 * finally a no-argument call. Any exception is printed and swallowed, so the caller gets no
	 * signal when tmpFile was not written.
	 */
	public void exportTo(File tmpFile) {
		File imageFile = exportOptions.getBackgroundFile();
		try {
			tmpFile.getParentFile().mkdirs();

			// The current time in milliseconds is used as the export name, so each run gets a
			// fresh name.
			String fileName = "" + System.currentTimeMillis(); //$NON-NLS-1$
			WobPublisher.exportPlayerFiles(WFConstants.TMPFILES_FOLDER, fileName, false,
					5, false, false, project.getRootWobModel(), null, null);
			URL[] urls = new URL[]{
					WFConstants.TMPFILES_FOLDER.toURL()
			};
			URLClassLoader loader = new URLClassLoader(urls);

			Class<?> loadedClass = loader.loadClass(ServerRendererPlayer.class.getName());
			Object obj = loadedClass.newInstance();
			Properties props = new Properties();
			if (imageFile != null) {
				loadedClass.getMethod(decode(""), new Class[]{File.class}).invoke(obj,
						imageFile);
			}
			loadedClass.getMethod(decode(""), new Class[]{Float.class})
						.invoke(obj, 0.7f);
			props.put(decode(""), "");
			loadedClass.getMethod(decode(""), new Class[]{Properties.class, File.class})
						.invoke(obj, props, tmpFile);
			loadedClass.getMethod(decode(""), null).invoke(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return a value indicating whether the dialog was cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(600, 600);
	}

	/**
	 * Shows the dialog first and returns at once when cancelled is set, so nothing is written
	 * unless the dialog was finished.
	 */
	public void publish() {
		WF.showCenteredWindow(this);
		if (isCancelled()) {
			return;
		}
		// The wait cursor is restored both on the overwrite-declined return below and at the very
		// end.
		WF.mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Example: a name field of " My-Tour 2 " yields "My_Tour_2".
		String packageName = getName().trim().replace(' ', '_').replace('-', '_');
		String subFolder = null;

		File rootFolder = null;
		// getEnabledFlags builds every flag from the one selected index, so only one branch below
		// runs and rootFolder holds the folder set by that branch.
		boolean[] enabledFlags = getEnabledFlags();

		if (enabledFlags[OPTION_INDEX_0]) {
			rootFolder = new File(getTargetFolder(), Messages
					.getString(decode(""))); //$NON-NLS-1$
			// The target is rootFolder/subFolder/packageName. If it already exists the user must
			// confirm; declining restores the cursor and aborts, while accepting deletes the files
			// directly inside it with File.delete, which leaves non-empty subfolders in place.
			subFolder = "".toLowerCase();
			File newFolder = new File(rootFolder, subFolder + File.separator + packageName);
			if (newFolder.exists()) {
				// confirm overwrite
				String message = WFUtils.format(Messages
						.getString(decode("")), //$NON-NLS-1$
						new Object[]{
							packageName
						});
				if (JOptionPane.showConfirmDialog(WF.mainFrame, message, Messages
					.getString(decode("")), //$NON-NLS-1$
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
					WF.mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					return;
				}
				File[] files = newFolder.listFiles();
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
			File tmpFile = null;
			// When enabled, a temporary image is rendered through exportTo and replaces the chosen
			// background file for this publish.
			if (exportOptions.isEnableChecked())
			{
				new File(WFConstants.TMPFILES_FOLDER, decode("")).mkdirs();
				tmpFile = new File(WFConstants.TMPFILES_FOLDER, decode("")
						+ System.currentTimeMillis() + decode(""));
				exportTo(tmpFile);
			}
			File bgFile = exportOptions.getBackgroundFile();
			if (tmpFile != null)
			{
				bgFile = tmpFile;
			}
			// The mode argument is 2 when the first option is checked and 1 otherwise.
			WobPublisher.publishWob(rootFolder, packageName, //
					packageName, //
					exportOptions.isFirstOption() ? 2 : 1, //
					exportOptions.isSecondOption(), //
					bgFile, exportOptions.getForegroundFile(), exportOptions.getBackgroundColor(), //
					exportOptions.isThirdOption(), getProject().getRootWobModel());
		}

		if (enabledFlags[OPTION_INDEX_1]) {
			rootFolder = new File(getTargetFolder(), Messages
					.getString(decode(""))); //$NON-NLS-1$
			// The default setting uses mode 2 with no image; otherwise mode 1 is used with the web
			// panel's image file, which getArchiveFile returns.
			if (webOptions.isUseDefault())
			{
				WobPublisher.exportPlayerFiles(rootFolder, packageName, true, 2, //
					webOptions.isKeepAspect(), false, getProject().getRootWobModel(), null, null);
			}
			else
			{
				WobPublisher.exportPlayerFiles(rootFolder, packageName, true, 1, //
					webOptions.isKeepAspect(), false, getProject().getRootWobModel(), getArchiveFile(), null);
			}
			try {
				FileCopy.copy(new File(WFConstants.PROGRAM_RESOURCES_FOLDER,
					decode("")),
					new File(rootFolder, WobPublisher.TITLE)); //$NON-NLS-1$
			} catch (Exception e) {
				e.printStackTrace();
			}

			// With keep aspect on, the files that ResourceUtils reports for the OpenGL canvas and
			// buffer classes are copied into a dependency folder, along with every
			// application-data file whose name has the matching suffix.
			if (webOptions.isKeepAspect())
			{
				try
				{
					File dependencyFolder = new File(rootFolder, decode(""));
					if (!dependencyFolder.exists())
					{
						dependencyFolder.mkdirs();
					}
					FileCopy.copy(ResourceUtils.getClassFile(GLCanvas.class), new File(dependencyFolder, decode("")));
					FileCopy.copy(ResourceUtils.getClassFile(BufferFactory.class), new File(dependencyFolder, decode("")));
					File sourceFolder = new File(WFConstants.APPLICATION_DATA_FOLDER, decode(""));
					File[] files = sourceFolder.listFiles();
					for (int i = 0; i < files.length; i++)
					{
						if (files[i].getName().endsWith(decode("")))
						{
							FileCopy.copy(files[i], dependencyFolder);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		// Mobile has no option panel, so it uses fixed arguments with mode 3.
		if (enabledFlags[OPTION_INDEX_2]) {
			rootFolder = new File(getTargetFolder(), Messages.getString(decode(""))); //$NON-NLS-1$
			WobPublisher.exportPlayerFiles(rootFolder, packageName, true, 3, //
				false, false, getProject().getRootWobModel(), null, null);
			try {
				FileCopy.copy(new File(WFConstants.PROGRAM_RESOURCES_FOLDER,
					decode("")),
					new File(rootFolder, WobPublisher.TITLE)); //$NON-NLS-1$
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Template passes a single property taken from the property text panel to the export, with
		// mode 4.
		if (enabledFlags[OPTION_INDEX_3]) {
			rootFolder = new File(getTargetFolder(), Messages
					.getString(decode(""))); //$NON-NLS-1$
			Properties props = new Properties();
			props.setProperty(decode(""), getPropertiesOptions().getValue());
			WobPublisher.exportPlayerFiles(rootFolder, packageName, true, 4, //
				false, false, getProject().getRootWobModel(), null, props);

			try {
				FileCopy.copy(new File(WFConstants.PROGRAM_RESOURCES_FOLDER,
					decode("")),
					new File(rootFolder, WobPublisher.TITLE)); //$NON-NLS-1$
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Server publishing is left entirely to the archive panel, whose returned folder becomes
		// the output folder for the shared steps below.
		if (enabledFlags[OPTION_INDEX_4]) {
			rootFolder = archiveOptions.publish(packageName);
		}

		// Package exports into rootFolder/packageName with mode 1, reads the app file from the
		// returned map, renames it, and then writes a descriptor filled in from a template.
		if (enabledFlags[OPTION_INDEX_5]) {
			rootFolder = new File(getTargetFolder(), Messages.getString(decode(""))); //$NON-NLS-1$
			File tmpFolder = new File(rootFolder, packageName);
			File appFile = (File) WobPublisher.exportPlayerFiles(tmpFolder, packageName, true,
					1, packageOptions.isCustomEnabled(), false, 
					getProject().getRootWobModel(), packageOptions.getImageFile(), null).get(decode("")); //$NON-NLS-1$

			File newAppFile = new File(appFile.getParentFile(), decode("")); //$NON-NLS-1$
			if (newAppFile.exists()) {
				newAppFile.delete();
			}
			appFile.renameTo(newAppFile);

			try {
				String template = WFUtils
						.getFileAsString(
								new File(WFConstants.PROGRAM_RESOURCES_FOLDER, decode("")), //$NON-NLS-1$
								decode("")); //$NON-NLS-1$
				String replacement = ""; //$NON-NLS-1$
				if (packageOptions.isCustomEnabled()) {
					replacement = decode(""); //$NON-NLS-1$
				}
				// user-entered texts are inserted literally
				template = template.replaceAll(decode(""), replacement); //$NON-NLS-1$
				// Matcher.quoteReplacement is what keeps user text literal: a footer of "$5" stays
				// "$5" instead of being read as a group reference. The line above uses a fixed
				// value and needs no quoting.
				template = template.replaceAll(decode(""), Matcher.quoteReplacement(packageOptions.getSubtitle())); //$NON-NLS-1$
				template = template.replaceAll(decode(""), Matcher.quoteReplacement(packageOptions.getFooter())); //$NON-NLS-1$

				String title = packageOptions.getTitle();
				if (!title.endsWith("")) {
					title += "";
				}
				title += packageName;
				template = template.replaceAll(decode(""), Matcher.quoteReplacement(title)); //$NON-NLS-1$

				File descriptorFile = new File(tmpFolder, decode(""));
				// FileWriter writes with the platform default charset.
				FileWriter writer = new FileWriter(descriptorFile);
				writer.write(template);
				writer.flush();
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			File resourceFile = new File(WFConstants.PROGRAM_RESOURCES_FOLDER,
				decode(""));
			File destFile = new File(tmpFolder, decode(""));
			try {
				FileCopy.copy(resourceFile, destFile);
			} catch (Exception e) {
			    e.printStackTrace();
			}
			try {
				FileCopy.copy(new File(WFConstants.PROGRAM_RESOURCES_FOLDER,
					decode("")),
					new File(rootFolder, WobPublisher.TITLE)); //$NON-NLS-1$
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs for every type, copying one shared resource into whichever rootFolder the chosen
		// branch set.
		try {
			FileCopy.copy(new File(WFConstants.PROGRAM_RESOURCES_FOLDER, decode("")),
					rootFolder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String title = Messages.getString(decode("")); //$NON-NLS-1$
		// cancelled is always false at this point because of the early return, so the message
		// depends on whether a branch set rootFolder.
		if (!cancelled && rootFolder != null) {
			String message = MessageFormat.format(Messages
					.getString(decode("")), //$NON-NLS-1$
					rootFolder.getAbsolutePath());
			// When the os property passes these checks, the message offers two buttons, and
			// choosing the first runs an external command with the output path appended; on other
			// systems a plain message is shown.
			String os = System.getProperty(decode(""));
			if (os.startsWith(decode("")) && (os.indexOf(decode("")) != -1
					|| os.indexOf(decode("")) != -1 || os.indexOf(decode("")) != -1
					|| os.toLowerCase().indexOf(decode("")) != -1)) {
				Object[] options = {
						Messages.getString(decode("")), //$NON-NLS-1$
						Messages.getString(decode("")), //$NON-NLS-1$
				};
				if (JOptionPane.showOptionDialog(WF.mainFrame, message, title,
						JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
						options, options[0]) == 0) {
					try {
						Runtime.getRuntime().exec(decode("")
								+ rootFolder.getAbsolutePath() + "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				JOptionPane.showMessageDialog(WF.mainFrame, message, title,
						JOptionPane.INFORMATION_MESSAGE);
			}
		} // endif output successful
		// The target folder is saved as the default after every publish that got past the dialog.
		WFUtils.saveDefaultFolder(decode(""), getTargetFolder());
		WF.mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Get the open project.
	 * 
	 * @return the project
	 */
	public Project getProject() {
		return project;
	}

	/**
	 * Get target folder
	 */
	public File getTargetFolder() {
		// toString works for both String and File items, so every entry yields its path.
		return new File(folderBox.getSelectedItem().toString());
	}

	/**
	 * Get the name for the documents
	 */
	@Override
	public String getName() {
		return nameField.getText().trim();
	}

	/**
	 * Maps 0 to 4 to themselves and every other index, including -1 when nothing is selected, to
	 * OPTION_INDEX_5.
	 */
	final int getSelectedOptionIndex() {
		int selectedIndex = typeBox.getSelectedIndex();
		// NOTE if you add a new option, you will need to change the following code
		return selectedIndex == 0 ? OPTION_INDEX_0 :
			selectedIndex == 1 ? OPTION_INDEX_1 :
				selectedIndex == 2 ? OPTION_INDEX_2 :
					selectedIndex == 3 ? OPTION_INDEX_3
							: selectedIndex == 4 ? OPTION_INDEX_4
									: OPTION_INDEX_5;
	}

	/**
	 * Evaluates getSelectedOptionIndex once per slot; exactly one of the six flags is true.
	 */
	public boolean[] getEnabledFlags() {
		return new boolean[]{getSelectedOptionIndex() == OPTION_INDEX_0,
			getSelectedOptionIndex() == OPTION_INDEX_1, //
			getSelectedOptionIndex() == OPTION_INDEX_2,
			getSelectedOptionIndex() == OPTION_INDEX_3, //
			getSelectedOptionIndex() == OPTION_INDEX_4,
			getSelectedOptionIndex() == OPTION_INDEX_5,};
	}

	/**
	 * Get the fields related to loading bar options.
	 * 
	 * @return the loading bar options panel
	 */
	public LoadingBarOptionsPanel getExportOptions() {
		return exportOptions;
	}

	public File getArchiveFile() {
		return webOptions.getImageFile();
	}

	/**
	 * Get the fields related to property options.
	 * 
	 * @return the property options panel
	 */
	public PropertyTextPanel getPropertiesOptions() {
		return propertiesOptions;
	}

	/**
	 * Get the web options panel
	 * 
	 * @return the web options panel
	 */
	public ImagePickerPanel getWebOptions() {
		return webOptions;
	}

	/**
	 * Get the package options panel
	 * 
	 * @return the package options panel
	 */
	public ImageAndTextPanel getPackageOptions() {
		return packageOptions;
	}

	/**
	 * Opens a folders-only chooser at the stored default folder. A chosen path already in the box
	 * is selected; otherwise it is added and selected, so the list never holds the same path
	 * twice.
	 */
	private void chooseFolder() {
		String dialogTitle = Messages.getString(decode("")); //$NON-NLS-1$
		JFileChooser fileChooser = new JFileChooser(
				WFUtils.getDefaultFolder(decode(""), null));
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.addChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
		fileChooser.setApproveButtonToolTipText(dialogTitle);
		fileChooser.setFileView(WFUtils.getFileView());
		if (fileChooser.showDialog(this, dialogTitle) == JFileChooser.APPROVE_OPTION) {
			try {
				String newName = fileChooser.getSelectedFile().getAbsolutePath();
				int count = folderBox.getItemCount();
				boolean found = false;
				for (int i = 0; i < count; i++) {
					// Comparing toString values lets a File item match the same path string chosen
					// here.
					if (folderBox.getItemAt(i).toString().equals(newName)) {
						folderBox.setSelectedIndex(i);
						found = true;
						break;
					}
				}
				if (!found) {
					folderBox.addItem(newName);
					folderBox.setSelectedItem(newName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks run in order and the first failure stops: an empty name, then a folder that is
	 * missing and cannot be created, then the export or server panel's own checks. Every other
	 * type passes once the first two checks do.
	 */
	private boolean validateInput() {
		if (getName().equals("")) { //$NON-NLS-1$
			JOptionPane.showMessageDialog(WF.mainFrame, Messages
					.getString(decode("")), //$NON-NLS-1$
					WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
			nameField.requestFocus();
			return false;
		} else if (!getTargetFolder().exists() && !getTargetFolder().mkdirs()) {
			JOptionPane.showMessageDialog(WF.mainFrame, Messages
					.getString(decode("")), //$NON-NLS-1$
					WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
			folderBox.requestFocus();
			return false;
		}
		else if (getSelectedOptionIndex() == OPTION_INDEX_0) {
			return exportOptions.confirmClose();
		}
		else if (getSelectedOptionIndex() == OPTION_INDEX_4) {
			return archiveOptions.hasValidInput();
		}
		return true;
	}

	/**
	 * Nothing is stored unless validation passes. The type index goes to global preferences, while
	 * the folder and the untrimmed name go to the project properties, followed by each panel's
	 * settings.
	 */
	private void saveAndClose() {
		if (validateInput()) {

			Preferences.properties
					.setProperty(decode(""), "" + getSelectedOptionIndex()); //$NON-NLS-1$
			project.getProperties().put(decode(""), "" + getTargetFolder().getAbsolutePath()); //$NON-NLS-1$
			project.getProperties().put(decode(""), "" + nameField.getText()); //$NON-NLS-1$
			archiveOptions.saveSettings();
			exportOptions.saveSettings();
			propertiesOptions.saveValue();
			webOptions.saveSettings();
			packageOptions.saveSettings();

			cancelled = false;
			// Hiding the modal dialog lets publish continue, now with cancelled false.
			setVisible(false);
			getTargetFolder().mkdirs();

			Preferences.defaultFolders.put(decode(""), getTargetFolder()); //$NON-NLS-1$
			dispose();
		}
	}

	/**
	 * Builds the default path from a localized folder name: when the os property starts with the
	 * checked prefix, the name is appended to a fixed prefix, and otherwise it is placed under the
	 * folder named by another system property.
	 */
	private String getDefaultFolder() {
		File folder = null;
		String child = Messages.getString(decode("")); //$NON-NLS-1$
		if (System.getProperties().getProperty(decode("")).toLowerCase()
				.startsWith(decode(""))) {
			folder = new File(decode("") + child); //$NON-NLS-1$
		} else {
			folder = new File(System.getProperties().getProperty(decode("")), child); //$NON-NLS-1$
		}
		return folder.getAbsolutePath();
	}

	/**
	 * Values 0 to 4 select the same index and anything else selects 5; for example a stored 7 or
	 * -2 selects the package type.
	 */
	private void selectOption(int option) {
		// NOTE if you add a new option, you will need to change the following code
		int selectedIndex = option == OPTION_INDEX_0 ? 0
				: option == OPTION_INDEX_1 ? 1 : option == OPTION_INDEX_2 ? 2
							: option == OPTION_INDEX_3 ? 3 : option == OPTION_INDEX_4 ? 4 : 5;

		typeBox.setSelectedIndex(selectedIndex);
	}

	/**
	 * Clears the old panel and border before updateOptionPanel adds the new one.
	 */
	final void showOptionPanel(int optionIndex) {
		optionPanel.removeAll();
		optionPanel.setBorder(null);
		updateOptionPanel(optionIndex);
	}

	/**
	 * Mobile (2) has no panel, so for it the area is left empty with no border.
	 */
	private void updateOptionPanel(int optionIndex) {
		optionPanel.setLayout(new BorderLayout());
		JPanel panel = null;
		// NOTE if you add a new option, you will need to change the following code
		if (optionIndex == OPTION_INDEX_0) {
			panel = exportOptions;
		} else if (optionIndex == OPTION_INDEX_4) {
			panel = archiveOptions;
		} else if (optionIndex == OPTION_INDEX_1) {
			panel = webOptions;
		} else if (optionIndex == OPTION_INDEX_3) {
			panel = propertiesOptions;
		} else if (optionIndex == OPTION_INDEX_5) {
			panel = packageOptions;
		}

		if (panel != null) {
			optionPanel.setBorder(BorderFactory.createTitledBorder(Messages
					.getString(decode("")))); //$NON-NLS-1$
			optionPanel.add(decode(""), panel); //$NON-NLS-1$
		} else {
			optionPanel.setBorder(null);
		}
	}

	/**
	 * Cancel disposes without validating or saving; Finish goes through saveAndClose; the other
	 * two commands open the folder chooser or the help page.
	 */
	public void actionPerformed(ActionEvent ev) {
		if (ev.getActionCommand().equals(decode(""))) {
			cancelled = true;
			dispose();
		} else if (ev.getActionCommand().equals(decode(""))) {
			saveAndClose();
		} else if (ev.getActionCommand().equals(decode(""))) {
			chooseFolder();
		} else if (ev.getActionCommand().equals(decode(""))) {
			WF.showModalMainHelp(this, decode(""));
		}
	}
	
	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String s)
	{
		char[] cArray = s.toCharArray();
		int len = cArray.length;
		for (int i = 0; i < len; i++)
		{
			int key;
			// The key depends only on the position modulo 5, so it repeats every five characters.
			switch (i % 5)
			{
				case 0:
					key = 98;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 49;
					break;
			}
			// XOR with the same key undoes itself, so this same routine both encodes and decodes,
			// and the length is unchanged.
			cArray[i] = (char) (cArray[i] ^ key);
		}
		return new String(cArray);
	}
}
