/*
 * Modal, undecorated progress dialog that runs an external command on a file and records its exit
 * code. The constructor builds the label and immediately starts a background thread. That thread
 * runs the command, waits for it, stores the exit value or RESULT_FAILED, and then closes the
 * dialog on the Swing event thread. Because the dialog is modal, a caller that shows it is blocked
 * until DialogCloser hides it. The caller can then read the result through getExitCode.
 */
package wobs.scene3d.util;

import com.galnotec.utils.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

class SimplygonManager$DummyDialog extends JDialog {		
		/**
		 * Starts at 0, which is the same as SimplygonManager.RESULT_OK, until the runner stores
		 * the real result.
		 */
		private int exitCode = 0;
		private File f = null;
		
		SimplygonManager$DummyDialog(Frame parent, File f) {
			super(parent, true);
			this.f = f;
			
			// Together with the missing title bar, this means the user cannot close the dialog;
			// only DialogCloser can.
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			setUndecorated(true);			
						
			getContentPane().setPreferredSize(new Dimension(400, 200));	
			getContentPane().setLayout(new BorderLayout());
			
			JLabel label = new JLabel(Messages.getString(decodeText("")));
			label.setHorizontalAlignment(JLabel.CENTER);
			// The label is added under a BorderLayout constraint name given by the decoded text.
			getContentPane().add(decodeText(""), label);					
			
			// The process is started from the constructor, before the caller shows the dialog.
			startProcess();
		}
		
		private void startProcess() {
			Runnable run = new ProcessRunner(this);		
			
			Thread t = new Thread(run);
			t.start();
		}
		
		public int getExitCode() {
			return exitCode;
		}
	/**
	 * Static accessors give the nested runner access to the file and the exit code; setExitCode
	 * also returns the value it stored.
	 */
	static File getFile(SimplygonManager$DummyDialog dialog) {
		return dialog.f;
	}
	static int setExitCode(SimplygonManager$DummyDialog dialog, int exitCode) {
		return dialog.exitCode = exitCode;
	}
    private static String decodeText(String s) { char[] ca = s.toCharArray(); int len = ca.length; for (int i = 0; i < len; ++i) { int k; switch (i % 5) { case 0: k = 71; break; case 1: k = 108; break; case 2: k = 23; break; case 3: k = 10; break; default: k = 28; break; } ca[i] ^= k; } return new String(ca); }

	private static final class ProcessRunner implements Runnable {
		private final SimplygonManager$DummyDialog dialog;

		ProcessRunner(SimplygonManager$DummyDialog dialog) {
			this.dialog = dialog;
		}

		public void run() {
			try {
				String path = SimplygonManager.getInstallPath();
				// The command is the install path, a separator, a decoded fragment, the file's
				// absolute path and a decoded suffix, joined into one string.
				String cmd = path + File.separator + decodeText("") + SimplygonManager$DummyDialog.getFile(dialog).getAbsolutePath() + decodeText("");
				Process process = Runtime.getRuntime().exec(cmd);
				// Blocks only the background thread, so the event thread stays free to paint the
				// modal dialog while the process runs.
				process.waitFor();

				SimplygonManager$DummyDialog.setExitCode(dialog, process.exitValue());
				SwingUtilities.invokeLater(new DialogCloser(this));
			} catch (Exception e) {
				e.printStackTrace();
				SimplygonManager$DummyDialog.setExitCode(dialog, SimplygonManager.RESULT_FAILED);
				SwingUtilities.invokeLater(new DialogCloser(this));
			}
		}
		private static String decodeText(String s) { char[] ca = s.toCharArray(); int len = ca.length; for (int i = 0; i < len; ++i) { int k; switch (i % 5) { case 0: k = 43; break; case 1: k = 120; break; case 2: k = 62; break; case 3: k = 59; break; default: k = 6; break; } ca[i] ^= k; } return new String(ca); }

		static SimplygonManager$DummyDialog getDialog(ProcessRunner runnable) {
			return runnable.dialog;
		}

	}

	/**
	 * Hides and disposes the dialog on the event thread, which makes the modal show in the caller
	 * return.
	 */
	private static final class DialogCloser implements Runnable {
		private final ProcessRunner task;

		DialogCloser(ProcessRunner task) {
			this.task = task;
		}

		public void run() {
			ProcessRunner.getDialog(task).setVisible(false);
			ProcessRunner.getDialog(task).dispose();
		}
	}
	}
