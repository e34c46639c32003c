/*
 * Stand-in for JOGL 1.x com.sun.opengl.impl.NativeLibLoader (loads JOGL's native
 * libraries). Plain stand-in: the stand-in JOGL has no native libraries to load.
 */
package com.sun.opengl.impl;

public class NativeLibLoader {
  public static void disableLoading() {
  }
}
