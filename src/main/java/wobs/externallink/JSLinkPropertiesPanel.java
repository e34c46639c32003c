/*
 * Builds the properties editor for a JSLinkProperties object, with one type-specific sub-panel per
 * entry of its getTypeProperties() array and a combo box of modes. The selected combo index serves
 * as the stored mode and also as the index into typePanels, so every mode index must have a
 * matching type panel. Selecting a mode calls updateDialog, which swaps in that sub-panel and
 * re-centres the dialog. validateInput and apply pass on to whichever sub-panel is selected. init
 * must run first, since it creates every field the other methods use.
 */
package wobs.externallink;

import com.galnotec.project.WobProperties;
import com.galnotec.project.WobPropertiesPanel;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JSLinkPropertiesPanel extends WobPropertiesPanel implements ActionListener {
	private JComboBox modeComboBox;
	private JPanel typePanelHolder;
	
	private JSLinkProperties properties;
	
	private ExternalTypePropertiesPanel[] typePanels;
	

	public void init(WobProperties properties) {
		// The cast requires the passed object to be a JSLinkProperties; any other WobProperties
		// throws ClassCastException here.
		this.properties = (JSLinkProperties)properties;
		
		typePanels = new ExternalTypePropertiesPanel[this.properties.getTypeProperties().length];
		
		// All type panels are created once here and kept, so edits made in one panel survive
		// switching to another mode and back while this editor is open.
		for(int i = 0; i < typePanels.length; i++)
			typePanels[i] = this.properties.getTypeProperties()[i].createTypePropertiesPanel();
		
		JPanel tempPanel = new JPanel();
		tempPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		setLayout(new BorderLayout());
		add(decode(""), tempPanel);
		tempPanel.setLayout(new BorderLayout());

		String[] modes = {
			Messages.getString(decode("")), 
			Messages.getString(decode("")), 
			Messages.getString(decode("")), 
			Messages.getString(decode("")), 
			Messages.getString(decode("")) 
		};
		modeComboBox = new JComboBox(modes);
		// The stored mode must lie in 0..4 for the five entries; setSelectedIndex rejects other
		// values with IllegalArgumentException.
		modeComboBox.setSelectedIndex(this.properties.getMode());
		// The listener is attached after the initial selection so that setting it does not call
		// updateDialog while typePanelHolder is still null.
		modeComboBox.addActionListener(this);

		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(decode(""), new JLabel(Messages.getString(decode(""))));
		p.add(decode(""), modeComboBox);
		tempPanel.add(decode(""), p);
		
		typePanelHolder = new JPanel();
		typePanelHolder.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		tempPanel.add(decode(""), typePanelHolder);
		
		// Shows the panel for the stored mode and sizes the dialog around it.
		updateDialog();
	}
	
	private int getSelectedMode() {
		return modeComboBox.getSelectedIndex();
	}
	
	public ExternalTypePropertiesPanel getCurrentTypePanel() {
		// A selection of -1 (nothing selected) or one past the end of typePanels would throw
		// ArrayIndexOutOfBoundsException.
		return typePanels[getSelectedMode()];
	}

	public void actionPerformed(ActionEvent e) {
		updateDialog();
	}
	
	private void updateDialog() {
		// Clearing first ensures only the newly selected sub-panel is shown, not one stacked on
		// the previous one.
		typePanelHolder.removeAll();
		typePanelHolder.add(getCurrentTypePanel());

		validate();
		Window w = getDialog();
		w.pack();
		w.setSize(w.getPreferredSize());
		// Centres the dialog on screen: for a 1920-pixel-wide screen and a 600-pixel-wide dialog,
		// x = (1920 - 600) / 2 = 660.
		w.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - w.getSize().width) / 2,
					  (Toolkit.getDefaultToolkit().getScreenSize().height - w.getSize().height) / 2);
		w.validate();
		w.repaint();
	}

	public boolean validateInput() {
		return getCurrentTypePanel().validateInput();
	}

	public void apply() {
		// The mode is stored before the sub-panel writes its own fields and updates the model
		// ports, so all three steps reflect the same selection.
		properties.setMode(modeComboBox.getSelectedIndex());
		getCurrentTypePanel().apply();
		getCurrentTypePanel().updatePorts(getWobModel());
	}

	// decodes an obfuscated string literal
	private static String decode(String encoded) { char[] chars = encoded.toCharArray(); for (int i = 0, length = chars.length; i < length; i ++) chars[i] ^= "?0M[!".charAt(i % 5); return new String(chars); }

}
