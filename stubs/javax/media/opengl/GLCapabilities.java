/*
 * Stand-in for JOGL 1.x javax.media.opengl.GLCapabilities (the requested pixel format).
 * Plain stand-in: nothing chooses a pixel format.
 */
package javax.media.opengl;

public class GLCapabilities {
  public void setSampleBuffers(boolean sampleBuffers) {}
  public void setNumSamples(int numSamples) {}
}
