/*
 * Stand-in for JOGL 1.x javax.media.opengl.GLAutoDrawable (a drawable that calls its
 * GLEventListeners). Plain stand-in: only the member the project calls.
 */
package javax.media.opengl;

public interface GLAutoDrawable {
  GL getGL();
}
