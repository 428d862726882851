/*
 * Serializable data holder for one ad response: an EAdType, lists of Mtr and Tracking entries,
 * several string fields and a long createTime. Every field is public and is also reachable through
 * plain getters and setters.
 */
package com.lanvezo.app.adsdk.api;

import java.io.Serializable;
import java.util.List;

public class AdMplus implements Serializable {

    /**
     * A fixed serialVersionUID keeps already serialized instances readable while the field layout
     * stays compatible, and changing the value stops stored objects from deserializing.
     */
    public static final long serialVersionUID = -3564089590942821990L;

    public EAdType type;
    public List<Mtr> mtrs;
    public List<Tracking> trackings;
    public String cu;
    public String btu;

    public String requestID;

    public String filter;

    public long createTime;

    public String pk;

    public EAdType getType() {
        return type;
    }

    public void setType(EAdType type) {
        this.type = type;
    }

    public String getCu() {
        return cu;
    }

    public void setCu(String cu) {
        this.cu = cu;
    }

    public String getBtu() {
        return btu;
    }

    public void setBtu(String btu) {
        this.btu = btu;
    }

    public List<Mtr> getMtrs() {
        return mtrs;
    }

    /**
     * The list setters store the reference they are given, so a caller that changes its list
     * afterwards also changes this object.
     */
    public void setMtrs(List<Mtr> mtrs) {
        this.mtrs = mtrs;
    }

    public List<Tracking> getTrackings() {
        return trackings;
    }

    public void setTrackings(List<Tracking> trackings) {
        this.trackings = trackings;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
