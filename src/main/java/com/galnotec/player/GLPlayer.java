/*
 * Renders a player frame through JOGL in three layers: a background texture, any registered GL
 * renderers, and the caller's pixel array as a foreground texture. _setDisplayData must come
 * first: it stores the pixel array and sizes two power-of-two staging buffers. updateGLRenderer
 * registers a renderer with its screen rectangle, copies that area into the background buffer and
 * zeroes it in the display array. _updateDisplay records which layers changed and calls
 * canvas.display(), and JOGL then calls display. Before creating the canvas, the constructor
 * extracts platform native libraries from a jar beside this class's jar and loads them with
 * System.load.
 */
package com.galnotec.player;

import com.sun.opengl.impl.NativeLibLoader;

import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;

/**
 * OpenGL player: draws the background pixels, the registered GL renderers and the
 * foreground pixels into a GLCanvas.
 */
public class GLPlayer extends ComponentPlayer implements GLEventListener {

	
  private static final long serialVersionUID = -5288525451445831870L;
  /**
   * Created in the constructor, but only added to this component and sized on the first
   * _updateDisplay.
   */
  private GLCanvas canvas=null;
  
  /**
   * Background layer with the same row stride (width) as displayData. It receives only the
   * renderer rectangles copied in updateGLRenderer and is sized
   * nextPowerOfTwo(width)*nextPowerOfTwo(height).
   */
  private IntBuffer pixelBuffer;  
  /**
   * Scratch buffer shared by both layers, into which drawOverScreen repacks rows at the
   * power-of-two texture stride before upload.
   */
  private IntBuffer uploadBuffer;
  
  /**
   * The caller's array, kept by reference and drawn as the foreground layer.
   */
  private int[] displayData;
  
  private int width, height;

  /**
   * Parallel to listeners: index i holds the rectangle of renderer i.
   */
  private ArrayList rectangles = new ArrayList();
  
  /**
   * Renderers are drawn in registration order, between the background and foreground layers.
   */
  private ArrayList listeners = new ArrayList();
  
  /**
   * Stays false until the first renderer is registered, so display draws nothing before that.
   */
  private boolean frameReady=false;
  
  /**
   * Set by _updateDisplay and cleared after each layer is drawn, so an unchanged layer reuses its
   * existing texture without a new upload.
   */
  private boolean bgUpdated, fgUpdated;
  
  /**
   * Set by _updateDisplay and cleared by updateGLRenderer, so nothing is drawn between a renderer
   * update and the next display request.
   */
  private boolean drawing = false;
  
  // texture
  int[] bgTexture = new int[1];
  /**
   * One-element arrays because glGenTextures and glAreTexturesResident take an int array with an
   * offset; this one holds the foreground texture name, bgTexture the background one.
   */
  int[] fgTexture = new int[1];
  
  
  // native lib loading
  
  private String[] nativeLibEntries;

  /**
   * Set by selectNativeLibInfo. If no table row matches it stays null, and the getNativeJarName
   * call in extractNativeLibs throws into that method's catch, which ends extraction.
   */
  private NativeLibInfo nativeLibInfo;

  /**
   * Set when a jar entry name or an extracted file name contains a marker string; it makes
   * loadNatives load one extra library and call two reflective static methods around the main
   * load.
   */
  private boolean hasExtraLibs;

  /**
   * Searched in order by selectNativeLibInfo, and the first row whose OS and arch prefixes match
   * wins, so a broader prefix placed earlier hides later rows.
   */
  private static final NativeLibInfo[] NATIVE_LIB_INFOS =
  { 
        new NativeLibInfo(decodeString2(""),
                decodeString2(""), decodeString2(""), "", decodeString2("")),
        new NativeLibInfo(decodeString2(""),
                decodeString2(""), decodeString2(""), decodeString2(""), decodeString2("")),
        new NativeLibInfo(decodeString2(""),
                decodeString2(""), decodeString2(""), decodeString2(""),
                decodeString2("")),
        new NativeLibInfo(decodeString2(""),
                decodeString2(""), decodeString2(""), decodeString2(""), decodeString2("")),
        new NativeLibInfo(decodeString2(""),
                decodeString2(""), decodeString2(""), decodeString2(""),
                decodeString2("")), new NativeLibInfo(decodeString2(""),
                decodeString2(""), decodeString2(""), decodeString2(""), decodeString2("")),
        new NativeLibInfo(decodeString2(""), decodeString2(""), decodeString2(""), decodeString2(""),
                decodeString2("")) };

