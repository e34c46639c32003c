/*
 * Builds the editor panel for a custom code component. It has a text pane on a SyntaxDocument, a
 * menu bar and toolbar for edit, build and insert commands, a status bar showing the caret's line
 * and column, and a compile-message list that can be shown below the editor. init must run first,
 * because it creates the text pane, the undo and redo buttons and the copy of the resources that
 * the inner actions and the other methods use. Document edits set the modified flag and feed an
 * UndoManager, and the undo and redo actions keep their toolbar buttons in step with it. Compiler
 * output passed to setErrors becomes ErrorMessage entries; selecting one scrolls the editor to a
 * computed pixel offset and shows the full message as a tooltip.
 */
package wobs.java;

import com.galnotec.WobHandler;
import com.galnotec.gui.WF;
import com.galnotec.project.WobProperties;
import com.galnotec.project.WobPropertiesPanel;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Properties panel for Java Code.
 * Displays a JTextPane for coding and compiling.
 */
public class CustomCodePropertiesPanel extends WobPropertiesPanel implements ActionListener{

	/** Text pane for editing source code */
	JTextPane textPane;

	/** JList for displaying compile messages */
	JList errorList;

	/**
	 * Set by init and never replaced. Supplies the starting code and class ID, and receives the
	 * new code and resources in apply.
	 */
	private CustomCodeProperties properties;

	/**
	 * Set by the document listener on any insert, remove or attribute change, and by
	 * showResourcesDialog. The initial load in init does not set it, because the listener is
	 * attached only after setText. apply clears it, and validateInput skips the build while it is
	 * false.
	 */
	boolean modified = false;

	/**
	 * The same scroll pane is moved between the plain layout and the split layout each time
	 * showMessagesPane runs.
	 */
	JScrollPane codeScrollPane;
	private JScrollPane messagesScrollPane;
	private JPanel editorPanel;

	private Hashtable actionMap;
	/** An UndoManager to add the Undo ability */
	protected UndoHandler undoHandler = new UndoHandler();

	/** Undoes the last edit */
	UndoAction undoAction = new UndoAction();

	/** Redoes the last undone edit */
	RedoAction redoAction = new RedoAction();

	/**
	 * Used by UndoAction.update, so it must exist before any undoable edit reaches undoHandler.
	 * init creates it before registering the handler on the document.
	 */
	JButton undoButton;

	JButton redoButton;

	/**
	 * Created with the panel so that init can add it to the layout before the text pane exists;
	 * its caretUpdate reads the text pane only once caret events begin.
	 */
	StatusBar statusBar = new StatusBar();

	/**
	 * Random ID chosen in init. The loaded code's class name is rewritten from the stored ID to
	 * this one, validateCode checks that the code still contains it, and apply passes it to
	 * setNewCode.
	 */
	private int classId;

	/**
	 * Both bounds stay -1 until setSelection runs; after that they hold the text pane's ordered
	 * selection bounds, with start no greater than end.
	 */
	protected int selectionStart = -1;

	protected int selectionEnd = -1;

	/**
	 * Created lazily by whichever of Find or Replace runs first and then shared by both, so its
	 * int argument (0 or 1) is fixed by that first action.
	 */
	protected FindDialog findDialog;

	/**
	 * A clone taken in init, so changes made through the resources dialog reach the properties
	 * only when apply hands the clone back.
	 */
	private CustomCodeResources resources;

	/**
	 * Captured once when the class loads and restored whenever the text pane gains focus.
	 */
	static int initialToolTipDelay = ToolTipManager.sharedInstance().getInitialDelay();

	/**
	 * One parsed compiler message: the short text shown in the list, the full text used as a
	 * tooltip, the source line and a scroll offset.
	 */
	class ErrorMessage {

		String message;

		String htmlMessage;

		int line;

		/** Vertical offset in the text pane to scroll to */
		int pixel;

