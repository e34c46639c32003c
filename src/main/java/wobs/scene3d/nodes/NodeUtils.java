/*
 * Serializes a node tree to X3D XML, prints node trees, builds nodes by type code, walks trees in
 * depth-first order and copies appearance, material and viewpoint settings. writeSceneToX3D sets
 * up a SAX TransformerHandler and hands it to the recursive writeNodeElement, which emits one
 * element per node and shares a per-write nodesHash so that a repeated name is written once in
 * full and as a reference after that. Type codes index Node.nodeNames and Node.prototypes, and
 * field indexes are turned into names through Node.fieldNames. The traverse methods build a
 * NodeIterator or GroupingNodeIterator, and the clone, count, bounds and collection helpers rely
 * on their visiting order.
 */
package wobs.scene3d.nodes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import wobs.scene3d.GUIBrowser;
import wobs.scene3d.gui.guinodes.GUICoordinate;
import wobs.scene3d.gui.guinodes.GUIDirectionalLight;
import wobs.scene3d.gui.guinodes.GUIImageTexture;
import wobs.scene3d.gui.guinodes.GUIMaterial;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUIPointLight;
import wobs.scene3d.gui.guinodes.GUIRendering;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.gui.guinodes.GUIShape;
import wobs.scene3d.gui.guinodes.GUITextureCoordinate;
import wobs.scene3d.gui.guinodes.GUITimeSensor;
import wobs.scene3d.gui.guinodes.GUITouchSensor;
import wobs.scene3d.gui.guinodes.GUIViewpoint;
import wobs.scene3d.io.VRMLParser;
import wobs.scene3d.player.ArrayWrapper;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.Math3D;
import wobs.scene3d.player.Point3D_fp;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DScene;
import wobs.scene3d.util.IntWrapper;
import wobs.scene3d.util.Utils;

/**
 * Utility methods for 3D nodes: conversion of VRML to X3D (with writing into an X3D file), printing of nodes,
 * node creation, traversal of node trees and copying of appearance and material settings.
 */
public class NodeUtils {

    /**
     * Converts a VRML file into an X3D file, and saves to the file specified.
     *
     * @param inputVRMLFile  the input file.
     * @param outputX3DFile  the output file.
     * @throws Exception if the VRML file cannot be parsed; nothing is written then.
     */
    public static void convertWRL_TO_X3D(File inputVRMLFile, File outputX3DFile) throws Exception {
        // if no destination file is given, derive one from the input filename without extension
        if (outputX3DFile == null) {
            // When outputX3DFile is null, the name is built by stripping the extension from the
            // input path and appending the string returned by decodeString, so the X3D file lands
            // in the same directory as the VRML file.
            outputX3DFile = new File(new StringBuffer(Utils.stripExtension(inputVRMLFile.toString())).
                    append(decodeString("")).toString());
        }
        // now parse the scene from the VRML file
        GUIScene importedArray = null;
        try {
            // Parsing uses VRMLParser with both flags false and a fresh GUIBrowser, and the result
            // is cast to GUIScene; a root of any other type throws ClassCastException, which the
            // catch below reports and rethrows.
            importedArray = (GUIScene)VRMLParser.parseScene(inputVRMLFile.toURI().toURL(), false, false, new GUIBrowser());
        } catch (Exception e) {
            // The exception is printed and then rethrown unchanged, so the writing step never runs
            // after a failed parse.
            e.printStackTrace();
            throw e;
        }
        // The whole scene is written, because a null validNames means no Shape is filtered out.
        writeSceneToX3D(importedArray, outputX3DFile, null);
    }

