/*
 * A modal Swing dialog where the user shuffles items between two lists: an original list that can
 * be reordered and an exported list, with actions that move the selection across in either
 * direction. The constructor wraps the two incoming Vectors in SortableListModel instances and
 * lays out both list panels, a preview strip and an OK/Cancel/Help row, reusing one
 * GridBagConstraints object. updateButtons recomputes which move actions are enabled and then
 * calls updatePreview, which shows the selected file's name, type and size, plus a thumbnail for
 * images. Callers read the outcome through isCancelled, getOriginalItems and getExportedItems.
 */
package com.galnotec.project;

import com.galnotec.gui.misc.ImagePanel;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for moving items between an original and an exported list, with a
 * preview of the selected file.
 */
public class ItemTransferDialog extends JDialog
{

    /** Set when the dialog was closed through the window. */
    boolean cancelled;

    /**
     * The name of the item currently shown in the preview panel.
     */
    private String currentItem = null;

    /**
     * The models backing the original and exported lists.
     */
    private SortableListModel originalModel, exportedModel;

    /**
     * Passed on to the window listener, list listeners and actions built in the constructor; this
     * class does not read it anywhere else.
     */
    final WobResourceManager manager;

    /** The listener for the OK, Cancel and Help buttons */
    private DialogButtonListener buttonHandler;

    /** The move-up, move-down and move left/right Actions. */
    private AbstractAction upAction, downAction, toExportedAction, toOriginalAction;

    /** The preview panel lower in the dialog */
    private JPanel previewPanel;

    /** The original and exported lists */
    JList originalList, exportedList;

    /**
     * Reports the cancelled flag, which DialogCloseListener sets to true when the window is
     * closed.
     */
    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Reads the contents from the list model, so the result reflects every transfer and reorder
     * made while the dialog was open.
     */
    public Vector getOriginalItems()
    {
        return originalModel.getItems();
    }

    public Vector getExportedItems()
    {
        return exportedModel.getItems();
    }