  /**
   * Caches the class looked up by name in extractNativeLibs, whose jar location tells where the
   * native jar sits.
   */
  static Class playerClass;

    
  public GLPlayer() {
      /*
       * Extract and load the native libraries first, unless system properties
       * cannot be read or a system property disables it.
       */
      boolean disableNatives = false;
      // Any exception here, including a SecurityException from the check below, disables
      // extraction; NativeLibLoader.disableLoading is then never called.
      try {
          if (System.getSecurityManager() != null) {
              System.getSecurityManager().checkPropertiesAccess();
          }
          // A set property with one particular value also turns extraction off.
          if (System.getProperty(decodeString2("")) != null 
                  && System.getProperty(decodeString2("")).equals(decodeString2(""))) {
              disableNatives = true;
          }
      } catch (Exception e) {
          disableNatives = true;
      }

      if (!disableNatives) {
          extractNativeLibs();
      }
      
      // Requests a multisample buffer with 4 samples per pixel.
      GLCapabilities glCaps = new GLCapabilities();
      glCaps.setSampleBuffers(true);
      glCaps.setNumSamples(4);
      
      canvas = new GLCanvas(glCaps);
      canvas.addGLEventListener(this);
      // Disabled so the canvas takes no user input, and visible so it can render once
      // _updateDisplay adds it.
      canvas.setEnabled(false);
      canvas.setVisible(true);
  }
  
  /**
   * Keeps the array by reference. For a 640x480 frame each buffer holds 1024*512 = 524288 ints.
   * Must run before updateGLRenderer or _updateDisplay use width, height and the buffers.
   */
  public void _setDisplayData(int[] pixels, int width, int height) {
      this.width = width;
      this.height = height;
      this.displayData = pixels;
      
      pixelBuffer = IntBuffer.wrap(new int[nextPowerOfTwo(width)*nextPowerOfTwo(height)]);
      uploadBuffer = IntBuffer.wrap(new int[nextPowerOfTwo(width)*nextPowerOfTwo(height)]);
  }

  /**
   * Doubles i from 1 until it reaches value: 480 gives 1, 2, ..., 256, 512 and returns 512; 512
   * returns 512; a negative value returns 1.
   */
  private static int nextPowerOfTwo(int value) {
      // Zero yields zero, so an empty dimension gives empty buffers instead of size 1.
      if (value == 0) {
          return 0;
      }
      
      int i;
      for (i = 1; i < value; i <<= 1)
          ;
      
      return i;
  }
  

  /**
   * The dirty regions are not used; each call redraws the whole canvas and only chooses which
   * textures to re-upload.
   */
  public synchronized void _updateDisplay(Vector dirtyRegions) {
      bgUpdated = getCore()._updateBgInOGL;

      // Bitwise OR: a background change forces the foreground texture to be re-uploaded as well.
      fgUpdated = bgUpdated | getCore()._updateFgInOGL;

      // Size is applied only when the canvas is first attached; a later _setDisplayData with other
      // dimensions does not resize it.
      if (canvas.getParent() == null) {
          this.add(canvas);
          canvas.setBounds(0,0,width, height);
      }
      
      drawing = true;
      canvas.display();
  }
  
