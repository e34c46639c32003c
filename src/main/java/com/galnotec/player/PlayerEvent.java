/*
 * Defines an AWT event that carries one arbitrary argument, read back through getArg. Its ids
 * start just above AWT's reserved range so they cannot clash with built-in event ids, and every
 * instance shares one private source object.
 */
package com.galnotec.player;

import java.awt.AWTEvent;

public class PlayerEvent extends AWTEvent {

    public static final long PLAYER_EVENT_MASK = -2147483648L;

    private Object  arg;

    public Object getArg() {
        return arg;
    }

    private static final Object EVENT_SOURCE = new Object();

    public static final int FRAME_EVENT            = AWTEvent.RESERVED_ID_MAX + 1;
    public static final int KEY_EVENT              = AWTEvent.RESERVED_ID_MAX + 2;
    public static final int EXTERNAL_MESSAGE_EVENT = AWTEvent.RESERVED_ID_MAX + 3;
    public static final int START_EVENT            = AWTEvent.RESERVED_ID_MAX + 4;

    protected PlayerEvent( int id, Object arg) {
        super( EVENT_SOURCE, id);
        this.arg = arg;
    }
}
