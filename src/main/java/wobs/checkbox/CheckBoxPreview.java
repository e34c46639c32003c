/*
 * Shows one configurator's icon and label images side by side and sizes itself to them, reloading
 * both uncached through refresh whenever the configurator's files change.
 */
package wobs.checkbox;

import com.galnotec.gui.WF;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

class CheckBoxPreview extends JComponent{

	Image icon = null;
	Image label = null;
	private CheckBoxModeConfigurator configurator;
	
	public CheckBoxPreview(CheckBoxModeConfigurator configurator){
		this.configurator = configurator;
	}
	
	/**
	 * Widths add while height is the larger one, so a 16x16 icon and a 100x12 label give 116x16.
	 */
	public Dimension getContentSize(){
		int width = 0;
		if (icon != null) {
			width += icon.getWidth(this);
		}
		if (label != null){
			width += label.getWidth(this);
		}
		
		int height = 0;
		if (icon != null){
			height += icon.getHeight(this);
		}
		if (label != null) {
			height = Math.max(label.getHeight(this), height);
		}


		return new Dimension(width, height);
	}
	
	public void refresh(){
		if (configurator.getIconFile()==null){
			icon = null;
		} else {
			icon = WF.getNonCachedImage(configurator.getIconFile()); 
		}
		if (configurator.getLabelFile()==null){
			label = null;
		} else {
			label = WF.getNonCachedImage(configurator.getLabelFile());
		}
		updateSize();
	}
	
	private void updateSize(){
		// Floors keep an empty preview usable, so content of 116x16 becomes 116x50.
		int w = Math.max(100, getContentSize().width);
		int h = Math.max(50, getContentSize().height);

		setPreferredSize(new Dimension(w, h));
		invalidate();
		repaint();
	}
	
	@Override
	public void setEnabled(boolean b){
		super.setEnabled(b);
		repaint();
	}
	
	@Override
	public void paint(Graphics g){
		// Nothing draws while disabled or without an icon, so a label never shows alone.
		if (isEnabled() && icon != null){
			int y = (getSize().height - icon.getHeight(this)) / 2;
			g.drawImage(icon, 0, y, this);
			
			if (label != null) {
				int x = icon.getWidth(this);
				y = (getSize().height - label.getHeight(this)) / 2;
				g.drawImage(label, x, y, this);
			}
		}
		super.paint(g);
	}
}
