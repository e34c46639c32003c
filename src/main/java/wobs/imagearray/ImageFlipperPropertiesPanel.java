/*
 * Editor for an ordered list of image files plus one number. init clones the Vector from
 * properties.a(), builds one CustomIcon per name, and lays out a table with add and remove
 * buttons, a number field and move-up and move-down toolbar actions. fileNames and icons are
 * parallel vectors that must stay index-aligned. Every edit here or in ImageTable changes both
 * vectors at the same index and then fires a table change so MyTableModel, which reads them live,
 * repaints. Nothing reaches properties until apply passes back the number and a clone of the list.
 */
package wobs.imagearray;

import com.galnotec.gui.WF;
import com.galnotec.gui.misc.ImageFileChooser;
import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.project.WobProperties;
import com.galnotec.project.WobPropertiesPanel;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ImageFlipperPropertiesPanel extends WobPropertiesPanel implements ActionListener {
    
    private JTable table;
    private NumberTextField numberField;
    /**
     * Built before init runs and holds a reference back to this panel. Its row count is read from
     * fileNames.
     */
    private MyTableModel tableModel = new MyTableModel(this);
    
    /**
     * Bare file names, one per table row. Index i matches index i of icons. The field is null
     * until init assigns it.
     */
    Vector fileNames = null;
    
    /**
     * Holds one CustomIcon per row, in the same order as fileNames. Column 1 of the table shows
     * these icons.
     */
    final Vector icons = new Vector();
    
    private AbstractAction moveUpAction;
    private AbstractAction moveDownAction;
    private JButton removeButton;

    /**
     * Set by init. apply uses it, and ImageTable uses it when registering a replacement image.
     */
    ImageFlipperProperties properties;


    @Override
    public void init(WobProperties properties) {        
        // init expects an ImageFlipperProperties; any other WobProperties fails this cast.
        this.properties = (ImageFlipperProperties) properties;
        
        // Cloned so that moves, inserts and removals change only the panel's copy until apply.
        fileNames = (Vector) this.properties.a().clone();

        Enumeration en = fileNames.elements();
        while (en.hasMoreElements()) {
            String filename = en.nextElement().toString();
            // Each stored name is resolved against the temp-files folder to get the path the icon
            // loads from.
            File f = new File(WFConstants.TMPFILES_FOLDER, filename);
            icons.addElement(new CustomIcon(this, f.getAbsolutePath()));
        }

        JPanel p = new JPanel();
        setLayout(new BorderLayout());
        add(decode(""), p);

        p.setLayout(new BorderLayout());
        // Setting the minimum, maximum and preferred sizes to the same 300x300 keeps the panel at
        // that size under any layout.
        p.setMinimumSize(new Dimension(300, 300));
        p.setMaximumSize(new Dimension(300, 300));
        p.setPreferredSize(new Dimension(300, 300));
        
        table = new ImageTable(this, tableModel);
        // Column 0 holds the row number and column 1 the icon with its name, hence the narrow
        // first column.
        TableColumn aColumn = table.getColumnModel().getColumn(0);
        aColumn.setPreferredWidth(20);
        aColumn = table.getColumnModel().getColumn(1);
        aColumn.setPreferredWidth(160);

        // A row height of 40 matches CustomIcon's fixed icon height, so each thumbnail fills its
        // row.
        table.setRowHeight(40);
        // Only column 1 gets ImageRenderer, which casts every value to CustomIcon. Column 0 keeps
        // the default renderer for its text.
        TableCellRenderer renderer = new ImageRenderer(this);
        table.getColumnModel().getColumn(1).setCellRenderer(renderer);
    
        JScrollPane scrollPane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        p.add(decode(""), scrollPane);
        
        // Both buttons sit in grid row 0, at gridx 0 and 1, and stretch horizontally. This panel
        // handles both in actionPerformed and tells them apart by action command.
        JPanel pp = new JPanel(new GridBagLayout());
        GridBagConstraints cstr = new GridBagConstraints();
        cstr.weightx = 1;
        cstr.weighty = 1;
        JButton btn = new JButton(Messages.getString(decode("")));
        btn.setActionCommand(decode(""));
        btn.addActionListener(this);
        cstr.fill = GridBagConstraints.HORIZONTAL;
        pp.add(btn, cstr);
        
        removeButton = new JButton(Messages.getString(decode("")));
        removeButton.setActionCommand(decode(""));
        removeButton.addActionListener(this);
        cstr.gridx = 1;
        pp.add(removeButton, cstr);

        JPanel np = new JPanel();
        JLabel label = new JLabel(Messages.getString(decode("")));
        np.add(label);
        // The field starts at properties.b() and accepts values from 0 to 999999999. validateInput
        // relies on its check.
        numberField = new NumberTextField(
        		new Double(this.properties.b()), 10);
        numberField.setMin(0);
        numberField.setMax(999999999);
        np.add(numberField);

        // The number row spans both button columns, is left-aligned without stretching, and has 10
        // pixels above and below.
        cstr.gridx = 0;
        cstr.gridy = 1;
        cstr.fill = GridBagConstraints.NONE;
        cstr.anchor = GridBagConstraints.WEST;
        cstr.gridwidth = 2;
        cstr.insets = new Insets(10, 0, 10, 0);
        pp.add(np, cstr);

        p.add(decode(""), pp);

        // Add toolbar
        JToolBar toolbar = new JToolBar();
        if (!System.getProperty(decode("")).startsWith(decode("")))
        	WF.setRollover(toolbar);
        toolbar.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
        toolbar.setFloatable(false);

        p.add(decode(""), toolbar);

        moveUpAction = new AbstractAction(Messages.getString(decode("")), 
                WFUtils.getImageIcon(decode(""))) {
            public void actionPerformed(ActionEvent e) {
                moveUp();
            }
        };
        moveUpAction.setEnabled(true);
        JButton moveUpBtn = new JButton(moveUpAction);
        moveUpBtn.setMargin(new Insets(0, 0, 0, 0));
        // The action's name is cleared so the toolbar button shows only its icon.
        moveUpBtn.setText(""); //$NON-NLS-1$
        toolbar.add(moveUpBtn);

        moveDownAction = new AbstractAction(Messages.getString(decode("")), 
                WFUtils.getImageIcon(decode(""))) {
            public void actionPerformed(ActionEvent e) {
                moveDown();
            }
        };
        moveDownAction.setEnabled(true);
        JButton moveDownBtn = new JButton(moveDownAction);
        moveDownBtn.setMargin(new Insets(0, 0, 0, 0));
        moveDownBtn.setText(""); //$NON-NLS-1$
        toolbar.add(moveDownBtn);

        toolbar.addSeparator(new Dimension(5, 0));

        // Nothing is selected yet, so this leaves both move actions and the remove button
        // disabled.
        updateButtons();
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Ignores intermediate events during a drag-select and updates once the selection
                // settles.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                updateButtons();
            }
        });
        
    }

    /**
     * Swaps the selected row with the one above it in both vectors. It then reselects the row at
     * its new index, so repeated clicks keep moving the same item. With row 0 selected, or no
     * selection (-1), nothing happens.
     */
    final void moveUp() {
        int row = table.getSelectedRow();
        if (row < 1) {
            return;
        }

        Object o1 = fileNames.elementAt(row - 1);
        fileNames.setElementAt(fileNames.elementAt(row), row - 1);
        fileNames.setElementAt(o1, row);
        
        o1 = icons.elementAt(row - 1);
        icons.setElementAt(icons.elementAt(row), row - 1);
        icons.setElementAt(o1, row);
        
        tableModel.fireTableDataChanged();
        // The row is reselected after the change event, so the highlight follows the moved item.
        table.setRowSelectionInterval(row - 1, row - 1);
        updateButtons();
    }

    /**
     * Mirror of moveUp: swaps the selected row with the one below it. If the last row is selected,
     * the method returns without a change.
     */
    final void moveDown() {
        int row = table.getSelectedRow();
        if (row >= fileNames.size() - 1) {
            return;
        }

        Object o1 = fileNames.elementAt(row + 1);
        fileNames.setElementAt(fileNames.elementAt(row), row + 1);
        fileNames.setElementAt(o1, row);

        o1 = icons.elementAt(row + 1);
        icons.setElementAt(icons.elementAt(row), row + 1);
        icons.setElementAt(o1, row);

        tableModel.fireTableDataChanged();
        table.setRowSelectionInterval(row + 1, row + 1);
        updateButtons();
    }

    /**
     * Follows getSelectedRow, the lowest selected index. For example, with 3 rows and row 2
     * selected, move-down is off while move-up and remove are on.
     */
    final void updateButtons() {
        int row = table.getSelectedRow();
        moveUpAction.setEnabled(row <= 0 ? false : true);
        moveDownAction.setEnabled(
                row < 0 || row >= fileNames.size() - 1 ? false : true);
        removeButton.setEnabled(row == -1 ? false : true);
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(decode(""))) {
            // Insert the chosen images after the selected row
            File[] filesF = chooseImageFiles();
            if (filesF == null) {
                return;
            }

            // idx is the selected row, or -1 when nothing is selected. In that case each file is
            // appended at the end.
            int idx = table.getSelectedRow();
            for (int i = 0; i < filesF.length; i++) {
                File f = filesF[i];
                // The File returned by addPlayerResource, not the picked file f, supplies the
                // stored name and the icon's path.
                File file = properties.addPlayerResource(f,
                        "", true, 1);
                if (idx != -1) {
                    fileNames.insertElementAt(file.getName(), idx + 1);
                    icons.insertElementAt(new CustomIcon(this, file.getPath()),
                            idx + 1);
                } else {
                    fileNames.addElement(file.getName());
                    icons.addElement(new CustomIcon(this, file.getPath()));
                }
            }
            // A single change event after the loop refreshes the whole table.
            tableModel.fireTableDataChanged();
        } else if (e.getActionCommand().equals(decode(""))) {
            // Drop the selected rows
            int[] rows = table.getSelectedRows();
            // A null array counts as an empty selection.
            int nrows = rows == null? 0 : rows.length;
            for (int i = 0; i < nrows; i++) {
				int row = rows[i];
				// Skips indexes that fall outside the current row count.
				if (row == -1 || row >= tableModel.getRowCount()) {
                    continue;
                }

                fileNames.removeElementAt(row);
                icons.removeElementAt(row);
                
                // Later selected indexes above the removed row shift down by one so they still
                // point at the same items. For example, with rows {2, 5} selected, removing row 2
                // turns 5 into 4, which now holds the original row 5.
                for (int j = i + 1; j < nrows; j++)
                	if (rows[j] > row)
                		rows[j]--;
            }

            tableModel.fireTableDataChanged();
        }

        // Runs after either branch, because rows may have been added or removed.
        updateButtons();
    }

    /**
     * Opens a multi-select dialog in the folder given by getDefaultFolder, with a subfolder of the
     * user resources folder as fallback. The chooser's selected file goes to saveDefaultFolder
     * whether or not the dialog is approved. Returns the chosen files, or null when the dialog is
     * not approved.
     */
    private File[] chooseImageFiles() {
        File defaultFolder = WFUtils.getDefaultFolder(decode(""),
                new File(WFConstants.USER_RESOURCES_FOLDER, decode("")));
        ImageFileChooser chooser = new ImageFileChooser(defaultFolder);
        chooser.setMultiSelectionEnabled(true);
        chooser.setImageFileFilters(new String[] {decode(""), decode(""), decode("")});
        int dialogValue = chooser.showOpenDialog(getDialog());

        WFUtils.saveDefaultFolder(decode(""), chooser.getSelectedFile());
        if (dialogValue == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFiles();
        }

        return null;
    }
    
    /**
     * Single-file variant of chooseImageFiles with the same folder handling. ImageTable calls it
     * on a double-click to replace one row's image.
     */
    final File chooseImageFile() {
        File defaultFolder = WFUtils.getDefaultFolder(decode(""),
                new File(WFConstants.USER_RESOURCES_FOLDER, decode("")));
        ImageFileChooser chooser = new ImageFileChooser(defaultFolder);
        chooser.setImageFileFilters(new String[] {decode(""), decode(""), decode("")});
        int dialogValue = chooser.showOpenDialog(getDialog());

        WFUtils.saveDefaultFolder(decode(""), chooser.getSelectedFile());
        if (dialogValue == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }

        return null;
    }

    @Override
    public void apply() {
        // The list is cloned again, so later edits in the panel do not change the Vector that
        // properties holds. c() runs after both values are passed.
        properties.a(numberField.getDouble());
        properties.a((Vector) fileNames.clone());
        properties.c();
    }

    @Override
    public boolean validateInput() {
        // Only the number field is checked, so an empty image list still passes.
        return numberField.check();
    }

    // XOR each char with a key that repeats every five chars
    private static String decode(String s) {
        char[] ca = s.toCharArray();

        int i = 0;
        for (char c : ca) {
            switch (i % 5) {
            case 0:
                c ^= 0x50;
                break;
            case 1:
                c ^= 0x1c;
                break;
            case 2:
                c ^= 0x05;
                break;
            case 3:
                c ^= 0x71;
                break;
            default:
                c ^= 0x5a;
            }
            // i tracks the character position, so i % 5 picks the key byte. For example, the sixth
            // character (i = 5) uses case 0 again. Because XOR is its own inverse, applying decode
            // twice returns the input.
            ca[i++] = c;
        }

        return new String(ca);
    }
}
