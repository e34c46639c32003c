/*
 * Modal dialog for choosing which of a model's input and output ports are exported, and for naming
 * and ordering the exported ones. Each of its two tabs is built by layoutPorts from one
 * PortBundle. That bundle supplies an original list, shown with export checkboxes, and an exported
 * list, shown with move buttons, editable name fields, checkboxes and a source label. refreshPorts
 * rebuilds both tabs from scratch, and the Swing components it creates are recorded in parallel
 * vectors. commitPortNames later reads those vectors back by position. The OK button, the Help
 * button and every move button share one PortListActionListener, told apart by action command.
 */
package com.galnotec.gui;

import com.galnotec.WobHandler;
import com.galnotec.project.Port;
import com.galnotec.project.PortBundle;
import com.galnotec.project.WobModel;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class PortExportDialog extends JDialog {

    /**
     * Bundles that supply the original and exported port lists for the input and output tabs.
     */
    PortBundle inPorts;
    PortBundle outPorts;

    /**
     * Name fields for exported ports, one per exported port in list order; refreshPorts rebuilds
     * them and commitPortNames reads them by the same index.
     */
    Vector inFields;
    Vector outFields;

    JPanel inPanel;
    JPanel outPanel;

    /**
     * PortMover objects for every up and down button on both tabs; a button's action command is
     * its mover's index here.
     */
    Vector buttonActions;

    /**
     * Listener shared by the OK, Help and move buttons.
     */
    PortListActionListener actionListener;

    private static final String portHeader = Messages.getString(decode(""));
    private static final String argumentHeader = Messages.getString(decode(""));
    private static final String exportHeader = Messages.getString(decode(""));

    @Override
    public Dimension getPreferredSize() {
        // Width is at least 600 and height at most 640; a natural size of 450 by 900 becomes 600
        // by 640.
        return new Dimension(Math.max(super.getPreferredSize().width, 600), Math.min(super.getPreferredSize().height, 640));
    }

    /* lays out the list of ports in the given parent */
    private void layoutPorts(Vector origPorts, Vector exportedPorts, Container parent, Vector nameFields) {
        // Clears earlier rows so that a repeated refresh does not stack new rows on old ones.
        parent.removeAll();


        /* grid bag layout used by the parent to layout its components */
        GridBagLayout portBag = new GridBagLayout();
        GridBagConstraints portC = new GridBagConstraints();
        parent.setLayout(portBag);

        // Base constraints for every row; later steps change them and then restore weightx and
        // insets.
        portC.fill = GridBagConstraints.HORIZONTAL;
        portC.weightx = 0.5;
        portC.weighty = 0;
        portC.insets = new Insets(0, 10, 0, 10);

        if (origPorts.size() > 0) {
            /* label our first columns */
            JLabel portLabel = new JLabel(portHeader);
            portLabel.setForeground(Color.black);
            portC.anchor = GridBagConstraints.WEST;
            // The port header spans two grid columns; in the exported section these are the
            // move-button column and the name-field column.
            portC.gridwidth = 2;
            portBag.setConstraints(portLabel, portC);
            parent.add(portLabel);

            JLabel argumentLabel = new JLabel(argumentHeader);
            portC.gridwidth = 1;
            argumentLabel.setForeground(Color.black);
            portBag.setConstraints(argumentLabel, portC);
            parent.add(argumentLabel);

            portC.weightx = 0;
            JLabel exportLabel = new JLabel(exportHeader);
            exportLabel.setForeground(Color.black);
            portC.gridwidth = GridBagConstraints.REMAINDER;
            portBag.setConstraints(exportLabel, portC);
            parent.add(exportLabel);

            portC.weightx = 0.5;

            /* now layout the list of ports */
            for (int i = 0; i < origPorts.size(); i++) {
                // Both lists are raw Vectors, so each element is cast to Port.
                Port p = (Port) origPorts.elementAt(i);

                portC.fill = GridBagConstraints.HORIZONTAL;
                JLabel nameLabel = new JLabel(p.getFullName());
                portC.gridwidth = 2;
                portBag.setConstraints(nameLabel, portC);
                parent.add(nameLabel);

                String argName = p.getArgName();
                if (argName.equals("")) { //$NON-NLS-1$
                    argName = ""; //$NON-NLS-1$
                }

                JLabel argLabel = new JLabel(argName);
                portC.gridwidth = 1;
                portBag.setConstraints(argLabel, portC);
                parent.add(argLabel);

                /* put a checkbox toggling the export option */
                portC.weightx = 0;
                JCheckBox exportCheck = new JCheckBox(p.getName(), p.isExporting());
                // Each checkbox gets its own listener holding this dialog, the port and the
                // checkbox itself.
                exportCheck.addActionListener(new ExportCheckListener(this, p, exportCheck));

                portC.gridwidth = GridBagConstraints.REMAINDER;
                portBag.setConstraints(exportCheck, portC);
                parent.add(exportCheck);

                portC.weightx = 0.5;
            }
        }


        /* now layout the exported ports */
        if (exportedPorts.size() > 0) {

            // A separator is drawn only when both sections appear.
            if (origPorts.size() > 0) {
                /* first give some room and add a separator */
                JSeparator sep = new JSeparator();
                portC.gridwidth = GridBagConstraints.REMAINDER;
                portC.fill = GridBagConstraints.HORIZONTAL;
                portBag.setConstraints(sep, portC);
                parent.add(sep);

            }

            /* add our labels */
            JLabel portLabel = new JLabel(portHeader);
            portLabel.setForeground(Color.black);
            portC.gridwidth = 2;
            portBag.setConstraints(portLabel, portC);
            parent.add(portLabel);

            JLabel argumentLabel = new JLabel(argumentHeader);
            argumentLabel.setForeground(Color.black);
            portC.gridwidth = 1;
            portBag.setConstraints(argumentLabel, portC);
            parent.add(argumentLabel);

            JLabel exportLabel = new JLabel(exportHeader);
            exportLabel.setForeground(Color.black);
            portBag.setConstraints(exportLabel, portC);
            parent.add(exportLabel);

            JLabel orderLabel = new JLabel(Messages.getString(decode("")));
            orderLabel.setForeground(Color.black);
            portC.gridwidth = GridBagConstraints.REMAINDER;
            portBag.setConstraints(orderLabel, portC);
            parent.add(orderLabel);

            /* now layout our exported ports */
            for (int i = 0; i < exportedPorts.size(); i++) {

                Port p = (Port) exportedPorts.elementAt(i);

                /* first, add in our up/down list change buttons */
                JPanel buttonPanel = new JPanel();

                JButton upButton = new JButton(WFUtils.getImageIcon(decode("")));
                // The first row cannot move up; with a single exported port, both buttons end up
                // disabled.
                if (i == 0) {
                    upButton.setEnabled(false);
                }

                upButton.setAlignmentY(Component.CENTER_ALIGNMENT);
                upButton.setMargin(new Insets(0, 0, 0, 0));
                upButton.setToolTipText(Messages.getString(decode("")));
                // The mover gets the exported list, its port, the direction (true for up) and the
                // name fields of this tab.
                PortMover um = new PortMover(this, exportedPorts, p, true, nameFields);
                buttonActions.add(um);
                // The mover was just appended, so indexOf yields its position; for the third
                // exported port on the first tab, up gets "4" and down gets "5".
                upButton.setActionCommand("" + buttonActions.indexOf(um)); //$NON-NLS-1$
                upButton.addActionListener(actionListener);

                buttonPanel.add(upButton);

                JButton downButton = new JButton(WFUtils.getImageIcon(decode("")));
                // The last row cannot move down.
                if (i == exportedPorts.size() - 1) {
                    downButton.setEnabled(false);
                }
                downButton.setAlignmentY(Component.CENTER_ALIGNMENT);
                downButton.setMargin(new Insets(0, 0, 0, 0));
                downButton.setToolTipText(Messages.getString(decode("")));
                PortMover dm = new PortMover(this, exportedPorts, p, false, nameFields);
                buttonActions.add(dm);
                downButton.setActionCommand("" + buttonActions.indexOf(dm)); //$NON-NLS-1$
                downButton.addActionListener(actionListener);

                buttonPanel.add(downButton);

                /* add the button panel to the layout */
                portC.gridwidth = 1;
                // The button panel keeps its natural size, with a small left inset.
                portC.fill = GridBagConstraints.NONE;
                portC.weightx = 0;
                portC.insets = new Insets(0, 5, 0, 0);
                portBag.setConstraints(buttonPanel, portC);
                parent.add(buttonPanel);

                portC.weightx = 0.5;
                /* now add name parts */
                JTextField nameField = new JTextField(p.getFullName());
                nameField.setColumns(12);
                // Fields are appended in loop order, so field i belongs to exported port i.
                nameFields.add(nameField);
                portC.fill = GridBagConstraints.HORIZONTAL;
                portC.gridwidth = 1;
                portC.insets = new Insets(0, 0, 0, 10);
                portBag.setConstraints(nameField, portC);
                parent.add(nameField);

                // Restores the default insets after the name field's custom ones.
                portC.insets = new Insets(0, 10, 0, 10);

                String argName = p.getArgName();
                if (argName.equals("")) { //$NON-NLS-1$
                    argName = ""; //$NON-NLS-1$
                }

                JLabel argLabel = new JLabel(argName);
                portC.gridwidth = 1;
                portBag.setConstraints(argLabel, portC);
                parent.add(argLabel);

                /* now put a checkbox toggling the export option */
                JCheckBox exportCheck = new JCheckBox(p.getName(), p.isExporting());
                exportCheck.addActionListener(new ExportToggleListener(this, p, exportCheck));

                portBag.setConstraints(exportCheck, portC);
                parent.add(exportCheck);

                /* finally, a label showing the port's source */
                String source = ""; //$NON-NLS-1$
                // When the port has an argument ID, the name that WobHandler looks up for it is
                // appended to the source text.
                if (p.getArgID() != null) {
                    source = decode("") + WobHandler.getName(p.getArgID()) + ""; //$NON-NLS-1$
                }

                // The source label ends the row, which gives exported rows five cells against four
                // for original rows.
                JLabel sourceLabel = new JLabel(p.getSource() + source);
                portC.gridwidth = GridBagConstraints.REMAINDER;
                portBag.setConstraints(sourceLabel, portC);
                parent.add(sourceLabel);

            }
        }

        /* add a strut to fill up remaining space and keep things at top */
        JPanel spacer = new JPanel();
        portC.gridwidth = GridBagConstraints.REMAINDER;
        // A large vertical weight makes this empty panel absorb spare height, so the rows stay at
        // the top.
        portC.weighty = 100;
        portBag.setConstraints(spacer, portC);
        parent.add(spacer);

    }

    /* layouts both sides of the dialog */
    final void refreshPorts() {
        // The vectors are replaced before layout, so move indices and field positions start at
        // zero and match only the new rows.
        buttonActions = new Vector();
        inFields = new Vector();
        outFields = new Vector();

        // Both tabs share buttonActions, so output-tab commands continue numbering after the input
        // tab's.
        layoutPorts(inPorts.getOriginalPorts(), inPorts.getExportedPorts(), inPanel, inFields);
        layoutPorts(outPorts.getOriginalPorts(), outPorts.getExportedPorts(), outPanel, outFields);

        // The panels are revalidated because rows were removed and added after they were
        // displayed.
        inPanel.revalidate();
        outPanel.revalidate();
    }

    public PortExportDialog(Frame owner, WobModel wM) {
        // Modal; the title is a message followed by the model's name.
        super(owner, Messages.getString(decode("")) + wM.getName(), true);

        inPorts = wM.getInPorts();
        outPorts = wM.getOutPorts();

        actionListener = new PortListActionListener(this);

        getContentPane().setLayout(new BorderLayout());

        /* set up our Ok and Help buttons */
        JPanel buttonPanel = new JPanel();

        JButton okButton = new JButton(WFStrings.OK_BUTTON_STRING);
        // Makes OK the default button, so Enter triggers it.
        SwingUtilities.getRootPane(this).setDefaultButton(okButton);
        okButton.setActionCommand(decode(""));
        okButton.addActionListener(actionListener);
        buttonPanel.add(okButton);

        JButton helpButton = new JButton(WFStrings.HELP_BUTTON_STRING);
        helpButton.setActionCommand(decode(""));
        helpButton.addActionListener(actionListener);
        buttonPanel.add(helpButton);

        // BorderLayout accepts a string constraint as the region name here.
        getContentPane().add(decode(""), buttonPanel);

        /* create our tabbed panel to hold input and output tabs */
        JTabbedPane tabPanel = new JTabbedPane();
        getContentPane().add(decode(""), tabPanel);

        /* now layout our in panel */
        inPanel = new JPanel();
        inPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
        JScrollPane inScroll = new JScrollPane(inPanel);
        tabPanel.addTab(Messages.getString(decode("")), inScroll);

        /* now layout our out panel */
        outPanel = new JPanel();
        outPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
        JScrollPane outScroll = new JScrollPane(outPanel);
        tabPanel.addTab(Messages.getString(decode("")), outScroll);

        /* finally, layout our ports into the scroll panes */
        refreshPorts();

    }

    /* assigns all fields to their text fields on the dialog. */
    public void commitPortNames() {

        // Name given to any exported port whose field is blank.
        String missing = Messages.getString(decode(""));

        /* cycle through exported in ports and copy the name fields */
        Vector exported = inPorts.getExportedPorts();
        // Needs refreshPorts to have run since the exported list last changed; otherwise field i
        // may belong to another port, or be missing.
        for (int i = 0; i < exported.size(); i++) {

            Port ex = (Port) exported.elementAt(i);
            JTextField field = (JTextField) inFields.elementAt(i);

            /* if our text field is blank, give it a missing value */
            if (field.getText().trim().equals("")) { //$NON-NLS-1$
                ex.setFullName(missing);
            } else {
                ex.setFullName(field.getText().trim());
            }
        }

        /* now, cycle through exported out ports and copy the name fields */
        exported = outPorts.getExportedPorts();
        // Same copy as above, for the output tab.
        for (int i = 0; i < exported.size(); i++) {

            Port ex = (Port) exported.elementAt(i);
            JTextField field = (JTextField) outFields.elementAt(i);

            /* if our text field is blank, give it a missing value */
            if (field.getText().trim().equals("")) { //$NON-NLS-1$
                ex.setFullName(missing);
            } else {
                ex.setFullName(field.getText().trim());
            }
        }
    }

    /**
     * XORs each character with one of five constants chosen by its index modulo 5; applying it
     * twice returns the input, and an empty input stays empty.
     */
    private static String decode(String enc) {
        char[] encArray = enc.toCharArray();
        for (int x = 0, l = encArray.length; x < l; x++) {
            encArray[x] ^= (x % 5 == 0) ? 0x55 : ((x % 5 == 1) ? 0x7C : ((x % 5 == 2) ? 0x3E : ((x % 5 == 3) ? 0x2F : 0x5A)));
        }

        return new String(encArray);
    }

}
