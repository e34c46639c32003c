/*
 * Provides a modal dialog that edits rich text for a TextImage and renders it, over a chosen
 * background, into an image file. The constructors store the TextImage and an optional image, and
 * initialize() then loads the TextImage's RTF bytes into a styled document and builds the menus,
 * popup, options panel and toolbar around one shared set of actions. Option controls route through
 * actionPerformed to applyChanges, which validates the fields and resizes and reborders the editor
 * to match the image. saveToImage copies every setting and the RTF and plain text back into the
 * TextImage, renders the image into the temporary folder and disposes the dialog.
 */
package com.galnotec.gui.textimage;

import com.galnotec.gui.WF;
import com.galnotec.gui.misc.ColorButton;
import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.rtf.RTFEditorKit;
import javax.swing.undo.UndoManager;

/**
 * Acts as the listener for its own option controls (resize and configure buttons, padding fields,
 * border combo, centering button); the editor, menus and buttons use helper listeners that are
 * given this dialog.
 */
public class TextImageDialog extends JDialog implements ActionListener {

	/**
	 * Rich text editor that holds the document and paints the text into the rendered image in
	 * renderImageToFile.
	 */
	BreakPointEditorListener editorPane;

	private JMenuBar menuBar;

	private JFileChooser fileChooser;

	/**
	 * Built by collectActions from the editor's own actions, each wrapped in a DelegatingAction;
	 * findAction reads it, so it must be filled before createActions and createEditMenu run.
	 */
	private Hashtable actionsByName;

	JPopupMenu popupMenu;

	private JMenuItem clearMenuItem;

	private StyledEditorKit styledEditorKit;

	private RTFEditorKit rtfEditorKit;

	/**
	 * Styled document shared by the editor; resetDocument replaces it when a file is loaded, so
	 * code must read this field rather than keep an old reference.
	 */
	DefaultStyledDocument document;

	private DocumentChangeListener documentListener;

	private UndoableEditHandler undoableEditListener;

	protected String[] imageFormatExtensions;

	protected String[] imageFormatLabels;

	/**
	 * Set, along with hasLoadedFile, when loadFromFile reads a file; starts as true.
	 */
	protected boolean documentDirty = true;

	protected boolean hasLoadedFile = false;

	/**
	 * Editor mode that hides the size row, and with mode 3 also hides the name, color, opacity and
	 * border rows in buildOptionsPanel.
	 */
	public static final int MODE_READ_ONLY = 2;

	public String NEWLINE = "\n";

	protected UndoManager undoManager;

	protected UndoAction undoAction;

	protected RedoAction redoAction;

	protected Action boldAction, italicAction, underlineAction, alignLeftAction,
			alignRightAction, alignCenterAction, fontColorAction;

	protected Action cutAction, copyAction, pasteAction;

	/**
	 * The ten editing, style and alignment actions, collected once createActions has made them.
	 */
	protected Action[] allActions;

	/**
	 * Target of the last render, set in renderImageToFile even if writing fails, and returned by
	 * getImageFile.
	 */
	private File imageFile;

	/**
	 * Pixel size of the image; the editor holder panel is locked to it, and the resize dialog
	 * replaces it.
	 */
	private Dimension imageSize;

	private JLabel sizeLabel;

	private JTextField imageNameField;

	private JCheckBox antialiasCheckBox;

	JSlider alphaSlider;

	ColorButton colorButton;

	private JLabel colorLabel;

	private JComboBox borderComboBox;

	/**
	 * Editor padding; after applyChanges the bottom value is always 0, since only top, left and
	 * right fields exist.
	 */
	private Insets padding;

	private NumberTextField topPaddingField;

	private NumberTextField leftPaddingField;

	private NumberTextField rightPaddingField;

	JComboBox fontFamilyComboBox;

	JComboBox fontSizeComboBox;

	Action fontAction;

	/**
	 * Gray panel whose preferred, minimum and maximum sizes are all pinned to imageSize, so the
	 * editor inside it takes exactly the image's size.
	 */
	private JPanel editorHolderPanel;

	Image image;

	private TextImage textImage;

	/**
	 * Resolved once when the class loads, so both constructors pass the same title to the modal
	 * JDialog.
	 */
	private static final String DIALOG_TITLE = Messages
		.getString(decodeString(""));

	boolean autoApply = true;

	boolean previewEnabled = true;

	/**
	 * The TextImage and image must be stored before initialize(), which reads both at once.
	 */
	public TextImageDialog(Frame owner, Image image, TextImage element) {
		super(owner, DIALOG_TITLE, true);
		textImage = element;
		this.image = image;
		initialize();
	}

	/**
	 * Same as the Frame constructor, for dialogs opened from another dialog.
	 */
	public TextImageDialog(Dialog owner, Image image, TextImage element) {
		super(owner, DIALOG_TITLE, true);
		textImage = element;
		this.image = image;
		initialize();
	}

	public TextImage getTextImage() {
		return textImage;
	}

