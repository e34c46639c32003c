/*
 * Maps integer codes for field types and directions to and from their names, and turns X3DField
 * values into text. Type codes 0 to 21 index the private typeNames table: single-valued types lie
 * below MFbegin and multi-valued types start at it, while direction codes run from 0 to 3. The
 * name and direction of a concrete field come from NodeUtils, keyed by the parent node's type and
 * the field's index in that node. printField writes one field, recursing into child nodes through
 * NodeUtils.printNode and using fieldValueToString for every non-node value. isSupportedInX3D
 * filters fields by name, direction, per-node-type index limits and emptiness, and every string
 * literal passes through decodeString.
 */
package wobs.scene3d.nodes;

import java.io.PrintStream;

import wobs.scene3d.player.Texture3D;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

//========================================================================
/**
 *  Constants to identify field types and directions.
 * 
 *  @see X3DField
 */
// ========================================================================

public class Field {

    /**
     * Type codes; each one is also the index of its name in typeNames, so the order here and the
     * order of that table must stay aligned.
     */
    public static final int SFBool = 0;

    public static final int SFString = 1;

    public static final int SFInt32 = 2;

    public static final int SFNode = 3;

    public static final int SFImage = 4;

    public static final int SFRotation = 5;

    public static final int SFColor = 6;

    public static final int SFFloat = 7;

    public static final int SFTime = 8;

    public static final int SFVec2f = 9;

    public static final int SFVec3f = 10;

    /**
     * Multi-valued types occupy codes 11 to 21; MFbegin equals this first code, and callers test
     * type >= MFbegin to tell the two groups apart.
     */
    public static final int MFBool = 11;

    public static final int MFString = 12;

    public static final int MFInt32 = 13;

    public static final int MFNode = 14;

    public static final int MFImage = 15;

    public static final int MFRotation = 16;

    public static final int MFColor = 17;

    public static final int MFFloat = 18;

    public static final int MFTime = 19;

    public static final int MFVec2f = 20;

    public static final int MFVec3f = 21;

    /**
     * Direction codes; field (0) is also what getDirection(String) returns for a name it does not
     * recognise.
     */
    public static final int field = 0;

    public static final int eventIn = 1;

    public static final int eventOut = 2;

    public static final int exposedField = 3;

    // start of MF field types
    public static final int MFbegin = Field.MFBool;

    /**
     * Holds 22 entries, one for each type code from 0 to 21 in constant order; each entry is
     * computed once, at class initialisation, by passing a literal through decodeString.
     */
    private static final String[] typeNames = { decodeString(""), decodeString(""),
        decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString(""), decodeString(""),
        decodeString(""), decodeString("") };

    /**
     * Indexes typeNames directly, so a type outside 0 to 21 throws ArrayIndexOutOfBoundsException
     * instead of returning a default.
     */
    public static String getTypeName(int type) {
        return typeNames[type];
    }

    /**
     * Linear search that returns the first index whose name equals typeName, or -1 when none
     * matches; a null typeName throws NullPointerException.
     */
    public static final int getType(String typeName) {
        for (int i = 0; i < typeNames.length; i++)
            if (typeName.equals(typeNames[i]))
                return i;
        return -1;
    }

    /**
     * Compares the name against two literals per direction, testing field, then eventIn, then
     * eventOut, then exposedField, and falls back to Field.field when nothing matches.
     */
    public static final int getDirection(String directionName) {
        return (directionName.equals(decodeString("")) | directionName.equals(decodeString(""))) ? Field.field
            : (directionName.equals(decodeString("")) | directionName.equals(decodeString(""))) ? Field.eventIn
                : (directionName.equals(decodeString("")) | directionName
                    .equals(decodeString(""))) ? Field.eventOut
                    : (directionName.equals(decodeString("")) | directionName
                        .equals(decodeString(""))) ? Field.exposedField : Field.field;
    }

    /**
     * Both lookups dereference f.getParent(), so the field must already belong to a node; the
     * parent's type and the field's slot index together select the entry in NodeUtils.
     */
    public static String getName(X3DField f) {
        return NodeUtils.getFieldName(f.getParent().getType(), f.getIndexInNode());
    }

    public static int getDirection(X3DField f) {
        return NodeUtils.getFieldDirection(f.getParent().getType(), f.getIndexInNode());
    }

