/*
 * Runs as a thread that owns every named Resource and a cache of decoded images. The constructor
 * unpacks zip archives from byte buffers, registers each entry and starts its load. getResource
 * resolves aliases and fetches unknown names from a URL on a new thread, while run works through
 * the loading queue every 70 ms until the core is destroyed. Images are shared through per-name
 * use counts, so each getWFImage needs a matching releaseImage. The memory report sums complete
 * resources and images in use.
 */
package com.galnotec.player;

import java.applet.Applet;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResourceManager extends Thread {

    /**
     * Maps each full resource name to its Resource, filled by the constructor, fetchResource and
     * the loading thread.
     */
    public Hashtable  _resources = new Hashtable();
    private Core core;
    private Vector loadingQueue = new Vector();


    /**
     * Holds resources handed out before they finished loading, each added once.
     */
    protected Vector pendingResources = new Vector();

    /**
     * Remembers names whose fetch failed so each failure is printed only once.
     */
    private Vector failedUrls = new Vector();

    private Hashtable images = new Hashtable();
    private Hashtable imageUseCounts = new Hashtable();
    /**
     * Maps a name without its numeric version tag to the full name it was registered under.
     */
    private Hashtable aliasNames     = new Hashtable();

    protected ResourceManager( Core core, Vector resourceBuffers) {
        this.core = core;
        Enumeration e = resourceBuffers.elements();
        while( e.hasMoreElements()) {
            byte[] resourceBuffer = (byte[]) e.nextElement();
            byte decryptionKey;
            // buffers that do not start with the zip signature are XOR-encoded
            if( resourceBuffer[0] != 'P') {
                decryptionKey = (byte) 0xAA;
                for( int l=0; l < resourceBuffer.length; l++) {
                    resourceBuffer[l] ^= decryptionKey;
                }
            }
            try {
                ZipInputStream zis = new ZipInputStream( new ByteArrayInputStream( resourceBuffer));
                ZipEntry ze;
                while( (ze = zis.getNextEntry()) != null) {
                    String resourceName = ze.getName();
                    // Each entry becomes a Resource reading from the shared zip stream, and load
                    // runs before the next entry is requested.
                    Resource resource = new Resource( core, zis, this, resourceName);
                    String strippedName = stripVersionTag( resourceName);
                    if( !strippedName.equals( resourceName)) {
                        aliasNames.put( strippedName, resourceName);
                    }
                    _resources.put( resourceName, resource);
                    resource.load();
                }
                zis.close();
            }
            catch( Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected void flushStaleImages() {
        Enumeration i = images.elements();
        while( i.hasMoreElements()) {
            WfImage img = (WfImage) i.nextElement();
            // Only images last used exactly two frames before the current one are flushed. For
            // frame 10 that means frame 8, so images older than that are not touched in this pass.
            if( img.lastUsedFrame == core.getFrameNumber() - 2) {
                img._flush();
            }
        }
    }


    public void printMemoryUsageInfo( PrintStream out) {
        reportMemoryUsage( out);
    }

    public int getMemoryUsage() {
        return reportMemoryUsage( null);
    }

    /**
     * Returns resource plus image bytes and prints a breakdown only when out is not null, which is
     * how getMemoryUsage gets the total without output. Incomplete resources and images reporting
     * no usage are left out.
     */
    private int reportMemoryUsage( PrintStream out) {

        int totalResourceSize = 0;
        Hashtable resourceSizes = new Hashtable();
        Enumeration keys = _resources.keys();
        while( keys.hasMoreElements()) {
          String name = (String) keys.nextElement();
          Resource res = (Resource) _resources.get( name);
            if( res.isComplete()) {
                int resSize = res.data.length;
                totalResourceSize += resSize;
                resourceSizes.put( name, new Integer( resSize));
            }
        }

        int totalImageSize = 0;
        Hashtable imageSizes = new Hashtable();
        Enumeration imageKeys = images.keys();
        while( imageKeys.hasMoreElements()) {
            String imageName = (String) imageKeys.nextElement();
            WfImage wfImage = (WfImage) images.get( imageName);
            if( wfImage.getMemoryUsage() > 0) {
                totalImageSize += wfImage.getMemoryUsage();
                imageSizes.put( imageName, new Integer( wfImage.getMemoryUsage()));
            }
        }

        if( out != null) {
            out.println( decodeString( ""));
            PlayerTools.printSizesAbove( resourceSizes, 0, out);
            out.println( PlayerTools.cutDecimals( (double) totalResourceSize / 1024.0, 2) + decodeString( ""));
            out.println();
            out.println( decodeString( ""));
            PlayerTools.printSizesAbove( imageSizes, 0, out);
            out.println( PlayerTools.cutDecimals( (double) totalImageSize / 1024.0, 2) + decodeString( ""));
        }
        return totalResourceSize + totalImageSize;
    }


    // Drops a numeric prefix followed by '-' from the last part of the name
    protected static String stripVersionTag( String resourceName) {
        String container   = resourceName.substring( 0, resourceName.lastIndexOf( "") + 1);
        String entry       = resourceName.substring( resourceName.lastIndexOf( "") + 1);
        int stripPos = entry.indexOf( '-');
        if( stripPos != -1) {
            String strippedQualifier = entry.substring( 0, stripPos);
            try {
                Long.parseLong( strippedQualifier);
                return container + entry.substring( stripPos + 1, entry.length());
            }
            catch( Exception e) { // not a version tag
                return resourceName;
            }
        }
        return resourceName;
    }

    public void addToLoadingQueue( String resourceToks) {
        // Inserts at the front while run takes from the end, so queued names load oldest first.
        loadingQueue.insertElementAt( resourceToks, 0);
        String strippedName = stripVersionTag( resourceToks);
        if( !strippedName.equals( resourceToks)) {
            aliasNames.put( strippedName, resourceToks);
        }
    }

    public Resource getResource( String resourceName) {
        Resource res;
        // An alias is swapped for the full registered name before lookup.
        String alias = (String) aliasNames.get( resourceName);
        if( alias != null) resourceName = alias;
        if( (res = (Resource) _resources.get( resourceName)) == null) {
            if( (res = fetchResource( resourceName)) == null) {
                return null;
            }
            // A fetched resource is run on its own thread, so the caller gets it back before its
            // data arrives.
            new Thread( res).start();
        }
        // Incomplete resources are recorded in pendingResources, and the contains check avoids
        // duplicates.
        if( !res.isComplete() && !pendingResources.contains( res)) {
            pendingResources.addElement( res);
        }
        return res;
    }


    public Image getImage( String resourceName) {
        WfImage wfImage = getWFImage( resourceName);
        if( wfImage == null) return null;
        int[] pixels = wfImage.getPixels();
        DirectColorModel cm;
        // Type 1 pixels are read as 24-bit RGB without alpha, and all other types as 32-bit with
        // alpha in the top byte.
        if( wfImage.getImageType() == 1) {
          cm = new DirectColorModel( 24, 0xFF0000, 0xFF00, 0xFF);
        }
        else {
          cm = new DirectColorModel( 32, 0xFF0000, 0xFF00, 0xFF, 0xFF000000);
        }
        MemoryImageSource mis = new MemoryImageSource( wfImage.getWidth(), wfImage.getHeight(), cm, pixels, 0, wfImage.getWidth());
        return Toolkit.getDefaultToolkit().createImage(mis);
    }

    /**
     * Hands out a copy of the cached image and increments its use count. An uncached name becomes
     * a new cached image with count 1 if getResource finds it, even while it is still loading;
     * otherwise null is returned.
     */
    public WfImage getWFImage( String resourceName) {
        WfImage wfImage = (WfImage) images.get( resourceName);
        if( wfImage != null) {
            Integer iUseCount = (Integer) imageUseCounts.get( resourceName);
            imageUseCounts.put( resourceName, new Integer( iUseCount.intValue() + 1));
            return new WfImage( wfImage);
        }
        else if( getResource( resourceName) != null) {
            WfImage newImage = new WfImage( core, resourceName);
            imageUseCounts.put( resourceName, new Integer( 1));
            images.put( resourceName, newImage);
            return new WfImage( newImage);
        }
        return null;
    }

    /**
     * When the count reaches zero the cached image's data is flushed, but the entry stays in the
     * cache with count 0.
     */
    protected void releaseImage( String resourceName) {
        int iUseCount = ((Integer) imageUseCounts.get( resourceName)).intValue();
        if( --iUseCount == 0) {
            ((WfImage) images.get( resourceName))._flush();
        }
        imageUseCounts.put( resourceName, new Integer( iUseCount));
    }


    /**
     * Synchronized, so two threads cannot fetch and register the same name at once. The first
     * branch drops four characters from the name and resolves it against the resource folder, or
     * against a URL from a display parameter, with caching off. The second branch resolves against
     * the applet code base, and the third against the resource folder.
     */
    private synchronized Resource fetchResource( String resourceName) {
      try {
        URLConnection urlConnection;
        if( resourceName.startsWith( decodeString( "")))
        {
          URL resourceFolderUrl = core.getResourceFolderUrl();
          String resourceFolderUrlOverride = core.getDisplay().getParameter( decodeString( ""));
          if( resourceFolderUrlOverride!=null) {
              resourceFolderUrl = new URL( resourceFolderUrlOverride);
          }
          URL qualifiedUrl = new URL( resourceFolderUrl, resourceName.substring(4));
          urlConnection = qualifiedUrl.openConnection();
          urlConnection.setUseCaches( false);
        }
        else if( resourceName.indexOf( decodeString( "")) != -1){
            URL qualifiedUrl = new URL( ((Applet)core.getDisplay().getAwtContainer()).getCodeBase(), decodeString( "") + resourceName);
            urlConnection = qualifiedUrl.openConnection();
        }
        else {
          URL qualifiedUrl = new URL( core.getResourceFolderUrl(), resourceName);
          urlConnection = qualifiedUrl.openConnection();
        }
        Resource res = new Resource( core, new BufferedInputStream( urlConnection.getInputStream()), this, resourceName);
        // Registering before returning lets later lookups and the loading thread skip this name.
        _resources.put( resourceName, res);
        return res;
      }
      catch( Exception ex) {
        // Any failure, from a bad URL to a failed connection, returns null.
        if( !failedUrls.contains( resourceName)) {
            failedUrls.addElement( resourceName);
            System.out.println(resourceName + decodeString( ""));
        }
      }
      return null;
    }


    public void run() {
        while( !core.destroyed) {
            core.sleep( 70);
            Object o;
            // Waits 70 ms between checks and takes at most one queued name per pass.
            if( (loadingQueue.size() > 0) && ((o = loadingQueue.lastElement().toString()) != null)) {
                loadingQueue.removeElementAt( loadingQueue.size() - 1);
                // Names already registered, for example through getResource, are not fetched
                // again.
                if( _resources.get( o) == null) {
                    Resource resource = (Resource) fetchResource( (String)o);
                    if( resource != null) resource.load();
                }
            }
        }
    }

    // XORs each character with a key chosen by its position
    private static String decodeString( String s) {
        char[] object = s.toCharArray();
        int length = object.length;
        for( int pos = 0; pos < length; pos++) {
            int xor;
            // This key table differs from the one in PlayerTools, so each class only reads strings
            // encoded for its own routine.
            switch( pos % 5) {
                case 0: xor = 0x77; break;
                case 1: xor = 0x5D; break;
                case 2: xor = 0x7B; break;
                case 3: xor = 0x2A; break;
                default: xor = 0x47; break;
            }
            object[pos] ^= xor;
        }
        return new String( object);
    }

}
