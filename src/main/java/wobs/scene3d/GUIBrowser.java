/*
 * Implements the Browser callbacks needed when scenes are handled outside a running player.
 * Resources open straight from their URL, and textures are loaded into WfImage pixel buffers and
 * cached per pair of image and alpha URLs. loadTexture is the entry point: it checks the cache,
 * calls loadImage for each URL and stores the resulting Texture3D. loadImage first tries the name
 * as a URL, then falls back to the bare file name inside WFConstants.TMPFILES_FOLDER, waits for
 * the image to load and grabs its pixels. The scene, status and navigation callbacks do nothing,
 * or only print and return null or false.
 */
package wobs.scene3d;

import com.galnotec.player.WfImage;
import com.galnotec.utils.WFConstants;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JLabel;

import wobs.scene3d.player.Browser;
import wobs.scene3d.player.Texture3D;
import wobs.scene3d.player.X3DScene;
import wobs.scene3d.util.Utils;

public class GUIBrowser
  implements Browser
{

  /** Texture cache */
  private Hashtable textureCache = new Hashtable();

  public GUIBrowser()
  {

  }

  /**
   * Returns the opened stream, which the caller must close, or null after printing the stack trace
   * when the URL cannot be opened; the method is synchronized on this browser instance.
   */
  public synchronized InputStream getResource(URL url)
  {
    try
    {
      return url.openStream();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns null rather than throwing when the name is null, when neither location resolves, when
   * the image has no positive size, or when loading fails, the last case being logged.
   */
  private WfImage loadImage(String filename)
  {
    if ((filename == null) || (filename.endsWith("")) || (filename.endsWith("")))
      return null;
    WfImage image = null;
    URL imgURL = null;

    // First see if filename is a real URL
    try
    {
      // Opening and closing a test stream checks that the URL is reachable and not just well
      // formed; a malformed string throws MalformedURLException, which the catch below turns into
      // the fallback.
      imgURL = new URL(filename);
      InputStream test = imgURL.openStream();
      if (test == null)
        imgURL = null;
      else
        test.close();
    }
    catch (Exception e)
    {
      imgURL = null;
    };

    // If it isn't a valid URL, we try to load from the temp files folder
    if (imgURL == null)
    {
      // Keeps only the last path segment, splitting on either separator: "C:\tex\wood.png" and
      // "img/wood.png" both become "wood.png", which is then resolved against the temp files
      // folder.
      int pos = filename.lastIndexOf('\\');
      int pos2 = filename.lastIndexOf('/');
      if (Math.max(pos, pos2) >= 0)
      {
        pos = Math.max(pos, pos2);
        filename = filename.substring(pos + 1);
      }
      try
      {
        imgURL = new URL(WFConstants.TMPFILES_FOLDER.toURI().toURL(), filename);
      }
      catch (Exception e)
      {
        // Invalid URL
        imgURL = null;
      }
    }

    if (imgURL != null)
    {
      try
      {
        Image img = Toolkit.getDefaultToolkit().getImage(imgURL);
        // MediaTracker needs a component, so a throwaway JLabel serves; waitForID blocks until the
        // image has loaded or failed, otherwise getWidth and getHeight could still report -1.
        MediaTracker mt = new MediaTracker(new JLabel());
        mt.addImage(img, 0);
        mt.waitForID(0);
        int width = img.getWidth(null);
        int height = img.getHeight(null);

        // A failed or unfinished load leaves width or height at -1 or 0, so image stays null.
        if ((width > 0) && (height > 0))
        {
          // The buffer is row-major with scansize width: pixel (x, y) sits at y * width + x, so a
          // 4x3 image takes 12 ints and pixel (1, 2) is at index 9.
          int[] buffer = new int[height * width];

          // Grab the pixels
          PixelGrabber pg = new PixelGrabber(img, 0, 0, width, height, buffer, 0, width);
          pg.grabPixels();

          // Names with the matching extensions build a WfImage with last argument 0 and then call
          // _setTypeToRGBIfOpaque; all others use 1.
          if ((filename.toLowerCase().endsWith(decodeString(""))) ||
              (filename.toLowerCase().endsWith(decodeString(""))))
          {
            image = new WfImage(buffer, width, height, null, 0);
            image._setTypeToRGBIfOpaque();
          }
          else
            image = new WfImage(buffer, width, height, null, 1);

        }
      }
      catch (Exception e)
      {
        Utils.logException(decodeString("") + filename, e);
      }
    }
    return image;
  }

  /**
   * The cache is keyed on both URL strings together, so a repeated pair returns the same Texture3D
   * instance; a texture is cached even when either image came back null, and loading is not
   * retried.
   */
  public Texture3D loadTexture(String imageURL, String alphaURL)
  {
    Utils.enterScope();
    Texture3D result = (Texture3D)textureCache.get(imageURL + "" + alphaURL);
    if (result == null)
    {
      WfImage image = loadImage(imageURL);
      WfImage alphaMask = loadImage(alphaURL);
      result = new Texture3D(image, alphaMask);
      textureCache.put(imageURL + "" + alphaURL, result);
    }
    Utils.exitScope();
    return result;
  }

  /**
   * Status, text and URL requests are accepted and ignored.
   */
  public void showStatus(String text)
  {

  }

  public void displayText(String text)
  {

  }

  public void loadURL(String[] url, String[] TargetFrame)
  {

  }

  /**
   * getScene, loadScene and replaceScene only print a message; this browser holds no scene.
   */
  public X3DScene getScene()
  {
    System.out.println(decodeString(""));
    return null;
  }

  public X3DScene loadScene(String filename)
  {
    System.out.println(decodeString(""));
    return null;
  }

  public void replaceScene(X3DScene newScene)
  {
    System.out.println(decodeString(""));
  }

  /**
   * Always reports running.
   */
  public boolean isStopped()
  {
    return false;
  }

  /**
   * XORs each char with a key that cycles through five values by index mod 5, so applying it twice
   * restores the input.
   */
  private static String decodeString(String original)
  {
    char[] buffer = original.toCharArray();
    for (int i = 0, length = buffer.length; i < length; i++)
    {
      switch (i % 5)
      {
        case 0:
          buffer[i] ^= 125;
          break;
        case 1:
          buffer[i] ^= 79;
          break;
        case 2:
          buffer[i] ^= 84;
          break;
        case 3:
          buffer[i] ^= 109;
          break;
        default:
          buffer[i] ^= 41;
          break;
      }
    }
    return new String(buffer);
  }

}
