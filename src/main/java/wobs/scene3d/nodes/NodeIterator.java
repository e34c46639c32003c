package wobs.scene3d.nodes;

import java.util.ArrayList;
import java.util.Iterator;

import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DField;

/**
 * The iterator is used to go through all X3D nodes starting from the root node (which is returned as the first node).
 * @see NodeUtils#traverseNodes(GUINode)
 */
final class NodeIterator implements Iterator {
    private final GUINode rootNode;
    private final boolean skipUSEInstances;
    GUINode nextNode;
    Hash visitedNames;
    // the nodes above nextNode and the position of the entry below each of them
    private final ArrayList parents = new ArrayList();
    private final ArrayList positions = new ArrayList();

    NodeIterator(final GUINode root, boolean skipUSEInstances) {
        this.rootNode = root;
        this.skipUSEInstances = skipUSEInstances;
        nextNode = rootNode;
        visitedNames = new Hash();
    }

    private GUINode findNextNode(final GUINode startNode, int lastPosition) {
        int position = 0;
        for (int i = 0; i < startNode.getFieldsCount(); i++) {
            final X3DField field = startNode.getField(i);
            // skip the first four fields of a scene
            if (startNode.getType() == /*Scene*/54 && (i == 0 || i == 1 || i == 2 || i == 3))
                continue;
            if (field.getType() == /*SFNode*/3 || field.getType() == 14/*MFNode*/) {
                for (int j = 0; j < field.getValuesCount(); j++, position++) {
                    final GUINode locNextEntry = (GUINode)field.getNodeArray()[j];
                    // check for cached names
                    if (position > lastPosition) {
                        if (visitedNames.get(locNextEntry.getName()) != null)
                            continue;
                        else {
                            if (skipUSEInstances && locNextEntry.getName().length() > 0)
                                visitedNames.put(locNextEntry.getName(), locNextEntry);
                            parents.add(startNode);
                            positions.add(new Integer(position));
                            return locNextEntry;
                        }
                    } else {
                        // skip the entries up to and including the last returned child
                        continue;
                    }
                }
            }
        }
        if (startNode == rootNode)
            return null;
        return findNextNode((GUINode)parents.remove(parents.size() - 1), ((Integer)positions.remove(positions.size() - 1)).intValue());
    }

    public boolean hasNext() {
        return nextNode != null;
    }

    public Object next() {
        final GUINode result = nextNode;
        nextNode = findNextNode(nextNode, -1);
        return result;
    }

    public void remove() {

    }
}