		/**
		 * pixel is derived from the line number and the font's line height, without reference to
		 * the document's actual layout.
		 */
		public ErrorMessage(String message, String htmlMessage, int line, int col) {
			this.message = message;
			this.htmlMessage = htmlMessage;
			this.line = line;
			if(col < 2) {
				pixel = (line - 2) * textPane.getFontMetrics(textPane.getFont()).getHeight();
			} else {
				pixel = (line - 3 + col / 1000) * textPane.getFontMetrics(textPane.getFont()).getHeight();
			}
		}

		/**
		 * The list's default renderer displays this short text.
		 */
		public String toString() {
			return message;
		}
	}

	class StatusBar extends JLabel {

		/**
		 * Left-aligned with a small inset so the text does not touch the panel edge.
		 */
		StatusBar() {
			setHorizontalAlignment(SwingConstants.LEFT);
			setBorder(new EmptyBorder(new Insets(3, 5, 3, 3)));
		}

		public void caretUpdate(CaretEvent e) {
			StringBuffer posStringBuf = new StringBuffer("line ");
			javax.swing.text.Element root = textPane.getDocument().getDefaultRootElement();
			int caretPos = textPane.getCaretPosition();
			int lineNum = root.getElementIndex(caretPos) + 1;
			posStringBuf.append(lineNum);
			posStringBuf.append(", ");
			javax.swing.text.Element line = root.getElement(lineNum - 1);
			int column = caretPos - line.getStartOffset();
			posStringBuf.append("col ");
			posStringBuf.append(column);
			setText(posStringBuf.toString());
		}
	}

	/**
	 * Removes undo and redo entries in queue after the codepane content
	 * is changed outside of editor.
	 *
	 */
	class UndoHandler extends UndoManager {

		/**
		 * Messaged when the Document has created an edit; the edit is
		 * added to the list of edits unless it comes from input processing.
		 */
		public void undoableEditHappened(UndoableEditEvent e) {
			// Edits whose presentation string is "Input processing" are not recorded and instead
			// wipe the whole history. In either branch, both actions then refresh their enabled
			// state and tooltips.
			UndoableEdit edit = e.getEdit();
			if(edit.toString().equals("Input processing")) {
				discardAllEdits();
			} else {
				super.undoableEditHappened(e);
			}
			undoAction.update();
			redoAction.update();
		}
	}

	/**
	 * If the dialog is already showing it is only brought forward, keeping its state. Otherwise it
	 * is cleared, refreshed and shown centered.
	 */
	class FindAction extends AbstractAction {

		public FindAction(String name, Icon icon) {
			super(name, icon);
		}
		/**
		 * Uses getDialog() as the owner, so it relies on the panel already sitting in its dialog.
		 */
		public void actionPerformed(ActionEvent ae) {
			if(findDialog == null){
				findDialog = new FindDialog(getDialog(), textPane, 0);
			}
			if(findDialog.isShowing()){
				findDialog.addNotify();
				findDialog.toFront();
			}else {
				findDialog.clear();
				findDialog.update();
				findDialog.init();
				WF.showCenteredWindow(findDialog);
			}
		}
	}

	/**
	 * Same flow as FindAction, but when the dialog is hidden it calls init before update.
	 */
	class ReplaceAction extends AbstractAction {

		public ReplaceAction(String name, Icon icon) {
			super(name, icon);
		}
		public void actionPerformed(ActionEvent ae) {
			if(findDialog == null){
				findDialog = new FindDialog(getDialog(), textPane, 1);
			}
			if(findDialog.isShowing()){
				findDialog.addNotify();
				findDialog.toFront();
			}else {
				findDialog.clear();
				findDialog.init();
				findDialog.update();
				WF.showCenteredWindow(findDialog);
			}
		}
	}

	/**
	 * Starts disabled; update turns it on once undoHandler can undo.
	 */
	class UndoAction extends javax.swing.AbstractAction {

		public UndoAction() {
			super(WFStrings.UNDO_MENUITEM_STRING, WFUtils.getImageIcon("undo.gif"));
			this.setEnabled(false);
		}

