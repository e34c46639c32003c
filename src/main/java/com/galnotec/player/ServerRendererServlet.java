package com.galnotec.player;

import com.galnotec.player.codec.AnimationWriter;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Renders images and animations on request and caches the results, keyed by the query string.
 * Once a url is called the file is rendered and cached, so the next time anyone else issues
 * the same url it does not have to be processed again.
 * </p>
 * <p>
 * By default the servlet keeps about 20MB of cached images. This can be changed in web.xml.
 * Once the limit is passed, older cached images are removed to make way for new ones.
 * Caching can be turned off by setting the cache limit to 0.
 * </p>
 */

public final class ServerRendererServlet extends HttpServlet implements Runnable {
    private ServerRendererPlayer renderer;
    private File tmpFolder;

    // A random number with which temporary file names are generated.
    Random random = new Random();

    // Stores all images and their filenames that are in the cache
    private Hashtable cache;

    // The upper limit of how much space to be used for the cache
    private int cacheLimitKb;

    // If a request has this password then admin privilages are given to the request
    private String adminKey;

    // Jpeg progressive scan
    private boolean progressive;

    // Jpeg image rendering quality
    private double jpegQuality;

    // Default render quality. 1 - 10
    private int renderQuality;

    // Extra value passed to every render
    private String paramPrefix;

    // The time when the next cache flash is done.
    private long nextRunTime;
    // Used to increase the nextRunTime with a fixed amount for future cache flashes.
    private long runIntervalMillis;
    private boolean stopped = false;

    private Vector blockedParams;

