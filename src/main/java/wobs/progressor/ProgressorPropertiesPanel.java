/*
 * Builds the settings content for a progressor's properties. The simple layout offers start, stop,
 * duration and startup mode. The advanced layout adds six curve radio buttons with icons, a
 * preview image and two flip checkboxes. init copies the current property values into the widgets
 * once and picks a layout; toggling the advanced checkbox rebuilds the layout in place, and any
 * other action refreshes the preview. The widgets hold all edits, and nothing reaches the
 * properties until apply copies every value back, while validateInput checks the three number
 * fields.
 */
package wobs.progressor;

import com.galnotec.WobHandler;
import com.galnotec.gui.misc.ImagePanel;
import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.project.WobProperties;
import com.galnotec.project.WobPropertiesPanel;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ProgressorPropertiesPanel extends WobPropertiesPanel implements
        ActionListener {
    /**
     * Resolved once when the panel is constructed, because both layouts reuse it for the startup
     * mode label.
     */
    private final String comboLabelText = Messages
            .getString(decode("")
                    );
    private NumberTextField durationField;
    private NumberTextField startValueField;
    private NumberTextField stopValueField;
    private JComboBox startupModeCombo;
    private JCheckBox advancedModeCheckBox;
    private JCheckBox flipVerticalCheckBox;
    private JCheckBox flipHorizontalCheckBox;

    private JRadioButton curveButton1;
    private JRadioButton curveButton2;
    private JRadioButton curveButton3;
    private JRadioButton curveButton4;
    private JRadioButton curveButton5;
    private JRadioButton curveButton6;

    /**
     * Shows the image of the selected curve, mirrored to match the flip checkboxes; updatePreview
     * swaps its image.
     */
    private ImagePanel curvePreview;
    /**
     * The single container whose children each layout method clears and re-adds. The widgets
     * themselves are reused, so their values survive a layout switch.
     */
    private JPanel settingsPanel;
    /**
     * Changed only in apply; until then, edits live in the widgets.
     */
    private ProgressorProperties properties;

    public ProgressorPropertiesPanel() {
        super();
    }

    @Override
    public void init(WobProperties props) {
        // The cast means init must receive ProgressorProperties.
        properties = (ProgressorProperties) props;
        settingsPanel = new JPanel();
        setLayout(new FlowLayout());
        add(settingsPanel);
        // advanced mode
        advancedModeCheckBox = new JCheckBox(Messages
                .getString(decode(""
                        )));
        // Starts out in the stored mode, and the layout choice at the end of init follows the
        // stored value as well.
        advancedModeCheckBox.setSelected(properties.getAdvancedMode());
        // actionPerformed compares against this command to tell a mode toggle apart from the other
        // controls, so both places must decode the same text.
        advancedModeCheckBox.setActionCommand(decode(""
                ));
        advancedModeCheckBox.addActionListener(this);
        // curve buttons

        try {
            curveButton1 = new JRadioButton();
            curveButton2 = new JRadioButton();
            curveButton3 = new JRadioButton();
            curveButton4 = new JRadioButton();
            curveButton5 = new JRadioButton();
            curveButton6 = new JRadioButton();
        } catch (Exception e) {
            System.out.println(e);
        }

        // All six buttons share this panel as their listener, and actionPerformed treats their
        // events as preview refreshes.
        curveButton1.addActionListener(this);
        curveButton2.addActionListener(this);
        curveButton3.addActionListener(this);
        curveButton4.addActionListener(this);
        curveButton5.addActionListener(this);
        curveButton6.addActionListener(this);
        // Grouping makes the selection exclusive, so getSelectedCurve finds at most one selected
        // button.
        ButtonGroup g = new ButtonGroup();
        g.add(curveButton1);
        g.add(curveButton2);
        g.add(curveButton3);
        g.add(curveButton4);
        g.add(curveButton5);
        g.add(curveButton6);
        // Runs after the grouping so that the group enforces a single selection. A stored curve
        // outside 1 to 6 selects nothing.
        selectCurve(properties.getSelectedCurve());
        // flipping checkboxes

        flipVerticalCheckBox = new JCheckBox(Messages
                .getString(decode(""
                        )));
        flipVerticalCheckBox.setSelected(properties.getFlipCurveV());
        flipVerticalCheckBox.addActionListener(this);

        flipHorizontalCheckBox = new JCheckBox(Messages
                .getString(decode(""
                        )));
        flipHorizontalCheckBox.setSelected(properties.getFlipCurveH());
        flipHorizontalCheckBox.addActionListener(this);

        // Duration
        durationField = new NumberTextField(
                new Double(properties.getDuration()), 10);
        // Duration is bounded below by zero, while the start and stop fields get no bounds, so
        // start may exceed stop.
        durationField.setMin(0.0d);

        // Start Value
        startValueField = new NumberTextField(new Double(properties.getStartValue()), 10);

        // Stop Value
        stopValueField = new NumberTextField(new Double(properties.getStopValue()), 10);

        // start up mode
        startupModeCombo = new JComboBox();
        startupModeCombo.addItem(Messages.getString(decode("")));
        startupModeCombo.addItem(Messages.getString(decode("")));
        startupModeCombo.addItem(Messages.getString(decode("")));
        // The stored startup mode is used directly as the combo index. It must be 0 to 2, because
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index past the three
        // items.
        startupModeCombo.setSelectedIndex(properties.getStartupMode());
        // Created here even when the simple layout is chosen, so a later switch to advanced only
        // has to attach it and refresh its image.
        curvePreview = new ImagePanel(WobHandler.getWobResourceAsFile(properties._getWobModel().getId(),
                decode("")));
        // layout the things
        if (properties.getAdvancedMode())
            layoutAdvanced();
        else
            layoutSimple();
    }

    /**
     * Any value other than 1 to 6 falls through the switch and leaves all buttons as they are.
     */
    private void selectCurve(int curve) {
        switch (curve) {
        case 1:
            curveButton1.setSelected(true);
            break;
        case 2:
            curveButton2.setSelected(true);
            break;
        case 3:
            curveButton3.setSelected(true);
            break;
        case 4:
            curveButton4.setSelected(true);
            break;
        case 5:
            curveButton5.setSelected(true);
            break;
        case 6:
            curveButton6.setSelected(true);
            break;
        }
    }

    /**
     * Checks the buttons in order and returns 6 when buttons 1 to 5 are all unselected, including
     * when no button is selected at all, e.g. after a stored curve of 9.
     */
    private int getSelectedCurve() {
        if (curveButton1.isSelected())
            return 1;
        if (curveButton2.isSelected())
            return 2;
        if (curveButton3.isSelected())
            return 3;
        if (curveButton4.isSelected())
            return 4;
        if (curveButton5.isSelected())
            return 5;

        // else
        return 6;
    }

    /**
     * Builds the resource name from the path separator, the curve number and a decoded suffix,
     * e.g. curve 3 gives separator + "3" + suffix. It then mirrors the image by both checkboxes
     * and repaints, and it also runs while the preview is detached in simple mode.
     */
    private void updatePreview() {
        File imageFile = WobHandler.getWobResourceAsFile(
                properties._getWobModel().getId(), File.separator + "" + getSelectedCurve()+decode("")
                );
        curvePreview.setImageFile(imageFile);
        curvePreview.flipH(flipHorizontalCheckBox.isSelected());
        curvePreview.flipV(flipVerticalCheckBox.isSelected());
        curvePreview.repaint();
    }

    /**
     * Lays out rows 0 to 7. Row 0 holds the toggle across two columns, and rows 1 to 4 pair labels
     * in column 0 with fields in column 1. Column 2 holds the curve label and preview beside rows
     * 1 and 2. Row 5 holds the icon strip across three columns, and rows 6 and 7 hold the flip
     * checkboxes.
     */
    private void layoutAdvanced() {
        // The labels are new objects on every call, so without clearing, the old labels would pile
        // up beside the reused fields.
        settingsPanel.removeAll();
        // create the layout and conatraints
        GridBagLayout layout = new GridBagLayout();
        // One constraints object is mutated and reused for every child. GridBagLayout copies the
        // constraints when they are set, so earlier children keep theirs, but any field not reset
        // carries over to the next child.
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.insets = new Insets(3, 3, 3, 3);
        settingsPanel.setLayout(layout);

        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;

        // advanced checkbox

        c.insets = new Insets(3, 3, 25, 3);
        // The extra 25-pixel bottom inset separates the toggle from the field rows.
        layout.setConstraints(advancedModeCheckBox, c);
        settingsPanel.add(advancedModeCheckBox);

        c.insets = new Insets(3, 3, 3, 3); // reset the insets
        c.fill = GridBagConstraints.NONE; // make this unfixed again
        c.anchor = GridBagConstraints.EAST;
        // start value
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        JLabel label = new JLabel(Messages.getString(decode("")
                ));
        layout.setConstraints(label, c);
        settingsPanel.add(label);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        layout.setConstraints(startValueField, c);
        settingsPanel.add(startValueField);

        // stop value
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE; // make this unfixed again
        label = new JLabel(Messages.getString(decode("")
                ));
        layout.setConstraints(label, c);
        settingsPanel.add(label);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        layout.setConstraints(stopValueField, c);
        settingsPanel.add(stopValueField);
        // duration value
        c.gridx = 0;
        c.gridy = 3;
        c.fill = GridBagConstraints.NONE; // make this unfixed again
        c.gridwidth = 1;
        label = new JLabel(Messages.getString(decode("")
                ));
        layout.setConstraints(label, c);
        settingsPanel.add(label);

        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Adding with a constraints argument has the same effect as setConstraints followed by
        // add.
        settingsPanel.add(durationField, c);
        // start up mode combo
        c.gridx = 0;
        c.gridy = 4;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;

        JLabel startupModeLabel = new JLabel(comboLabelText);
        settingsPanel.add(startupModeLabel, c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        settingsPanel.add(startupModeCombo, c);

        // curve label

        c.insets = new Insets(3, 30, 3, 3);
        // A 30-pixel left inset and column 2 place the curve label and preview to the right of the
        // field rows.
        c.gridx = 2;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;
        label = new JLabel(Messages
                .getString(decode(""
                        )));
        layout.setConstraints(label, c);
        settingsPanel.add(label);
        // curve preview
        c.gridy = 2;
        layout.setConstraints(curvePreview, c);
        settingsPanel.add(curvePreview);
        // The insets are reset here, but the anchor stays WEST until row 5 changes it.
        c.insets = new Insets(3, 3, 3, 3);

        // gridpanel with curve icons

        JPanel curveGridPanel = new JPanel();
        // The inner grid is one row of twelve columns that alternates button and icon. Button n
        // sits at column 2(n-1), anchored east, and its icon sits at column 2n-1, anchored west;
        // e.g. button 4 is at column 6 and its icon at column 7.
        GridBagLayout innerLayout = new GridBagLayout();
        GridBagConstraints innerConstraints = new GridBagConstraints();
        innerConstraints.weightx = 0.5;
        innerConstraints.weighty = 0.5;
        innerConstraints.insets = new Insets(3, 3, 3, 3);
        curveGridPanel.setLayout(innerLayout);

        // radio buttons and icons
        innerConstraints.insets = new Insets(3, 20, 3, 0);
        innerConstraints.gridx = 0;
        innerConstraints.gridy = 0;
        innerConstraints.anchor = GridBagConstraints.EAST;
        innerLayout.setConstraints(curveButton1, innerConstraints);
        curveGridPanel.add(curveButton1);

        JLabel curveLabel = null;

        // Each icon is loaded as a resource under this wob's model id, and a load error is only
        // printed.
        try {
            curveLabel = new JLabel(new ImageIcon(WobHandler.getWobResource(properties._getWobModel().getId(),
                    decode(""))));
        } catch (Exception e) {
            System.out.println(e);
        }

        innerConstraints.gridx = 1;
        innerConstraints.insets = new Insets(3, 3, 3, 20);
        innerConstraints.anchor = GridBagConstraints.WEST;
        innerLayout.setConstraints(curveLabel, innerConstraints);
        curveGridPanel.add(curveLabel);

        innerConstraints.insets = new Insets(3, 20, 3, 0);
        innerConstraints.gridx = 2;
        innerConstraints.gridy = 0;
        innerConstraints.anchor = GridBagConstraints.EAST;
        innerLayout.setConstraints(curveButton2, innerConstraints);
        curveGridPanel.add(curveButton2);

        // Cleared before each load, so that a failed load cannot re-add the previous icon's label.
        curveLabel = null;
        try {
            curveLabel = new JLabel(new ImageIcon(WobHandler.getWobResource(properties._getWobModel().getId(),
                    decode(""))));
        } catch (Exception e) {
            System.out.println(e);
        }
        innerConstraints.gridx = 3;
        innerConstraints.insets = new Insets(3, 3, 3, 20);
        innerConstraints.anchor = GridBagConstraints.WEST;
        innerLayout.setConstraints(curveLabel, innerConstraints);
        curveGridPanel.add(curveLabel);

        innerConstraints.insets = new Insets(3, 20, 3, 0);
        innerConstraints.gridx = 4;
        innerConstraints.gridy = 0;
        innerConstraints.anchor = GridBagConstraints.EAST;
        innerLayout.setConstraints(curveButton3, innerConstraints);
        curveGridPanel.add(curveButton3);

        curveLabel = null;
        try {
            curveLabel = new JLabel(new ImageIcon(WobHandler.getWobResource(properties._getWobModel().getId(),
                    decode(""))));
        } catch (Exception e) {
            System.out.println(e);
        }
        innerConstraints.gridx = 5;
        innerConstraints.insets = new Insets(3, 3, 3, 20);
        innerConstraints.anchor = GridBagConstraints.WEST;
        innerLayout.setConstraints(curveLabel, innerConstraints);
        curveGridPanel.add(curveLabel);

        innerConstraints.insets = new Insets(3, 20, 3, 0);
        innerConstraints.gridx = 6;
        innerConstraints.gridy = 0;
        innerConstraints.anchor = GridBagConstraints.EAST;
        innerLayout.setConstraints(curveButton4, innerConstraints);
        curveGridPanel.add(curveButton4);

        curveLabel = null;
        try {
            curveLabel = new JLabel(new ImageIcon(WobHandler.getWobResource(properties._getWobModel().getId(),
                    decode(""))));
        } catch (Exception e) {
            System.out.println(e);
        }
        innerConstraints.gridx = 7;
        innerConstraints.insets = new Insets(3, 3, 3, 20);
        innerConstraints.anchor = GridBagConstraints.WEST;
        innerLayout.setConstraints(curveLabel, innerConstraints);
        curveGridPanel.add(curveLabel);

        innerConstraints.insets = new Insets(3, 20, 3, 0);
        innerConstraints.gridx = 8;
        innerConstraints.gridy = 0;
        innerConstraints.anchor = GridBagConstraints.EAST;
        innerLayout.setConstraints(curveButton5, innerConstraints);
        curveGridPanel.add(curveButton5);

        curveLabel = null;
        try {
            curveLabel = new JLabel(new ImageIcon(WobHandler.getWobResource(properties._getWobModel().getId(),
                    decode(""))));
        } catch (Exception e) {
            System.out.println(e);
        }
        innerConstraints.gridx = 9;
        innerConstraints.insets = new Insets(3, 3, 3, 20);
        innerConstraints.anchor = GridBagConstraints.WEST;
        innerLayout.setConstraints(curveLabel, innerConstraints);
        curveGridPanel.add(curveLabel);

        innerConstraints.insets = new Insets(3, 20, 3, 0);
        innerConstraints.gridx = 10;
        innerConstraints.gridy = 0;
        innerConstraints.anchor = GridBagConstraints.EAST;
        innerLayout.setConstraints(curveButton6, innerConstraints);
        curveGridPanel.add(curveButton6);

        curveLabel = null;
        try {
            curveLabel = new JLabel(new ImageIcon(WobHandler.getWobResource(properties._getWobModel().getId(),
                    decode(""))));
        } catch (Exception e) {
            System.out.println(e);
        }
        innerConstraints.gridx = 11;
        innerConstraints.insets = new Insets(3, 3, 3, 20);
        innerConstraints.anchor = GridBagConstraints.WEST;
        innerLayout.setConstraints(curveLabel, innerConstraints);
        curveGridPanel.add(curveLabel);

        // curve grid panel
        c.gridx = 0;
        // The 40-pixel top inset sets the icon strip apart, and a gridwidth of 3 spans both field
        // columns and the preview column.
        c.gridy = 5;
        c.insets = new Insets(40, 3, 3, 3);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 3;
        layout.setConstraints(curveGridPanel, c);
        settingsPanel.add(curveGridPanel);

        // verticalFlipCheckbox
        c.gridx = 0;
        c.gridy = 6;
        c.insets = new Insets(3, 15, 3, 3);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 1;
        layout.setConstraints(flipVerticalCheckBox, c);
        settingsPanel.add(flipVerticalCheckBox);
        // horizontalFlipCheckbox
        c.gridx = 0;
        c.gridy = 7;
        c.insets = new Insets(3, 15, 3, 3);
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;
        layout.setConstraints(flipHorizontalCheckBox, c);
        settingsPanel.add(flipHorizontalCheckBox);
        // finish the layout and resize the dialog
        resizeDialog();
        // update the curve preview image
        updatePreview();
    }

    /**
     * Skips sizing when getDialog returns null. Otherwise pack lays out the new children, and the
     * dialog takes its preferred size so it grows or shrinks with the layout switch.
     */
    private void resizeDialog() {
        JDialog dialog = getDialog();
        if (dialog != null) {
            dialog.pack();
            dialog.setSize(dialog.getPreferredSize());
        }
    }

    /**
     * Builds rows 0 to 4 with the same constraints as layoutAdvanced. The curve widgets are not
     * re-added, and removeAll has already detached them, so they disappear while keeping their
     * selection and flips.
     */
    private void layoutSimple() {
        settingsPanel.removeAll();
        // create the layout and conatraints
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.insets = new Insets(3, 3, 3, 3);
        settingsPanel.setLayout(layout);

        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;

        // advanced checkbox

        c.insets = new Insets(3, 3, 25, 3);
        layout.setConstraints(advancedModeCheckBox, c);
        settingsPanel.add(advancedModeCheckBox);

        c.insets = new Insets(3, 3, 3, 3); // reset the insets
        c.fill = GridBagConstraints.NONE; // make this unfixed again
        c.anchor = GridBagConstraints.EAST;
        // start value
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        JLabel label = new JLabel(Messages.getString(decode("")
                ));
        layout.setConstraints(label, c);
        settingsPanel.add(label);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        layout.setConstraints(startValueField, c);
        settingsPanel.add(startValueField);

        // stop value
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE; // make this unfixed again
        label = new JLabel(Messages.getString(decode("")
                ));
        layout.setConstraints(label, c);
        settingsPanel.add(label);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        layout.setConstraints(stopValueField, c);
        settingsPanel.add(stopValueField);
        // duration value
        c.gridx = 0;
        c.gridy = 3;
        c.fill = GridBagConstraints.NONE; // make this unfixed again
        c.gridwidth = 1;
        label = new JLabel(Messages.getString(decode("")
                ));
        layout.setConstraints(label, c);
        settingsPanel.add(label);

        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(durationField, c);
        settingsPanel.add(durationField);
        // start up mode combo
        c.gridx = 0;
        c.gridy = 4;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;

        JLabel startupModeLabel = new JLabel(comboLabelText);
        settingsPanel.add(startupModeLabel, c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        settingsPanel.add(startupModeCombo, c);
        // finish the layout and resize the dialog
        resizeDialog();

    }

    /**
     * The layout follows the checkbox's new state on a mode toggle. Every other event, from the
     * curve buttons or the flip checkboxes, only refreshes the preview.
     */
    public void actionPerformed(ActionEvent actionevent) {
        if (actionevent.getActionCommand().equals(decode(""
                ))) {
            if (advancedModeCheckBox.isSelected())
                layoutAdvanced();
            else
                layoutSimple();
        } else
            updatePreview();
    }

    @Override
    public void apply() {
        // Copies every widget, including the curve and flip choices while simple mode is active.
        // The properties keep these values, and writeData replaces them with defaults until
        // advanced mode is on.
        properties.setDuration(durationField.getDouble());
        properties.setStartValue(startValueField.getDouble());
        properties.setStopValue(stopValueField.getDouble());
        properties.setSelectedCurve(getSelectedCurve());
        properties.setFlipCurveV(flipVerticalCheckBox.isSelected());
        properties.setFlipCurveH(flipHorizontalCheckBox.isSelected());
        properties.setAdvancedMode(advancedModeCheckBox.isSelected());
        // The combo index is stored unchanged, so it stays in range for setSelectedIndex at the
        // next init.
        properties.setStartupMode(startupModeCombo.getSelectedIndex());
    }
    @Override
    public boolean validateInput() {
        // Short-circuits in the order start, stop, duration, so the first field that fails stops
        // the later checks.
        return startValueField.check() && stopValueField.check() &&
        durationField.check();

    }

    /**
     * The same cyclic XOR as the other decode helpers, with its own five constants. Every label
     * text, resource name and action command in this panel passes through it.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int size = chars.length;
        for( int ii = 0; ii < size; ii++ ) {
            int key;
            switch( ii % 5 ) {
            case 0:
                key = 34;
                break;
            case 1:
                key = 23;
                break;
            case 2:
                key = 97;
                break;
            case 3:
                key = 66;
                break;
            default:
                key = 20;
                break;
            }
            chars[ii] ^= (char) key;
        }
        return new String(chars);
    }

}
