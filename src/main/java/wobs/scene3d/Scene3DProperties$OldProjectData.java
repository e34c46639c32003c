/*
 * Holds the fields read from an old project stream; Scene3DProperties fills it and later turns it
 * into a scene data model during init.
 */
package wobs.scene3d;

import java.io.File;

class Scene3DProperties$OldProjectData {
    protected File playerFile;
    protected File guiFile;
    protected PortFieldMap inPortMap;
    protected PortFieldMap outPortMap;
    protected boolean firstFlag;
    protected boolean secondFlag;
    protected int depthLevel;
    protected String label;
    protected double serializedVersion;
    private final Scene3DProperties owner;

    public Scene3DProperties$OldProjectData(Scene3DProperties owner,
            double serializedVersion) {
        super();
        this.owner = owner;

        // Both port maps start empty; only the version 4 reader registers fields into them.
        this.inPortMap = new PortFieldMap();
        this.outPortMap = new PortFieldMap();
        this.serializedVersion = serializedVersion;
    }

}
