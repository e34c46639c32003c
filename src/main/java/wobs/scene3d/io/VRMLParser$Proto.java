/*
 * Holds one prototype while a scene is parsed: a field for each declared name, the declared
 * defaults, the values given at instances, and the node that instances are cloned from.
 * declareField creates a placeholder field, and bindField later swaps in a node's own field and
 * copies the default into it. setFieldValue writes into whichever field is current and remembers
 * the result so applyFieldValues can write it again.
 */
package wobs.scene3d.io;

import java.util.Enumeration;
import java.util.Hashtable;

import wobs.scene3d.nodes.Field;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

public final class VRMLParser$Proto {

    private String protoName;
    private X3DNode implNode;
    private Hashtable fields = new Hashtable();
    //keep track of default values of declared fields
    private Hashtable defaults = new Hashtable();
    private Hashtable values = new Hashtable(); //keep track of instance specific values
    private Hashtable extras = new Hashtable();

    public VRMLParser$Proto(String name) {
        protoName = name;
    }

    public void setImplNode(X3DNode node) {
        implNode = node;
    }

    public boolean hasImplNode() {
        return implNode != null;
    }

    /**
     * Returns null until setImplNode has been called; the clone gets an empty name so that the
     * caller can assign the DEF name.
     */
    public X3DNode instantiate() {
        X3DNode xn = null;
        if (hasImplNode()) {
            xn = (X3DNode)implNode.clone();
            xn.name = "";
        }
        return xn;
    }

    public void declareField(String fieldName, String fieldType, String def, Object xf) {
        fields.put(fieldName, new X3DField(Field.getType(fieldType), Field.getDirection(def), xf));
        if (xf != null) {
            defaults.put(fieldName, xf);
        }
    }

    public void bindField(String field, X3DField xf) {
        fields.put(field, xf);
        // The default reaches the node field only when declareField ran first with a non-null
        // value.
        if (defaults.get(field) != null) {
            xf.set(defaults.get(field));
        }
    }

    public int getFieldType(String fieldName) {
        // An undeclared name yields null from the table and a NullPointerException here.
        return ((X3DField)fields.get(fieldName)).getType();
    }

    public void setFieldValue(String fieldName, Object value) {
        X3DField xf = (X3DField)fields.get(fieldName);
        xf.set(value);
        // The stored value is what the field holds after set, not the raw argument.
        values.put(fieldName, xf.getValue());
        xf.set(value);
    }

    public void applyFieldValues() {
        for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
            String key = (String)keys.nextElement();
            ((X3DField)fields.get(key)).set(values.get(key));
        }
    }

    static String getProtoName(VRMLParser$Proto p) {
        return p.protoName;
    }
}
