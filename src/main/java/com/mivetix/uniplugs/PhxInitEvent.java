/*
 * Event whose name is set to EVT_INIT after the parent constructor runs.
 */
package com.mivetix.uniplugs;

public class PhxInitEvent extends PhxEvent {

    public PhxInitEvent(){
        setEvt(EVT_INIT);
    }
    public PhxInitEvent(String act,String msg){
        super(act,msg);
        setEvt(EVT_INIT);
    }
}
