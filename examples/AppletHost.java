/*
 * Runs AppletPlayer in an AWT window by acting as both its AppletStub and its AppletContext. main
 * turns the command line into a parameter map and sets this host as the stub. It then adds the
 * applet to a frame and calls init and start only after the frame is shown. The code base, the
 * parameters and the applet are fixed at construction. Document requests and status text only go
 * to standard output.
 */
import com.galnotec.player.AppletPlayer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Does a browser's part for AppletPlayer: an AppletStub and AppletContext around the applet in a window.
 * The code base is the folder given first; the applet's parameters follow as NAME=VALUE (the player's
 * parameter names are hidden, so each of them reads the one with the empty name: =VALUE).
 *
 * java -cp "$CP" examples/AppletHost.java FOLDER =VALUE ...
 */
@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {

	private final Map<String, String> parameters = new HashMap<>();
	private final URL codeBase;
	private final Applet applet;

	AppletHost(String folder, String[] pairs, Applet applet) throws Exception {
		codeBase = new File(folder).getAbsoluteFile().toURI().toURL();
		// Each pair splits at its first '=': "=red" gives the key "" and value "red", and "a=b=c"
		// gives "a" and "b=c"; a pair without '=' makes indexOf return -1 and substring throw.
		for (String pair : pairs)
			parameters.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		this.applet = applet;
	}

	public static void main(String[] args) throws Exception {
		AppletPlayer applet = new AppletPlayer();
		// Every argument after the folder becomes a parameter pair; with no arguments at all the
		// length is -1 and the array creation throws.
		String[] pairs = new String[args.length - 1];
		System.arraycopy(args, 1, pairs, 0, pairs.length);
		// The stub is set before init, since the applet's getParameter and getCodeBase calls go
		// through it.
		applet.setStub(new AppletHost(args[0], pairs, applet));
		Frame frame = new Frame("AppletPlayer");
		frame.add(applet);
		frame.setSize(400, 300);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.setVisible(true);
		applet.init();
		applet.start();
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return parameters.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { applet.setSize(width, height); }

	// AppletContext
	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
	public void showStatus(String status) { System.out.println("status " + status); }
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