    /**
     * Passes noNodesIfUSE and onlyX3D as false and followNodes as true, with no indent.
     */
    public static void printField(X3DField f) {
        printField("", f, System.out, false, false, true);
    }

    public static void printField(String indent, X3DField f, PrintStream out, boolean noNodesIfUSE, boolean onlyX3D,
                                  boolean followNodes) {
        // A null field prints one fixed line at the indent and nothing else.
        if (f == null) {
            out.println(indent + decodeString(""));
            return;
        }

        String fname = getName(f);

        // SFNode: a null child gives one line. A non-null child prints nothing when onlyX3D is set
        // and the parent's type is 54; otherwise the name is printed, followed by the child
        // through NodeUtils.printNode if followNodes is true.
        if (f.getType() == Field.SFNode) {
            X3DNode node = f.getNode();
            if (node == null)
                out.println(indent + getName(f) + decodeString(""));
            else if (!onlyX3D || (f.getParent().getType() != 54)) {
                // fields of node type 54 are skipped when printing X3D only
                out.print(indent + getName(f) + decodeString(""));
                if (followNodes)
                    NodeUtils.printNode(indent, node, out, noNodesIfUSE, onlyX3D, true);
            }

        } else if (f.getType() == Field.MFNode) {
            // MFNode: an empty array gives one line. Otherwise an opening line and a closing line
            // bracket the children, and both are dropped under the same onlyX3D and type-54 test,
            // while the children are still printed whenever followNodes is true.
            X3DNode[] nodes = f.getNodeArray();
            if (nodes.length < 1) {
                out.println(indent + getName(f) + decodeString(""));
            } else {
                if (!onlyX3D || (f.getParent().getType() != 54))
                    out.println(indent + getName(f) + decodeString(""));
                if (followNodes)
                    for (int j = 0; j < nodes.length; j++) {
                        // A null slot is printed as its own line instead of being passed to
                        // printNode.
                        if (nodes[j] == null) {
                            out.println(indent + getName(f) + decodeString(""));
                        }
                        else {
                            NodeUtils.printNode(indent, nodes[j], out, noNodesIfUSE, onlyX3D, true);
                        }
                    }
                if (!onlyX3D || (f.getParent().getType() != 54))
                    out.println(indent + "");
            }

        } else {
            // Every other type prints its name and values on one line, with empty prefix, suffix
            // and quote, and SFBool in upper case.
            out.println(indent + fname + " " + fieldValueToString(f, "", "", "", true));
        }

    }

    /**
     * Tell whether the given field is supported in X3D.
     */
    public static boolean isSupportedInX3D(X3DField f) {

        int nt = f.getParent().getType();
        // field name
        String name = getName(f);

        // A field passes only if its name differs from one literal, its direction is neither
        // eventIn nor eventOut, and its slot index meets the limit listed for its parent's type.
        // For example, a field of node type 21 at index 14 fails, while index 13 passes; for type
        // 54 only index 15 passes.
        if (!name.equals(decodeString("")) &&
        // direction
                getDirection(f) != Field.eventIn && getDirection(f) != Field.eventOut &&
                // fields not supported for some node types
                (nt != 54 || f.getIndexInNode() == 15) &&
                        (nt != 0 || f.getIndexInNode() < 6) &&
                        (nt != 20 || f.getIndexInNode() != 0) &&
                        (nt != 20 || f.getIndexInNode() != 4) &&
                        (nt != 21 || f.getIndexInNode() < 14) &&
                        (nt != 23 || f.getIndexInNode() != 0) &&
                        (nt != 25 || f.getIndexInNode() < 6) &&
                        (nt != 27 || f.getIndexInNode() < 6) &&
                        (nt != 31 || f.getIndexInNode() < 3) &&
                        (nt != 39 || f.getIndexInNode() < 2) &&
                        (nt != 48 || f.getIndexInNode() < 9) &&
                        (nt != 49 || f.getIndexInNode() < 7) &&
                        (nt != 51 || f.getIndexInNode() < 7)) {
            // empty MF...
            if ((f.getType() >= Field.MFbegin) && (f.getValuesCount() == 0))
                return false;
            return true;
        }
        return false;
    }

