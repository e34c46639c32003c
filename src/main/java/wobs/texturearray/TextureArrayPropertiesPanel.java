/*
 * Edits the ordered image list of a texture array. init copies the image names from the
 * properties, builds one icon per name, and lays out the table, the add and remove buttons, the
 * fade-time field, the startup checkbox and the move toolbar. Edits act on the copied fileNames
 * vector and the parallel icons vector, followed by fireTableDataChanged. apply writes the copy,
 * the fade time and the checkbox state back to the properties, so the properties stay unchanged
 * until it runs. init must run first, because it creates the table and actions that the other
 * methods use.
 */
package wobs.texturearray;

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
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

/**
 * The texture array properties panel. Edits the ordered list of
 * images of a texture array.
 *
 */
public class TextureArrayPropertiesPanel 
        extends WobPropertiesPanel 
        implements ActionListener {

    // Table model is stored because we need to change the
    // underlying vector that holds the data...
    private MyTableModel tableModel = new MyTableModel(this);
    private JTable table;
    private NumberTextField valueField;
    /**
     * Working copy of the image names. It is null until init runs, then read by the table model,
     * the double-click listener and apply.
     */
    Vector fileNames = null;
    /**
     * Holds one icon per entry of fileNames at the same index. Moves, inserts and removals in this
     * panel update both vectors together.
     */
    final Vector icons = new Vector();

    private AbstractAction moveUpAction, moveDownAction;
    private JButton removeButton;
    /**
     * Set by init and also used by the double-click listener to register replacement files.
     */
    TextureArrayProperties properties;
    private JCheckBox enabledCheckBox;
    /**
     * Creates a new texture array properties panel.
     */
    public TextureArrayPropertiesPanel() {
    }

    /**
     * Loads properties into the dialog and inits all visual elements. 
     *
     * @param properties   the properties to load.
     */
    public void init(WobProperties properties) {
        // The cast requires a TextureArrayProperties; any other WobProperties type throws
        // ClassCastException.
        this.properties = (TextureArrayProperties) properties;
        
        // Make copy of data in case changes are cancelled!
        fileNames = (Vector) this.properties.getImages().clone();
        // Existing names are resolved against the temporary files folder. Added files instead
        // build their icon from the path that addPlayerResource returns.
        Enumeration e = fileNames.elements();
        while (e.hasMoreElements()) {
            String path = e.nextElement().toString();
            icons.addElement(new CustomIcon(this,
                    new File(WFConstants.TMPFILES_FOLDER, path).getAbsolutePath()));
        }

        JPanel content = new JPanel();
        setLayout(new BorderLayout());
        add(decode(""), content);

        content.setLayout(new BorderLayout());
        // Minimum, maximum and preferred sizes are all 300 by 400, so the layout keeps the editor
        // at that size.
        content.setMinimumSize(new Dimension(300, 400));
        content.setMaximumSize(new Dimension(300, 400));
        content.setPreferredSize(new Dimension(300, 400));

        table = new ImageTable(this, tableModel);
        table.getColumnModel().getColumn(0).setPreferredWidth(20);
        table.getColumnModel().getColumn(1).setPreferredWidth(160);
        // A row height of 40 matches CustomIcon's fixed icon height, so each preview fills its
        // row.
        table.setRowHeight(40);
        // Only the image column gets the custom renderer; the index column keeps the default
        // renderer for its String values.
        table.getColumnModel().getColumn(1).setCellRenderer(new ImageRenderer(this));

        content.add(decode(""), new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));

        JPanel btns = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.weighty = 1;

        // Buttons for adding/removing...
        JButton bt = new JButton(Messages.getString(decode("")));
        // actionPerformed compares the action command to tell the add button from the remove
        // button.
        bt.setActionCommand(decode(""));
        bt.addActionListener(this);
        c.fill = GridBagConstraints.HORIZONTAL;
        btns.add(bt, c);
        // The remove button is kept in a field so updateButtons can disable it when nothing is
        // selected.
        bt = removeButton = new JButton(Messages.getString(decode("")));
        bt.setActionCommand(decode(""));
        bt.addActionListener(this);
        c.gridx = 1;
        btns.add(bt, c);

        JPanel fade = new JPanel();
        fade.add(new JLabel(Messages.getString(decode(""))));
        // The field starts at the current fade time and is limited to 0 through 999999999, which
        // validateInput relies on.
        valueField = new NumberTextField(new Double(this.properties.getFadeTime()), 10);
        valueField.setMin(0d);
        valueField.setMax(999999999d);
        fade.add(valueField);
        c.gridx = 0;
        c.gridy = 1;
        // From grid row 1 on, components span both columns and sit left-aligned at their natural
        // size.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 2;
        c.insets = new Insets(10, 0, 0, 0);
        btns.add(fade, c);

        enabledCheckBox = new JCheckBox(Messages.getString(decode("")), this.properties.getPushAtStartup());
        c.gridx = 0;
        c.gridy = 2;
        c.insets = new Insets(10, 0, 10, 0);
        btns.add(enabledCheckBox, c);

        content.add(decode(""), btns);

        JToolBar tb = new JToolBar();
        if (!System.getProperty(decode("")).startsWith(decode("")))
            WF.setRollover(tb);

        tb.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
        tb.setFloatable(false);
        content.add(decode(""), tb);

        moveUpAction = new MoveUpAction(this,
                Messages.getString(decode("")),
                WFUtils.getImageIcon(decode("")));
        // Both actions start enabled, but the updateButtons call below sets them to match the
        // actual selection.
        moveUpAction.setEnabled(true);

        bt = new JButton(moveUpAction);
        bt.setMargin(new Insets(0, 0, 0, 0));
        // Clearing the text leaves only the icon on the toolbar button, while the action still
        // carries its name.
        bt.setText("");
        tb.add(bt);

        moveDownAction = new MoveDownAction(this,
                Messages.getString(decode("")),
                WFUtils.getImageIcon(decode("")));
        moveDownAction.setEnabled(true);

        bt = new JButton(moveDownAction);
        bt.setMargin(new Insets(0, 0, 0, 0));
        bt.setText("");
        tb.add(bt);

        tb.addSeparator(new Dimension(5, 0));

        // Update button states!
        updateButtons();
        // The listener is added after the first updateButtons call, which runs with no selection
        // and disables moving and removing.
        table.getSelectionModel().addListSelectionListener(
                new SelectionListener(this));
    }

    // Move a selected row up
    final void moveUp() {
        // Nothing happens for row 0 or no selection (-1). Otherwise the row is swapped with the
        // one above in both vectors; for example, with row 2 selected, entries 1 and 2 swap.
        int index = table.getSelectedRow();
        if (index >= 1) {
            // Move the images and names...
            Object tmp = fileNames.elementAt(index - 1);
            fileNames.setElementAt(fileNames.elementAt(index), index - 1);
            fileNames.setElementAt(tmp, index);

            tmp = icons.elementAt(index - 1);
            icons.setElementAt(icons.elementAt(index), index - 1);
            icons.setElementAt(tmp, index);

            // fireTableDataChanged clears the table selection, so the selection is set again on
            // the row's new index.
            tableModel.fireTableDataChanged();
            table.setRowSelectionInterval(index - 1, index - 1);
            updateButtons();
        }
    }

    final void moveDown() {
        int index = table.getSelectedRow();
        // The bound excludes the last row; with 4 rows, only indices up to 2 can move down.
        if (index < fileNames.size() - 1) {
            // Move the images and names...
            Object tmp = fileNames.elementAt(index + 1);
            fileNames.setElementAt(fileNames.elementAt(index), index + 1);
            fileNames.setElementAt(tmp, index);

            tmp = icons.elementAt(index + 1);
            icons.setElementAt(icons.elementAt(index), index + 1);
            icons.setElementAt(tmp, index);

            // The selection is set again after the refresh, which drops it, and follows the row to
            // index + 1.
            tableModel.fireTableDataChanged();
            table.setRowSelectionInterval(index + 1, index + 1);
            updateButtons();
        }
    }

    final void updateButtons() {
        int index = table.getSelectedRow();
        // Moving up needs a row above, moving down needs a row below, and removing needs any
        // selection. With 3 rows and row 2 selected, up and remove are enabled and down is not.
        moveUpAction.setEnabled(index > 0);
        moveDownAction.setEnabled(index >= 0 && index < fileNames.size() - 1);
        removeButton.setEnabled(index != -1);
    }

    /**
     * Listens to button events.
     */
    public void actionPerformed(ActionEvent e) {
        // The commands compared here are the ones set on the add and remove buttons in init.
        if (e.getActionCommand().equals(decode(""))) {
            File files[] = chooseFiles();
            if (files == null) {
                return; // User canceled...
            }
            
            // insertIndex is read once before the loop, so every file is inserted at insertIndex +
            // 1 and later files land above earlier ones. Choosing A then B with row 0 selected
            // gives the order: row 0, B, A.
            int insertIndex = table.getSelectedRow();
            for (int i = 0; i < files.length; i++) {
                File source = files[i];

                // Each chosen file is registered as a player resource first. The returned file's
                // name goes into fileNames and its path into the icon.
                File f = properties.addPlayerResource(source, "", true, 1);
                if (insertIndex != -1) {
                    // Selected row is not -1.  ===> Insert after!
                    fileNames.insertElementAt(f.getName(), insertIndex + 1);
                    icons.insertElementAt(new CustomIcon(this, f.getPath()), insertIndex + 1);
                } else {
                    // With no selection, new images are appended in the order they were chosen.
                    fileNames.addElement(f.getName());
                    icons.addElement(new CustomIcon(this, f.getPath()));
                }
            }
            
            tableModel.fireTableDataChanged();
            
        } else if (e.getActionCommand().equals(decode(""))) {
            // Remove all selected rows!
            int idxs[] = table.getSelectedRows();
            // A null result is treated as no selection.
            int length = idxs == null ? 0 : idxs.length;
            for (int i = 0; i < length; i++) {
                int index = idxs[i];
                // Indices outside the current rows are skipped.
                if (index != -1 && index < tableModel.getRowCount()) {
                    fileNames.removeElementAt(index);
                    icons.removeElementAt(index);

                    // Update all selected indices that are higher
                    // than the current one to reflect the fact that
                    // they all shift down one space...
                    for (int j = i + 1; j < length; j++) {
                        // Example: with rows 1 and 3 selected, removing row 1 shifts the old row 3
                        // to index 2, so idxs[1] becomes 2 and the correct entry is removed next.
                        if (idxs[j] > index) {
                            idxs[j]--;
                        }
                    }
                }
            }
            
            tableModel.fireTableDataChanged();
        }
        
        // This runs after either command, because both can change the row count and the refresh
        // clears the selection.
        updateButtons();
    }

    // Choose a *SET* of files
    private File[] chooseFiles() {
        File folder = WFUtils.getDefaultFolder(decode(""),
                new File(WFConstants.USER_RESOURCES_FOLDER, decode("")));
        ImageFileChooser imageFileChooser = new ImageFileChooser(folder);
        // Multi-selection lets the add command take several images in one pass.
        imageFileChooser.setMultiSelectionEnabled(true);
        imageFileChooser.setImageFileFilters(new String[]{
                    decode(""),
                    decode(""),
                    decode("")
                });

        int ret = imageFileChooser.showOpenDialog(getDialog());

        // The folder is saved before the result is checked, so it is stored even when the dialog
        // is cancelled.
        WFUtils.saveDefaultFolder(decode(""), imageFileChooser.getSelectedFile());
        if (ret == JFileChooser.APPROVE_OPTION) {
            // null is returned for any result other than approval, and actionPerformed treats that
            // as nothing to add.
            return imageFileChooser.getSelectedFiles();
        }
        
        return null;
    }

    // Choose a *SINGLE* file
    final File chooseFile() {
        // Uses the same chooser setup as chooseFiles but with single selection; the double-click
        // replacement path calls it.
        File folder = WFUtils.getDefaultFolder(decode(""),
                new File(WFConstants.USER_RESOURCES_FOLDER, decode("")));
        ImageFileChooser imageFileChooser = new ImageFileChooser(folder);
        imageFileChooser.setImageFileFilters(new String[]{
                    decode(""),
                    decode(""),
                    decode("")
                });

        int ret = imageFileChooser.showOpenDialog(getDialog());

        WFUtils.saveDefaultFolder(decode(""), imageFileChooser.getSelectedFile());
        if (ret == JFileChooser.APPROVE_OPTION) {
            return imageFileChooser.getSelectedFile();
        }
        
        return null;
    }

    /**
     * Updates the properties with the values in the dialog's
     * visual elements.
     */
    public void apply() {
        // The fade time is stored first. A clone of fileNames is handed over, so later edits in
        // this panel leave the stored list alone until apply runs again.
        properties.setFadeTime(valueField.getDouble());
        properties.setImages((Vector) fileNames.clone());
        // reloadImages is called after setImages, so it sees the new list.
        properties.reloadImages();
        properties.setPushAtStartup(enabledCheckBox.isSelected());
    }

    /**
     * Checks that the input is OK.
     * 
     * @return true if it is, false otherwise.
     */
    public boolean validateInput() {
        // Only the fade-time field is checked; the image list is accepted as it is.
        return valueField.check();
    }

    /**
     * Uses the same position-modulo-5 XOR scheme as MyTableModel.decode, but with a different set
     * of keys.
     */
    private static String decode(String s) {
        char[] a = s.toCharArray();
        int len = a.length;
        for (int i = 0; i < len; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0:
                    c ^= 83;
                    break;
                case 1:
                    c ^= 89;
                    break;
                case 2:
                    c ^= 116;
                    break;
                case 3:
                    c ^= 19;
                    break;
                default:
                    c ^= 26;
                    break;
            }
            a[i] = c;
        }
        return new String(a);
    }
}
