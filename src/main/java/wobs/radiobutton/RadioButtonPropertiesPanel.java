/*
 * A Swing panel that edits RadioButtonProperties. init builds a group field, an advanced-mode
 * checkbox, a basic label field and a tab pane of five mode configurators, each bound to one mode
 * data object and a resource file. layoutComponents shows either the basic label fields or the
 * tabs depending on the checkbox, and toggling it rebuilds the layout and resizes the dialog.
 * apply writes the edits back into the properties and, in advanced mode, resizes the operator
 * area; destroy adds or removes input port 3 to match the mode. init must run first, since every
 * other method uses the components it creates.
 */
package wobs.radiobutton;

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

public class RadioButtonPropertiesPanel extends WobPropertiesPanel implements ActionListener {
	

	private JTextField basicLabelField;
	private JLabel basicLabelCaption;
	private JTabbedPane modeTabs;
	
	private JCheckBox advancedModeCheckBox;
	
	private JPanel contentPanel;

	private RadioButtonProperties properties;
	
	/**
	 * The array index fixes the tab order, because init adds tabs by walking this array from 0
	 * upwards.
	 */
	private RadioButtonModeConfigurator[] modeConfigurators = new RadioButtonModeConfigurator[5];
	
	private JTextField groupField;
	private JLabel groupLabel;
	
	public RadioButtonPropertiesPanel() {
		super();
	}
	
	public RadioButtonProperties getProperties() {
		return properties;
	}

	public RadioButtonModeConfigurator[] getModeConfigurators() {
		return modeConfigurators;
	}

	public void init(WobProperties props) {
		// The cast assumes the panel is only used with radio button properties; the stored
		// reference is what apply later writes into.
		properties = (RadioButtonProperties) props;
		contentPanel = new JPanel();
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		this.setLayout(new BorderLayout());
		
		this.add(decodeString5(""), contentPanel);
		groupLabel = new JLabel(Messages.getString(decodeString5(""))); //$NON-NLS-1$
		groupField = new JTextField(18);
		groupField.setText(properties.getGroup());
		
		
		// The checkbox starts checked when the stored mode is ADVANCED_MODE. The action command
		// set below lets actionPerformed recognise events from it.
		advancedModeCheckBox = new JCheckBox(Messages.getString(decodeString5("")), properties.getMode() == RadioButtonProperties.ADVANCED_MODE); //$NON-NLS-1$
		advancedModeCheckBox.addActionListener(this);
		advancedModeCheckBox.setActionCommand(decodeString5(""));
		
		basicLabelCaption =  new JLabel(Messages.getString(decodeString5(""))); //$NON-NLS-1$
		basicLabelField = new JTextField(18);
		basicLabelField.setText(properties.getBasicLabel());
		
		// Each configurator gets a file looked up by this element's id and a fixed resource name.
		// The last argument is true only for the first two configurators.
		File resourceFile0 = WobHandler.getWobResourceAsFile(properties._getWobModel().getId(), decodeString5(""));
		modeConfigurators[RadioButtonProperties.DESELECTED] = new RadioButtonModeConfigurator(properties.getModeData(RadioButtonProperties.DESELECTED), 
			this, Messages.getString(decodeString5("")), resourceFile0, true); //$NON-NLS-1$
		File resourceFile1 = WobHandler.getWobResourceAsFile(properties._getWobModel().getId(), decodeString5(""));
		modeConfigurators[RadioButtonProperties.SELECTED] = new RadioButtonModeConfigurator(properties.getModeData(RadioButtonProperties.SELECTED), 
			this, Messages.getString(decodeString5("")),resourceFile1, true); //$NON-NLS-1$
		File resourceFile2 = WobHandler.getWobResourceAsFile(properties._getWobModel().getId(), decodeString5(""));
		modeConfigurators[RadioButtonProperties.OVER_SELECTED] = new RadioButtonModeConfigurator(properties.getModeData(RadioButtonProperties.OVER_DESELECTED), 
			this, Messages.getString(decodeString5("")), resourceFile2, false); //$NON-NLS-1$
		File resourceFile3 = WobHandler.getWobResourceAsFile(properties._getWobModel().getId(), decodeString5(""));
		modeConfigurators[RadioButtonProperties.OVER_DESELECTED] = new RadioButtonModeConfigurator(properties.getModeData(RadioButtonProperties.OVER_SELECTED), 
			this, Messages.getString(decodeString5("")),resourceFile3, false);  //$NON-NLS-1$
		File resourceFile4 = WobHandler.getWobResourceAsFile(properties._getWobModel().getId(), decodeString5(""));
		modeConfigurators[RadioButtonProperties.DISABLED] = new RadioButtonModeConfigurator(properties.getModeData(RadioButtonProperties.DISABLED), 
			this, Messages.getString(decodeString5("")),resourceFile4, false); //$NON-NLS-1$
		
		// Widens the tabs to at least 450 pixels but keeps the height: a natural width of 300
		// becomes 450, while 600 stays 600.
		modeTabs = new JTabbedPane() {
			/**
			 * @see javax.swing.JComponent#getPreferredSize()
			 */
			public Dimension getPreferredSize() {
				int w = Math.max(super.getPreferredSize().width,450);
				return new Dimension(w, super.getPreferredSize().height);
			}
		};
		for (int i=0; i<modeConfigurators.length; i++) {
			modeTabs.add(modeConfigurators[i], modeConfigurators[i].getTitle());
		}
		layoutComponents();
	}
	
