/*
 * Shows an image file as an icon with a fixed height of 40 pixels and a width scaled to keep the
 * image's proportions. Whichever of getIconWidth or paintIcon runs first computes the width, and
 * both then reuse the cached value.
 */
package wobs.imagearray;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

class CustomIcon extends ImageIcon {
    final ImageFlipperPropertiesPanel panel;
	public CustomIcon(ImageFlipperPropertiesPanel panel, String filename) {
		super(filename);
		this.panel = panel;
	}

	private static final int TARGET_HEIGHT = 40;
	
	int cachedWidth;
	
    @Override
    public final int getIconHeight() {return TARGET_HEIGHT;}
	
	@Override
	public final int getIconWidth() {
		// Zero means the width has not been computed yet. For example, a 200x100 image gives 40 *
		// 200 / 100 = 80.
		if (cachedWidth < 1) {
	        Image image = getImage();
	        cachedWidth = (int)(
	                (float)(TARGET_HEIGHT * image.getWidth(null)) / 
	                image.getHeight(null));
		}
		return cachedWidth;
	}
	
    /**
     * @param c component
     * @param g graphics
     * @param x x pos
     * @param y y pos
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Image image = getImage();
        int w, h;
        if (cachedWidth < 1) {
        	w = cachedWidth = (int)(
                    (float)(TARGET_HEIGHT * image.getWidth(c)) / 
                    image.getHeight(c));
        } else
        	w = cachedWidth;
        
        h = TARGET_HEIGHT;
        g.drawImage(image, x, y, w, h, c);        
    }

}
