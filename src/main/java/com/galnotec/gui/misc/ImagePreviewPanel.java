/*
 * Accessory panel for an ImageFileChooser whose layout depends on the chooser's dialogType. In
 * mode 0 it shows a titled preview area with a toolbar holding a temp-folder button and a text
 * image editor button; in mode 1 it shows only the temp-folder toolbar; for any other value it
 * stays empty. Both button listeners receive this panel and the chooser. showImage scales a chosen
 * file to fit the preview label.
 */
package com.galnotec.gui.misc;

import com.galnotec.gui.WF;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

class ImagePreviewPanel extends JPanel {

	/**
	 * Only created when dialogType is 0; otherwise it stays null.
	 */
	JLabel imageLabel;
	final ImageFileChooser chooser;

	public void showImage(File f) {
		// A null file clears the preview.
		if (f == null)
			imageLabel.setIcon(null);
		else {
			// The usable area is the label's current size minus its insets, so it depends on the
			// label having been laid out.
			Dimension size = imageLabel.getSize();
			Insets insets = imageLabel.getInsets();
			ImageIcon icon = new ImageIcon(WF.getNonCachedImage(f));
			double x = size.width - insets.left - insets.right;
			double y = size.height - insets.top - insets.bottom;
			// Image dimensions are read with the main frame as image observer.
			double ax = icon.getImage().getWidth(WF.mainFrame);
			double ay = icon.getImage().getHeight(WF.mainFrame);
			double sx = x / ax;
			double sy = y / ay;
			// Picks the smaller factor so both sides fit, e.g. area 140x200 and image 700x500 give
			// sx 0.2, sy 0.4, s 0.2 and a 140x100 result.
			double s = sx < sy ? sx : sy;
			// images smaller than the preview area are not enlarged
			if (ax < x && ay < y)
				s = 1;
			imageLabel.setHorizontalAlignment(JLabel.CENTER);
			// Casting to int truncates the scaled size; SCALE_FAST favours speed over quality.
			imageLabel.setIcon(new ImageIcon(icon.getImage().getScaledInstance((int) (ax * s), (int) (ay * s), Image.SCALE_FAST)));
		}
	}

	public ImagePreviewPanel(ImageFileChooser chooser) {
		super();
		this.chooser = chooser;
		JButton tempFolderButton = new JButton(WFUtils.getImageIcon(xorText("")));
		tempFolderButton.addActionListener(new TempFolderActionListener(this, chooser));
		tempFolderButton.setToolTipText(Messages.getString(xorText("")));

		JButton editorButton = new JButton(WFUtils.getImageIcon(xorText("")));
		editorButton.addActionListener(new TextImageEditorListener(this, chooser, editorButton));
		editorButton.setToolTipText(Messages.getString(xorText("")));
		// Mode 0 gets the full preview with both buttons; mode 1 gets only the temp-folder button.
		if (chooser.dialogType == 0) {
			setLayout(new BorderLayout());
			imageLabel = new JLabel();
			JPanel workingPanel = new JPanel();
			workingPanel.setLayout(new BorderLayout());
			JLabel previewLabel = new JLabel(Messages.getString(xorText("")), JLabel.CENTER);
			// Fixes the width at 150 pixels; the zero height leaves the vertical size to the
			// enclosing BorderLayout.
			workingPanel.setPreferredSize(new Dimension(150, 0));
			workingPanel.setBorder(BorderFactory.createEtchedBorder());
			previewLabel.setBorder(BorderFactory.createEtchedBorder());
			workingPanel.add(previewLabel, xorText(""));
			workingPanel.add(imageLabel, xorText(""));
			add(xorText(""), workingPanel);
			JToolBar toolBar = new JToolBar();
			// Right-to-left orientation lines the buttons up from the right edge.
			toolBar.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			toolBar.setRollover(true);
			toolBar.setFloatable(false);
			toolBar.add(tempFolderButton);
			toolBar.add(editorButton);
			add(xorText(""), toolBar);
		} else if (chooser.dialogType == 1) {
			setLayout(new BorderLayout());
			JToolBar toolBar = new JToolBar();
			toolBar.setRollover(true);
			toolBar.setFloatable(false);
			toolBar.add(tempFolderButton);
			add(xorText(""), toolBar);
		}
	}
	
	/**
	 * Same per-character XOR scheme as in the other classes, with its own five key values.
	 */
	private static String xorText(String value) { char[] chars = value.toCharArray(); char x = (char) 0; for (int i = 0; i < chars.length; i++) { switch (i % 5) { case 0: x = (char) 0x26; break; case 1: x = (char) 0x66; break; case 2: x = (char) 0x2f; break; case 3: x = (char) 0x43; break; default: x = (char) 0x3f; break; } chars[i] ^= x; } return new String(chars); }
}
