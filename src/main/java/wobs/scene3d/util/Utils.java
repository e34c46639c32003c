package wobs.scene3d.util;

import com.galnotec.WobHandler;
import com.galnotec.utils.FileCopy;
import com.galnotec.utils.WFConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;

import wobs.scene3d.player.Math3D;
import wobs.scene3d.player.Scene3DWob;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DScene;

public class Utils {

    // Debug switch.
    public static final boolean DEBUG_FLAG = false;

    private static final boolean debugFlag = DEBUG_FLAG;

    // Current scope nesting depth.
    private static int depth = 0;

    // One space character per nesting level.
    private static StringBuffer indent = new StringBuffer();

    // Names of the methods entered through enterScope.
    private static Stack callStack = new Stack();

    // The log file.
    private static PrintStream logStream;

    // Used for the profiling timer.
    private static long startTime;

    // Pooled instances, one stack per class name.
    private Hashtable pool = new Hashtable();

    static {
        try {
            logStream = new PrintStream(new FileOutputStream(createResourceFile(decode(""))));
        }
        catch (Exception e) {
            // If an error occurs, print the error string to standard error.
            System.err.println(decode(""));
            logStream = new PrintStream(System.out);
        }
    }

    /**
     * Get a resource file from within the current application's
     * resource directory.
     */
    public static final File findResource(String filename) {
        if (WobHandler.getWobResourceAsFile(decode(""), filename) == null) {
            return new File(resourceFolder(), filename);
        }
        return WobHandler.getWobResourceAsFile(decode(""), filename);
    }

    /**
     * Get the File object representing this application's resource directory.
     */
    public static final File resourceFolder() {
        return new File(WFConstants.PROGRAM_RESOURCES_FOLDER, decode(""));
    }