    /**
     * @param f
     *            The field to print
     * @param prefix
     *            String printed before values (usefull for brackets)
     * @param suffix
     *            String printed after values (usefull for brackets)
     * @param quote
     *            String printed around quoted values (usefull for quotes)
     * @param translateComments
     *            indicates whether SFBool values are written in upper case
     * @return the string of values of <code>f</code>, including prefix and suffix.
     */
    public static String fieldValueToString(X3DField f, String prefix, String suffix, String quote,
                                            boolean translateComments) {
        // A null field yields only the prefix followed by the suffix, with no values between them.
        if (f == null)
            return prefix + suffix;
        // The single-valued cases never add prefix or suffix, and quote is used only for SFString
        // and MFString items.
        StringBuffer sb = new StringBuffer();
        int i;

        switch (f.getType()) {

        case SFBool:
            // When translateComments is true this gives TRUE or FALSE, otherwise lower case;
            // MFBool below always appends Java's lower-case form, whatever the flag.
            sb.append(translateComments ? Boolean.toString(f.getBoolean()).toUpperCase() : Boolean.toString(
                f.getBoolean()).toLowerCase());
            break;

        case SFColor:
            // The colour is packed as 0xRRGGBB and each byte is scaled to 0..1, so 0x00FF8000
            // gives 1.0 0.5019608 0.0; bits above the low 24 are masked off.
            int rgb = f.getInt();
            int r = ((0x00FF0000 & rgb) >> 16);
            int g = ((0x0000FF00 & rgb) >> 8);
            int b = (0x000000FF & rgb);
            sb.append((float) r / 255f).append(' ');
            sb.append((float) g / 255f).append(' ');
            sb.append((float) b / 255f);
            break;

        case SFFloat:
            sb.append(f.getFloat());
            break;

        case SFImage:
            f.getImage();
            break;

        case SFInt32:
            sb.append(f.getInt());
            break;

        case SFNode:
            X3DNode node = f.getNode();
            // The child must be non-null because its name is read directly; an unnamed child is
            // written as a fixed literal.
            sb.append(node.getName().length() > 0 ? node.getName() : decodeString(""));
            break;

        case SFRotation: {
            // Writes the first four floats, separated by spaces; an array shorter than four throws
            // ArrayIndexOutOfBoundsException.
            float[] rot = f.getFloatArray();
            sb.append(rot[0]).append(' ');
            sb.append(rot[1]).append(' ');
            sb.append(rot[2]).append(' ');
            sb.append(rot[3]);
            break;
        }
        case SFString:

            sb.append(quote).append(f.getString()).append(quote);
            break;

        case SFTime:
            sb.append(f.getDouble());
            break;

        case SFVec2f: {
            float[] vec2 = f.getFloatArray();
            sb.append(vec2[0]).append(' ');
            sb.append(vec2[1]);
            break;
        }
        case SFVec3f: {
            float[] vec3 = f.getFloatArray();
            sb.append(vec3[0]).append(' ');
            sb.append(vec3[1]).append(' ');
            sb.append(vec3[2]);
            break;
        }
        case MFBool: {
            boolean[] bools = f.getBooleanArray();
            sb.append(prefix);
            for (i = 0; i < bools.length; i++) {
                sb.append(bools[i]);
                if (i < bools.length - 1)
                    sb.append(' ');
            }
            sb.append(suffix);
            break;
        }
        case MFColor: {
            // Unpacks each element as in SFColor and puts ',' between colours, so {0xFF0000,
            // 0x0000FF} with prefix [ and suffix ] gives [1.0 0.0 0.0,0.0 0.0 1.0].
            int[] rgbs = f.getIntArray();
            sb.append(prefix);
            for (i = 0; i < rgbs.length; i++) {
                rgb = rgbs[i];
                r = ((0x00FF0000 & rgb) >> 16);
                g = ((0x0000FF00 & rgb) >> 8);
                b = (0x000000FF & rgb);
                sb.append((float) r / 255f).append(' ');
                sb.append((float) g / 255f).append(' ');
                sb.append((float) b / 255f);
                if (i < rgbs.length - 1)
                    sb.append(',');
            }
            sb.append(suffix);

            break;
        }
        case MFFloat: {
            float[] floats = f.getFloatArray();
            sb.append(prefix);
            for (i = 0; i < floats.length; i++) {
                sb.append(floats[i]);
                if (i < floats.length - 1)
                    sb.append(' ');
            }
            sb.append(suffix);
            break;
        }
        case MFInt32: {
            int[] ints = f.getIntArray();
            boolean fieldIsCoord = (f.getParent().getType() == 21) && getName(f).endsWith(decodeString(""));
            sb.append(prefix);
            for (i = 0; i < ints.length; i++) {
                sb.append(ints[i]);
                if (i < ints.length - 1)
                    sb.append(' ');
            }
            sb.append(suffix);
            break;
        }
        case MFNode: {
            // Writes only the node names, separated by spaces, using a fixed literal for null
            // slots and unnamed nodes; prefix and suffix are not added for this type.
            X3DNode[] nodes = f.getNodeArray();
            for (i = 0; i < nodes.length; i++) {
                if (nodes[i] == null) {
                    sb.append(decodeString(""));
                } else {
                    sb.append(nodes[i].getName().length() > 0 ? nodes[i].getName() : decodeString(""));
                }
                if (i < nodes.length - 1)
                    sb.append(' ');
            }
            break;
        }

        case MFImage: {
            Texture3D[] ims = (Texture3D[]) (Texture3D[]) f.getValue();
            sb.append(prefix);
            sb.append(suffix);
            break;
        }

        case MFRotation: {
            // Reads the flat array four floats per rotation; a length that is not a multiple of
            // four reads past the end and throws.
            float[] rots = f.getFloatArray();
            sb.append(prefix);
            for (i = 0; i < rots.length; i += 4) {
                sb.append(rots[i]).append(' ');
                sb.append(rots[i + 1]).append(' ');
                sb.append(rots[i + 2]).append(' ');
                sb.append(rots[i + 3]);
                if (i < rots.length - 1)
                    sb.append(',');
            }
            sb.append(suffix);
            break;
        }
        case MFString: {
            String[] strs = f.getStringArray();
            sb.append(prefix);
            for (i = 0; i < strs.length; i++) {
                sb.append(quote).append(strs[i]).append(quote);
                if (i < strs.length - 1)
                    sb.append(' ');
            }
            sb.append(suffix);
            break;
        }

        case MFTime: {
            double[] times = f.getDoubleArray();
            sb.append(prefix);
            for (i = 0; i < times.length; i++) {
                sb.append(times[i]);
                if (i < times.length - 1)
                    sb.append(' ');
            }
            sb.append(suffix);
            break;
        }

        case MFVec2f: {
            // Steps two floats per vector; an odd length reads past the end and throws.
            float[] vec2 = f.getFloatArray();
            sb.append(prefix);
            for (i = 0; i < vec2.length; i += 2) {
                sb.append(vec2[i]).append(' ');
                sb.append(vec2[i + 1]);
                if (i < vec2.length - 1)
                    sb.append(',');
            }
            sb.append(suffix);
            break;
        }

        case MFVec3f: {
            // Steps three floats per vector; a length not divisible by three reads past the end
            // and throws.
            float[] vec3 = f.getFloatArray();
            sb.append(prefix);
            for (i = 0; i < vec3.length; i += 3) {
                sb.append(vec3[i]).append(' ');
                sb.append(vec3[i + 1]).append(' ');
                sb.append(vec3[i + 2]);
                if (i < vec3.length - 1)
                    sb.append(',');
            }
            sb.append(suffix);
            break;
        }
        }
        // note: default ignored

        getName(f);
        // A type code that matches no case leaves the buffer untouched, so an empty string is
        // returned.
        return sb.toString();
    }

    
    /**
     * XORs each character with one of five fixed keys, chosen by the character's position modulo
     * 5. Applying it twice with the same positions returns the input. It works on the array from
     * toCharArray, so the argument string itself is not modified.
     */
    private static String decodeString(String encodedString) {
        char[] charArray = encodedString.toCharArray();
        int len = charArray.length;
        for (int i = 0; i < len; ++i) {
            int key;
            switch (i % 5) {
            case 0:
                key = 103;
                break;
            case 1:
                key = 69;
                break;
            case 2:
                key = 29;
                break;
            case 3:
                key = 42;
                break;
            default:
                key = 53;
                break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray);
    }
}