		/**
		 * A CannotUndoException is printed rather than propagated, and both actions are refreshed
		 * either way.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				undoHandler.undo();
			} catch (javax.swing.undo.CannotUndoException ex) {
				ex.printStackTrace();
			}
			update();
			redoAction.update();
		}

		/**
		 * Keeps the action, the toolbar button and the tooltip in agreement. When an undo is
		 * available, the tooltip is the manager's presentation name for it.
		 */
		protected void update() {
			if(undoHandler.canUndo()) {
				this.setEnabled(true);
				undoButton.setEnabled(true);
				putValue(Action.SHORT_DESCRIPTION, undoHandler.getUndoPresentationName());
			} else {
				this.setEnabled(false);
				undoButton.setEnabled(false);
				putValue(Action.SHORT_DESCRIPTION, WFStrings.UNDO_MENUITEM_STRING);
			}
		}
	}

	/**
	 * Mirrors UndoAction for redo. The two actions refresh each other after every step, because an
	 * undo makes a redo available and the reverse.
	 */
	class RedoAction extends javax.swing.AbstractAction {

		public RedoAction() {
			super(WFStrings.REDO_MENUITEM_STRING, WFUtils.getImageIcon("redo.gif"));
			this.setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				undoHandler.redo();
			} catch (javax.swing.undo.CannotRedoException ex) {
				ex.printStackTrace();
			}
			update();
			undoAction.update();
		}

