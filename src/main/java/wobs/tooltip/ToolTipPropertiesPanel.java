/*
 * Properties page for a tooltip object. init copies the stored settings into working fields and
 * builds the controls: delay fields, an opacity slider with a live percent caption, fading and
 * position options, and three mutually exclusive tip-source radios, each paired with a change
 * button. Change listeners route to updateEnabledState, so only the controls of the selected
 * source and the enabled position stay active. actionPerformed runs the file chooser, the
 * text-image editor or the text-tip dialog and updates the working fields. apply writes everything
 * back, while cancel and destroy adjust player resources and in-port 3; every method after init
 * reads components that init creates.
 */
package wobs.tooltip;

import com.galnotec.WobHandler;
import com.galnotec.gui.WF;
import com.galnotec.gui.misc.ImageFileChooser;
import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.gui.textimage.TextImage;
import com.galnotec.project.FileDependency;
import com.galnotec.project.Port;
import com.galnotec.project.PortBundle;
import com.galnotec.project.WobProperties;
import com.galnotec.project.WobPropertiesPanel;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ToolTipPropertiesPanel extends WobPropertiesPanel implements ActionListener
{
    private JLabel widthLabel, heightLabel;
    private JCheckBox sizeLimitCheckBox;
    private NumberTextField widthField, heightField;
    private NumberTextField showDelayField, hideDelayField;
    /**
     * Current tip image file; it is replaced whenever a file is chosen or the text-image editor
     * returns one, and apply stores its name unless the text-image mode is selected.
     */
    private File resourceFile = null;
    private JLabel fileLabel, fileNameLabel;
    private JButton chooseFileButton, editTextTipButton, editTextImageButton;
    private TextImage textImage;
    /**
     * tipType, tipText and the two colors are working copies edited through the text-tip dialog
     * and written to the properties object only in apply.
     */
    private int tipType;
    private String tipText;
    private Color foreColor, backColor;
    JSlider opacitySlider;
    private JCheckBox enableCheckBox;
    private JRadioButton textImageRadio, textTipRadio, fileRadio;

    /**
     * Set in init through a cast, so init throws ClassCastException when given any other
     * WobProperties type.
     */
    ToolTipProperties properties;

    @Override
    public void init(WobProperties properties)
    {
        this.properties = (ToolTipProperties) properties;

        JPanel mainPanel = new JPanel();

        setLayout(new FlowLayout());
        add(mainPanel);

        // The panel edits the object returned by getClone, and apply hands it back through
        // setTextImageData.
        textImage = this.properties.getTextImageData().getClone();

        // With no stored image name, a resource of this wob type is registered as a player
        // resource and becomes the current file; otherwise the stored name is resolved inside the
        // temporary-files folder.
        if (this.properties.getTipImageFileName().equals(""))
        {
            resourceFile = this.properties.addPlayerResource(WobHandler.getWobResourceAsFile(this.properties._getWobModel().getId(), decrypt("")), "", true, 1);
        }
        else
        {
            resourceFile = new File(WFConstants.TMPFILES_FOLDER, this.properties.getTipImageFileName());
        }
        tipType = this.properties.getFontStyle();
        tipText = this.properties.getTipText();
        foreColor = this.properties.getBgColor();
        backColor = this.properties.getTextColor();

        //		Create layout
        GridBagLayout gridBag = new GridBagLayout();
        // One constraints object serves every cell, so each component inherits the fields earlier
        // lines left set, and insets, gridwidth and fill are reset explicitly wherever they must
        // change.
        GridBagConstraints c = new GridBagConstraints();
        mainPanel.setLayout(gridBag);

        c.weightx = 1;
        c.weighty = 1;
        c.insets = new Insets(3, 5, 3, 5);

        JLabel showDelayLabel = new JLabel(Messages.getString(decrypt("")));

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;

        mainPanel.add(showDelayLabel, c);

        // Delays are stored in milliseconds but edited in seconds: 1500 ms shows as 1.5, and apply
        // multiplies by 1000 to store 1500 again.
        showDelayField = new NumberTextField(new Double(this.properties.getTimeToPopup() / 1000.0), 10);
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        mainPanel.add(showDelayField, c);

        JLabel hideDelayLabel = new JLabel(Messages.getString(decrypt("")));
        c.gridy = 1;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;

        mainPanel.add(hideDelayLabel, c);

        hideDelayField = new NumberTextField(new Double(this.properties.getTimeToHide() / 1000.0), 10);
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        mainPanel.add(hideDelayField, c);

        JPanel opacityPanel = new JPanel();

        opacityPanel.setLayout(new BoxLayout(opacityPanel, BoxLayout.X_AXIS));
        opacityPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

        // The slider runs from 0 to 100 and starts at the stored opacity; the listener rewrites
        // the titled border's caption through formatPercent on every move.
        opacitySlider = new JSlider(JSlider.HORIZONTAL, 0, 100, this.properties.getOpacity());
        opacitySlider.addChangeListener(new ChangeListener()
        {
            // The cast holds because the border installed below is a TitledBorder, and value
            // changes can only arrive after init has installed it.
            public void stateChanged(ChangeEvent e)
            {
                ((javax.swing.border.TitledBorder) opacitySlider.getBorder()).setTitle(formatPercent(opacitySlider.getValue()));
                opacitySlider.repaint();
            } });

        TitledBorder sliderBorder = new TitledBorder(new EtchedBorder());

        // The listener fires only on later changes, so the first caption is set here from the
        // initial value.
        sliderBorder.setTitle(formatPercent(opacitySlider.getValue()));
        opacitySlider.repaint();
        opacitySlider.setBorder(sliderBorder);
        opacityPanel.add(opacitySlider);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 2;
        c.gridx = 0;
        c.gridwidth = 2;
        // Spanning two columns and two rows, the slider sits under the delay fields, level with
        // the width and height rows in columns 2 and 3.
        c.gridheight = 2;
        mainPanel.add(opacityPanel, c);

        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;

        enableCheckBox = new JCheckBox(Messages.getString(decrypt("")), this.properties.isFading());
        c.gridx = 2;
        c.gridy = 0;
        c.insets = new Insets(3, 30, 3, 5);
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 2;

        mainPanel.add(enableCheckBox, c);

        sizeLimitCheckBox = new JCheckBox(Messages.getString(decrypt("")), this.properties.isPosition());
        // Toggling this checkbox enables or disables the width and height labels and fields
        // through updateEnabledState.
        sizeLimitCheckBox.addChangeListener(new ToolTipPropertiesPanel$EnabledStateListener(this));
        c.gridx = 2;
        c.gridy = 1;
        mainPanel.add(sizeLimitCheckBox, c);

        widthLabel = new JLabel(Messages.getString(decrypt("")));
        // The 50-pixel indent places the width and height rows under the checkbox they depend on.
        c.insets = new Insets(0, 50, 3, 5);
        c.gridx = 2;
        c.gridy = 2;
        c.weightx = 1;
        c.anchor = GridBagConstraints.EAST;
        c.gridwidth = 1;
        mainPanel.add(widthLabel, c);

        widthField = new NumberTextField(new Integer(this.properties.getPositionX()), 5);
        c.gridx = 3;
        c.weightx = 10000;
        c.insets = new Insets(3, 5, 3, 5);
        c.anchor = GridBagConstraints.WEST;
        mainPanel.add(widthField, c);
        c.insets = new Insets(3, 50, 3, 5);

        heightLabel = new JLabel(Messages.getString(decrypt("")));
        c.gridx = 2;
        c.gridy = 3;
        c.weightx = 1;
        c.anchor = GridBagConstraints.EAST;
        mainPanel.add(heightLabel, c);

        heightField = new NumberTextField(new Integer(this.properties.getPositionY()), 5);
        c.gridx = 3;
        c.weightx = 10000;
        c.insets = new Insets(3, 5, 3, 5);
        c.anchor = GridBagConstraints.WEST;
        mainPanel.add(heightField, c);

        // Tip modes: 1 selects the text-image radio, 2 the text-tip radio and 0 the file radio;
        // any other stored value leaves all three unselected.
        textImageRadio = new JRadioButton(Messages.getString(decrypt("")), this.properties.getTipMode() == 1);
        textImageRadio.addChangeListener(new ToolTipPropertiesPanel$EnabledStateListener(this));
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 4;
        c.gridx = 0;
        c.gridwidth = 4;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(20, 5, 3, 5);
        mainPanel.add(textImageRadio, c);
        editTextImageButton = new JButton(WFStrings.CHANGE_BUTTON_STRING);
        editTextImageButton.setActionCommand(decrypt(""));
        editTextImageButton.addActionListener(this);
        c.gridy = 5;
        c.insets = new Insets(3, 20, 3, 5);
        mainPanel.add(editTextImageButton, c);

        textTipRadio = new JRadioButton(Messages.getString(decrypt("")), this.properties.getTipMode() == 2);
        textTipRadio.addChangeListener(new ToolTipPropertiesPanel$EnabledStateListener(this));
        c.gridy = 6;
        c.insets = new Insets(3, 5, 3, 5);
        mainPanel.add(textTipRadio, c);
        editTextTipButton = new JButton(WFStrings.CHANGE_BUTTON_STRING);
        editTextTipButton.setActionCommand(decrypt(""));
        editTextTipButton.addActionListener(this);
        c.gridy = 7;
        c.insets = new Insets(3, 20, 3, 5);
        mainPanel.add(editTextTipButton, c);

        fileRadio = new JRadioButton(Messages.getString(decrypt("")), this.properties.getTipMode() == 0);
        fileRadio.addChangeListener(new ToolTipPropertiesPanel$EnabledStateListener(this));
        c.gridy = 8;
        c.insets = new Insets(3, 5, 3, 5);
        mainPanel.add(fileRadio, c);
        chooseFileButton = new JButton(WFStrings.CHANGE_BUTTON_STRING);
        chooseFileButton.setActionCommand(decrypt(""));
        chooseFileButton.addActionListener(this);
        fileLabel = new JLabel(Messages.getString(decrypt("")));
        fileNameLabel = new JLabel(FileDependency.removeCheckSum(resourceFile.getName()));
        c.gridy = 9;
        c.insets = new Insets(3, 20, 3, 5);
        mainPanel.add(chooseFileButton, c);

        //		Group the radio buttons.
        ButtonGroup group = new ButtonGroup();

        // The group keeps at most one source radio selected, and each selection change fires the
        // attached listeners, which recompute the enabled states.
        group.add(textImageRadio);
        group.add(fileRadio);
        group.add(textTipRadio);
        // Called last because it touches every dependent control, which must all exist by now; it
        // sets the initial enabled states.
        updateEnabledState();
    }

    @Override
    public void destroy()
    {
        // Original in-port 3 is kept only while the text-image mode is selected: if it is absent,
        // it is created from the fast-access inport configuration; in any other mode an existing
        // port is deleted.
        PortBundle ipb = getWobModel().getInPorts();
        Port iport = ipb.getOriginalPort(3);

        if (textImageRadio.isSelected())
        {
            if (iport == null)
            {
                iport = WobHandler.getFastAccessData(decrypt("")).getInportConfig(3).createPort(getWobModel(), null);
                ipb.addOriginalPort(iport);
            }
        }
        else
        {
            if (iport != null)
                iport.delete();
        }
    }

    @Override
    public void apply()
    {
        properties.setTipText(tipText.trim());
        // Converts seconds back to milliseconds, e.g. 2.5 in the field stores 2500.
        properties.setTimeToPopup(showDelayField.getDouble() * 1000);
        properties.setTimeToHide(hideDelayField.getDouble() * 1000);
        properties.setBgColor(foreColor);
        properties.setTextColor(backColor);
        properties.setOpacity(opacitySlider.getValue());
        properties.setFading(enableCheckBox.isSelected());
        properties.setPosition(sizeLimitCheckBox.isSelected());
        properties.setPositionX(widthField.getInteger());
        properties.setPositionY(heightField.getInteger());

        // The file radio maps to 0 and the text-image radio to 1; every other case maps to 2,
        // including the case where no radio is selected.
        if (fileRadio.isSelected()) properties.setTipMode(0);
        else if (textImageRadio.isSelected()) properties.setTipMode(1);
        else properties.setTipMode(2);
        properties.setTextImageData(textImage);
        // Text-image mode drops the player resource with the empty id and clears the stored image
        // name; the other modes store the current file's name.
        if (textImageRadio.isSelected())
        {
            properties.removePlayerResourceById("");
            properties.setTipImageFileName("");
        }
        else properties.setTipImageFileName(resourceFile.getName());
        properties.setFontStyle(tipType);
    }

    @Override
    public void cancel()
    {
        // This checks the stored mode, not the currently selected radio, so the removal depends on
        // the mode last applied.
        if (properties.getTipMode() == 1)
        {
            properties.removePlayerResourceById("");
        }
        super.cancel();
    }

    @Override
    public boolean validateInput()
    {
        // Short-circuits at the first field whose check fails, so the fields after it are not
        // checked in that call.
        return showDelayField.check() && hideDelayField.check() && widthField.check() && heightField.check();
    }

    /**
     * Each dependent control follows one selection: width and height follow the position checkbox,
     * the file controls follow the file radio, and each change button follows its own radio.
     */
    final void updateEnabledState()
    {
        widthField.setEnabled(sizeLimitCheckBox.isSelected());
        heightField.setEnabled(sizeLimitCheckBox.isSelected());
        widthLabel.setEnabled(sizeLimitCheckBox.isSelected());
        heightLabel.setEnabled(sizeLimitCheckBox.isSelected());
        fileLabel.setEnabled(fileRadio.isSelected());
        fileNameLabel.setEnabled(fileRadio.isSelected());
        chooseFileButton.setEnabled(fileRadio.isSelected());
        editTextImageButton.setEnabled(textImageRadio.isSelected());
        editTextTipButton.setEnabled(textTipRadio.isSelected());
    }

    public void actionPerformed(ActionEvent e)
    {
        // Handles three commands: choose an image file, edit the text image, or edit the text tip;
        // an unmatched command does nothing.
        if (e.getActionCommand().equals(decrypt("")))
        {
            File selectedFolder = WFUtils.getDefaultFolder(decrypt(""), new File(WFConstants.USER_RESOURCES_FOLDER, decrypt("")));
            ImageFileChooser chooser = new ImageFileChooser(selectedFolder);

            chooser.setImageFileFilters(new String[]{decrypt(""), decrypt(""), decrypt("")});

            int answer = chooser.showOpenDialog(getDialog());

            // The folder is remembered before the answer is checked, so it is saved even when the
            // chooser is dismissed.
            WFUtils.saveDefaultFolder(decrypt(""), chooser.getSelectedFile());
            if (answer != JFileChooser.APPROVE_OPTION)
            {
                return;
            }

            // The chosen file is registered as a player resource, and the file returned by that
            // call, not the chosen one, becomes the current file; the layout calls that follow
            // resize the panel around the updated label.
            resourceFile = properties.addPlayerResource(chooser.getSelectedFile(), "", true, 1);
            fileNameLabel.setText(FileDependency.removeCheckSum(resourceFile.getName()));
            this.invalidate();
            this.validate();
            this.revalidate();
            this.doLayout();
        }
        else if (e.getActionCommand().equals(decrypt("")))
        {
            // A null result from the editor leaves the current file and label unchanged.
            File resource = textImage.openEditor(getDialog());

            if (resource != null)
            {
                resourceFile = properties.addPlayerResource(resource, "", true, 1);
                fileNameLabel.setText(FileDependency.removeCheckSum(resourceFile.getName()));
                this.invalidate();
                this.validate();
                this.revalidate();
            }
        }
        else if (e.getActionCommand().equals(decrypt("")))
        {
            // This cast requires the panel's root to be a JDialog; the editor is seeded with the
            // panel's working tip type, text and colors.
            ToolTipPropertiesPanel$TextTipEditor editor = new ToolTipPropertiesPanel$TextTipEditor(this, (JDialog) SwingUtilities.getRoot(this), tipType, tipText, foreColor, backColor);

            WF.showCenteredWindow(editor);
            // The four working fields change only on this branch and reach the properties object
            // only through apply.
            if (!editor.isConfirmed())
            {
                tipType = editor.getTipType();
                tipText = editor.getText();
                foreColor = editor.getForeColor();
                backColor = editor.getBackColor();
            }
        }
    }

    /**
     * Passes the value, converted by doubleToString, as the single argument of a localized message
     * pattern; the slider's int is widened first, so 75 arrives as 75.0.
     */
    final String formatPercent(double value)
    {
        return WFUtils.format(Messages.getString(decrypt("")), new Object[]{WFUtils.doubleToString(value)});
    }

    /**
     * Uses the same per-character XOR scheme as the dialog's helper but with its own five
     * constants, so the length is preserved and a second call restores the input.
     */
    private static String decrypt(String text) {
        final char[] chars = text.toCharArray();
        final int size = chars.length;
        for (int i=0; i < size; i++) {
            final int index = i; {
                final int value = (int) (chars[index]);
                switch (i % 5) {
                    case 0:
                        chars[index] = (char) (value ^ 6);
                        break;
                    case 1:
                        chars[index] = (char) (value ^ 108);
                        break;
                    case 2:
                        chars[index] = (char) (value ^ 88);
                        break;
                    case 3:
                        chars[index] = (char) (value ^ 45);
                        break;
                    default:
                        chars[index] = (char) (value ^ 27);
                        break;
                }
            }
        }
        return new String(chars);
    }
}
