/*
 * Shows, in a single non-modal dialog, the wires attached to the ports of one WobModel, split into
 * two tables: the out-port wires (rightTable) on top and the in-port wires (leftTable) below.
 * showPanel creates and places the one shared instance and binds it to the project's single
 * selected object. setModel swaps the empty placeholder label for the tables and starts listening
 * to the model; unbind reverses that, and hidePanel unbinds, saves the bounds and disposes.
 * syncSelection keeps table row selection and wire selection flags in step, while updateActions
 * enables the toolbar actions to match the current rows.
 */
package com.galnotec.gui;

import com.galnotec.gui.misc.SortHeaderRenderer;
import com.galnotec.project.WireModel;
import com.galnotec.project.WobModel;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class WireTablePanel extends JDialog implements PropertyChangeListener {

    /**
     * The one open dialog, or null while hidden; showPanel only builds a new one when this is
     * null, and hidePanel clears it after disposing.
     */
    private static WireTablePanel instance;
    /**
     * Shared checkbox menu item, created lazily by getMenuItem; hidePanel unchecks it.
     */
    private static JCheckBoxMenuItem menuItem;
    private JSplitPane splitPane;
    /**
     * Lists the wires of the bound model's in ports, since setModel gives leftModel getInPorts();
     * it sits in the lower half of the split.
     */
    JTable leftTable;
    PortWireTableModel leftModel;
    /**
     * Lists the wires of the bound model's out ports (getOutPorts()); it sits in the upper half of
     * the split.
     */
    JTable rightTable;
    PortWireTableModel rightModel;
    private JToolBar toolBar;
    private AbstractAction deleteAction;
    private AbstractAction upAction;
    private AbstractAction downAction;
    private JPanel panel;
    /**
     * Static, so they are loaded by the first constructor only and reused by every later dialog.
     */
    static ImageIcon baseIcon;
    static ImageIcon upIcon;
    static ImageIcon downIcon;
    static ImageIcon deleteIcon;
    static ImageIcon addIcon;
    /**
     * One renderer object per header kind, shared by columns 4 to 6 of both tables.
     */
    private static SortHeaderRenderer iconHeaderRenderer;
    private static SortHeaderRenderer directionHeaderRenderer;
    private static SortHeaderRenderer lockHeaderRenderer;
    private WobModel model;
    private JLabel emptyLabel;
    /**
     * Bounds of the last hidden dialog, so the next showPanel reopens at the same place; null
     * until the first hide.
     */
    public static Rectangle savedBounds = null;
    /**
     * Guard for syncSelection: while true, calls that its own row selection changes lead back into
     * it return at once.
     */
    private boolean updating = false;

    /**
     * When true, syncSelection does nothing.
     */
    boolean closing = false;
    /**
     * Built once from a Messages lookup; used as the dialog title, the menu item text and the
     * export action name, and setModel appends the model name to it.
     */
    private static final String title = Messages.getString(decode(""));

    /**
     * Builds both tables, the toolbar and the key bindings, but only the empty label is in the
     * content pane until setModel adds the panel.
     */
    public WireTablePanel(JFrame parent) {

        super(parent, title);
        if (baseIcon == null) {
            baseIcon = WFUtils.getImageIcon(decode(""));
            upIcon = WFUtils.getImageIcon(decode(""));
            downIcon = WFUtils.getImageIcon(decode(""));
            deleteIcon = WFUtils.getImageIcon(decode(""));
            addIcon = WFUtils.getImageIcon(decode(""));

            iconHeaderRenderer = new SortHeaderRenderer(WFUtils
                    .getImageIcon(decode("")));

            directionHeaderRenderer = new SortHeaderRenderer(WFUtils
                    .getImageIcon(decode("")));
            lockHeaderRenderer = new SortHeaderRenderer(baseIcon);
        }
        // Window events go to a separate listener that receives this dialog.
        addWindowListener(new ConnectionPanelCloseListener(this));

        // Bindings on the content pane with WHEN_IN_FOCUSED_WINDOW fire whichever child of the
        // dialog has focus.
        JComponent cp = (JComponent) getContentPane();
        InputMap im = cp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = cp.getActionMap();

        // The flag passed to PortWireTableModel is true here and false for the right model; the
        // table's own isRight flag is the opposite.
        leftTable = createTable(false);
        leftModel = new PortWireTableModel(this, leftTable, true);
        leftTable.setModel(leftModel);

        MouseListener leftMouseAdapter = new UpperTableMouseAdapter(this);
        leftTable.addMouseListener(leftMouseAdapter);

        // The renderer is registered by class, so a throwaway EndpointLabel is built just to get
        // that class; any column reporting that class is drawn by WireEndCellRenderer.
        leftTable.setDefaultRenderer(new EndpointLabel(this, null, null, true, null).getClass(), new WireEndCellRenderer(this));

        leftTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        leftTable.setShowGrid(false);
        JScrollPane scroll1 = new JScrollPane(leftTable);
        scroll1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scroll1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // This listener is on the scroll pane rather than on the table, so it can see clicks
        // outside the table's rows.
        MouseListener smouseListener = new UpperTableFocusListener(this);
        scroll1.addMouseListener(smouseListener);
        scroll1.getViewport().setBackground(Color.white);

        rightTable = createTable(true);
        rightModel = new PortWireTableModel(this, rightTable, false);
        rightTable.setModel(rightModel);

        MouseListener rightMouseAdapter = new LowerTableMouseAdapter(this);
        rightTable.addMouseListener(rightMouseAdapter);

        rightTable.setDefaultRenderer(new EndpointLabel(this, null, null, true, null).getClass(), new WireEndCellRenderer(this));

        rightTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        rightTable.setShowGrid(false);
        JScrollPane scroll2 = new JScrollPane(rightTable);
        scroll2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scroll2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        MouseListener smouseListener2 = new LowerTableFocusListener(this);
        scroll2.addMouseListener(smouseListener2);
        scroll2.getViewport().setBackground(Color.white);

        toolBar = new JToolBar();
        toolBar.setRollover(true);
        toolBar.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
        toolBar.setFloatable(false);

        // up action
        this.upAction = new ApplyAllAction(this, Messages.getString(decode("")), WFUtils
                .getImageIcon(decode("")));
        // All three actions start disabled; updateActions turns them on once rows are selected.
        upAction.setEnabled(false);
        upAction.putValue(decode(""), Messages.getString(decode("")));
        JButton upButton = new JButton(upAction);
        upButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // The action's name is cleared from the button, so only its icon shows.
        upButton.setText("");
        toolBar.add(upButton);
        // The same decoded name must be the key in both maps, or Cmd+Up would not reach upAction.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, WFConstants.getCmdKey()), decode(""));
        am.put(decode(""), upAction);

        // down action
        downAction = new ReverseApplyAction(this, Messages.getString(decode("")), WFUtils
                .getImageIcon(decode("")));
        downAction.setEnabled(false);
        downAction.putValue(decode(""), Messages.getString(decode("")));
        JButton downButton = new JButton(downAction);
        downButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        downButton.setText("");
        toolBar.add(downButton);
        // Puts a 5-pixel gap between the two move buttons and the delete button.
        toolBar.addSeparator(new Dimension(5, 0));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, WFConstants.getCmdKey()), decode(""));
        am.put(decode(""), downAction);

        // delete action
        deleteAction = new DeleteAction(this, WFStrings.DELETE_MENUITEM_STRING, WFUtils
                .getImageIcon(decode("")));
        deleteAction.setEnabled(false);
        deleteAction.putValue(decode(""), Messages.getString(decode("")));
        JButton deleteButton = new JButton(deleteAction);
        deleteButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        deleteButton.setText("");
        toolBar.add(deleteButton);
        im.put(WFConstants.getDeleteKeyStroke(), decode(""));
        am.put(decode(""), deleteAction);

        // Each table reports selection changes through its own listener class.
        leftTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
        rightTable.getSelectionModel().addListSelectionListener(new ActiveSelectionListener(this));

        // The first component goes on top, so rightTable (scroll2) is above leftTable (scroll1).
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scroll2, scroll1);

        InputMap imSplit = splitPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // F8 with no modifiers is mapped while focus is anywhere inside the split pane.
        imSplit.put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), decode(""));

        splitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        getContentPane().setLayout(new BorderLayout());
        // A weight of .5 shares any extra height equally between the two tables.
        splitPane.setResizeWeight(.5);

        getContentPane().setBackground(Color.white);

        // Shown whenever no model is bound; unbind puts it back and setModel replaces it with
        // panel.
        emptyLabel = new JLabel(Messages.getString(decode("")));
        emptyLabel.setVerticalAlignment(SwingConstants.CENTER);
        emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        emptyLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        // The decoded string is the BorderLayout constraint name for add(String, Component).
        getContentPane().add(decode(""), emptyLabel);

        panel = new JPanel();
        panel.setLayout(new BorderLayout());

        // The panel is only placed in the content pane by setModel.
        panel.add(decode(""), splitPane);
        panel.add(decode(""), toolBar);

        // Runs after both models are set, because the column models it sizes come from them.
        configureColumns();
    }

    /**
     * Deselects every WobModel the project's selection manager lists; a model must be bound,
     * because getModel() is dereferenced.
     */
    final void clearSelection() {
        Enumeration en = this.getModel().getProject().getSelectionManager().getWobModels().elements();
        while (en.hasMoreElements())
            ((WobModel) en.nextElement()).setSelected(false);
    }

    /**
     * Static, so it can be placed in a toolbar before any dialog exists; it is not focusable, so
     * clicking it leaves focus where it was.
     */
    public static JButton createToolButton() {
        AbstractAction action = new ExportAction(title, WFUtils.getImageIcon(decode("")));
        action.putValue(decode(""), Messages.getString(decode("")));
        JButton b = new JButton(action);
        b.setFocusable(false);
        b.setText("");
        return b;
    }

    /**
     * Returns the same item on every call; it starts unchecked, with a Cmd+W style accelerator
     * from WFConstants.getCmdKey().
     */
    public static JCheckBoxMenuItem getMenuItem() {
        if (menuItem == null) {
            menuItem = new JCheckBoxMenuItem(title, false);
            KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_W, WFConstants.getCmdKey());
            menuItem.setAccelerator(ks);
            menuItem.addActionListener(new ActiveToggleListener());
        }
        return menuItem;
    }

    /**
     * The bounds are read before dispose, and instance is cleared afterwards, so the next
     * showPanel builds a fresh dialog at the saved place.
     */
    public static void hidePanel() {
        if (menuItem.isSelected())
            menuItem.setSelected(false);
        if (instance != null) {
            instance.unbind();
            savedBounds = instance.getBounds();
            instance.setVisible(false);
            instance.dispose();
            instance = null;
        }
    }

    /**
     * Does nothing if a dialog is already open.
     */
    public static void showPanel() {
        if (instance == null) {
            instance = new WireTablePanel(WF.mainFrame);
            if (savedBounds != null)
                instance.setBounds(savedBounds);
            else {
                // With no saved bounds, the default 700x300 dialog goes at the bottom-right corner
                // of WF.mainFrame. For a frame at (0,0) sized 1200x800 that gives x=500 and y=500,
                // or (490,490) on Mac.
                int height = 300;
                int width = 700;
                Rectangle r = WF.mainFrame.getBounds();
                int x = r.x + r.width - width;
                int y = r.y + r.height - height;
                if (WFConstants.isMac()) {
                    x -= 10;
                    y -= 10;
                }
                instance.setBounds(x, y, width, height);
            }
            instance.validate();
            instance.setVisible(true);
            // Binds only when the project has exactly one selected object; otherwise the empty
            // label stays.
            if (WF.getActiveProject() != null) {
                WobModel m2 = WF.getActiveProject().getSelectionManager().getSingleWob();
                if (m2 != null)
                    instance.setModel(m2);
            }
        }
    }

    public static WireTablePanel getInstance() {
        return instance;
    }

    /**
     * Null while nothing is bound.
     */
    public WobModel getModel() {
        return model;
    }

    /********** PROTOCOL: PropertyChangeListener **********/
    public void propertyChange(PropertyChangeEvent e) {
        // Two property names both unbind the dialog; every other property is ignored.
        if (e.getPropertyName().equals(decode(""))) {
            unbind();
        } else if (e.getPropertyName().equals(decode(""))) {
            unbind();
        }
    }

    /**
     * Reloads only the side where the bound model holds the wire's end; a wire with both ends on
     * the model reloads both tables.
     */
    public void onWireChanged(WireModel wire) {
        if (rightModel != null && wire.isOnPort1Side(model))
            rightModel.reload();
        if (leftModel != null && wire.isOnPort2Side(model))
            leftModel.reload();
    }

    /**
     * Both tables get identical widths: column 0 preferred 150, column 2 preferred 200, column 3
     * preferred 70, and columns 1 and 4 to 6 capped at 20. Each model needs at least seven
     * columns, or getColumn throws.
     */
    public void configureColumns() {

        if (leftModel != null) {
            leftTable.getColumnModel().getColumn(0).setPreferredWidth(150);
            leftTable.getColumnModel().getColumn(1).setMaxWidth(20);
            leftTable.getColumnModel().getColumn(2).setPreferredWidth(200);
            leftTable.getColumnModel().getColumn(3).setPreferredWidth(70);
            leftTable.getColumnModel().getColumn(4).setMaxWidth(20);
            leftTable.getColumnModel().getColumn(5).setMaxWidth(20);
            leftTable.getColumnModel().getColumn(6).setMaxWidth(20);

            leftTable.getColumnModel().getColumn(4).setHeaderRenderer(iconHeaderRenderer);
            leftTable.getColumnModel().getColumn(5).setHeaderRenderer(directionHeaderRenderer);
            leftTable.getColumnModel().getColumn(6).setHeaderRenderer(lockHeaderRenderer);
        }
        if (rightModel != null) {
            rightTable.getColumnModel().getColumn(0).setPreferredWidth(150);
            rightTable.getColumnModel().getColumn(1).setMaxWidth(20);
            rightTable.getColumnModel().getColumn(2).setPreferredWidth(200);
            rightTable.getColumnModel().getColumn(3).setPreferredWidth(70);
            rightTable.getColumnModel().getColumn(4).setMaxWidth(20);
            rightTable.getColumnModel().getColumn(5).setMaxWidth(20);
            rightTable.getColumnModel().getColumn(6).setMaxWidth(20);

            rightTable.getColumnModel().getColumn(4).setHeaderRenderer(iconHeaderRenderer);
            rightTable.getColumnModel().getColumn(5).setHeaderRenderer(directionHeaderRenderer);
            rightTable.getColumnModel().getColumn(6).setHeaderRenderer(lockHeaderRenderer);
        }
    }

    private JTable createTable(boolean isRight) {
        return new WireTable(this, isRight);
    }

    /**
     * true selects leftTable and false selects rightTable. It returns a new Vector in ascending
     * row order, passing the table's row indexes straight to wireAt.
     */
    public Vector getSelectedWires(boolean left) {
        Vector wires = null;
        JTable table = null;
        PortWireTableModel model = null;
        if (left) {
            table = leftTable;
            model = leftModel;
        } else {
            table = rightTable;
            model = rightModel;
        }
        wires = new Vector();
        int[] selectedRows = table.getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++)
            wires.add(model.wireAt(selectedRows[i]));
        return wires;
    }

    /**
     * With fromTable true, it first pushes the table selection into the wires' selected2 flags. In
     * either case it then pulls each wire's isSelected() back into the row selection of both
     * tables.
     */
    final void syncSelection(boolean fromTable) {
        if (updating || closing)
            return;
        updating = true;
        WireModel wire;
        Enumeration enm;
        if (fromTable) {
            // When rightTable has focus, it first clears selected2 on the wires selected in
            // leftTable whose two ports belong to different WobModels.
            if (rightTable.hasFocus()) {
                enm = getSelectedWires(true).elements();
                while (enm.hasMoreElements()) {
                    wire = (WireModel) enm.nextElement();
                    if (wire.getPort1().getWobModel() != wire.getPort2().getWobModel()) {
                        wire.setSelected2(false);
                    }
                }
                // Clearing unselected rows before setting selected ones means a wire listed in two
                // rows, one selected, ends up selected. For example, if row 1 is selected and row
                // 2 is not, pass one clears it and pass two sets it.
                for (int i = 0; i < rightTable.getRowCount(); i++) {
                    wire = rightModel.wireAt(i);
                    if (!rightTable.isRowSelected(i))
                        wire.setSelected2(false);
                }
                for (int i = 0; i < rightTable.getRowCount(); i++) {
                    wire = rightModel.wireAt(i);
                    if (rightTable.isRowSelected(i))
                        wire.setSelected2(true);
                }

            } else {
                // The mirror branch: it clears rightTable's selected wires that span two models,
                // then applies leftTable's rows in the same two passes.
                enm = getSelectedWires(false).elements();
                while (enm.hasMoreElements()) {
                    wire = (WireModel) enm.nextElement();
                    if (wire.getPort1().getWobModel() != wire.getPort2().getWobModel()) {
                        wire.setSelected2(false);
                    }
                }
                for (int i = 0; i < leftTable.getRowCount(); i++) {
                    wire = leftModel.wireAt(i);
                    if (!leftTable.isRowSelected(i))
                        wire.setSelected2(false);
                }
                for (int i = 0; i < leftTable.getRowCount(); i++) {
                    wire = leftModel.wireAt(i);
                    if (leftTable.isRowSelected(i))
                        wire.setSelected2(true);
                }

            }
        }
        // Only rows whose state differs are added or removed, one row at a time, so rows already
        // in step raise no selection events.
        if (rightModel != null) {
            int rowCount = rightModel.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                if (rightModel.wireAt(i).isSelected()) {
                    if (!rightTable.isRowSelected(i)) {
                        rightTable.addRowSelectionInterval(i, i);
                    }
                } else if (rightTable.isRowSelected(i)) {
                    rightTable.removeRowSelectionInterval(i, i);
                }
            }
        }
        if (leftModel != null) {
            int rowCount = leftModel.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                if (leftModel.wireAt(i).isSelected()) {
                    if (!leftTable.isRowSelected(i)) {
                        leftTable.addRowSelectionInterval(i, i);
                    }
                } else if (leftTable.isRowSelected(i)) {
                    leftTable.removeRowSelectionInterval(i, i);
                }
            }
        }
        // Lets later selection events run syncSelection again.
        updating = false;
    }

    /**
     * Prefers rightTable when both tables have selected rows. Delete is enabled for any selection,
     * up depends on the first selected row and down on the last. For example, with rows 2 and 5
     * selected, up checks isConnectedAt(2) and down checks isCheckedAt(5).
     */
    final void updateActions() {

        JTable table = null;
        if (rightTable.getSelectedRow() != -1)
            table = rightTable;
        else if (leftTable.getSelectedRow() != -1) {
            table = leftTable;
        } else {
            deleteAction.setEnabled(false);
            upAction.setEnabled(false);
            downAction.setEnabled(false);
            return;
        }

        deleteAction.setEnabled(true);

        PortWireTableModel model = (PortWireTableModel) table.getModel();

        int index = table.getSelectedRow();
        upAction.setEnabled(index != -1 && model.isConnectedAt(index));
        int selections[] = table.getSelectedRows();
        downAction.setEnabled(index != -1 && model.isCheckedAt(selections[selections.length - 1]));
    }

    /**
     * Passing the model already bound is a no-op, and the argument must not be null, since
     * getName() is called on it. The old model is unbound first so its listener is removed.
     * syncSelection(false) only pulls the wires' state into the rows, and the listener is added
     * last.
     */
    public void setModel(WobModel model) {
        if (this.model == model)
            return;
        if (this.model != null) {
            unbind();
        }

        this.model = model;
        setTitle(title + decode("") + model.getName());
        rightModel.setPortBundle(model.getOutPorts());
        leftModel.setPortBundle(model.getInPorts());
        getContentPane().removeAll();
        getContentPane().add(decode(""), panel);
        syncSelection(false);
        validate();
        repaint();
        model.addNamedChangeListener(this);
    }

    /**
     * A no-op when nothing is bound. Otherwise it removes the listener, disposes both table models
     * and puts the empty label back, resetting the title.
     */
    public void unbind() {
        if (model != null) {
            setTitle(title);
            getContentPane().removeAll();
            repaint();
            model.removeNamedChangeListener(this);
            model = null;
            leftModel.dispose();
            rightModel.dispose();
            getContentPane().add(decode(""), emptyLabel);
        }
    }

    /**
     * XORs each character with a key that repeats every five positions: 0x44, 0x28, 0x2A, 0x3E,
     * 0x04. For example, index 7 gives 7 % 5 = 2, so it uses 0x2A. The length is kept, and
     * applying it twice returns the input.
     */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] = (char) (c[i] ^ (char) (i % 5 == 0 ? 0x44
                    : i % 5 == 1 ? 0x28 : i % 5 == 2 ? 0x2A : i % 5 == 3 ? 0x3E : 0x04));
        }
        return new String(c);
    }
}
