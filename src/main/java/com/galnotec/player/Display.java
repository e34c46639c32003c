/*
 * Declares the operations the player code needs from its host. These cover the AWT container and
 * parameters, image creation and drawing, a packed pixel frame with damage lists, status and
 * progress reporting, popup and key handling, the display rectangle and message sending.
 */
package com.galnotec.player;

import java.awt.Container;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;

public interface Display {
  public Container getAwtContainer();
  public void showDocument(URL url, String _target);
  public String getParameter(String name);
  public void _showImage(Image image);
  /**
   * The frame is passed as a packed int array together with its width and height in pixels.
   */
  public void _setDisplayData(int[] _frame, int _width, int height);
  public void _updateDisplay(Vector _damage);
  public void _setProgress(int i);
  public void showStatus(String status);
  public Image _createImage(int width, int height);
  public PopupMenu getPopupMenu();
  public void _decidePopup(MouseEvent e);
  public void processKeyEvent(KeyEvent e);
  public Rectangle _getDisplayRect();
  public void send(String initDest, String string);
}
