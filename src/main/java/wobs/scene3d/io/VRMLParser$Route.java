/*
 * Parses one route statement into source and target node and field names, which addRoutes later
 * resolves against the finished scene. parseRoute reads four tokens: a keyword, the dotted source,
 * a separator and the dotted target. A wrong keyword or separator is only reported on standard
 * error, and parsing goes on. Field names pass through normalizeName before they are stored.
 */
package wobs.scene3d.io;

public final class VRMLParser$Route {

    private String fromNode,
            fromField,
            toNode,
            toField;

    public VRMLParser$Route(String from, String ffield, String to, String tfield) {
        fromNode = from;
        fromField = normalizeName(ffield);
        toNode = to;
        toField = normalizeName(tfield);
    }

    public static final VRMLParser$Route parseRoute(VRMLStreamTokenizer tok) {
        if (!decodeString("").equals(tok.next())) {
            System.err.println(decodeString(""));
        }
        String from = tok.next();
        if (!decodeString("").equals(tok.next())) {
            System.err.println(decodeString(""));
        }
        String to = tok.next();
        // Each dotted name is split at its first dot. A name without a dot makes indexOf return
        // -1, and substring then throws StringIndexOutOfBoundsException.
        String fromNode = from.substring(0,from.indexOf('.'));
        String fromField= from.substring(from.indexOf('.')+1);
        String toNode   = to.substring(0, to.indexOf('.'));
        String toField  = to.substring(to.indexOf('.')+1);
        return new VRMLParser$Route(fromNode,fromField,toNode,toField);
    }

    /**
     * The rewrites run in order on the trimmed name. The third drops two leading characters and
     * lowercases the next one, so abCdef becomes cdef. The suffix rewrite cuts the name at the
     * first occurrence of the suffix, not the last.
     */
    private static final String normalizeName(String s) {
        String ret = s.trim();
        if (ret.startsWith(decodeString("")) && !ret.equals(decodeString(""))) {
            ret = ret.substring(4);
        }
        if (ret.endsWith(decodeString(""))) {
            ret = ret.substring(0, ret.indexOf(decodeString("")));
        }
        if (ret.startsWith(decodeString(""))) {
            ret = ret.substring(2, 3).toLowerCase() + ret.substring(3);
        }
        if (ret.startsWith(decodeString(""))) {
            ret = decodeString("");
        }
        return ret;
    }

    static String getFromNode(VRMLParser$Route r) {
        return r.fromNode;
    }

    static String getToNode(VRMLParser$Route r) {
        return r.toNode;
    }

    static String getFromField(VRMLParser$Route r) {
        return r.fromField;
    }

    static String getToField(VRMLParser$Route r) {
        return r.toField;
    }

    private static String decodeString(String str) {
        char[]cc=str.toCharArray();
        int l=cc.length;
        // Each character is XORed with a key that repeats every five positions, so applying the
        // method twice returns the input.
        for(int a=0;a<l;a++)cc[a]=(char)(cc[a]^(char)((a%5)!=0?((a%5)!=1?((a%5)!=2?((a%5)!=3?79:113):95):75):116));
        return new String(cc);
    }
}
