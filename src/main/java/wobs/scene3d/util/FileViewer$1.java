package wobs.scene3d.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class FileViewer$1 implements MouseListener {
final FileViewer viewer;

FileViewer$1(FileViewer viewer) {
this.viewer = viewer;
}

/* (non) Javadoc
 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
 */
public void mouseClicked(MouseEvent e) {
System.out.println(decodeText("") + e.getX() + decodeText("") + e.getY());
}

/* (non) Javadoc
 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
 */
public void mouseEntered(MouseEvent e) {
}

/* (non) Javadoc
 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
 */
public void mouseExited(MouseEvent e) {
}

/* (non) Javadoc
 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
 */
public void mousePressed(MouseEvent e) {
}

/* (non) Javadoc
 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
 */
public void mouseReleased(MouseEvent e) {
}
    private static String decodeText(String s) { char[] ca = s.toCharArray(); int len = ca.length; for (int i = 0; i < len; ++i) { int k; switch (i % 5) { case 0: k = 100; break; case 1: k = 54; break; case 2: k = 18; break; case 3: k = 36; break; default: k = 8; break; } ca[i] ^= k; } return new String(ca); }

}
