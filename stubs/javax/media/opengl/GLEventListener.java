/*
 * Stand-in for JOGL 1.x javax.media.opengl.GLEventListener (the callbacks of a
 * GLAutoDrawable). Plain stand-in: the callbacks the stand-in GLCanvas makes.
 */
package javax.media.opengl;

public interface GLEventListener {
  void init(GLAutoDrawable drawable);
  void display(GLAutoDrawable drawable);
  void reshape(GLAutoDrawable drawable, int x, int y, int width, int height);
}
