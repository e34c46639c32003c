/*
 * Minimal Browser implementation for tests: each loading or lookup method returns null and
 * isStopped returns false. The status, text, URL-loading and scene-replacement methods do nothing,
 * so code under test can run without real images, streams or scenes.
 */
package wobs.scene3d.playertests;

import com.galnotec.player.WfImage;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import wobs.scene3d.player.Browser;
import wobs.scene3d.player.Texture3D;
import wobs.scene3d.player.X3DScene;

public class TestBrowser implements Browser
{
    /**
     * Set once in the constructor from a decoded local path; stays null if that path cannot be
     * turned into a URL.
     */
    URL baseUrl;
    public TestBrowser()
    {
        try
        {
            // File.toURL turns the path into a file: URL; MalformedURLException is caught and
            // printed, so that exception does not stop construction.
            baseUrl = new File(decodeString("")).toURL();
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }
    public WfImage loadImage(String url, int t)
    {
        return null;
    }
    public InputStream getResource(URL url)
    {
        return null;
    }
    public Texture3D loadTexture(String name, String loadType)
    {
        return null;
    }
    public void loadURL(String[] url, String[] target)
    {
    }
    public void showStatus(String msg)
    {
    }
    public X3DScene getScene()
    {
        return null;
    }
    public X3DScene loadScene(String url)
    {
        return null;
    }
    public void replaceScene(X3DScene sc)
    {
    }
    public boolean isStopped()
    {
        return false;
    }
    public void displayText(String text)
    {
    }

    /**
     * XORs each char with one of five keys picked by index mod 5; a second pass restores the
     * input.
     */
    private static String decodeString(String s)
    {
        char[] cs = s.toCharArray();
        for (int i = 0, len = cs.length; i < len; i++)
        {
            char c = cs[i];
            switch(i%5)
            {
                case 0:
                    c ^= 59;
                    break;
                case 1:
                    c ^= 84;
                    break;
                case 2:
                    c ^= 19;
                    break;
                case 3:
                    c ^= 58;
                    break;
                default:
                    c ^= 35;
            }
            cs[i] = c;
        }
        return new String(cs);
    }
}