	/**
	 *  Inicializa o dialogo.
	 */
	public void initialize() {
		// The stored dimension is used unless an image was given, in which case the image's own
		// width and height win.
		imageSize = getTextImage().getImageDimension();
		if (image != null) {
			imageSize = new Dimension(image.getWidth(this), image.getHeight(this));
		}
		padding = getTextImage().getInsets();

		// Closing the window does nothing by itself; DisposeOnCloseListener handles the close
		// instead.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new DisposeOnCloseListener(this));
		getContentPane().setLayout(new BorderLayout());

		undoManager = new UndoManager();
		// Keeps up to 1000 edits for undo.
		undoManager.setLimit(1000);

		imageFormatExtensions = new String[] {
			decodeString(""), decodeString("")
		};
		imageFormatLabels = new String[] {
			Messages.getString(decodeString("")),
			Messages.getString(decodeString("")) };
		fileChooser = new JFileChooser();
		ExtensionFileFilter defaultFilter = new ExtensionFileFilter(this,
			imageFormatExtensions[0], imageFormatLabels[0]);
		// Starts at 1 because entry 0 becomes the default filter set just below.
		for (int i = 1; i < imageFormatExtensions.length; i++) {
			fileChooser.addChoosableFileFilter(new ExtensionFileFilter(this,
					imageFormatExtensions[i], imageFormatLabels[i]));
		}

		fileChooser.setFileFilter(defaultFilter);

		// Opens the chooser in the folder named by a system property, falling back to the install
		// folder, and leaves the chooser's own default if neither exists.
		File s = new File(System.getProperty(decodeString("")));
		if (!s.exists()) {
			s = WFConstants.INSTALL_FOLDER;
		}
		if (s.exists()) {
			fileChooser.setCurrentDirectory(s);
		}

		/*
		 * Rich text
		 */
		document = new DefaultStyledDocument();
		styledEditorKit = new StyledEditorKit();
		rtfEditorKit = new RTFEditorKit();
		// Reads the TextImage's stored RTF bytes into the new document at offset 0; a read failure
		// is only printed, and the editor opens with whatever was read.
		try {
			rtfEditorKit.read(new ByteArrayInputStream(getTextImage().getText()),
					document, 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		//Listeners para o documento
		documentListener = new DocumentChangeListener(this);
		// Attached only to this first document; it receives the edits that the undo and redo
		// actions work on.
		undoableEditListener = new UndoableEditHandler(this);
		document.addDocumentListener(documentListener);
		document.addUndoableEditListener(undoableEditListener);

		editorPane = new BreakPointEditorListener(this, document);
		editorPane.setOpaque(false);
		WFUtils.setInitialFocus(this, editorPane);

		menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu(Messages.getString(decodeString("")));

		// Must run before createActions and the menu builders, which look up editor actions by
		// name in the table this fills.
		collectActions(editorPane);
		createActions();

		JMenu styleMenu = createStyleMenu();
		// Undo and redo must exist before createEditMenu, which adds them to the menu.
		undoAction = new UndoAction(this);
		redoAction = new RedoAction(this);
		JMenu editMenu = createEditMenu();
		JMenu alignMenu = createAlignMenu();
		JMenu insertMenu = createInsertMenu();

		clearMenuItem = new JMenuItem(Messages.getString(decodeString("")));
		clearMenuItem.addActionListener(new ClearListener(this));

		// A second edit, style and align menu is built for the popup because a Swing component can
		// have only one parent; both copies share the same Action objects, so enabling or
		// disabling stays in step.
		popupMenu = createEditMenu().getPopupMenu();
		popupMenu.addSeparator();
		popupMenu.add(createStyleMenu());
		popupMenu.add(createAlignMenu());

		// The popup is attached to the editor; PopupMouseListener, added below, receives the
		// editor's mouse events.
		editorPane.add(popupMenu);

		fileMenu.add(clearMenuItem);
		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(alignMenu);
		menuBar.add(styleMenu);
		menuBar.add(insertMenu);
		setJMenuBar(menuBar);

		//Painel do editor de texto
		JPanel editorPanel = new JPanel(new FlowLayout());
		editorPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
			.createEtchedBorder(), Messages.getString(decodeString(""))));
		editorHolderPanel = new JPanel();
		editorHolderPanel.setBackground(Color.LIGHT_GRAY);
		editorHolderPanel.setLayout(new BorderLayout());
		editorHolderPanel.add(editorPane);
		editorPanel.add(editorHolderPanel);
		// With BorderLayout the string argument names the region this panel goes to; the options
		// panel and toolbar are placed the same way.
		getContentPane().add(decodeString(""), editorPanel);

		//Painel com os botoes da caixa de dialogo
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		EditorActionListener editorActionListener = new EditorActionListener(this);

		JButton okButton = new JButton(WFStrings.OK_BUTTON_STRING);
		okButton.setActionCommand(decodeString(""));
		okButton.addActionListener(editorActionListener);
		buttonPanel.add(okButton);

		JButton cancelButton = new JButton(WFStrings.CANCEL_BUTTON_STRING);
		cancelButton.setActionCommand(decodeString(""));
		cancelButton.addActionListener(editorActionListener);
		buttonPanel.add(cancelButton);

		JButton helpButton = new JButton(WFStrings.HELP_BUTTON_STRING);
		helpButton.setActionCommand(decodeString(""));
		helpButton.addActionListener(editorActionListener);
		buttonPanel.add(helpButton);

		getContentPane().add(decodeString(""), buttonPanel);

		editorPane.addMouseListener(new PopupMouseListener(this));

		buildOptionsPanel();

		fontAction = new FontAction(this);

		// Lists every font family the local graphics environment reports; FontFamilyListener
		// reacts to changes.
		fontFamilyComboBox = new JComboBox(
			GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getAvailableFontFamilyNames());
		fontFamilyComboBox.setEditable(false);
		fontFamilyComboBox.addActionListener(new FontFamilyListener(this));

		fontSizeComboBox = new JComboBox(new Object[] {
			"", "", "", "", decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""),
			decodeString("") });
		fontSizeComboBox.setEditable(false);
		fontSizeComboBox.addActionListener(new FontSizeListener(this));

