/*
 * Editor panel for a ReadParameterProperties, laid out as a grid of a name field, a type combo
 * box, a value area, a description field and a startup-push check box. The value area holds one
 * XPC_ValueConfigurator picked by the type combo index. Changing the type rebuilds it with that
 * type's default value and default description text. The constructor rebuilds it with the stored
 * value and leaves the description as stored. apply copies every widget back into the properties
 * object, and validateInput passes on to the current configurator. updatePorts replaces the
 * model's in-ports and out-ports when they do not match the selected type.
 */
package wobs.externallink;

import com.galnotec.WobHandler;
import com.galnotec.project.Port;
import com.galnotec.project.PortBundle;
import com.galnotec.project.WobModel;
import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class ReadParameterPropertiesPanel extends ExternalTypePropertiesPanel implements
		ActionListener {
	private ReadParameterProperties parameters;

	private JTextField nameField;
	private JCheckBox startupPushCheckBox;
	
	private JComboBox typeComboBox;
	private JPanel valuePanel;
	
	private XPC_ValueConfigurator valueConfigurator;
	private JTextField descriptionField;

	public ReadParameterPropertiesPanel(ReadParameterProperties parameters, String initialName, int initialType,
			String initialValue, String initialDescription, boolean startupPush) {
		this.parameters = parameters;

		Container mainPanel = new JPanel();
		// The outer FlowLayout keeps the grid at its preferred size instead of stretching it to
		// fill this panel.
		setLayout(new FlowLayout());
		add(mainPanel);
		mainPanel.setLayout(new GridBagLayout());
		// One constraints object is reused for every cell, so each cell must reset what the
		// previous one changed; fill goes back to NONE for the type label, for example.
		// GridBagLayout copies the constraints on each add.
		GridBagConstraints gridBagContstraints = new GridBagConstraints();
		gridBagContstraints.insets = new Insets(5, 5, 5, 5);
		gridBagContstraints.weightx = 1;
		gridBagContstraints.weighty = 1;
		gridBagContstraints.gridx = 0;
		gridBagContstraints.gridy = 0;

		// name panel
		gridBagContstraints.weightx = 1;
		gridBagContstraints.anchor = GridBagConstraints.EAST;
		mainPanel.add(new JLabel(
				Messages.getString(decode(""))), gridBagContstraints);
				
		gridBagContstraints.gridx = 1;
		// With weightx 10000 against 1 for the label column, almost all extra width goes to the
		// fields: 100 spare pixels give the labels about 100 × 1/10001 ≈ 0.01 pixel.
		gridBagContstraints.weightx = 10000;
		gridBagContstraints.fill = GridBagConstraints.HORIZONTAL;
		nameField = new JTextField(initialName);
		mainPanel.add(nameField, gridBagContstraints);
		

		// type panel
		gridBagContstraints.gridx = 0;
		gridBagContstraints.gridy = 1;
		gridBagContstraints.weightx = 1;
		gridBagContstraints.anchor = GridBagConstraints.EAST;
		gridBagContstraints.fill = GridBagConstraints.NONE;
		mainPanel.add(new JLabel(
				Messages.getString(decode(""))),
				gridBagContstraints);
		String[] types = {
			Messages.getString(decode("")), 
			Messages.getString(decode("")), 
			Messages.getString(decode("")), 
			Messages.getString(decode("")), 
			Messages.getString(decode(""))
		};
		typeComboBox = new JComboBox(types);
		// The initial type is set before the listener is attached, so it does not start a rebuild
		// while valuePanel is still null, and the stored description is not replaced.
		typeComboBox.setSelectedIndex(initialType);
		// This action command lets actionPerformed tell type-combo events from other events sent
		// to this listener.
		typeComboBox.setActionCommand(decode(""));
		typeComboBox.addActionListener(this);
		gridBagContstraints.gridx = 1;
		gridBagContstraints.weightx = 10000;
		gridBagContstraints.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(typeComboBox, gridBagContstraints);

		// value panel
		valuePanel = new JPanel();
		valuePanel.setLayout(new FlowLayout());
		valuePanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), Messages.getString(decode(""))));
		gridBagContstraints.gridx = 0;
		gridBagContstraints.gridy = 2;
		// A gridwidth of 2 lets the value, description and check-box rows span both the label and
		// field columns.
		gridBagContstraints.gridwidth = 2;
		mainPanel.add(valuePanel, gridBagContstraints);
		
		
		// description panel
		JPanel descriptionPanel = new JPanel();
		descriptionPanel.setLayout(new BorderLayout());
		descriptionPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), Messages.getString(decode(""))));
		gridBagContstraints.gridx = 0;
		gridBagContstraints.gridy = 3;
		gridBagContstraints.gridwidth = 2;
		mainPanel.add(descriptionPanel, gridBagContstraints);
		
		descriptionField = new JTextField(15);
		descriptionField.setText(initialDescription);
		descriptionPanel.add(decode(""), descriptionField);
		
		// startup push checkbox
		gridBagContstraints.gridx = 0;
		gridBagContstraints.gridy = 4;
		gridBagContstraints.gridwidth = 2;
		gridBagContstraints.anchor = GridBagConstraints.WEST;
		startupPushCheckBox = new JCheckBox(
			Messages.getString(decode("")),
			startupPush
		);
		mainPanel.add(startupPushCheckBox, gridBagContstraints);
		

		// A non-null initial value keeps the stored value and description; only type changes pass
		// null.
		rebuildValueConfigurator(initialValue);
	}
	
	/**
	 * Only codes 0–4 replace the text; any other code leaves the description field unchanged.
	 */
	private void setDescriptionForType(int type) {
		if(type == ReadParameterProperties.TYPE_NUMBER)
			descriptionField.setText(
				Messages.getString(decode(""))
			);
		else if(type == ReadParameterProperties.TYPE_BOOLEAN)
			descriptionField.setText(
				Messages.getString(decode(""))
			);
		else if(type == ReadParameterProperties.TYPE_TEXT)
			descriptionField.setText(
				Messages.getString(decode(""))
			);
		else if(type == ReadParameterProperties.TYPE_LOCATION)
			descriptionField.setText(
				Messages.getString(decode(""))
			);
		else if(type == ReadParameterProperties.TYPE_COLOR)
			descriptionField.setText(
				Messages.getString(decode(""))
			);
	}

	public void actionPerformed(ActionEvent event) {
		// Only events carrying the type combo's action command rebuild the configurator, with null
		// meaning "use the new type's defaults".
		if (event.getActionCommand().equals(decode("")))
			rebuildValueConfigurator(null);
	}

	/**
	 * A null newValue marks a type change: the description is reset and the new configurator gets
	 * the type's default value. A non-null value is passed through unchanged.
	 */
	private void rebuildValueConfigurator(String newValue) {
		int index = typeComboBox.getSelectedIndex();
		
		if(newValue == null)
			setDescriptionForType(index);

		// An index outside 0–4 matches no branch, so the configurator from the previous call is
		// added again.
		if (index == ReadParameterProperties.TYPE_NUMBER) {
			if (newValue == null)
				newValue = "";
			valueConfigurator = new XPC_NumberValueConfigurator(
					newValue);
		} else if (index == ReadParameterProperties.TYPE_BOOLEAN) {
			if (newValue == null)
				newValue = decode("");
			valueConfigurator = new XPC_BooleanValueConfigurator(
					newValue);
		} else if (index == ReadParameterProperties.TYPE_TEXT) {
			if (newValue == null)
				newValue = Messages.getString(decode(""));
			valueConfigurator = new XPC_TextValueConfigurator(
					newValue);
		} else if(index == ReadParameterProperties.TYPE_LOCATION) {
			if(newValue == null)
				newValue = decode("");
			valueConfigurator = new XPC_LocationValueConfigurator(newValue);
		} else if(index == ReadParameterProperties.TYPE_COLOR) {
			if(newValue == null)
				newValue = decode("");
			valueConfigurator = new XPC_ColorValueConfigurator(newValue, this);
		}
		// Removing first keeps exactly one configurator in the value area.
		valuePanel.removeAll();
		valuePanel.add(valueConfigurator);
		
		validate();
		// The ancestor window class is loaded once and cached in windowClass. The lookup returns
		// null while this panel is not yet inside a window, as during the constructor's call, so
		// resizing is skipped then.
		Window w = (Window) SwingUtilities.getAncestorOfClass(windowClass == null ? (windowClass = loadClass(decode(""))) : windowClass, this);
		if(w != null) {
			w.pack();
			w.setSize(w.getPreferredSize());
			w.setLocation(
				(Toolkit.getDefaultToolkit().getScreenSize().width - w.getSize().width) / 2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - w.getSize().height) / 2
				);
			w.validate();
		}
	}
	
	/**
	 * Makes the model's ports match the selected type. If the one fixed in-port config id is
	 * missing, every in-port is deleted and a single port is created from its config. Out-ports
	 * are handled the same way by a type-specific id, but the user is told when deleted ports had
	 * wires.
	 */
	public void updatePorts(WobModel model) {
		// make sure the in-port and the out-port for the selected type exist
		PortBundle bundle;
		int type;

		bundle = model.getInPorts();
		if(bundle.getOriginalPortFromConfigXmlId(decode("")) == null) {
			/* remove all in-ports */
			for(Iterator i = ((Vector)(bundle.getOriginalPorts().clone())).iterator(); i.hasNext();)
				((Port)(i.next())).delete();
			
			/* create the right port */
			bundle.addOriginalPort(WobHandler.getFastAccessData(decode("")).getPortConfig(decode("")).createPort(model, null));
		}
		
		bundle = model.getOutPorts();
		type = typeComboBox.getSelectedIndex();
		String outPortId = null;
		// Maps each type code to its out-port config id; a code outside 0–4 leaves outPortId null.
		if(type == ReadParameterProperties.TYPE_NUMBER)
			outPortId = decode("");
		else if(type == ReadParameterProperties.TYPE_BOOLEAN)
			outPortId = decode("");
		else if(type == ReadParameterProperties.TYPE_TEXT)
			outPortId = decode("");
		else if(type == ReadParameterProperties.TYPE_LOCATION)
			outPortId = decode("");
		else if(type == ReadParameterProperties.TYPE_COLOR)
			outPortId = decode("");

		// if there is no such port, remove all others and create the right one
		if(bundle.getOriginalPortFromConfigXmlId(outPortId) == null) {
			if(bundle.getOriginalPorts().size() > 0) {
				// The flag collects whether any deleted port had wires, so a single message is
				// shown after the loop rather than one per port.
				boolean wiresLost = false;
				for(Iterator i = ((Vector)(bundle.getOriginalPorts().clone())).iterator(); i.hasNext();) {
					Port port = (Port)(i.next());
					if(port.getAllWires().size() > 0)
						wiresLost = true;
					port.delete();
				}
				if(wiresLost)
					JOptionPane.showMessageDialog(this, Messages.getString(decode("")), WFStrings.INFORMATION_STRING, JOptionPane.INFORMATION_MESSAGE);
			}
			bundle.addOriginalPort(WobHandler.getFastAccessData(decode("")).getPortConfig(outPortId).createPort(model, null));
		}
		
	}


	/**
	 * The combo index is stored directly as the type code, which relies on the combo entries being
	 * in the same order as the TYPE_* constants, as the index checks in rebuildValueConfigurator
	 * assume.
	 */
	public void apply() {
		parameters.setParameterName(nameField.getText());
		parameters.setType(typeComboBox.getSelectedIndex());
		parameters.setStartupPush(startupPushCheckBox.isSelected());
		parameters.setValue(valueConfigurator.getValue());
		parameters.setParameterDescription(descriptionField.getText());
	}

	public boolean validateInput() {
		return valueConfigurator.validateInput();
	}

	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
	 * lookup in rebuildValueConfigurator needs no try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Null until the first window lookup in rebuildValueConfigurator, then reused by every
	 * instance.
	 */
	static Class windowClass;

	// decodes an obfuscated string literal
	private static String decode(String encoded) { char[] chars = encoded.toCharArray(); for (int i = 0, length = chars.length; i < length; i ++) chars[i] ^= "E2Z\u001e]".charAt(i % 5); return new String(chars); }


}
