package wobs.texturearray;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * A custom icon class with a fixed height of 40. The scaled width is
 * computed from the image and cached once it is positive.
 */
class CustomIcon extends ImageIcon {

    int cachedWidth;
    final TextureArrayPropertiesPanel panel;
    
    public CustomIcon(TextureArrayPropertiesPanel panel, String path) {
        super(path);
        this.panel = panel;
    }

    public final int getIconHeight() {
        return 40;
    }

    public final int getIconWidth() {
        if (cachedWidth < 1) {
            Image img = getImage();
            cachedWidth = (int) ((float) (40 * img.getWidth(null)) / img.getHeight(null));
        }
        return cachedWidth;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Image img = getImage();
        if (cachedWidth < 1) {
            cachedWidth = (int) ((float) (40 * img.getWidth(c)) / img.getHeight(c));
        }
        g.drawImage(img, x, y, cachedWidth, 40, c);
    }

}