		//Inicializa a fonte das caixas de acordo com o estado inicial do editor
		if (editorPane.getText().trim().equals("")) {
			fontFamilyComboBox.setSelectedItem(decodeString(""));
			fontSizeComboBox.setSelectedItem(decodeString(""));
		} else {
			String fontName = StyleConstants.getFontFamily(editorPane
				.getInputAttributes());
			String fontSize = String.valueOf(StyleConstants.getFontSize(editorPane
				.getInputAttributes()));
			fontFamilyComboBox.setSelectedItem(fontName);
			fontSizeComboBox.setSelectedItem(fontSize);
		}
		//Listener de movimento do cursor no editor
		editorPane.addCaretListener(new CaretPositionListener(this));

		// Both boxes keep the family box's natural height, and their maximum size is fixed so the
		// toolbar cannot stretch them; on Mac they are wider, 220 and 70 pixels instead of 160 and
		// 50.
		int smallHeight = fontFamilyComboBox.getPreferredSize().height;
		int largeWidthFamily = WFConstants.isMac() ? 220 : 160;
		fontFamilyComboBox.setMaximumSize(new Dimension(largeWidthFamily,
			smallHeight));
		fontFamilyComboBox
			.setPreferredSize(new Dimension(largeWidthFamily, smallHeight));

		int largeWidthSize = WFConstants.isMac() ? 70 : 50;
		fontSizeComboBox.setMaximumSize(new Dimension(largeWidthSize, smallHeight));
		fontSizeComboBox.setPreferredSize(new Dimension(largeWidthSize, smallHeight));

		JToolBar toolBar = createToolBar();
		getContentPane().add(decodeString(""), toolBar);

