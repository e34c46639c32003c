/*
 * Stores a menu as a tree of ItemTreeNode codes under a root node, plus an activated flag, and
 * serialises both. writeData and writeExternal flatten the root's children through writeNodes into
 * a stream of codes closed by -1 markers, and readExternal rebuilds the tree from that stream in
 * the same order. Only codes are stored, so labels are regenerated with formatItemName when
 * reading.
 */
package wobs.tree;

import com.galnotec.project.WobProperties;
import com.galnotec.utils.WFUtils;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

public class MenuProperties extends WobProperties {
    static final long serialVersionUID = 3655186979022904191L;    

    /**
     * Label of the root node, looked up once when the class initialises.
     */
    public static final String MENU_STRING = Messages.getString(decrypt(""));      
    /**
     * Builds an item label by inserting the number into a message pattern; readExternal and the
     * editor panel use it so that a node's label follows its code.
     */
    public static String formatItemName(int i) {
        return WFUtils.format(Messages.getString(decrypt("")), new String[] { String.valueOf(i) });
    }
    
    private ItemTreeNode root = new ItemTreeNode(MENU_STRING, 0);
    private boolean activated = true;
    
    /**
     * Writes the data of this Wob to the DataOutputStream.
     * <pre>
     * The format of written data:
     *  boolean : activated
     *  An int code for each tree node, followed by the node's children
     *  Each list of children ends with the number -1
     *  A leaf node is therefore followed directly by -1
     * </pre>
     * 
     * @param out The {@link DataOutputStream} to write to
     */
    @Override
    public void writeData(DataOutputStream out) {
        try {
            Enumeration e = root.children();
            out.writeBoolean(activated);
            // Unlike writeExternal, no superclass data is written here, only the flag and the node
            // codes.
            writeNodes(out, e);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes each node's code followed by its children, closing every child list with -1. Children
     * A (code 0, leaf) and B (code 1, with one child of code 0) give 0, -1, 1, 0, -1, -1, -1,
     * where the last -1 closes the root's list.
     */
    private void writeNodes(DataOutput out, Enumeration e) {
        try {
            while(e.hasMoreElements()) {                
                ItemTreeNode current = (ItemTreeNode)e.nextElement();
                Enumeration ec = current.children();
                out.writeInt(current.getCode());
                // A leaf gets its closing -1 here; a parent gets it from the recursive call's
                // final write, so each node's list is closed exactly once.
                if(current.getChildCount()==0) {
                    out.writeInt(-1);
                } else {
                    writeNodes(out, ec);
                }
            }
            out.writeInt(-1);
        } catch (IOException ex) {            
            ex.printStackTrace();
        }
    }

    /**
	 * {@inheritDoc}
	 */
    @Override
    public void writeExternal(ObjectOutput out) {
        try {
            // The cast requires an ObjectOutputStream; any other ObjectOutput fails with
            // ClassCastException, which is printed and swallowed.
            ObjectOutputStream os = (ObjectOutputStream)out;
            super.writeExternal(os);
            out.writeBoolean(activated);
            writeNodes(os, root.children());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
	 * {@inheritDoc}
	 */
    @Override
    public void readExternal(ObjectInput in) {
        try {
            ObjectInputStream is = (ObjectInputStream)in;
            super.readExternal(is);
            // Reads in the order writeExternal wrote: superclass data, then the flag, then the
            // codes.
            activated = is.readBoolean();
            ItemTreeNode tn;                       
            
            tn = root;
            // depth drops to -1 when the root's child list is closed
            int depth = 0;
            // Each code adds a child to the current node and descends into it, while each -1
            // climbs back to the parent. For 0, -1, 1, 0, -1, -1, -1 the depth runs 1, 0, 1, 2, 1,
            // 0, -1, rebuilding A, then B with its child.
            while(depth != -1) {
                
                int id = in.readInt();
                ItemTreeNode newTree;
                if(id == -1) {
                    depth--;
                    tn = (ItemTreeNode)tn.getParent();
                } else {
                    // The label is rebuilt from the code, since the stream holds only codes.
                    newTree = new ItemTreeNode(formatItemName(id), id);
                    tn.add(newTree);
                    depth++;
                    tn = newTree;
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public boolean isActivated() {
        return activated;
    }
    
    public void setActivated(boolean activated) {
        this.activated = activated;
    }
    
    public ItemTreeNode getRoot() {
        return root;
    }
    
    public void setRoot(ItemTreeNode root) {
        this.root = root;
    }
    
    // decrypts a string with a fixed repeating XOR key.
    private static String decrypt(String data) {
        char[] chars = data.toCharArray();
        int l = chars.length;
        for(int i = 0; i < l; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 121;
                    break;
                case 1:
                    chars[i] ^= 3;
                    break;
                case 2:
                    chars[i] ^= 67;
                    break;
                case 3:
                    chars[i] ^= 118;
                    break;
                default:
                    chars[i] ^= 117;
            }
        }
        return new String(chars);
    }       
}
