package wobs.scene3d.io;

import java.net.URL;

import com.galnotec.project.PortBundle;

import wobs.scene3d.GUIBrowser;
import wobs.scene3d.gui.guinodes.GUIScene;

/**
 * Reads scenes of file version 2.1 into editor nodes: the node stream as read
 * by WF3DParser4_0.
 */
public class WF3DParser21 {

	/** Reads the scene at the url; the port bundles are not used by this version. */
	public static GUIScene parse(URL url, boolean downloadMostExpensiveDataFirst, boolean scriptSecurity, GUIBrowser browser,
			PortBundle inports, PortBundle outports) {
		return WF3DParser4_0.parse(url, downloadMostExpensiveDataFirst, scriptSecurity, browser, inports, outports, null, null);
	}
}