    /**
     * Get or create the given file in the application's resource folder.
     */
    public static final File createResourceFile(String filename) {
        // Make sure the resource folder exists.
        if (!resourceFolder().exists()) {
            resourceFolder().mkdirs();
        }
        // Get File object describing filename.
        File file = new File(resourceFolder(), filename);
        // If the file doesn't exist...
        if (!file.exists()) {
            // Make any missing parent directories.
            file.getParentFile().mkdirs();
            try {
                // Create file.
                file.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }

    /**
     * Get the URL for the file within the current application's
     * resource directory.
     */
    public static final URL getResourceUrl(String filename) {
        return WobHandler.getWobResource(decode(""), filename);
    }

    /**
     * Debug logging hook; does nothing.
     */
    public static void log(String msg) {
    }

    /**
     * Called when unexpected exceptions are thrown.
     */
    public static void logException(String desc, Exception e) {
        String blame = callStack.peek().toString() + " " + desc + decode("");
        System.err.println(blame);
        e.printStackTrace(System.err);
    }

    /**
     * Log the calling method's name, then update the indent level
     * and Scope tracker.
     */
    public static void enterScope() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String context = stack[1].getClassName() + "" + stack[1].getMethodName();
        log(context);
        log("");

        depth++;
        indent.append(' ');

        callStack.push(context);
    }

    /**
     * Update the log indent level and Scope tracker.
     */
    public static void exitScope() {
        depth--;
        indent.deleteCharAt(indent.length() - 1);
        log("");

        StackTraceElement[] stack = new Throwable().getStackTrace();
        String context = stack[1].getClassName() + "" + stack[1].getMethodName();

        // If the scope tracker is not what we expect...
        if (!callStack.pop().equals(context)) {
            // Log an error.
            logException(context + decode(""),
                    new Exception());
        }
    }

    /**
     * Used for timing operations.
     */
    public static void startTimer() {
        startTime = System.currentTimeMillis();
        log(decode(""));
    }

    /**
     * Logs the elapsed time.
     */
    public static void logElapsed() {
        log(decode("") + (System.currentTimeMillis() - startTime) / 1000f + decode(""));
    }

    public static void logElapsedWithLabel(String s) {
        log(s + decode("") + (System.currentTimeMillis() - startTime) / 1000f + decode(""));
    }

    public static void closeLog() {
        try {
            logStream.flush();
            logStream.close();
        }
        catch (Exception e) {
            System.err.println(decode(""));
        }
    }

    public Object acquireInstance(Class c) {
        String instanceName = c.getName();
        Stack classFactory = (Stack) pool.get(instanceName);
        if (classFactory != null && !classFactory.isEmpty()) {
            return classFactory.pop();
        }
        else {
            try {
                return c.newInstance();
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public void releaseInstance(Object o) {
        String className = o.getClass().getName();
        Stack classFactory = (Stack) pool.get(className);
        if (classFactory == null) {
            classFactory = new Stack();
            pool.put(className, classFactory);
        }
        classFactory.push(o);
    }

    /**
     * Copies any asset files referenced by the given node,
     * which must be relative to sourceRoot.
     *
     * @param node       the node to operate on
     * @param targetRoot the location to copy referenced assets to
     * @param sourceRoot the current location of referenced assets
     */
    public static final void copyNodeResources(
            X3DNode node,
            File targetRoot,
            File sourceRoot) {
        if (node == null) {
            return;
        }

        if (node.getType() == 20
                || node.getType() == 56) {
            String urlField = node.getString(3);        // Field 3 holds the url.
            if (urlField != null && urlField.length() > 0) {
                if (!urlField.startsWith(decode(""))) {
                    try {
                        if (new File(sourceRoot, urlField).exists()
                                && isWithin(sourceRoot, urlField)
                                && isWithin(targetRoot, urlField)) {
                            copyFile(
                                    new File(sourceRoot, urlField),
                                    new File(targetRoot, urlField)
                            );
                        }
                    }
                    catch (Exception e) {
                        System.err.println(
                                decode("") + urlField
                        );
                    }
                }
            }
        }

        // Recurse into fields of type 3 and 14, which hold child nodes.
        int count = node.getFieldsCount();
        while (--count >= 0) {
            if (node.getField(count).getType() == 3
                    || node.getField(count).getType() == 14) {
                X3DNode[] childList = node.getNodeArray(count);
                if (childList != null) {
                    int i = childList.length;
                    while (--i >= 0) {
                        copyNodeResources(childList[i], targetRoot, sourceRoot);
                    }
                }
            }
        }
    }

    /**
     * Returns true if the relative path, resolved against root, stays inside root.
     */
    private static boolean isWithin(File root, String relative) throws IOException {
        String base = new File(root, ".").getCanonicalPath();
        String path = new File(root, relative).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Copies the from file to a new file to.
     */
    public static final void copyFile(File from, File to) throws IOException {
        FileCopy.copy(from, to);
    }

    /**
     * Converts a path through Scene3DWob.
     */
    public static String toScenePath(String path) {
        return Scene3DWob.baseName(path);
    }

    /**
     * Remove the part before the last '/' (the slash is kept) and a known
     * or last file extension, if any, from filename.
     */
    public static final String stripExtension(String filename) {
        if (filename.lastIndexOf('/') >= 0) {
            filename = filename.substring(filename.lastIndexOf('/'));
        }
        if (filename.toLowerCase().endsWith(decode(""))) {
            filename = filename.substring(0, filename.length() - 4);
        }
        else if (filename.toLowerCase().endsWith(decode(""))) {
            filename = filename.substring(0, filename.length() - 7);
        }
        else if (filename.toLowerCase().endsWith(decode(""))) {
            filename = filename.substring(0, filename.length() - 4);
        }
        else if (filename.toLowerCase().endsWith(decode(""))) {
            filename = filename.substring(0, filename.length() - 5);
        }
        else if (filename.toLowerCase().endsWith(decode(""))) {
            filename = filename.substring(0, filename.length() - 5);
        }
        else if (filename.toLowerCase().endsWith(decode(""))) {
            filename = filename.substring(0, filename.length() - 6);
        }
        else if (filename.toLowerCase().endsWith(decode(""))) {
            filename = filename.substring(0, filename.length() - 4);
        }
        else if (filename.toLowerCase().endsWith(decode(""))) {
            filename = filename.substring(0, filename.length() - 4);
        }
        else if (filename.toLowerCase().endsWith(decode(""))) {
            filename = filename.substring(0, filename.length() - 4);
        }
        else if (filename.toLowerCase().endsWith(decode(""))) {
            filename = filename.substring(0, filename.length() - 7);
        }
        else if (filename.toLowerCase().endsWith(decode(""))) {
            filename = filename.substring(0, filename.length() - 3);
        }
        else if (filename.lastIndexOf('.') >= 0) {
            filename = filename.substring(0, filename.lastIndexOf('.'));
        }
        return filename;
    }

    /**
     * Converts a path to a scene key through Scene3DWob.
     */
    public static final String toSceneKey(String path) {
        return Scene3DWob.stripSceneId(path);
    }

    /**
     * Returns the routed field of the scene that has a route to destField,
     * or null if there is none.
     */
    public static final X3DField findRouteSource(X3DField destField, X3DScene scene) {
        // Loop through the scene's routed fields.
        for (int i = 0; i < scene.routedFields.size(); i++) {
            X3DField sourceField = (X3DField) scene.routedFields.elementAt(i);
            int routeCount = sourceField.getRoutesCount();
            // Loop through a known source's route array.
            while (--routeCount >= 0) {
                if (sourceField.getRouteAt(routeCount).equals(destField)) {
                    return sourceField;
                }
            }
        }
        // Failed to find a route source matching destField in this scene.
        return null;
    }

    public static int[] emptyIntArray() {
        return new int[]{};
    }

    public static int[] emptyIntArrayTwo() {
        return new int[]{};
    }

    public static int[] emptyIntArrayThree() {
        return new int[]{};
    }

    /**
     * Returns the six axis directions (+z, +x, -z, -x, +y, -y), each listed twice.
     */
    public static float[] defaultFloatData() {
        return new float[]{
                0.000f, 0.000f, 1.000f, 0.000f, 0.000f, 1.000f, 1.000f, 0.000f, 0.000f, 1.000f, 0.000f, 0.000f,
                0.000f, 0.000f, -1.000f, 0.000f, 0.000f, -1.000f, -1.000f, 0.000f, 0.000f, -1.000f, 0.000f, 0.000f,
                0.000f, 1.000f, 0.000f, 0.000f, 1.000f, 0.000f, 0.000f, -1.000f, 0.000f, 0.000f, -1.000f, 0.000f
        };
    }

    /**
     * Returns the first child of type 49, or null.
     */
    public static X3DNode findFirstTypedChild(X3DNode parent) {
        X3DNode[] children = parent.getChildren();
        int length = children.length;
        for (int i = 0; i < length; i++) {
            if (children[i].getType() == 49) {
                return children[i];
            }
        }
        return null;
    }

    public static final void writeTextFile(String fileName, String data) throws Exception {
        File outFile = Utils.createResourceFile(decode("")
                + File.separator + decode("")
                + File.separator + fileName
        );
        FileOutputStream fOut = new FileOutputStream(outFile);
        fOut.write(data.getBytes());
        fOut.flush();
        fOut.close();
    }

    public static final String readTextFile(String fileName) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fis = new FileInputStream(new File(decode("")
                + File.separator + decode("")
                + File.separator + fileName
        ));
        int i;
        byte[] intBytes = new byte[1024];
        while ((i = fis.read(intBytes)) != -1) {
            baos.write(intBytes, 0, i);
        }
        fis.close();
        return baos.toString();
    }

    public static final void printBits(int value) {
        String bits = "";
        for (int i = 0; i < 32; i++) {
            // Separate the high and low halves.
            if (i == 16) {
                bits += "";
            }
            if ((value & 1 << 31 - i) != 0) {
                bits += "";
            }
            else {
                bits += "";
            }
        }
        System.out.print(bits + " ");
    }

    public static final void printBitsLine(int value) {
        printBits(value);
        System.out.println();
    }

    public static final void printLowBits(int value) {
        String bits = "";
        for (int i = 16; i < 32; i++) {
            if ((value & 1 << 31 - i) != 0) {
                bits += "";
            }
            else {
                bits += "";
            }
            if ((i & 3) == 3) {
                bits += decode("");
            }
        }
        System.out.println(bits);
    }

    public static final void printBytes(int value) {
        System.out.println(decode("")
                + (value >>> 16 & 255) + decode("")
                + (value >>> 8 & 255) + decode("")
                + (value & 255) + decode("")
                + (value >>> 24) + decode("")
        );
    }

    public static final void printMatrix(float[] m) {
        System.out.println(
                "" + m[0] + decode("") + m[1] + decode("")
                +
                        m[2] + decode("") + m[3] + decode("")
        );
        System.out.println(
                " " + m[4] + decode("") + m[5] + decode("") +
                        m[6] + decode("") + m[7] + decode("")
        );
        System.out.println(
                " " + m[8] + decode("") + m[9] + decode("") +
                        m[10] + decode("") + m[11] + decode("")
        );
    }

    public static final void printFixedMatrix(int[] m) {
        System.out.println(
                "" + m[0] * (1f / 32768f) + decode("") + m[1] * (1f / 32768f) + decode("")
                +
                        m[2] * (1f / 32768f) + decode("") + m[3] * (1f / 32768f) + decode("")
        );
        System.out.println(
                " " + m[4] * (1f / 32768f) + decode("") + m[5] * (1f / 32768f) + decode("")
                +
                        m[6] * (1f / 32768f) + decode("") + m[7] * (1f / 32768f) + decode("")
        );
        System.out.println(
                " " + m[8] * (1f / 32768f) + decode("") + m[9] * (1f / 32768f) + decode("")
                +
                        m[10] * (1f / 32768f) + decode("") + m[11] * (1f / 32768f) + decode("")
        );
    }

    public static final void printIntArray(int[] data) {
        for (int i = 0; i < data.length; i++) {
            System.out.print(data[i] + " ");
        }
        System.out.println("");
    }

    public static final void printFloatArray(float[] data) {
        for (int i = 0; i < data.length; i++) {
            System.out.print(data[i] + " ");
        }
        System.out.println("");
    }

    public static final void printDoubleArray(double[] data) {
        for (int i = 0; i < data.length; i++) {
            System.out.print(data[i] + " ");
        }
        System.out.println("");
    }

    public static final void printFixedRange(int[] matrix, int start, int length) {
        for (int i = start; i < start + length; i++) {
            System.out.print((matrix[i] * (1f / 32768f)) + " ");
        }
        System.out.println("");
    }

    public static void printFixed(int value) {
        System.out.println(value * (1f / 32768f));
    }

    public static void printMathValue(int value) {
        System.out.println(
                Math3D.convert(value)
        );
    }

    public static final void swap(Object[] array, int e1, int e2) {
        Object temp = array[e1];
        array[e1] = array[e2];
        array[e2] = temp;
    }

    private static String decode(String s) {
        char[] c = s.toCharArray();
        int len = c.length;
        for (int i = 0; i < len; ++i) {
            int i1 = i;
            char c1 = c[i1];
            int k = 0;
            switch (i % 5) {
                case 0:
                    k = 79;
                    break;
                case 1:
                    k = 105;
                    break;
                case 2:
                    k = 22;
                    break;
                case 3:
                    k = 71;
                    break;
                default:
                    k = 61;
            }
            c[i1] = (char) (c1 ^ k);
        }
        return new String(c);
    }
}