  public void updateGLRenderer(GLEventListener renderer, WfImage image, Rectangle rect)  {
      drawing = false;
      // A renderer already in the list keeps its draw position and only gets the new rectangle.
      if (!listeners.contains(renderer)) {
          listeners.add(renderer);
          rectangles.add(rect);
      } else {
          rectangles.set(listeners.indexOf(renderer),rect);
      }
      
      // Copies each rectangle row to the same offset, with stride width. For rect (10,20,100,50)
      // at width 640, row i starts at 10+(20+i)*640.
      for (int i = 0; i < rect.height; i++) {
          int start = rect.x+(rect.y+i)*width;
          System.arraycopy(displayData, 
                           start, 
                           pixelBuffer.array(), 
                           start, rect.width);
      }
    
          
      // Writes 0 into the rectangle, using the image width as row length. A zero pixel adds
      // nothing under the foreground blend (ONE, ONE_MINUS_SRC_ALPHA) and leaves the renderer's
      // output visible there.
      initiate(displayData,
               rect.x, rect.y, rect.width, rect.height, image.getWidth(), 0);

      frameReady = true;
  }
  
  // GLEventListeners
  
  public void init(GLAutoDrawable drawable) {
      GL gl = drawable.getGL();
      // A swap interval of 1 ties buffer swaps to the display refresh.
      gl.setSwapInterval(1);
      gl.glPixelZoom(1, -1);
  }
  
  public void reshape(GLAutoDrawable drawable, int x, int y, int width, 
                      int height) {

      // Only reports the GL vendor, renderer and version to stderr; the viewport and projection
      // are set on every draw in drawOverScreen, so resizing needs nothing here.
      System.err.println(decodeString2("")+drawable.getGL().glGetString(GL.GL_VENDOR));
      System.err.println(decodeString2("")+drawable.getGL().glGetString(GL.GL_RENDERER));
      System.err.println(decodeString2("")+drawable.getGL().glGetString(GL.GL_VERSION));

  }

  public void displayChanged(GLAutoDrawable drawable,
                             boolean modeChanged, 
                             boolean deviceChanged) {
  }

  
  public void display(GLAutoDrawable drawable) {

      
      // Both flags must hold, so repaints requested before any renderer exists or right after
      // updateGLRenderer draw nothing.
      if (drawing && frameReady) {
          GL gl = drawable.getGL();
          
          gl.glClear(GL.GL_DEPTH_BUFFER_BIT | GL.GL_COLOR_BUFFER_BIT);
          
          // The background is uploaded with the RGB internal format, so its alpha bytes are
          // dropped.
          drawOverScreen(pixelBuffer.array(), gl, width, height, 
                         GL.GL_RGB, bgTexture, uploadBuffer, 
                         bgUpdated);
          bgUpdated = false;
          
          // Saving all attributes undoes any state the renderers change before the foreground
          // pass.
          gl.glPushAttrib(GL.GL_ALL_ATTRIB_BITS);
          {
              gl.glEnable(GL.GL_BLEND);
              // Renderers draw with ordinary non-premultiplied alpha blending.
              gl.glBlendFunc(GL.GL_SRC_ALPHA,GL.GL_ONE_MINUS_SRC_ALPHA);
              
              for (Iterator iter = listeners.iterator(); iter.hasNext();)
              {
                  GLEventListener listener = (GLEventListener) iter.next();
                  listener.display(drawable);
              }
          }
          gl.glPopAttrib();

          // The foreground keeps alpha (RGBA) and is blended as premultiplied colour by
          // drawOverScreen.
          drawOverScreen(displayData, gl, width, height, 
                         GL.GL_RGBA, fgTexture, uploadBuffer,
                         fgUpdated);
          fgUpdated = false;
      }
  }