	/**
	 * Clears and refills the panel, so it can be called again whenever the checkbox changes. Row 0
	 * always holds the checkbox across two columns, and the rows below depend on the mode.
	 */
	private void layoutComponents() {
		contentPanel.removeAll();
		
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		contentPanel.setLayout(gbl);
		
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(3, 5, 3, 5);
		
			
		gbc.gridx = 0;
		gbc.gridy = 0;		
		gbc.gridwidth = 2;		
		gbc.anchor = GridBagConstraints.WEST;
		contentPanel.add(advancedModeCheckBox, gbc);
		
		if(!isAdvancedMode()) {
				
			gbc.gridx = 0;
			gbc.gridy = 1;	
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.EAST;
			contentPanel.add(groupLabel, gbc);
					
			gbc.gridx = 1;
			// The very large weight gives nearly all spare width to the field column, keeping the
			// caption column narrow.
			gbc.weightx = 100000;
			gbc.anchor = GridBagConstraints.WEST;
			contentPanel.add(groupField, gbc);
			
			gbc.weightx = 1.0;
			gbc.gridwidth = 1; 
			gbc.gridx = 0;
			gbc.gridy = 2;
			// The larger top inset sets the label row apart from the group row.
			gbc.insets = new Insets(20, 5, 10, 5);
			gbc.anchor = GridBagConstraints.EAST;
			contentPanel.add(basicLabelCaption, gbc);
			gbc.gridx = 1;
			gbc.weightx = 10000;
			gbc.anchor = GridBagConstraints.WEST;
			contentPanel.add(basicLabelField, gbc);
			// Resets the weight so later uses of these constraints start from the normal value.
			gbc.weightx = 1.0;	
		
		} else {
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.EAST;
			contentPanel.add(groupLabel, gbc);
		
			gbc.gridx = 1;
			gbc.anchor = GridBagConstraints.WEST;
			contentPanel.add(groupField, gbc);
			gbc.weightx = 1.0;
			gbc.gridwidth = 2;
			gbc.gridx = 0;
			gbc.gridy = 2;
			// Only the tab row stretches across; fill is set in this branch alone.
			gbc.fill = GridBagConstraints.HORIZONTAL;
			contentPanel.add(modeTabs, gbc);
			
		}
	}
	
	
	/**
	 * Reads the checkbox, not the stored mode, so it reflects a choice the user has not applied
	 * yet.
	 */
	private boolean isAdvancedMode() {
		return advancedModeCheckBox.isSelected();
	}
	
