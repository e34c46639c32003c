/*
 * Defines a point light node for the GUI whose inports are described by a single group of five
 * port specs. The constructors mark the ports as exported. createExportedPorts then either binds
 * the spec group to the inport table under one display name or deletes the ports when export is
 * switched off. clone and createUSEInstance build new lights from copied or USE-instance fields,
 * without port tables.
 */
package wobs.scene3d.gui.guinodes;

import wobs.scene3d.Messages;
import wobs.scene3d.PortFieldMap.NodePortEventSpec;
import wobs.scene3d.Scene3DProperties;
import wobs.scene3d.nodes.PointLight;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

public class GUIPointLight extends PointLight{
    /**
     * Five inport specs, two of which share port index 5 and differ only in sub-index, 1 and 0.
     */
    public static final NodePortEventSpec[] portSpecs = {
        new NodePortEventSpec(decodeString(""), 2, 255),
        new NodePortEventSpec(decodeString(""), 3, 255),
        new NodePortEventSpec(decodeString(""), 0, 255),
        new NodePortEventSpec(decodeString(""), 5, 1),
        new NodePortEventSpec(decodeString(""), 5, 0),};
    /**
     * Wraps portSpecs as the only group returned by getInportListing.
     */
    private static final NodePortEventSpec[][] portListing = {portSpecs};

    public NodePortEventSpec[][] getInportListing(){
        return portListing;
    }

    public GUIPointLight(final String name, final X3DField[] fields,
                         final Hash inportStorage, final Hash outportStorage){
        super(name, fields, inportStorage, outportStorage);
        setPortsExported(true); // PointLights always have ports.
    }

    public GUIPointLight(final String name, final X3DField[] fields){
        this(name, fields, null, null);
    }

    public Object clone(){
        // Clones each field, but the copy is built with null port tables, so stored ports are not
        // carried over.
        GUIField[] f = new GUIField[getFieldsCount()];
        for(int i = 0; i < f.length; i++)
            f[i] = (GUIField)getField(i).clone();

        return new GUIPointLight(getName(), f);
    }

    public X3DNode createUSEInstance(){
        // Works like clone, except that each field supplies its USE instance.
        X3DField[] f = new X3DField[getFieldsCount()];
        for(int i = 0; i < f.length; i++)
            f[i] = getField(i).createUSEInstance();

        return new GUIPointLight(getName(), f);
    }

    public void createExportedPorts(final Scene3DProperties properties){
        // The port name is the node's own name, else the parent's name, else a default message.
        // getParent is only called when the node's own name is empty.
        final String[] portNames = { getName().equals("")?
                                     getParent().getName().equals("")?
                                         Messages.getString(decodeString(""))
                                         : getParent().getName()
                                         : getName()};
        final Hash s = getInportStorage();
        // The export flag, true since construction unless changed later, decides between binding
        // the specs and removing the ports from the table.
        if(isPortsExported())
            properties.bindPorts(s, portSpecs, portNames);
        else
            properties.deletePorts(s);
    }
    public String toString(){
        return Messages.formatKey(
                decodeString(""),
                new String[]{ getGUIName() });
    }

    private static String decodeString(String what){
        final char[] WT = { 45, 101, 31, 57, 86 };
        final char[] c = what.toCharArray();
        for(int i = 0, l = c.length, w = 0; i < l; i++){
            switch(w++ % WT.length){
                case 0:
                    c[i] ^= WT[0];
                    break;
                case 1:
                    c[i] ^= WT[1];
                    break;
                case 2:
                    c[i] ^= WT[2];
                    break;
                case 3:
                    c[i] ^= WT[3];
                    break;
                default:
                    c[i] ^= WT[4];
                    break;
            }
        }
        return new String(c);
    }
}
