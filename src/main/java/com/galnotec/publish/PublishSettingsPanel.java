/*
 * A Swing form for publish output settings: a two-entry format combo, four numeric fields
 * (percent, minimum size, maximum size, quality) and an option checkbox. The constructor loads
 * each value from the owner's project properties, using fixed defaults of 8, 0, 5 and 100 for the
 * numbers when a key is absent. updateOptionsEnabled enables the checkbox and its label only for
 * one format; it runs at the end of construction and is reachable from the PublishActionListener
 * attached to the combo. Callers are expected to run validateInput before reading the getters or
 * calling saveSettings, which writes every value back as a string.
 */
package com.galnotec.publish;

import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.utils.WFStrings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PublishSettingsPanel extends JPanel {

    private NumberTextField percentField;
    private NumberTextField minSizeField;
    private NumberTextField maxSizeField;
    private NumberTextField qualityField;
    /**
     * A raw JComboBox holding two Strings. getFormat and saveSettings use toString on the selected
     * item.
     */
    private JComboBox formatCombo;
    private JCheckBox optionCheckBox;
    private PublishDialog owner;
    /**
     * Kept as a field, unlike the other labels, because updateOptionsEnabled toggles it together
     * with the checkbox.
     */
    private JLabel optionLabel;

    public PublishSettingsPanel(PublishDialog owner) {
        this.owner = owner;

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // The weights of 1 stay in force for every component, so spare space is shared evenly
        // across cells.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = new Insets(3, 5, 3, 5);

        JLabel formatLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridwidth = 1;
        add(formatLabel, gridBagConstraints);

        formatCombo = new JComboBox(new String[]{ //$NON-NLS-1$
                decodeString(""), //$NON-NLS-1$
                decodeString("") //$NON-NLS-1$
                });
        formatCombo.setEditable(false);
        // When the stored format matches, the second entry is selected; otherwise the combo keeps
        // index 0. The default argument means the lookup never returns null.
        if (owner.getProject().getProperties().getProperty(decodeString(""), //$NON-NLS-1$
                decodeString("")) //$NON-NLS-1$
                .equals(decodeString(""))) { //$NON-NLS-1$
            formatCombo.setSelectedIndex(1);
        }

        // The listener is given this panel, from which it can reach getOwner and the
        // package-private updateOptionsEnabled.
        formatCombo.addActionListener(new PublishActionListener(this));
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(formatCombo, gridBagConstraints);

        JLabel percentLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridwidth = 1;
        add(percentLabel, gridBagConstraints);

        percentField = new NumberTextField(new Double(0), 6);
        // Percent is limited to 0–100. What happens to out-of-range text is decided by
        // NumberTextField.check, called in validateInput.
        percentField.setMin(0);
        percentField.setMax(100);
        // Defaults to 8 when the key is absent. Stored text that is not numeric makes
        // Double.parseDouble throw NumberFormatException, which ends construction.
        double percent = 8;
        String percentText = owner.getProject().getProperties().getProperty(decodeString(""));
        if (percentText != null) {
            percent = Double.parseDouble(percentText);
        }
        percentField.setValue(percent);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(percentField, gridBagConstraints);

        JLabel minSizeLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridwidth = 1;
        add(minSizeLabel, gridBagConstraints);

        minSizeField = new NumberTextField(new Double(0), 6);
        minSizeField.setMin(0);
        // Both size fields accept 0 to 10,000,000. The constructor's defaults of 0 and 5 satisfy
        // the min ≤ max rule in validateInput.
        minSizeField.setMax(10000000);
        double minSize = 0;
        String minSizeText = owner.getProject().getProperties().getProperty(decodeString(""));
        if (minSizeText != null) {
            minSize = Double.parseDouble(minSizeText);
        }
        minSizeField.setValue(minSize);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(minSizeField, gridBagConstraints);

        JLabel maxSizeLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridwidth = 1;
        add(maxSizeLabel, gridBagConstraints);

        maxSizeField = new NumberTextField(new Double(0), 6);
        maxSizeField.setMin(0);
        maxSizeField.setMax(10000000);
        // Defaults to 5 when the key is absent.
        double maxSize = 5;
        String maxSizeText = owner.getProject().getProperties().getProperty(decodeString(""));
        if (maxSizeText != null) {
            maxSize = Double.parseDouble(maxSizeText);
        }
        maxSizeField.setValue(maxSize);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(maxSizeField, gridBagConstraints);

        JLabel imageQualityLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridwidth = 1;
        add(imageQualityLabel, gridBagConstraints);

        qualityField = new NumberTextField(new Double(0), 6);
        // Quality runs 1–100, unlike percent, so 0 fails the range check. The default is 100.
        qualityField.setMin(1);
        qualityField.setMax(100);
        double quality = 100;
        String qualityText = owner.getProject().getProperties().getProperty(decodeString(""));
        if (qualityText != null) {
            quality = Double.parseDouble(qualityText);
        }
        qualityField.setValue(quality);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(qualityField, gridBagConstraints);

        optionLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        add(optionLabel, gridBagConstraints);

        // The two-argument lookup never returns null, so the equals call that sets the initial
        // selection cannot throw.
        String isWindows = owner.getProject().getProperties().getProperty(
                decodeString(""), decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$

        optionCheckBox = new JCheckBox(Messages.getString(decodeString("")), //$NON-NLS-1$
                isWindows.equals(decodeString(""))); //$NON-NLS-1$
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 1;
        add(optionCheckBox, gridBagConstraints);

        // Called last because it needs formatCombo, optionCheckBox and optionLabel to exist.
        updateOptionsEnabled();
    }

    public PublishDialog getOwner() {
        return owner;
    }

    /**
     * Enables the checkbox and its label only when the selected format equals the tested value.
     * Disabling does not clear the selection, so isOptionSelected and saveSettings still report
     * the box's last state.
     */
    final void updateOptionsEnabled() {
        boolean visible = formatCombo.getSelectedItem().equals(decodeString("")); //$NON-NLS-1$
        optionCheckBox.setEnabled(visible);
        optionLabel.setEnabled(visible);
    }

    public void saveSettings() {
        // Numbers are written in Double.toString form; for example, a percent of 8 is stored as
        // "8.0", which parseDouble reads back on the next construction. The checkbox is stored as
        // one of two fixed strings chosen by its selection.
        owner.getProject().getProperties().put(decodeString(""), "" + formatCombo.getSelectedItem().toString()); //$NON-NLS-1$ //$NON-NLS-2$
        owner.getProject().getProperties().put(decodeString(""), "" + percentField.getDouble()); //$NON-NLS-1$ //$NON-NLS-2$
        owner.getProject().getProperties().put(decodeString(""), "" + minSizeField.getDouble()); //$NON-NLS-1$ //$NON-NLS-2$
        owner.getProject().getProperties().put(decodeString(""), "" + maxSizeField.getDouble()); //$NON-NLS-1$ //$NON-NLS-2$
        owner.getProject().getProperties().put(decodeString(""), "" + qualityField.getDouble()); //$NON-NLS-1$ //$NON-NLS-2$
        owner.getProject().getProperties().put(decodeString(""), //$NON-NLS-1$
                "" + (optionCheckBox.isSelected() ? decodeString("") : decodeString(""))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The getters read the live fields and are independent of saveSettings.
     */
    public double getMinSize() {
        return minSizeField.getDouble();
    }

    public double getMaxSize() {
        return maxSizeField.getDouble();
    }

    public double getQuality() {
        return qualityField.getDouble();
    }

    public double getPercent() {
        return percentField.getDouble();
    }

    public String getFormat() {
        return formatCombo.getSelectedItem().toString();
    }

    public boolean isOptionSelected() {
        return optionCheckBox.isSelected();
    }

    public boolean validateInput() {
        // The checks run in order: percent, minimum, maximum, quality, then the cross-field rule.
        // The first failure takes focus and returns false, so only one problem is reported per
        // call.
        if (!percentField.check()) {
            percentField.requestFocus();
            return false;
        }

        if (!minSizeField.check()) {
            minSizeField.requestFocus();
            return false;
        }

        if (!maxSizeField.check()) {
            maxSizeField.requestFocus();
            return false;
        }

        if (!qualityField.check()) {
            qualityField.requestFocus();
            return false;
        }

        // Equal sizes pass. For example, a minimum of 10 with a maximum of 5 shows an error dialog
        // anchored on the minimum field, then moves focus to the maximum field.
        if (minSizeField.getDouble() > maxSizeField.getDouble()) {
            JOptionPane.showMessageDialog(
                    minSizeField,
                    Messages.getString(decodeString("")), //$NON-NLS-1$
                    WFStrings.ERROR_STRING,
                    JOptionPane.ERROR_MESSAGE);
            maxSizeField.requestFocus();
            return false;
        }

        // Reached only when all four range checks pass and the minimum is not above the maximum.
        return true;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(String str) {
        // The key is chosen by i % 5, so index 9 uses the default-case key. Applying the method
        // twice returns the input, and an empty array skips the loop.
        char[] strArray = str.toCharArray();
        int strLen = strArray.length;
        for (int i = 0; i < strLen; i++) {
            char c = strArray[i];
            int keyAdd;
            switch (i % 5) {
                case 0:
                    keyAdd = 0x1e;
                    break;
                case 1:
                    keyAdd = 0x52;
                    break;
                case 2:
                    keyAdd = 0x56;
                    break;
                case 3:
                    keyAdd = 0x3f;
                    break;
                default:
                    keyAdd = 0x79;
                    break;
            }
            c ^= keyAdd;
            strArray[i] = c;
        }
        return new String(strArray);
    }
}