		protected void update() {
			if(undoHandler.canRedo()) {
				this.setEnabled(true);
				redoButton.setEnabled(true);
				putValue(Action.SHORT_DESCRIPTION, undoHandler.getRedoPresentationName());
			} else {
				this.setEnabled(false);
				redoButton.setEnabled(false);
				putValue(Action.SHORT_DESCRIPTION, WFStrings.REDO_MENUITEM_STRING);
			}
		}
	}

	/**
	 * Order matters: the SyntaxDocument is installed before the text is loaded, input processing
	 * is off during the load, and the document, undo and caret listeners are added after it. As a
	 * result, the initial code counts neither as a modification nor as an undoable edit.
	 */
	@Override
    public void init(WobProperties wobProperties) {
		properties = (CustomCodeProperties)wobProperties;
		JPanel editMenuPanel = new JPanel();
		this.setLayout(new BorderLayout());
		// Works on a clone so that cancel can leave the properties' own resources untouched.
		resources = properties.getCustomCodeResources().getClone();
		JPanel codePanel = new JPanel();
		codePanel.setLayout(new BorderLayout());
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		editMenuPanel.setLayout(new BorderLayout());
        JMenuBar menuBar = new JMenuBar();
		codePanel.add(decode(""), toolBar);
        codePanel.add(decode(""), editMenuPanel);
        codePanel.add(decode(""), statusBar);

		add(decode(""), menuBar);
		add(decode(""), codePanel);
		editorPanel = new JPanel();
		// Screens narrower than 1270 pixels get a 700x550 editor; wider screens get 850x800.
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		if(screenWidth < 1270) {
			editorPanel.setPreferredSize(new Dimension(700, 550));
		} else {
			editorPanel.setPreferredSize(new Dimension(850, 800));
		}
		editorPanel.setLayout(new BorderLayout());

		// NO WORD WRAPPING
		textPane = new JTextPane(){
			// Tracks the viewport width only while narrower than it. Together with the fixed 5000
			// px preferred width and the setSize floor, lines never wrap: the pane fills narrow
			// views and scrolls horizontally otherwise.
			public boolean getScrollableTracksViewportWidth() {
				return getSize().width < getParent().getSize().width;
			}

			public Dimension getPreferredSize() {
				Dimension size = new Dimension(5000, super.getPreferredSize().height);
				return size;
			}

			// Never lets the pane become narrower than its parent, so the white background fills
			// the whole visible area.
			public void setSize(Dimension d) {
				if(d.width < getParent().getSize().width) {
					d.width = getParent().getSize().width;
				}
				super.setSize(d);
			}
		};

		FocusListener focListener = new FocusListener() {

			// Replacing the attributes of the whole document with an empty set clears any
			// character highlighting when focus returns.
			public void focusGained(FocusEvent e) {
				((StyledDocument)textPane.getDocument()).setCharacterAttributes(0,textPane.getDocument().getLength(), new SimpleAttributeSet(), true);
				ToolTipManager.sharedInstance().setInitialDelay(initialToolTipDelay);
			}
			public void focusLost(FocusEvent e) {
				// ToolTipManager's shared instance is application-wide, so a 1,000,000 ms delay
				// keeps tooltips from appearing anywhere while the editor is unfocused.
				ToolTipManager.sharedInstance().setInitialDelay(1000000);
			}
		};
		textPane.addFocusListener(focListener);

		textPane.setFont(new Font(decode(""), Font.PLAIN, 12));
		textPane.setBorder(new EmptyBorder(3, 3, 3, 3));

		SyntaxDocument sSet = new SyntaxDocument();
		textPane.setDocument(sSet);

		// Keeps at most 1000 edits; older ones are dropped first.
		undoHandler.setLimit(1000);

		/*************** TAB SETTINGS ***************/
		int charWidth = textPane.getFontMetrics(textPane.getFont()).charWidth('m') * 2;
		// 100 stops, each two 'm' widths apart. With a 7 px 'm' they fall at 14, 28 and so on up
		// to 1400 px.
		int nTabs = 100;
		TabStop[] tabs = new TabStop[nTabs];
		for ( int j = 0; j < nTabs; j++ ) {
			tabs[j] = new TabStop( (j + 1) * charWidth );
		}
		textPane.getStyledDocument().getStyle(decode("")).addAttribute(StyleConstants.TabSet, new TabSet(tabs));
		/*********************************************/

		// Load the generated code from WOB
		String code = properties.getCodeWithoutPortCode();
		classId = properties.createRandomClassID();
		code = properties.changeClassName(code, properties.getClassID(), classId);
		// Input processing is off only while setText loads the code and is switched back on right
		// after.
		sSet.enableInputProcessing(false);
		textPane.setText(code);
		sSet.enableInputProcessing(true);

		codeScrollPane = new JScrollPane(textPane);
	   	// Reset the textPane color
	  	codeScrollPane.getViewport().setBackground(Color.white);
	   	// A zero preferred size leaves sizing to editorPanel's preferred size instead of the
	   	// content's 5000 px width.
	   	codeScrollPane.setPreferredSize(new Dimension(0, 0));
		editorPanel.add(decode(""), codeScrollPane);
		editMenuPanel.add(decode(""), editorPanel);
		// Same width tracking as the text pane, so long messages scroll instead of being cut off.
		errorList = new JList(){
			public boolean getScrollableTracksViewportWidth() {
				return getSize().width < getParent().getSize().width;
			}
		};
		errorList.addMouseListener(new MouseAdapter() {
			// Each mouse release swaps in a plain renderer, so the tooltip renderer installed by
			// the selection listener lasts only until then.
			public void mouseReleased(MouseEvent e) {
				errorList.setCellRenderer(new DefaultListCellRenderer());
				errorList.repaint();
			}
		});
		errorList.setFocusable(false);
		errorList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Ignores in-progress selection changes and empty selections, such as after
				// setListData replaces the entries.
				if(!e.getValueIsAdjusting()) {
					if(errorList.getSelectedValue() == null) return;
					CustomCodePropertiesPanel.this.getDialog().toFront();
					errorList.setCellRenderer(new ErrorListListCellRenderer());
					Object val = errorList.getSelectedValue();
					ErrorMessage em = (ErrorMessage)val;
					textPane.repaint();
					// A 10x1 rectangle at the stored offset is enough to make that vertical
					// position visible.
					textPane.scrollRectToVisible(new Rectangle(0, em.pixel, 10, 1));
				}
			}
		});
		errorList.setBorder(new EmptyBorder(0, 0, 0, 0));
		messagesScrollPane = new JScrollPane(errorList);
		messagesScrollPane.setPreferredSize(new Dimension(0, 100));


		// Indexes the text pane's built-in actions by one of their values.
		actionMap = new Hashtable();
		Action [] actions = textPane.getActions();
		for (int i = 0; i < actions.length; i++) {
			javax.swing.Action action = actions[i];
			actionMap.put(action.getValue(decode("")), action);
		}
		JMenu mE = new JMenu(WFStrings.EDIT_MENUITEM_STRING);
		mE.setMnemonic('E');
		menuBar.add(mE);
		// DefaultEditorKit's actions act on the last focused text component. Every toolbar button
		// is made non-focusable so that clicking it leaves focus, caret and selection in the text
		// pane.
		Action action = new DefaultEditorKit.CutAction();
		action.putValue(decode(""), WFStrings.CUT_MENUITEM_STRING);
		action.putValue(decode(""), WFStrings.CUT_MENUITEM_STRING);
		KeyStroke keyStroke = WFConstants.getCutKeyStroke();
		action.putValue(decode(""), keyStroke);
		action.putValue(decode(""), WFUtils.getImageIcon(decode("")));
		mE.add(action);
		JButton cutButton = new JButton(action);
		cutButton.setFocusable(false);
		// An empty label makes the toolbar show the icon only.
		cutButton.setText("");
		toolBar.add(cutButton);
		action = new DefaultEditorKit.CopyAction();
		action.putValue(decode(""), WFStrings.COPY_MENUITEM_STRING);
		action.putValue(decode(""), WFStrings.COPY_MENUITEM_STRING);
		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, WFConstants.getCmdKey());
		action.putValue(decode(""), keyStroke);
		action.putValue(decode(""), WFUtils.getImageIcon(decode("")));
		mE.add(action);
		JButton copyButton = new JButton(action);
		copyButton.setText("");
		copyButton.setFocusable(false);
		toolBar.add(copyButton);
		action = new DefaultEditorKit.PasteAction();
		action.putValue(decode(""), WFStrings.PASTE_MENUITEM_STRING);
		action.putValue(decode(""), WFStrings.PASTE_MENUITEM_STRING);
		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, WFConstants.getCmdKey());
		action.putValue(decode(""), keyStroke);
		action.putValue(decode(""), WFUtils.getImageIcon(decode("")));
		mE.add(action);
		JButton pasteButton = new JButton(action);
		pasteButton.setFocusable(false);
		pasteButton.setText("");
		toolBar.add(pasteButton);
		// Created here, before undoHandler is attached to the document, because UndoAction.update
		// reads it.
		undoButton = new JButton(undoAction);
		undoButton.setText("");
		undoButton.setFocusable(false);
		toolBar.add(undoButton);
		redoButton = new JButton(redoAction);
		redoButton.setText("");
		redoButton.setFocusable(false);
		toolBar.add(redoButton);
		toolBar.addSeparator();
		mE.addSeparator();

		// FIND
		AbstractAction findAction = new FindAction(Messages.getString(decode("")), new ImageIcon(WobHandler.getWobResource(properties._getWobModel().getId(), decode(""))));
		findAction.putValue(decode(""), Messages.getString(decode("")));
		JMenuItem findMenuItem = mE.add(findAction);
		findMenuItem.setMnemonic('f');
		findMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, WFConstants.getCmdKey()));

		// REPLACE
		AbstractAction replaceAction = new ReplaceAction(Messages.getString(decode("")), new ImageIcon(WobHandler.getWobResource(decode(""), decode(""))));
		replaceAction.putValue(decode(""), Messages.getString(decode("")));
		JMenuItem replaceMenuItem = mE.add(replaceAction);
		replaceMenuItem.setMnemonic('r');
		replaceMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, WFConstants.getCmdKey()));

		JButton findButton = new JButton(findAction);
		findButton.setText("");
		findButton.setFocusable(false);
		toolBar.add(findButton);
		JButton replaceButton = new JButton(replaceAction);
		replaceButton.setText("");
		replaceButton.setFocusable(false);
		toolBar.add(replaceButton);

		toolBar.addSeparator();
		mE.addSeparator();
		mE.add(undoAction);
		mE.add(redoAction);
		JMenu mVM = new JMenu(Messages.getString(decode("")));
		mVM.setMnemonic('S');
		menuBar.add(mVM);
		String buildCmdStr = Messages.getString(decode(""));
		// Builds the current text through validateCode; the menu item uses the command key plus
		// F7.
		AbstractAction buildAction = new AbstractAction(buildCmdStr, new ImageIcon(WobHandler.getWobResource(decode(""), decode("")))) {

			public void actionPerformed(ActionEvent e) {
				validateCode();
			}
		};
		buildAction.putValue(decode(""), buildCmdStr);
		JMenuItem buildMenuItem = new JMenuItem(buildAction);
		buildMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, WFConstants.getCmdKey()));
		mVM.add(buildMenuItem);
		JMenu mRun = new JMenu(Messages.getString(decode("")));
		menuBar.add(mRun);
		String runCmdStr = Messages.getString(decode(""));
		AbstractAction runAction = new AbstractAction(runCmdStr, null){

			public void actionPerformed(ActionEvent e) {}
		};
		runAction.putValue(decode(""), Messages.getString(decode("")));
		JMenuItem runMenuItem = new JMenuItem(runAction);
		runMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, WFConstants.getCmdKey()));
		mRun.add(runMenuItem);
		// INSERT MENU
		JMenu mInsert = new JMenu(Messages.getString(decode("")));
		mInsert.setMnemonic('T');
		menuBar.add(mInsert);
		// Opens the inport insert dialog; the outport action below does the same for outports.
		// Each is reachable from the menu, the toolbar and a command-key shortcut.
		AbstractAction addInportAction = new AbstractAction(Messages.getString(decode("")), new ImageIcon(WobHandler.getWobResource(decode(""), decode("")))) {
			public void actionPerformed(ActionEvent ae) {
				openInportInsertDialog();
			}
		};
		addInportAction.putValue(decode(""), Messages.getString(decode("")));
		AbstractAction addOutportAction = new AbstractAction(Messages.getString(decode("")), new ImageIcon(WobHandler.getWobResource(decode(""), decode("")))) {
			public void actionPerformed(ActionEvent ae) {
				openOutportInsertDialog();
			}
		};
		addOutportAction.putValue(decode(""), Messages.getString(decode("")));
		JMenuItem inportItem = new JMenuItem(addInportAction);
		// The item carries an action command as well, matching the strings that the panel's own
		// actionPerformed compares against.
		inportItem.setActionCommand(decode(""));
		inportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, WFConstants.getCmdKey()));
		mInsert.add(inportItem);
		JMenuItem outportItem = new JMenuItem(addOutportAction);
		outportItem.setActionCommand(decode(""));
		outportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, WFConstants.getCmdKey()));
		mInsert.add(outportItem);
		JButton inButton = new JButton(addInportAction);
		inButton.setFocusable(false);
		inButton.setText("");
		toolBar.add(inButton);
		JButton outButton = new JButton(addOutportAction);
		outButton.setFocusable(false);
		outButton.setText("");
		toolBar.add(outButton);
		// HELP MENU
		JMenu helpMenu = new JMenu(WFStrings.HELP_BUTTON_STRING);
		helpMenu.setMnemonic('H');
		menuBar.add(helpMenu);
		AbstractAction helpAction = new AbstractAction(WFStrings.HELP_BUTTON_STRING, null) {

			public void actionPerformed(ActionEvent e) {
			}
		};
		helpMenu.add(new JMenuItem(helpAction));
		AbstractAction exHelpAction = new AbstractAction(Messages.getString(decode("")), null){

			public void actionPerformed(ActionEvent e) {
			}
		};
		helpMenu.add(new JMenuItem(exHelpAction));
		AbstractAction certHelpAction = new AbstractAction(Messages.getString(decode("")), null) {

			public void actionPerformed(ActionEvent e) {
			}
		};
		helpMenu.add(new JMenuItem(certHelpAction));
		JButton buildButton = new JButton(buildAction);
		buildButton.setFocusable(false);
		buildButton.setText("");
		toolBar.add(buildButton);
		DocumentListener docListener = new DocumentListener() {

			public void insertUpdate(DocumentEvent e) {
				modified = true;
			}
			public void removeUpdate(DocumentEvent e) {
				modified = true;
			}
			public void changedUpdate(DocumentEvent e) {
				modified = true;
			}
		};
		// Any document change marks the panel as modified, including setText calls made by
		// validateCode.
		textPane.getDocument().addDocumentListener(docListener);
		// Registered after the initial load, so the loaded code cannot be undone away.
		textPane.getDocument().addUndoableEditListener(undoHandler);
		textPane.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				statusBar.caretUpdate(e);
			}
		});


		// Deferred to the event queue so the focus request comes after the current setup finishes.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				textPane.requestFocus();
			}
		});
    }

	/**
	 * Returns the working clone, not the resources held by the properties.
	 */
	public CustomCodeResources getCustomCodeResources() {
		return resources;
	}

	final void showResourcesDialog() {
		resources.showDialog(this);
		// Marks the panel modified even if the dialog changed nothing, so the next apply stores
		// the resources.
		modified = true;
	}

	public JScrollPane getCodeScrollPane() {
		return codeScrollPane;
	}

	public JTextPane getTextPane() {
		return textPane;
	}

	public Document getDocument() {
		return textPane.getDocument();
	}

	/**
	 * With selectFromEnd, the caret is placed at end and dragged back to start, leaving it at
	 * start. Example: (5, 12, true) selects 5..12 with the caret at 5. Without it, select leaves
	 * the caret at end.
	 */
	public void setSelection(int start, int end, boolean selectFromEnd) {
		if(selectFromEnd) {
			textPane.setCaretPosition(end);
			textPane.moveCaretPosition(start);
		} else {
			textPane.select(start, end);
		}
		selectionStart = textPane.getSelectionStart();
		selectionEnd = textPane.getSelectionEnd();
	}

	public int getClassID() {
		return classId;
	}

	public void showMessagesPane(boolean show) {
		// Rebuilds editorPanel from scratch, so repeated calls do not stack components.
		editorPanel.removeAll();
		if(show) {
			JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, codeScrollPane, messagesScrollPane);
			InputMap inMap = split.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			inMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), decode(""));
			split.setBorder(new EmptyBorder(0, 0, 0, 0));
			// A weight just under 1 gives nearly all extra height to the code pane, keeping the
			// message list at its own size.
			split.setResizeWeight(0.999999999);
			editorPanel.add(decode(""), split);
		} else {
			editorPanel.add(decode(""), codeScrollPane);
		}
		// Lays out the panel again so the swapped components appear at once.
		this.validate();
	}

	/**
	 * Lines are collected into message until a line matching the marker is found. That line
	 * supplies the line number and error text, and the lines after it, up to a blank one, are
	 * appended. Each finished block becomes one ErrorMessage.
	 */
	public void setErrors(String errorString) {
		try {
			System.out.println(errorString);
			Vector messages = new Vector();
		    BufferedReader bufIn = new BufferedReader(new StringReader(errorString));
		    String line;
		    String message = "";
		    while((line = bufIn.readLine()) != null) {
		    	if(!message.equals("")) {
			    	message += decode("");
		    	}
		    	message += line;
		    	if(line.indexOf("") == -1) continue;
		    	// Searching from index 10 skips any colon earlier in the line. Example: if the
		    	// first colon at or after index 10 is followed by "12: missing token", lin is 12
		    	// and errMsg is "missing token".
		    	int linCol = line.indexOf(':', 10);
		    	int colEnd = line.indexOf(':', linCol + 1);
		    	int lin = Integer.parseInt(line.substring(linCol + 1, colEnd));
		    	String errMsg = line.substring(colEnd + 2);
		    	String errorLine = bufIn.readLine();
		    	message += decode("") + errorLine;
		    	// If the input ends before a blank line, readLine returns null and trim throws.
		    	// The catch then prints it, and the list keeps its previous data.
		    	while(!errorLine.trim().equals("")) {
			    	errorLine = bufIn.readLine();
			    	message += decode("") + errorLine;
		    	}

		    	// The column is one past the marker's position in the blank line that ended the
		    	// loop, or 0 if the marker is absent there.
		    	int col = errorLine.indexOf("") + 1;
				message = decode("") + message + decode("");
		    	String text = WFUtils.format(Messages.getString(decode("")), new Object[]{errMsg, String.valueOf(lin), String.valueOf(col)});
	    		messages.addElement(new ErrorMessage(text, message, lin, col));
	    		message = "";
	    	}
	    	// The list is replaced only after the whole string parses.
	    	errorList.setListData(messages);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delegates the painting to a default renderer and adds the entry's full message as the
	 * tooltip.
	 */
	class ErrorListListCellRenderer implements ListCellRenderer {

		DefaultListCellRenderer dlcr = new DefaultListCellRenderer();

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel label = (JLabel)dlcr.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			ErrorMessage em = (ErrorMessage)value;
			label.setToolTipText(em.htmlMessage);
			return label;
		}
	}

	public void openInportInsertDialog() {
		// The dialog gets the text pane and this panel, so it can act on both.
		WF.showCenteredWindow(new InportInsertDialog(getDialog(), textPane, this));
	}

	public void openOutportInsertDialog() {
		WF.showCenteredWindow(new OutportInsertDialog(getDialog(), textPane, this));
	}

	public void actionPerformed(ActionEvent e) {
		// Dispatches on the same action commands set on the insert menu items.
		if(e.getActionCommand().equals(decode(""))) {
			openInportInsertDialog();
		} else if(e.getActionCommand().equals(decode(""))) {
			openOutportInsertDialog();
		}
	}

	final boolean validateCode() {
		// The class-name check runs first. If the current class ID is missing, the user can let
		// the code be rewritten; cancelling stops validation with false.
		String code = textPane.getText();
		System.out.println(code);
		if(code.indexOf(decode("") + classId) == -1) {
			String mess = WFUtils.format(Messages.getString(decode("")), new String[]{String.valueOf(classId)});
			int comp = JOptionPane.showConfirmDialog(getDialog(), mess, WFStrings.ERROR_STRING, JOptionPane.OK_CANCEL_OPTION);
			if(comp == JOptionPane.OK_OPTION) {
				// replaceFirst treats its first argument as a regular expression and replaces only
				// the first match. The setText that follows also marks the panel modified.
				code = code.replaceFirst(decode(""), decode("") + classId);
				textPane.setText(code);
			} else {
				return false;
			}
		}
		// Code lacking this second required string is rejected outright, without offering a
		// rewrite.
		if(code.indexOf(decode("")) == -1) {
			String mess = Messages.getString(decode(""));
			JOptionPane.showMessageDialog(getDialog(), mess,WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(code == null) return false;

		// The build uses the library files of the working clone and this panel's class ID, and its
		// result becomes the validation result.
		return new CodeBuilder(
				getDialog(),
				resources.getLibraryFiles(),
				this,
				classId,
				true,
				Messages.getString(decode(""))).build(code);
	}

	@Override
	public void apply() {
			// Only a modified panel writes back; the flag is cleared first, and the clone's
			// dependencies are updated before it is handed to the properties.
			if(modified) {
				modified = false;
				resources.updateResDependencies();
				properties.setCustomCodeResources(resources);
				properties.setNewCode(textPane.getText(), classId, Messages.getString(decode("")), getDialog());
				try{
					Thread.sleep(100L);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
	}

	@Override
	public void cancel() {
		// If the clone's jar dependencies changed, the properties' own resources are told to
		// update theirs before the dialog closes.
		if(resources.isJarDependenciesHasChanged()) {
			properties.getCustomCodeResources().updateJarDependencies();
		}
		super.cancel();
	}

	@Override
	public boolean validateInput() {
		// Unmodified code passes without a build; otherwise the result of validateCode, which may
		// show dialogs, decides.
		if(!modified) {
			return true;
		}
		return validateCode();
	}

	/** Decodes a string literal that is stored in obfuscated form. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int index = i;
			char ch = chars[index];
			int key;
			// Each character is XORed with one of five keys chosen by its index modulo 5. XOR with
			// the same key twice restores a character, so running the method twice returns its
			// input.
			switch (i % 5) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 103;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
