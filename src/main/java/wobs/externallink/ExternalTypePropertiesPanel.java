/*
 * Edits the ID of one external link mode, which apply writes back trimmed, and brings a wob's in-
 * and out-ports in line with the port numbers that mode lists. updatePorts does this once for each
 * port bundle and shows a single message if either pass deleted a port that had wires.
 */
package wobs.externallink;

import com.galnotec.WobHandler;
import com.galnotec.project.Port;
import com.galnotec.project.PortBundle;
import com.galnotec.project.WobModel;
import com.galnotec.utils.WFStrings;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for the settings of one mode of the external link wob; this one edits the ID of the
 * modes that only have an ID.
 */
public class ExternalTypePropertiesPanel extends JPanel {

	private ExternalTypeProperties properties;
	private JTextField idField;

	/**
	 * Builds no content and leaves properties and idField null.
	 */
	protected ExternalTypePropertiesPanel() {
	}

	public ExternalTypePropertiesPanel(ExternalTypeProperties properties) {
		this.properties = properties;
		JPanel mainPanel = new JPanel();
		setLayout(new FlowLayout());
		add(mainPanel);
		mainPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		mainPanel.add(new JLabel(Messages.getString("")), c);
		c.gridx = 1;
		c.weightx = 10000;
		c.fill = GridBagConstraints.HORIZONTAL;
		idField = new JTextField(properties.getId(), 20);
		mainPanel.add(idField, c);
	}

	public void apply() {
		properties.setId(idField.getText().trim());
	}

	public boolean validateInput() {
		return true;
	}

	/**
	 * Gives the wob the in- and out-ports of this mode and deletes the others, telling the user
	 * if wires were attached to deleted ports.
	 */
	public void updatePorts(WobModel model) {
		boolean wiresLost = updatePorts(model, model.getInPorts(), properties.getInports(), true);
		// Both passes always run; the |= keeps the result true if either pass lost wires.
		wiresLost |= updatePorts(model, model.getOutPorts(), properties.getOutports(), false);
		if (wiresLost)
			JOptionPane.showMessageDialog(this, Messages.getString(""), WFStrings.INFORMATION_STRING,
					JOptionPane.INFORMATION_MESSAGE);
	}

	private static boolean updatePorts(WobModel model, PortBundle bundle, int[] numbers, boolean in) {
		boolean wiresLost = false;
		// Iterates over a clone of the port vector, so the loop does not walk the live vector
		// while ports are being deleted.
		for (Iterator i = ((Vector) bundle.getOriginalPorts().clone()).iterator(); i.hasNext();) {
			Port port = (Port) i.next();
			if (!contains(numbers, port.getPortNumber())) {
				if (port.getAllWires().size() > 0)
					wiresLost = true;
				port.delete();
			}
		}
		// The second pass creates each listed port that is missing, from the wob's fast access
		// config for in- or out-ports; numbers {30, 31} with only 30 present adds port 31.
		for (int i = 0; i < numbers.length; i++) {
			if (bundle.getOriginalPort(numbers[i]) == null) {
				if (in)
					bundle.addOriginalPort(WobHandler.getFastAccessData(model.getId()).getInportConfig(numbers[i]).createPort(model, null));
				else
					bundle.addOriginalPort(WobHandler.getFastAccessData(model.getId()).getOutportConfig(numbers[i]).createPort(model, null));
			}
		}
		return wiresLost;
	}

	/**
	 * Linear search, which is enough for the short number lists used here.
	 */
	private static boolean contains(int[] numbers, int n) {
		for (int i = 0; i < numbers.length; i++)
			if (numbers[i] == n)
				return true;
		return false;
	}
}