  /**
   * Draws a pixel array as one textured quad filling a width by height viewport. It uploads only
   * when updated is true or the texture is not resident, otherwise it redraws the existing
   * texture.
   */
  public static void drawOverScreen(int[] pixels, 
                                    GL gl, int width, int height, 
                                    int intFormat, int[] glTexture, IntBuffer pixelBuffer,
                                    boolean updated) {
      
      // setup projection & matrices accordingly

      gl.glDisable(GL.GL_DEPTH_TEST);
      
      gl.glMatrixMode(GL.GL_PROJECTION);
      gl.glLoadIdentity();

      
      // One unit equals one pixel, with the origin at the bottom left.
      gl.glOrtho(0.0,width,0.0,height, -1.0, 1.0);
      gl.glViewport(0, 0, width, height);          
      
      gl.glMatrixMode(GL.GL_MODELVIEW);
      gl.glLoadIdentity();
      
      gl.glMatrixMode(GL.GL_TEXTURE);
      gl.glLoadIdentity();
      gl.glEnable(GL.GL_BLEND);
      // Premultiplied-alpha blending: destination * (1 - srcAlpha) + source.
      gl.glBlendFunc(GL.GL_ONE,GL.GL_ONE_MINUS_SRC_ALPHA);

      // create the texture if it is not resident; it then has to be uploaded

      if (!gl.glAreTexturesResident(1, glTexture, 0, 
                                    new byte[1], 0)) {

          // A texture not reported resident gets a new name and parameters, and setting updated
          // forces a full upload into it.
          gl.glGenTextures(1, glTexture, 0);
          gl.glBindTexture(GL.GL_TEXTURE_2D, glTexture[0]);          
          // Nearest filtering, because texels map one to one onto pixels.
          gl.glTexParameterf(GL.GL_TEXTURE_2D,GL.GL_TEXTURE_MIN_FILTER,GL.GL_NEAREST);
          gl.glTexParameterf(GL.GL_TEXTURE_2D,GL.GL_TEXTURE_MAG_FILTER,GL.GL_NEAREST);
          gl.glTexParameterf(GL.GL_TEXTURE_2D,GL.GL_TEXTURE_WRAP_S,GL.GL_REPEAT);
          gl.glTexParameterf(GL.GL_TEXTURE_2D,GL.GL_TEXTURE_WRAP_T,GL.GL_REPEAT);
          
          updated = true;
      }

      // REPLACE makes the texel colour ignore the current vertex colour.
      gl.glTexEnvf(GL.GL_TEXTURE_ENV,GL.GL_TEXTURE_ENV_MODE,GL.GL_REPLACE);
      
      gl.glEnable(GL.GL_TEXTURE_2D);
      gl.glBindTexture(GL.GL_TEXTURE_2D, glTexture[0]);
      
      // The texture is allocated at power-of-two size; 640 becomes 1024.
      int newW = nextPowerOfTwo(width);
      int newH = nextPowerOfTwo(height);
      
      if (updated) {
          // Repacks rows from stride width to stride newW. In a 640-wide frame, row 2 moves from
          // offset 1280 to 2048. The padding area outside width by height is never sampled,
          // because the texture coordinates stop at width/newW and height/newH.
          for (int i = height; --i >= 0; )
              System.arraycopy(pixels, width*i, 
                               pixelBuffer.array(), newW*i, width);
          
          // BGRA with UNSIGNED_INT_8_8_8_8_REV reads each int as 0xAARRGGBB, which is Java's
          // packed ARGB order.
          gl.glTexImage2D(GL.GL_TEXTURE_2D,
                          0, // level
                          intFormat,
                          newW,                   
                          newH,
                          0, // border
                          GL.GL_BGRA, 
                          GL.GL_UNSIGNED_INT_8_8_8_8_REV,
                          pixelBuffer);
      }
      
      gl.glDisable(GL.GL_LIGHTING);
      
      gl.glBegin(GL.GL_QUADS);

      // Texture row 0, the first array row, is placed at y = height, so the image stays upright
      // under the bottom-left origin. Coordinates reach only the used part, for example 640/1024 =
      // 0.625.
      gl.glTexCoord2f(0, 0);
      gl.glVertex2i(0, height);

      gl.glTexCoord2f((float)width / newW, 0);
      gl.glVertex2i(width, height);

      gl.glTexCoord2f((float)width / newW, (float)height / newH); 
      gl.glVertex2i(width, 0);

      gl.glTexCoord2f(0, (float)height / newH);
      gl.glVertex2i(0, 0);
      
      gl.glEnd();
      // Restores the depth test switched off at the start.
      gl.glEnable(GL.GL_DEPTH_TEST);
  }
  

