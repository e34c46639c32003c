/*
 * Stand-in for JOGL 1.x javax.media.opengl.glu.GLU. Plain stand-in: the stand-in has no
 * OpenGL context, so none is ever current (as JOGL reports outside a drawable's callbacks).
 */
package javax.media.opengl.glu;

import javax.media.opengl.GL;

public class GLU {
  public static GL getCurrentGL() {
    throw new IllegalStateException("No OpenGL context is current");
  }
}
