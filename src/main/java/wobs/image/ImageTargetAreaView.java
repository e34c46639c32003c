/*
 * Paints the image element inside this view's bounds in one of four ways chosen by the apply
 * method: tiled, stretched, centered at its original size, or scaled to fit with its aspect ratio
 * kept and centered. The Image comes from the ImageProperties panel and is cached, and it is
 * fetched again only when the file name or the blue mask flag changes.
 */
package wobs.image;

import com.galnotec.project.TargetAreaView;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public class ImageTargetAreaView extends TargetAreaView {

  private String cachedFileName = ""; //$NON-NLS-1$
  private Image cachedImage;
  private boolean cachedBlueMask;


  public ImageTargetAreaView () {
  }

  public void _init () {
  }

  public void paintContents (Graphics g) {
    ImageProperties ip = (ImageProperties) _getWobModel().getWobProperties();

    // Any change in the cache key (file name, blue mask) reloads the image, since the panel's
    // image depends on both.
    if ((cachedImage == null) || (!ip.getFileName().equals(cachedFileName)) || (ip.isBlueMask() != cachedBlueMask)) {
      cachedImage = ip.getImagePanel().getImage();
      cachedFileName = ip.getFileName();
      cachedBlueMask = ip.isBlueMask();
    }

    if (ip.getApplyMethod() == ImageProperties.TILE_FILL) { // if Image TILE
      Rectangle oArea = getBounds();
      // Steps by the image size; requiring a positive size stops an endless loop while the size is
      // unknown. Bounds 100x50 with a 40x30 image draw at x 0, 40, 80 and y 0, 30, six draws in
      // all.
      for (int y = 0; y < oArea.height && cachedImage.getHeight(null) > 0; y += cachedImage.getHeight(null)) {
        for (int x = 0; x < oArea.width && cachedImage.getWidth(null) > 0; x += cachedImage.getWidth(null)) {
          g.drawImage(cachedImage, x, y, null);
        }
      }
      
    } else if (ip.getApplyMethod() == ImageProperties.RESIZE_FILL) { // if Image Size is Fill
      g.drawImage(cachedImage, 0, 0, getBounds().width, getBounds().height, null);
    
    } else if (ip.getApplyMethod() == ImageProperties.ORIGINAL_SIZE_FILL) {
      Rectangle oArea = getBounds();
      // The offsets go negative when the image is larger than the area, which crops it equally on
      // both sides: width 100 with image 140 gives -20.
      int xAngle = (oArea.width - cachedImage.getWidth(null)) / 2;
      int yAngle = (oArea.height - cachedImage.getHeight(null)) / 2;
      g.drawImage(cachedImage, xAngle, yAngle, null);
    
    } else if (ip.getApplyMethod() == ImageProperties.RESIZE_KEEP_ASPECT_FILL) {
      // scale to fit while keeping the aspect ratio
      Rectangle oArea = getBounds();
      // Picks the smaller ratio so the image fits both ways: bounds 200x100 with image 400x100
      // give q = min(0.5, 1.0) = 0.5, so 200x50, drawn at y 25.
      double q = Math.min(((double)oArea.width) / ((double)cachedImage.getWidth(null)), ((double)oArea.height) / ((double)cachedImage.getHeight(null)));
      int w = (int) (cachedImage.getWidth(null) * q );
      int h = (int) (cachedImage.getHeight(null) * q );
      // now center it
      int x = (int) ((oArea.width - w) / 2);
      int y = (int) ((oArea.height - h) / 2);
      
      Point s1 = new Point(0, 0); 
      Point e1 = new Point(cachedImage.getWidth(null), cachedImage.getHeight(null));
      Point s2 = new Point(x, y);
      Point e2 = new Point(x + w, y + h);
      g.drawImage(cachedImage, s2.x, s2.y, e2.x, e2.y, s1.x, s1.y , e1.x, e1.y, null);
      
    }
  }
}
