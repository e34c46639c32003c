/*
 * Property editor for a text element. init turns the stored font file name into a Font, preselects
 * family, size and style combos, and sets a color button, an option checkbox, two rows of toggle
 * buttons from bits of an adjustment bitmask, and a text area from the initial text. apply writes
 * every control back, rebuilding the file name from family, style word and size and the bitmask
 * through getFlags. validateInput guards the editable size field, and the alternate-list checkbox
 * swaps font lists through actionPerformed and refreshFontList. Every literal that reaches the
 * screen or a comparison first passes through decryptString.
 */
package wobs.textwindow;

import com.galnotec.WobHandler;
import com.galnotec.gui.misc.ColorButton;
import com.galnotec.project.WobProperties;
import com.galnotec.project.WobPropertiesPanel;
import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class TypePropertiesPanel extends WobPropertiesPanel implements ActionListener {
    private JComboBox fontCombo;

    private JComboBox sizeCombo;

    private JComboBox styleCombo;

    private JCheckBox linkCheckBox;

    private JTextField valueField;

    private JLabel valueLabel;

    /**
     * Holds the first three toggle buttons (bits 1, 4, 2); ButtonGroup keeps at most one of them
     * selected, and the same holds for effectGroup with bits 8 and 16.
     */
    private ButtonGroup styleGroup = null;

    private ButtonGroup effectGroup = null;

    private JTextArea textArea;

    private ColorButton colorButton;

    private JCheckBox optionCheckBox;

    private TypeProperties properties;

    /**
     * Main list of family names for fontCombo, rebuilt for each panel instance by decryptString.
     */
    final String[] fontNames = new String[]{
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
    };

    private JCheckBox altListCheckBox;

    /**
     * Alternate family list, used when the stored family is in it or when altListCheckBox is
     * ticked.
     */
    final String[] altFontNames = new String[]{
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
            decryptString(""),
    };

    @Override
    public void init(WobProperties properties) {
        this.properties = (TypeProperties) properties;

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        setLayout(new FlowLayout());
        add(panel);

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(3, 3, 3, 3);
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(layout);

        styleGroup = new ButtonGroup();
        effectGroup = new ButtonGroup();

        // parseFont expects family, style word and size followed by a four-character suffix; a
        // malformed name throws, and init stops with the panel half built.
        Font font = parseFont(this.properties.getFileName());
        // A family found in neither list falls back to the main list; the loop below then finds no
        // match and the combo keeps its first item selected.
        String[] names = Arrays.asList(altFontNames).contains(font.getName()) ? altFontNames : fontNames;
        fontCombo = new JComboBox(names);
        fontCombo.setRenderer(new MyCellRenderer(this));
        // Only the width is forced to 250 pixels; the height stays at the combo's own preferred
        // height.
        fontCombo.setPreferredSize(new Dimension(250, (int)fontCombo.getPreferredSize().getHeight()));
        // Find the matching name in the list
        int i;
        // The loop does not break, so if a name appears twice the last match stays selected.
        for (i = 0; i< names.length; i++)
            if (names[i].equals(font.getName()))
                fontCombo.setSelectedIndex(i);

        String[] sizes = new String[]{
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
        };
        // A stored size missing from the list is prepended so the combo can show it: with 16
        // entries and no match, newSizes has 17 and index 0 holds the stored size.
        boolean found = false;
        for (int j = 0; j < sizes.length; j++)
            if (String.valueOf(font.getSize()).equals(sizes[j]))
            {
                found = true;
                break;
            }
        if (!found)
        {
            String[] newSizes = new String[sizes.length+1];
            System.arraycopy(sizes, 0, newSizes, 1, sizes.length);
            newSizes[0] = String.valueOf(font.getSize());
            sizes = newSizes;
        }
        sizeCombo = new JComboBox(sizes);
        // Editable so any size can be typed; validateInput rejects text that is not an integer.
        sizeCombo.setEditable(true);

        for (i = 0; i< sizes.length; i++)
            if (sizes[i].equals(String.valueOf(font.getSize())))
                sizeCombo.setSelectedIndex(i);

        String plainName = Messages.getString(decryptString(""));
        String boldName = Messages.getString(decryptString(""));
        String italicName = Messages.getString(decryptString(""));
        String boldItalicName = Messages.getString(decryptString(""));
        styleCombo = new JComboBox(new String[]{plainName, boldName, italicName, boldItalicName});
        // The combo order follows the Font style constants: PLAIN 0, BOLD 1, ITALIC 2, and
        // BOLD|ITALIC 3 falls to the else; apply reads the index in the same order.
        if (font.getStyle() == Font.PLAIN)
            styleCombo.setSelectedIndex(0);
        else if (font.getStyle() == Font.BOLD)
            styleCombo.setSelectedIndex(1);
        else if (font.getStyle() == Font.ITALIC)
            styleCombo.setSelectedIndex(2);
        else
            styleCombo.setSelectedIndex(3);

        GridBagLayout flayout = new GridBagLayout();
        GridBagConstraints fconstraints = new GridBagConstraints();
        fconstraints.insets = new Insets(3, 3, 3, 3);
        JPanel fontPanel = new JPanel(flayout);
        fontPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Messages.getString(decryptString(""))));

        JLabel labelFont = new JLabel(Messages.getString(decryptString("")));
        fconstraints.gridx = 0;
        fconstraints.gridy = 0;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 2;
        fconstraints.anchor = GridBagConstraints.EAST;
        flayout.setConstraints(labelFont, fconstraints);
        fontPanel.add(labelFont);

        JLabel labelSize = new JLabel(Messages.getString(decryptString("")));
        fconstraints.gridx = 0;
        fconstraints.gridy = 2;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 2;
        flayout.setConstraints(labelSize, fconstraints);
        fontPanel.add(labelSize);

        JLabel labelStyle = new JLabel(Messages.getString(decryptString("")));
        fconstraints.gridx = 0;
        fconstraints.gridy = 3;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 2;
        flayout.setConstraints(labelStyle, fconstraints);
        fontPanel.add(labelStyle);

        JLabel labelColor = new JLabel(Messages.getString(decryptString("")));
        fconstraints.gridx = 0;
        fconstraints.gridy = 4;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 2;
        flayout.setConstraints(labelColor, fconstraints);
        fontPanel.add(labelColor);

        fconstraints.gridx = 2;
        fconstraints.gridy = 0;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 3;
        fconstraints.fill = GridBagConstraints.BOTH;
        flayout.setConstraints(fontCombo, fconstraints);
        fontPanel.add(fontCombo);

        // Ticked exactly when init picked the alternate list; the reference comparison works
        // because names is always one of the two arrays.
        altListCheckBox = new JCheckBox(Messages.getString(decryptString("")), names == altFontNames);
        fconstraints.gridx = 2;
        fconstraints.gridy = 1;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 3;
        fconstraints.anchor = GridBagConstraints.WEST;
        fconstraints.fill = GridBagConstraints.NONE;
        flayout.setConstraints(altListCheckBox, fconstraints);
        fontPanel.add(altListCheckBox);
        // Anchor and fill are reset after the checkbox so the style and size combos below stretch
        // across their cells again.
        fconstraints.anchor = GridBagConstraints.EAST;
        fconstraints.fill = GridBagConstraints.BOTH;
        altListCheckBox.setActionCommand(decryptString(""));
        // Ticking the box reaches actionPerformed, which refills fontCombo from the other list.
        altListCheckBox.addActionListener(this);
        fconstraints.gridx = 2;
        fconstraints.gridy = 2;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 3;
        flayout.setConstraints(styleCombo, fconstraints);
        fontPanel.add(styleCombo);
        fconstraints.gridx = 2;
        fconstraints.gridy = 3;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 3;
        flayout.setConstraints(sizeCombo, fconstraints);
        fontPanel.add(sizeCombo);

        colorButton = new ColorButton(this.properties.getColor());
        fconstraints.gridx = 2;
        fconstraints.gridy = 4;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 3;
        fconstraints.fill = GridBagConstraints.NONE;
        fconstraints.anchor = GridBagConstraints.WEST;
        flayout.setConstraints(colorButton, fconstraints);
        fontPanel.add(colorButton);

        // Starts from isAntialias and is written back with setAntialias in apply.
        optionCheckBox = new JCheckBox(Messages.getString(decryptString("")), this.properties.isAntialias());
        fconstraints.gridx = 2;
        fconstraints.gridy = 5;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 3;
        fconstraints.fill = GridBagConstraints.NONE;
        fconstraints.anchor = GridBagConstraints.WEST;
        fontPanel.add(optionCheckBox, fconstraints);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        mainPanel.add(fontPanel, constraints);

        JPanel flagsPanel = new JPanel(flayout);
        flagsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Messages.getString(decryptString(""))));
        // Each toggle button starts from one bit of the adjustment: 1, 4, 2 in the style row and
        // 8, 16 in the effect row. If two bits of one group are set, ButtonGroup.add deselects the
        // later button, so an adjustment of 5 leaves only the bit-1 button selected.
        JToggleButton toggleButton = new JToggleButton(
                new ImageIcon(WobHandler.getWobResource(
                        getWobModel().getId(), decryptString("")
                )), (this.properties.getAdjustment() & 1) != 0);
        toggleButton.setActionCommand("");
        fconstraints.gridx = 7;
        fconstraints.gridy = 0;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 1;
        // These zero horizontal insets stay in fconstraints for all later toggle buttons, so each
        // row sits without gaps.
        fconstraints.insets = new Insets(3, 0, 3, 0);
        flayout.setConstraints(toggleButton, fconstraints);
        styleGroup.add(toggleButton);
        flagsPanel.add(toggleButton);
        toggleButton = new JToggleButton(
                new ImageIcon(WobHandler.getWobResource(getWobModel()
                        .getId(), decryptString(""))), (this.properties.getAdjustment() & 4) != 0);
        toggleButton.setActionCommand("");
        fconstraints.gridx = 8;
        fconstraints.gridy = 0;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 1;
        flayout.setConstraints(toggleButton, fconstraints);
        styleGroup.add(toggleButton);
        flagsPanel.add(toggleButton);
        toggleButton = new JToggleButton(
                new ImageIcon(WobHandler.getWobResource(getWobModel()
                        .getId(), decryptString(""))), (this.properties.getAdjustment() & 2) != 0);
        toggleButton.setActionCommand("");
        fconstraints.gridx = 9;
        fconstraints.gridy = 0;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 1;
        flayout.setConstraints(toggleButton, fconstraints);
        styleGroup.add(toggleButton);
        flagsPanel.add(toggleButton);
        toggleButton = new JToggleButton(
                new ImageIcon(WobHandler.getWobResource(getWobModel()
                        .getId(), decryptString(""))), (this.properties.getAdjustment() & 8) != 0);
        toggleButton.setActionCommand("");
        fconstraints.gridx = 7;
        fconstraints.gridy = 1;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 1;
        flayout.setConstraints(toggleButton, fconstraints);
        effectGroup.add(toggleButton);
        flagsPanel.add(toggleButton);
        toggleButton = new JToggleButton(
                new ImageIcon(WobHandler.getWobResource(getWobModel()
                        .getId(), decryptString(""))), (this.properties.getAdjustment() & 16) != 0);
        toggleButton.setActionCommand("");
        fconstraints.gridx = 8;
        fconstraints.gridy = 1;
        fconstraints.gridheight = 1;
        fconstraints.gridwidth = 1;
        flayout.setConstraints(toggleButton, fconstraints);
        effectGroup.add(toggleButton);
        flagsPanel.add(toggleButton);

        constraints.gridx = 1;
        constraints.gridy = 0;
        mainPanel.add(flagsPanel, constraints);

        // Eight rows tall; the scroll pane takes any overflow and the BOTH fill sets the width.
        textArea = new JTextArea(this.properties.getInitialText(), 8, 1);
        JScrollPane pane = new JScrollPane(textArea);
        JPanel textPanel = new JPanel();
        textPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Messages.getString(decryptString(""))));
        textPanel.setLayout(new BorderLayout());
        // With BorderLayout the string argument names the region the scroll pane goes into.
        textPanel.add(decryptString(""), pane);

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 2;
        mainPanel.add(textPanel, constraints);

        panel.add(decryptString(""), mainPanel);
    }

    private Font parseFont(String fontName) {
        // Drop the four-character suffix, then read family, style and size
        String name = fontName.substring(0, fontName.length() - 4);
        // Each nextToken throws NoSuchElementException if fewer than three tokens remain, and
        // parseInt throws on a non-numeric size; a name shorter than four characters already fails
        // in substring.
        StringTokenizer t = new StringTokenizer(name, "");
        String fontFamily = t.nextToken();
        String styleName = t.nextToken();
        int fontSize = Integer.parseInt(t.nextToken());
        // A style word matching none of the three cases leaves the font plain; otherwise BOLD 1,
        // ITALIC 2 and both 3 match the styleCombo indices.
        int style = 0;
        if (styleName.equals(decryptString("")))
            style = Font.BOLD;
        else if (styleName.equals(decryptString("")))
            style = Font.ITALIC;
        else if (styleName.equals(decryptString("")))
            style = Font.ITALIC | Font.BOLD;
        return new Font(fontFamily, style, fontSize);
    }

    private void refreshFontList(boolean isAlt) {
        // The empty default is kept when the combo has no items, since getSelectedItem would then
        // return null and break the equals call below.
        String selectedFontName = "";
        if (fontCombo.getItemCount() > 0)
            selectedFontName = (String)fontCombo.getSelectedItem();
        String[] fonts = isAlt ? altFontNames : fontNames;
        // removeAllItems clears the selection, so the first added item becomes selected unless the
        // loop below finds the old name.
        fontCombo.removeAllItems();
        for (int i = 0; i < fonts.length; i++) {
            fontCombo.addItem(fonts[i]);
        }
        // Restores the earlier family if the new list also has it; otherwise the first entry of
        // the new list stays selected.
        for (int i = 0; i < fontCombo.getItemCount(); i++)
            if (((String)fontCombo.getItemAt(i)).equals(selectedFontName))
                fontCombo.setSelectedIndex(i);
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Two action commands are passed over here; only the link toggle and the alternate-list
        // checkbox lead to work.
        if (!e.getActionCommand().equals(decryptString("")) && !e.getActionCommand().equals(decryptString("")))
        {
            if (e.getActionCommand().equals(decryptString(""))) {
                valueField.setEnabled(linkCheckBox.isSelected());
                valueLabel.setEnabled(linkCheckBox.isSelected());
            } else if (e.getActionCommand().equals(decryptString(""))) {
                refreshFontList(altListCheckBox.isSelected());
                // Re-runs layout after the combo's items were replaced.
                validate();
            }
        }
    }

    /**
     * Reassembles the adjustment bitmask from the selected button of each group, using the bit
     * values init read: 1, 4 or 2 from the style group plus 8 or 16 from the effect group, e.g. 1
     * + 8 = 9. Each group needs a selected button, because getSelection returns null when none is
     * selected.
     */
    private int getFlags() {
        int flags = 0;
        String command = styleGroup.getSelection().getActionCommand();
        if (command.equals(""))
            flags += 1;
        else if (command.equals(""))
            flags += 4;
        else if (command.equals(""))
            flags += 2;

        command = effectGroup.getSelection().getActionCommand();
        if (command.equals(""))
            flags += 8;
        else if (command.equals(""))
            flags += 16;
        return flags;
    }

    @Override
    public boolean validateInput() {
        try {
            // The size combo is editable, so the item may be any typed text; parseInt rejects
            // blanks, decimals and values beyond int range, and a null item fails too, all caught
            // below.
            Integer.parseInt(sizeCombo.getSelectedItem().toString());
            return true;
        } catch (Exception e) {
            // On failure the stack trace is printed, an error dialog is shown and false is
            // returned.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, Messages.getString(decryptString("")), WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    @Override
    public void apply() {
        // Trailing spaces are cut through the properties object before storing the text.
        properties.setInitialText(properties.trimTrailingSpaces(textArea.getText()));
        properties.setColor(colorButton.getColor());
        // The default style word stands for index 0, plain; indices 1 to 3 follow the same order
        // init used to preselect the combo.
        String style = decryptString("");
        int selectedIndex = styleCombo.getSelectedIndex();
        if (selectedIndex == 1)
            style = decryptString("");
        else if (selectedIndex == 2)
            style = decryptString("");
        else if (selectedIndex == 3)
            style = decryptString("");

        properties.setAntialias(optionCheckBox.isSelected());
        // Builds the file name in the order parseFont reads it back: family, style word, size,
        // then the suffix; the size text is copied as typed, so it relies on validateInput having
        // accepted it.
        properties.setFileName(fontCombo.getSelectedItem().toString() + "" + style + "" + sizeCombo.getSelectedItem().toString() + decryptString(""));
        properties.setAdjustment(getFlags());
    }

    /**
     * Returns a string of the same length in which each character is XORed with a key chosen by
     * its position modulo 5; since XOR undoes itself, applying it twice restores the input, and an
     * empty input gives an empty string.
     */
    private static String decryptString(String s)
    {
        int idx = 0;
        char[] crypt = s.toCharArray();
        for (char c : crypt)
        {
            int key;
            // The key cycles through five values by position: index 7 gives 7 % 5 = 2 and key
            // 0x0B, and index 10 wraps back to 0x23.
            switch (idx % 5)
            {
                case 0:
                    key = 0x23;
                    break;
                case 1:
                    key = 0x49;
                    break;
                case 2:
                    key = 0x0B;
                    break;
                case 3:
                    key = 0x05;
                    break;
                default:
                    key = 0x39;
                    break;
            }
            // Writing into the same array it iterates is fine because the loop reads each
            // character before that slot is overwritten.
            crypt[idx] = (char)(c ^ key);
            idx++;
        }

        return new String(crypt);
    }
}
