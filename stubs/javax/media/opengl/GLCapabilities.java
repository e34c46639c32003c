/*
 * Stand-in for JOGL 1.x javax.media.opengl.GLCapabilities (the requested pixel format).
 * Plain stand-in: it only keeps what it is told; nothing chooses a pixel format.
 */
package javax.media.opengl;

public class GLCapabilities {
  private boolean sampleBuffers;
  private int numSamples;

  public void setSampleBuffers(boolean sampleBuffers) { this.sampleBuffers = sampleBuffers; }
  public void setNumSamples(int numSamples) { this.numSamples = numSamples; }
}
