package wobs.scene3d.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

import com.galnotec.project.PortBundle;

import wobs.scene3d.GUIBrowser;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.player.X3DNode;

/**
 * Reads scenes of file version 2.0 into editor nodes: the node stream as read
 * by WF3DParser4_0.
 */
public class WF3DParser20 {

	/** Reads the scene at the url; the port bundles are not used by this version. */
	public static GUIScene parse(URL url, boolean downloadMostExpensiveDataFirst, boolean scriptSecurity, GUIBrowser browser,
			PortBundle inports, PortBundle outports) {
		return WF3DParser4_0.parse(url, downloadMostExpensiveDataFirst, scriptSecurity, browser, inports, outports, null, null);
	}

	/** Reads one node (with the nodes below it) from the stream. */
	public static X3DNode parse(DataInputStream in, boolean downloadMostExpensiveDataFirst, GUIBrowser browser) throws IOException {
		return new WF3DParser4_0(browser).parse(in);
	}
}
