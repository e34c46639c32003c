package wobs.scene3d.util;

import java.io.File;

import javax.swing.SwingUtilities;

final class SimplygonManager$DummyDialog$1 implements Runnable {
private final SimplygonManager$DummyDialog dialog;

SimplygonManager$DummyDialog$1(SimplygonManager$DummyDialog dialog) {
this.dialog = dialog;
}

public void run() {
try {						
String path = SimplygonManager.getInstallPath();
String cmd = path + File.separator + decodeText("") + SimplygonManager$DummyDialog.getFile(dialog).getAbsolutePath() + decodeText("");
Process process = Runtime.getRuntime().exec(cmd);
process.waitFor();
						
SimplygonManager$DummyDialog.setExitCode(dialog, process.exitValue());
SwingUtilities.invokeLater(new SimplygonManager$DummyDialog$1$1(this));
					} catch (Exception e) {
e.printStackTrace();
					}
}
    private static String decodeText(String s) { char[] ca = s.toCharArray(); int len = ca.length; for (int i = 0; i < len; ++i) { int k; switch (i % 5) { case 0: k = 43; break; case 1: k = 120; break; case 2: k = 62; break; case 3: k = 59; break; default: k = 6; break; } ca[i] ^= k; } return new String(ca); }

static SimplygonManager$DummyDialog getDialog(SimplygonManager$DummyDialog$1 runnable) {
return runnable.dialog;
}

}
