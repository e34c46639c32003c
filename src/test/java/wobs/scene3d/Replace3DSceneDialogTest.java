package wobs.scene3d;

import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

import com.galnotec.project.ProjectTestSupport;

/**
 * The constructor lays the panels out under hidden BorderLayout names, so the dialog is
 * allocated and given its buttons and panel; an allocated window cannot be hidden, so hiding
 * does nothing here.
 */
public class Replace3DSceneDialogTest {

	static class Unshown extends Replace3DSceneDialog {
		Unshown() {
			super(null);
		}

		public void setVisible(boolean b) {
		}
	}

	@Test
	public void okConfirmsTheReplacement() throws Exception {
		Replace3DSceneDialog dialog = (Replace3DSceneDialog) ProjectTestSupport.allocate(Unshown.class);
		JButton ok = new JButton();
		ProjectTestSupport.set(dialog, Replace3DSceneDialog.class, "okButton", ok);
		ProjectTestSupport.set(dialog, Replace3DSceneDialog.class, "cancelButton", new JButton());
		ProjectTestSupport.set(dialog, Replace3DSceneDialog.class, "checkboxPanel", new JPanel());

		dialog.actionPerformed(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, null));

		assertTrue(dialog.isConfirmed());
	}
}
