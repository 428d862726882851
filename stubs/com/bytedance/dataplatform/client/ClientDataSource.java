// Stand-in for the experiment SDK's ClientDataSource: a client-side experiment's layout.
package com.bytedance.dataplatform.client;

public class ClientDataSource {
    private final String name;
    private final double trafficRatio;
    private final String layer;
    private final String[] keys;
    private final ClientGroup[] groups;

    public ClientDataSource(String name, double trafficRatio, String layer, String[] keys, ClientGroup[] groups) {
        this.name = name;
        this.trafficRatio = trafficRatio;
        this.layer = layer;
        this.keys = keys;
        this.groups = groups;
    }

    public String getName() {
        return name;
    }

    public double getTrafficRatio() {
        return trafficRatio;
    }

    public String getLayer() {
        return layer;
    }

    public String[] getKeys() {
        return keys;
    }

    public ClientGroup[] getGroups() {
        return groups;
    }
}