		// Must come last: applyChanges reads the padding fields, border combo and color button
		// that buildOptionsPanel created.
		applyChanges();
	}

	/**
	 * Size the editor wants for its current content, border and padding.
	 */
	public Dimension getEditorPreferredSize() {
		return editorPane.getPreferredSize();
	}

	/**
	 *  Aplica tamanho, margens, borda e cor de fundo ao editor.
	 */
	private void applyChanges() {
		// Nothing changes when validation fails, so the editor keeps its previous size, border and
		// color.
		if (!validateInput()) {
			return;
		}

		// Setting all three sizes stops the layout from growing or shrinking the editor away from
		// the image size.
		editorHolderPanel.setPreferredSize(imageSize);
		editorHolderPanel.setMinimumSize(imageSize);
		editorHolderPanel.setMaximumSize(imageSize);

		if (sizeLabel != null) {
			sizeLabel.setText(imageSize.width + decodeString("") + imageSize.height);
		}

		// Bottom padding is forced to 0. For example top 10, left 5, right 5 gives Insets(10, 5,
		// 0, 5).
		padding = new Insets(topPaddingField.getInteger(), leftPaddingField
			.getInteger(), 0, rightPaddingField.getInteger());
		Border border = ((BorderData) borderComboBox.getSelectedItem()).createBorder();
		Border paddingBorder = BorderFactory.createEmptyBorder(padding.top,
			padding.left, padding.bottom, padding.right);
		// The chosen border is the outer part and the padding an empty inner border, so the
		// padding sits between the border line and the text.
		editorPane.setBorder(BorderFactory.createCompoundBorder(border, paddingBorder));
		editorPane.setBackground(colorButton.getColor());

		repaint();
		refreshLayout();
	}

	/**
	 *  Salva o texto para o objeto TextImage.
	 */
	final void saveToImage() {
		// Copies every option into the TextImage before the text, so the TextImage holds the full
		// state when the image is rendered.
		getTextImage().setAntialiasing(antialiasCheckBox.isSelected());
		getTextImage().setBgColor(colorButton.getColor());
		getTextImage().setBorderData((BorderData) borderComboBox.getSelectedItem());
		getTextImage().setImageName(imageNameField.getText().trim());
		getTextImage().setInsets(padding);
		getTextImage().setImageDimension(imageSize);

		// Serializes the whole document, from 0 to its length, as RTF; a write error is printed
		// and leaves the array empty or partial.
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try {
			rtfEditorKit.write(result, document, 0, document.getLength());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		getTextImage().setPlainText(editorPane.getText());//Salva o texto simples
		getTextImage().setText(result.toByteArray());//Salva rtf
		// The 0 to 100 slider value is stored as a float percentage, the same scale the slider
		// reads back in buildOptionsPanel.
		getTextImage().setBgOpacity((float) alphaSlider.getValue());

		// Rendering comes after the TextImage is updated, and the dialog is disposed even if
		// rendering failed.
		renderImageToFile();

		dispose();
	}

	/**
	 *  Valida os dados inseridos antes de ser criada a imagem do texto.
	 */
	final boolean validateInput() {
		// The name is required even in modes where its field is hidden; it then holds whatever
		// name the TextImage already had.
		if (imageNameField.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(this, Messages
				.getString(decodeString("")),
				WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
			imageNameField.requestFocus();
			return false;
		}

		// Fields are checked top, left, right, and only the first one that fails check() gets
		// focus; their limits are set in buildOptionsPanel.
		if (!topPaddingField.check()) {
			topPaddingField.requestFocus();
			return false;
		}
		if (!leftPaddingField.check()) {
			leftPaddingField.requestFocus();
			return false;
		}
		if (!rightPaddingField.check()) {
			rightPaddingField.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Marks the editor for a new layout before WFUtils resizes the window to fit the new editor
	 * size.
	 */
	private void refreshLayout() {
		editorPane.invalidate();
		WFUtils.updateWindowSize(this);
	}

	public void actionPerformed(ActionEvent e) {
		// Dispatches on the action command of the control that fired; apart from the resize and
		// centering cases, each branch reapplies the current option values.
		if (e.getActionCommand().equals(decodeString(""))) {
			// Opens a modal size dialog seeded with the current width and height; it blocks until
			// the dialog closes.
			ImageSizeDialog dialog = new ImageSizeDialog(this, imageSize.width,
				imageSize.height, this);
			WF.showCenteredWindow(dialog);

			if (dialog.isConfirmed()) {
				// Copies the chosen size into a new Dimension so the dialog's object is not kept
				// after the dialog is disposed.
				imageSize = new Dimension(dialog.getChosenSize());
				applyChanges();
			}

			dialog.dispose();
		} else if (e.getActionCommand().equals(decodeString(""))) {
			applyChanges();
		} else if (e.getActionCommand().equals(decodeString(""))) {
			applyChanges();
		} else if (e.getActionCommand().equals(decodeString(""))) {
			((BorderData) borderComboBox.getSelectedItem()).configure(this);
			// The selected border object configures itself with this dialog as parent before the
			// settings are reapplied.
			applyChanges();
		} else if (e.getActionCommand().equals(decodeString(""))) {
			applyChanges();
		} else if (e.getActionCommand().equals(decodeString(""))) {
			// The top field is emptied and the settings applied first, so the editor's preferred
			// height is measured without the old top padding.
			topPaddingField.setText("");
			applyChanges();
			Dimension pSize = editorPane.getPreferredSize();
			// Half of the spare height becomes the top padding: image height 200 and content
			// height 80 give (200 - 80) / 2 = 60; content taller than the image gives a negative
			// value, clamped to 0.
			int topValue = Math.max(0, (imageSize.height - pSize.height) / 2);
			topPaddingField.setText(topValue + "");
			applyChanges();
		}
	}

	/**
	 *  Monta o painel de opcoes da imagem.
	 */
	private void buildOptionsPanel() {
		// Lays out ten grid rows, label in column 0 and control in columns 1 to 2; each control is
		// created even when its mode hides it, because validateInput, applyChanges and saveToImage
		// read them all.
		JPanel optionsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(3, 5, 3, 5);
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;

		// Modes 2 and 3 decide what is shown: mode 2 hides the size row, and modes 2 and 3 both
		// hide name, color, opacity and border rows; antialias, padding and centering controls are
		// shown in every mode.
		if (getTextImage().getEditorMode() != MODE_READ_ONLY) {
			optionsPanel.add(
				new JLabel(Messages.getString(decodeString(""))), gbc);
		}

		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		// Shows the starting size; applyChanges refreshes this text whenever the size changes.
		sizeLabel = new JLabel(imageSize.width + decodeString("") + imageSize.height);
		if (getTextImage().getEditorMode() != MODE_READ_ONLY) {
			optionsPanel.add(sizeLabel, gbc);
		}

		JButton resizeButton = new JButton(WFStrings.CHANGE_BUTTON_STRING);
		resizeButton.setMaximumSize(resizeButton.getPreferredSize());
		resizeButton.setFocusable(false);
		resizeButton.setActionCommand(decodeString(""));
		resizeButton.addActionListener(this);
		gbc.gridx = 2;
		// A weight near zero gives the button column almost none of the extra width while it still
		// counts as weighted; the next lines restore weight 1.
		gbc.weightx = 0.0000000001D;
		gbc.anchor = GridBagConstraints.EAST;
		if (getTextImage().getEditorMode() != MODE_READ_ONLY) {
			optionsPanel.add(resizeButton, gbc);
		}
		gbc.weightx = 1.0D;

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		if ((getTextImage().getEditorMode() != MODE_READ_ONLY)
				&& (getTextImage().getEditorMode() != 3)) {
			optionsPanel.add(
				new JLabel(Messages.getString(decodeString(""))),
				gbc);
		}

		gbc.gridx = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Ten columns wide and filled with the TextImage's current name.
		imageNameField = new JTextField(getTextImage().getImageName(), 10);
		if ((getTextImage().getEditorMode() != MODE_READ_ONLY)
				&& (getTextImage().getEditorMode() != 3)) {
			optionsPanel.add(imageNameField, gbc);
		}
		gbc.gridwidth = 1;

		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		antialiasCheckBox = new JCheckBox(Messages
			.getString(decodeString("")), getTextImage()
			.isAntialiasing());
		antialiasCheckBox.setFocusable(false);
		optionsPanel.add(antialiasCheckBox, gbc);
		gbc.gridwidth = 1;

		colorLabel = new JLabel(Messages.getString(decodeString("")));
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		if ((getTextImage().getEditorMode() != MODE_READ_ONLY)
				&& (getTextImage().getEditorMode() != 3)) {
			optionsPanel.add(colorLabel, gbc);
		}

		// Starts with the TextImage's background color, which applyChanges paints behind the
		// editor and renderImageToFile uses for the image background.
		colorButton = new EditorColorButton(this, getTextImage().getBgColor());
		colorButton.setFocusable(false);
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		if ((getTextImage().getEditorMode() != MODE_READ_ONLY)
				&& (getTextImage().getEditorMode() != 3)) {
			optionsPanel.add(colorButton, gbc);
		}

		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		if ((getTextImage().getEditorMode() != MODE_READ_ONLY)
				&& (getTextImage().getEditorMode() != 3)) {
			optionsPanel.add(
				new JLabel(Messages.getString(decodeString(""))), gbc);
		}

		gbc.gridx = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;

		JPanel alphaPanel = new JPanel();
		alphaPanel.setLayout(new BoxLayout(alphaPanel, BoxLayout.X_AXIS));
		alphaPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		// Slider runs from 0 to 100, starting from the stored opacity cut to an int;
		// AlphaSliderListener gets the same label text used in the border title.
		alphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, (int) getTextImage()
			.getBgOpacity());
		alphaSlider.setFocusable(false);

		String alphaText = Messages
			.getString(decodeString(""));
		alphaSlider.addChangeListener(new AlphaSliderListener(this, alphaText));

		TitledBorder border = new TitledBorder(new EtchedBorder());
		// The title joins the label and current value, for example the label followed by 40 for a
		// slider at 40.
		border.setTitle(alphaText + alphaSlider.getValue());

		alphaSlider.repaint();
		alphaSlider.setBorder(border);
		if ((getTextImage().getEditorMode() != MODE_READ_ONLY)
				&& (getTextImage().getEditorMode() != 3)) {
			optionsPanel.add(alphaSlider, gbc);
		}

		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		optionsPanel.add(
			new JLabel(Messages.getString(decodeString(""))), gbc);

		// Each padding field accepts 0 to 100000 and sends its action command to this dialog when
		// Enter is pressed, which reapplies the settings.
		topPaddingField = new NumberTextField(new Integer(padding.top), 4);
		topPaddingField.setActionCommand(decodeString(""));
		topPaddingField.addActionListener(this);
		topPaddingField.setMin(0);
		topPaddingField.setMax(100000);
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		optionsPanel.add(topPaddingField, gbc);

		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		optionsPanel.add(
			new JLabel(Messages.getString(decodeString(""))), gbc);

		leftPaddingField = new NumberTextField(new Integer(padding.left), 4);
		leftPaddingField.setActionCommand(decodeString(""));
		leftPaddingField.addActionListener(this);
		leftPaddingField.setMin(0);
		leftPaddingField.setMax(100000);
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		optionsPanel.add(leftPaddingField, gbc);

		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		optionsPanel.add(
			new JLabel(Messages.getString(decodeString(""))), gbc);

		rightPaddingField = new NumberTextField(new Integer(padding.right), 4);
		rightPaddingField.setActionCommand(decodeString(""));
		rightPaddingField.addActionListener(this);
		rightPaddingField.setMin(0);
		rightPaddingField.setMax(100000);
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		optionsPanel.add(rightPaddingField, gbc);

		// Sits on row 8 in the same two columns as the padding fields; it runs the vertical
		// centering in actionPerformed.
		gbc.gridy = 8;
		JButton vertCenterButton = new JButton(Messages
			.getString(decodeString("")));
		vertCenterButton.setActionCommand(decodeString(""));
		vertCenterButton.addActionListener(this);
		optionsPanel.add(vertCenterButton, gbc);

		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 9;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		if ((getTextImage().getEditorMode() != MODE_READ_ONLY)
				&& (getTextImage().getEditorMode() != 3)) {
			optionsPanel.add(new JLabel(Messages
				.getString(decodeString(""))), gbc);
		}

		// The four default border styles are matched with equals against the TextImage's border.
		BorderData currBorder = getTextImage().getBorderData();
		BorderData[] borderPossibilities = new BorderData[] {
			new NoBorderStyle(), new LineBorderStyle(), new EtchedBorderStyle(),
			new BevelBorderStyle() };
		int index;
		// On a match the TextImage's own instance replaces the default, so its configured settings
		// are kept, and index keeps the matching position for the selection below.
		for (index = 0; index < borderPossibilities.length; index++) {
			if (borderPossibilities[index].equals(currBorder)) {
				borderPossibilities[index] = currBorder;
				break;
			}
		}
		borderComboBox = new JComboBox(borderPossibilities);
		borderComboBox.setSelectedIndex(index);
		borderComboBox.setFocusable(false);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		if ((getTextImage().getEditorMode() != MODE_READ_ONLY)
				&& (getTextImage().getEditorMode() != 3)) {
			optionsPanel.add(borderComboBox, gbc);
		}

		// The listener is added only after setSelectedIndex, so picking the starting border does
		// not fire actionPerformed.
		borderComboBox.setActionCommand(decodeString(""));
		borderComboBox.addActionListener(this);

		JButton configureButton = new JButton(Messages
			.getString(decodeString("")));
		configureButton.setMaximumSize(configureButton.getPreferredSize());
		configureButton.setMargin(new Insets(1, 1, 1, 1));
		configureButton.setFocusable(false);
		configureButton.setActionCommand(decodeString(""));
		configureButton.addActionListener(this);
		gbc.gridx = 2;
		gbc.weightx = 0.0000000001D;
		gbc.anchor = GridBagConstraints.EAST;

		if ((getTextImage().getEditorMode() != MODE_READ_ONLY)
				&& (getTextImage().getEditorMode() != 3)) {
			optionsPanel.add(configureButton, gbc);
		}

		gbc.weightx = 1.0D;

		JPanel container = new JPanel();
		container.setBorder(BorderFactory.createTitledBorder(BorderFactory
			.createEtchedBorder(), Messages.getString(decodeString(""))));

		container.add(optionsPanel);

		getContentPane().add(decodeString(""), container);
	}

	/**
	 * Null until renderImageToFile has run.
	 */
	public File getImageFile() {
		return imageFile;
	}

	/**
	 *  Grava a imagem do texto em um arquivo temporario.
	 */
	private void renderImageToFile() {
		// Reapplies the settings first so the editor's bounds and border match the current options
		// before they are measured.
		try {
			applyChanges();

			// The file name is the image name with every space removed plus a suffix, so "my text"
			// becomes "mytext" followed by that suffix.
			imageFile = new File(WFConstants.TMPFILES_FOLDER, imageNameField.getText()
				.replaceAll(" ", "") + decodeString(""));
			Rectangle rect = editorPane.getBounds();
			// The image takes the editor's bounds, which applyChanges pinned to imageSize, and has
			// an alpha channel so opacity can be stored.
			BufferedImage img = new BufferedImage(rect.width, rect.height,
				BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2D = img.createGraphics();
			// The hint follows the checkbox and affects only the text that paintText draws later.
			if (antialiasCheckBox.isSelected()) {
				g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			} else {
				g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			}

			//Pinta o fundo de branco, para que se possa desconsiderar o canal alfa
			g2D.setColor(Color.WHITE);
			// White color channels under the alpha that is reset below keep the background color
			// from mixing with black.
			g2D.fillRect(0, 0, rect.width, rect.height);

			//Neutraliza o canal alfa
			int[] pixels = new int[rect.width * rect.height];
			// Writing an all-zero array into the alpha raster makes every pixel fully transparent
			// while keeping the white color.
			img.getAlphaRaster().setPixels(0, 0, rect.width, rect.height, pixels);

			int pixel[] = new int[1];
			// Maps the 0 to 100 slider to 0 to 255 with integer division: 50 gives 50 * 255 / 100
			// = 127.
			int alpha = (int) ((alphaSlider.getValue() * 255) / 100);
			// The mask drops the button color's own alpha, so only the slider sets opacity.
			int rgb = colorButton.getColor().getRGB() & 0x00ffffff;
			pixel[0] = ((alpha << 24) + rgb);
			// A one-pixel image holding that color is stretched over the whole area, giving a
			// uniform background of the chosen opacity.
			Image bgImg = createImage(new MemoryImageSource(1, 1, pixel, 0, 1));

			g2D.drawImage(bgImg, 0, 0, rect.width, rect.height, null);

			// The text is drawn over the background through the editor's own painting method.
			editorPane.paintText(g2D);

			// Format name and target file come from the strings above; any exception here is only
			// printed.
			ImageIO.write(img, decodeString(""), imageFile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 *  Faz a troca do StyledDocument.
	 */
	private void resetDocument() {
		// Only the document listener is attached to the new document before it is given to the
		// editor.
		document = null;
		document = (DefaultStyledDocument) styledEditorKit.createDefaultDocument();
		document.addDocumentListener(documentListener);
		editorPane.setStyledDocument(document);
	}

	/**
	 *  Carrega texto de um arquivo.
	 */
	public void loadFromFile() {
		// Nothing changes unless the user confirms a file; the repaint at the end runs either way.
		int returnVal = fileChooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			// Uses the chooser's display name for the file, which the suffix test below checks.
			String filename = fileChooser.getName(file);

			resetDocument();

			try {
				FileInputStream input = new FileInputStream(file);
				// A name ending in the given suffix, in any case, is read as RTF; anything else
				// goes through the plain styled kit; a read error prints its message and keeps the
				// part read so far.
				if (filename.toLowerCase().endsWith(decodeString(""))) {
					rtfEditorKit.read(input, document, 0);
				} else {
					styledEditorKit.read(input, document, 0);
				}
			} catch (Exception exception) {
				System.out.println("" + exception.getMessage()
					+ "");
			}

			// Both flags are set even if the read failed.
			documentDirty = true;
			hasLoadedFile = true;
		}

		repaint();
	}

	/**
	 *  Retorna icone para os botoes de estilos e alinhamento da barra de
	 *  ferramentas.
	 */
	ImageIcon loadIcon(String iconName) {
		// Icons come from WFUtils by name.
		return WFUtils.getImageIcon(iconName);
	}

	/**
	 * Builds a new menu each call, so the menu bar and popup each get their own menu over the same
	 * actions.
	 */
	protected JMenu createStyleMenu() {
		JMenu menu = new JMenu(Messages.getString(decodeString("")));

		menu.add(boldAction);
		menu.add(italicAction);
		menu.add(underlineAction);
		menu.addSeparator();
		menu.add(fontColorAction);

		return menu;
	}

	/**
	 * Like the other menu builders it makes a new menu on each call; the extra action is one of
	 * the editor's own actions, found by name.
	 */
	protected JMenu createEditMenu() {
		JMenu menu = new JMenu(WFStrings.EDIT_MENUITEM_STRING);

		menu.add(undoAction);
		menu.add(redoAction);
		menu.addSeparator();
		menu.add(cutAction);
		menu.add(copyAction);
		menu.add(pasteAction);
		menu.addSeparator();

		// The value put on this shared wrapper is the same on every call, so building the menu
		// twice sets it twice harmlessly.
		Action a = findAction(decodeString(""));
		a.putValue(decodeString(""), Messages.getString(decodeString("")));

		menu.add(a);

		return menu;
	}

	/**
	 * New menu on each call, sharing the three alignment actions.
	 */
	protected JMenu createAlignMenu() {
		JMenu menu = new JMenu(Messages.getString(decodeString("")));

		menu.add(alignLeftAction);
		menu.add(alignRightAction);
		menu.add(alignCenterAction);

		return menu;
	}

	/**
	 * Holds its own InsertDateAction, separate from the toolbar's.
	 */
	protected JMenu createInsertMenu() {
		JMenu menu = new JMenu(Messages.getString(decodeString("")));

		menu.add(new InsertDateAction(this));

		return menu;
	}

	public JToolBar createToolBar() {
		JToolBar toolbar = new JToolBar();

		// Rollover on and floating off keep the toolbar fixed above the editor.
		toolbar.setRollover(true);
		toolbar.setFloatable(false);

		// Toolbar controls are made non-focusable so clicking them leaves focus in the editor,
		// which the styled editor actions act on.
		fontFamilyComboBox.setFocusable(false);
		fontFamilyComboBox.setToolTipText(Messages.getString(decodeString("")));
		toolbar.add(fontFamilyComboBox);
		toolbar.addSeparator(new Dimension(15, 15));

		fontSizeComboBox.setFocusable(false);
		fontSizeComboBox.setToolTipText(Messages.getString(decodeString("")));
		fontSizeComboBox.setEditable(false);
		toolbar.add(fontSizeComboBox);

		// The load button's ImageButtonListener is wired to this dialog.
		JButton loadFileButton = new JButton(loadIcon(decodeString("")));
		loadFileButton.setToolTipText(Messages.getString(decodeString("")));
		loadFileButton.setFocusable(false);
		loadFileButton.addActionListener(new ImageButtonListener(this));
		toolbar.add(loadFileButton);

		toolbar.addSeparator();

		JButton cutButton = new JButton(cutAction);
		cutButton.setToolTipText(WFStrings.CUT_MENUITEM_STRING);
		cutButton.setFocusable(false);
		cutButton.setIcon(loadIcon(decodeString("")));
		// The button takes its action from cutAction but clears the text so only the icon shows;
		// the tooltip is set by hand, and the other action buttons do the same.
		cutButton.setText("");
		toolbar.add(cutButton);

		JButton copyButton = new JButton(copyAction);
		copyButton.setToolTipText(WFStrings.COPY_MENUITEM_STRING);
		copyButton.setFocusable(false);
		copyButton.setIcon(loadIcon(decodeString("")));
		copyButton.setText("");
		toolbar.add(copyButton);

		JButton pasteButton = new JButton(pasteAction);
		pasteButton.setToolTipText(WFStrings.PASTE_MENUITEM_STRING);
		pasteButton.setFocusable(false);
		pasteButton.setIcon(WFUtils.getImageIcon(decodeString("")));
		pasteButton.setText("");
		toolbar.add(pasteButton);

		// The local name hides the undoAction field; the value is set on this wrapper, not on the
		// undoAction the edit menus use.
		Action undoAction = new DelegatingAction(this, this.undoAction);
		undoAction.putValue(decodeString(""), "");
		JButton undoButton = new JButton(undoAction);
		undoButton.setToolTipText(WFStrings.UNDO_MENUITEM_STRING);
		undoButton.setFocusable(false);
		undoButton.setIcon(loadIcon(decodeString("")));
		undoButton.setText("");
		toolbar.add(undoButton);

		toolbar.addSeparator();

		JButton boldButton = new JButton(boldAction);
		boldButton.setToolTipText(Messages.getString(decodeString("")));
		boldButton.setFocusable(false);
		boldButton.setIcon(loadIcon(decodeString("")));
		boldButton.setText("");
		toolbar.add(boldButton);

		JButton italicButton = new JButton(italicAction);
		italicButton.setToolTipText(Messages.getString(decodeString("")));
		italicButton.setFocusable(false);
		italicButton.setIcon(loadIcon(decodeString("")));
		italicButton.setText("");
		toolbar.add(italicButton);

		JButton underlineButton = new JButton(underlineAction);
		underlineButton.setToolTipText(Messages.getString(decodeString("")));
		underlineButton.setFocusable(false);
		underlineButton.setIcon(loadIcon(decodeString("")));
		underlineButton.setText("");
		toolbar.add(underlineButton);

		// The local name hides the colorButton field that holds the background color; this button
		// runs the font color action.
		JButton colorButton = new JButton(fontColorAction);
		colorButton.setToolTipText(Messages.getString(decodeString("")));
		colorButton.setFocusable(false);
		colorButton.setIcon(loadIcon(decodeString("")));
		colorButton.setText("");
		toolbar.add(colorButton);

		toolbar.addSeparator();

		JButton leftAlignButton = new JButton(alignLeftAction);
		leftAlignButton.setToolTipText(Messages.getString(decodeString("")));
		leftAlignButton.setFocusable(false);
		leftAlignButton.setIcon(loadIcon(decodeString("")));
		leftAlignButton.setText("");
		toolbar.add(leftAlignButton);

		JButton centerAlignButton = new JButton(alignCenterAction);
		centerAlignButton.setToolTipText(Messages
			.getString(decodeString("")));
		centerAlignButton.setFocusable(false);
		centerAlignButton.setIcon(loadIcon(decodeString("")));
		centerAlignButton.setText("");
		toolbar.add(centerAlignButton);

		JButton rightAlignButton = new JButton(alignRightAction);
		rightAlignButton.setToolTipText(Messages.getString(decodeString("")));
		rightAlignButton.setFocusable(false);
		rightAlignButton.setIcon(loadIcon(decodeString("")));
		rightAlignButton.setText("");
		toolbar.add(rightAlignButton);

		toolbar.addSeparator();
		// A separate InsertDateAction from the one in the insert menu.
		InsertDateAction calendarAction = new InsertDateAction(this);
		JButton calendarButton = new JButton(calendarAction);
		calendarButton.setToolTipText(Messages.getString(decodeString("")));
		calendarButton.setFocusable(false);
		calendarButton.setIcon(WFUtils.getImageIcon(decodeString("")));
		calendarButton.setText("");
		toolbar.add(calendarButton);

		return toolbar;
	}

	/**
	 *  Cria as acoes de estilo, edicao e alinhamento.
	 */
	public void createActions() {
		// Bold, italic and underline are the standard StyledEditorKit actions, each given a
		// localized value under the same key.
		boldAction = new StyledEditorKit.BoldAction();
		boldAction.putValue(decodeString(""), Messages.getString(decodeString("")));

		italicAction = new StyledEditorKit.ItalicAction();
		italicAction.putValue(decodeString(""), Messages
			.getString(decodeString("")));

		underlineAction = new StyledEditorKit.UnderlineAction();
		underlineAction.putValue(decodeString(""), Messages.getString(decodeString("")));

		fontColorAction = new ChooseColorAction(this);

		// Cut, copy and paste come from the wrapped editor actions collected earlier, so
		// collectActions must already have run.
		cutAction = findAction(decodeString(""));
		cutAction.putValue(decodeString(""), WFStrings.CUT_MENUITEM_STRING);

		copyAction = findAction(decodeString(""));
		copyAction.putValue(decodeString(""), WFStrings.COPY_MENUITEM_STRING);

		pasteAction = findAction(decodeString(""));
		pasteAction.putValue(decodeString(""), WFStrings.PASTE_MENUITEM_STRING);

		alignLeftAction = new StyledEditorKit.AlignmentAction(Messages
			.getString(decodeString("")), StyleConstants.ALIGN_LEFT);

		alignRightAction = new StyledEditorKit.AlignmentAction(Messages
			.getString(decodeString("")), StyleConstants.ALIGN_RIGHT);

		alignCenterAction = new StyledEditorKit.AlignmentAction(Messages
			.getString(decodeString("")), StyleConstants.ALIGN_CENTER);

		// Undo and redo are not part of this array.
		allActions = new Action[] {
			cutAction, copyAction, pasteAction, boldAction, italicAction,
			underlineAction, fontColorAction,
			alignLeftAction, alignRightAction, alignCenterAction };
	}

	/**
	 * Replaces the table on each call; each editor action is wrapped in a DelegatingAction keyed
	 * by one of its values, and a duplicate key keeps only the last action.
	 */
	private void collectActions(JTextComponent component) {
		actionsByName = new Hashtable();
		Action[] actions = component.getActions();
		for (int i = 0; i < actions.length; i++) {
			Action a = new DelegatingAction(this, actions[i]);
			actionsByName.put(a.getValue(decodeString("")), a);
		}
	}

	/**
	 * Returns null when no action has that name.
	 */
	private Action findAction(String actionName) {
		return (Action) actionsByName.get(actionName);
	}

	/**
	 * Each character is XORed with one of five fixed offsets chosen by its position modulo 5, so
	 * the same offset repeats every five characters; running the result through again gives back
	 * the input.
	 */
	private static String decodeString(String str) {
		char c[] = str.toCharArray();
		int length = c.length;
		for (int i = 0; i < length; i++) {
			int offset;
			switch (i % 5) {
				case 0:
					offset = 35;
					break;
				case 1:
					offset = 117;
					break;
				case 2:
					offset = 19;
					break;
				case 3:
					offset = 82;
					break;
				default:
					offset = 29;
					break;
			}
			// XOR keeps each char within its 16-bit range, and the char array is changed in place
			// before it becomes a new String.
			c[i] ^= offset;
		}

		return new String(c);
	}
}
