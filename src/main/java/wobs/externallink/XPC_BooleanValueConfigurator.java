package wobs.externallink;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class XPC_BooleanValueConfigurator extends XPC_ValueConfigurator {
	private JRadioButton trueButton;
	private JRadioButton falseButton;

	public XPC_BooleanValueConfigurator(String initialValue) {
		boolean booleanValue = Boolean.valueOf(initialValue).booleanValue();
		
		Container mainPanel = new JPanel();
		setLayout(new FlowLayout());
		add(mainPanel);
		mainPanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBagContstraints = new GridBagConstraints();
		gridBagContstraints.insets = new Insets(5, 5, 5, 5);
		gridBagContstraints.weightx = 1;
		gridBagContstraints.weighty = 1;
		
		gridBagContstraints.gridx = 0;
		gridBagContstraints.gridy = 0;
		gridBagContstraints.fill = GridBagConstraints.HORIZONTAL;
		
		Container checkBoxPanel = new JPanel(new FlowLayout());
		
		trueButton = new JRadioButton(Messages.getString(decode("")));
		falseButton = new JRadioButton(Messages.getString(decode("")));
		ButtonGroup bp = new ButtonGroup();
		bp.add(trueButton);
		bp.add(falseButton);
		checkBoxPanel.add(trueButton);
		checkBoxPanel.add(falseButton);
		mainPanel.add(checkBoxPanel, gridBagContstraints);
		
		if(booleanValue)
			trueButton.setSelected(true);
		else
			falseButton.setSelected(true);
	}
	
	public boolean validateInput() {
		return true;
	}

	public String getValue() {
		return "" + trueButton.isSelected();
	}



	// decodes an obfuscated string literal
	private static String decode(String encoded) { char[] chars = encoded.toCharArray(); for (int i = 0, length = chars.length; i < length; i ++) chars[i] ^= "\u000b\u0003OYy".charAt(i % 5); return new String(chars); }
}
