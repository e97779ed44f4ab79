/*
 * Event whose name is set to EVT_FINISH after the parent constructor runs.
 */
package com.mivetix.uniplugs;

public class PhxFinishEvent extends PhxEvent {

    public PhxFinishEvent(){
        setEvt(EVT_FINISH);
    }
    public PhxFinishEvent(String act,String msg){
        super(act,msg);
        setEvt(EVT_FINISH);
    }
}
