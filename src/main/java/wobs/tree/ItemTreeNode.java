/*
 * Swing tree node whose user object is the display string and which also carries an integer code;
 * update replaces both together.
 */
package wobs.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class ItemTreeNode extends DefaultMutableTreeNode {
    private int code;
    
    public int getCode() {
        return code;
    }
    
    public void update(String s, int code) {
        setUserObject(s);
        this.code = code;
    }
        
    public ItemTreeNode(String s, int code) {
        super(s);
        this.code = code;
    }
}