  /**
   * Fills the w by h rectangle at (x, y) of the pixel array, whose rows are
   * bounds pixels long, with the value c.
   */
  public static final int[] initiate(int[] pixels, int x, int y, 
                                      int w, int h, 
                                      int bounds, int c) {

      int cp, e, yy;
      yy=0;
      while (yy < h) {
          // cp starts one before the row's first pixel because every write pre-increments; e is
          // where the four-way loop stops. With x=10, y=20, bounds=640 and w=6: cp=12809 and
          // e=12811. One pass writes 12810 to 12813, then the tail writes 12814 and 12815. With
          // w=0 nothing is written.
          cp = x + ((y + yy) * bounds) - 1;
          e = cp + w - 4;
          while(cp < e){
              pixels[++cp] = c;
              pixels[++cp] = c;
              pixels[++cp] = c;
              pixels[++cp] = c;
          }
          
          // The tail writes the remaining 0 to 3 pixels, up to cp = e + 4, the row's last pixel.
          while(cp < e + 4){
              pixels[++cp] = c;
          }
          yy ++;
      }
      return pixels;
  }
  
  
  // Extracts the native libraries for this platform from the native jar beside the
  // class's jar and loads them.
  private void extractNativeLibs() {
      // Any exception is printed and ends extraction, but the constructor still goes on to create
      // the canvas.
      try {
          String os_name = System.getProperty(decodeString2("")).toLowerCase();
          String os_arch = System.getProperty(decodeString2("")).toLowerCase();

          // No matching platform only prints a message; nativeLibInfo is then null.
          if (!selectNativeLibInfo(os_name, os_arch)) {
              System.err.println(decodeString2("") + os_name + decodeString2("") + os_arch
                      + decodeString2(""));
          }

          // The target directory is a fixed subdirectory of a path taken from a system property,
          // created if it is missing.
          File destDir = new File(System.getProperty(decodeString2("")), decodeString2(""));
          if (!destDir.exists()) {
              destDir.mkdirs();
          }

          String nativeJarName = nativeLibInfo.getNativeJarName();
          // ClassNotFoundException arrives here as NoClassDefFoundError, which the catch below,
          // being limited to Exception, does not catch.
          Class curclazz = playerClass != null ? playerClass : (playerClass = classForName(decodeString2("")));
          File currentJar = getJarFileContainingClass(curclazz);


          File usedFolder = currentJar.getParentFile();

          // The native jar is expected in the same folder as the jar holding the looked-up class.
          JarFile nativeJar = new JarFile(new File(usedFolder, nativeJarName));
          if (!collectNativeEntries(nativeJar)) {
              System.err.println(decodeString2(""));
              return;
          }

          // Each entry is written under its own name into destDir; a failed extraction is only
          // reported by extractEntry.
          for (int i = 0; i < nativeLibEntries.length; i++) {
              extractEntry(destDir, nativeJar, nativeLibEntries[i]);
          }
          nativeJar.close();

          // Scans the whole directory, so files left by earlier runs can also set hasExtraLibs.
          File[] files = destDir.listFiles();
          for (int i = 0; i < files.length; i++) {
              if (files[i].getName().indexOf(decodeString2("")) >= 0) {
                  hasExtraLibs = true;
              }
          }

          loadNatives(destDir);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
  
  /**
   * Picks the first matching row and reports whether any matched.
   */
  private boolean selectNativeLibInfo(String os_name, String os_arch) {
      for (int i = 0; i < NATIVE_LIB_INFOS.length; i++) {
          NativeLibInfo info = NATIVE_LIB_INFOS[i];
          if (info.matchesOSAndArch(os_name, os_arch)) {
              nativeLibInfo = info;
              return true;
          }
      }
      return false;
  }
  
  /**
   * Collects the entries whose lower-cased names end in the platform suffix, and returns false if
   * there are none.
   */
  private boolean collectNativeEntries(JarFile jarFile) {
      List xentries = new ArrayList();
      for (Enumeration jarEntries = jarFile.entries(); jarEntries.hasMoreElements();) {
          JarEntry curentry = (JarEntry) jarEntries.nextElement();
          if (nativeLibInfo.matchesNativeLib(curentry.getName())) {
              xentries.add(curentry.getName());
              if (curentry.getName().indexOf(decodeString2("")) >= 0) {
                  hasExtraLibs = true;
              }
          }
      }
      if (xentries.isEmpty()) {
          return false;
      }
      nativeLibEntries = (String[]) xentries.toArray(new String[]{});
      return true;
  }
  
  /**
   * Copies one jar entry to destDir in 8 KB chunks. It returns false after printing a message if
   * the entry is missing, the output cannot be opened, or a read fails, and in the last case it
   * deletes the partial file.
   */
  private boolean extractEntry(File destDir, JarFile nativeJar, String entry) {
      try {
          byte[] buffer = new byte[8192];

          JarEntry currentJE = nativeJar.getJarEntry(entry);
          if (currentJE == null) {
              System.err.println(decodeString2("").concat(entry));
              return false;
          }

          InputStream source = nativeJar.getInputStream(currentJE);
          BufferedOutputStream dest = null;

          File output = new File(destDir, entry);
          try {
              dest = new BufferedOutputStream(new FileOutputStream(output));
          } catch (Exception e) {
              System.err.println(decodeString2("") + entry + decodeString2(""));
              return false;
          }

          int noc;
          try {
              for (; (noc = source.read(buffer)) > 0;) {
                  dest.write(buffer, 0, noc);
              }
          } catch (IOException e) {
              System.err.println(decodeString2("") + entry + decodeString2(""));
              e.printStackTrace();
              output.delete();
              return false;
          }

          dest.flush();
          dest.close();
          
          return true;
      } catch (Exception e) {
          e.printStackTrace();
          System.err.println(decodeString2("") + entry + decodeString2(""));
          return false;
      }
  }
  
  /*
   * Loads the extracted libraries from the given directory instead of letting
   * JOGL load them itself.
   */
  private void loadNatives(File destDir) {
      // Keeps JOGL from loading its libraries itself; this runs before the constructor creates the
      // GLCanvas.
      NativeLibLoader.disableLoading();
      Class xfront = null;
      // Order: the extra library, then a static method found by reflection, then the main library,
      // then a second static method of the same class.
      if (hasExtraLibs) {
          loadNativeLib(destDir, decodeString2(""));
          try {
              xfront = Class.forName(decodeString2(""));
              xfront.getMethod(decodeString2("")).invoke(null);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      
      loadNativeLib(destDir, decodeString2(""));

      if (hasExtraLibs) {
          try {
              xfront.getMethod(decodeString2("")).invoke(null);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }

      // Unless isMacOS holds, one more library is loaded by name from the library path. An
      // UnsatisfiedLinkError is ignored only when its message contains a marker text, and
      // otherwise it is rethrown out of the constructor, since extractNativeLibs catches only
      // Exception.
      if (!nativeLibInfo.isMacOS()) {
          try {
              System.loadLibrary(decodeString2(""));
          } catch (UnsatisfiedLinkError e) {
              if (e.getMessage().indexOf(decodeString2("")) == -1) {
                  System.err.println(decodeString2(""));
                  throw e;
              }
          }
      }
      
      loadNativeLib(destDir, decodeString2(""));
                    
  }
  
  /**
   * Loads prefix + lib + suffix from destDir; for prefix P, name N and suffix S the file is P+N+S.
   */
  private void loadNativeLib(File destDir, String lib) {
      String libname = nativeLibInfo.getNativeLibName(lib);
      
      String fileName = new File(destDir, libname).getPath();
      
      try {
          System.load(fileName);
      } catch (UnsatisfiedLinkError e) {
          if (e.getMessage().indexOf(decodeString2("")) == -1) {
              System.err.println(decodeString2("") + libname);
              throw e;
          }
      }
  }
  
  
  /**
   * A jar-style URL is unwrapped to the jar file's own URL. An encoded sequence in the path is
   * replaced by a space, and null is returned on any Throwable.
   */
  public static File getJarFileContainingClass(Class clazz) {
      try {
          URL location = clazz.getProtectionDomain()
                  .getCodeSource().getLocation();
          String locString = location.toString();
          if (locString.startsWith(decodeString2(""))) {
              location = ((JarURLConnection) location.openConnection()).getJarFileURL();
              locString = location.toString();
          }
          if (locString.startsWith(decodeString2(""))) {
              return new File(location.getFile().replaceAll(decodeString2("")," "));
          } else {
              return new File(location.toString().replaceAll(decodeString2("")," "));
          }
      } catch (Throwable t) {
          t.printStackTrace();
          return null;
      }
  }
    
  /**
   * Turns ClassNotFoundException into the unchecked NoClassDefFoundError.
   */
  static Class classForName(String name) {
      try {
          return Class.forName(name);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
  /**
   * XORs each character with one of five keys picked by index mod 5; index 7 uses 7 % 5 = 2, so
   * key 106. Applying it twice gives back the input.
   */
  private static String decodeString2(String value) {
      char[] chr = value.toCharArray();
      for (int i = 0, len = chr.length; i < len; i++) {
        switch (i % 5) {
        case 0:
          chr[i] ^= 15;
          break;
        case 1:
          chr[i] ^= 39;
          break;
        case 2:
          chr[i] ^= 106;
          break;
        case 3:
          chr[i] ^= 109;
          break;
        default:
          chr[i] ^= 72;
        }
      }
      return new String(chr);
    }
    

  /**
   * One platform row: OS and arch prefixes, the native jar name, and the prefix and suffix used to
   * build library file names.
   */
  public static class NativeLibInfo {
      private String osPrefix;
      private String archPrefix;
      private String nativeJarName;
      private String libPrefix;
      private String libSuffix;

      public NativeLibInfo(String osPrefix, String archPrefix, String nativeJarName, String libPrefix, String libSuffix) {
          this.osPrefix = osPrefix;
          this.archPrefix = archPrefix;
          this.nativeJarName = nativeJarName;
          this.libPrefix = libPrefix;
          this.libSuffix = libSuffix;
      }

      /**
       * A null archPrefix matches any architecture; the comparison is case-sensitive against the
       * lower-cased property values.
       */
      public boolean matchesOSAndArch(String os_name, String os_arch) {
          if (os_name.startsWith(osPrefix)
                  && (archPrefix == null || os_arch.startsWith(archPrefix))) {
              return true;
          }
          return false;
      }

      /**
       * Only the entry name is lower-cased, not libSuffix.
       */
      public boolean matchesNativeLib(String name) {
          if (name.toLowerCase().endsWith(libSuffix)) {
              return true;
          }
          return false;
      }

      public String getNativeJarName() {
          return nativeJarName;
      }

      public String getNativeLibName(String lib) {
          return libPrefix + lib + libSuffix;
      }

      /**
       * Compares osPrefix with a string decoded by this class's own key set, which differs from
       * decodeString2's.
       */
      public boolean isMacOS() {
          return osPrefix.equals(decodeString(""));
      }
      private static String decodeString(String value) {
          char[] chr = value.toCharArray();
          for (int i = 0, len = chr.length; i < len; i++) {
            switch (i % 5) {
            case 0:
              chr[i] ^= 76;
              break;
            case 1:
              chr[i] ^= 100;
              break;
            case 2:
              chr[i] ^= 116;
              break;
            case 3:
              chr[i] ^= 96;
              break;
            default:
              chr[i] ^= 40;
            }
          }
          return new String(chr);
        }
  }
}
