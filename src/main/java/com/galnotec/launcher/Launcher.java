/*
 * Bootstraps the application. The static block creates three working directories from system
 * properties. The constructor installs any pending zip updates, builds an ordered list of class
 * path URLs, and calls a named static method through reflection inside an IsolatedUrlClassLoader.
 * The launcher's own location picks one of two modes: in one, bundled jars are extracted from
 * resources or found by loading named classes; in the other, they are expected as files next to
 * the launching jar. Every name and message is stored encoded and passed through decodeString
 * before use.
 */
package com.galnotec.launcher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.security.CodeSource;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

public class Launcher {
	/**
	 * baseDir sits under the path held in a system property; that property key and both child
	 * names are decoded when the class loads, and the static block below creates the directory.
	 */
	public static File baseDir = new File(new File(System.getProperty(decodeString("")))//$NON-NLS-1$
			, decodeString("") + File.separator + decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
	public static File dataDir;
	public static File libDir; 
	// prefix for the resource paths of the bundled jars
	public static final String unusedString = "";
	static {
		baseDir.mkdirs();
		dataDir = new File(System.getProperty(decodeString("")), decodeString("") + File.separator + decodeString(""));
		dataDir.mkdirs();
		// libDir is nested in dataDir; mkdirs creates any missing parents and returns false
		// instead of throwing when the directory exists or cannot be made.
		libDir = new File(dataDir, decodeString(""));
		libDir.mkdirs();
	}
	
	/**
	 * URLs go into urlList in a fixed order, and URLClassLoader searches them in that order, so an
	 * earlier entry wins when two hold the same class. Any exception in these steps is printed,
	 * and the constructor then returns without launching anything.
	 */
	public Launcher(final String[] args) {
    	try {
    		// For a run from a class directory the code source location is that directory; for a
    		// packaged run it is the launching jar.
    		URL launcherLocation = getClassLocation(Launcher.class);
    		Vector<URL> urlList = new Vector<URL>();
    		urlList.add(launcherLocation);
    		//add any unzipped libraries
    		urlList.add(libDir.toURI().toURL());
    		//check for dependencies jars
    		File leftovers = new File(libDir, decodeString(""));
    		// The files here are only printed to standard output and are never added to urlList;
    		// listFiles returns null for a non-directory, and the null check covers that case.
    		if (leftovers.exists()) {
	    		File[] dependentJars = leftovers.listFiles();
	    		if (dependentJars != null && dependentJars.length > 0) {
	    			System.out.println(decodeString("") + libDir.getAbsolutePath());
	    			for (int i = 0; i < dependentJars.length; i++) {
	    		    	System.out.print(dependentJars[i].getName());
	    		    	// Prints a separator between names but none after the last one.
	    		    	if (i < dependentJars.length - 1) System.out.print("");
	    		    }
	    		}
    		}
    		
    		File scratchDir = null;
    		File libraryDir = null;
    		// True when the launcher location contains a decoded marker; every later either-or
    		// branch depends on this flag.
    		boolean isClassDirectoryLoad = launcherLocation.toExternalForm().contains(decodeString("")); 
    		if (!isClassDirectoryLoad) {
    			File launchingJar = urlToFile(launcherLocation);
    			// In a packaged run with no arguments, a jar file name other than the expected
    			// decoded one shows an error dialog and returns before any class is loaded.
    			if (!launchingJar.getName().equals(decodeString("")) && args.length == 0) {
    				JOptionPane.showMessageDialog(null, decodeString(""), "", JOptionPane.ERROR_MESSAGE);
    				return;
    			}
    			scratchDir = launchingJar.getParentFile();
    			libraryDir = new File(scratchDir, decodeString(""));
	        	// Records whether a decoded file already exists in libraryDir; installPendingFiles
	        	// uses this to decide whether one specially named pending zip gets unzipped.
	        	boolean pendingZipFileExists = new File(libraryDir, decodeString("")).exists();
	        	installPendingFiles(pendingZipFileExists, libraryDir);
    		}
    		
        	if (isClassDirectoryLoad) {
        		urlList.add(extractResource(decodeString(""))); //$NON-NLS-1$
        	} else {
	        	// The forced jar is looked for in libraryDir first and then in scratchDir; if
	        	// neither exists, only a message is printed and the list gets no entry for it.
	        	File forcedJar = new File (libraryDir, decodeString("")); //$NON-NLS-1$
	        	if (forcedJar.exists()) {
	        		urlList.add(forcedJar.toURI().toURL());
	        	} else {
	        		forcedJar = new File (scratchDir, decodeString("")); //$NON-NLS-1$
	        		if (forcedJar.exists()) {
	        			urlList.add(forcedJar.toURI().toURL());
	        		} else {
	        			System.out.println(decodeString("")); //$NON-NLS-1$
	        		}
	        	}
        	}
        	
        	// In class-directory mode, each of these three locations comes from loading a named
        	// class with the launcher's own class loader.
        	if (isClassDirectoryLoad) {
        		urlList.add(getNamedClassLocation(decodeString("")));
        	} else {
        		// In packaged mode, each entry is a decoded file name under libraryDir, added
        		// whether or not the file exists.
        		urlList.add(new File (libraryDir, decodeString("")).toURI().toURL()); //$NON-NLS-1$
        	}

        	if (isClassDirectoryLoad) {
        		urlList.add(getNamedClassLocation(decodeString("")));
        	} else {
        		urlList.add(new File (libraryDir, decodeString("")).toURI().toURL()); //$NON-NLS-1$
        	}

        	if (isClassDirectoryLoad) {
        		urlList.add(getNamedClassLocation(decodeString("")));
        	} else {
        		urlList.add(new File (libraryDir, decodeString("")).toURI().toURL()); //$NON-NLS-1$
        	}

        	// extractResource copies a bundled resource into dataDir and returns its URL, skipping
        	// the copy when the existing file's checksum matches the resource's.
        	if (isClassDirectoryLoad) {
        		urlList.add(extractResource(decodeString("")));
        	} else {
        		urlList.add(new File (libraryDir, decodeString("")).toURI().toURL()); //$NON-NLS-1$
        	}

        	if (isClassDirectoryLoad) {
        		urlList.add(extractResource(decodeString("")));
        	} else {
        		urlList.add(new File (libraryDir, decodeString("")).toURI().toURL()); //$NON-NLS-1$
        	}

        	// baseDir comes last, so it is searched only after every jar and directory above.
        	urlList.add(baseDir.toURI().toURL());

        	URL[] jarUrls = new URL [urlList.size()];
        	urlList.copyInto(jarUrls);
        	for (int i = 0; i < jarUrls.length; i++) {
	    		System.out.println(decodeString("") + jarUrls[i].toExternalForm()); //$NON-NLS-1$
	    	}
	    	
	    	// Clears the JVM-wide security manager before the new loader and the launched code
	    	// run.
	    	System.setSecurityManager(null);
	    	// With a null parent, the loader sees only bootstrap classes and jarUrls; classes on
	    	// the launcher's own class path are reachable only if listed in jarUrls.
	    	IsolatedUrlClassLoader classLoader = new IsolatedUrlClassLoader(jarUrls);
	    	
	    	Class runtimeClass = classLoader.loadClass(decodeString("")); //$NON-NLS-1$
	    	String[] mainArgs = new String[] {};
	    	// The entry method is found by a decoded name and takes a single String[] parameter;
	    	// it is invoked below with a null receiver, so it must be static.
	    	Method launchmethod = runtimeClass.getMethod(decodeString(""), mainArgs.getClass()); //$NON-NLS-1$
	    	
	    	Vector<String> argsVector = new Vector<String>();
	    	for (int i = 0; i < args.length; i++) {
	    		argsVector.add(args[i]);
	    	}
	    	
	    	// The launcher's own arguments come first, then fixed decoded arguments, then three
	    	// pairs: a decoded option followed by the absolute path of baseDir, dataDir or libDir.
	    	argsVector.add(decodeString("")); //$NON-NLS-1$

	    	if (isClassDirectoryLoad) {
	    		argsVector.add(decodeString("")); //$NON-NLS-1$
	    	} else {
		    	argsVector.add(decodeString("")); //$NON-NLS-1$
	    	}
	    	argsVector.add(decodeString("")); //$NON-NLS-1$
	    	argsVector.add(decodeString("")); //$NON-NLS-1$
	    	argsVector.add(decodeString("")); //$NON-NLS-1$
	    	
	    	argsVector.add(baseDir.getAbsolutePath());
	    	argsVector.add(decodeString(""));
	    	argsVector.add(dataDir.getAbsolutePath());
	    	argsVector.add(decodeString(""));
	    	argsVector.add(libDir.getAbsolutePath());
	    	
	    	String[] argsArray = new String[argsVector.size()];
	    	argsVector.copyInto(argsArray);

	    	// Wrapping argsArray in an Object[] passes it as the one String[] argument instead of
	    	// spreading its elements as separate arguments.
	    	launchmethod.invoke(null, new Object[] { argsArray });
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	public static void main(final String[] args) {
	    	new Launcher(args);
	    }
    
    /**
     * Unzips each file in dataDir's pending directory and then deletes it. A file with one decoded
     * name goes into libraryDir, but only when pendingZipFileExists; every other file goes into
     * libDir. When there is at least one file, a splash window is shown first and a decoded delete
     * directory is emptied.
     */
    private static void installPendingFiles(boolean pendingZipFileExists, File libraryDir) {
    	File pendingZipDir = new File(dataDir, decodeString(""));
    	if (pendingZipDir.exists()) {
	    	File[] pendingZipFiles = pendingZipDir.listFiles();
	    	SplashWindow splashWindow = null;
	    	if (pendingZipFiles.length > 0) {
	        	splashWindow = new SplashWindow();
	        	SplashWindow.showCentered(splashWindow);
	        	try {
		        	File pendingDelete = new File(dataDir, decodeString(""));
		        	if (pendingDelete.exists()) {
		        		deleteRecursively(pendingDelete);
		        		// Deleting the directory and then recreating it leaves an empty directory
		        		// at the same path.
		        		pendingDelete.mkdir();
		        	}
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
	    	}
	    	for (int i = 0; i < pendingZipFiles.length; i++) {
	    		File pendingZip = pendingZipFiles[i];
	        	if (pendingZip.getName().equals(decodeString(""))) {
	        		if (pendingZipFileExists) {
	    		        unzip(pendingZip, libraryDir);
	    		        System.out.println(decodeString(""));
	    			} else {
	    				System.out.println(decodeString(""));
	    			}
	        	} else {
	        		System.out.println(decodeString("") + pendingZip.getAbsolutePath()); //$NON-NLS-1$
	        		unzip(pendingZip, libDir);
	        	}
	        	// The file is deleted even when it was skipped or its unzip failed, because unzip
	        	// prints its errors instead of throwing.
	        	pendingZip.delete();
	    	}
	    	if (splashWindow != null) {
	    		splashWindow.setVisible(false);
	    		splashWindow.dispose();
	    	}
    	}
    }
    
    /**
     * Deletes depth-first, removing children before their directory, because File.delete fails on
     * a non-empty directory. A file with no parent, such as a root or a bare relative name, is
     * left untouched.
     */
    private static void deleteRecursively(File temporaryDir) {
        if (temporaryDir.getParentFile() == null) return;
    	if (temporaryDir.isDirectory()) {
            File[] children = temporaryDir.listFiles();
            for (int i = 0; i < children.length; i++) {
                deleteRecursively(children[i]);
            }
        }
        temporaryDir.delete();
    }
    
    /**
     * A URL with the decoded jar prefix is first reduced to the URL of the jar file itself. Then
     * either its path part or the whole string is used, with a decoded pattern replaced by a
     * space. Any Throwable yields null.
     */
    private static File urlToFile(URL url) {
    	try {
    		String urlString = url.toString(); 
	    	if (urlString.startsWith(decodeString(""))) {
	    	    JarURLConnection connection = (JarURLConnection) url.openConnection();
	    	    url = connection.getJarFileURL();
	    	    urlString = url.toString();
	    	}
	    	if (urlString.startsWith(decodeString(""))) {
	    		return new File(url.getFile().replaceAll(decodeString(""), " "));
	    	} else {
		    	return new File(url.toString().replaceAll(decodeString(""), " "));
	    	}
    	} catch (Throwable e) {
    		e.printStackTrace();
    		return null;
    	}
	}

	/**
	 * Reads exactly 30 single bytes, turns them into a String with the platform charset, and
	 * returns that String's hashCode; only those first 30 bytes take part in the comparison.
	 */
	private static int checksum(InputStream inputStream) {
    	try {
    		byte[] buf = new byte[30];
    		for (int i = 0; i < buf.length; i++) {
    			buf[i] = (byte) inputStream.read();
    		}
    		String s = new String(buf);
    		return s.hashCode();
    	} catch (Exception e) {
    		e.printStackTrace();
    		return 0;
    	}
    	
    }
    
    private static URL extractResource(final String jar) {
    	return extractResourceTo(jar, null);
    }
    
    private static URL extractResourceTo(final String jar, File unzipTo) {
    	try {
    		File resourcesDir = new File(dataDir, decodeString(""));
    		resourcesDir.mkdirs();
    		File resourceJar = new File(resourcesDir, jar);
    		boolean alreadyExtracted = false;
    		if (resourceJar.exists()) {
    			FileInputStream extractedStream = new FileInputStream(resourceJar);
    			int extractedStreamChecksum = checksum(extractedStream);
    			extractedStream.close();
    			
    			InputStream internalJarStream = Launcher.class.getResourceAsStream(unusedString + jar);
    			int internalJarCheckSum = checksum(internalJarStream);
    			internalJarStream.close();
    			
    			// Matching checksums keep the existing copy, and in that case unzipTo is not
    			// applied either.
    			alreadyExtracted = extractedStreamChecksum == internalJarCheckSum;
    		}
    		if (!alreadyExtracted) {
    	    	// copyAndClose closes both streams even when the copy throws.
    	    	copyAndClose(Launcher.class.getResourceAsStream(unusedString + jar), new BufferedOutputStream(new FileOutputStream(resourceJar)));
    	    	if (unzipTo != null) unzip(resourceJar, unzipTo);
    		}
    		return resourceJar.toURI().toURL();
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null;
    	}
    }

    /**
     * Loads the named class through the launcher's loader and returns the location it came from;
     * any Throwable, including a missing class, yields null.
     */
    private static URL getNamedClassLocation(final String jar) {
        try {
            Class patchClass = Launcher.class.getClassLoader().loadClass(jar);
            URL patchClassLocation = getClassLocation(patchClass);
            return patchClassLocation;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * Bootstrap classes have a null CodeSource; the resulting NullPointerException is caught as a
     * Throwable, and null is returned.
     */
    private static URL getClassLocation(Class clazz) {
        try {
            CodeSource patchCodeSource = clazz.getProtectionDomain().getCodeSource();
            URL patchClassLocation = patchCodeSource.getLocation();
            return patchClassLocation;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
    }
    
	/**
	 * The nested finally closes out even when in.close throws.
	 */
	private static void copyAndClose(InputStream in, OutputStream out) throws IOException {
	    	try {
	    	    copyStream(in, out);
	    	} finally {
	    	    try {
	    		in.close();
	    	    } finally {
	    		out.close();
	    	    }
	    	}
	}
	
	/**
	 * Copies in 512-byte blocks until read returns -1; a read of 0 bytes simply writes nothing.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
	    	byte[] buf = new byte[512];
	    	int n = buf.length;
	
	    	for (;;) {
	    	    n = in.read(buf);
	    	    if (n == -1) {
	    		break;
	    	    }
	    	    out.write(buf, 0, n);
	    	}
	    	out.flush();
	}

	public static void unzip(File zipFile, File destDir) {
    	try {
	        ZipFile zf = new ZipFile(zipFile);
	        int count = 0;
	        for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
	        	count++;
	        	ZipEntry entry = ((ZipEntry) entries.nextElement());
	    	    String entryName = entry.getName();
	    	    // normalize both separator styles to the platform one
	    	    entryName = entryName.replace('\\', File.separatorChar).replace('/', File.separatorChar);
	
	    	    File text = new File(destDir, entryName);
	    	    // Entries that resolve outside destDir are skipped; for example, an entry named
	    	    // "../x" resolves to destDir's parent.
	    	    if (!isWithinDirectory(destDir, text)) {
	    		continue;
	    	    }
	    	    if (entry.isDirectory()) {
	    		text.mkdirs();
	    	    } else {
	    		// Parent directories are created here because a zip may list a file before its
	    		// directory entry; a failure on one entry is printed, and the loop moves on to the
	    		// next.
	    		text.getParentFile().mkdirs();
	    		try {
		    		FileOutputStream fileOutputStream = new FileOutputStream(text);
		    		copyAndClose(zf.getInputStream(entry), fileOutputStream);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    	    }
	       }
	       zf.close();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    	
    }

	/**
	 * The trailing separator stops a sibling from matching: with dir /data/lib, the path
	 * /data/lib2/a does not start with "/data/lib/", so it returns false.
	 */
	private static boolean isWithinDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.equals(dirPath) || filePath.startsWith(prefix);
	}
	
	/**
	 * XORs each character with one of five characters picked by index mod 5, so the key repeats
	 * every five characters. For example, index 7 gives 7 % 5 = 2, so that character is XORed with
	 * 'A'. Applying the function twice returns the input.
	 */
	private static String decodeString(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] ^= i % 5 == 0 ? 'f' : (i % 5 == 1 ? '%' : (i % 5 == 2 ? 'A' : (i % 5 == 3 ? ']' : 'A')));
		}
		return new String(chars);
	}
    
}
