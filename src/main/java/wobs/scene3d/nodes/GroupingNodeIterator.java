package wobs.scene3d.nodes;

import java.util.ArrayList;
import java.util.Iterator;

import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DNode;

/**
 * The iterator is used to go through the children of X3D nodes starting from the root node
 * (which is returned as the first node).
 * @see NodeUtils#traverseGroupingNodes(GUINode)
 */
final class GroupingNodeIterator implements Iterator {
    GUINode nextNode;
    private final GUINode rootNode;
    Hash visitedNames;
    private final boolean skipUSEInstances;
    // the nodes above nextNode and the index of the child below each of them
    private final ArrayList parents = new ArrayList();
    private final ArrayList positions = new ArrayList();

    GroupingNodeIterator(final GUINode root, boolean skipUSEInstances) {
        this.rootNode = root;
        this.skipUSEInstances = skipUSEInstances;
        nextNode = rootNode;
        visitedNames = new Hash();
    }

    private GUINode findNextGroupingNode(final GUINode startNode, int lastPosition) {
        final X3DNode [] children = startNode.getChildren();
        for (int j = 0; j < children.length; j++) {
            final GUINode locNextEntry = (GUINode)children[j];
            // check for cached names
            if (j > lastPosition) {
                if (visitedNames.get(locNextEntry.getName()) != null)
                    continue;
                else {
                    if (skipUSEInstances && locNextEntry.getName().length() > 0)
                        visitedNames.put(locNextEntry.getName(), locNextEntry);
                    parents.add(startNode);
                    positions.add(new Integer(j));
                    return locNextEntry;
                }
            } else {
                // skip the children up to and including the last returned child
                continue;
            }
        }
        if (startNode == rootNode)
            return null;
        return findNextGroupingNode((GUINode)parents.remove(parents.size() - 1), ((Integer)positions.remove(positions.size() - 1)).intValue());
    }

    public boolean hasNext() {
        return nextNode != null;
    }

    public Object next() {
        final GUINode result = nextNode;
        nextNode = findNextGroupingNode(nextNode, -1);
        return result;
    }

    public void remove() {

    }
}
