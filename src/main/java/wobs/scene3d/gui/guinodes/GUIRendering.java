/*
 * Defines the GUI rendering node, whose inports come in three groups of specs held by GUIScene.
 * clone and createUSEInstance build new nodes from copied or USE-instance fields and pass no port
 * tables.
 */
package wobs.scene3d.gui.guinodes;

import wobs.scene3d.PortFieldMap.NodePortEventSpec;
import wobs.scene3d.nodes.Rendering;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

public class GUIRendering extends Rendering{
    /**
     * getInportListing returns the groups in this order: the node's five specs, the licensed specs
     * and the licensed extra specs.
     */
    private static final NodePortEventSpec[][] portListing = {
        GUIScene.nodeFivePortSpecs, GUIScene.licensedPortSpecs,
        GUIScene.licensedExtraPortSpecs};

    public NodePortEventSpec[][] getInportListing(){
        return portListing;
    }

    public GUIRendering(final String name, final X3DField[] fields,
                        final Hash inportStorage, final Hash outportStorage){
        // Unlike GUIPointLight, this constructor does not set the export flag itself.
        super(name, fields, inportStorage, outportStorage);
    }

    public GUIRendering(final String name, final X3DField[] fields){
        this(name, fields, null, null);
    }

    public Object clone(){
        // Clones each field, and the new node starts without port tables.
        GUIField[] f = new GUIField[getFieldsCount()];
        for(int i = 0; i < f.length; i++)
            f[i] = (GUIField)getField(i).clone();

        return new GUIRendering(getName(), f);
    }

    public X3DNode createUSEInstance(){
        X3DField[] f = new X3DField[getFieldsCount()];
        for(int i = 0; i < f.length; i++)
            f[i] = getField(i).createUSEInstance();

        return new GUIRendering(getName(), f);
    }
    
    public boolean hasConnectedPorts(){
    	// Returns the superclass result unchanged.
    	return super.hasConnectedPorts();
    }
}