    /**
     * Writes content of the specified array to X3D file.
     *
     * @param array  the source objects array.
     * @param x3dFile  the output file.
     * @param validNames  the Shape nodes to write, or null (or empty) to write all of them.
     */
    public static void writeSceneToX3D(GUIScene array, File x3dFile, GUINode[] validNames) {
        // An empty selection is treated the same as null, so every Shape is written; the later
        // checks only test validNames against null.
        if (validNames != null && validNames.length == 0)
            validNames = null;
        FileOutputStream fos;
        StreamResult streamResult;
        SAXTransformerFactory tf;
        TransformerHandler hd;
        Transformer serializer;
        try {
            // Opening the FileOutputStream creates or truncates the file before any XML is
            // produced.
            fos = new FileOutputStream(x3dFile);
            streamResult = new StreamResult(fos);
            // The factory is cast to SAXTransformerFactory because only that subtype offers
            // newTransformerHandler, which lets the code push SAX events that the identity
            // transformer serializes to the stream.
            tf = (SAXTransformerFactory) TransformerFactory.newInstance();
            hd = tf.newTransformerHandler();
            serializer = hd.getTransformer();
            // nodesHash lives for this one write and records every name already emitted, so
            // writeNodeElement turns later occurrences of that name into references.
            Hash nodesHash = new Hash();

            // The output property is set before the result is attached and before startDocument,
            // so it applies to the whole document.
            serializer.setOutputProperty(decodeString(""), decodeString(""));

            hd.setResult(streamResult);
            hd.startDocument();

            // writing root element
            AttributesImpl atts = new AttributesImpl();
            // The root element has no attributes; the scene node itself is written inside it as a
            // child by writeNodeElement.
            hd.startElement("", "", decodeString(""), atts);

            // The parent directory of the output file becomes destDir, which writeNodeElement uses
            // to make texture paths absolute when a Shape selection is written.
            writeNodeElement(array, hd, validNames, x3dFile.getParentFile(), nodesHash);

            hd.endElement("", "", decodeString(""));

            // endDocument ends serialization, and the stream is flushed and closed only after it
            // so that all buffered output reaches the file.
            hd.endDocument();

            streamResult.getOutputStream().flush();
            streamResult.getOutputStream().close();
        } catch (TransformerConfigurationException e) {
            // Each failure is printed and swallowed, so the caller gets no exception and cannot
            // tell whether the file was written completely.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as one field passes Field.isSupportedInX3D; a node with no fields, or
     * with none supported, returns false and writeNodeElement leaves it out.
     */
    public static boolean isSupportedInX3D(X3DNode node) {
        for (int i = 0; i < node.getFieldsCount(); i++)
            if (Field.isSupportedInX3D(node.getField(i)))
                return true;
        return false;
    }

    /**
     * Writes one node as an XML element and recurses into its node-valued fields, so the element
     * tree mirrors the node tree. Non-node fields become attributes and node fields become nested
     * elements. A name already in nodesHash produces a bare reference element instead of a second
     * full copy.
     */
    private static final void writeNodeElement(X3DNode node, TransformerHandler hd, GUINode[] validNames, File destDir, Hash nodesHash) {
        // When a selection is given, a Shape missing from validNames is dropped along with its
        // whole subtree; other node types are never filtered here, so the groups around dropped
        // Shapes are still written.
        if (node.getType() == /*Shape*/39 && validNames != null && !ArrayWrapper.contains(validNames, node))
            return;
        // This check runs after the Shape filter, and an unsupported node produces nothing, not
        // even an empty element.
        if (!isSupportedInX3D(node))
            return;
        try {
            // getTypeName indexes Node.nodeNames directly, so the node's type must be a valid
            // code; that entry becomes the element name.
            String nodeName = getTypeName(node.getType());

            AttributesImpl nodeAtts = new AttributesImpl();

            // Only named nodes take part in reference handling; an unnamed node is written in full
            // every time it is reached.
            if (node.getName().length() > 0) {
                // Second and later occurrences of a name become an empty element whose only
                // attribute holds the name, and their fields and children are not visited.
                if (nodesHash.get(node.getName()) != null) {
                    // already written once: write a reference only
                    nodeAtts.addAttribute("", "", decodeString(""), decodeString(""), node.getName());
                    hd.startElement("", "", nodeName, nodeAtts);
                    hd.endElement("", "", nodeName);
                    return;
                } else {
                    // The name is recorded before the fields are written, so a node that reaches
                    // itself again through its own fields is emitted as a reference instead of
                    // recursing further.
                    nodesHash.add(node.getName());
                    nodeAtts.addAttribute("", "", decodeString(""), decodeString(""), node.getName());
                }
            }
            // First pass: every supported field that is neither SFNode (3) nor MFNode (14) becomes
            // an attribute, because all attributes must be known before startElement is called.
            for (int i = 0; i < node.getFieldsCount(); i++) {
                int toTakeField = node.getField(i).getType() != /*SFNode*/3 && node.getField(i).getType() != 14/*MFNode*/ &&
                        Field.isSupportedInX3D(node.getField(i)) ? 1 : 0;
                // When writing a selection, an IndexedFaceSet whose boolean field 2 is false
                // leaves fields 2 and 3 out of its attributes; the second pass leaves out field 0
                // under the same condition.
                if (node.getType() == /*IndexedFaceSet*/21 && (i == 3 || i == 2) && !node.getBoolean(2) && validNames != null) {
                    toTakeField = 0;
                }
                if (toTakeField == 0)
                    continue;
                // for ImageTexture fields 3 and 4 write an absolute path when writing a selection of shapes
                if (validNames != null && node.getType() == /*ImageTexture*/20 && (i == 3 || i == 4)) {
                    // new File(destDir, value).getAbsolutePath() resolves the field value against
                    // the output directory; if destDir is null, the value is resolved against the
                    // working directory instead.
                    nodeAtts.addAttribute("", "", Field.getName(node.getField(i)), decodeString(""),
                            new File(destDir, Field.fieldValueToString(node.getField(i), "", "", "", false)).getAbsolutePath());
                } else {
                    // All other attribute values use Field.fieldValueToString with empty
                    // separators and the final flag false, the same formatting as the path branch
                    // above.
                    nodeAtts.addAttribute("", "", Field.getName(node.getField(i)), decodeString(""),
                            Field.fieldValueToString(node.getField(i), "", "", "", false));
                }
            }

            // The element is opened only after its attribute list is complete; child elements from
            // the second pass follow, and the matching endElement comes after any routes.
            hd.startElement("", "", nodeName, nodeAtts);

            // Second pass: only supported SFNode and MFNode fields, each written as nested
            // elements in field order.
            for (int i = 0; i < node.getFieldsCount(); i++) {
                final X3DField fld = node.getField(i);
                int toTakeField = (fld.getType() == /*SFNode*/3 || fld.getType() == 14/*MFNode*/) &&
                        Field.isSupportedInX3D(fld) ? 1 : 0;
                if (node.getType() == /*IndexedFaceSet*/21 && i == 0 && !node.getBoolean(2) && validNames != null) {
                    toTakeField = 0;
                }
                if (toTakeField == 0)
                    continue;
                // In selection mode, a MultiTexture in an Appearance's field 1 is not written
                // itself; only the first entry of its field 5 is written in its place, and nothing
                // at all if that field is empty.
                if (validNames != null && node.getType() == /*Appearance*/1 && i == 1 && fld.getNode() != null && fld.getNode().getType() == /*MultiTexture*/65) {
                    if (node.getNode(1).getValuesCount(5) > 0) {
                        writeNodeElement(node.getNode(1).getNode(5), hd, validNames, destDir, nodesHash);
                    }
                } else if (validNames != null && node.getType() == /*Appearance*/1 && i == 2 && fld.getNode() != null && fld.getNode().getType() == /*MultiTextureTransform*/67) {
                    // In the same way, a MultiTextureTransform in field 2 is replaced by the first
                    // entry of its field 0.
                    if (node.getNode(2).getValuesCount(0) > 0) {
                        writeNodeElement(node.getNode(2).getNode(0), hd, validNames, destDir, nodesHash);
                    }
                } else if (validNames != null && node.getType() == /*IndexedFaceSet*/21 && i == 6 && fld.getNode() != null && fld.getNode().getType() == /*MultiTextureCoordinate*/66) {
                    // An IndexedFaceSet's field 6 holding a MultiTextureCoordinate is likewise
                    // replaced by the first entry of that node's field 0.
                    if (node.getNode(6).getValuesCount(0) > 0) {
                        writeNodeElement(node.getNode(6).getNode(0), hd, validNames, destDir, nodesHash);
                    }
                } else {
                    // Default case: every entry of the field is written in order, and an SFNode
                    // field passes its single value through the same loop.
                    for (int j = 0; j < fld.getValuesCount(); j++) {
                        writeNodeElement(fld.getNodeArray()[j], hd, validNames, destDir, nodesHash);
                    }
                }
            }

            // write routes if it's scene
            if (node.getType() == 54/*Scene*/) {
                // Routes are emitted inside the Scene element after all of its children, each as
                // an empty element.
                final X3DScene scene = (X3DScene) node;
                // The scene keeps a list of source fields that have routes; one source can feed
                // several destinations, which gives one route element per source and destination
                // pair.
                for (int j = 0; j < scene.routedFields.size(); j++) {
                    final X3DField srcField = (X3DField) scene.routedFields.get(j);
                    for (int i = 0; i < srcField.getRoutesCount(); i++) {
                        final X3DField destField = srcField.getRouteAt(i);
                        AttributesImpl routeAtts = new AttributesImpl();
                        // The four attribute values are, in order: the source node name, the
                        // source field name, the destination node name and the destination field
                        // name, taken from each field's parent node.
                        routeAtts.addAttribute("", "", decodeString(""), decodeString(""), srcField.getParent().getName());
                        routeAtts.addAttribute("", "", decodeString(""), decodeString(""), Field.getName(srcField));
                        routeAtts.addAttribute("", "", decodeString(""), decodeString(""), destField.getParent().getName());
                        routeAtts.addAttribute("", "", decodeString(""), decodeString(""), Field.getName(destField));
                        hd.startElement("", "", decodeString(""), routeAtts);
                        hd.endElement("", "", decodeString(""));
                    }
                }
            }
            // Closes the element opened above; the reference branch has already returned after
            // closing its own element.
            hd.endElement("", "", nodeName);
        } catch (SAXException e) {
            // A SAX error is printed and swallowed, and the caller's loop goes on with the next
            // sibling.
            e.printStackTrace();
        }
    }

    /**
     * Prints the tree one node per line, adding the decodeString result to the prefix for each
     * level. Unlike the iterators, it enters every SFNode and MFNode field, including the first
     * four of a Scene, and prints a shared named node wherever it occurs.
     */
    public static void printNodeStructure(String prefix, X3DNode node, PrintStream ps, boolean printXMLTags) {
        // A null entry prints the prefix and a marker string instead of failing, so empty slots in
        // node fields show up in the listing.
        if (node == null) {
            ps.println(new StringBuffer().append(prefix).append(decodeString("")).toString());
            return;
        }
        if (node.getName().length() > 0) {
            // A named node shows a marker, its name and its type name; with printXMLTags the
            // node's own toString output is appended after another marker.
            ps.println(new StringBuffer().append(prefix).append(decodeString("")).append(node.getName()).append(" ").
                    append(Node.nodeNames[node.getType()]).append((printXMLTags ? new StringBuffer().
                    append(decodeString("")).append(node).toString() : "")).toString());
        } else {
            ps.println(new StringBuffer().append(prefix).append(Node.nodeNames[node.getType()]).append(
                    (printXMLTags ? new StringBuffer().append(decodeString("")).append(node).toString()
                            : "")).toString());
        }
        for (int i = 0; i < node.getFieldsCount(); i++) {
            if (node.getField(i).getType() == /*SFNode*/3 || node.getField(i).getType() == 14/*MFNode*/) {
                X3DNode [] childrenNodes = node.getField(i).getNodeArray();
                for (int ch = 0; ch < childrenNodes.length; ch++)
                    printNodeStructure(new StringBuffer().append(prefix).append(decodeString("")).toString(), childrenNodes[ch], ps, printXMLTags);
            }
        }
    }

    /**
     * The cast selects the X3DNode overload; without it, this call would resolve to itself and
     * recurse without end.
     */
    public static void printNode(GUIScene node) {
        printNode((X3DNode)node);
    }

    /**
     * The cast has the same purpose here: it routes the call to the X3DNode overload.
     */
    public static void printNode(GUINode node) {
        printNode((X3DNode)node);
    }

    public static void printNode(X3DNode node) {
        printNode("", node);
    }

    /**
     * Defaults are System.out, XML tags on, complex data fields not parsed and multi-field values
     * on separate lines.
     */
    public static void printNode(String prefix, X3DNode node) {
        printNode(prefix, node, System.out, true, false, true);
    }

    /**
     * The cast again picks the X3DNode overload, with the same arguments.
     */
    public static void printNode(String prefix, GUINode node, PrintStream ps, boolean printXMLTags, boolean parseComplexDataFields, boolean printMultiFieldValuesInSeparateLines) {
        printNode(prefix, (X3DNode)node, ps, printXMLTags, parseComplexDataFields, printMultiFieldValuesInSeparateLines);
    }

    /**
     * Main printer: a header line for the node, then every field through Field.printField with a
     * deeper prefix, between two separator lines.
     */
    public static void printNode(String prefix, X3DNode node, PrintStream ps, boolean printXMLTags, boolean parseComplexDataFields, boolean printMultiFieldValuesInSeparateLines) {
        if (node == null) {
            ps.println(new StringBuffer().append(prefix).append(decodeString("")).toString());
            return;
        }
        // With parseComplexDataFields set, a Scene prints a heading line and then its fields at
        // the caller's prefix, with no type-name line and no extra indentation.
        if (parseComplexDataFields && node.getType() == 54/*Scene*/) {
            ps.println(decodeString(""));
            for (int i = 0; i < node.getFieldsCount(); i++) {
                Field.printField(prefix, node.getField(i), ps, printXMLTags, parseComplexDataFields, printMultiFieldValuesInSeparateLines);
            }
        } else {
            // A negative type has no entry in Node.nodeNames, so a fixed string is printed in its
            // place; a non-negative type must be a valid index into that array.
            String typeName = (node.getType() < 0 ? decodeString("") : Node.nodeNames[node.getType()]);
            if (node.getName().length() > 0) {
                ps.println(new StringBuffer().append(prefix).append(decodeString("")).append(node.getName()).append(" ").
                        append(typeName).append((printXMLTags ? new StringBuffer().append(decodeString("")).
                        append(node).toString() : "")).toString());
            } else {
                ps.println(new StringBuffer().append(prefix).append(typeName).append(
                        (printXMLTags ? new StringBuffer().append(decodeString("")).append(
                                node).toString() : "")).toString());
            }
            ps.println(new StringBuffer().append(prefix).append("").toString());
            // Each field is printed one level deeper, and Field.printField receives the same
            // flags, so nested nodes follow the same rules.
            for (int i = 0; i < node.getFieldsCount(); i++) {
                Field.printField(new StringBuffer().append(prefix).append(decodeString("")).toString(), node.getField(i), ps, printXMLTags, parseComplexDataFields, printMultiFieldValuesInSeparateLines);
            }
            ps.println(new StringBuffer().append(prefix).append("").toString());
        }
    }

    // 'to' methods

    /**
     * Returns descriptive report about this node.
     *
     * @return a string representation of this node.
     */
    public static final String toString(X3DNode node) {
        // The printout is captured in memory, and ByteArrayOutputStream.toString decodes it with
        // the platform default charset.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // XML tags and complex-field parsing are off, and multi-field values go on separate lines.
        printNode("", node, new PrintStream(baos), false, false, true);
        return baos.toString();
    }

    /**
     * Prints statistics over the prototype table: how many prototypes Node.isSupportedNode
     * accepts, their total field count and the integer average. For example, three supported
     * prototypes with 10, 12 and 6 fields print 3, 28 and 9, because 28 / 3 truncates to 9.
     */
    public static final void main(String [] argv) {
        int nodesCount = 0;
        int allFieldsCount = 0;
        for (int i = 0; i < Node.prototypes.length; i++)
            if (Node.isSupportedNode(Node.prototypes[i])) {
                nodesCount++;
                allFieldsCount += Node.prototypes[i].getFieldsCount();
            }
        System.out.println(decodeString("") + nodesCount);
        System.out.println(decodeString("") + allFieldsCount);
        System.out.println(decodeString("") + (allFieldsCount / nodesCount));
    }

    public static final boolean isInterpolator(GUINode node) {
        return isInterpolator((X3DNode)node);
    }

    /**
     * Matches exactly six type codes: 8, 11, 29, 30, 35 and 37. The generic Interpolator type 57
     * is not among them.
     */
    public static final boolean isInterpolator(X3DNode node) {
        final int type = node.getType();
        return type == /*ColorInterpolator*/8 || type == /*CoordinateInterpolator*/11 ||
            type == /*NormalInterpolator*/29 || type == /*OrientationInterpolator*/30 ||
            type == /*PositionInterpolator*/35 || type == /*ScalarInterpolator*/37;
    }

    // utils methods

    public static final int getType(final String nodeName) {
        // Linear scan of Node.nodeNames that returns the first index whose entry equals nodeName,
        // or -1; that index is the type code the other methods use.
        for (int i = 0; i < Node.nodeNames.length; i++)
            if (nodeName.equals(Node.nodeNames[i]))
                return i;
        return -1;
    }

    public static String getTypeName(int type) {
        // There is no range check, so a type outside Node.nodeNames, including -1 from getType,
        // throws ArrayIndexOutOfBoundsException.
        return Node.nodeNames[type];
    }

    public static final int getFieldIndex(int nodeType, String fieldName) {
        // Each prototype field is looked up in Node.fieldNames and its name compared with
        // fieldName; the first match wins, and -1 means no field has that name.
        for (int i = 0; i < Node.prototypes[nodeType].getFieldsCount(); i++)
            if (fieldName.equals(Node.fieldNames.get(Node.prototypes[nodeType].getField(i))))
                return i;
        return -1;
    }

    /**
     * Turns an X3D child-element field name into the index of the matching SFNode field for the
     * node types listed below. Several X3D names can map to one field, as the three alternatives
     * for Shape show. Any other type or name returns -1.
     */
    public static final int getFieldIndexForSFNodeInX3D(int nodeType, String fieldName) {
        if (nodeType == /*Appearance*/1) {
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
        } else
        if (nodeType == /*ElevationGrid*/15) {
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
        } else
        if (nodeType == /*IndexedFaceSet*/21) {
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
        } else
        if (nodeType == /*IndexedLineSet*/22) {
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
        } else
        if (nodeType == /*Material*/25) {
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
        } else
        if (nodeType == /*PointSet*/34) {
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
        } else
        if (nodeType == /*Shape*/39) {
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
            if (fieldName.equals(decodeString("")) || fieldName.equals(decodeString(""))
                    || fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
        } else
        if (nodeType == /*Sound*/40) {
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
        } else if (nodeType == /*Text*/45) {
            if (fieldName.equals(decodeString("")))
                return getFieldIndex(nodeType, decodeString(""));
        }
        return -1;
    }

    /**
     * MultiTexture, MultiTextureCoordinate and MultiTextureTransform keep their node list in a
     * named field; every other type falls back to its prototype's children index.
     */
    public static final int getFieldIndexForMFNodeInX3D(int nodeType) {
        if (nodeType == /*MultiTexture*/65)
            return getFieldIndex(nodeType, decodeString(""));
        if (nodeType == /*MultiTextureCoordinate*/66)
            return getFieldIndex(nodeType, decodeString(""));
        if (nodeType == /*MultiTextureTransform*/67)
            return getFieldIndex(nodeType, decodeString(""));
        return Node.prototypes[nodeType].getChildrenIndex();
    }

    public static final String getFieldName(int nodeType, int fieldIndex) {
        // Node.fieldNames is keyed by the prototype's field object, not by index, so the index is
        // first turned into that field.
        return (String)Node.fieldNames.get(Node.prototypes[nodeType].getField(fieldIndex));
    }

    public static int getFieldDirection(int nodeType, int fieldIndex) {
        // Looks up the prototype's field in Node.fieldTypes and unboxes the Integer stored there.
        return ((Integer)Node.fieldTypes.get(Node.prototypes[nodeType].getField(fieldIndex))).intValue();
    }

    public static int getFieldsCount(int nodeType) {
        return Node.prototypes[nodeType].getFieldsCount();
    }

    /**
     * Creates a new node of the given type by cloning its prototype.
     */
    public static GUINode newGUINode(String name, int nodeType) {
        // Cloning the prototype gives a node with default field values and only the name set;
        // nodeType must be a valid prototype index.
        X3DNode node = (X3DNode) Node.prototypes[nodeType].clone();
        node.name = name;
        return (GUINode) node;
    }

    /**
     * Creates a new node of the given type from the given fields, or null for an unknown type.
     */
    public static final GUINode newGUINode(String name, int nodeType, X3DField[] fields, Hash nodesHash, Hash protoHash) {
        // Maps each type code from 0 to 67 to its node class, and some codes, such as 10, 20 and
        // 39, build GUI subclasses. Codes outside that range return null, so callers must check
        // the result. The codes must match those in Node.nodeNames and the literals used in
        // writeNodeElement.
        switch (nodeType) {
            case 0:
                return new Anchor(name, fields, nodesHash, protoHash);
            case 1:
                return new Appearance(name, fields, nodesHash, protoHash);
            case 2:
                return new AudioClip(name, fields, nodesHash, protoHash);
            case 3:
                return new Background(name, fields, nodesHash, protoHash);
            case 4:
                return new Billboard(name, fields, nodesHash, protoHash);
            case 5:
                return new Box(name, fields, nodesHash, protoHash);
            case 6:
                return new Collision(name, fields, nodesHash, protoHash);
            case 7:
                return new Color(name, fields, nodesHash, protoHash);
            case 8:
                return new ColorInterpolator(name, fields, nodesHash, protoHash);
            case 9:
                return new Cone(name, fields, nodesHash, protoHash);
            case 10:
                return new GUICoordinate(name, fields, nodesHash, protoHash);
            case 11:
                return new CoordinateInterpolator(name, fields, nodesHash, protoHash);
            case 12:
                return new Cylinder(name, fields, nodesHash, protoHash);
            case 13:
                return new CylinderSensor(name, fields, nodesHash, protoHash);
            case 14:
                return new GUIDirectionalLight(name, fields, nodesHash, protoHash);
            case 15:
                return new ElevationGrid(name, fields, nodesHash, protoHash);
            case 16:
                return new Extrusion(name, fields, nodesHash, protoHash);
            case 17:
                return new Fog(name, fields, nodesHash, protoHash);
            case 18:
                return new FontStyle(name, fields, nodesHash, protoHash);
            case 19:
                return new Group(name, fields, nodesHash, protoHash);
            case 20:
                return new GUIImageTexture(name, fields, nodesHash, protoHash);
            case 21:
                return new IndexedFaceSet(name, fields, nodesHash, protoHash);
            case 22:
                return new IndexedLineSet(name, fields, nodesHash, protoHash);
            case 23:
                return new Inline(name, fields, nodesHash, protoHash);
            case 24:
                return new LOD(name, fields, nodesHash, protoHash);
            case 25:
                return new GUIMaterial(name, fields, nodesHash, protoHash);
            case 26:
                return new MovieTexture(name, fields, nodesHash, protoHash);
            case 27:
                return new NavigationInfo(name, fields, nodesHash, protoHash);
            case 28:
                return new Normal(name, fields, nodesHash, protoHash);
            case 29:
                return new NormalInterpolator(name, fields, nodesHash, protoHash);
            case 30:
                return new OrientationInterpolator(name, fields, nodesHash, protoHash);
            case 31:
                return new PixelTexture(name, fields, nodesHash, protoHash);
            case 32:
                return new PlaneSensor(name, fields, nodesHash, protoHash);
            case 33:
                return new GUIPointLight(name, fields, nodesHash, protoHash);
            case 34:
                return new PointSet(name, fields, nodesHash, protoHash);
            case 35:
                return new PositionInterpolator(name, fields, nodesHash, protoHash);
            case 36:
                return new ProximitySensor(name, fields, nodesHash, protoHash);
            case 37:
                return new ScalarInterpolator(name, fields, nodesHash, protoHash);
            case 38:
                return new Script(name, fields, nodesHash, protoHash);
            case 39:
                return new GUIShape(name, fields, nodesHash, protoHash);
            case 40:
                return new Sound(name, fields, nodesHash, protoHash);
            case 41:
                return new Sphere(name, fields, nodesHash, protoHash);
            case 42:
                return new SphereSensor(name, fields, nodesHash, protoHash);
            case 43:
                return new SpotLight(name, fields, nodesHash, protoHash);
            case 44:
                return new Switch(name, fields, nodesHash, protoHash);
            case 45:
                return new Text(name, fields, nodesHash, protoHash);
            case 46:
                return new GUITextureCoordinate(name, fields, nodesHash, protoHash);
            case 47:
                return new TextureTransform(name, fields, nodesHash, protoHash);
            case 48:
                return new GUITimeSensor(name, fields, nodesHash, protoHash);
            case 49:
                return new GUITouchSensor(name, fields, nodesHash, protoHash);
            case 50:
                return new Transform(name, fields, nodesHash, protoHash);
            case 51:
                return new GUIViewpoint(name, fields, nodesHash, protoHash);
            case 52:
                return new VisibilitySensor(name, fields, nodesHash, protoHash);
            case 53:
                return new WorldInfo(name, fields, nodesHash, protoHash);
            case 54:
                return new GUIScene(name, fields, nodesHash, protoHash);
            case 55:
                return new Texture(name, fields, nodesHash, protoHash);
            case 56:
                return new GUIRendering(name, fields, nodesHash, protoHash);
            case 57:
                return new Interpolator(name, fields, nodesHash, protoHash);
            case 58:
                return new BooleanFilter(name, fields, nodesHash, protoHash);
            case 59:
                return new BooleanSequencer(name, fields, nodesHash, protoHash);
            case 60:
                return new BooleanToggle(name, fields, nodesHash, protoHash);
            case 61:
                return new BooleanTrigger(name, fields, nodesHash, protoHash);
            case 62:
                return new IntegerSequencer(name, fields, nodesHash, protoHash);
            case 63:
                return new IntegerTrigger(name, fields, nodesHash, protoHash);
            case 64:
                return new TimeTrigger(name, fields, nodesHash, protoHash);
            case 65:
                return new MultiTexture(name, fields, nodesHash, protoHash);
            case 66:
                return new MultiTextureCoordinate(name, fields, nodesHash, protoHash);
            case 67:
                return new MultiTextureTransform(name, fields, nodesHash, protoHash);
            default:
                return null;
        }
    }

    // -------- utils methods ----------

    /**
     * The method goes through the specified GUINode and its children and adds every non-null node to the collection
     * (USE instances included).
     *
     * @param collectionToFill the collection to add nodes to.
     */
    public void addNodesToCollection(GUINode node, Collection collectionToFill) {
        // Uses traverseNodes, so a shared named node is added once for each place it occurs;
        // whether duplicates survive depends on the collection type.
        final Iterator it = traverseNodes(node);
        while (it.hasNext()) {
            GUINode child = (GUINode) it.next();
            if (child != null) {
                collectionToFill.add(child);
            }
        }
    }

    /**
     * The method goes through the specified GUINode and its children and collects the names of the nodes
     * (with real nodes, not USE instances).
     */
    public static Set getNodeNames(GUINode node) {
        final Set set = new HashSet();
        // With USE instances skipped, each named node is visited once; unnamed nodes add their
        // zero-length name, which the set keeps only once.
        final Iterator it = traverseNodesSkipUSEInstances(node);
        while (it.hasNext()) {
            GUINode child = (GUINode) it.next();
            set.add(child.getName());
        }
        return set;
    }

    /**
     * The method goes through the specified GUINode and its children and collects all the nodes with non-empty name
     * (with real nodes, not USE instances).
     */
    public static Set getNamedNodes(GUINode node) {
        final Set set = new HashSet();
        final Iterator it = traverseNodesSkipUSEInstances(node);
        while (it.hasNext()) {
            GUINode child = (GUINode) it.next();
            // Only nodes with a non-empty name are kept, and repeated occurrences of a name are
            // not visited again.
            if (child.getName().length() > 0)
                set.add(child);
        }
        return set;
    }

    /**
     * Returns an iterator to iterate through the specified node and all the nodes in its node fields, by using
     * depth-first traverse, starting with the root node. USE instances are returned as well.
     *
     * @see #traverseNodesSkipUSEInstances(GUINode)
     */
    public static Iterator traverseNodes(GUINode rootNode) {
        // Iteration is pre-order: the root comes first, then each SFNode and MFNode entry in field
        // order, descending into each entry before moving on. The first four fields of a Scene are
        // not entered. The iterator keeps stacks of parents and positions so it can resume after a
        // subtree ends.
        return createNodeIterator(rootNode, false);
    }

    /**
     * The same as {@link #traverseNodes(GUINode)}, but a node with a name is returned only once.
     *
     * @see #traverseNodes(GUINode)
     */
    public static Iterator traverseNodesSkipUSEInstances(GUINode rootNode) {
        // The iterator records each non-empty name when it is first returned and skips later
        // entries with a recorded name, together with their subtrees; unnamed nodes are never
        // skipped.
        return createNodeIterator(rootNode, true);
    }

    private static Iterator createNodeIterator(GUINode rootNode, boolean skipUSEInstances) {
        // Each call builds a new iterator with its own stacks and name table, so two traversals
        // can run side by side, as in createCloneWithNoUSENodes.
        return new NodeIterator(rootNode, skipUSEInstances);
    }

    /**
     * The same as {@link #traverseNodes(GUINode)}, but descends only through the children of the nodes.
     *
     * @see #traverseGroupingNodesSkipUSEInstances(GUINode)
     */
    public static Iterator traverseGroupingNodes(GUINode rootNode) {
        // Descends only through each node's getChildren(), so nodes reachable only through other
        // node fields are not returned.
        return createGroupingNodeIterator(rootNode, false);
    }

    /**
     * The same as {@link #traverseNodesSkipUSEInstances(GUINode)}, but descends only through the children of the
     * nodes.
     *
     * @see #traverseGroupingNodes(GUINode)
     */
    public static Iterator traverseGroupingNodesSkipUSEInstances(GUINode rootNode) {
        return createGroupingNodeIterator(rootNode, true);
    }

    private static Iterator createGroupingNodeIterator(GUINode rootNode, boolean skipUSEInstances) {
        return new GroupingNodeIterator(rootNode, skipUSEInstances);
    }

    /**
     * Adds to the existing count instead of resetting it, so several trees can be counted into one
     * IntWrapper; every occurrence of a shared node counts, because traverseNodes does not skip
     * repeats.
     */
    public static void countNodes(IntWrapper count, GUINode node) {
        final Iterator it = traverseNodes(node);
        while (it.hasNext()) {
            count.increment();
            it.next();
        }
    }

    /**
     * Maps every node of the scene's node list to its index in that list.
     */
    public static Hash getNodeIndexHash(GUIScene scene) {
        final Hash hash = new Hash();
        // Each entry of scene.createNodeList() is mapped to its position in that list, which gives
        // a node-to-index lookup for the scene.
        final ArrayWrapper.Obj scd = scene.createNodeList();
        for (int i = 0; i < scd.size(); i++)
            hash.put(scd.get(i), i);
        return hash;
    }

    /**
     * Three textures are looked up by name in field 1 of each appearance. A setting is copied only
     * when the selected texture exists with a non-empty string and the target has the matching
     * texture.
     */
    public static void setAppearanceNodeSettings(X3DNode appearanceToBe, X3DNode selectedAppearance) {
        final X3DNode selectedTexture = X3DNode.getTexture(decodeString(""),
                selectedAppearance.getNode(1));
        final X3DNode selectedNormalMap = X3DNode.getTexture(decodeString(""),
                selectedAppearance.getNode(1));
        final X3DNode selectedHeightMap = X3DNode.getTexture(decodeString(""),
                selectedAppearance.getNode(1));
        // A flag is true only for a present texture with a non-empty string in field 3, or field 4
        // for textureRS; the flags also decide which material fields are copied below.
        final boolean texturePath = (selectedTexture == null ? false :
                selectedTexture.getString(3).length() > 0);
        final boolean textureRS = (selectedTexture == null ? false :
                selectedTexture.getString(4).length() > 0);
        final boolean textureNormalMapPath = (selectedNormalMap == null ? false :
                selectedNormalMap.getString(3).length() > 0);
        final boolean textureHeightMapPath = (selectedHeightMap == null ? false :
                selectedHeightMap.getString(3).length() > 0);

        final X3DNode texture = X3DNode.getTexture(decodeString(""), appearanceToBe.getNode(1));
        final X3DNode texture1 = X3DNode.getTexture(decodeString(""), appearanceToBe.getNode(1));
        final X3DNode texture2 = X3DNode.getTexture(decodeString(""), appearanceToBe.getNode(1));
        // copy the texture settings that the selected appearance has
        if (texturePath && texture != null) {
            // Each time a string is copied, image field 0 is copied too; when both texture flags
            // hold, field 0 is simply set twice to the same value.
            texture.getField(3).set(selectedTexture.getString(3));
            texture.getField(0).set(selectedTexture.getImage(0));
        }
        if (textureRS && texture != null) {
            texture.getField(4).set(selectedTexture.getString(4));
            texture.getField(0).set(selectedTexture.getImage(0));
        }
        if (textureNormalMapPath && texture1 != null) {
            texture1.getField(3).set(selectedNormalMap.getString(3));
            texture1.getField(0).set(selectedNormalMap.getImage(0));
        }
        if (textureHeightMapPath && texture2 != null) {
            texture2.getField(3).set(selectedHeightMap.getString(3));
            texture2.getField(0).set(selectedHeightMap.getImage(0));
        }
        // The material step receives the flags computed from the selected textures even when the
        // target lacks that texture, so material fields can still be copied in that case.
        setMaterialNodeSettings(appearanceToBe.getNode(0), selectedAppearance.getNode(0),
                texturePath, textureRS, textureNormalMapPath, textureHeightMapPath);
    }

    /**
     * Copies the values of the selected material to the target material; the fields tied to a texture are copied
     * only when the corresponding flag is set.
     */
    public static void setMaterialNodeSettings(X3DNode materialToBe, X3DNode selectedMaterial,
            boolean texturePath, boolean textureRS, boolean textureNormalMapPath, boolean textureHeightMapPath) {
        // Fields 0 to 5 and 8 are always copied, while 7, 9, 10 and 11 follow the four flags; the
        // getter used, getFloat or getInt, matches each field's kind.
        materialToBe.getField(0).set(selectedMaterial.getFloat(0));
        materialToBe.getField(1).set(selectedMaterial.getInt(1));
        materialToBe.getField(2).set(selectedMaterial.getInt(2));
        materialToBe.getField(3).set(selectedMaterial.getInt(3));
        materialToBe.getField(4).set(selectedMaterial.getFloat(4));
        materialToBe.getField(5).set(selectedMaterial.getFloat(5));

        if (texturePath)
            materialToBe.getField(7).set(selectedMaterial.getFloat(7));
        materialToBe.getField(8).set(selectedMaterial.getInt(8));
        if (textureRS)
            materialToBe.getField(9).set(selectedMaterial.getFloat(9));
        if (textureNormalMapPath)
            materialToBe.getField(10).set(selectedMaterial.getFloat(10));
        if (textureHeightMapPath)
            materialToBe.getField(11).set(selectedMaterial.getFloat(11));
        // Field 6 of each material holds a node whose string field 3 and image field 0 are copied,
        // so both materials must hold a node there.
        materialToBe.getNode(6).getField(3).set(selectedMaterial.getNode(6).getString(3));
        materialToBe.getNode(6).getField(0).set(selectedMaterial.getNode(6).getImage(0));
    }

    /**
     * Clones the specified node tree, copies the GUI data of the original nodes to the cloned ones and clears the
     * names of the cloned nodes, so the clone contains no USE instances.
     *
     * @return the cloned root node.
     */
    public static GUINode createCloneWithNoUSENodes(GUINode root) {
        // Pairing works only because the clone has the same shape as the original: two traversals
        // in step match each original node with its copy.
        final GUINode rootClone = (GUINode)root.clone();
        Iterator it1 = traverseNodes(root);
        Iterator it2 = traverseNodes(rootClone);
        // Only it1 is checked; it2 returns the same number of nodes because it walks a copy of the
        // same tree.
        while (it1.hasNext()) {
            GUINode gs = (GUINode) it1.next();
            GUINode gd = (GUINode) it2.next();
            // replaceGUIData is called on the copy with the original as its argument, and nodes
            // are paired by their traversal position.
            gd.replaceGUIData(gs);
            // Names are cleared during iteration, and traverseNodes records no names, so the order
            // of it2 does not change. With no names left, later writes and USE-skipping traversals
            // treat every node as distinct.
            if (gd.getName().length() > 0) {
                ((X3DNode)gd).name = "";
            }
        }
        return rootClone;
    }

    /**
     * Transforms the scene and then updates every Shape node in it from the scene.
     */
    public static void transformToViewpoint(GUIScene scene) {
        // The scene is transformed first so that each Shape's loadFrom sees the updated state; a
        // Shape shared by name is loaded each time it is reached.
        scene.transform();
        Iterator it = traverseNodes(scene);
        while (it.hasNext()) {
            GUINode node = (GUINode) it.next();
            // Only type code 39 is reloaded, and the cast requires every such node to be a
            // GUIShape.
            if (node.getType() == /*Shape*/39) {
                ((GUIShape)node).loadFrom(scene);
            }
        }
    }

    /**
     * Finds the bounds of the transformed points of all Shape nodes reachable through the children of the node.
     *
     * @param min receives the minimum x, y and z.
     * @param max receives the maximum x, y and z.
     */
    public static void findBounds(GUINode node, int[] min, int[] max) {
        // Minimums start at Integer.MAX_VALUE and maximums at Integer.MIN_VALUE, so the first
        // point sets both; if no Shape point is found, they keep these values.
        min[2] = Integer.MAX_VALUE;
        min[1] = Integer.MAX_VALUE;
        min[0] = Integer.MAX_VALUE;
        max[2] = Integer.MIN_VALUE;
        max[1] = Integer.MIN_VALUE;
        max[0] = Integer.MIN_VALUE;
        // A Scene root is transformed first so the Shape matrices read below are current; other
        // roots are used as they are.
        if (node.getType() == /*Scene*/54) {
            ((GUIScene)node).transform();
        }
        int[] points = null;
        Iterator it = traverseGroupingNodes(node);
        while (it.hasNext()) {
            X3DNode child = (X3DNode) it.next();
            if (child.getType() == /*Shape*/39) {
                // The points buffer is passed back in on each call so Point3D_fp.getPoints can
                // reuse it across Shapes; it is built from int array fields 2 and 3 and is read as
                // x, y, z triples.
                points = Point3D_fp.getPoints(child.getIntArray(2), child.getIntArray(3), points);
                for (int i = 0; i < points.length; i += 3) {
                    Math3D.transformPoint(points[i], points[i + 1], points[i + 2], child.matrix, false);
                    // The coordinates given to expandBounds are matrix entries 12, 13 and 14 plus
                    // 32768 times entries 3, 7 and 11, truncated to int; 32768 is the fixed-point
                    // value for 1.0.
                    Math3D.expandBounds(min, max, (int)(child.matrix[12] + 32768.0F * child.matrix[3]),
                            (int)(child.matrix[13] + 32768.0F * child.matrix[7]),
                            (int)(child.matrix[14] + 32768.0F * child.matrix[11]));
                }
            }
        }
    }

    /**
     * Sets field 17 of the viewpoint either to the centre of the given bounds or to a point computed from the
     * viewpoint's position and orientation.
     */
    public static final void setViewpointRotationCenter(boolean useBoundsCenter, int[] min, int[] max, X3DNode viewpoint) {
        int x;
        int y;
        int z;
        if (useBoundsCenter) {
            // Integer halving truncates toward zero: min x -101 and max x 300 give 199 / 2 = 99.
            // If findBounds found no point, MAX_VALUE + MIN_VALUE is -1, and -1 / 2 gives 0.
            x = (min[0] + max[0]) / 2;
            y = (min[1] + max[1]) / 2;
            z = (min[2] + max[2]) / 2;
        } else {
            // Position is fixed point in int field 3. The four orientation entries from float
            // field 2 go to Math3D.rotate as a group of three plus a fourth that is negated.
            final int[] position = viewpoint.getIntArray(3);
            final float[] orientation = viewpoint.getFloatArray(2);
            // fixed point to float
            final float px = 3.0517578e-05F * position[0];
            // The same 1/32768 scale as for x is used for y and z, so 65536 becomes 2.0.
            final float py = 3.0517578e-05F * position[1];
            final float pz = 3.0517578e-05F * position[2];
            float[] parentMatrix;
            // Without a parent matrix, an identity matrix is used in its place.
            if (viewpoint.getParentMatrix() == null) {
                parentMatrix = Math3D.identity(new float[16]);
            } else {
                parentMatrix = (float[])ArrayWrapper.copy(viewpoint.getParentMatrix(), new float[16]);
            }
            // The view matrix is the inverted parent matrix, translated by the negated position
            // and then rotated with the negated fourth orientation entry; inverting it again below
            // gives the matrix that places the view in the world.
            final float[] viewMatrix = Math3D.translate(Math3D.invert(parentMatrix), -px, -py, -pz);
            Math3D.rotate(viewMatrix, 0.0F, 0.0F, 0.0F, orientation[0], orientation[1], orientation[2], -orientation[3]);
            final float[] inverse = Math3D.invert((float[])ArrayWrapper.copy(viewMatrix, new float[16]));
            // A point on the negative z axis, at a distance equal to the length of entries 3, 7
            // and 11 of the inverse, is passed to transformPoint with that matrix, and entries 12
            // to 14 are read afterwards.
            Math3D.transformPoint(0.0F, 0.0F, -Math3D.length(inverse[3], inverse[7], inverse[11]), inverse, true);
            // The result goes back to fixed point by multiplying by 32768 and truncating, so 1.5
            // becomes 49152.
            x = (int)(inverse[12] * 32768.0F);
            y = (int)(inverse[13] * 32768.0F);
            z = (int)(inverse[14] * 32768.0F);
        }
        // Field 17 receives the centre as a new three-element int array in fixed point.
        viewpoint.getField(17).set(new int[] {x, y, z});
    }

    /**
     * Returns a string of the same length with each character XORed with a key picked by its
     * position; because XOR is its own inverse, applying the method twice returns the input.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            // The key choice repeats every five positions: positions 0, 5 and 10 share the first
            // key, and position 7 uses key 87 because 7 % 5 = 2.
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 114;
                    break;
            }
            // Every key is below 128, so the XOR changes only low bits, the result stays within
            // the char range and the cast loses nothing.
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
