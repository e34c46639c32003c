package com.galnotec.project;

/**
 * This class is used to save parameter information so that a deleted wire can be recreated
 */
class WireRecreator {

    final WobModel model;

    WireModel wire;
    WireParameter wireParameter;
    Port fromPort;
    Port toPort;

    WireRecreator(WobModel model, WireModel wm) {

        this.model=model;
        wireParameter = null; //this is null by default
        wire=wm;

        //if parameter was previously assigned, preserve the parametere information
         if (wm.getWireParameter()!=null)
                    wireParameter = (WireParameter)wm.getWireParameter().clone();

        //use the original ports instead of clones
        fromPort = wm.getPort1().getOriginal();
        toPort = wm.getPort2().getOriginal();
    }//end of constructor
    //--------------------------------------------------------------
    /**
     * Creates and fills the stored wire
     */
    public void reconnect() {
        WireModel newWire = Port.connectPorts(fromPort, toPort, wireParameter, null);
        newWire.setColorID(wire.getColorID());
        newWire.setBreakPoint(wire.isBreakPoint());
        newWire.setEnabled(wire.isEnabled());

    }
}
