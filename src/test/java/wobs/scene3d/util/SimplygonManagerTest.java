package wobs.scene3d.util;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.LayoutManager;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SimplygonManagerTest {

	/**
	 * There is no installer here, so its start fails: the modal dialog closes and reports the failure. The
	 * content pane takes the dialog's hidden BorderLayout constraint; it is shown on the event thread, as
	 * runInstaller's callers show it.
	 */
	@Test(timeout = 20000)
	public void aFailedInstallerStartClosesTheDialog() throws Exception {
		int[] exitCode = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			SimplygonManager$DummyDialog dialog = new SimplygonManager$DummyDialog(null, new File("scene.x3d")) {
				protected JRootPane createRootPane() {
					return new JRootPane() {
						protected Container createContentPane() {
							return new JPanel() { public void setLayout(LayoutManager layout) {} };
						}
					};
				}
			};
			dialog.setVisible(true);
			exitCode[0] = dialog.getExitCode();
		});
		assertEquals(SimplygonManager.RESULT_FAILED, exitCode[0]);
	}
}
