/*
 * Paints a radio button element in the target area from its RadioButtonProperties. In basic mode
 * it draws an outline, a small mark when selected, and the basic label. In advanced mode it caches
 * the icon and overlay images loaded from the temporary files folder, reloading only when their
 * names change, and draws them side by side, centred vertically.
 */
package wobs.radiobutton;

import com.galnotec.project.TargetAreaView;
import com.galnotec.utils.WFConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;

public class RadioButtonTargetAreaView extends TargetAreaView {
	
	private static final Color BORDER_COLOR = new Color(0x666666);
	/**
	 * Cached images, paired with the names they were loaded from so paintContents can detect
	 * changes.
	 */
	private Image primaryImage, secondaryImage;
	private String primaryImageName = "", secondaryImageName = ""; //$NON-NLS-1$ //$NON-NLS-2$

	
	/**
	 * Only basic mode can be resized; in advanced mode the properties panel's apply sets the size
	 * from the preview images.
	 */
	public boolean isHorizontallyResizable() {
		return ((RadioButtonProperties)_getWobModel().getWobProperties()).getMode() == RadioButtonProperties.BASIC_MODE;
	}
	
	public boolean isVerticallyResizable() {
		return this.isHorizontallyResizable();
	}
	
	/**
	 * Draws bold 12-point text at x 18, with the baseline at 1 plus the ascent so the text top
	 * sits near y 1.
	 */
	private void drawLabel(String labela, Graphics g) {
		g.setFont(new Font(decodeString(""), Font.BOLD, 12)); //$NON-NLS-1$
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.black);
		g.drawString(labela, 18, (1 + fm.getAscent()));
	}
	
	
	public void paintContents(Graphics g) {
		RadioButtonProperties props = (RadioButtonProperties)_getWobModel().getWobProperties();
		if (props.getMode() == RadioButtonProperties.BASIC_MODE) {
			// draw as with classic mode - a check and a label
			String label = props.getBasicLabel();
			
			int border = 5;
			int[] x = {};
			int[] y = {};
			
			for(int i=0; i<x.length; i++) {
				x[i] += border;
				y[i] += border;
			}			
			g.setColor(Color.white);
			g.drawPolyline(x, y, x.length);
			for(int i=0; i<x.length; i++) {
				x[i]--;
				y[i]--;
			}
			g.setColor(BORDER_COLOR);			
			g.drawPolyline(x, y, x.length);
			
			// The two rectangles overlap into a 5x5 block spanning x and y 6 to 10, with its
			// corner pixels left out, giving a rounded dot.
			if (props.isSelected()) {
				g.setColor(Color.black);
				g.fillRect(6,7,5,3);
				g.fillRect(7,6,3,5);
			}

			drawLabel(label, g);
			
		} else {
			// Reloads only when nothing is cached or the name differs, so a change of selection
			// swaps the image without reloading it on every paint.
			if(primaryImage == null || (!props.getImageName().equals(primaryImageName))) {
				primaryImageName = props.getImageName();
				primaryImage = new ImageIcon(new File(WFConstants.TMPFILES_FOLDER, primaryImageName).getAbsolutePath()).getImage();
			}
			if(secondaryImage == null || (!props.getOverlayImageName().equals(secondaryImageName))) {
				secondaryImageName = props.getOverlayImageName();
				secondaryImage = new ImageIcon(new File(WFConstants.TMPFILES_FOLDER, secondaryImageName).getAbsolutePath()).getImage();
			}
			// Centres the icon vertically: an area 30 pixels high and an icon 20 high give startY
			// 5.
			int startY = (getSize().height - primaryImage.getHeight(this))/2;
			g.drawImage(primaryImage, 0, startY, this);
			if (secondaryImage != null) {
					// The overlay begins where the icon ends, so the two images sit next to each
					// other.
					int labelPos = primaryImage.getWidth(this);
					startY = (getSize().height - secondaryImage.getHeight(this))/2;
					g.drawImage(secondaryImage, labelPos, startY, this);
			}
		}
	}
	
	
    /**
     * XORs each character with one of five fixed values chosen by its index modulo 5; the result
     * has the same length, and applying it twice returns the input.
     */
    private static String decodeString(String str) {
        char[] chars = str.toCharArray();
        int len = chars.length;
        for (int i=0; i < len; i++ ){
            switch(i % 5) {
            case 0: chars[i] ^= 'y'; break;
            case 1: chars[i] ^= 0x11; break;
            case 2: chars[i] ^= '\\'; break;
            case 3: chars[i] ^= '7'; break;
            default: chars[i] ^= 'q'; break;
            }
        }
        return new String(chars);
    }


}
