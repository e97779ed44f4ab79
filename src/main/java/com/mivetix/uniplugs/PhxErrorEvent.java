package com.mivetix.uniplugs;

/**
 * Error event.
 */
public class PhxErrorEvent extends PhxEvent {
    public PhxErrorEvent() {
        setEvt("onError");
    }

    public PhxErrorEvent(String argvcode, String argvmsg) {
        super(argvcode, argvmsg);
        setEvt("onError");
    }
}
