package wobs.scene3d.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

import com.galnotec.project.PortBundle;

import wobs.scene3d.GUIBrowser;
import wobs.scene3d.PlayerToGUIParser;
import wobs.scene3d.PortFieldMap;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.player.X3DNode;

/**
 * Reads scenes of file version 4.0 into editor nodes. The 4.0 files hold the
 * node stream of the W3F format (see Parser) without the editor data that
 * later versions add after each node; they are read as PlayerToGUIParser reads
 * the player form.
 */
public class WF3DParser4_0 extends PlayerToGUIParser {

	public WF3DParser4_0(GUIBrowser browser) {
		super(browser);
	}

	/** Reads the scene at the url; the port bundles and maps are not used by this version. */
	public static GUIScene parse(URL url, boolean downloadMostExpensiveDataFirst, boolean scriptSecurity, GUIBrowser browser,
			PortBundle inports, PortBundle outports, PortFieldMap inportFieldMap, PortFieldMap outportFieldMap) {
		return (GUIScene) new WF3DParser4_0(browser).parseScene(url, downloadMostExpensiveDataFirst, scriptSecurity);
	}

	/** Reads one node (with the nodes below it) from the stream. */
	public X3DNode parse(DataInputStream in) throws IOException {
		input = in;
		try {
			return readNode(true);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}
}
