/*
 * Stand-in for JOGL 1.x javax.media.opengl.GL (the OpenGL pipeline). JOGL 1.x is not
 * served by the registry (only JOGL 2, with another API), so this plain stand-in keeps
 * only the constants and calls the project makes; no call draws anything.
 */
package javax.media.opengl;

import java.nio.Buffer;

/**
 * Keeps the OpenGL constants and calls as methods that draw nothing; its only state is the
 * texture-name counter that glGenTextures advances.
 */
public class GL {
  public static final int GL_DEPTH_BUFFER_BIT = 0x00000100;
  public static final int GL_COLOR_BUFFER_BIT = 0x00004000;
  public static final int GL_ALL_ATTRIB_BITS = 0x000FFFFF;
  public static final int GL_QUADS = 0x0007;
  public static final int GL_ONE = 1;
  public static final int GL_SRC_ALPHA = 0x0302;
  public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
  public static final int GL_DEPTH_TEST = 0x0B71;
  public static final int GL_LIGHTING = 0x0B50;
  public static final int GL_BLEND = 0x0BE2;
  public static final int GL_TEXTURE_2D = 0x0DE1;
  public static final int GL_VENDOR = 0x1F00;
  public static final int GL_RENDERER = 0x1F01;
  public static final int GL_VERSION = 0x1F02;
  public static final int GL_MODELVIEW = 0x1700;
  public static final int GL_PROJECTION = 0x1701;
  public static final int GL_TEXTURE = 0x1702;
  public static final int GL_RGB = 0x1907;
  public static final int GL_RGBA = 0x1908;
  public static final int GL_BGRA = 0x80E1;
  public static final int GL_UNSIGNED_INT_8_8_8_8_REV = 0x8367;
  public static final int GL_REPLACE = 0x1E01;
  public static final int GL_TEXTURE_ENV = 0x2300;
  public static final int GL_TEXTURE_ENV_MODE = 0x2200;
  public static final int GL_NEAREST = 0x2600;
  public static final int GL_REPEAT = 0x2901;
  public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
  public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
  public static final int GL_TEXTURE_WRAP_S = 0x2802;
  public static final int GL_TEXTURE_WRAP_T = 0x2803;

  private int textureNames = 0;

  public void setSwapInterval(int interval) {}
  public void glPixelZoom(float xfactor, float yfactor) {}
  /** There is no driver behind the stand-in to name. */
  public String glGetString(int name) { return null; }
  public void glClear(int mask) {}
  public void glPushAttrib(int mask) {}
  public void glPopAttrib() {}
  public void glEnable(int cap) {}
  public void glDisable(int cap) {}
  public void glBlendFunc(int sfactor, int dfactor) {}
  public void glMatrixMode(int mode) {}
  public void glLoadIdentity() {}
  public void glOrtho(double left, double right, double bottom, double top, double zNear, double zFar) {}
  public void glViewport(int x, int y, int width, int height) {}
  /** No texture is ever resident: nothing is uploaded anywhere. */
  public boolean glAreTexturesResident(int n, int[] textures, int texturesOffset, byte[] residences, int residencesOffset) { return false; }
  /**
   * Each instance hands out 1, 2, 3 and so on, and never reuses a name, in this stub. OpenGL
   * instead returns names that the driver reports as unused.
   */
  public void glGenTextures(int n, int[] textures, int offset) {
    for (int i = 0; i < n; i++) textures[offset + i] = ++textureNames;
  }
  public void glBindTexture(int target, int texture) {}
  public void glTexParameterf(int target, int pname, float param) {}
  public void glTexEnvf(int target, int pname, float param) {}
  public void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels) {}
  public void glBegin(int mode) {}
  public void glEnd() {}
  public void glTexCoord2f(float s, float t) {}
  public void glVertex2i(int x, int y) {}
}
