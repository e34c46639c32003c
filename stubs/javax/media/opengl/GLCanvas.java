/*
 * Stand-in for JOGL 1.x javax.media.opengl.GLCanvas (a heavyweight AWT component with an
 * OpenGL context). Plain stand-in: an AWT canvas that calls its GLEventListeners
 * (init once, reshape when its size changes, display) with a GL that draws nothing.
 */
package javax.media.opengl;

import java.awt.Canvas;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class GLCanvas extends Canvas implements GLAutoDrawable {
  private final GL gl = new GL();
  private final List<GLEventListener> listeners = new ArrayList<GLEventListener>();
  private boolean initialized;
  private int lastWidth = -1, lastHeight = -1;

  public GLCanvas(GLCapabilities capabilities) {
  }

  public GL getGL() {
    return gl;
  }

  public void addGLEventListener(GLEventListener listener) {
    listeners.add(listener);
  }

  public void display() {
    if (!initialized) {
      initialized = true;
      for (GLEventListener l : listeners) l.init(this);
    }
    if (getWidth() != lastWidth || getHeight() != lastHeight) {
      lastWidth = getWidth();
      lastHeight = getHeight();
      for (GLEventListener l : listeners) l.reshape(this, 0, 0, lastWidth, lastHeight);
    }
    for (GLEventListener l : listeners) l.display(this);
  }

  public void paint(Graphics g) {
    display();
  }
}
