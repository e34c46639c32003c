/*
 * Draws the configurator's icon image, with its label image immediately to the right, each centred
 * vertically, and only while the component is enabled. reloadImages fetches both images without
 * caching from the configurator's current files and then recomputes the preferred size. That size
 * never drops below 100 by 50.
 */
package wobs.radiobutton;

import com.galnotec.gui.WF;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

class RadioButtonPreview extends JComponent {
	
	private RadioButtonModeConfigurator configurator;
	Image leftImage = null;
	Image rightImage = null;
	
	public RadioButtonPreview(RadioButtonModeConfigurator configurator) {
		
		this.configurator = configurator;
		
	}
	
	/**
	 * Width is the sum of both images and height is the larger of the two. A 20x16 icon and a
	 * 100x16 label give 120x16.
	 */
	public Dimension getContentSize() {
		
		int width = 0;
		int height = 0;
		
		if (leftImage != null)
			width += leftImage.getWidth(this);
		
		if (rightImage != null)
			width += rightImage.getWidth(this);
		
		if (leftImage != null)
			height += leftImage.getHeight(this);
		
		if (rightImage != null)
			height = Math.max(rightImage.getHeight(this), height);
		
		return new Dimension(width, height);
		
	}
	
	public void reloadImages() {
		
		if (configurator.getIconFile() == null) {
			
			leftImage = null;
			
		} else {
		
			// Fetch images
			leftImage = WF.getNonCachedImage(configurator.getIconFile());
			
		}
		
		if (configurator.getLabelFile() == null) {
			
			rightImage = null;
			
		} else {
		
			// Fetch images
			rightImage = WF.getNonCachedImage(configurator.getLabelFile());
			
		}


		updateSize();
	}
	
	private void updateSize() {

		// The size is floored at 100 by 50, so 120x16 becomes 120x50.
		int width = Math.max(100, getContentSize().width);
		int height = Math.max(50, getContentSize().height);

		setPreferredSize(new Dimension(width, height));
		
		invalidate();
		repaint();
		
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		repaint();
	}
	
	@Override
	public void paint(Graphics g) {
		
		if (isEnabled()) {

			if (leftImage != null) {

				int left = 0;
				// Centres vertically: in a 50-pixel-high component, a 16-pixel image gets a top of
				// 17.
				int top = (getSize().height - leftImage.getHeight(this)) / 2;
				g.drawImage(leftImage, left, top, this);
				
				if (rightImage != null) {

					// The label is drawn only when an icon exists, and it starts where the icon's
					// width ends.
					left = leftImage.getWidth(this);
					top = (getSize().height - rightImage.getHeight(this)) / 2;
					g.drawImage(rightImage, left, top, this);
					
				}
				
			}

		}
		
		super.paint(g);

	}
	
}
