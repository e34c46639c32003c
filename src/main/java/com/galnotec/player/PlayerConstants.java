/*
 * Holds the integer codes the player compares against: reference-point modes, mouse and focus port
 * numbers, incoming port numbers for placement, opacity, stacking, focus and activation, layer
 * indices, event kinds and edition identifiers. Every member is a static final with no behaviour.
 */
package com.galnotec.player;

public class PlayerConstants {

	/** Defines the reference point as the centre of an object */
    public static final int FIXPOINT_CENTER = 0;

	/** Defines the reference point as the top left of an object */
    public static final int FIXPOINT_TOPLEFT = 1;

    /**
     * The mouse codes run 29101 to 29107 in order, but the wheel and the two focus requests jump
     * to 29120 to 29122, so codes cannot be derived by adding an offset.
     */
    public static final int OUTPORT_MOUSE_MOVED           = 29101;
    public static final int OUTPORT_MOUSE_DRAGGED         = 29102;
    public static final int OUTPORT_MOUSE_ENTERED         = 29103;
    public static final int OUTPORT_MOUSE_EXITED          = 29104;
    public static final int OUTPORT_MOUSE_PRESSED         = 29105;
    public static final int OUTPORT_MOUSE_RELEASED        = 29106;
    public static final int OUTPORT_MOUSE_CLICKED         = 29107;
    public static final int OUTPORT_MOUSE_WHEEL           = 29120;
    public static final int OUTPORT_FOCUS_NEXT_REQUEST    = 29121;
    public static final int OUTPORT_FOCUS_PREVIOUS_REQUEST= 29122;


    /**
     * These three are protected, so only this package and subclasses can use them.
     */
    protected final static int MAX_ENTRY_COUNT = 10;
    protected final static int MODE_NONE       = 0;
    protected final static int MODE_ALTERNATE  = 1;

    /**
     * The first three inport codes sit at 30001 to 30003 while the rest fall between 29004 and
     * 29018 with gaps, so each must be matched by its own value.
     */
    public final static int INPORT_STAMP_BACKGROUND  = 30001;
    public final static int INPORT_ACTIVATE          = 30002;
    public final static int INPORT_DEACTIVATE        = 30003;
    public final static int INPORT_SET_LOCATION      = 29004;
    public final static int INPORT_SET_OPACITY       = 29013;
    public final static int INPORT_SET_DIMENSION     = 29006;
    public final static int INPORT_BRING_TO_FRONT    = 29014;
    public final static int INPORT_SEND_TO_BACK      = 29015;
    public final static int INPORT_BRING_FORWARD     = 29016;
    public final static int INPORT_SEND_BACKWARD     = 29017;
    public final static int INPORT_REQUEST_FOCUS     = 29018;



    /**
     * Layer indices start at 0 and increase by one.
     */
    public static final int LAYER_DEFAULT = 0;
    public static final int LAYER_POPUP   = 1;
    public static final int LAYER_DRAG    = 2;


    /**
     * These four event kinds are 0 to 3, separate from the AWT ids in PlayerEvent.
     */
    public static final int FRAME     = 0;
    public static final int START     = 1;
    public static final int STOP      = 2;
    public static final int KEY       = 3;


    public static final int _EDITION_STANDARD     = 0;
    public static final int _EDITION_PROFESSIONAL = 1;
    public static final int _EDITION_ENTERPRISE   = 2;
    public static final int _EDITION_EDUCATIONAL  = 3;

}