	/**
	 * This methods adds or removes the fast access port, depending on wether the user has checked the 
	 * 'advanced' checkbox. Before removing a connected port, it shows a message dialog.
	 * 
	 * @see com.galnotec.project.WobPropertiesPanel#destroy()
	 */
	public void destroy() { 
		
		PortBundle inportBundle = getWobModel().getInPorts();
		// Index 3 of the input bundle is the port this method manages.
		Port fastAccessPort = inportBundle.getOriginalPort(3);		
		if (!isAdvancedMode()) {
			if (fastAccessPort == null) {
				// The port is rebuilt from the fast access config for index 3 only when it is
				// missing, so repeated calls do not add duplicates.
				inportBundle.addOriginalPort(WobHandler.getFastAccessData(decodeString5("")).getInportConfig(3).createPort(getWobModel(), null));						
			}
		} else if (fastAccessPort != null) {
			if (fastAccessPort.getAllWires().size() > 0) { // the port is connected ... display warning message
				JOptionPane.showMessageDialog(this, 
					Messages.getString(decodeString5("")), 
					WFStrings.INFORMATION_STRING, 
					JOptionPane.INFORMATION_MESSAGE);
			} 
			fastAccessPort.delete(); // the port is connected or unconnected ...  DELETE!
			
		}
	}
	
	
	
	/**
	 * Group text is trimmed before storing, so surrounding spaces do not split a group in
	 * setSelected's comparison.
	 */
	public void apply() { 
		properties.setGroup(groupField.getText().trim());
		properties.setMode((advancedModeCheckBox.isSelected()) ? RadioButtonProperties.ADVANCED_MODE : RadioButtonProperties.BASIC_MODE);
		if (isAdvancedMode()) {			
			for (int i=0; i<modeConfigurators.length; i++) {
				// In advanced mode every configurator applies with true; the basic branch applies
				// them with false.
				modeConfigurators[i].applyChanges(true);
			}
			// The operator area takes the largest preview width and height while keeping its
			// position. Example: previews of 20x16 and 24x12 give 24x16.
			int w = 0;
			int h = 0;
			for(int i=0; i<modeConfigurators.length; i++) {
				w = Math.max(modeConfigurators[i].getPreviewSize().width,w);
				h = Math.max(modeConfigurators[i].getPreviewSize().height,h);
			}
			Rectangle r = getWobModel().getOperatorAreaModel().getOperatorArea();
			getWobModel().getOperatorAreaModel().setOperatorArea(new Rectangle(r.x,r.y,w,h));
			
		} else {
			for (int i=0; i<modeConfigurators.length; i++) {
				modeConfigurators[i].applyChanges(false);
			}			
			// The label is stored trimmed.
			properties.setBasicLabel(basicLabelField.getText().trim());
			
		} 
		
	}

	/**
	 * After the rebuild, pack and an explicit preferred size let the dialog grow or shrink to fit
	 * the fields now shown.
	 */
	public void actionPerformed(ActionEvent e) { 
		// only the advanced check box will trigger this action event.
		if (e.getActionCommand().equals(decodeString5(""))) {
			JDialog d = getDialog();
			layoutComponents();
			d.pack();
			d.setSize(d.getPreferredSize());
		}
	}
	
	 /**
	  * Uses the same position-keyed XOR scheme as the properties class but with its own five
	  * values; applying it twice returns the input.
	  */
	 private static String decodeString5(String str) {
        char[] chars = str.toCharArray();
        int len = chars.length;
        for (int i=0; i < len; i++ ){
            switch(i % 5) {
            case 0: chars[i] ^= '}'; break;
            case 1: chars[i] ^= '{'; break;
            case 2: chars[i] ^= 'D'; break;
            case 3: chars[i] ^= '7'; break;
            default: chars[i] ^= '7'; break;
            }
        }
        return new String(chars);
    }

}
