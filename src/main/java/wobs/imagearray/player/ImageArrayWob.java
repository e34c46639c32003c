package wobs.imagearray.player;

import com.galnotec.player.WfGraphics;
import com.galnotec.player.WfImage;
import com.galnotec.player.Wob;

import java.awt.Graphics;
import java.io.DataInputStream;

/** Shows one image of an array of images. */
public class ImageArrayWob extends Wob {

	private String[] fileNames = new String[0];
	private int shown;

	/**
	 * Reads the image file names (short count + UTF names) and the number of the image shown first (double).
	 */
	public void readData(DataInputStream in) {
		try {
			fileNames = new String[in.readShort()];
			for (int i = 0; i < fileNames.length; i++)
				fileNames[i] = in.readUTF();
			shown = (int) in.readDouble();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Shows the image with the given number. */
	public void showImg(int i) {
		shown = i;
		repaint();
	}

	public void paint(Graphics g) {
		if (shown < 0 || shown >= fileNames.length) return;
		WfImage image = getCore()._getResourceManager().getWFImage(fileNames[shown]);
		if (image != null) ((WfGraphics) g).drawWfImage(image, 0, 0);
	}
}
