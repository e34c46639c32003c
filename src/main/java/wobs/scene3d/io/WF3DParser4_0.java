package wobs.scene3d.io;

import java.net.URL;

import com.galnotec.project.PortBundle;

import wobs.scene3d.GUIBrowser;
import wobs.scene3d.PlayerToGUIParser;
import wobs.scene3d.PortFieldMap;
import wobs.scene3d.gui.guinodes.GUIScene;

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
}
