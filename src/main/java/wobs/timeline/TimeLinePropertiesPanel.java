/*
 * Swing editor for a timeline's named numeric events and its time unit, shown inside a properties
 * dialog. init copies the unit into a three-entry combo box and wraps the event vector from the
 * properties in a table model. Add, edit, delete and double-click actions change that vector in
 * place, and EventDialog edits one event's name and value. apply hands the vector and the chosen
 * unit index back to the properties. init must run first, because every other method uses the
 * table, model, buttons and properties it creates.
 */
package wobs.timeline;

import com.galnotec.gui.WF;
import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.project.WobProperties;
import com.galnotec.project.WobPropertiesPanel;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Panel for editing timeline properties.
 */
public class TimeLinePropertiesPanel extends WobPropertiesPanel
{
  JTable table;
  private TimeLineProperties properties;

  /**
   * Keeps the same Vector the constructor receives, so table edits change that vector directly
   * rather than a copy.
   */
  TimeLineTableModel tableModel;

  private JButton editButton;
  private JButton deleteButton;
  private JComboBox unitComboBox;

  /**
   * Routes the three toolbar buttons to their handlers by matching each event's action command
   * against the commands set on the buttons in init.
   */
  class MyActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent ae)
    {
      if (ae.getActionCommand().equals(decrypt("")))
        addEvent();
      else if (ae.getActionCommand().equals(decrypt("")))
        deleteSelectedEvents();
      else if (ae.getActionCommand().equals(decrypt("")))
        editSelectedEvent();
    }

    /**
     * Each character is XORed with a key picked by its position mod 5, so the five keys repeat
     * along the string. Running it twice returns the input, and empty input gives an empty result.
     */
    private static String decrypt(String s)
    {
      char[] chars = s.toCharArray();
      for (int i = 0, n = chars.length; i < n; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 38;
            break;
          case 1:
            key = 33;
            break;
          case 2:
            key = 57;
            break;
          case 3:
            key = 112;
            break;
          default:
            key = 104;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
    }
  }

  /**
   * Builds the whole panel and must run before any other method. The properties are cast to
   * TimeLineProperties, so any other WobProperties type throws ClassCastException here.
   */
  public void init(WobProperties props)
  {
    properties = (TimeLineProperties) props;
    // beginEdit is called before any widget reads from the properties. Later changes reach them
    // only through apply.
    properties.beginEdit();

    MyActionListener myActionListener = new MyActionListener();

    JPanel panel = new JPanel();

    setLayout(new BorderLayout());

    // BorderLayout's add(String, Component) form places the panel by a constraint name.
    add(decrypt(""), panel);

    panel.setLayout(new GridBagLayout());
    panel.setPreferredSize(new Dimension(500, 600));

    // One GridBagConstraints object is reused for every cell, so settings such as anchor, fill and
    // gridy carry over to later components unless they are reset.
    GridBagConstraints gc = new GridBagConstraints();
    gc.insets = new Insets(5, 5, 5, 5);
    gc.weightx = 1;
    gc.weighty = 1;

    JButton addButton = new JButton(Messages.getString(decrypt("")));
    addButton.setActionCommand(decrypt(""));
    addButton.addActionListener(myActionListener);
    gc.gridx = 0;
    gc.gridy = 0;
    panel.add(addButton, gc);

    editButton = new JButton(Messages.getString(decrypt("")));
    editButton.setActionCommand(decrypt(""));
    editButton.addActionListener(myActionListener);
    gc.gridx = 1;
    gc.gridy = 0;
    panel.add(editButton, gc);

    deleteButton = new JButton(Messages.getString(decrypt("")));
    deleteButton.setActionCommand(decrypt(""));
    deleteButton.addActionListener(myActionListener);
    gc.gridx = 2;
    gc.gridy = 0;
    panel.add(deleteButton, gc);

    gc.gridx = 3;
    // EAST stays in effect for the combo box and scroll pane too, but BOTH fill makes it
    // irrelevant for the table.
    gc.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Messages.getString(decrypt(""))), gc);

    unitComboBox = new JComboBox();
    unitComboBox.addItem(Messages.getString(decrypt("")));
    unitComboBox.addItem(Messages.getString(decrypt("")));
    unitComboBox.addItem(Messages.getString(decrypt("")));
    // The combo box has exactly three items, so getUnit must return 0, 1 or 2; JComboBox rejects
    // any other index with IllegalArgumentException.
    unitComboBox.setSelectedIndex(properties.getUnit());
    gc.gridx = 4;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(unitComboBox, gc);

    tableModel = new TimeLineTableModel(properties.getEvents());
    table = new JTable(tableModel);
    table.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // A double-click edits the row under the pointer. rowAtPoint returns -1 for a point below
        // the last row, for example on an empty table, and nothing happens then.
        if (e.getClickCount() >= 2)
        {
          int row = table.rowAtPoint(e.getPoint());
          if (row != -1)
          {
            TimeLineEvent event = (TimeLineEvent) tableModel.getEvents().get(row);

            editEvent(event);

            // The table is refreshed and the vector re-sorted whether or not the dialog was
            // cancelled, because a changed value can move the event.
            tableModel.fireTableDataChanged();
            tableModel.sortEvents();
          }
        }
      }
    });
    table.getColumnModel().getColumn(0).setPreferredWidth(100);
    table.getColumnModel().getColumn(1).setPreferredWidth(380);

    JScrollPane scrollPane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    JViewport vp = scrollPane.getViewport();
    vp.setFocusable(true);
    gc.gridx = 0;
    gc.gridy = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridwidth = 5;
    // The button row has weighty 1 and the table has 100000000, so nearly all extra vertical space
    // goes to the table.
    gc.weighty = 100000000;
    panel.add(scrollPane, gc);

    table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Skips the intermediate events fired while a selection is still being dragged, so the
        // buttons update once per finished change.
        if (e.getValueIsAdjusting())
          return;
        updateButtonState();
      }
    });

    // Nothing is selected yet, so this starts Edit and Delete disabled.
    updateButtonState();
  }

  /**
   * Edit and Delete are enabled only while at least one row is selected; getSelectedRow returns -1
   * when none is.
   */
  final void updateButtonState()
  {
    int selRow = table.getSelectedRow();
    editButton.setEnabled(selRow != -1);
    deleteButton.setEnabled(selRow != -1);
  }

  /**
   * Opens EventDialog for the event, then reads its state once showCenteredWindow returns. The
   * event is changed only on OK, so a cancel leaves its name and value untouched and returns
   * false.
   */
  public boolean editEvent(TimeLineEvent event)
  {
    EventDialog ed = new EventDialog(event, getDialog());
    WF.showCenteredWindow(ed);
    if (ed.isCancelled())
      return false;
    event.setValue(ed.getValue());
    event.setName(ed.getName());
    return true;
  }

  public void addEvent()
  {
    // A new event starts with a default name and value 0.0 and is added only if the user confirms
    // the dialog, so a cancel adds nothing.
    TimeLineEvent event = new TimeLineEvent(Messages.getString(decrypt("")), 0.0);
    if (editEvent(event))
    {
      tableModel.addEvent(event);
    }
  }

  public void deleteSelectedEvents()
  {
    if (table.getSelectedRows() != null)
    {
      // Any answer other than Yes, including closing the prompt, aborts the deletion.
      if (JOptionPane.showConfirmDialog(getDialog(), Messages.getString(decrypt("")),
          Messages.getString(decrypt("")), JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
        return;
      tableModel.removeRows(table.getSelectedRows());
    }
  }

  public void editSelectedEvent()
  {
    // Only the lead selected row is edited, even when several rows are selected.
    if (table.getSelectedRow() != -1)
    {
      TimeLineEvent event = (TimeLineEvent) tableModel.getEvents().get(table.getSelectedRow());

      editEvent(event);
      tableModel.sortEvents();
      tableModel.fireTableDataChanged();
    }
  }

  /**
   * Passes the vector and the combo box index (0 to 2) back to the properties, along with the
   * owning dialog.
   */
  public void apply()
  {
    properties.applyChanges(tableModel.getEvents(), unitComboBox.getSelectedIndex(), getDialog());
  }

  /**
   * Always returns true; the value range is checked earlier, inside EventDialog, before it will
   * close with OK.
   */
  public boolean validateInput()
  {
    return true;
  }

  /**
   * Same position-cycled five-key XOR as the listener's helper, using this class's own key cycle.
   */
  private static String decrypt(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 33;
          break;
        case 1:
          key = 72;
          break;
        case 2:
          key = 49;
          break;
        case 3:
          key = 83;
          break;
        default:
          key = 99;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }

  /**
   * Modal dialog editing one event's name and value. It reports the outcome through isCancelled
   * and the two getters instead of changing the event itself.
   */
  class EventDialog extends JDialog
  {
    private JTextField nameField;

    private NumberTextField valueField;

    /**
     * Starts false and becomes true on Cancel or on the window's close box. OK resets it to false
     * before closing.
     */
    boolean cancelled = false;

    public boolean isCancelled()
    {
      return cancelled;
    }

    public double getValue()
    {
      return valueField.getDouble();
    }

    public String getName()
    {
      return nameField.getText();
    }

    /**
     * Delegates to NumberTextField.check. A false result keeps the dialog open on OK.
     */
    public boolean isValueValid()
    {
      if (!valueField.check())
        return false;
      return true;
    }

    class MyActionListener implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
      {
        if (e.getActionCommand().equals(decrypt("")))
        {
          // OK closes the dialog only when the value passes the check. Otherwise it stays open so
          // the user can correct the value.
          if (isValueValid())
          {
            cancelled = false;
            dispose();
          }
        }
        else if (e.getActionCommand().equals(decrypt("")))
        {
          cancelled = true;
          dispose();
        }
      }

      private static String decrypt(String s)
      {
        char[] chars = s.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++)
        {
          int key;
          switch (i % 5)
          {
            case 0:
              key = 29;
              break;
            case 1:
              key = 114;
              break;
            case 2:
              key = 115;
              break;
            case 3:
              key = 7;
              break;
            default:
              key = 33;
              break;
          }
          chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
      }
    }

    /**
     * super(parent, true) makes the dialog modal over the properties dialog.
     */
    public EventDialog(final TimeLineEvent event, Dialog parent)
    {
      super(parent, true);
      // Built-in closing is turned off so the window listener can record the close as a cancel
      // before disposing.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

      {
        WindowListener l = new WindowAdapter()
        {
          public void windowClosing(WindowEvent e)
          {
            cancelled = true;
            dispose();
          }
        };
        this.addWindowListener(l);
      }

      MyActionListener myActionListener = new MyActionListener();

      setTitle(Messages.getString(decrypt("")));

      JPanel mainPanel = new JPanel();
      mainPanel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(10, 10, 10, 10)));

      getContentPane().setLayout(new BorderLayout());
      // Both panels go in through add(String, Component), each under its own decoded constraint
      // name.
      getContentPane().add(decrypt(""), mainPanel);

      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gc = new GridBagConstraints();
      mainPanel.setLayout(gbl);
      gc.weightx = 0;
      gc.weighty = 0;
      gc.anchor = GridBagConstraints.EAST;
      gc.insets = new Insets(5, 5, 5, 5);

      JLabel nameLabel = new JLabel(Messages.getString(decrypt("")));
      gc.gridx = 0;
      gc.gridy = 0;
      mainPanel.add(nameLabel, gc);

      nameField = new JTextField(10);
      nameField.setText(event.getName());
      gc.gridx = 1;
      gc.fill = GridBagConstraints.HORIZONTAL;
      mainPanel.add(nameField, gc);
      gc.fill = GridBagConstraints.NONE;

      JLabel valueLabel = new JLabel(Messages.getString(decrypt("")));
      gc.gridx = 0;
      gc.gridy = 1;
      mainPanel.add(valueLabel, gc);

      // The current value is wrapped as a Double, and the field's range is set from 0 through
      // 100000000.
      valueField = new NumberTextField(new Double(event.getValue()), 5);
      valueField.setMin(0.0);
      valueField.setMax(100000000.0);
      gc.gridx = 1;
      gc.fill = GridBagConstraints.HORIZONTAL;
      mainPanel.add(valueField, gc);
      gc.fill = GridBagConstraints.NONE;

      JPanel buttonsPanel = new JPanel();
      getContentPane().add(decrypt(""), buttonsPanel);

      JButton addButton = new JButton(WFStrings.OK_BUTTON_STRING);
      // Making OK the root pane's default button lets Enter trigger it, which still runs the same
      // validity check.
      SwingUtilities.getRootPane(this).setDefaultButton(addButton);
      buttonsPanel.add(addButton);
      addButton.setActionCommand(decrypt(""));
      addButton.addActionListener(myActionListener);

      JButton cancelButton = new JButton(WFStrings.CANCEL_BUTTON_STRING);
      buttonsPanel.add(cancelButton);
      cancelButton.setActionCommand(decrypt(""));
      cancelButton.addActionListener(myActionListener);
    }

    private static String decrypt(String s)
    {
      char[] chars = s.toCharArray();
      for (int i = 0, n = chars.length; i < n; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 53;
            break;
          case 1:
            key = 23;
            break;
          case 2:
            key = 115;
            break;
          case 3:
            key = 2;
            break;
          default:
            key = 124;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
    }
  }

  /**
   * Two-column read-only view over the event vector: the formatted value first, then the name.
   * Rows follow the vector's order, which sortEvents keeps sorted.
   */
  class TimeLineTableModel extends AbstractTableModel
  {
    final String[] columnNames =
    {Messages.getString(decrypt("")), Messages.getString(decrypt(""))};

    private Vector events = new Vector();

    public void addEvent(TimeLineEvent event)
    {
      events.add(event);
      sortEvents();
      fireTableDataChanged();
    }

    /**
     * Replaces the empty Vector created at the field so that the model and the caller share one
     * list.
     */
    public TimeLineTableModel(Vector events)
    {
      this.events = events;
    }

    /**
     * Collections.sort relies on the elements' natural ordering, so every element must be a
     * Comparable TimeLineEvent.
     */
    public void sortEvents()
    {
      Collections.sort(events);
    }

    public Vector getEvents()
    {
      return events;
    }

    /**
     * Sorts the indices in place, then removes from the highest down so that earlier removals
     * don't shift later ones. For rows {3, 1}, sorting gives {1, 3}; row 3 goes first, then row 1.
     */
    public void removeRows(int rows[])
    {
      Arrays.sort(rows);
      for (int i = rows.length - 1; i >= 0; i--)
        events.remove(rows[i]);
      fireTableDataChanged();
    }

    public int getColumnCount()
    {
      return columnNames.length;
    }

    public int getRowCount()
    {
      return events.size();
    }

    public String getColumnName(int col)
    {
      return columnNames[col];
    }

    /**
     * Column 0 shows the value as text formatted by WFUtils.doubleToString; any other column shows
     * the name.
     */
    public Object getValueAt(int row, int col)
    {
      TimeLineEvent event = (TimeLineEvent) events.get(row);

      if (col == 0)
      {
        return WFUtils.doubleToString(event.getValue());
      }
      return event.getName();
    }

    /**
     * AbstractTableModel's isCellEditable returns false, so the JTable never calls this itself.
     * Direct callers must pass a Double for column 0 and a String otherwise, or the cast throws
     * ClassCastException.
     */
    public void setValueAt(Object o, int row, int col)
    {
      TimeLineEvent event = (TimeLineEvent) events.get(row);

      if (col == 0)
      {
        event.setValue(((Double) o).doubleValue());
      }
      else
        event.setName((String) o);
      fireTableCellUpdated(row, col);
    }

    /**
     * Same position-cycled five-key XOR as the other helpers, with this model's own keys, used to
     * look up the column headings.
     */
    private static String decrypt(String s)
    {
      char[] chars = s.toCharArray();
      for (int i = 0, n = chars.length; i < n; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 27;
            break;
          case 1:
            key = 41;
            break;
          case 2:
            key = 32;
            break;
          case 3:
            key = 125;
            break;
          default:
            key = 127;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
    }
  }
}
