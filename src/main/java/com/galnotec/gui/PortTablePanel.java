/*
 * Provides a non-modal dialog, kept as one static instance, for viewing and editing the wires from
 * one wob's out ports to another wob's in ports. The source side shows a tree table of the source
 * wob's out ports, the destination side a tree table of the destination wob's in ports, and a wire
 * table below them lists wires; the buttons connect, delete or disconnect. Wobs enter a side
 * through setSourceModel and setDestModel, which the static pick-mode methods reach after a canvas
 * click: startPickMode hides the dialog and sets a custom cursor, finishPick routes the clicked
 * wob to the chosen side, and cancelPickMode restores the cursor and shows the dialog again. When
 * a side is cleared, its wob id and selected port numbers are kept in static fields, so showing
 * the same wob again restores that selection. The dialog also listens for property changes on both
 * wobs and clears or refreshes itself in response.
 */
package com.galnotec.gui;

import com.galnotec.WobHandler;
import com.galnotec.gui.treetable.TreeTable;
import com.galnotec.project.Port;
import com.galnotec.project.WireModel;
import com.galnotec.project.WobModel;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;

/** Dialog for listing and editing the wires between two wobs. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PortTablePanel extends JDialog implements PropertyChangeListener, ActionListener {
	// The single live dialog. It is null while closed, created by openDialog and set back to null
	// by closeDialog.
	private static PortTablePanel instance;
	// Created lazily by getMenuItem; closeDialog unchecks it.
	private static JCheckBoxMenuItem menuItem;
	// Content pane size remembered across openings. openDialog falls back to 1024x750 while it is
	// null, and closeDialog stores the current size before disposing.
	public static Dimension dialogSize = null;

	// Source components
	WobModel sourceWob;
	private JPanel sourceTreePanel;
	private PortTreeTableModel sourceTreeModel;
	// Null while no source wob is set; a new table is built each time setSourceModel accepts a
	// wob.
	TreeTable sourceTable;
	private JButton connectButton;
	private JLabel sourceNameLabel;
	private JLabel sourceIdLabel;
	private JLabel sourceIconLabel;

	// Destination components
	WobModel destWob;
	private JPanel destTreePanel;
	private PortTreeTableModel destTreeModel;
	// Null while no destination wob is set; unlike the source table it keeps the default
	// multiple-row selection, which connectSelected and getSelectedWires iterate over.
	TreeTable destTable;
	private JButton disconnectButton;
	private JLabel destNameLabel;
	private JLabel destIdLabel;
	private JLabel destIconLabel;

	// Buttons
	private JPanel buttonPanel;
	private JButton copyButton;
	private JButton deleteButton;
	private JButton disconnectAllButton;
	private JButton okButton;

	// the selected source port
	Port selectedPort = null;

	// picking a wob to add connections to.  either source or destination
	// should be defined by the user
	public static final int MODE_NONE = 0;
	// Pick modes record which side of the dialog the next clicked wob will fill.
	public static final int MODE_SOURCE = 1;
	public static final int MODE_DESTINATION = 2;
	// Static, so it survives the dialog being hidden during a pick; setSourceModel and
	// setDestModel reset it to MODE_NONE when it matches their side.
	private static int pickMode = MODE_NONE;
	// Wob handed to startPickMode. connectPicked puts it on the side opposite the one being
	// picked; it is null when the pick starts from the dialog's own buttons.
	private static WobModel pickedWob = null;

	// wob selected when we closed the dialog in order to click on another wob
	private static String savedSourceId = null;
	// Port numbers of the source rows selected when the source was last cleared. setSourceModel
	// reselects rows whose port number is listed, but only when the new wob's id equals
	// savedSourceId.
	private static Vector savedSourcePortNumbers = new Vector();
	private static String savedDestId = null;
	// Destination counterpart of the saved source selection, restored by setDestModel under the
	// same id match.
	private static Vector savedDestPortNumbers = new Vector();

	// wire table
	JTable wireTable;
	// Refreshed whenever either side's wob is set or cleared, so the listed wires follow the
	// current pair.
	PortTableModel wireTableModel;

	// some icons
	static ImageIcon connectIcon;
	static ImageIcon disconnectIcon;
	static ImageIcon copyIcon;
	static ImageIcon deleteIcon;

	// Looked up once at class load through Messages. The title is also reused for the menu item
	// label, the ResetLayoutAction name and the undo compound name in connectSelected.
	private static final String TITLE_STRING = Messages.getString(transformText(""));
	private static final String nameLabelText = Messages.getString(transformText(""));
	private static final String idLabelText = Messages.getString(transformText(""));

	/** Swaps the source and destination wobs. */
	private void refreshPanels() {
		// The old source must be held in a local because setSourceModel overwrites sourceWob
		// before setDestModel runs. Each set call clears its previous side first, saving that
		// side's selection and removing the change listener.
		WobModel tempSourceWob = sourceWob;
		setSourceModel(destWob);
		setDestModel(tempSourceWob);
		validate();
	}

	// Builds a non-focusable button driven by a ResetLayoutAction; the text is blanked after
	// construction so only the action's icon shows.
	public static JButton createActionButton() {
		AbstractAction action = new ResetLayoutAction(TITLE_STRING, WFUtils.getImageIcon(transformText("")));
		action.putValue(transformText(""), Messages.getString(transformText("")));
		JButton refreshButton = new JButton(action);
		refreshButton.setFocusable(false);
		refreshButton.setText("");
		return refreshButton;
	}

	// Returns null whenever the dialog is not open.
	public static PortTablePanel getInstance() {
		return instance;
	}

	public static int getPickMode() {
		return pickMode;
	}

	/** Return pull menu item to hide or show this tool. */
	public static JCheckBoxMenuItem getMenuItem() {
		// Built on first request only, so every caller shares one item; the accelerator is M with
		// the platform command key.
		if (menuItem == null) {
			menuItem = new JCheckBoxMenuItem(TITLE_STRING, false);
			KeyStroke mnemonic = KeyStroke.getKeyStroke(KeyEvent.VK_M, WFConstants.getCmdKey());
			menuItem.setAccelerator(mnemonic);
			menuItem.addActionListener(new CheckBoxToggleListener());
		}
		return menuItem;
	}

	/** Enters pick mode to choose the source or destination wob on the canvas. */
	public static void startPickMode(WobModel wob, boolean setSource) {
		// An earlier pick is cancelled first so its cursor, status text and tool are undone before
		// the new pick takes over.
		if (pickMode != MODE_NONE) {
			cancelPickMode();
		}
		Port.cancelConnectionMode();
		pickedWob = wob;
		pickMode = setSource ? MODE_SOURCE : MODE_DESTINATION;
		Toolkit toolkit = Toolkit.getDefaultToolkit();

		// Use the large cursor images only where the system supports that size
		Dimension cursorSize = toolkit.getBestCursorSize(32, 32);

		Image cursor16 = null;
		String path;

		// The 32x32 image is used only when the toolkit's best cursor width is at least 32 and the
		// platform is not a Mac; Mac always gets the 16x16 image.
		if (cursorSize.width >= 32 && !WFConstants.isMac()) {
			// 32x32 version
			path = setSource ? transformText("") : transformText("");
		} else {
			// 16x16 version
			path = setSource ? transformText("") : transformText("");
		}

		// The hotspot is the image's top-left corner, so the click point is the cursor's tip.
		Cursor cursor = toolkit.createCustomCursor(new ImageIcon(CanvasPanel.class.getResource(transformText("") + path)).getImage(),
				new Point(0, 0), transformText(""));
		WF.mainFrame.setCursor(cursor);
		if (setSource) {
			WF.showStatus(Messages.getString(transformText("")));
			pickMode = MODE_SOURCE;
		} else {
			WF.showStatus(Messages.getString(transformText("")));
			pickMode = MODE_DESTINATION;
		}
		// Hides the dialog so the canvas can be clicked; cancelPickMode shows it again.
		if (getInstance() != null) {
			getInstance().setVisible(false);
		}
		// cancelPickMode deactivates the same tool number.
		WF.activateTool(5, new SimpleActionListener());
	}

	// Does nothing unless a pick is in progress.
	public static void finishPick(WobModel wob) {
		if (pickMode != MODE_NONE) {
			connectPicked(wob);
		}
	}

	// The previously picked wob is placed first and the clicked wob second. For example,
	// startPickMode(A, true) followed by a click on B sets A as destination and B as source. With
	// no picked wob, only the side being picked changes.
	private static void connectPicked(WobModel wob) {
		// Bring up dialog if it's not up
		openDialog();
		// Read into a local before the set calls, because setSourceModel and setDestModel reset
		// pickMode when it matches their side.
		boolean setSource = (pickMode == MODE_SOURCE) ? true : false;
		// If there was already a pickedWob, it takes the other side
		if (pickedWob != null) {
			if (setSource) {
				getInstance().setDestModel(pickedWob);
			} else {
				getInstance().setSourceModel(pickedWob);
			}
		}
		// The clicked wob takes the side being picked
		if (setSource) {
			getInstance().setSourceModel(wob);
		} else {
			getInstance().setDestModel(wob);
		}
		cancelPickMode();
	}

	public static void cancelPickMode() {
		pickedWob = null;
		pickMode = MODE_NONE;
		WF.mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		WF.showStatus("");
		WF.deactivateTool(5);
		if (getInstance() != null) {
			if (!getInstance().isVisible()) {
				getInstance().setVisible(true);
			}
		}
	}

	// Builds the bottom row of buttons. Each button routes to actionPerformed through its action
	// command, and the OK button becomes the root pane's default button, so Enter activates it.
	private JComponent createButtonPanel() {
		JPanel p = new JPanel();

		okButton = new JButton(Messages.getString(transformText("")));
		JButton cancelButton = new JButton(WFStrings.CLOSE_BUTTON_STRING);
		JButton helpButton = new JButton(WFStrings.HELP_BUTTON_STRING);

		SwingUtilities.getRootPane(this).setDefaultButton(okButton);

		p.add(okButton);
		okButton.setActionCommand(transformText(""));
		okButton.addActionListener(this);

		p.add(cancelButton);
		cancelButton.setActionCommand(transformText(""));
		cancelButton.addActionListener(this);

		p.add(helpButton);
		helpButton.setActionCommand(transformText(""));
		helpButton.addActionListener(this);

		return p;
	}

	/**  Connect the selected source port to the selected destination(s). */
	final void connectSelected() {
		// assume only one source selected
		int sourceRow = sourceTable == null ? -1 : sourceTable.getSelectedRow();
		if (sourceRow == -1) {
			return;
		}
		Port sourcePort = (Port) sourceTable.getValueAt(sourceRow, 0);

		// possibly many destinations selected
		int[] rows = destTable.getSelectedRows();
		if (rows.length == 0) {
			return;
		}

		// Every connection made in the loop forms one compound undo step, so a single undo removes
		// them all. Both early returns happen before startCompound, so every started compound is
		// ended below.
		sourceWob.getProject().getUndoManager().startCompound(TITLE_STRING);
		boolean aPortWasAlreadyConnected = false;
		for (int i = 0; i < rows.length; i++) {
			Port destPort = (Port) destTable.getValueAt(rows[i], 0);

			// assume only one connection allowed between a port
			if (Port.getWire(sourcePort, destPort) == null) {
				// not already wired
				Port.connectPorts(sourcePort, destPort, null, this);
			} else {
				// show some info message
				aPortWasAlreadyConnected = true;
			}
		}
		// A single message covers all already-wired pairs instead of one message per pair.
		if (aPortWasAlreadyConnected) {
			JOptionPane.showMessageDialog(this, Messages.getString(transformText("")), "",
					JOptionPane.INFORMATION_MESSAGE);
		}
		sourceWob.getProject().getUndoManager().endCompound();
		updateButtons();
	}

	/** Return true if a wire between the two wobs starts at this port. */
	boolean isWiredFromSource(Port destPort) {
		Vector wires = Port.getWiresFromSourceToDest(sourceWob, destWob);
		Enumeration e = wires.elements();
		while (e.hasMoreElements()) {
			WireModel wire = (WireModel) e.nextElement();
			if (wire.getPort1() == destPort) {
				return true;
			}
		}
		return false;
	}

	/** Return true if already connected to the selected source port. */
	boolean isWiredToSelected(Port destPort) {
		if (selectedPort == null) {
			return false;
		}
		Enumeration e = selectedPort.getLocalWires().elements();
		while (e.hasMoreElements()) {
			WireModel wire = (WireModel) e.nextElement();
			if (wire.getPort2() == destPort) {
				return true;
			}
		}
		return false;
	}

	/** Handle the buttons of the dialog. */
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals(transformText(""))) {
			connectSelected();
			closeDialog();
		} else if (event.getActionCommand().equals(transformText(""))) {
			closeDialog();
		} else if (event.getActionCommand().equals(transformText(""))) {
			WF.showModalMainHelp(this, transformText(""));
		} else if (event.getActionCommand().equals(transformText(""))) {
			// No wob is passed, so when the pick finishes only the chosen side changes.
			startPickMode(null, true);
		} else if (event.getActionCommand().equals(transformText(""))) {
			startPickMode(null, false);
		} else if (event.getActionCommand().equals(transformText(""))) {
			deleteSelectedWires();
		} else if (event.getActionCommand().equals(transformText(""))) {
			refreshPanels();
		}
	}

	/** Delete all wires selected in table. */
	final void deleteSelectedWires() {
		Vector selectedWires = getSelectedWires();
		if (!selectedWires.isEmpty()) {
			int response = JOptionPane.showConfirmDialog(WF.mainFrame, Messages.getString(transformText("")),
					WFStrings.DELETE_MENUITEM_STRING, JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (response != JOptionPane.YES_OPTION) {
				return;
			}
		}

		Enumeration e = selectedWires.elements();
		while (e.hasMoreElements()) {
			WireModel wire = (WireModel) e.nextElement();
			wire.delete();
		}
		updateButtons();
	}

	// The first call creates, sizes and centers the dialog; later calls only show the existing
	// instance.
	public static void openDialog() {
		if (instance == null) {
			instance = new PortTablePanel(WF.mainFrame);
			if (dialogSize == null) {
				dialogSize = new Dimension(1024, 750);
			}
			((JComponent)(instance.getContentPane())).setPreferredSize(dialogSize);
			WFUtils.showCenteredWindow(instance);
		}

		else {
			instance.setVisible(true);
		}
	}

	// Both sides are cleared before dispose, so their wob ids and selected port numbers are saved
	// for the next opening and the change listeners are removed from the wobs. The content size is
	// read before disposing so the next openDialog can reuse it.
	public static void closeDialog() {
		pickMode = MODE_NONE;
		if (menuItem.isSelected())
			menuItem.setSelected(false);
		if (instance != null) {
			cancelPickMode();
			instance.clearSource();
			instance.clearDest();
			dialogSize = ((JComponent)(instance.getContentPane())).getSize();
			instance.dispose();
			instance = null;
		}
	}

	// The main grid has three rows. The first holds the two side buttons over columns 0 and 2, the
	// second holds the source panel, the center button column and the destination panel, and the
	// third holds the wire table across all three columns. The dialog is non-modal, so the canvas
	// stays usable while it is open.
	public PortTablePanel(JFrame parent) {
		super(parent, TITLE_STRING, false);

		// Make the source side of the dialog.
		JPanel spanel = new JPanel();
		// A zero preferred size lets the grid weights, not the content, divide the space between
		// the two side panels.
		spanel.setPreferredSize(new Dimension(0, 0));
		spanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Messages.getString(transformText(""))));
		spanel.setLayout(new GridBagLayout());
		GridBagConstraints sgridbag = new GridBagConstraints();
		sgridbag.weightx = 1.0D;
		sgridbag.weighty = 1.0D;
		sgridbag.insets = new Insets(2, 5, 2, 5);

		JLabel nameLbl = new JLabel(nameLabelText);
		sgridbag.gridx = 0;
		sgridbag.gridy = 0;
		sgridbag.anchor = GridBagConstraints.EAST;
		sgridbag.fill = GridBagConstraints.NONE;
		spanel.add(nameLbl, sgridbag);

		sourceNameLabel = new JLabel();
		sgridbag.gridx = 1;
		sgridbag.anchor = GridBagConstraints.WEST;
		sgridbag.fill = GridBagConstraints.NONE;
		spanel.add(sourceNameLabel, sgridbag);

		sourceIconLabel = new JLabel();
		sourceIconLabel.setBorder(null);
		sourceIconLabel.setPreferredSize(new Dimension(32, 32));
		sgridbag.gridx = 2;
		sgridbag.gridheight = 2;
		// This huge weight sends almost all spare width in the top rows to the icon column, and
		// the EAST anchor pushes the icon to the right edge.
		sgridbag.weightx = 1000000.0D;
		sgridbag.anchor = GridBagConstraints.EAST;
		sgridbag.fill = GridBagConstraints.NONE;
		spanel.add(sourceIconLabel, sgridbag);

		// One constraints object is reused for every cell, so the weight and height set for the
		// icon must be put back before the next cell.
		sgridbag.weightx = 1.0D;
		sgridbag.gridheight = 1;

		JLabel idLbl = new JLabel(idLabelText);
		sgridbag.gridx = 0;
		sgridbag.gridy = 1;
		sgridbag.anchor = GridBagConstraints.EAST;
		sgridbag.fill = GridBagConstraints.NONE;
		spanel.add(idLbl, sgridbag);

		sourceIdLabel = new JLabel();
		sgridbag.gridx = 1;
		sgridbag.anchor = GridBagConstraints.WEST;
		sgridbag.fill = GridBagConstraints.NONE;
		spanel.add(sourceIdLabel, sgridbag);

		sourceTreePanel = new JPanel();
		sourceTreePanel.setPreferredSize(new Dimension(0, 0));
		sgridbag.gridx = 0;
		sgridbag.gridy = 2;
		sgridbag.gridwidth = 3;
		// The tree-table row takes nearly all the panel's spare height, leaving the name and id
		// rows at their natural size.
		sgridbag.weighty = 10000000.0D;
		sgridbag.anchor = GridBagConstraints.CENTER;
		sgridbag.fill = GridBagConstraints.BOTH;
		spanel.add(sourceTreePanel, sgridbag);

		// Make the destination side of the dialog.
		JPanel dpanel = new JPanel();
		dpanel.setPreferredSize(new Dimension(0, 0));
		dpanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Messages.getString(transformText(""))));
		dpanel.setLayout(new GridBagLayout());
		GridBagConstraints dgridbag = new GridBagConstraints();
		dgridbag.weightx = 1.0D;
		dgridbag.weighty = 1.0D;
		dgridbag.insets = new Insets(2, 5, 2, 5);

		JLabel nameLbl2 = new JLabel(nameLabelText);
		dgridbag.gridx = 0;
		dgridbag.gridy = 0;
		dgridbag.anchor = GridBagConstraints.EAST;
		dgridbag.fill = GridBagConstraints.NONE;
		dpanel.add(nameLbl2, dgridbag);

		destNameLabel = new JLabel();
		dgridbag.gridx = 1;
		dgridbag.anchor = GridBagConstraints.WEST;
		dgridbag.fill = GridBagConstraints.NONE;
		dpanel.add(destNameLabel, dgridbag);

		destIconLabel = new JLabel();
		destIconLabel.setBorder(null);
		destIconLabel.setPreferredSize(new Dimension(32, 32));
		dgridbag.gridx = 2;
		dgridbag.gridheight = 2;
		dgridbag.weightx = 1000000.0D;
		dgridbag.anchor = GridBagConstraints.EAST;
		dgridbag.fill = GridBagConstraints.NONE;
		dpanel.add(destIconLabel, dgridbag);

		dgridbag.weightx = 1.0D;
		dgridbag.gridheight = 1;

		JLabel idLbl2 = new JLabel(idLabelText);
		dgridbag.gridx = 0;
		dgridbag.gridy = 1;
		dgridbag.anchor = GridBagConstraints.EAST;
		dgridbag.fill = GridBagConstraints.NONE;
		dpanel.add(idLbl2, dgridbag);

		destIdLabel = new JLabel();
		dgridbag.gridx = 1;
		dgridbag.anchor = GridBagConstraints.WEST;
		dgridbag.fill = GridBagConstraints.NONE;
		dpanel.add(destIdLabel, dgridbag);

		destTreePanel = new JPanel();
		destTreePanel.setPreferredSize(new Dimension(0, 0));
		dgridbag.gridx = 0;
		dgridbag.gridy = 2;
		dgridbag.gridwidth = 3;
		dgridbag.weighty = 10000000.0D;
		dgridbag.anchor = GridBagConstraints.CENTER;
		dgridbag.fill = GridBagConstraints.BOTH;
		dpanel.add(destTreePanel, dgridbag);

		buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		buttonPanel.setLayout(new GridBagLayout());
		GridBagConstraints bgridbag = new GridBagConstraints();
		bgridbag.weightx = 1.0D;
		bgridbag.weighty = 1.0D;
		bgridbag.insets = new Insets(5, 5, 5, 5);

		// source components
		bgridbag.insets = new Insets(5, 10, 5, 5);
		ShowPanelAction connectAction = new ShowPanelAction(this, Messages.getString(transformText("")));
		connectButton = new JButton(connectAction);
		connectButton.setFocusable(false);
		// Pressing S anywhere in the focused dialog fires the same ShowPanelAction as the button;
		// D and C below work the same way for their actions.
		connectButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), transformText(""));
		connectButton.getActionMap().put(transformText(""), connectAction);
		bgridbag.gridx = 0;
		bgridbag.gridy = 0;
		bgridbag.fill = GridBagConstraints.NONE;
		bgridbag.anchor = GridBagConstraints.WEST;
		buttonPanel.add(connectButton, bgridbag);

		// destination components
		HidePanelAction disconnectAction = new HidePanelAction(this, Messages.getString(transformText("")));
		disconnectButton = new JButton(disconnectAction);
		disconnectButton.setFocusable(false);
		disconnectButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_D, 0), transformText(""));
		disconnectButton.getActionMap().put(transformText(""), disconnectAction);
		bgridbag.gridx = 2;
		bgridbag.gridy = 0;
		buttonPanel.add(disconnectButton, bgridbag);

		bgridbag.insets = new Insets(5, 5, 5, 5);
		bgridbag.weighty = 10000000.0D;
		bgridbag.gridx = 0;
		bgridbag.gridy = 1;
		// The side panels' weights dwarf the center column's weight of 1. The side panels
		// therefore split the spare width while the center buttons keep their natural width.
		bgridbag.weightx = 10000000.0D;
		bgridbag.fill = GridBagConstraints.BOTH;
		buttonPanel.add(spanel, bgridbag);

		// center buttons
		final RefreshAction copyAction = new RefreshAction(this, Messages.getString(transformText("")), WFUtils
				.getImageIcon(transformText("")));
		copyButton = new JButton(copyAction);
		copyButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, 0), transformText(""));
		copyButton.getActionMap().put(transformText(""), copyAction);
		copyButton.setHorizontalAlignment(SwingConstants.LEFT);
		deleteButton = new JButton(Messages.getString(transformText(""))
				+ WFUtils.getAcceleratorText(WFConstants.getDeleteKeyStroke()), WFUtils.getImageIcon(transformText("")));
		deleteButton.setActionCommand(transformText(""));
		deleteButton.addActionListener(this);
		deleteButton.setHorizontalAlignment(SwingConstants.LEFT);
		disconnectAllButton = new JButton(Messages.getString(transformText("")), WFUtils
				.getImageIcon(transformText("")));
		disconnectAllButton.setActionCommand(transformText(""));
		disconnectAllButton.addActionListener(this);
		disconnectAllButton.setHorizontalAlignment(SwingConstants.LEFT);

		JPanel vbox = new JPanel();
		vbox.setLayout(new BorderLayout());
		vbox.add(transformText(""), copyButton);
		JPanel deletePanel = new JPanel();
		deletePanel.setBorder(new EmptyBorder(10, 0, 10, 0));
		deletePanel.setLayout(new BorderLayout());
		deletePanel.add(transformText(""), deleteButton);
		vbox.add(transformText(""), deletePanel);
		vbox.add(transformText(""), disconnectAllButton);
		bgridbag.gridx = 1;
		bgridbag.weightx = 1.0D;
		bgridbag.fill = GridBagConstraints.NONE;
		buttonPanel.add(vbox, bgridbag);
		bgridbag.gridx = 2;
		bgridbag.weightx = 10000000.0D;
		bgridbag.fill = GridBagConstraints.BOTH;
		buttonPanel.add(dpanel, bgridbag);

		// table
		wireTableModel = new PortTableModel(this);
		wireTable = new JTable(wireTableModel);
		wireTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		wireTable.setShowVerticalLines(false);
		// Column 1 of the wire table is capped at 20 pixels.
		wireTable.getColumnModel().getColumn(1).setMaxWidth(20);
		bgridbag.gridx = 0;
		bgridbag.gridy = 2;
		bgridbag.weightx = 1.0;
		// A near-zero weight gives the wire table row almost none of the spare height, so it stays
		// near the 120-pixel preferred height set below.
		bgridbag.weighty = 0.00000001;
		bgridbag.gridwidth = 3;
		bgridbag.fill = GridBagConstraints.HORIZONTAL;
		JScrollPane wireTableScrollPane = new JScrollPane(wireTable);
		wireTableScrollPane.getViewport().setBackground(Color.WHITE);
		JPanel wireTablePanel = new JPanel();
		wireTablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Messages.getString(transformText(""))));
		wireTablePanel.setLayout(new BorderLayout());
		wireTablePanel.add(transformText(""), wireTableScrollPane);
		wireTablePanel.setPreferredSize(new Dimension(0, 120));
		buttonPanel.add(wireTablePanel, bgridbag);

		// other listeners
		javax.swing.AbstractAction reload = new ReloadAction(this);
		// The platform delete keystroke, anywhere in the focused window, runs the ReloadAction
		// stored under the same key in the action map.
		wireTable.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(WFConstants.getDeleteKeyStroke(),
				transformText(""));
		wireTable.getActionMap().put(transformText(""), reload);
		MouseListener mouseListener = new RowSelectionListener(this);
		wireTable.addMouseListener(mouseListener);
		wireTable.getSelectionModel().addListSelectionListener(new WireSelectionListener(this));

		// Lay out the main panel.
		Container allPane = getContentPane();
		allPane.setLayout(new BorderLayout());
		allPane.add(transformText(""), buttonPanel);
		allPane.add(transformText(""), createButtonPanel());
		WindowListener wl = new WireListCloseListener(this);
		addWindowListener(wl);
		// Runs once all buttons exist. With no wobs yet, the labels are blank and every wire
		// button starts disabled.
		updateButtons();
	}

	/** Finds the row in the table with this port, and selects that row. */
	void selectRowForPort(TreeTable table, Port port) {
		for (int row = 0; row < table.getRowCount(); row++) {
			Object tempPort = table.getValueAt(row, 0);
			if (tempPort == port) {
				table.setRowSelectionInterval(row, row);
			}
		}
	}

	/**
	 *  Connect to a source.
	 */
	private void setSourceModel(WobModel wm) {
		// Setting the current wob again changes nothing. Otherwise the previous source is cleared
		// first, which saves its selection and drops its listener before the new wob is wired in.
		if (sourceWob == wm)
			return; // already have it

		if (sourceWob != null)
			clearSource();

		sourceWob = wm;

		wm.addNamedChangeListener(this);
		sourceTreeModel = new PortTreeTableModel(this, wm.getOutPorts(), true);
		sourceTable = new TreeTable(sourceTreeModel);

		sourceTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				transformText(""));
		sourceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sourceTable.getTree().setRootVisible(false);
		sourceTable.getTree().setShowsRootHandles(true);
		// Column 2 is capped at 20 pixels.
		sourceTable.getColumnModel().getColumn(2).setMaxWidth(20);
		PortRowFilter sourceFilter = new PortRowFilter(this);
		sourceTable.setRowFilter(sourceFilter);
		sourceTable.getSelectionModel().addListSelectionListener(new PortSelectionListener(this));

		// Render the disabled rows grey
		PortTreeCellRenderer renderer = new PortTreeCellRenderer(this, sourceTable, false);
		sourceTable.getTree().setCellRenderer(renderer);
		sourceTable.setDefaultRenderer(String.class, new DimmedRowRenderer(this));

		sourceTreePanel.removeAll();
		sourceTreePanel.setLayout(new BorderLayout());
		JScrollPane sourceScrollPane = new JScrollPane(sourceTable);
		sourceScrollPane.getViewport().setBackground(Color.WHITE);
		sourceTreePanel.add(transformText(""), sourceScrollPane);

		sourceTable.getColumnModel().getColumn(0).setPreferredWidth(250);
		sourceTable.getColumnModel().getColumn(1).setPreferredWidth(40);

		// Return from pick mode
		if (pickMode == MODE_SOURCE) {
			pickMode = MODE_NONE;
			setVisible(true);
		}

		// set the icon
		Image image = WobHandler.getIcon(wm.getId(), wm.getCustomIconFileName(), false, true);
		sourceIconLabel.setIcon(new ImageIcon(image));

		// if the fully expanded tree is short, might as well expand all
		int count = 0;
		Enumeration e = ((DefaultMutableTreeNode) sourceTreeModel.getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements()) {
			e.nextElement();
			count++;
		}
		if (sourceTable.getRowHeight() * (count - 1) < 450) {
			JTree tree = sourceTable.getTree();
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}
		}

		// if re-opening, reselect what was selected
		if (wm.getId().equals(savedSourceId)) {
			int rowCount = sourceTable.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				Object obj = sourceTable.getValueAt(i, 0);
				if (obj instanceof Port) {
					Integer portNumber = new Integer(((Port) obj).getPortNumber());
					if (savedSourcePortNumbers.contains(portNumber)) {    // reselect
						sourceTable.addRowSelectionInterval(i, i);
					}
				}
			}
		}
		wireTableModel.refresh();
		updateButtons();
		validate();
		repaint();
	}

	/** Return the wires from the selected port to the ports selected in the destination table. */
	private Vector getSelectedWires() {
		Vector selectedWires = new Vector();

		// Anything selected on the sink side?
		if (selectedPort == null ||
				destTable == null ||
				destTable.getSelectedRow() == -1) {
			return selectedWires;
		}

		// Are there any wires between source and sink?
		Vector wires = Port.getWiresFromSourceToDest(sourceWob, destWob);

		int[] rows = destTable.getSelectedRows();
		for (int row = 0; row < rows.length; row++) {
			Object obj = destTable.getValueAt(rows[row], 0);
			if (obj instanceof Port) {
				Port port = (Port) obj;
				// Does a connection exist between a destWob port and one for the sourceWob?
				Enumeration e = wires.elements();
				while (e.hasMoreElements()) {
					WireModel wire = (WireModel) e.nextElement();
					if (wire.getPort1() == selectedPort && wire.getPort2() == port) {
						selectedWires.addElement(wire);
					}
				}
			}
		}
		return selectedWires;
	}

	/** Update buttons and labels. */
	final void updateButtons() {
		boolean wiresSelected = getSelectedWires().size() > 0;
		boolean selectionMade = !wiresSelected &&
				destTable != null &&
				destTable.getSelectedRow() != -1;
		// Copy
		copyButton.setEnabled(selectionMade);
		// Ok
		okButton.setEnabled(selectionMade);
		// Delete
		deleteButton.setEnabled(wiresSelected);
		// Disconnect all
		disconnectAllButton.setEnabled(sourceWob != null && destWob != null &&
				sourceWob != destWob);

		if (sourceWob != null) {
			sourceIdLabel.setText(WobHandler.getName(sourceWob.getId()));
			sourceNameLabel.setText(sourceWob.getName());
		} else {
			sourceIdLabel.setText("");
			sourceNameLabel.setText("");
		}
		if (destWob != null) {
			destIdLabel.setText(WobHandler.getName(destWob.getId()));
			destNameLabel.setText(destWob.getName());
		} else {
			destIdLabel.setText("");
			destNameLabel.setText("");
		}
	}

	/**
	 * Release source connection.
	 */
	public void clearSource() {
		if (sourceWob != null) {
			savedSourceId = sourceWob.getId();
			// save the port numbers of what was selected
			savedSourcePortNumbers.removeAllElements(); // clean up from earlier
			int[] rows = sourceTable.getSelectedRows();
			for (int i = 0; i < rows.length; i++) {
				Port p = (Port) sourceTable.getValueAt(rows[i], 0);
				savedSourcePortNumbers.addElement(new Integer(p.getPortNumber()));
			}
			sourceWob.removeNamedChangeListener(this);
			sourceWob = null;
			sourceTreePanel.removeAll();
			sourceTreeModel = null;
			sourceTable = null;
			sourceIconLabel.setIcon(null);
			wireTableModel.refresh();
			validate();
			repaint();
			selectedPort = null;
		}
	}

	/** Return true if these ports can connect to each other. */
	boolean isCompatible(Port destPort) {
		return (selectedPort != null && Port.arePortsCompatible(selectedPort, destPort, true));
	}

	/**
	 *  Connect to a sink.
	 */
	private void setDestModel(WobModel wm) {
		if (destWob == wm)
			return; // already have it

		if (destWob != null)
			clearDest();

		destWob = wm;

		wm.addNamedChangeListener(this);
		destTreeModel = new PortTreeTableModel(this, wm.getInPorts(), false);
		destTable = new TreeTable(destTreeModel);

		destTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				transformText(""));
		destTable.getTree().setRootVisible(false);
		destTable.getTree().setShowsRootHandles(true);
		destTable.getColumnModel().getColumn(2).setMaxWidth(20);
		ExportedPortFilter sinkFilter = new ExportedPortFilter(this);
		destTable.setRowFilter(sinkFilter);
		// The destination table keeps the default multiple-row selection, so several in ports can
		// be connected to one source port in a single step.
		destTable.getSelectionModel().addListSelectionListener(new SelectionRefreshListener(this));

		// Render the disabled rows grey
		PortTreeCellRenderer renderer = new PortTreeCellRenderer(this, destTable, true);
		destTable.getTree().setCellRenderer(renderer);
		destTable.setDefaultRenderer(String.class, new DimmedRowRenderer(this));

		destTreePanel.removeAll();
		destTreePanel.setLayout(new BorderLayout());
		JScrollPane destScrollPane = new JScrollPane(destTable);
		destScrollPane.getViewport().setBackground(Color.WHITE);
		destTreePanel.add(transformText(""), destScrollPane);

		destTable.getColumnModel().getColumn(0).setPreferredWidth(250);
		destTable.getColumnModel().getColumn(1).setPreferredWidth(40);

		// Return from pick mode
		if (pickMode == MODE_DESTINATION) {
			pickMode = MODE_NONE;
			setVisible(true);
		}

		// set the icon
		Image image = WobHandler.getIcon(wm.getId(), wm.getCustomIconFileName(), false, true);
		destIconLabel.setIcon(new ImageIcon(image));

		// if the fully expanded tree is short, might as well expand all
		int count = 0;
		Enumeration e = ((DefaultMutableTreeNode) destTreeModel.getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements()) {
			e.nextElement();
			count++;
		}
		// The same short-tree rule as the source side applies: every row is expanded when the
		// estimated full height is under 450 pixels.
		if (destTable.getRowHeight() * (count - 1) < 450) {
			JTree tree = destTable.getTree();
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}
		}

		// if re-opening, reselect what was selected
		if (wm.getId().equals(savedDestId)) {
			int rowCount = destTable.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				Object obj = destTable.getValueAt(i, 0);
				if (obj instanceof Port) {
					Integer portNumber = new Integer(((Port) obj).getPortNumber());
					if (savedDestPortNumbers.contains(portNumber)) {    // reselect
						destTable.addRowSelectionInterval(i, i);
					}
				}
			}
		}
		wireTableModel.refresh();
		updateButtons();
		validate();
		repaint();
	}

	/**
	 * Disconnect a sink.
	 */
	public void clearDest() {
		if (destWob != null) {
			savedDestId = destWob.getId();
			// save the port numbers of what was selected
			savedDestPortNumbers.removeAllElements(); // clean up from earlier
			int[] rows = destTable.getSelectedRows();
			for (int i = 0; i < rows.length; i++) {
				Port p = (Port) destTable.getValueAt(rows[i], 0);
				savedDestPortNumbers.addElement(new Integer(p.getPortNumber()));
			}
			destWob.removeNamedChangeListener(this);
			destWob = null;
			destTreePanel.removeAll();
			destTreeModel = null;
			destTable = null;
			destIconLabel.setIcon(null);
			wireTableModel.refresh();
			validate();
			repaint();
			updateButtons();
		}
	}

	/**
	 * Responds to changes in wobs.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getSource() == sourceWob) { // Source
			if (event.getPropertyName().equals(transformText(""))) {
				clearSource();
			} else if (event.getPropertyName().equals(transformText(""))) {
				clearSource();
			} else if (event.getPropertyName().equals(transformText(""))) {
				updateButtons();
			} else if (event.getPropertyName().equals(transformText("")) ||
					event.getPropertyName().equals(transformText(""))) {
				wireTableModel.refresh();
				updateButtons();
			}
		} else if (event.getSource() == destWob) { // Destination
			if (event.getPropertyName().equals(transformText(""))) {
				clearDest();
			} else if (event.getPropertyName().equals(transformText(""))) {
				clearDest();
			} else if (event.getPropertyName().equals(transformText(""))) {
				updateButtons();
			}
		}
	}

	// Returns a string of the same length in which each character is XOR-ed with a key that
	// repeats every five positions. Applying it twice gives back the input, and an empty input
	// yields an empty string.
	private static String transformText(String input)
	{
	    char[] output = input.toCharArray();
	    int key = 0;
	    int index = 0;
	    for (; index < output.length; index++ )
	    {
	      switch(index % 5)
	      {
	          case 0: {
	              key = 12;
	              break;
	          } case 1: {
	              key = 16;
	              break;
	          } case 2: {
	              key = 24;
	              break;
	          } case 3: {
	              key = 75;
	              break;
	          }
	         default:
	        	 key = 49 + 4;
	      }
	      output[index] ^= key;
	    }
	    return new String(output);
	  }

}
