// Stand-in for the hybrid monitor's NativeCommon: the fields every native report shares.
package com.bytedance.android.monitorV2.entity;

import com.bytedance.android.monitorV2.base.IMonitorData;

import org.json.JSONObject;

public class NativeCommon implements IMonitorData {
    private String containerType;
    private String url;
    private String virtualAid;

    public String getContainerType() {
        return containerType;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVirtualAid() {
        return virtualAid;
    }

    public void setVirtualAid(String virtualAid) {
        this.virtualAid = virtualAid;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("container_type", containerType);
            json.put("url", url);
            json.put("virtual_aid", virtualAid);
        } catch (Exception ignore) {
        }
        return json;
    }
}