    public void run() {
        while (!stopped) {
            try {
                long time = System.currentTimeMillis();

                if (nextRunTime <= time) {
                    purgeCache();

                    while (nextRunTime < time) {
                        nextRunTime += runIntervalMillis;
                    }
                }

                Thread.sleep(1000 * 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Deletes any files in the cache folder
    private void deleteCachedFiles() {
        File[] files = tmpFolder.listFiles();

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            try {
                file.delete();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    // Clears the cache of all files and empties out the hashtable
    private void purgeCache() {
        try {
            // Incase a rendering operation is going on
            renderer.shutDown();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copy cached values
        Vector files = new Vector(cache.values());
        // Clear cached collection
        this.cache.clear();

        // Delete underlying files
        while (files.size() > 0) {
            Iterator i = files.iterator();

            while (i.hasNext()) {
                File file = (File) i.next();
                try {
                    file.delete();
                    // Remove delete file from the vector
                    i.remove();
                } catch (Exception e) {
                    // We'll have to wait till the file is released from whatever is blocking it
                    System.out.println(file.getName() + decrypt("")
                    );
                }
            }

            try {
                Thread.sleep(1000 * 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Get rid of all cache files etc
    public void destroy() {
        stopped = true;
        deleteCachedFiles();
    }

    /**
     * Instantiates the player and parses config values from web.xml
     */
    public void init() {
        cache = new Hashtable();


        tmpFolder =
                new File(getServletContext().getRealPath(decrypt("")
                ));
        if (!tmpFolder.exists()) {
            tmpFolder.mkdirs();
        }

        deleteCachedFiles();

        adminKey = getServletConfig().
                getInitParameter(decrypt("")
        );
        if (adminKey == null) {
            adminKey = decrypt("");
        }


        // Set default cache limit
        cacheLimitKb = 20000;
        // Sets the space limit for cached images from the web.xml file
        try {
            cacheLimitKb = Integer.parseInt(getServletConfig().
                    getInitParameter(decrypt("")
            ));
        } catch (Exception e) {
            // Just ignore it then.
            System.out.println(decrypt("")
            );
        }


        // Default jpeg progressive rendering
        progressive = false;
        // Sets the default jpeg progressive rendering from web.xml
        try {
            progressive = Boolean.valueOf(getServletConfig().getInitParameter(decrypt("")
            )).booleanValue();
        } catch (Exception e) {
            // Just ignore it then.
            System.out.println(decrypt("")
            );
        }


        // Default rendering quality
        renderQuality = 6;
        // Sets the default renderQuality from web.xml
        try {
            renderQuality = Integer.parseInt(getServletConfig().
                    getInitParameter(decrypt("")
            ));
            renderQuality = Math.min(Math.max(1, renderQuality), 10);
        } catch (Exception e) {
            // Just ignore it then.
            System.out.println(decrypt("")
            );
        }


        // Default jpeg quality
        jpegQuality = 100;
        // Sets the default jpeg quality from web.xml
        try {
            jpegQuality = Double.parseDouble(getServletConfig().
                    getInitParameter(decrypt("")
            ));
        } catch (Exception e) {
            // Just ignore it then.
            System.out.println(decrypt("")
            );
        }


        // Default image cache limit of the player
        int playerImageCacheLimit = 10000;
        // Sets the image cache limit of the player from the web.xml file
        try {
            playerImageCacheLimit = Integer.parseInt(getServletConfig().
                    getInitParameter(decrypt("")
            ));
        } catch (Exception e) {
            // Just ignore it then.
            System.out.println(decrypt("")
            );
        }


        // Sets the cache limit for a single resource from the web.xml file
        int playerImageResourceLimit = 4096;
        try {
            playerImageResourceLimit = Integer.parseInt(getServletConfig().
                    getInitParameter(decrypt("")
            ));
        } catch (Exception e) {
            // Just ignore it then.
            System.out.println(decrypt("")
            );
        }
        Resource.sizeLimit = (playerImageResourceLimit * 1024);


        // Create a list of value prefixes that request parameters may not start with
        blockedParams = new Vector();
        try {
            String blockedValues = getServletConfig().
                    getInitParameter(decrypt("")
            );

            StringTokenizer st = new StringTokenizer(blockedValues, "");
            while (st.hasMoreTokens()) {
                blockedParams.add(st.nextToken().trim());
            }
        } catch (Exception e) {
            // Just ignore it then.
            System.out.println(decrypt("")
            );
        }

        // Sets the cache emptying time interval
        int flushInterval = 0;
        nextRunTime = System.currentTimeMillis();
        try {
            String per = getServletConfig().
                    getInitParameter(decrypt("")
            );
            if (per.equals(decrypt("")
            )) {
                flushInterval = 24 * 1000 * 60 * 60;
            } else if (per.equals(decrypt("")
            )) {
                flushInterval = 1000 * 60 * 60;
            } else if (per.equals(decrypt("")
            )) {
                flushInterval = 1000 * 60;
            }

            if (flushInterval != 0) {
                runIntervalMillis = flushInterval;
                // Approx. the start up time with the interval times
                nextRunTime = nextRunTime - (nextRunTime % flushInterval);

                // Offset of the cache clear within the interval
                long offset = Integer.parseInt(getServletConfig().
                        getInitParameter(decrypt("")
                ));
                nextRunTime = nextRunTime + offset;
            }
        } catch (Exception e) {
            // Just ignore it then.
            System.out.println(decrypt("")
            );
        }


        // Extra value passed to every render
        paramPrefix = "";
        try {
            paramPrefix = getServletConfig().
                    getInitParameter(decrypt("")
            );

            if (!paramPrefix.equals("") && !paramPrefix.endsWith("")
                    ) {
                paramPrefix += "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        renderer = new ServerRendererPlayer(this.tmpFolder, playerImageCacheLimit);


        // Set a thread
        if (flushInterval != 0) {
            Thread t = new Thread(this);
            t.start();
        }
    }


    public File getTmpFolder() {
        return tmpFolder;
    }

    // Looks up a cached image and marks it as recently used
    public File getFromCache(String key) {
        File file = (File) cache.get(key);
        if (file != null) {
            file.setLastModified(System.currentTimeMillis());
        }
        return file;
    }

    public synchronized void cacheImage(String key, File file) {
        int totalCacheSize = 0;

        // Get current cached size
        Enumeration cachedFiles = cache.elements();
        while (cachedFiles.hasMoreElements()) {
            File f = (File) cachedFiles.nextElement();
            totalCacheSize += f.length() / 1024;
        }

        // If the limit has been passed
        if (totalCacheSize > cacheLimitKb) {
            File oldest = null;

            // find the oldest file
            Enumeration files = cache.elements();
            while (files.hasMoreElements()) {
                File f = (File) files.nextElement();
                if ((oldest == null) || (f.lastModified() < oldest.lastModified())
                ) {
                    oldest = f;
                }
            }

            if (oldest != null) {
                oldest.delete();
                cache.values().remove(oldest);

                // Rerun this for the key that is being cached
                cacheImage(key, file);
                return;
            }
        }

        // Else not many cached objects or 0 or lower cache limit
        cache.put(key, file);

    }


    /**
     * Renders the requested image or animation, or serves it from the cache.
     *
     * @param req  servlet request object
     * @param resp servlet response object
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws IOException, ServletException {
        try {
            // Response headers
            resp.setHeader(decrypt("")
                    , decrypt("")
            );
            resp.setHeader(decrypt("")
                    , decrypt("")
            );
            resp.addHeader(decrypt("")
                    , decrypt("")
            );
            resp.setHeader(decrypt(""), decrypt(""));


            // Cache administration request
            if (req.getParameter(decrypt("")
            ) != null) {
                resp.setContentType(decrypt("")
                );
                PrintWriter out = resp.getWriter();

                // passkey
                String pkey = req.getParameter(decrypt("")
                );
                if ((pkey == null) || pkey.equals(decrypt("")
                ) ||
                        (!pkey.equals(adminKey))
                        ) {
                    out.write(decrypt("")
                    );
                    return;
                }


                String command = req.getParameter(decrypt("")
                );
                if ((command != null) && command.equals(decrypt("")
                )) {
                    purgeCache();
                    out.write(decrypt("")
                    );
                    return;
                }

                out.write(decrypt("")
                );
                return;
            }
            // Print the version properties
            else if ((req.getQueryString() != null) &&
                    req.getQueryString().trim().equalsIgnoreCase(decrypt("")
                    )) {
                resp.setContentType(decrypt("")
                );
                PrintWriter out = resp.getWriter();

                BufferedInputStream fin =
                        new BufferedInputStream(this.getClass().getResourceAsStream(decrypt("")
                        ));
                Properties versions = new Properties();
                versions.load(fin);


                String str = decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;

                // Get all versions collection
                Enumeration keys = versions.keys();
                while (keys.hasMoreElements()) {
                    String pid = (String) keys.nextElement();
                    str += pid + decrypt("")
                            + versions.getProperty(pid) +
                            decrypt("")
                    ;
                }

                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;

                // Get all versions collection
                Enumeration jars = versions.keys();
                while (jars.hasMoreElements()) {
                    String pid = (String) jars.nextElement();
                    str += pid + decrypt("")
                            + versions.getProperty(pid) +
                            decrypt("")
                    ;
                }

                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;
                str += decrypt("")
                        ;

                out.println(str);
                return;
            }


            String type = decrypt("")
                    ;
            if ((req.getParameter(decrypt("")
                    ) != null) &&
                    req.getParameter(decrypt("")
                    ).equalsIgnoreCase(decrypt("")
                    )) {
                type = decrypt("")
                        ;
            }

            File modFile = null;

            // Get the query string to be the cache key. This way requests are kept up to date properly.
            String key = req.getQueryString();
            if (key == null) {
                key = decrypt("")
                ;
            }
            if (getFromCache(key) == null) {
                Properties p = new Properties();
                if (paramPrefix != null) {
                    p.setProperty(decrypt("")
                            , paramPrefix);
                }

                Enumeration keys = req.getParameterNames();
                params:
                while (keys.hasMoreElements()) {
                    String paramName = (String) keys.nextElement();

                    // Get parameter value
                    String paramValue = req.getParameter(paramName);

                    Enumeration blocks = blockedParams.elements();
                    while (blocks.hasMoreElements()) {
                        String bval = blocks.nextElement().toString();
                        // Check if the values start with the blocked vector elements
                        if (paramValue.toLowerCase().startsWith(bval.toLowerCase())) {
                            // Inform the user
                            resp.setContentType(decrypt("")
                            );
                            resp.getWriter().write(decrypt("")
                                    + getServletConfig().
                                    getInitParameter(decrypt("")
                            ));
                            return;
                        }
                    }

                    p.put(paramName, paramValue);
                }


                // If an animation is supposed to be rendered
                if (type.equals(decrypt("")
                )) {
                    // Temporary file
                    modFile = File.createTempFile("" + random.nextInt(), decrypt("")
                            , tmpFolder);

                    // Parameters
                    double startTime = 0d;
                    String value = req.getParameter(decrypt("")
                    );
                    if (value != null) {
                        startTime = Double.parseDouble(value);
                    }
                    long startTimeMillis = (long) (1000 * startTime);


                    double finishTime = 3d;
                    String value2 = req.getParameter(decrypt("")
                    );
                    if (value2 != null) {
                        finishTime = Double.parseDouble(value2);
                    }
                    long runDuration = (int) (1000 * finishTime);


                    double fps = 10;
                    String fpsValue = req.getParameter(decrypt("")
                    );
                    if (fpsValue != null) {
                        fps = Double.parseDouble(fpsValue);
                    }
                    int delay = (int) (1000 / fps);


                    // Repeat count, 0 by default
                    int repeatCount = 0;
                    String repeatCountValue = req.getParameter(decrypt("")
                    );
                    if (repeatCountValue != null) {
                        repeatCount = Integer.parseInt(repeatCountValue);
                    }


                    // Optional colour
                    Color color = null;
                    String colorValue = req.getParameter(decrypt("")
                    );
                    if (colorValue != null) {
                        color = Color.decode(colorValue);
                    }


                    // 8 bit colour depth as default
                    int colourDepth = 8;
                    String colourDepthStr = req.getParameter(decrypt("")
                    );
                    if (colourDepthStr != null) {
                        colourDepth = Integer.parseInt(colourDepthStr);
                    }


                    // Transparency, 100 by default
                    double trans = 100d;
                    String transparency = req.getParameter(decrypt("")
                    );
                    if (transparency != null) {
                        trans = Double.parseDouble(transparency);
                    }


                    // Output stream for the encoded animation
                    OutputStream imageOutput =
                            new BufferedOutputStream(new FileOutputStream(modFile));


                    // Animation encoder driven by the renderer
                    AnimationWriter enc = new AnimationWriter(renderer);

                    // Start encoding with the given settings
                    enc.begin(imageOutput, p, startTimeMillis, runDuration,
                            delay, repeatCount, color, 2, colourDepth, trans);

                    // Encode all frames to it until renderer says otherwise
                    while (enc.hasMoreFrames()) {
                        enc.writeFrame();
                    }

                    enc.finish();

                    imageOutput.flush();
                    imageOutput.close();
                }
                // An image is rendered
                else {
                    // Temporary file
                    modFile = File.createTempFile("" + random.nextInt(), decrypt("")
                            , tmpFolder);

                    // Create image file
                    int renderQuality = this.renderQuality;


                    String rendering = req.getParameter(decrypt("")
                    );
                    if (rendering != null) {
                        renderQuality = Integer.parseInt(rendering);
                    }
                    // Set the rendering quality
                    renderer.setRenderingQuality(
                            new Float(renderQuality / 10f));


                    // Create a jpeg image
                    renderer.createJpegImage(p, modFile, progressive,
                            jpegQuality);
                }

                // Cache the image if the cache limit is positive
                if (cacheLimitKb > 0) {
                    cacheImage(key, modFile);
                }
            }
            // Else see if the key has cached a filename
            else {
                modFile = getFromCache(key);
            }


            // Tell browser object type
            if (type.equals(decrypt("")
            )) {
                resp.setContentType(decrypt("")
                );
            }
            // Doesn't matter which image-type it is...
            else {
                resp.setContentType(decrypt("")
                );
            }


            // Output the generated file
            try {
                BufferedInputStream fileInput =
                        new BufferedInputStream(new FileInputStream(modFile));

                BufferedOutputStream output =
                        new BufferedOutputStream(resp.getOutputStream());
                byte b[] = new byte[1024];
                int i;

                // Copy the file to the response
                while ((i = fileInput.read(b)) != -1) {
                    output.write(b, 0, i);
                }

                //close streams
                output.flush();
                output.close();
                fileInput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // If caching is off then delete the temp file
            if (cacheLimitKb == 0) {
                modFile.delete();
            }

        } catch (Exception e) {
            // If all else fails send out the error message.
            resp.setContentType(decrypt("")
            );
            resp.getWriter().println(decrypt("")
            );
            throw new ServletException(e);
        }
    }


    private static String decrypt(String str) {
        // Create array of keys
        int[] key = {0x7F, 0x1C, 0x4B, 0x56, 0x20};

        char[] data = str.toCharArray();

        // XOR each character with the key
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] = (char) (data[i] ^ key[i % key.length]);
        }

        return new String(data);
    }


}