    /**
     * Construct the ItemTransferDialog for editing the two item lists.
     */
    ItemTransferDialog(final WobResourceManager manager, Frame owner, Vector allPorts,
            Vector selectedPorts)
    {
        // The third argument makes the dialog modal, so a caller's setVisible(true) blocks until
        // the dialog is disposed.
        super(owner, Messages.getString(decode("")), true);

        this.manager = manager;
        // Default closing is turned off so the close box goes through DialogCloseListener, which
        // flags cancellation before disposing the window.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new DialogCloseListener(this, manager));
        // One listener instance serves the OK, Cancel and Help buttons; each button is given its
        // own action command further down.
        buttonHandler = new DialogButtonListener(this);

        // *******************************************************************
        // Original List.
        // *******************************************************************
        originalModel = new SortableListModel(this, allPorts, false);
        originalList = new JList(originalModel);
        originalList.setCellRenderer(new NumberedListCellRenderer(this, true));
        originalList.addListSelectionListener(new ListSelectionRefresher(this, manager));
        originalList.addMouseListener(new ClearDynaloadSelectionAdapter(this, manager));

        // *******************************************************************
        // Exported List.
        // *******************************************************************
        exportedModel = new SortableListModel(this, selectedPorts, true);
        // Built like the original list, except that the boolean flags passed to the model and
        // renderer are swapped and different selection and mouse listener classes are attached.
        exportedList = new JList(exportedModel);
        exportedList.setCellRenderer(new NumberedListCellRenderer(this, false));
        exportedList.addListSelectionListener(new ListSelectionUpdater(this, manager));
        exportedList.addMouseListener(new ClearPreloadSelectionAdapter(this, manager));

        // A single GridBagConstraints object is reused for all three cells; each later cell
        // changes only some fields and inherits the rest, so the order of the assignments below
        // matters.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        c.insets = new Insets(4, 4, 4, 4);

        JPanel backPanel = new JPanel();
        backPanel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED),
                new EmptyBorder(5, 5, 5, 5)));
        backPanel.setLayout(layout);

        // *******************************************************************
        // Original list panel.
        // *******************************************************************
        c.weightx = 1200;
        // Both list cells carry weight 1200 in each direction while the preview later gets weighty
        // 0.05, so nearly all extra height goes to the list row: the preview row gets 0.05 of
        // 1200.05, about 0.004 percent.
        c.weighty = 1200;
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;

        JPanel original = new JPanel();

        // The original list operation buttons.
        JToolBar originalToolBar = new JToolBar();
        originalToolBar.setRollover(true);
        originalToolBar.setFloatable(false);

        String actionName = Messages.getString(decode(""));

        upAction = new FirstListAction(this, actionName, WFUtils.getImageIcon(decode("")),
                manager);
        upAction.putValue(decode(""), actionName);
        // Every move action starts disabled; updateButtons enables each one only when the current
        // selection allows that move.
        upAction.setEnabled(false);

        JButton upButton = new JButton(upAction);

        // Zero margins and empty text keep the toolbar buttons compact.
        upButton.setMargin(new Insets(0, 0, 0, 0));
        upButton.setText(""); //$NON-NLS-1$
        originalToolBar.add(upButton);

        actionName = Messages.getString(decode(""));

        downAction = new SecondListAction(this, actionName, WFUtils
                .getImageIcon(decode("")), manager);
        downAction.putValue(decode(""), actionName);
        downAction.setEnabled(false);

        JButton downButton = new JButton(downAction);

        downButton.setMargin(new Insets(0, 0, 0, 0));
        downButton.setText(""); //$NON-NLS-1$
        originalToolBar.add(downButton);

        actionName = Messages.getString(decode(""));

        toExportedAction = new ThirdListAction(this, actionName,
                WFUtils.getImageIcon(decode("")), manager);
        toExportedAction.putValue(decode(""), actionName);
        toExportedAction.setEnabled(false);

        JButton rightButton = new JButton(toExportedAction);

        rightButton.setMargin(new Insets(0, 0, 0, 0));
        rightButton.setText(""); //$NON-NLS-1$
        originalToolBar.add(rightButton);

        // Attach the original panel.
        original.setPreferredSize(new Dimension(0, 0));
        // Determines fit to half the size of the container
        original.setLayout(new BorderLayout());
        original.add(decode(""), new JScrollPane(originalList));
        original.add(decode(""), originalToolBar);
        original.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Messages.getString(decode(""))));
        // Cell (0,0) of the grid, filling its space in both directions.
        backPanel.add(original, c);

        // *******************************************************************
        // Exported list panel.
        // *******************************************************************
        JToolBar exportedToolBar = new JToolBar();
        exportedToolBar.setFloatable(false);

        actionName = Messages.getString(decode(""));

        toOriginalAction = new FourthListAction(this, actionName, WFUtils
                .getImageIcon(decode("")), manager);
        toOriginalAction.putValue(decode(""), actionName);
        toOriginalAction.setEnabled(false);
        JButton leftButton = new JButton(toOriginalAction);

        leftButton.setMargin(new Insets(0, 0, 0, 0));
        leftButton.setText(""); //$NON-NLS-1$
        exportedToolBar.add(leftButton);
        // Only the column changes for the exported cell; weightx and weighty of 1200 carry over
        // from the original cell, giving the two columns equal shares of the width.
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;

        // Attach the exported panel.
        JPanel exported = new JPanel();

        // A zero preferred size leaves the split purely to the weights, so the length of the items
        // in either list cannot widen its column.
        exported.setPreferredSize(new Dimension(0, 0));
        // Determines fit to half the size of the container
        exported.setLayout(new BorderLayout());
        exported.add(decode(""), new JScrollPane(exportedList));
        exported.add(decode(""), exportedToolBar);
        exported.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Messages.getString(decode(""))));
        backPanel.add(exported, c);

        // *******************************************************************
        // Preview panel.
        // *******************************************************************
        previewPanel = new JPanel();
        // The preview asks for 100 pixels of height; with its tiny weighty it stays near that
        // while the lists absorb resizing.
        previewPanel.setPreferredSize(new Dimension(0, 100));
        c.weighty = .05;
        c.gridx = 0;
        c.gridy = 1;
        // Row 1 with gridwidth 2 places the preview under both list columns, spanning them.
        c.gridwidth = 2;

        // Decides start position when shrinking
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.BOTH;
        backPanel.add(previewPanel, c);

        // *******************************************************************
        // Add the final control buttons (OK,CANCEL & HELP).
        // *******************************************************************
        JPanel bottomPanel = new JPanel();

        bottomPanel.setLayout(new FlowLayout());

        JButton btn = new JButton(WFStrings.OK_BUTTON_STRING);

        // Making OK the root pane's default button lets the Enter key trigger it.
        SwingUtilities.getRootPane(this).setDefaultButton(btn);
        btn.setActionCommand(decode(""));
        btn.addActionListener(buttonHandler);
        bottomPanel.add(btn);

        JButton cbtn = new JButton(WFStrings.CANCEL_BUTTON_STRING);

        cbtn.setActionCommand(decode(""));
        cbtn.addActionListener(buttonHandler);
        bottomPanel.add(cbtn);

        JButton hbtn = new JButton(WFStrings.HELP_BUTTON_STRING);

        hbtn.setActionCommand(decode(""));
        hbtn.addActionListener(buttonHandler);
        bottomPanel.add(hbtn);

        // *******************************************************************
        // Add the two panels.
        // *******************************************************************
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(decode(""), backPanel);

        this.getContentPane().add(decode(""), bottomPanel);

    }

    /**
     * Update the enabled state of the move up/down/left/right buttons, and
     * update the preview panel if necessary.
     */
    final void updateButtons()
    {
        // getMinSelectionIndex and getMaxSelectionIndex return -1 with no selection, so both tests
        // fail then. Example with 5 items and rows 2 to 4 selected: up is enabled because 2 > 0,
        // down is not because 4 is not below 4.
        upAction.setEnabled(originalList.getMinSelectionIndex() > 0);
        downAction.setEnabled(originalList.getMaxSelectionIndex() >= 0
                && originalList.getMaxSelectionIndex() < originalList.getModel().getSize() - 1);
        // A transfer needs only a selection on its source side.
        toExportedAction.setEnabled(originalList.getSelectedIndex() != -1);
        toOriginalAction.setEnabled(exportedList.getSelectedIndex() != -1);

        // Refreshing the preview here keeps it in step for every caller of updateButtons,
        // including transferSelection.
        updatePreview();
    }

    /**
     * Update the preview panel.
     */
    private void updatePreview()
    {
        String newItem = null;

        // The original list's selection wins when both lists have one; the exported list is
        // consulted only when the original list has none.
        if (originalList.getSelectedIndex() != -1)
        {
            // The cast requires list items to be Strings, since the item is used directly as a
            // file name below.
            newItem = (String) originalModel.getElementAt(originalList.getSelectedIndex());
        }
        else if (exportedList.getSelectedIndex() != -1)
        {
            newItem = (String) exportedModel.getElementAt(exportedList.getSelectedIndex());
        }

        // With nothing selected the preview is emptied and currentItem reset, so selecting the
        // same name again later rebuilds it.
        if (newItem == null)
        {
            currentItem = null;
            previewPanel.removeAll();
            previewPanel.validate();
            previewPanel.repaint();

            return;
        }

        // Reselecting the item already shown skips the rebuild, avoiding reloading the file and
        // image for an unchanged selection.
        if (newItem.equals(currentItem))
        {
            return;
        }

        currentItem = newItem;
        previewPanel.removeAll();

        String filename = currentItem;
        // The preview always looks for the file in WFConstants.TMPFILES_FOLDER, under the list
        // item's name.
        File originalfile = new File(WFConstants.TMPFILES_FOLDER, filename);
        // Types are decided by suffix tests on the lower-cased name, so letter case in the
        // extension does not matter; the three flags are tested independently of each other.
        boolean isImage =
                (filename.toLowerCase().endsWith(decode(""))) ||
                        (filename.toLowerCase().endsWith(decode("")))
                        || (filename.toLowerCase().endsWith(decode("")))
                        || (filename.toLowerCase().endsWith(decode("")));
        boolean isSound = (filename.toLowerCase().endsWith(decode("")));
        boolean isFlash = (filename.toLowerCase().endsWith(decode("")))
                || (filename.toLowerCase().endsWith(decode("")))
                || (filename.toLowerCase().endsWith(decode("")))
                || (filename.toLowerCase().endsWith(decode("")));

        // If type is image load it up
        if (isImage)
        {
            // Only image files get a thumbnail, sized 100 by 80 pixels.
            ImagePanel ip = new ImagePanel(originalfile);

            ip.setPreferredSize(new Dimension(100, 80));
            previewPanel.add(ip);
        }

        // Default type description
        String extension = Messages.getString(decode(""));
        int dotLoc = filename.lastIndexOf(""); //$NON-NLS-1$

        // When a position is found, the generic description is replaced by a formatted one built
        // from the upper-cased text after that position.
        if (dotLoc != -1)
        {
            extension = WFUtils.format(
                    Messages.getString(decode("")), new Object[]
                    {filename.substring(dotLoc + 1).toUpperCase()});
        }

        // A known image, sound or Flash type overrides the suffix-based description; image is
        // checked first, so a name matching several categories is described as an image.
        if (isImage)
        {
            extension = Messages.getString(decode(""));
        }
        else if (isSound)
        {
            extension = Messages.getString(decode(""));
        }
        else if (isFlash)
        {
            extension = Messages.getString(decode(""));
        }

        // Construct item preview.
        JPanel wobPanel = new JPanel();

        // The labels stack vertically: name, type description, then size.
        wobPanel.setLayout(new BoxLayout(wobPanel, BoxLayout.Y_AXIS));

        JLabel label = new JLabel(Messages.getString(decode(""))
                + filename, SwingConstants.LEFT);

        wobPanel.add(label);
        label = new JLabel(Messages.getString(decode("")) + extension,
                SwingConstants.LEFT);
        wobPanel.add(label);

        // Create file details.
        double sizeInBytes = (originalfile.length() / 1024.0);
        String trimmed = String.valueOf((int) (sizeInBytes * 100) / 100.0);
        String size = WFUtils.format(
                Messages.getString(decode("")), new Object[] {trimmed});
        label = new JLabel(size, SwingConstants.LEFT);
        wobPanel.add(label);

        previewPanel.add(wobPanel);
        // validate and repaint are required because children were removed and added after the
        // panel may already be on screen.
        previewPanel.validate();
        previewPanel.repaint();
    }

    /**
     * Move the given selected Strings up one row in the Original list. The
     * selection follows the moved items.
     */
    public void moveUp()
    {
        int[] indexList = originalList.getSelectedIndices();
        SortableListModel model = (SortableListModel) originalList.getModel();

        // Note that we're assuming the indices are in ascending order.
        Object lastItem = null;

        for (int i = 0; i < indexList.length; ++i)
        {
            Object item = model.getItemAt(indexList[i]);

            // An item moves up unless it is at row 0 or the previously processed selected item
            // sits directly above it, meaning that item could not move and blocks this one.
            // Example: selection [0,1,3] becomes [0,1,2], since row 0 stays, row 1 is blocked by
            // it and row 3 moves to 2. Selection [2,3] becomes [1,2] because the first move frees
            // row 2.
            if (indexList[i] > 0 && (lastItem == null
                    || model.indexOf(item) != model.indexOf(lastItem) + 1))
            {
                model.removeAt(indexList[i]);
                model.insertAt(indexList[i] - 1, item);
                // Adjusting the index in place lets setSelectedIndices below reselect each item at
                // its new row.
                --indexList[i];
            }

            lastItem = item;
        }

        originalList.setSelectedIndices(indexList);
    }

    /**
     * Move the given selected Strings down one row in the Original list. The
     * selection follows the moved items.
     */
    public void moveDown()
    {
        int[] indexList = originalList.getSelectedIndices();
        SortableListModel model = (SortableListModel) originalList.getModel();

        // Note that we're assuming the indices are in ascending order.
        Object lastItem = null;

        // Walks from the last selected index so the bottom item moves first and can free the row
        // for the one above it.
        for (int i = indexList.length - 1; i >= 0; --i)
        {
            Object item = model.getItemAt(indexList[i]);

            // Mirror of moveUp: an item is skipped at the last row or when the item below is a
            // selected item that stayed. With 5 rows, selection [3,4] is unchanged, while [2,4]
            // becomes [3,4] because row 4 stays and row 2 moves to 3.
            if (indexList[i] < model.getSize() - 1 && (lastItem == null
                    || model.indexOf(item) != model.indexOf(lastItem) - 1))
            {
                model.removeAt(indexList[i]);
                model.insertAt(indexList[i] + 1, item);
                ++indexList[i];
            }

            lastItem = item;
        }

        originalList.setSelectedIndices(indexList);
    }

    /**
     * Move the selection to the originalList.
     */
    final void moveToOriginal()
    {
        transferSelection(exportedList, originalList);
    }

    /**
     * Move the selection to the exportedList.
     */
    final void moveToExported()
    {
        transferSelection(originalList, exportedList);
    }

    /**
     * A fixed 640 by 550 is reported regardless of contents, so pack() sizes the dialog to exactly
     * this.
     */
    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(640, 550);
    }

    /**
     * Move the selected items of source into dest and select them there.
     */
    private void transferSelection(JList source, JList dest)
    {
        // Items are read by index and added to dest first, and removed from the source by value
        // only after all have been read, so the removals cannot shift indices that are still in
        // use.
        int[] selectedIndexList = source.getSelectedIndices();
        SortableListModel sourceModel = (SortableListModel) source.getModel();
        SortableListModel destModel = (SortableListModel) dest.getModel();
        Vector itemList = new Vector();

        for (int i = 0; i < selectedIndexList.length; ++i)
        {
            Object selectedItem = sourceModel.getElementAt(selectedIndexList[i]);

            itemList.addElement(selectedItem);
            destModel.addItem(selectedItem);
        }

        for (Enumeration enumeration = itemList.elements(); enumeration.hasMoreElements();)
        {
            sourceModel.removeItem(enumeration.nextElement());
        }

        // Now select the items we just added (in their new position in the
        // model).
        int[] indexList = new int[itemList.size()];

        // Positions come from indexOf in dest after all additions, so whatever position addItem
        // gave each item is honoured rather than assumed to be the end of the list.
        for (int i = 0; i < indexList.length; ++i)
        {
            indexList[i] = destModel.indexOf(itemList.elementAt(i));
        }

        // With no selection in the source nothing moves, but the empty index array still clears
        // dest's selection.
        dest.setSelectedIndices(indexList);
        // Re-enables the actions and refreshes the preview for the new selection.
        updateButtons();
    }

    /**
     * Reverses the XOR scrambling of the string constants.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; i++)
        {
            int key;

            // Each character is XORed with one of five keys chosen by its position modulo 5, so
            // the keys repeat every five characters; for example the character at index 7 uses the
            // case-2 key. Because XOR undoes itself, the same routine works in both directions.
            switch (i % 5)
            {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 103;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars);
    }
}
