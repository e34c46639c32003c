/*
 * Edits a check box wob's properties in a dialog, where a checkbox switches between basic mode
 * (one label text field) and advanced mode (one tab with a configurator per state). init builds
 * the controls from the properties, and layoutComponents places those for the chosen mode.
 * Toggling the checkbox lays the controls out again and repacks the dialog. apply stores the mode
 * and the configurator data, and in advanced mode sizes the operator area to the largest preview;
 * destroy adds or removes in-port 3 to match the mode.
 */
package wobs.checkbox;

import com.galnotec.WobHandler;
import com.galnotec.project.Port;
import com.galnotec.project.PortBundle;
import com.galnotec.project.WobProperties;
import com.galnotec.project.WobPropertiesPanel;
import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Properties panel of the check box wob.
 */
public class CheckBoxPropertiesPanel extends WobPropertiesPanel implements ActionListener {

	private CheckBoxProperties properties;

	private JCheckBox advancedModeCheckBox;
	private JLabel basicLabelCaption;
	private JTextField basicLabelField;
	private JTabbedPane modeTabs;
	private JPanel contentPanel;

	/**
	 * One configurator per state, indexed like the state constants of CheckBoxProperties.
	 */
	private CheckBoxModeConfigurator[] configurators = new CheckBoxModeConfigurator[5];

	public CheckBoxProperties getProperties() {
		return properties;
	}

	public CheckBoxModeConfigurator[] getConfigurators() {
		return configurators;
	}

	public void init(WobProperties props) {
		properties = (CheckBoxProperties) props;
		contentPanel = new JPanel();
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());
		add("", contentPanel);

		// From here on the checkbox's selection, not properties.getMode(), decides the mode until
		// apply stores it.
		advancedModeCheckBox = new JCheckBox(Messages.getString(""),
				properties.getMode() == CheckBoxProperties.ADVANCED_MODE);
		advancedModeCheckBox.setActionCommand("");
		advancedModeCheckBox.addActionListener(this);

		basicLabelCaption = new JLabel(Messages.getString(""));
		basicLabelField = new JTextField(18);
		basicLabelField.setText(properties.getBasicLabel());

		String wobId = properties._getWobModel().getId();
		// The last constructor argument is true only for i 0 and 1, the unchecked and checked
		// states.
		for (int i = 0; i < configurators.length; i++) {
			File defaultIcon = WobHandler.getWobResourceAsFile(wobId, "");
			configurators[i] = new CheckBoxModeConfigurator(properties.getModeData(i), this,
					Messages.getString(""), defaultIcon, i <= CheckBoxProperties.CHECKED);
		}

		// The tabs ask for at least 450 pixels of width: a preferred width of 300 becomes 450,
		// while 600 stays 600.
		modeTabs = new JTabbedPane() {
			public Dimension getPreferredSize() {
				int w = Math.max(super.getPreferredSize().width, 450);
				return new Dimension(w, super.getPreferredSize().height);
			}
		};
		for (int i = 0; i < configurators.length; i++)
			modeTabs.add(configurators[i], configurators[i].getKey());
		layoutComponents();
	}

	private void layoutComponents() {
		// Runs again on each mode toggle, so it clears the panel first; otherwise the old
		// components would stay and pile up.
		contentPanel.removeAll();
		contentPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(3, 5, 3, 5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		contentPanel.add(advancedModeCheckBox, gbc);

		gbc.gridy = 1;
		if (!isAdvancedMode()) {
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.EAST;
			contentPanel.add(basicLabelCaption, gbc);
			gbc.gridx = 1;
			// The large weight gives nearly all spare width to the text field rather than to its
			// caption.
			gbc.weightx = 10000;
			gbc.anchor = GridBagConstraints.WEST;
			contentPanel.add(basicLabelField, gbc);
		} else {
			gbc.fill = GridBagConstraints.HORIZONTAL;
			contentPanel.add(modeTabs, gbc);
		}
	}

	private boolean isAdvancedMode() {
		return advancedModeCheckBox.isSelected();
	}

	/**
	 * Adds the fast access in-port in basic mode, removes it in advanced mode
	 * (telling the user if wires were attached to it).
	 */
	public void destroy() {
		PortBundle inportBundle = getWobModel().getInPorts();
		Port fastAccessPort = inportBundle.getOriginalPort(3);
		if (!isAdvancedMode()) {
			if (fastAccessPort == null)
				inportBundle.addOriginalPort(WobHandler.getFastAccessData("").getInportConfig(3)
						.createPort(getWobModel(), null));
		} else if (fastAccessPort != null) {
			// Deleting the port drops its wires, so the user is told when any were attached.
			if (fastAccessPort.getAllWires().size() > 0)
				JOptionPane.showMessageDialog(this, Messages.getString(""), WFStrings.INFORMATION_STRING,
						JOptionPane.INFORMATION_MESSAGE);
			fastAccessPort.delete();
		}
	}

	public void apply() {
		properties.setMode(isAdvancedMode() ? CheckBoxProperties.ADVANCED_MODE : CheckBoxProperties.BASIC_MODE);
		for (int i = 0; i < configurators.length; i++)
			configurators[i].save(isAdvancedMode());
		if (isAdvancedMode()) {
			// The operator area keeps its position and takes the largest preview width and height
			// over all states; previews of 20x16 and 24x12 give 24x16.
			int w = 0;
			int h = 0;
			for (int i = 0; i < configurators.length; i++) {
				w = Math.max(configurators[i].getPreviewSize().width, w);
				h = Math.max(configurators[i].getPreviewSize().height, h);
			}
			Rectangle r = getWobModel().getOperatorAreaModel().getOperatorArea();
			getWobModel().getOperatorAreaModel().setOperatorArea(new Rectangle(r.x, r.y, w, h));
		} else {
			// The basic label is stored trimmed, so spaces typed around it are dropped.
			properties.setBasicLabel(basicLabelField.getText().trim());
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("")) {
			// After the new layout the dialog is repacked, so it grows or shrinks to fit the new
			// controls.
			JDialog d = getDialog();
			layoutComponents();
			d.pack();
			d.setSize(d.getPreferredSize());
		}
	}
}
