/*
 * Event subclass whose two constructors both set the event type to EVT_ERROR.
 */
package com.mivetix.uniplugs;

/**
 * Error event.
 */
public class PhxErrorEvent extends PhxEvent {
    public PhxErrorEvent() {
        setEvt(EVT_ERROR);
    }

    public PhxErrorEvent(String act, String msg) {
        super(act, msg);
        setEvt(EVT_ERROR);
    }
}
