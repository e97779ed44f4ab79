/*
 * Models a named event plus a string-keyed payload map. Each constructor and the setAct, setCode
 * and setMsg setters mirror the act, code and msg fields into that map under the keys "act",
 * "code" and "msg". As a result, getParams returns those three entries alongside any extra keys
 * added through setParam. getDetailParams nests the same map under a "detail" key.
 */
package com.mivetix.uniplugs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PhxEvent implements Serializable {
    public static final String EVT_DEF ="onEvent";
    public static final String EVT_INIT ="onInit";
    public static final String EVT_FINISH ="onFinish";
    public static final String EVT_ERROR ="onError";
    /**
     * Stays "onEvent" unless a constructor or setEvt replaces it.
     */
    private String evt=EVT_DEF;
    private Map<String, Object> params=new HashMap<>(16);

    private String act="";
    /**
     * Kept at -1 by every constructor except the three-argument one.
     */
    private Integer code=-1;
    private String msg="";

    public PhxEvent(){
        params.put("act",act);
        params.put("code",code);
        params.put("msg",msg);
    }
    public PhxEvent(String evt){
        this.evt=evt;
        params.put("act",act);
        params.put("code",code);
        params.put("msg",msg);
    }

    /**
     * Code is not given here, so the map's "code" entry is -1.
     */
    public PhxEvent(String act,String msg){
        this.act=act;
        this.msg=msg;
        params.put("act",this.act);
        params.put("code",code);
        params.put("msg",this.msg);
    }

    public PhxEvent(String act,String msg,Integer code){
        this.act=act;
        this.code=code;
        this.msg=msg;
        params.put("act",act);
        params.put("code",this.code);
        params.put("msg",this.msg);
    }

    public String getEvt() {
        return evt;
    }

    public void setEvt(String evt) {
        this.evt = evt;
    }

    public String getAct() {
        return act;
    }

    /**
     * Updating the map too keeps getParam("act") equal to getAct().
     */
    public void setAct(String act) {
        this.act = act;
        setParam("act",act);
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
        setParam("code",code);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
        setParam("msg",msg);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Builds a new outer map on each call, holding a reference to the live params map rather than
     * a copy.
     */
    public Map<String, Object> getDetailParams() {
        Map<String, Object> root = new HashMap<>(16);
        root.put("detail", params);
        return root;
    }

    /**
     * Replaces the map as given, so "act", "code" and "msg" exist only if the caller's map holds
     * them.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Object getParam(String key){
        return params.get(key);
    }
    /**
     * Writing "act", "code" or "msg" here changes only the map, not the matching field.
     */
    public void setParam(String key,Object value){
        params.put(key,value);
    }
}
