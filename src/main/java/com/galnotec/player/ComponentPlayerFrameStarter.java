/*
 * Relaunches the program in a separate process and waits for it. It locates the jar or folder this
 * class was loaded from, then builds an argument array from an executable path (a system property
 * plus two path segments), fixed options, that jar path, one more fixed token and the caller's
 * arguments. The child's error and output streams go to two `StreamGobbler` threads, and its exit
 * code is printed once it ends.
 */
package com.galnotec.player;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.security.CodeSource;
import java.util.Vector;

public class ComponentPlayerFrameStarter
{
	public ComponentPlayerFrameStarter(String[] args)
	{
		try {
            // If the lookup fails, `jar` is null and `getAbsolutePath` throws into the catch
            // below.
            File jar = findCodeSourceFile(this.getClass());
            String jarPath = ("")+jar.getAbsolutePath()+("");
            Runtime rt = Runtime.getRuntime();
            Vector command = new Vector();
            command.addElement(("").
            	concat(System.getProperty(decodeString("")))+File.separator+
            	decodeString("")+File.separator+
            	decodeString(""));
            command.addElement(decodeString(""));
            command.addElement(decodeString(""));
            command.addElement(decodeString(""));
            command.addElement(jarPath);
            command.addElement(decodeString(""));
            if (args != null)
                for (int i = 0; i < args.length; i++) command.addElement(args[i]);
            // Passing an array to `exec` keeps each element as a single argument, so spaces in the
            // jar path need no quoting.
            String[] strs = new String[command.size()];
            command.copyInto(strs);
            Process prs = rt.exec(strs);
            Thread err = new StreamGobbler(prs.getErrorStream(), decodeString(""));
            Thread out = new StreamGobbler(prs.getInputStream(), decodeString(""));
            // Both stream threads are started before `waitFor`, so they run alongside the child.
            err.start();
            out.start();
            int exitValue = prs.waitFor();
            System.out.println(decodeString("")+exitValue);
	    } catch (Exception e) { e.printStackTrace(); }
	}
	
	// finds the jar file or folder from which the given class was loaded
	private static File findCodeSourceFile(Class clazz){
    File result = null;

    try{
        CodeSource source = clazz.getProtectionDomain().getCodeSource();
        URL location = source.getLocation();
        String stringUrl = location.toString();
        // URLs with this prefix are opened as a `JarURLConnection` to get the URL of the jar file
        // itself.
        if (stringUrl.startsWith(decodeString("")))
        {
            JarURLConnection jarUrlConnection = (JarURLConnection)location.openConnection();
            location = jarUrlConnection.getJarFileURL();
            stringUrl = location.toString();
        }
        if (stringUrl.startsWith(decodeString(""))){
            // The file path is taken from the URL's path part or, otherwise, from the whole URL
            // string, with matches of a pattern replaced by spaces.
            result = new File(location.getFile().replaceAll(decodeString(""), " "));
        }else{
            result = new File(location.toString().replaceAll(decodeString(""), " ") );
        }
    }catch(Exception e){
        e.printStackTrace();
    }
    return result;
    }
	
	public static void main(String[] args)
	{
		new ComponentPlayerFrameStarter(args);
	}
	
	// XOR-decodes an obfuscated string
	private static String decodeString(String str) {
    	char[] ch=str.toCharArray();
    	for (int i=0;i<ch.length;i++) {
    	// Same XOR routine as the other classes, with its own five-character key.
    	ch[i]=(char)((int)ch[i]^(int)("\020\"\032!\005").charAt(i%5));
		}
    	return new String(ch);
	}
	
}
