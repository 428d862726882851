/*
 * Serializable pair of a string et and a list of string tkus; setTkus keeps the caller's list
 * reference instead of copying it.
 */
package com.lanvezo.app.adsdk.api;

import java.io.Serializable;
import java.util.List;

public class Tracking implements Serializable {

    public static final long serialVersionUID = 6266260669536476436L;
    public List<String> tkus;
    public String et;

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public List<String> getTkus() {
        return tkus;
    }

    public void setTkus(List<String> tkus) {
        this.tkus = tkus;
    }
}
