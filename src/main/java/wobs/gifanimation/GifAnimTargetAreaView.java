/*
 * Paints the element's image into its target area using the fill mode stored in its properties:
 * tiled, stretched, centered at original size, or scaled to fit with the aspect kept. The image
 * comes from the properties' image panel and is cached together with the file name it was loaded
 * for.
 */
package wobs.gifanimation;

import com.galnotec.project.TargetAreaView;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public class GifAnimTargetAreaView extends TargetAreaView {
	
	/**
	 * Holds the name the cached image belongs to; a different current name forces a reload.
	 */
	private String cachedFileName = "";
	private Image cachedImage;

	@Override
	public void paintContents(Graphics g) {
		
		Image image;

		GifAnimProperties wobProperties = (GifAnimProperties) (_getWobModel().getWobProperties());
		
		if (cachedImage == null || !wobProperties.getFileName().equals(cachedFileName)) {
			cachedImage = wobProperties.getImagePanel().getImage();
			cachedFileName = wobProperties.getFileName();
		}
		
		image = cachedImage;

		if (wobProperties.getApplyMethod() == GifAnimProperties.TILE_FILL) {
			Rectangle bounds = getBounds();

			// extend image to target area
			for (int startY = 0; startY < bounds.height && image.getHeight(null) > 0; startY += image.getHeight(null)) {
				for (int startX = 0; startX < bounds.width && image.getWidth(null) > 0; startX += image.getWidth(null)) {
					g.drawImage(image, startX, startY, null);
				}
			}
		}
		else if (wobProperties.getApplyMethod() == GifAnimProperties.RESIZE_FILL) {
			g.drawImage(image, 0, 0, getBounds().width, getBounds().height, null);
		}
		else if (wobProperties.getApplyMethod() == GifAnimProperties.ORIGINAL_SIZE_FILL) {
			Rectangle bounds = getBounds();

			// The image is centered, and a larger image gets a negative offset, so a width of 100
			// and an image of 140 give startX -20 and crop equally on both sides.
			int startX = (bounds.width - image.getWidth(null)) / 2;
			int startY = (bounds.height - image.getHeight(null)) / 2;

			g.drawImage(image, startX, startY, null);

		}
		else if (wobProperties.getApplyMethod() == GifAnimProperties.RESIZE_KEEP_ASPECT_FILL) {
			Rectangle bounds = getBounds();

			// Scales by the smaller ratio so the whole image fits. A 200x100 area with a 50x50
			// image gives ratios 4 and 2, so factor 2 and a 100x100 image drawn at (50, 0).
			double factor = Math.min((double) bounds.width / image.getWidth(null),
									 (double) bounds.height / image.getHeight(null));
			int imageWidth = (int) (factor * image.getWidth(null));
			int imageHeight = (int) (factor * image.getHeight(null));
			
			int startX = (bounds.width - imageWidth) / 2;
			int startY = (bounds.height - imageHeight) / 2;

			Point sNull = new Point(0, 0);
			Point sE = new Point(image.getWidth(null), image.getHeight(null));

			Point dNull = new Point(startX, startY);
			Point dE = new Point(startX + imageWidth, startY + imageHeight);
			g.drawImage(image,
					dNull.x, dNull.y, dE.x, dE.y,
					sNull.x, sNull.y, sE.x, sE.y,
					null);
		}
	}
}
