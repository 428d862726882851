// Stand-in for the experiment SDK's ClientGroup: one client-side group (id, share of users, value).
package com.bytedance.dataplatform.client;

public class ClientGroup {
    private final String vid;
    private final double ratio;
    private final Object value;

    public ClientGroup(String vid, double ratio, Object value) {
        this.vid = vid;
        this.ratio = ratio;
        this.value = value;
    }

    public String getVid() {
        return vid;
    }

    public double getRatio() {
        return ratio;
    }

    public Object getValue() {
        return value;
    }
}
