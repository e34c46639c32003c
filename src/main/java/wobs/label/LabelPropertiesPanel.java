package wobs.label;

import com.galnotec.WobHandler;
import com.galnotec.project.PortBundle;
import com.galnotec.project.WobProperties;
import com.galnotec.project.WobPropertiesPanel;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Properties panel for the label wob.
 */
public class LabelPropertiesPanel extends WobPropertiesPanel {

	private LabelProperties properties;

	private JTextField textField;
	
	/**
	 * Inits the properties panel.
	 * 
	 * @param wobProps
	 */
	public void init(WobProperties wobProps) {
		properties = (LabelProperties) wobProps;

		JPanel panel = new JPanel();
		this.setLayout(new FlowLayout());
		this.add(panel);
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(gbl);
		gbc.weightx = gbc.weighty = 1;
		gbc.insets = new Insets(3, 5, 3, 5);

		JLabel textLabel = new JLabel(Messages.getString(xorDecode("")));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		
		panel.add(textLabel, gbc);
		
		textField = new JTextField(18);
		textField.setText(properties.getText());
		
		gbc.gridx = 1;
		panel.add(textField, gbc);
	}

	/**
	 * Creates in-port 3 if the wob model does not have it yet.
	 * 
	 * @see com.galnotec.project.WobPropertiesPanel#destroy()
	 */
	public void destroy() {
		PortBundle portBundle = this.getWobModel().getInPorts();
		if (portBundle.getOriginalPort(3) == null) {
			portBundle.addOriginalPort(WobHandler
					.getFastAccessData(xorDecode(""))
					.getInportConfig(3).createPort(this.getWobModel(),
							null));
		}
	}

	/**
	 * Apply the changes the user has done. They will be stored in the underlying
	 * properties class.
	 * @see com.galnotec.project.WobPropertiesPanel#apply()
	 */
	public void apply() {
		properties.setText(textField.getText().trim());
	}

	private static String xorDecode(String e)
	  {
	    char[] str = e.toCharArray();
	    int[] key = {123, 114, 32, 29, 118};
	    int len = str.length;

	    for (int i = 0; i < len; i++)
	    {
	      str[i] = (char) (str[i] ^ key[(i % key.length)]);
	    }

	    return new String(str);
	  }
}
